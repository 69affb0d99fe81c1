/*
 * Stand-in for the Testin crash reporting agent: each call writes one log line and reports
 * nothing.
 */
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {
    private static final String TAG = "TestinAgent";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void onStart(Context context) {
        Log.i(TAG, "onStart");
    }

    public static void onStop(Context context) {
        Log.i(TAG, "onStop");
    }
}
