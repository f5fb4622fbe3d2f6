package com.meltavex.tcamera.android.utils.text;

public class TextFilter {
    /** Drops control characters and characters outside the basic plane (emoji), which the server does not store. */
    public static String filter(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isSurrogate(c) && !Character.isISOControl(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
