package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK (not served here): init registers the handler for opened
 * notifications, and handleNotificationOpened delivers one, as the service would when the user
 * opens a push.
 */
public class OneSignal {
    private static NotificationOpenedHandler sOpenedHandler;

    /**
     * Handles a notification the user opened.
     */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /**
     * Collects the settings of startInit until init.
     */
    public static class Builder {
        private NotificationOpenedHandler mOpenedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public void init() {
            sOpenedHandler = mOpenedHandler;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Delivers an opened notification carrying the additional data to the registered handler,
     * on the calling thread; does nothing before init.
     */
    public static void handleNotificationOpened(JSONObject additionalData) {
        if (sOpenedHandler == null) return;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        sOpenedHandler.notificationOpened(result);
    }
}
