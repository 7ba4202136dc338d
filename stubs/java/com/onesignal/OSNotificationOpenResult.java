package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK (not served here): what the user opened.
 */
public class OSNotificationOpenResult {
    public OSNotification notification;
}
