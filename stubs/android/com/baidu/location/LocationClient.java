// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), written for this app's
// calls: hands on to Android's LocationManager. start() posts the last known fix (GPS, then
// network) and asks the providers for updates on the main looper; each fix reaches the registered
// listeners as a BDLocation, with the address from android.location.Geocoder when present, else
// "latitude,longitude". A scan span under 1000 ms means one fix per start (or per requestLocation).
// When no provider can be used (none enabled, or no location permission) and no fix is known, the
// listeners get a BDLocation of type TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static boolean agreePrivacy;

    private final Context context;
    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean oneFixWanted;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The real SDK refuses to locate before the user agreed to its privacy terms; so does this one. */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption locOption) {
        option = new LocationClientOption(locOption);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started || !agreePrivacy) {
            return;
        }
        started = true;
        locate(option.getScanSpan() < 1000);
    }

    public void stop() {
        started = false;
        oneFixWanted = false;
        removeUpdates();
    }

    public void restart() {
        stop();
        start();
    }

    /** Asks for one more fix; returns 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        locate(true);
        return 0;
    }

    private void locate(boolean once) {
        removeUpdates();
        final Location last = lastKnown();
        if (last != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        deliver(last);
                    }
                }
            });
            if (once) {
                return;
            }
        }
        oneFixWanted = once;
        long minTime = once ? 0 : option.getScanSpan();
        boolean requested = false;
        for (String provider : providers()) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, minTime, 0f, updates, Looper.getMainLooper());
                    requested = true;
                }
            } catch (SecurityException | IllegalArgumentException unusable) {
                // No permission, or no such provider on this device.
            }
        }
        if (!requested && last == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        BDLocation failure = new BDLocation();
                        failure.setLocType(BDLocation.TypeCriteriaException);
                        notifyListeners(failure);
                    }
                }
            });
        }
    }

    private String[] providers() {
        return option.isOpenGps() ? PROVIDERS : new String[] {LocationManager.NETWORK_PROVIDER};
    }

    private Location lastKnown() {
        if (manager == null) {
            return null;
        }
        for (String provider : providers()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException unusable) {
                // No permission, or no such provider on this device.
            }
        }
        return null;
    }

    private void removeUpdates() {
        if (manager != null) {
            try {
                manager.removeUpdates(updates);
            } catch (RuntimeException ignored) {
                // Nothing was requested.
            }
        }
    }

    private void deliver(Location location) {
        if (oneFixWanted) {
            oneFixWanted = false;
            removeUpdates();
        }
        BDLocation fix = new BDLocation();
        fix.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        fix.setLatitude(location.getLatitude());
        fix.setLongitude(location.getLongitude());
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
        if (option.isNeedAddress()) {
            fillAddress(fix);
        }
        notifyListeners(fix);
    }

    private void fillAddress(BDLocation fix) {
        String addr = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    fix.setProvince(address.getAdminArea());
                    fix.setCity(address.getLocality());
                    fix.setDistrict(address.getSubLocality());
                    fix.setStreet(address.getThoroughfare());
                    addr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0)
                            : join(fix.getProvince(), fix.getCity(), fix.getDistrict(), fix.getStreet());
                }
            } catch (IOException | IllegalArgumentException unavailable) {
                // No geocoding service reachable: fall back to the coordinates.
            }
        }
        fix.setAddrStr(addr != null && !addr.isEmpty() ? addr : fix.getLatitude() + "," + fix.getLongitude());
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                text.append(part);
            }
        }
        return text.toString();
    }

    private void notifyListeners(BDLocation location) {
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
