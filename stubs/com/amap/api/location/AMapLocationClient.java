// Stand-in for the Amap location SDK (com.amap.api.location), a device: startLocation reports, on the
// main thread, the location fixed by the setting "amap.location" ("latitude,longitude"), else the
// device's last known location (GPS, then network) when location permission is granted, else error 12.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** The setting that fixes the reported location: "latitude,longitude". */
    public static final String LOCATION_SETTING = "amap.location";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * The stub reports once per call; the real client keeps reporting at the option's interval
     * unless once-only location is set.
     */
    public void startLocation() {
        AMapLocation location = locate();
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * The stored option is never read here, whereas the real client applies its mode, interval and
     * cache settings.
     */
    private AMapLocation locate() {
        String fixed = System.getProperty(LOCATION_SETTING);
        if (fixed != null && fixed.contains(",")) {
            String[] parts = fixed.split(",");
            return new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success",
                    Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
        boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (permitted && manager != null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                @SuppressWarnings("MissingPermission")
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    return new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success", last.getLatitude(), last.getLongitude());
                }
            }
        }
        return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION,
                permitted ? "no location known" : "no location permission", 0, 0);
    }
}
