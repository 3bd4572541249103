/*
 * Android Service that reads the last known device location from the network provider, or from GPS
 * when the network gives none, while the object is being built. It registers itself for updates
 * every 60000 ms or 10 m and unregisters on the first callback. The getters return the cached
 * coordinates. It is not bindable.
 */
package adplay.ir.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class LocationTracker extends Service implements LocationListener {

    /**
     * Supplied by the caller and used to look up the location service; the Service's own context
     * is not used.
     */
    private final Context context;

    boolean gpsEnabled = false;

    boolean networkEnabled = false;

    /**
     * Set true once either provider is enabled and reset to false if reading the location throws,
     * e.g. when location permission is missing.
     */
    boolean providerAvailable = false;

    Location location; // location
    double latitude; // latitude
    double longitude; // longitude

    // for getting lat lng
    protected LocationManager locationManager;

    public LocationTracker(Context context) {
        this.context = context;
        updateLocation();
    }

    /**
     * Consults the network provider first; GPS is only used when that gave no location. The result
     * can be null, and latitude and longitude then keep their previous values, 0.0 at first.
     */
    public Location updateLocation() {
        try {
            locationManager= (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, providerAvailable keeps its earlier value and the method
            // returns the stored location.
            if (!gpsEnabled && !networkEnabled) {

            } else {

                this.providerAvailable = true;

                if (networkEnabled) {

                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                60000,
                                10, this);

                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                }

                if (gpsEnabled) {
                    if (location == null) {

                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    60000,
                                    10, this);

                            if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                    }
                }
            }
        } catch (Exception e) {
            providerAvailable = false;
        }
        return location;
    }

    /**
     * Refreshes from the stored location when there is one, otherwise returns the last value,
     * which starts at 0.0.
     */
    public double getLatitude(){
        if(location != null){
            latitude = location.getLatitude();
        }

        return latitude;
    }

    public double getLongitude(){
        if(location != null){
            longitude = location.getLongitude();
        }

        return longitude;
    }

    public boolean isProviderAvailable(){

        return providerAvailable;
    }


    /**
     * Unregisters after the first update. The new fix is not stored, since the parameter shadows
     * the field, so the getters keep reporting the location read in updateLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


}
