/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): the SDK's chat settings.
 */
package com.peldavik.sdk.chat.core;

import android.content.Context;

import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

public class PeldavikCoreChatConfig {
    /** Told of each comment from another user that arrives while the app runs. */
    public interface NotificationListener {
        void onHandlePushNotification(Context context, PeldavikComment comment);
    }

    private boolean enableFcmPushNotification;
    private boolean debugMode;
    private NotificationListener notificationListener;

    public PeldavikCoreChatConfig setEnableFcmPushNotification(boolean enable) {
        this.enableFcmPushNotification = enable;
        return this;
    }

    public boolean isEnableFcmPushNotification() {
        return enableFcmPushNotification;
    }

    public PeldavikCoreChatConfig enableDebugMode(boolean enable) {
        this.debugMode = enable;
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public PeldavikCoreChatConfig setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
        return this;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }
}
