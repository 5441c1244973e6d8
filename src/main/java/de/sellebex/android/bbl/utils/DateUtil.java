/*
 * Formats dates for German display and parses server and feed timestamps as UTC. Game times within
 * one day of today become relative labels such as "Heute, … Uhr"; other dates use the full day,
 * date and time format from the base class. The formatters are shared static instances. The parse
 * methods set their time zone to UTC on every call and return the current time when parsing fails.
 */
package de.sellebex.android.bbl.utils;

import de.sellebex.android.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil extends de.sellebex.android.utils.DateUtil {

    final static SimpleDateFormat formatterDayDate = new SimpleDateFormat("EE dd.MM.yyyy", Locale.GERMAN);
    final static SimpleDateFormat formatteryyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
    /**
     * The unquoted "+00:00" is matched literally, so only strings ending in exactly that offset
     * parse; the time itself is read as UTC.
     */
    final static SimpleDateFormat formatterYoutubeFeedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00", Locale.US);

    /**
     * With onlyDayDate set, it returns the weekday and date only. Otherwise it returns a relative
     * label for yesterday, today or tomorrow, or the full date and time for any other day.
     */
    public static String datetimeForHomeGame(final Date timestamp, boolean onlyDayDate) {
        String returnString;

        if(onlyDayDate){
            return getDateAsStringDayDate(timestamp);
        }

        Calendar now = Calendar.getInstance();
        Calendar teamCal = Calendar.getInstance();
        teamCal.setTimeInMillis(timestamp.getTime());
        // Cloned so that shifting yesterday and tomorrow leaves now unchanged.
        Calendar yesterday = (Calendar) now.clone();
        // Adding to DAY_OF_YEAR rolls the year as well, so on 1 January yesterday is 31 December
        // of the previous year. isSameDay then matches on both year and day.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        // The default result is used when none of the three day checks match.
        returnString = getDateAsStringDayDateTime(timestamp);

        // Example: now is 10 March 14:00 and the game is 11 March 19:30; only the tomorrow check
        // matches, giving "Morgen, " plus the time and " Uhr".
        if(isSameDay(now, teamCal)) {
            returnString = "Heute, "+getDateAsStringTime(timestamp)+" Uhr";
        } else if(isSameDay(yesterday, teamCal)) {
            returnString = "Gestern, "+getDateAsStringTime(timestamp)+" Uhr";
        } else if(isSameDay(tomorrow, teamCal)) {
            returnString = "Morgen, "+getDateAsStringTime(timestamp)+" Uhr";
        }
        return returnString;
    }

    // compares year and day of year so that dates in other years don't match
    private static boolean isSameDay(final Calendar first, final Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static String getDateAsStringDayDate(final Date date) {
        // A null date gives an empty string instead of throwing.
        if (date != null) {
            return formatterDayDate.format(date);
        }
        return "";
    }

    public static Date getDateyyyyMMddHHmmss(final String yyyyMMddHHmmss) {
        try {
            // The input is read as UTC. On a parse error, the current time is returned, so callers
            // cannot tell bad input from a timestamp of now.
            formatteryyyyMMddHHmmss.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatteryyyyMMddHHmmss.parse(yyyyMMddHHmmss);
        } catch (ParseException e) {
            Log.e("sellebex-common", "failed to parse Date yyyyMMddHHmmss for String " + yyyyMMddHHmmss);
            return new Date(); // return current date
        }
    }

    public static Date getDateYoutubeFeedDate(final String youtubetshit) {
        try {
            formatterYoutubeFeedDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Same fallback as above: an unparsable feed date becomes the current time after
            // logging.
            return formatterYoutubeFeedDate.parse(youtubetshit);
        } catch (ParseException e) {
            Log.e("sellebex-common", "failed to parse Date YoutubeFeedDate for String " + youtubetshit);
            return new Date(); // return current date
        }
    }

    public static long dateYesterdayTimestamp() {
        final Calendar yesterday = Calendar.getInstance();
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Midnight today moved back one calendar day. At 15:30 this gives 00:00 of yesterday.
        // MILLISECOND is set to 0.
        return yesterday.getTimeInMillis();
    }

}
