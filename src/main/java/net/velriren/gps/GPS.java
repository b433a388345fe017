/*
 * Keeps the device position as latitude and longitude strings, using Android's LocationManager.
 * There are three entry points. getUbicacion registers the two inner listeners with no time or
 * distance limit. getLocation registers this object with one-minute and 10-metre limits and reads
 * last known fixes, trying network before GPS. UltimaUbicacion passes the best provider's last fix
 * through onLocationChanged. Every listener writes the shared latitud and longitud and unregisters
 * listeners on its first fix, so callers read the result later through the getters; the manager
 * field must be set by one of the entry points before any fix arrives.
 */
package net.velriren.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * Implementing LocationListener lets getLocation register this object directly, while getUbicacion
 * uses the two inner listeners as separate registrations.
 */
public class GPS implements LocationListener{

    /**
     * 1000 * 60 * 1 = 60000 ms, so getLocation's registrations are delivered at most about once a
     * minute.
     */
    private final static long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
    /**
     * Metres the device must move between updates for getLocation's registrations.
     */
    private final static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private String provider;
    /**
     * Shared by every method and listener; any onLocationChanged throws if it is still null.
     */
    private LocationManager ObjLocationManager;
    /**
     * Kept across calls, so getLocation can return a fix left over from an earlier call.
     */
    private Location location;
    private Context context;

    // Flag para el estado del GPS
    boolean gps_habilitado = false;

    // Flag para el estado de la red
    boolean network_habilitado = false;

    // flag para saber si se puede obtener la ubicacion
    private boolean canGetLocation = false;

    /**
     * Empty until a fix arrives; getLocation and all three onLocationChanged methods overwrite
     * them, so the most recent writer wins.
     */
    public String latitud="",
            longitud="";

    /**
     * Only stores the context; no location work starts until one of the entry points is called.
     */
    public GPS(Context context) {
        this.context = context;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public void  setContext(Context context) {
        this.context=context;
    }

    public Context getContext() {
        return context;
    }

    /******************************************************************************************************************************************************************************************************
     *
     * X CASO QUE SE QUIERA UTILIZAR SOLAMENTE UBICACION SIN AGREGAR MAS CODIGO
     *
     ******************************************************************************************************************************************************************************************************/
    public boolean getUbicacion(Context mycontext){

        // The manager is fetched once and reused here, while UltimaUbicacion and getLocation fetch
        // it again on every call.
        if (ObjLocationManager == null) {
            ObjLocationManager = (LocationManager) mycontext.getSystemService(Context.LOCATION_SERVICE);
        }

        // getting GPS status
        try {
            // isProviderEnabled and getLastKnownLocation can throw, for example a
            // SecurityException without location permission; any failure here counts as GPS off.
            gps_habilitado = ObjLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if(gps_habilitado){
                // This fix goes only into location; latitud and longitud are filled later by the
                // listeners.
                location = ObjLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch(Exception ex){
            gps_habilitado = false;
        }

        // getting network status
        try {
            network_habilitado = ObjLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch (Exception ex){
            network_habilitado = false;
        }

        if (gps_habilitado) {
            // Zero time and zero distance ask for every update. The registering thread needs a
            // Looper, because the callbacks are delivered on it.
            ObjLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
        }

        if (network_habilitado) {
            // Same as the GPS registration; whichever inner listener fires first removes both.
            ObjLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);

        }

        // True means at least one registration was made, not that a fix is already known.
        return gps_habilitado || network_habilitado;
    }

    public void UltimaUbicacion(Context mycontext){

        try {
            // The manager is fetched again from the stored context on every call.
            ObjLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            // An empty Criteria with enabledOnly false can pick a disabled provider, whose last
            // fix may then be null.
            provider = ObjLocationManager.getBestProvider(criteria, false);
            location = ObjLocationManager.getLastKnownLocation(provider);
            // A null fix throws inside onLocationChanged and lands in the catch below, so latitud
            // and longitud keep their old values.
            onLocationChanged(location);              //Se actualiza la ubicacion.

        }catch (Exception ex){

            Log.e("ERROR ULTIMAUBICACION ",ex.getMessage());

        }


    }

    /******************************************************************************************************************************************************************************************************
     *
     * FUNCION QUE VALIDA SI EL GPS Y LA RED ESTAN HABILITADOS Y OBTIENE LA ULTIMA UBICACION CONOCIDA
     *
     ******************************************************************************************************************************************************************************************************/
    public Location getLocation() {
        try {
            ObjLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            gps_habilitado = ObjLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            network_habilitado = ObjLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, nothing is registered and the method returns location as an
            // earlier call left it, possibly null.
            if (!gps_habilitado && !network_habilitado) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;
                if (network_habilitado) {
                    // Network is queried first. GPS is registered and read only when the network
                    // is off or gave no last known location.
                    ObjLocationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                    if (ObjLocationManager != null) {
                        location = ObjLocationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {
                            // Concatenation yields Double.toString text, for example 40.4168
                            // becomes "40.4168", matching String.valueOf in the listeners.
                            latitud = location.getLatitude() + "";
                            longitud = location.getLongitude() + "";
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (gps_habilitado) {
                    // Example: network on but no last network fix, so location is null and GPS is
                    // registered and read; network on with a fix, so GPS is skipped.
                    if (!network_habilitado || location == null) {
                        ObjLocationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (ObjLocationManager != null) {
                            location = ObjLocationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (location != null) {
                                latitud = location.getLatitude() + "";
                                longitud = location.getLongitude() + "";
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures such as missing permission are only printed; the method still returns
            // whatever location holds.
            e.printStackTrace();
        }
        // Null when neither queried provider had a last known fix.
        return location;
    }

    /******************************************************************************************************************************************************************************************************
     *
     *  LISTENER PARA CUANDO LA UBICACION CAMBIA
     *
     ******************************************************************************************************************************************************************************************************/

    @Override
    public void onLocationChanged(Location location) {
        // Both coordinates are stored in degrees, as getLocation stores them. This throws if no
        // location manager has been obtained yet.
        latitud = String.valueOf(location.getLatitude());
        longitud = String.valueOf(location.getLongitude());
        // The first fix ends the updates registered with this object by getLocation, and those of
        // the two inner listeners.
        ObjLocationManager.removeUpdates(this);
        ObjLocationManager.removeUpdates(locationListenerNetwork);
        ObjLocationManager.removeUpdates(locationListenerGps);
    }

    /**
     * Provider and status callbacks are ignored; only fixes change state.
     */
    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle arg2) {
    }

    /******************************************************************************************************************************************************************************************************
     *
     * LISTENERS QUE, CUANDO DETERMINAN LA UBICACION DEL USUARIO, REMUEVEN AMBOS LISTENER PARA
     * EVITAR ACTUALIZACION DE ESTADO O UBICACION DE NUEVO.
     *
     ******************************************************************************************************************************************************************************************************/
    LocationListener locationListenerGps = new LocationListener() {
        // Removes itself and the network listener, but leaves any registration of the outer object
        // made by getLocation.
        public void onLocationChanged(android.location.Location location) {

            latitud=String.valueOf(location.getLatitude());
            longitud=String.valueOf(location.getLongitude());
            ObjLocationManager.removeUpdates(this);
            ObjLocationManager.removeUpdates(locationListenerNetwork);

            // Toast needs a Looper thread, which holds because callbacks run on the registering
            // thread's Looper.
            Toast.makeText(getContext(), "Nuevas lat: "+latitud+" lon: "+longitud, 1850).show();

        }
        public void onProviderDisabled(String provider){
        }
        public void onProviderEnabled(String provider){

        }
        public void onStatusChanged(String provider, int status, Bundle extras){
        }
    };

    LocationListener locationListenerNetwork = new LocationListener() {
        // Mirror of the GPS listener: stores the fix, then removes itself and the GPS listener.
        public void onLocationChanged(android.location.Location location) {

            latitud=String.valueOf(location.getLatitude());
            longitud=String.valueOf(location.getLongitude());

            ObjLocationManager.removeUpdates(this);
            ObjLocationManager.removeUpdates(locationListenerGps);

            Toast.makeText(getContext(), "Nuevas lat: "+latitud+" lon: "+longitud, 1850).show();

        }
        public void onProviderDisabled(String provider){
        }
        public void onProviderEnabled(String provider){}
        public void onStatusChanged(String provider, int status, Bundle extras){

        }
    };

}
