package com.meltavex.tcamera.android.ui.desktop;

/** The city the home screen shows, and whether it changed since the grid last let go of it. */
class DesktopState {
    private static String city = "";
    private static boolean cityChanged;

    static String getCity() {
        return city;
    }

    static void setCity(String newCity) {
        city = newCity;
    }

    static boolean isCityChanged() {
        return cityChanged;
    }

    static void setCityChanged(boolean changed) {
        cityChanged = changed;
    }
}
