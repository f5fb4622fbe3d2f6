/*
 * Turns an incoming push message into a system notification whose tap opens the screen the
 * message's action asks for. handlePush picks one notify method per action. Each method builds the
 * target intent with its extras, wraps it in a PendingIntent with request code 0 and
 * FLAG_CANCEL_CURRENT, and passes it to buildNotification for title, text and defaults. Five
 * targets launch as a two-activity stack with the desktop screen restarted as the root, so going
 * back from the target lands on the desktop; the desktop and web page targets use a single intent,
 * and the plain message uses none.
 */
package com.meltavex.tcamera.android.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.card.CardListFragment;
import com.meltavex.tcamera.android.profile.ProfileMainFragment;
import com.meltavex.tcamera.android.publisher.camera.CameraActivity;
import com.meltavex.tcamera.android.publisher.photo.stamp.StampLibActivity;
import com.meltavex.tcamera.android.ui.desktop.DesktopActivity;
import com.meltavex.tcamera.android.webview.CommonWebViewActivity;

/**
 * Holds no per-push state; the instance only carries the methods below.
 */
public class PushNotifier {
    private static PushNotifier instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    /**
     * Dispatches on push.action; an action without a case here falls to default and posts nothing.
     */
    public void handlePush(PushMessage push) {
        switch (push.action) {
            case NO_ACTION:
                notifyPlain(push);
                return;
            case ACTION_SHOP:
                notifyStampShop(push);
                return;
            case ACTION_LOCAL:
                notifyHome(push);
                return;
            case ACTION_PROFILE:
                notifyProfile(push);
                return;
            case ACTION_CARD_LIST:
                notifyCardList(push);
                return;
            case ACTION_SHOP_WHIR_STAMPS:
                notifyStampGroup(push);
                return;
            case ACTION_TO_H5:
                notifyWebPage(push);
                return;
            case ACTION_TO_CAMERA_WHIT_STAMP:
                notifyCamera(push);
                return;
            default:
                return;
        }
    }

    /**
     * Passes a null PendingIntent, so tapping this notification opens no screen. Every notify
     * method here posts under the same constant id, so each new push replaces the one still shown
     * instead of stacking beside it.
     */
    private void notifyPlain(PushMessage push) {
        Log.d("Alden", "发送push无跳转");
        ((NotificationManager) TCameraApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(2131099648, buildNotification(push, null));
    }

    private void notifyHome(PushMessage push) {
        NotificationManager manager = (NotificationManager) TCameraApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The previous PendingIntent with request code 0 is cancelled so the new extras take
        // effect.
        PendingIntent pendingIntent = PendingIntent.getActivity(TCameraApplication.getContext(), 0, new Intent(TCameraApplication.getContext(), DesktopActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        manager.notify(2131099648, buildNotification(push, pendingIntent));
    }

    /**
     * Uses buildHomeAndStampIntents, which opens the stamp library without extras, unlike
     * notifyStampGroup below.
     */
    private void notifyStampShop(PushMessage push) {
        Log.d("Alden", "发送push跳转到贴纸商城");
        ((NotificationManager) TCameraApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(2131099648, buildNotification(push, PendingIntent.getActivities(TCameraApplication.getContext(), 0, buildHomeAndStampIntents(TCameraApplication.getContext()), PendingIntent.FLAG_CANCEL_CURRENT)));
    }

    private void notifyProfile(PushMessage push) {
        Log.d("Alden", "发送push跳转到个人主页");
        NotificationManager manager = (NotificationManager) TCameraApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The profile screen is built through TerminalActivity's launcher with ProfileMainFragment
        // as the hosted class.
        Intent profileIntent = TerminalActivity.newLauncher(TCameraApplication.getContext(), ProfileMainFragment.class, null).buildIntent();
        // The status text is matched against two string resources: a match adds a "status" extra
        // of "true" or "false" as text, and any other text leaves the extra out; e.g. a text equal
        // to push_status_failed gives status="false".
        if (push.statusText.equals(TCameraApplication.getContext().getString(R.string.push_status_passed))) {
            profileIntent.putExtra("status", "true");
        } else if (push.statusText.equals(TCameraApplication.getContext().getString(R.string.push_status_failed))) {
            profileIntent.putExtra("status", "false");
        }
        // FLAG_CANCEL_CURRENT on request code 0 drops the earlier pending stack, so the status
        // extra just set is the one delivered.
        manager.notify(2131099648, buildNotification(push, PendingIntent.getActivities(TCameraApplication.getContext(), 0, buildHomeAndIntent(TCameraApplication.getContext(), profileIntent), PendingIntent.FLAG_CANCEL_CURRENT)));
    }

    private void notifyCardList(PushMessage push) {
        Log.d("Alden", "发送push跳转到卡牌列表页");
        NotificationManager manager = (NotificationManager) TCameraApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Same desktop-rooted stack as the profile path, with CardListFragment on top and no
        // extras.
        manager.notify(2131099648, buildNotification(push, PendingIntent.getActivities(TCameraApplication.getContext(), 0, buildHomeAndIntent(TCameraApplication.getContext(), TerminalActivity.newLauncher(TCameraApplication.getContext(), CardListFragment.class, null).buildIntent()), PendingIntent.FLAG_CANCEL_CURRENT)));
    }

    /**
     * Puts from_code 3 and the push's group id under value_group_id on the stamp library intent,
     * with the desktop still placed underneath.
     */
    public void notifyStampGroup(PushMessage push) {
        Log.d("Alden", "发送push跳转到贴纸商城具体某一组贴纸");
        NotificationManager manager = (NotificationManager) TCameraApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent stampIntent = new Intent(TCameraApplication.getContext(), StampLibActivity.class);
        stampIntent.putExtra("from_code", 3);
        stampIntent.putExtra("value_group_id", push.groupId);
        manager.notify(2131099648, buildNotification(push, PendingIntent.getActivities(TCameraApplication.getContext(), 0, buildHomeAndIntent(TCameraApplication.getContext(), stampIntent), PendingIntent.FLAG_CANCEL_CURRENT)));
    }

    private void notifyCamera(PushMessage push) {
        Log.d("Alden", "发送push跳转到相机");
        NotificationManager manager = (NotificationManager) TCameraApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent cameraIntent = new Intent(TCameraApplication.getContext(), CameraActivity.class);
        // All camera extras go in one Bundle: from 1, the push's group and child ids as longs, and
        // two flags set true; the keys must match what the camera screen reads.
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putLong("from_push_dys_group_id", push.groupId);
        bundle.putLong("from_push_dys_chird_id", push.childId);
        bundle.putBoolean("need_photo_effect", true);
        bundle.putBoolean("is_single_photo", true);
        cameraIntent.putExtras(bundle);
        manager.notify(2131099648, buildNotification(push, PendingIntent.getActivities(TCameraApplication.getContext(), 0, buildHomeAndIntent(TCameraApplication.getContext(), cameraIntent), PendingIntent.FLAG_CANCEL_CURRENT)));
    }

    private void notifyWebPage(PushMessage push) {
        Log.d("Alden", "发送push跳转到H5");
        NotificationManager manager = (NotificationManager) TCameraApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The web screen gets the push's title and URL with is_back_to_home false, and no desktop
        // activity sits below it because a single PendingIntent.getActivity is used.
        Bundle bundle = new Bundle();
        bundle.putString("title", push.title);
        bundle.putString("url", push.url);
        bundle.putBoolean("is_back_to_home", false);
        Intent webIntent = new Intent(TCameraApplication.getContext(), CommonWebViewActivity.class);
        webIntent.putExtras(bundle);
        manager.notify(2131099648, buildNotification(push, PendingIntent.getActivity(TCameraApplication.getContext(), 0, webIntent, PendingIntent.FLAG_CANCEL_CURRENT)));
    }

    /**
     * Element 0 becomes the bottom of the started stack and element 1 the top;
     * makeRestartActivityTask adds FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so the
     * existing task is cleared and DesktopActivity becomes its root.
     */
    private Intent[] buildHomeAndStampIntents(Context context) {
        Intent[] intentArr = new Intent[2];
        intentArr[0] = Intent.makeRestartActivityTask(new ComponentName(context, DesktopActivity.class));
        intentArr[1] = new Intent(context, StampLibActivity.class);
        return intentArr;
    }

    /**
     * Same two-element stack with a caller-built target on top, so extras placed on targetIntent
     * reach the target screen.
     */
    private Intent[] buildHomeAndIntent(Context context, Intent targetIntent) {
        Intent[] intentArr = new Intent[2];
        intentArr[0] = Intent.makeRestartActivityTask(new ComponentName(context, DesktopActivity.class));
        intentArr[1] = targetIntent;
        return intentArr;
    }

    /**
     * Auto-cancels on tap. DEFAULT_ALL turns on the default sound, vibration and lights. A null
     * pendingIntent is accepted.
     */
    private Notification buildNotification(PushMessage push, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(TCameraApplication.getContext());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.push_icon);
        builder.setContentTitle(push.title);
        builder.setContentText(push.content);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }
}
