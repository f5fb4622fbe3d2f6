/*
 * Passes each stamp library request straight to ServerApi with the caller's ConfigSettings
 * callback, so results arrive through that callback and nothing is returned.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import com.meltavex.tcamera.net.ConfigSettings;
import com.meltavex.tcamera.net.ServerApi;

/** Asks the server for what the stamp library shows. */
public class StampLoader {

    public void loadGroups(ConfigSettings callback) {
        ServerApi.requestStampGroups(callback);
    }

    public void loadBanners(ConfigSettings callback) {
        ServerApi.requestStampBanners(callback);
    }

    /**
     * groupId is passed on unchanged; no check is made here.
     */
    public void loadGroupStamps(long groupId, ConfigSettings callback) {
        ServerApi.requestGroupStamps(groupId, callback);
    }
}
