/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): recognises the chat server's FCM pushes (their data
 * carries "peldavik_sdk") and hands the comment in them to the SDK.
 */
package com.peldavik.sdk.chat.core.util;

import com.google.firebase.messaging.RemoteMessage;
import com.peldavik.sdk.chat.core.PeldavikCore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class PeldavikFirebaseMessagingUtil {
    private PeldavikFirebaseMessagingUtil() {
    }

    /** True when the push is the chat server's; its comment then goes to the SDK. */
    public static boolean handleMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (!data.containsKey("peldavik_sdk")) {
            return false;
        }
        String payload = data.get("payload");
        if (payload != null && PeldavikCore.hasSetupUser()) {
            try {
                PeldavikCore.handleIncomingComment(new JSONObject(payload));
            } catch (JSONException ignored) {
                // A malformed payload is still the chat server's push; nothing to show.
            }
        }
        return true;
    }
}
