/*
 * Turns a server push description into a PushMessage and hands it to PushNotifier, through one
 * shared instance; the title is always the app name, while type, displayText and url carry over
 * unchanged.
 */
package com.meltavex.tcamera.android.message;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;

/** Turns a push from the server into a notification. */
public class ActionDispatcher {
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(ActionInfo info) {
        PushMessage push = new PushMessage();
        push.action = info.type;
        push.title = TCameraApplication.getContext().getString(R.string.app_name);
        push.content = info.displayText;
        push.url = info.url;
        PushNotifier.getInstance().handlePush(push);
    }
}
