/*
 * Says whether a posted request reached the server or failed.
 */
package com.meltavex.tcamera.net;

public enum ResultCode {
    POST_SUCCESS,
    POST_FAILED
}
