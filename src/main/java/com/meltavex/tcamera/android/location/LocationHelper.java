/*
 * Call init first, since start, setOptions and release use the manager it fetches; then
 * setListener and start. start subscribes to the chosen provider and posts the last known fix, and
 * every fix goes through deliver, which ends the subscription after one fix when autoStart is off.
 */
package com.meltavex.tcamera.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the device through Android's LocationManager and tells the listener on the main thread:
 * the last known fix first, then new ones. Without auto start it stops after the first fix.
 */
public class LocationHelper {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationManager manager;
    private String provider = LocationManager.GPS_PROVIDER;
    /**
     * Whether to keep listening after the first fix; false makes deliver release after one fix.
     */
    private boolean autoStart;
    private boolean running;
    private LocationListener listener;
    private final android.location.LocationListener updates = new android.location.LocationListener() {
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

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void init() {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        try {
            // Zero time and zero distance ask for every update; the main looper makes the
            // callbacks arrive on the main thread.
            manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            running = true;
            final Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                // Posted, so the listener hears the cached fix on the main thread after start has
                // returned.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(last);
                    }
                });
            }
        } catch (SecurityException | IllegalArgumentException e) {
            running = false;
        }
    }

    /** Network positioning instead of GPS; whether to keep listening after the first fix. */
    public void setOptions(boolean useNetwork, boolean keepListening) {
        String wanted = useNetwork ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        // A provider the device lacks is ignored and the current one stays; a running subscription
        // restarts on the new provider.
        if (!wanted.equals(provider) && manager.getProvider(wanted) != null) {
            provider = wanted;
            if (running) {
                release();
                start();
            }
        }
        autoStart = keepListening;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void release() {
        manager.removeUpdates(updates);
        running = false;
    }

    private void deliver(Location location) {
        // With no listener the fix is dropped and the subscription is not released, even without
        // autoStart.
        if (listener != null) {
            listener.onLocationChanged(location.getLongitude(), location.getLatitude());
            // The running check stops a second release when both the posted last fix and a live
            // update arrive.
            if (!autoStart && running) {
                release();
            }
        }
    }
}
