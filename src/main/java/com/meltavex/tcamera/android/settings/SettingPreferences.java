/*
 * Key-value store for app settings, flags, counters and account data, backed by one
 * SharedPreferences file named "setting". Every getter reads prefs with its own default, and every
 * setter writes through the single shared editor and commits at once, so a value is on disk when
 * the setter returns. Some keys embed DeviceInfo.uid so each user has their own value, and a few
 * take their names from string resources through appContext. Access goes through getInstance,
 * whose instance builds itself from the application context.
 */
package com.meltavex.tcamera.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.text.TextFilter;
import com.meltavex.tcamera.net.ServerApi;

public class SettingPreferences {
    /**
     * 该类用于记录一些设置
     */
    private SharedPreferences prefs;

    /**
     * One editor is created in init and reused by every setter; each put is committed straight
     * away, so no change waits for a later commit.
     */
    private SharedPreferences.Editor editor;
    /**
     * Application context, used for opening prefs and for the keys named by string resources.
     */
    private Context appContext;

    /**
     * Package-private; callers go through getInstance.
     */
    SettingPreferences() {
        init(TCameraApplication.getContext());
    }

    public static SettingPreferences getInstance() {
        return SettingPreferencesHolder.INSTANCE;
    }

    /**
     * Keeps the application context of the given one; a null context leaves appContext as it was.
     */
    public void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        // MODE_MULTI_PROCESS is used on API levels above 8; level 8 and below fall back to
        // MODE_PRIVATE.
        int mode = Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS
                : Context.MODE_PRIVATE;
        prefs = appContext.getSharedPreferences("setting",
                mode);
        // Calling init again replaces both prefs and editor.
        editor = prefs.edit();
    }

    public boolean isDiscoverRedBubbleShown() {
        return prefs.getBoolean("dicover_red_bubble_show_status", false);
    }

    public void setDiscoverRedBubbleShown(boolean value) {
        editor.putBoolean("dicover_red_bubble_show_status", value).commit();
    }

    public boolean isStampLibNewIconShown() {
        return prefs.getBoolean("stamp_lib_new_icon_show_status", false);
    }

    public void setStampLibNewIconShown(boolean value) {
        editor.putBoolean("stamp_lib_new_icon_show_status", value).commit();
    }

    public boolean isDefaultHead() {
        // The uid is a prefix here, e.g. uid 42 reads "42is_defaut_head"; an unset value counts as
        // true.
        return prefs.getBoolean(DeviceInfo.uid
                + "is_defaut_head", true);
    }

    public void setDefaultHead(boolean value) {
        editor.putBoolean(DeviceInfo.uid
                + "is_defaut_head", value).commit();

    }

    /**
     * The uid is a suffix here, e.g. "user_grade_now42", with grade 1 when unset; both grade
     * accessors are synchronized on this instance.
     */
    public synchronized long getUserGradeNow() {
        return prefs.getLong("user_grade_now" + DeviceInfo.uid,
                1L);
    }

    public synchronized void setUserGradeNow(long grade) {
        editor.putLong("user_grade_now" + DeviceInfo.uid,
                grade).commit();
    }

    public void setImeiSessionKey(String value) {
        editor.putString("imei_session_key", value).commit();

    }

    public String getImeiSessionKey() {
        return prefs.getString("imei_session_key", "");

    }

    public void setRegisterUserId(int id) {
        editor.putInt("userid_register_by_imei", id).commit();

    }

    public boolean isVideoGuideShown() {
        return prefs.getBoolean("show_video_guide_view", true);
    }

    public void setVideoGuideShown(boolean guideShown) {
        editor.putBoolean("show_video_guide_view", guideShown).commit();
    }

    public String getWxToken() {
        return prefs.getString("WX_Token", "");

    }

    public void setWxToken(String wxToken) {
        editor.putString("WX_Token", wxToken).commit();

    }

    public String getThirdNickName() {
        return prefs.getString("third_nike_name", "");

    }

    public void setThirdNickName(String thirdNickName) {
        // The nickname goes through TextFilter.filter before storage, so getThirdNickName returns
        // the filtered form.
        thirdNickName = TextFilter.filter(thirdNickName);
        editor.putString("third_nike_name", thirdNickName).commit();

    }

    public String getThirdHeadUrl() {
        return prefs.getString("third_head_url", "");

    }

    public void setThirdHeadUrl(String thirdHeadUrl) {
        editor.putString("third_head_url", thirdHeadUrl).commit();

    }

    public String getWxOpenId() {
        return prefs.getString("wx_openid", "");

    }

    public void setWxOpenId(String wxOpenId) {
        editor.putString("wx_openid", wxOpenId).commit();

    }

    public String getWxCode() {
        return prefs.getString("WX_code", "");

    }

    public void setWxCode(String wxCode) {
        editor.putString("WX_code", wxCode).commit();

    }

    public int getStartNum() {
        // The counter reads 1 when unset; updateLaunchState builds on it.
        return prefs.getInt("start_num", 1);

    }

    public void setStartNum(int num) {
        editor.putInt("start_num", num).commit();

    }

    public int getEditPhotoNum() {
        return prefs.getInt("edit_photo_num", 1);

    }

    public void setEditPhotoNum(int num) {
        editor.putInt("edit_photo_num", num).commit();

    }

    public void setPhotoSmearPenWidth(int num) {
        editor.putInt("photo_smear_pen_width", num).commit();

    }

    public int getPhotoSmearPenWidth() {
        // Pen width is 50 until a width has been stored.
        return prefs.getInt("photo_smear_pen_width", 50);

    }

    public long getStampShopLatestUpdateTime() {
        // The update-time getters return 0 until their setter has run.
        return prefs.getLong("stamp_shop_latest_update_time", 0);

    }

    public void setStampShopLatestUpdateTime(long latestupdateTime) {
        editor.putLong("stamp_shop_latest_update_time", latestupdateTime).commit();

    }

    public long getTestShopLatestUpdateTime() {
        return prefs.getLong("test_shop_latest_update_time", 0);

    }

    public void setTestShopLatestUpdateTime(long latestupdateTime) {
        editor.putLong("test_shop_latest_update_time", latestupdateTime).commit();

    }

    public long getDiscoverLatestUpdateTime() {
        return prefs.getLong("discover_latest_update_time", 0);

    }

    public void setDiscoverLatestUpdateTime(long latestupdateTime) {
        editor.putLong("discover_latest_update_time", latestupdateTime).commit();

    }

    public void setDefaultStampDownloaded(boolean value) {
        editor.putBoolean("default_stamp_downloaded", value).commit();
    }

    public boolean isDefaultStampDownloaded() {
        return prefs.getBoolean("default_stamp_downloaded", false);
    }

    public void markFirstOpenDone() {
        editor.putBoolean("first_open_app", false).commit();
    }

    public int getHour() {
        // Together with getMinute and getSecond, this gives 11:00:00 until a time is saved.
        return prefs.getInt("hour", 11);
    }

    public int getMinute() {
        return prefs.getInt("minute", 0);
    }

    public int getSecond() {
        return prefs.getInt("second", 0);
    }

    public void setHour(int hour) {
        editor.putInt("hour", hour).commit();
    }

    public void setMinute(int minute) {
        editor.putInt("minute", minute).commit();
    }

    public void setSecond(int second) {
        editor.putInt("second", second).commit();
    }

    public void setResourceFlag(boolean value) {
        // The key is the text of a string resource, so changing that resource text moves the value
        // to a new key.
        editor.putBoolean(appContext.getString(R.string.resource_flag), value)
                .commit();
    }

    public void setResourceValue(String value) {
        editor.putString(appContext.getString(R.string.resource_value), value)
                .commit();
    }

    public void setUidStampFlag(boolean uidStampValue) {
        // The key is the current DeviceInfo.uid followed by a resource string, so the flag is kept
        // per user, under whatever uid is set when the key is built.
        editor.putBoolean(
                DeviceInfo.uid
                        + appContext.getString(R.string.uid_stamp_boolean_value),
                uidStampValue).commit();
    }

    public boolean hasActivated() {
        return prefs.getBoolean("has_activate", false);
    }

    public void setHasActivated(boolean hasActivated) {
        editor.putBoolean("has_activate", hasActivated).commit();
    }

    public boolean isHintRom() {
        return prefs.getBoolean("is_hint_rom", true);
    }

    public void setHintRom(boolean isHintRom) {
        editor.putBoolean("is_hint_rom", isHintRom).commit();
    }

    public void setIp(String ip) {
        editor.putString("ip", ip).commit();
    }

    public String getIp() {
        // With no stored IP, the fallback is ServerApi.serverHost as it is at the time of the
        // call.
        return prefs.getString("ip", ServerApi.serverHost);
    }


    public int getWeatherCode() {
        return prefs.getInt("weather_code", 44);
    }

    public void setWeatherCode(int weatherCode) {
        editor.putInt("weather_code", weatherCode).commit();
    }

    public void setCity(String city) {
        editor.putString("city", city).commit();
    }
    public String getCity() {
        return prefs.getString("city", "中国");
    }

    public void setLocalNotificationPos(int localNotificationPos) {
        editor.putInt("local_notification_pos", localNotificationPos).commit();
    }

    public int getLocalNotificationPos() {
        return prefs.getInt("local_notification_pos", 0);
    }


    public void setWxRefreshToken(String wxRefreshToken) {
        editor.putString("wx_refresh_token", wxRefreshToken).commit();
    }



    public void setWxAccessTokenStartTime(Long accessTokenStartTime) {
        // The Long argument is unboxed by putLong, so passing null throws NullPointerException;
        // the same holds for setWxAccessTokenExpiresIn.
        editor.putLong("wx_accesstoken_start_time", accessTokenStartTime).commit();
    }

    public void setWxAccessTokenExpiresIn(Long accessTokenExpiresIn) {
        editor.putLong("wx_accesstoken_expires_in", accessTokenExpiresIn).commit();
    }

    public boolean isUploadEnabled() {
        return prefs.getBoolean("setting_is_upload_status", false);
    }

    public void setUploadEnabled(boolean value) {
        editor.putBoolean("setting_is_upload_status", value).commit();
    }

    public boolean isDefaultOpenCamera() {
        return prefs.getBoolean("setting_default_open_camera", false);
    }

    public void setDefaultOpenCamera(boolean value) {
        editor.putBoolean("setting_default_open_camera", value).commit();
    }

    public boolean isSaveOriginalImage() {
        return prefs.getBoolean("setting_save_original_image", false);
    }

    public void setSaveOriginalImage(boolean value) {
        editor.putBoolean("setting_save_original_image", value).commit();
    }

    public boolean hasOriginalEdited() {
        return prefs.getBoolean("original_has edited", false);
    }
    public void setOriginalHasEdited(boolean value) {
        editor.putBoolean("original_has edited", value).commit();
    }

    public String getUserId() {
        // "" until a user has signed in; the push jobs run only for a stored user.
        return prefs.getString("user_id", "");
    }

    public void setUserId(long userId) {
        // Zero or negative ids store "", the same value getUserId returns for an absent key, e.g.
        // 0 clears the user while 1234 stores "1234".
        editor.putString("user_id", userId > 0 ? String.valueOf(userId) : "").commit();
    }

    public int getLastVersion() {
        // The version of the last push that was shown; 0 before any.
        return prefs.getInt("last_push_version", 0);
    }

    public void setLastVersion(int version) {
        editor.putInt("last_push_version", version).commit();
    }

    public boolean isStampGroupLoaded() {
        return prefs.getBoolean("default_stamp_group_loaded", false);
    }

    public void setStampGroupLoaded(boolean value) {
        editor.putBoolean("default_stamp_group_loaded", value).commit();
    }

    public boolean isTemperatureValidated() {
        return prefs.getBoolean("temperature_validated", false);
    }

    public void setDesktopShown(boolean value) {
        editor.putBoolean("desktop_shown", value).commit();
    }

    public void updateLaunchState() {
        // Each start of the home screen counts one more launch.
        setStartNum(getStartNum() + 1);
    }

    public boolean isEditDeleteSomeStamps() {
        return prefs.getBoolean("edit_delete_some_stamps", false);
    }

    public void setEditDeleteSomeStamps(boolean value) {
        editor.putBoolean("edit_delete_some_stamps", value).commit();
    }
}
