/*
 * Kinds of device facts; BUILD and CUSTOM_DATA are multiline, and every other constant is not.
 */
package adplay.ir.api;

public enum DeviceInfoType {
    APP_VERSION_CODE,
    APP_VERSION_NAME,
    PACKAGE_NAME,
    FILE_PATH,
    PHONE_MODEL,
    BRAND,
    PRODUCT,
    ANDROID_VERSION,
    BUILD(true),
    CUSTOM_DATA(true),
    USER_EMAIL,
    INSTALLATION_ID;

    private final boolean multiline;

    /**
     * Constants without an argument default to single-line.
     */
    DeviceInfoType() {
        this(false);
    }

    DeviceInfoType(boolean multiline) {
        this.multiline = multiline;
    }

    /** The value is made of key=value lines. */
    public boolean isMultiline() {
        return multiline;
    }
}
