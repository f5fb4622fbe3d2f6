/*
 * Stand-in for the maker's GPU filter library (not served): the filters a recording can be shown with.
 */
package com.meltavex.filter.gpuimage;

public enum FilterType {
    NORMAL, WARM, COOL, MONO;

    /** The filter of the name, or NORMAL for an unknown or missing name. */
    public static FilterType fromString(String name) {
        for (FilterType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return NORMAL;
    }
}
