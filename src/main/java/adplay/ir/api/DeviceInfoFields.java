/*
 * Two fixed, ordered lists of DeviceInfoType values: a short set of five and a full set of twelve.
 */
package adplay.ir.api;

public final class DeviceInfoFields {
    /**
     * Covers Android version, app version name, brand, phone model and custom data.
     */
    public static final DeviceInfoType[] shortInfoFields;
    /**
     * Holds every short-list entry in a different order, adding version code, package, file path,
     * product, build, user email and installation id.
     */
    public static final DeviceInfoType[] fullInfoFields;
    
    static {
        shortInfoFields = new DeviceInfoType[] { DeviceInfoType.ANDROID_VERSION, DeviceInfoType.APP_VERSION_NAME, DeviceInfoType.BRAND, DeviceInfoType.PHONE_MODEL, DeviceInfoType.CUSTOM_DATA };
        fullInfoFields = new DeviceInfoType[] { DeviceInfoType.APP_VERSION_CODE, DeviceInfoType.APP_VERSION_NAME, DeviceInfoType.PACKAGE_NAME, DeviceInfoType.FILE_PATH, DeviceInfoType.PHONE_MODEL, DeviceInfoType.BRAND, DeviceInfoType.PRODUCT, DeviceInfoType.ANDROID_VERSION, DeviceInfoType.BUILD, DeviceInfoType.CUSTOM_DATA, DeviceInfoType.USER_EMAIL, DeviceInfoType.INSTALLATION_ID };
    }
}
