package app.base.photo;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import app.base.log.Logger;
import app.util.AppConfig;

/**
 * The app's location service (the pay and onboarding steps send where the merchant is). It wraps
 * the Baidu location client and writes each fix to AppConfig: "location" as "latitude,longitude"
 * and "address" as the street address; a failed fix writes "E" and the client's code as the
 * address, which the screens read as a location error.
 */
public class PhotoUploadManager {
    private final LocationClient client;
    private final LocationClientOption option = new LocationClientOption();
    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            save(location);
        }
    };

    public PhotoUploadManager(Context context) {
        client = new LocationClient(context.getApplicationContext());
        init();
    }

    /** Sets the client's options: coordinates with an address, GPS on. */
    public void init() {
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
    }

    /** true: keep locating every 5 s; false: one fix per start. */
    public void configure(boolean continuous) {
        option.setScanSpan(continuous ? 5000 : 0);
        client.setLocOption(option);
    }

    public void registerListener() {
        client.registerLocationListener(listener);
    }

    public void unregisterListener() {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void startLocation() {
        registerListener();
        start();
    }

    public void stop() {
        client.stop();
    }

    public void stopLocation() {
        stop();
    }

    public void release() {
        unregisterListener();
        stop();
    }

    public void restart() {
        client.restart();
    }

    public void requestLocation() {
        start();
        client.requestLocation();
    }

    /** Locates again after the screen has shown a location error. */
    public void relocate() {
        registerListener();
        restart();
        requestLocation();
    }

    public void dismissLocationError() {
        relocate();
    }

    private void save(BDLocation location) {
        AppConfig config = AppConfig.getInstance();
        int type = location.getLocType();
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation) {
            String latLng = location.getLatitude() + "," + location.getLongitude();
            String address = location.getAddrStr() == null ? latLng : location.getAddrStr();
            config.putString("location", latLng);
            config.putValue("location", latLng);
            config.putString("address", address);
            config.putValue("address", address);
        } else {
            config.putString("address", "E" + type);
            config.putValue("address", "E" + type);
        }
        Logger.log("location", "type " + type + ": " + config.getString("address"));
    }
}
