package com.meltavex.tcamera.android.message;

/** What a push opens when tapped. */
public enum ActionType {
    NO_ACTION,
    ACTION_SHOP,
    ACTION_LOCAL,
    ACTION_PROFILE,
    ACTION_CARD_LIST,
    ACTION_SHOP_WHIR_STAMPS,
    ACTION_TO_H5,
    ACTION_TO_CAMERA_WHIT_STAMP
}
