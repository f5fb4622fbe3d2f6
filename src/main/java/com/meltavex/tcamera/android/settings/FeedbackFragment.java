/*
 * Feedback screen with a text box, a live character counter and a send button that submits the
 * text to the server and then closes the activity. The TextWatcher keeps textLength, the trimmed
 * length, up to date and colours the counter and send button by it; submit reads the same field to
 * decide whether to send. Sending hides the keyboard, fires ServerApi.sendFeedback and finishes
 * the activity one second later whatever the reply; a success toast appears only when the reply's
 * status code is 0.
 */
package com.meltavex.tcamera.android.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.INetResponse;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.net.StatusBean;

public class FeedbackFragment extends BaseFragment implements OnClickListener {
    private RelativeLayout backButton;
    TextView countText;
    EditText contentInput;

    /**
     * Trimmed length of the input, updated by afterTextChanged; it starts at 0, so the counter
     * first reads "0/200".
     */
    int textLength;
    /**
     * Upper bound used both by the counter text and by submit's range check.
     */
    int maxLength = 200;
    private TextView hintText;
    TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_fragment_layout, null);
        backButton = (RelativeLayout) rootView.findViewById(R.id.feedback_return_button);
        submitButton = (TextView) rootView.findViewById(R.id.feedback_send_button);
        // The send button starts blue-gray because the empty input is below the 10-character
        // minimum.
        submitButton.setTextColor(this.getResources().getColor(R.color.common_blue_gray_color));
        contentInput = (EditText) rootView.findViewById(R.id.feedback_input);
        countText = (TextView) rootView.findViewById(R.id.count);
        countText.setText(textLength + "/" + maxLength);
        hintText = (TextView) rootView.findViewById(R.id.feedback_hint);
        hintText.setText(buildHintText());
        initListeners();
        return rootView;
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing whitespace does not count, e.g. "  hello  " gives 5.
                textLength = contentInput.getText().toString().trim().length();
                countText.setText(textLength + "/" + maxLength);
                // Three bands: below 10 the button stays blue-gray; above maxLength the counter
                // turns red and the button stays blue-gray; from 10 to maxLength the button turns
                // blue and the counter stays gray.
                if (textLength < 10) {
                    submitButton.setTextColor(getResources().getColor(R.color.common_blue_gray_color));
                    countText.setTextColor(getResources().getColor(R.color.overlay_gray_45));
                } else if (textLength > maxLength) {
                    submitButton.setTextColor(getResources().getColor(R.color.common_blue_gray_color));
                    countText.setTextColor(getResources().getColor(R.color.overlay_red));
                } else {
                    submitButton.setTextColor(getResources().getColor(R.color.overlay_blue));
                    countText.setTextColor(getResources().getColor(R.color.overlay_gray_45));
                }
            }
        });
    }

    /**
     * Sending is accepted only when the trimmed length is 10..maxLength. Shorter or longer input
     * returns silently, and the keyboard stays open.
     */
    private void submit() {
        if (textLength == 0) {
            return;
        }
        if (textLength < 10) {
            return;
        }
        if (textLength > maxLength) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the activity closes.
        imm.hideSoftInputFromWindow(contentInput.getWindowToken(),
                0);
        // The request runs through a callback; the text is sent untrimmed, even though the length
        // check used the trimmed form.
        sendFeedback();
        // The activity finishes after 1000 ms without waiting for the server reply.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 1000);
    }

    private void sendFeedback() {
        ServerApi.sendFeedback(contentInput.getText().toString(), new INetResponse() {
            @Override
            public void response(Request request, MessageObject jsonObject) {
                // A null reply, a status that fails to parse, or a non-zero code all end silently;
                // only code 0 shows the success toast.
                if (jsonObject != null) {
                    StatusBean status = new StatusBean();
                    try {
                        status.parse((MessageObject) jsonObject.get("status"));
                        if (status.getCode() == 0) {
                            Logger.showToast(R.string.feedback_succ, false);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private SpannableString buildHintText() {
        // Characters 2 to 7, the quoted name with its quote marks, are enlarged by 8 percent, and
        // characters 3 to 6, the name alone, are drawn black; these offsets depend on this exact
        // text.
        SpannableString span = new SpannableString("关注“小贴相机”官方微信公众号，");
        span.setSpan(new RelativeSizeSpan(1.08f), 2, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 3, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.feedback_return_button:
            getActivity().finish();
            break;
        // After submit, the case runs on into default, which only breaks.
        case R.id.feedback_send_button:
            submit();
        default:
            break;
        }

    }

}
