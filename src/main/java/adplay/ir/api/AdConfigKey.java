package adplay.ir.api;

/**
 * Names the keys of the shared config JSON; each constant's name() serves as the key string.
 */
public enum AdConfigKey
{
    applicationId, 
    developerId, 
    platform, 
    nextTokenRequest, 
    nextPopup, 
    totalView, 
    nextNotification, 
    neverShowPopup, 
    requestPeriod, 
    ipApi, 
    pingURL, 
    laterPeriod, 
    displayPeriod, 
    notificationPeriod, 
    newAdr, 
    pluginVersion;
}
