package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK (not served here): a notification's content.
 */
public class OSNotificationPayload {
    /** The custom key/value data sent with the push, e.g. {"videoId": "..."}. */
    public JSONObject additionalData;
}
