package de.sellebex.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil
{
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must not be used from several
     * threads at once. This pattern reads dates such as "Tue, 3 Jun 2008 11:05:30 +0000".
     */
    public static final SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    public static final SimpleDateFormat formatterYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static final SimpleDateFormat formatterDDMMYYYY = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
    /**
     * No locale is given, so the device default applies. The pattern has only numeric fields.
     */
    public static final SimpleDateFormat formatterDateAndTime = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
    public static final SimpleDateFormat formatterMMMDDYYYY = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat formatterHHMM = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    public static final SimpleDateFormat formatterEEDDMMMYYYYHHMM = new SimpleDateFormat("EE d MMM yyyy HH:mm", Locale.GERMAN);
    public static final SimpleDateFormat formatterDayDateTime = new SimpleDateFormat("EE dd.MM.yyyy HH:mm", Locale.GERMAN);
    public static final SimpleDateFormat formatterDayAndDate = new SimpleDateFormat("EEEE dd.MM.yyyy", Locale.GERMAN);
    public static final SimpleDateFormat formatterDayAndDateAndTime = new SimpleDateFormat("EEEE dd.MM.yyyy HH:mm", Locale.GERMAN);

    /**
     * Whole years, reduced by one while this year's birthday is still ahead. For example, born 15
     * Jun 2000, on 14 Jun 2024 gives 24 - 1 = 23. A birthday in the future throws.
     */
    public static int getAge(Date birthDay)
    {
        GregorianCalendar today = new GregorianCalendar();
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);

        GregorianCalendar event = new GregorianCalendar();
        event.setTime(birthDay);
        int eventYear = event.get(Calendar.YEAR);
        int eventMonth = event.get(Calendar.MONTH);
        int eventDay = event.get(Calendar.DAY_OF_MONTH);

        int age = todayYear - eventYear;

        if (todayMonth < eventMonth)
            age--;
        else if (todayMonth == eventMonth && todayDay < eventDay)
            age--;
        if(age < 0)
            throw new IllegalArgumentException("Age < 0");

        return age;
    }

    public static String getDateAsStringDDMMYYYY(Date date)
    {
        // A null date gives an empty string, not null. The same applies to all the formatting
        // helpers below.
        if(date != null)
            return formatterDDMMYYYY.format(date);
        return "";
    }

    public static String getDateAsStringDateAndTime(Date date)
    {
        if(date != null)
            return formatterDateAndTime.format(date);
        return "";
    }
    
    public static String getDateAsStringTime(Date date)
    {
        if(date != null)
            return formatterHHMM.format(date);
        return "";
    }
    
    public static String getDateAsStringDayAndTime(Date date)
    {
        if(date != null)
            return formatterEEDDMMMYYYYHHMM.format(date);
        return "";
    }
    
    public static String getDateAsStringDayDateTime(Date date)
    {
        if(date != null)
            return formatterDayDateTime.format(date);
        return "";
    }
    
    public static String getDateAsStringDayAndDate(Date date)
    {
        if(date != null)
            return formatterDayAndDate.format(date);
        return "";
    }
    
    public static String getDateAsStringDayAndDateAndTime(Date date)
    {
        if(date != null)
            return formatterDayAndDateAndTime.format(date);
        return "";
    }

    /**
     * Liefert eine Date Ansicht des String Argumentes.
     * @param date muss im format EEE, d MMM yyyy HH:mm:ss Z übergeben werden. Ansonsten wird Date(0) geliefert.
     * @return Date()
     */
    public static Date getDate(String date)
    {
        try
        {
            // A parse failure gives epoch 0 instead of null, so callers cannot tell it from a real
            // 1 Jan 1970.
            return formatter.parse(date);
        }
        catch(ParseException e)
        {
            return new Date(0L);
        }
    }

    /**
     * Versucht aus dem String eine Datumsangabe (als Milliseconds) abzuleiten.
     * @param date muss im format EEE, d MMM yyyy HH:mm:ss Z übergeben werden.
     * @return !null wenn Umwandlung erfolgreich ist, 0 wenn Umwandlung nicht erfolgreich, null wenn der übergebene String null ist
     */
    public static Long getDateAsLong(String date)
    {
        // Three results: null input gives null, an unparsable string gives 0, and otherwise the
        // epoch milliseconds.
        Long result = null;
        try
        {
            if(date != null)
                result = formatter.parse(date).getTime();
        }
        catch(Exception e)
        {
            result = 0L;
        }
        return result;
    }

    public static Date getDate(Long date)
    {
        if(date!= null)
            return new Date(date);
        else
            return null;
    }

    public static Long getDateAsLong(Date value)
    {
        if(value != null)
            return value.getTime();
        else
            return null;
    }

    public static Date getDateYYYYMMDD(String date)
    {
        try
        {
            return formatterYYYYMMDD.parse(date);
        }
        catch(ParseException e)
        {
            return new Date(0L);
        }
    }

    public static String getDateAsStringYYYYMMDD(Date date)
    {
        if(date != null)
            return formatterYYYYMMDD.format(date);
        return "";
    }

    /**
     * Liefert eine Calendar Ansicht des String Argumentes.
     * @param date muss im format MMM dd, yyyy übergeben werden<br>Ansonsten wird die aktuelle Zeit geliefert.
     * @return Calendar
     */
    public static Calendar getDateMMMDDYYYY(String date)
    {
        // On failure the calendar keeps the current time, which is indistinguishable from a
        // successful parse of today.
        Calendar cal = Calendar.getInstance();
        try
        {
            cal.setTime(formatterMMMDDYYYY.parse(date));
        }
        catch(ParseException e)
        {
            android.util.Log.v("sellebex-common", "ParseException parsing Date: " + date);
        }
        return cal;
    }

    /**
     * Liefert eine Calendar Ansicht des String Argumentes HH:mm<br>
     * Das Datum des Calendar ist dabei der 01.01.1970.
     * @param date muss im Format HH:mm übergeben werden<br>Ansonsten wird die aktuelle Zeit geliefert.
     * @return Calendar
     */
    public static Calendar getDateHHMM(String date)
    {
        Calendar cal = Calendar.getInstance();
        try
        {
            // Only the hour and minute fields are meaningful to compare; the date part is fixed at
            // 1970.
            cal.setTime(formatterHHMM.parse(date));
        }
        catch(ParseException e)
        {
            android.util.Log.v("sellebex-common", "ParseException parsing Date: " + date);
        }
        return cal;
    }

    /**
     * Liefert eine Date Ansicht des String Argumentes.
     * @param date muss im format dd.MM.yyyy übergeben werden. Ansonsten wird Date(0) geliefert.
     * @return Date()
     */
    public static Date getDateDDMMYYYY(String date)
    {
        try
        {
            return formatterDDMMYYYY.parse(date);
        }
        catch(ParseException e)
        {
            return new Date(0L);
        }
    }

    /**
     * Liefert eine menschlich lesbare Beschreibung des übergebenen Datums.
     *
     * @param date Date für das berechnet werden soll.
     * @return String, null wenn date null ist oder in der Zukunft liegt
     */
    public static String getVorString(Date date)
    {
        // The minute difference is truncated toward zero. A date less than a minute in the future
        // gives "Vor 0 Minuten"; later future dates give null.
        long now = new Date().getTime();
        if(date != null)
        {
            long diffInMinutes = (now - date.getTime()) / 60000;
            if(diffInMinutes >= 0)
            {
                if(diffInMinutes < 60)
                    return "Vor " + diffInMinutes + " Minuten";
                else if(diffInMinutes < 90) // etwas Auf/Abrunden
                    return "Vor ca. 1 Stunde";
                else if(diffInMinutes < 1440)
                    return "Vor ca. " + (diffInMinutes + 30) / 60 + " Stunden";
                else if(diffInMinutes < 2880) // etwas Auf/Abrunden
                    return "Vor 1 Tag";
                else
                    return "Vor " + diffInMinutes / 1440 + " Tagen";
            }
        }
        return null;
    }
}
