/*
 * Debug screen that lets a tester switch the app between four server configurations, see the
 * current host and uid, show the app version with its dots removed, and replace the current uid.
 * Each server button calls ServerApi.setServer, stores the matching IP through
 * SettingPreferences.setIp, then re-reads ServerApi.serverHost into the host label. The uid button
 * parses the input and sets the uid and raises the per-uid stamp flag only when the input is a
 * valid long. The state lives in ServerApi, DeviceInfo and SettingPreferences; the fragment keeps
 * only its views.
 */
package com.meltavex.tcamera.android.settings;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.net.Config;
import com.meltavex.tcamera.net.ServerApi;

public class DebugFragment extends BaseFragment {
    TextView optionOneView;
    TextView optionTwoView;
    TextView optionThreeView;
    TextView optionFourView;
    TextView optionFiveView;
    TextView hostView;
    EditText editInput;
    private ImageView imageButton;
    private TextView uidText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the field inherited from BaseFragment; initViews reads every view from it,
        // so inflation must come first.
        rootView = inflater.inflate(R.layout.dubug_fragment_layout, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        hostView = (TextView) rootView.findViewById(R.id.version_text);
        // The label shows the host that is active when the screen opens; each server button
        // rewrites it afterwards.
        hostView.setText(ServerApi.serverHost);
        uidText = (TextView) rootView.findViewById(R.id.current_uid);
        // The uid is read once here, so a later change through the uid button does not update this
        // label until the fragment's view is built again.
        uidText.setText("当前的uid是: " + DeviceInfo.uid);
        optionOneView = (TextView) rootView.findViewById(R.id.option_1);
        optionOneView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Server and stored IP are changed together so the persisted choice matches the
                // live one; the other three buttons repeat this with their own Config pair.
                ServerApi.setServer(Config.DEBUG);
                SettingPreferences.getInstance().setIp(Config.DEBUG_IP);
                // The label refresh comes after setServer so it reads the host as it is after the
                // switch.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hostView.setText(ServerApi.serverHost);
                    }
                });
            }
        });
        optionTwoView = (TextView) rootView.findViewById(R.id.option_2);
        optionTwoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ServerApi.setServer(Config.PRE_RELEASE);
                SettingPreferences.getInstance().setIp(Config.PRE_RELEASE_IP);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hostView.setText(ServerApi.serverHost);
                    }
                });
            }
        });
        optionThreeView = (TextView) rootView.findViewById(R.id.option_3);
        optionThreeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ServerApi.setServer(Config.RELEASE);
                SettingPreferences.getInstance().setIp(Config.RELEASE_IP);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hostView.setText(ServerApi.serverHost);
                    }
                });
            }
        });
        optionFourView = (TextView) rootView.findViewById(R.id.option_4);
        optionFourView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ServerApi.setServer(Config.TEST);
                SettingPreferences.getInstance().setIp(Config.TEST_IP);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hostView.setText(ServerApi.serverHost);
                    }
                });
            }
        });
        optionFiveView = (TextView) rootView.findViewById(R.id.option_5);
        optionFiveView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                String name = "";
                try {
                    // Reads the installed versionName; if the package lookup fails, the name stays
                    // "".
                    name = TCameraApplication.getContext().getPackageManager().getPackageInfo(TCameraApplication.getContext().getPackageName(), 0).versionName;
                } catch (NameNotFoundException e) {

                }
                // Example: versionName "2.9.1" becomes "291", and the toast reads "291:291"; an
                // empty name gives ":".
                String versionDigits = name.replace(".", "");
                Logger.showToast(versionDigits + ":" + versionDigits, false);
            }
        });
        editInput = (EditText) rootView.findViewById(R.id.editview);
        imageButton = (ImageView) rootView.findViewById(R.id.button);
        imageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String uidString = editInput.getText().toString();
                try {
                    // Long.valueOf throws NumberFormatException for empty text, non-digits or a
                    // value beyond the long range, so those inputs end in the failure toast; a
                    // negative number is accepted.
                    DeviceInfo.setUid(Long.valueOf(uidString).longValue());
                } catch (NumberFormatException e) {
                    Logger.showToast("切换用户id失败", false);
                    return;
                }
                // Reached only after setUid returned normally; setUidStampFlag builds its key from
                // DeviceInfo.uid as it is at this moment.
                SettingPreferences.getInstance().setUidStampFlag(true);
                Logger.showToast("切换用户id成功", false);
            }
        });
    }
}
