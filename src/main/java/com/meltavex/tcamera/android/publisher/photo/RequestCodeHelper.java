package com.meltavex.tcamera.android.publisher.photo;

/** Request codes of the publisher's pages: a base code in the high byte, the page in the low one. */
public class RequestCodeHelper {
    private static final int BASE_CODE = 1;

    public static int getBaseCode() {
        return BASE_CODE;
    }

    public static int combine(int base, int page) {
        return (base << 8) | page;
    }
}
