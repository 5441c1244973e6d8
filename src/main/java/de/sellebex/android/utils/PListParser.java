/*
 * Parses property-list XML into nested HashMaps and ArrayLists rooted in mPlistHashMap, then
 * answers lookups by plain or dot-separated keys. Both constructors feed parse. Parse walks
 * pull-parser events and keeps stacks of parent dicts, enclosing arrays and in-array flags, so
 * that store puts each value into the right container. Lookups go through getConfigurationObject.
 * The typed getters cast or convert its result, and the WithDefault variants use the fallback only
 * when the result is null.
 */
package de.sellebex.android.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class PListParser {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. The Z pattern
     * letter expects a numeric offset such as -0000, which getDateFromUTCString supplies.
     */
    @SuppressLint("SimpleDateFormat")
    private static final ThreadLocal<SimpleDateFormat> dateFormat =
        new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.GERMANY);
        }
    };

    /**
     * Holds the root dict of the last parse. Parse clears and refills this same instance, so a map
     * obtained from getConfiguration reflects later parses.
     */
    protected HashMap<String, Object> mPlistHashMap = new HashMap<>();

    /**
     * A null stream skips parsing and leaves the map empty.
     */
    public PListParser(InputStream inputStream) {
        if (inputStream != null) {
            parse(inputStream);
        }
    }

    /**
     * The string's own bytes are parsed as plist XML and no file is opened; a null string throws
     * NullPointerException.
     */
    public PListParser(String filename) {
        InputStream data = new ByteArrayInputStream(filename.getBytes());
        parse(data);
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, Object> getConfiguration() {
        return mPlistHashMap;
    }

    /**
     * A non-String value, such as the Long stored for an integer tag, makes the cast throw
     * ClassCastException.
     */
    public String getConfiguration(String key) {
        return (String) getConfigurationObject(key);
    }

    public String getConfigurationWithDefault(String key, String defaultValue) {
        String value = getConfiguration(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * A Long is narrowed with intValue, so values outside int range wrap; other non-Integer types
     * throw ClassCastException.
     */
    public Integer getConfigurationInteger(String key) {
        Object value = getConfigurationObject(key);
        // the parser stores <integer> values as Long
        if (value instanceof Long) {
            return ((Long) value).intValue();
        }
        return (Integer) value;
    }

    public Integer getConfigurationIntegerWithDefault(String key, Integer defaultValue) {
        Integer value = getConfigurationInteger(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Every dict and array start pushes the previous inArray flag, and every matching end pops it.
     * This keeps the three stacks paired for well-formed input.
     */
    public void parse(InputStream inputStream) {
        HashMap<String, Object> current = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(inputStream,null);
            int eventType = xmlPullParser.getEventType();
            boolean done = false;
            String key = null;
            ArrayList<Object> currentArray = null;
            // Depth of the innermost open array tag. A string is added to the array only when it
            // sits exactly one level deeper.
            int arrayDepth = 0;
            Stack<HashMap<String, Object>> dicts = new Stack<>();
            Stack<Boolean> states = new Stack<>();
            Stack<ArrayList<Object>> arrays = new Stack<>();
            boolean inArray = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if (name.equalsIgnoreCase("dict")) {
                            HashMap<String, Object> newDict;
                            // Key starts null and only key tags set it, so a dict met before any
                            // key is the root: it reuses and resets mPlistHashMap instead of
                            // nesting.
                            if (key == null) {
                                mPlistHashMap.clear();
                                newDict = mPlistHashMap;
                            } else if (inArray) {
                                newDict = new HashMap<>();
                                currentArray.add(newDict);
                                dicts.push(current);
                            } else {
                                newDict = new HashMap<>();
                                current.put(key, newDict);
                                dicts.push(current);
                            }
                            current = newDict;
                            states.push(inArray);
                            // Only dicts opened inside an array save that array, and the dict end
                            // pops it only in that case.
                            if (inArray) {
                                arrays.push(currentArray);
                            }
                            inArray = false;
                        } else if (name.equalsIgnoreCase("key")) {
                            key = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("integer")) {
                            try {
                                // Spaces are stripped first, so "1 000" yields 1000; text that
                                // still fails to parse stores 0.
                                store(current, key, currentArray, inArray, Long.valueOf(xmlPullParser.nextText().replaceAll(" ", "")));
                            } catch (NumberFormatException e) {
                                store(current, key, currentArray, inArray, (long) 0); /* e.g "not set" */
                            }
                        } else if (name.equalsIgnoreCase("real")) {
                            // A malformed real throws out to the outer catch, which ends parsing
                            // and keeps what was stored so far.
                            store(current, key, currentArray, inArray, Double.valueOf(xmlPullParser.nextText()));
                        } else if (name.equalsIgnoreCase("date")) {
                            store(current, key, currentArray, inArray, getDateFromUTCString(xmlPullParser.nextText()));
                        } else if (name.equalsIgnoreCase("string")) {
                            // The depth check keeps a string that is a direct array child in the
                            // array; any other string goes under the last key.
                            if (inArray && xmlPullParser.getDepth() == arrayDepth + 1) {
                                currentArray.add(xmlPullParser.nextText());
                            } else {
                                current.put(key, xmlPullParser.nextText());
                            }
                        } else if (name.equalsIgnoreCase("array")) {
                            states.push(inArray);
                            ArrayList<Object> newArray = new ArrayList<>();
                            // The new array is attached to its parent before it becomes current.
                            // The previous currentArray is pushed even when null and is restored
                            // at the array's end.
                            store(current, key, currentArray, inArray, newArray);
                            arrays.push(currentArray);
                            currentArray = newArray;
                            arrayDepth = xmlPullParser.getDepth();
                            inArray = true;
                        } else if (name.equalsIgnoreCase("true")) {
                            store(current, key, currentArray, inArray, true);
                        } else if (name.equalsIgnoreCase("false")) {
                            store(current, key, currentArray, inArray, false);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlPullParser.getName();
                        if (endTag.equalsIgnoreCase("dict")) {
                            inArray = states.pop();
                            if (inArray) {
                                currentArray = arrays.pop();
                                // At a dict end the depth is the dict's own, so minus one gives
                                // the enclosing array's depth: array at 3, dict at 4, restored
                                // arrayDepth 3.
                                arrayDepth = xmlPullParser.getDepth() - 1;
                            }
                            // The root dict pushed nothing onto dicts, so its end leaves current
                            // unchanged.
                            if (!dicts.empty()) {
                                current = dicts.pop();
                            }
                        } else if (endTag.equalsIgnoreCase("array")) {
                            inArray = states.pop();
                            currentArray = arrays.pop();
                            // This gives the parent's depth, which only matters when the restored
                            // flag says the parent is an array.
                            arrayDepth = xmlPullParser.getDepth() - 1;
                        } else if (endTag.equalsIgnoreCase("plist")) {
                            done = true;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A dotted key walks nested dicts and returns the first value that is not a dict, with a
     * missing part giving null; "a.b" with a mapped to a String returns that String. If every part
     * resolves to a dict, the full dotted string is looked up literally at the root.
     */
    protected Object getConfigurationObject(String key) {
        String[] parts = key.split("\\.");
        Object value;
        if (parts.length > 1) {
            HashMap<String, Object> plistHashMap = mPlistHashMap;
            for (String part : parts) {
                value = plistHashMap.get(part);
                if (!(value instanceof HashMap)) {
                    return value;
                }
                plistHashMap = (HashMap<String, Object>) value;
            }
        }
        return mPlistHashMap.get(key);
    }

    /**
     * Arrays take the value in order and ignore the key; dicts replace any earlier entry under the
     * same key.
     */
    private static void store(HashMap<String, Object> dict, String key, ArrayList<Object> array,
                              boolean inArray, Object value) {
        if (inArray) {
            array.add(value);
        } else {
            dict.put(key, value);
        }
    }

    private Date getDateFromUTCString(String str) {
        Date result = null;
        try {
            SimpleDateFormat simpleDateFormat = dateFormat.get();
            if (!TextUtils.isEmpty(str) && simpleDateFormat != null) {
                // A trailing UTC "Z" becomes -0000 so the pattern can parse it. Empty input or a
                // missing formatter gives null, and so does a parse error, which is also logged.
                if (str.endsWith("Z"))
                    str = str.replaceAll("Z", "-0000");
                result = simpleDateFormat.parse(str);
            }
        } catch (Exception e) {
            android.util.Log.e("sellebex-common", "Exception", e);
        }

        return result;
    }

}
