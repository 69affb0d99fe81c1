/*
 * Stand-in for the TalkingData analytics SDK (not served by any registry here): each call writes
 * one log line under the tag "TalkingData" and sends nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    static final String TAG = "TalkingData";

    static void record(String call, Object... args) {
        StringBuilder line = new StringBuilder(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.i(TAG, line.toString());
    }

    public static void onResume(Context context) {
        record("TCAgent.onResume");
    }

    public static void onPause(Context context) {
        record("TCAgent.onPause");
    }

    public static void onEvent(Context context, String eventId) {
        record("TCAgent.onEvent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("TCAgent.onEvent", eventId, label);
    }
}
