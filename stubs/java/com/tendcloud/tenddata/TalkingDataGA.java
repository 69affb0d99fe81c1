/*
 * Stand-in for the TalkingData game analytics SDK: each call writes one log line, see TCAgent.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {
    public static boolean DEBUG = true;

    public static void onResume(Context context) {
        TCAgent.record("TalkingDataGA.onResume");
    }

    public static void onPause(Context context) {
        TCAgent.record("TalkingDataGA.onPause");
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        TCAgent.record("TalkingDataGA.onEvent", eventId, new TreeMap<String, Object>(eventData));
    }
}
