package com.meltavex.tcamera.android.location;

/** Hears where the device is. */
public interface LocationListener {
    void onLocationChanged(double longitude, double latitude);

    void onAddressChanged(String location);
}
