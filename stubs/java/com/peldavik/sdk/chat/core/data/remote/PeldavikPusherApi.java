/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): the SDK's realtime channel. The real SDK uses MQTT; this one
 * publishes through the chat server's REST API and receives by the SDK's periodic sync
 * (PeldavikCore.setSyncInterval), which delivers the events of the rooms subscribed here.
 */
package com.peldavik.sdk.chat.core.data.remote;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class PeldavikPusherApi {
    public static final PeldavikPusherApi INSTANCE = new PeldavikPusherApi();

    private final Set<Long> chatRooms = ConcurrentHashMap.newKeySet();
    private final Set<Long> customEventRooms = ConcurrentHashMap.newKeySet();
    private final Set<String> presenceUsers = ConcurrentHashMap.newKeySet();
    private final ExecutorService publisher = Executors.newSingleThreadExecutor();

    public static PeldavikPusherApi getInstance() {
        return INSTANCE;
    }

    public void subscribeChatRoom(PeldavikChatRoom room) {
        chatRooms.add(room.getId());
    }

    public void unsubsribeChatRoom(PeldavikChatRoom room) {
        chatRooms.remove(room.getId());
    }

    public boolean isSubscribedChatRoom(long roomId) {
        return chatRooms.contains(roomId);
    }

    public void subsribeCustomEvent(long roomId) {
        customEventRooms.add(roomId);
    }

    public void unsubsribeCustomEvent(long roomId) {
        customEventRooms.remove(roomId);
    }

    public boolean isSubscribedCustomEvent(long roomId) {
        return customEventRooms.contains(roomId);
    }

    public void subscribeUserOnlinePresence(String userId) {
        presenceUsers.add(userId);
    }

    public void unsubscribeUserOnlinePresence(String userId) {
        presenceUsers.remove(userId);
    }

    public void publishCustomEvent(long roomId, JSONObject data) {
        publish(roomId, "custom", data);
    }

    public void publishTyping(long roomId, boolean typing) {
        try {
            publish(roomId, "typing", new JSONObject().put("typing", typing));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Marks the room read up to the comment, for the other participants to see. */
    public static void markAsRead(long roomId, long commentId) {
        INSTANCE.publisher.execute(() -> {
            try {
                PeldavikApi.getInstance().updateCommentStatus(roomId, commentId, commentId);
            } catch (Exception e) {
                Timber.e(e, "markAsRead failed");
            }
        });
    }

    private void publish(long roomId, String type, JSONObject payload) {
        publisher.execute(() -> {
            try {
                PeldavikApi.getInstance().publishEvent(roomId, type, payload);
            } catch (Exception e) {
                Timber.e(e, "publish %s failed", type);
            }
        });
    }
}
