/*
 * Converts a DeviceInfoMap into a JSONObject. Multiline values are read as "key=value" lines into
 * a nested object, where dotted keys become deeper objects. Single values are turned into booleans
 * or numbers where possible. Because accumulate is used throughout, a repeated key turns into a
 * JSON array rather than overwriting.
 */
package adplay.ir.api;

import adplay.ir.api.AndroidSdk;
import adplay.ir.api.device.DeviceInfoMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyJsonBuilder {

    /**
     * Each key gets its own reader, closed in the finally block. A JSONException is wrapped in
     * JsonBuildException, and any throwable leaves through sneakyThrow without a throws clause.
     */
    public static JSONObject buildJson(DeviceInfoMap propertyMap) {
        try {
        JSONObject json = new JSONObject();
        BufferedReader reader = null;
        for (DeviceInfoType key : propertyMap.keySet()) {
            try {
                if (key.isMultiline()) {
                    JSONObject inner = new JSONObject();
                    String value = propertyMap.getValue(key);
                    reader = new BufferedReader(new StringReader(value),1024);
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            parseLine(inner, line);
                        }
                    } catch (IOException ignored) {
                    }
                    json.accumulate(key.name(), inner);
                } else {
                    json.accumulate(key.name(), parseValue(propertyMap.getValue(key)));
                }
            } catch (JSONException e) {
                throw new JsonBuildException("Could not create JSON object for key " + key, e);
            } finally {
                AndroidSdk.closeQuietly(reader);
            }
        }
        return json;
        }
        catch (Throwable t) {
            // JsonBuildException is checked; it is passed on without being declared
            throw sneakyThrow(t);
        }
    }

    /**
     * Splits at the first '='. For example, "a.b = 5" becomes {"a":{"b":5}}. A line with no '=' or
     * one starting with '=' becomes the trimmed whole line mapped to true. String values turn the
     * two characters backslash-n into a real newline.
     */
    private static void parseLine(JSONObject json, String line) throws JSONException {
        int separatorPosition = line.indexOf('=');
        if (separatorPosition > 0) {
            String key = line.substring(0, separatorPosition).trim();
            Object value = parseValue(line.substring(separatorPosition + 1).trim());
            if (value instanceof String) {
                value = ((String) value).replaceAll("\\\\n", "\n");
            }
            String[] split = key.split("\\.");
            if (split.length > 1) {
                putNested(json, split, value);
            } else {
                json.accumulate(key, value);
            }
        } else {
            json.put(line.trim(), true);
        }
    }

    private static Object parseValue(String value) {
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equalsIgnoreCase("false")) {
            return false;
        }
        // Matches a whole value made of true integers without leading zeros, optionally grouped
        // with commas, or decimals ending in a non-zero digit. For example, "1,234.5" is parsed
        // with US format, while "1.50" and "007" stay strings. NumberFormat.parse returns a Long
        // for whole numbers and a Double otherwise.
        Pattern numberPattern = Pattern.compile("(?:^|\\s)([1-9](?:\\d*|(?:\\d{0,2})(?:,\\d{3})*)(?:\\.\\d*[1-9])?|0?\\.\\d*[1-9]|0)(?:\\s|$)");
        boolean matches = numberPattern.matcher(value).matches();
        if (matches) {
            NumberFormat format = NumberFormat.getInstance(Locale.US);
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
                // Just return the string value....
            }
        }
        return value;
    }

    /**
     * Walks every segment but the last, creating an object where the key is missing or null. It
     * reuses an existing object, or the first object inside an existing array. If a segment holds
     * a plain value, the assignment is dropped, e.g. "a=x" followed by "a.b=1" leaves "a" as "x".
     * The last segment is accumulated into the object reached.
     */
    private static void putNested(JSONObject json, String[] split, Object value) throws JSONException {
        int idx = 0;
        for (String key : split) {
            if (idx < split.length - 1) {
                JSONObject inner = null;
                if (json.isNull(key)) {
                    inner = new JSONObject();
                    json.accumulate(key, inner);
                } else {
                    Object o = json.get(key);
                    if (o instanceof JSONObject) {
                        inner = json.getJSONObject(key);
                    } else if (o instanceof JSONArray) {
                        JSONArray array = json.getJSONArray(key);
                        for (int i = 0; i < array.length(); i++) {
                            inner = array.optJSONObject(i);
                            if (inner != null) {
                                break;
                            }
                        }
                    }
                    if (inner == null) {
                        return;
                    }
                }
                json = inner;
            } else {
                json.accumulate(key, value);
            }
            idx++;
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked throwable is rethrown unchanged. The
     * RuntimeException return type lets callers write "throw sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
