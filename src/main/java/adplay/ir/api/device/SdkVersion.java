/*
 * Returns the running device's API level, read from Build.VERSION.SDK_INT.
 */
package adplay.ir.api.device;

import android.os.Build;

public class SdkVersion {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
