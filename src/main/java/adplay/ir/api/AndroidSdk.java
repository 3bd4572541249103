/*
 * Closes a resource, doing nothing for null and swallowing any exception close throws.
 */
package adplay.ir.api;

import java.io.Closeable;

public class AndroidSdk {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
