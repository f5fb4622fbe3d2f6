package com.meltavex.tcamera.android.auth;

import android.os.Bundle;

/** Hears how a sign-in with an account service goes. */
public interface AuthListener {

    /** Steps of a sign-in request. */
    interface ProgressState {
        int HOST_RESOLVED = 1;
        int CONNECTED = 2;
        int DATA_SENDED = 3;
        int DATA_RECEIVED = 4;
    }

    /** Error codes of a sign-in. */
    interface ErrorCode {
        int NO_ERROR = 0;
        int INVALID_PASSWD = 1;
        int USER_REGISTED = 2;
        int LOGIN_MOBILE_NO_EXIST = 3;
        int DEVICE_ID_DENIED = 4;
        int NETWORK_ERROR = 5;
        int SYSTEM_ERROR = 6;
    }

    /** A failed sign-in: one of the ErrorCode values and the server's message. */
    class RenrenAuthError extends Exception {
        private final int errorCode;

        public RenrenAuthError(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /** A failed request after sign-in. */
    class RenrenError extends Exception {
        public RenrenError(String message) {
            super(message);
        }
    }

    void onComplete(Bundle values);

    void onProgressStateChange(int state);

    void onRenrenAuthError(RenrenAuthError renrenAuthError);

    void onFriendsGetError(RenrenError renrenError);

    void onCancelLogin();

    void onAuthError();
}
