/*
 * Main settings screen: toggles for upload, opening the camera by default and saving original
 * images; links to stamp management, feedback, the welcome guide and the debug screens; and an
 * update banner fed by a version check. onCreate starts the version check before the view exists;
 * its reply fills the update fields, sets hasNewVersion by comparing version names, and rewrites
 * the version label. Each switch and its row both call one toggle method, which flips the stored
 * preference and then the switch, so the stored value, not the switch position, decides the new
 * state. Debug rows show when DebugMode is enabled or after tapping the debug entry, which appears
 * only for a positive uid.
 */
package com.meltavex.tcamera.android.settings;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.account.AccountService;
import com.meltavex.tcamera.android.account.LoginException;
import com.meltavex.tcamera.android.account.LoginManager;
import com.meltavex.tcamera.android.account.LoginType;
import com.meltavex.tcamera.android.base.AppInfo;
import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.base.activity.ProgressCapable;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.debug.DebugMode;
import com.meltavex.tcamera.android.publisher.photo.stamp.SettingStampManageActivity;
import com.meltavex.tcamera.android.track.EventTracker;
import com.meltavex.tcamera.android.ui.welcome.WelcomeActivity;
import com.meltavex.tcamera.android.utils.CloudSyncHelper;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.android.view.SlipButton;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.INetResponse;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.net.VersionUpdateResult;

public class SettingsFragment extends BaseFragment implements OnClickListener {
    private TextView versionText;
    /**
     * Filled from the version check reply; latestVersionName, downloadUrl, updateTitle and
     * updateDescription stay null until it is handled.
     */
    String latestVersionName;
    String downloadUrl;
    String updateTitle;
    String updateDescription;
    /**
     * True only when the latest version name is numerically newer than the installed one; false
     * until the reply is handled.
     */
    boolean hasNewVersion = false;
    private RelativeLayout headerLayout;
    private TextView stampManageView;
    private TextView guideView;
    private RelativeLayout backLayout;
    private TextView ipText;
    private TextView debugEntryView;
    RelativeLayout updateContainer;
    /**
     * Status from the reply; showVersionDetail hides the banner when it is 0 and no usable update
     * is known.
     */
    int versionStatus;
    private LinearLayout defaultCameraLayout;
    private SlipButton defaultCameraSwitch;
    private LinearLayout shareLayout;
    /**
     * Set from the uid when the view is built and cleared after a login tap.
     */
    private boolean showDebugEntry;
    private LinearLayout loginLayout;
    private RelativeLayout placeholderLayout;
    private TextView welcomeView;
    private LinearLayout saveOriginalLayout;
    private SlipButton saveOriginalSwitch;
    private LinearLayout uploadLayout;
    private SlipButton uploadSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested in onCreate, before the view exists; the reply writes to versionText, which
        // initViews sets.
        requestLatestVersion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_fragment_layout, null);
        // Any positive uid makes the debug entry visible further down in initViews.
        showDebugEntry = DeviceInfo.uid > 0;
        initViews();
        return rootView;
    }

    private void initViews() {
        backLayout = (RelativeLayout) rootView.findViewById(R.id.settings_top_layout);
        backLayout.setOnClickListener(this);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.settings_header_layout);
        stampManageView = (TextView) rootView.findViewById(R.id.settings_stamps_manage_view);
        stampManageView.setOnClickListener(this);
        guideView = (TextView) rootView.findViewById(R.id.settings_guide_view);
        guideView.setOnClickListener(this);
        versionText = (TextView) rootView.findViewById(R.id.settings_version_info_title);
        versionText.setOnClickListener(this);
        welcomeView = (TextView) rootView.findViewById(R.id.settings_welcome_view);
        welcomeView.setOnClickListener(this);
        ipText = (TextView) rootView.findViewById(R.id.settings_host);
        ipText.setText(AppInfo.getHost());
        debugEntryView = (TextView) rootView.findViewById(R.id.settings_debug_entry_view);
        // Hidden first and shown again below only when showDebugEntry is true.
        debugEntryView.setVisibility(View.GONE);
        debugEntryView.setOnClickListener(this);
        if (DebugMode.isEnabled()) {
            rootView.findViewById(R.id.settings_debug_option).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.settings_push_time_entry).setVisibility(View.VISIBLE);
        }
        // The debug entry reveals the same rows later, so they listen in either case.
        rootView.findViewById(R.id.settings_debug_option).setOnClickListener(this);
        rootView.findViewById(R.id.settings_push_time_entry).setOnClickListener(this);
        updateContainer = (RelativeLayout) rootView.findViewById(R.id.settings_update_container);
        // The container starts hidden; showUpdateProgress makes it visible.
        updateContainer.setVisibility(View.GONE);
        updateContainer.setOnClickListener(this);
        placeholderLayout = (RelativeLayout) rootView.findViewById(R.id.settings_placeholder_layout);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.settings_login_button);
        loginLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.share_settings_view);
        shareLayout.setOnClickListener(this);
        if (showDebugEntry) {
            debugEntryView.setVisibility(View.VISIBLE);
        }
        updateBanner = (RelativeLayout) rootView.findViewById(R.id.settings_update_banner);
        // The banner starts hidden; showVersionDetail and the banner's own controls switch it.
        updateBanner.setVisibility(View.GONE);
        avatarView = (ImageView) rootView.findViewById(R.id.settings_update_avatar);
        avatarView.setOnClickListener(this);
        openLinkView = (TextView) rootView.findViewById(R.id.settings_open_download_page);
        openLinkView.setOnClickListener(this);
        updateTitleText = (TextView) rootView.findViewById(R.id.settings_update_title);
        updateDescText = (TextView) rootView.findViewById(R.id.settings_update_description);
        uploadLayout = (LinearLayout) rootView.findViewById(R.id.setting_enable_upload_view);
        uploadSwitch = (SlipButton) rootView.findViewById(R.id.settings_upload_switch);
        uploadLayout.setOnClickListener(this);
        // Each switch is seeded from its stored preference before its listener is attached.
        uploadSwitch.setStatus(SettingPreferences.getInstance().isUploadEnabled());
        uploadSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(SlipButton slipButton, boolean checked) {
                // The checked argument is ignored; the toggle reads and flips the stored value
                // instead.
                toggleUploadSwitch();
            }
        });

        defaultCameraLayout = (LinearLayout) rootView.findViewById(R.id.setting_default_open_camera_view);
        defaultCameraSwitch = (SlipButton) rootView.findViewById(R.id.settings_default_camera_switch);
        defaultCameraLayout.setOnClickListener(this);
        defaultCameraSwitch.setStatus(SettingPreferences.getInstance().isDefaultOpenCamera());
        defaultCameraSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(SlipButton slipButton, boolean checked) {
                toggleDefaultCameraSwitch();
            }
        });
        saveOriginalLayout = (LinearLayout) rootView.findViewById(R.id.setting_save_original_view);
        saveOriginalSwitch = (SlipButton) rootView.findViewById(R.id.settings_save_original_switch);
        saveOriginalLayout.setOnClickListener(this);
        saveOriginalSwitch.setStatus(SettingPreferences.getInstance().isSaveOriginalImage());
        saveOriginalSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(SlipButton slipButton, boolean checked) {
                toggleSaveOriginalSwitch();
            }
        });

    }

    /**
     * Flips the stored flag first and then sets the switch to match, e.g. stored false becomes
     * true and the switch shows on; since the row click and the switch both land here, the stored
     * value decides.
     */
    final void toggleUploadSwitch() {
        if (!SettingPreferences.getInstance().isUploadEnabled()) {
            SettingPreferences.getInstance().setUploadEnabled(true);
            uploadSwitch.setStatus(true);
        } else {
            SettingPreferences.getInstance().setUploadEnabled(false);
            uploadSwitch.setStatus(false);
        }
    }

    final void toggleDefaultCameraSwitch() {
        if (!SettingPreferences.getInstance().isDefaultOpenCamera()) {
            SettingPreferences.getInstance().setDefaultOpenCamera(true);
            defaultCameraSwitch.setStatus(true);
        } else {
            // A tracking event is sent only when turning the option off.
            EventTracker.of("Tg").setAction("Cb").send();
            SettingPreferences.getInstance().setDefaultOpenCamera(false);
            defaultCameraSwitch.setStatus(false);
        }
    }

    final void toggleSaveOriginalSwitch() {
        if (!SettingPreferences.getInstance().isSaveOriginalImage()) {
            SettingPreferences.getInstance().setSaveOriginalImage(true);
            saveOriginalSwitch.setStatus(true);
            // The new value also goes to a fresh CloudSyncHelper on the application context, both
            // when switching on and when switching off.
            new CloudSyncHelper(TCameraApplication.getContext()).setSaveOriginalImage(true);
        } else {
            SettingPreferences.getInstance().setSaveOriginalImage(false);
            saveOriginalSwitch.setStatus(false);
            new CloudSyncHelper(TCameraApplication.getContext()).setSaveOriginalImage(false);
        }
    }

    /**
     * Update banner views, assigned in initViews.
     */
    RelativeLayout updateBanner;
    private ImageView avatarView;
    private TextView openLinkView;
    private TextView updateTitleText;
    private TextView updateDescText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.settings_login_button:
            try {
                ((AccountService) LoginManager.getInstance().getService(LoginType.ACCOUNT)).login(getActivity(), true);
            } catch (LoginException e) {
                e.printStackTrace();
            }
            // Hides the debug entry after a login tap, whether or not login succeeded.
            showDebugEntry = false;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    debugEntryView.setVisibility(View.GONE);
                }
            });
            break;
        case R.id.settings_top_layout:
            getActivity().finish();
            break;
        case R.id.settings_stamps_manage_view:
            EventTracker.of("Tg").setAction("Cd").send();
            // Clears the edit-delete-some-stamps flag before opening stamp management.
            SettingPreferences.getInstance().setEditDeleteSomeStamps(false);
            Intent intent = new Intent(getActivity(), SettingStampManageActivity.class);
            startActivity(intent);
            break;
        case R.id.settings_guide_view:
            // The guide row opens the feedback screen through TerminalActivity.
            TerminalActivity.startFragment(getActivity(), FeedbackFragment.class, null);
            break;
        case R.id.settings_version_info_title:
            showVersionDetail();
            break;
        case R.id.setting_default_open_camera_view:
            toggleDefaultCameraSwitch();
            break;
        case R.id.setting_save_original_view:
            // Unlike the switch's own listener, the row click sends a tracking event before
            // toggling.
            EventTracker.of("Tg").setAction("Cc").send();
            toggleSaveOriginalSwitch();
            break;
        case R.id.settings_update_avatar:
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateBanner.setVisibility(View.GONE);
                }
            });
            break;
        case R.id.settings_open_download_page:
            // An empty or null download URL does nothing and leaves the banner as it is.
            if (TextUtils.isEmpty(downloadUrl)) {

            } else {
                Logger.openUrl(downloadUrl, getActivity());
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateBanner.setVisibility(View.GONE);

                    }
                });

            }
            break;
        case R.id.settings_debug_entry_view:
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Reveals the same two rows that DebugMode shows at start; their listeners
                    // were already set in initViews.
                    rootView.findViewById(R.id.settings_debug_option).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.settings_push_time_entry).setVisibility(View.VISIBLE);
                }
            });
            break;
        case R.id.settings_debug_option:
            // The debug and push-time rows open their fragments through TerminalActivity, the same
            // route the feedback row uses.
            TerminalActivity.startFragment(getActivity(), DebugFragment.class, null);
            break;
        case R.id.settings_push_time_entry:
            TerminalActivity.startFragment(getActivity(), PushTimeFragment.class, null);
            break;
        case R.id.settings_welcome_view:
            EventTracker.of("Tg").setAction("Ca").send();
            Intent it = new Intent(getActivity(), WelcomeActivity.class);
            Bundle b = new Bundle();
            // open_type 1 is passed to the welcome screen in its extras.
            b.putInt("open_type", 1);
            it.putExtras(b);
            getActivity().startActivity(it);
            break;
        case R.id.setting_enable_upload_view:
            toggleUploadSwitch();
            break;
        case R.id.share_settings_view:
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
            break;
        default:
            break;
        }
    }

    private void showVersionDetail() {
        // The banner toggles only when a newer version with a download URL is known; otherwise it
        // is hidden when the status is 0, and with any other status nothing changes.
        if (hasNewVersion && !TextUtils.isEmpty(downloadUrl)) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (updateBanner.getVisibility() == View.GONE) {
                        updateBanner.setVisibility(View.VISIBLE);
                    } else {
                        updateBanner.setVisibility(View.GONE);
                    }
                }
            });
            // Title and description are set outside the posted runnable; an empty title leaves the
            // previous text, and an empty description falls back to a message built from
            // latestVersionName.
            if (!TextUtils.isEmpty(updateTitle)) {
                updateTitleText.setText(updateTitle);
            }
            if (!TextUtils.isEmpty(updateDescription)) {
                updateDescText.setText(updateDescription);
            } else if (!TextUtils.isEmpty(latestVersionName)) {
                updateDescText.setText("检测到新版本" + latestVersionName);
            }
        } else if (versionStatus == 0) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateBanner.setVisibility(View.GONE);
                }
            });

        }
    }

    final void showUpdateProgress() {
        // The progress indicator shows only when the hosting activity implements ProgressCapable;
        // the container is shown in either case.
        if (getActivity() instanceof ProgressCapable) {
            ((ProgressCapable) getActivity()).showProgress();

        }
        updateContainer.setVisibility(View.VISIBLE);
    }

    private void requestLatestVersion() {
        ServerApi.checkUpdate(0, new INetResponse() {

            @Override
            public void response(Request request, MessageObject jsonObject) {
                // If parsing fails, the exception is swallowed and nothing is changed.
                VersionUpdateResult result = new VersionUpdateResult();
                try {
                    result.parse(jsonObject);
                } catch (Exception e) {
                    return;
                }
                // Each reply overwrites the earlier update fields.
                versionStatus = result.getStatus();
                latestVersionName = result.getVersionName();
                downloadUrl = result.getDownloadUrl();
                updateTitle = result.getTitle();
                updateDescription = result.getDescription();
                String curVersionName = "";
                try {
                    // On a failed package lookup, the installed name stays "", which splits into
                    // one empty part that counts as 0.
                    curVersionName = TCameraApplication.getContext().getPackageManager().getPackageInfo(TCameraApplication.getContext().getPackageName(), 0).versionName;
                } catch (NameNotFoundException e) {

                }
                // Versions are compared part by part as numbers, e.g. latest "2.10.0" is newer than
                // current "2.9.1". A part's non-digits are left out and a missing part counts as
                // 0; with no latest version name, hasNewVersion becomes false.
                hasNewVersion = false;
                String[] latest = latestVersionName == null ? new String[0] : latestVersionName.split("\\.");
                String[] current = curVersionName.split("\\.");
                // Only the parts of the latest name are walked, and the first unequal part
                // decides; latest "2.1" against installed "2.1.3" compares 2 with 2 and 1 with 1
                // and leaves hasNewVersion false.
                for (int i = 0; i < latest.length; i++) {
                    long difference = versionPart(latest, i) - versionPart(current, i);
                    if (difference != 0) {
                        hasNewVersion = difference > 0;
                        break;
                    }
                }
                // The label is rewritten even when the comparison found nothing newer.
                refreshVersionText();
            }
        }, "", false);
    }

    /** The number in part i of a version, its non-digits left out; 0 when it has none. */
    private static long versionPart(String[] parts, int i) {
        // E.g. "3-beta" gives 3, "rc" gives 0, and an index past the end gives 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    final void refreshVersionText() {
        // Without a newer version or a name to show, the label shows the up-to-date text.
        if (hasNewVersion && !TextUtils.isEmpty(latestVersionName)) {
            versionText.setText("有新版本 " + latestVersionName);
        } else {
            versionText.setText("已是最新版本");
        }
    }
}
