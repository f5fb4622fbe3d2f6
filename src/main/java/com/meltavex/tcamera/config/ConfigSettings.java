package com.meltavex.tcamera.config;

/** The app's settings for uploads, as AppConfigManager hands them to each task. */
public class ConfigSettings {
}
