package com.meltavex.tcamera.net;

import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;

/**
 * One call of the server's API: its method name, its parameters and who hears the reply. Run it
 * through {@link BackgroundTasks}; the reply reaches the handler on the background thread.
 */
public class Request implements Runnable {
    final String api;
    final MessageObject params;
    final ResponseHandler handler;

    public Request(String api, MessageObject params, ResponseHandler handler) {
        this.api = api;
        this.params = params;
        this.handler = handler;
    }

    public String getApi() {
        return api;
    }

    @Override
    public void run() {
        Message reply = ServerApi.post(this);
        if (handler != null) {
            handler.onResponse(this, reply);
        }
    }
}
