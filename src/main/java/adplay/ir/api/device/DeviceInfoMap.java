/*
 * Reads a chosen set of device and app properties once, in the constructor, and keeps them in an
 * enum map for later lookup. Each field is read by a switch on its type. Any exception or null
 * result is stored as "", so every requested key has a non-null value.
 */
package adplay.ir.api.device;

import adplay.ir.api.DeviceInfoType;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.EnumMap;
import java.util.Set;

/**
 * The device's properties for the given fields. A value that cannot be read is "".
 */
public class DeviceInfoMap {
    private final EnumMap<DeviceInfoType, String> values = new EnumMap<DeviceInfoType, String>(DeviceInfoType.class);

    /**
     * A duplicate field is read again and overwrites the same key; keySet follows enum order, not
     * the order of the array.
     */
    public DeviceInfoMap(Context context, DeviceInfoType[] fields) {
        for (DeviceInfoType field : fields) {
            String value = null;
            try {
                value = read(context, field);
            } catch (Exception ignored) {
            }
            values.put(field, value == null ? "" : value);
        }
    }

    private static String read(Context context, DeviceInfoType field) throws Exception {
        switch (field) {
            case APP_VERSION_CODE:
                return String.valueOf(packageInfo(context).versionCode);
            case APP_VERSION_NAME:
                return packageInfo(context).versionName;
            case PACKAGE_NAME:
                return context.getPackageName();
            case FILE_PATH:
                return context.getFilesDir().getAbsolutePath();
            case PHONE_MODEL:
                return Build.MODEL;
            case BRAND:
                return Build.BRAND;
            case PRODUCT:
                return Build.PRODUCT;
            case ANDROID_VERSION:
                return Build.VERSION.RELEASE;
            case BUILD:
                // Lists every public static String field of Build as a name=value line ending in a
                // newline, so a field MODEL holding y gives "MODEL=y\n"; get(null) works because
                // the fields are static.
                StringBuilder lines = new StringBuilder();
                for (Field f : Build.class.getFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                        lines.append(f.getName()).append('=').append(f.get(null)).append('\n');
                    }
                }
                return lines.toString();
            case INSTALLATION_ID:
                // ANDROID_ID may come back null, which the constructor turns into "".
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            default:
                // CUSTOM_DATA and USER_EMAIL have no source on the device.
                return "";
        }
    }

    private static PackageInfo packageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public Set<DeviceInfoType> keySet() {
        return values.keySet();
    }

    /**
     * Returns null for a type that was not among the constructor's fields.
     */
    public String getValue(DeviceInfoType key) {
        return values.get(key);
    }
}
