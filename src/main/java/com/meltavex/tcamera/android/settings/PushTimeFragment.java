/*
 * Screen for the push time: it shows the stored hour, minute and second and saves new values typed
 * into three fields. Saving stores all three in SettingPreferences, refreshes the label, stops
 * NewPushService and broadcasts the "action_start_push_service" action.
 */
package com.meltavex.tcamera.android.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.message.NewPushService;
import com.meltavex.tcamera.android.utils.Logger;

public class PushTimeFragment extends BaseFragment implements OnClickListener{

    private EditText hourInput;
    private EditText minuteInput;
    private EditText secondInput;
    private TextView timeText;
    private Button saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.push_time_fragment, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        hourInput = (EditText) rootView.findViewById(R.id.push_time_hour_input);
        minuteInput = (EditText) rootView.findViewById(R.id.push_time_minute_input);
        secondInput = (EditText) rootView.findViewById(R.id.push_time_second_input);
        timeText = (TextView) rootView.findViewById(R.id.push_time_current_time);
        saveButton = (Button) rootView.findViewById(R.id.push_time_save_button);
        refreshTimeText();
        saveButton.setOnClickListener(this);
    }

    private void refreshTimeText() {
        // Values are joined without padding and default to 11, 0 and 0, so an unset time reads
        // "11:0:0".
        timeText.setText(SettingPreferences.getInstance().getHour() + ":" + SettingPreferences.getInstance().getMinute() + ":" + SettingPreferences.getInstance().getSecond());
    }

    @Override
    public void onClick(View v) {
        // Each field is parsed with Integer.valueOf and stored as entered, e.g. "9", "30", "0" is
        // stored and shown as 9:30:0. A field that is empty or no number saves nothing.
        int hour, minute, second;
        try {
            hour = Integer.valueOf((hourInput.getText().toString()));
            minute = Integer.valueOf((minuteInput.getText().toString()));
            second = Integer.valueOf((secondInput.getText().toString()));
        } catch (NumberFormatException e) {
            Logger.showToast("设置失败", false);
            return;
        }
        // No range check is applied, e.g. an hour of 25 is stored as given; each of the three puts
        // commits on its own.
        SettingPreferences.getInstance().setHour(hour);
        SettingPreferences.getInstance().setMinute(minute);
        SettingPreferences.getInstance().setSecond(second);
        refreshTimeText();
        Intent startIntent = new Intent("action_start_push_service");
        Intent serviceIntent = new Intent(TCameraApplication.getContext(),
                NewPushService.class);
        // The values are committed before the service is stopped and the start action is
        // broadcast, so whatever handles that action reads the new time.
        TCameraApplication.getContext().stopService(serviceIntent);
        TCameraApplication.getContext().sendBroadcast(startIntent);
        Logger.showToast("设置成功", false);
    }

}
