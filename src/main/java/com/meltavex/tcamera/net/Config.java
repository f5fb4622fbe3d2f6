/*
 * Maps the four server numbers to host names; ServerApi.setServer passes its number through
 * hostOf.
 */
package com.meltavex.tcamera.net;

/** The app's servers and their host names. */
public final class Config {
    public static final int DEBUG = 0;
    public static final int PRE_RELEASE = 1;
    public static final int RELEASE = 2;
    public static final int TEST = 3;

    public static final String DEBUG_IP = "debug.api.tcamera.test";
    public static final String PRE_RELEASE_IP = "pre.api.tcamera.test";
    public static final String RELEASE_IP = "api.tcamera.test";
    public static final String TEST_IP = "test.api.tcamera.test";

    private Config() {
    }

    static String hostOf(int server) {
        switch (server) {
            case DEBUG:
                return DEBUG_IP;
            case PRE_RELEASE:
                return PRE_RELEASE_IP;
            case TEST:
                return TEST_IP;
            // Covers RELEASE and any unknown number, so hostOf(7) gives RELEASE_IP.
            default:
                return RELEASE_IP;
        }
    }
}
