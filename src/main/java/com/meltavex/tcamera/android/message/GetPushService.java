/*
 * Started service that fetches one pushed message per start command and turns it into an action
 * for ActionDispatcher. onStartCommand spawns a thread that calls BackgroundTasks.load. The
 * response handler checks the reply and parses its "content" JSON into an ActionInfo. It
 * dispatches that only when its version differs from the one stored in SettingPreferences, then
 * records the new version. Each path through the handler ends in stopSelf(), and the other
 * lifecycle overrides only log and defer to the superclass.
 */
package com.meltavex.tcamera.android.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.meltavex.tcamera.net.BackgroundTasks;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ResponseHandler;
import com.meltavex.tcamera.android.settings.SettingPreferences;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.base.json.MessageParser;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class GetPushService extends Service{
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
    public void onCreate() {
        Log.d("debugtag oncreate" ,"GetPushServiceQidong");
        super.onCreate();
    }
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        Log.d("debugtag","dump");
        super.dump(fd, writer, args);
    }

    @Override
    public void onDestroy() {
        Log.d("debugtag","GetPushService  onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d("debugtag","GetPushService  onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("debugtag","onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("debugtag","GetPushService  onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Log.d("debugtag","GetPushService  onStartCommand");
        // The load runs on a fresh thread so onStartCommand, which Android calls on the main
        // thread, returns without waiting for the network.
        new Thread(new Runnable(){
            @Override
            public void run() {
                BackgroundTasks.load(new ResponseHandler() {
                    @Override
                    public void onResponse(Request request, Message msg) {
                        // Non-object and invalid responses stop the service as well.
                        if (!(msg instanceof MessageObject)) {
                            stopSelf();
                            return;
                        }
                        MessageObject resp = (MessageObject) msg;
                        if (!Logger.checkResult(request, resp, false)) {
                            stopSelf();
                            return;
                        }
                        String content = resp.getString("content");
                        // The "content" field holds a second JSON document, which is parsed and
                        // treated as an object.
                        MessageObject contentMessage= (MessageObject) MessageParser.parse(content);

                        // Missing fields default to 0: a missing type falls to NO_ACTION below,
                        // and a missing version blocks dispatch. For example content
                        // {"type":2,"version":5} gives ACTION_SHOP with version 5.
                        int type = (int) contentMessage.getLong("type",0L);
                        int versionCode = (int) contentMessage.getLong("version",0L);
                        String url = contentMessage.getString("url");
                        String text = contentMessage.getString("text");
                        ActionInfo info = new ActionInfo();
                        if (type == 1) {
                            info.type = ActionType.ACTION_TO_H5;
                        } else if (type == 2) {
                            info.type = ActionType.ACTION_SHOP;
                        } else {
                            info.type = ActionType.NO_ACTION;
                        }
                        info.version = versionCode;
                        // An absent url or text leaves the ActionInfo fields as constructed; text
                        // fills both text and displayText.
                        if (url != null) {
                            info.url = url;
                        }
                        if (text != null) {
                            info.text = text;
                            info.displayText = text;
                        }
                        // Dispatches at most once per version change: with 4 stored and 5
                        // received, the action is dispatched and 5 is stored, so a repeat of 5 is
                        // skipped. Any differing value counts, lower ones included.
                        if (versionCode != 0 &&
                                versionCode != SettingPreferences.getInstance().getLastVersion()) {
                            ActionDispatcher.getInstance().dispatch(info);
                            SettingPreferences.getInstance().setLastVersion(versionCode);
                        }
                        stopSelf();
                    }
                });
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }
}
