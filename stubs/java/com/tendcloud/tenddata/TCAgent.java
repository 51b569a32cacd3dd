/*
 * Stand-in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry here
 * serves: only the members the SDK calls. Events are written to the log, nothing is sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

    private static final String TAG = "TCAgent";

    /**
     * Context and appId are ignored and only the channel is logged, while the real TCAgent.init
     * starts the TalkingData SDK for the app that appId names.
     */
    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init channel=" + channelId);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
        Log.d(TAG, "event " + eventId + " " + eventLabel);
    }

    public static void onEvent(Context context, String eventId, String eventLabel, Map<String, Object> map) {
        Log.d(TAG, "event " + eventId + " " + eventLabel + " " + map);
    }
}
