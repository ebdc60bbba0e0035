/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): the SDK's entry point. Set up with the app's chat server
 * (ChatServiceConfig), it signs the user in with an identity token, keeps the account in
 * preferences, and while signed in syncs the user's rooms every sync interval: new comments of
 * other users are posted as PeldavikCommentReceivedEvent (and given to the notification listener),
 * events of subscribed rooms as PeldavikChatRoomEvent, on the EventBus from the main thread, as the
 * SDK delivers them.
 */
package com.peldavik.sdk.chat.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.peldavik.sdk.chat.core.data.local.PeldavikDataStore;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi;
import com.peldavik.sdk.chat.core.data.remote.PeldavikPusherApi;
import com.peldavik.sdk.chat.core.event.PeldavikChatRoomEvent;
import com.peldavik.sdk.chat.core.event.PeldavikCommentReceivedEvent;
import com.peldavik.sdk.chat.core.event.PeldavikUserEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import timber.log.Timber;

public final class PeldavikCore {
    private static final String PREFS = "peldavik_core";

    private static Application apps;
    private static String appId;
    private static String baseUrl;
    private static long syncInterval = 5000;
    private static JSONObject customHeader;
    private static PeldavikAccount account;
    private static final PeldavikCoreChatConfig chatConfig = new PeldavikCoreChatConfig();
    private static final PeldavikDataStore dataStore = new PeldavikDataStore();
    private static ScheduledExecutorService syncExecutor;
    private static ScheduledFuture<?> syncTask;
    private static long lastCommentId;
    private static long lastEventId;

    private PeldavikCore() {
    }

    public static void setupWithCustomServer(Application application, String appId, String baseUrl,
                                             String brokerUrl, String brokerLbUrl) {
        PeldavikCore.apps = application;
        PeldavikCore.appId = appId;
        PeldavikCore.baseUrl = baseUrl;
        PeldavikApi.INSTANCE = new PeldavikApi(baseUrl);
        String saved = prefs().getString("account", null);
        if (saved != null) {
            try {
                account = PeldavikAccount.fromJson(new JSONObject(saved));
                startSync();
            } catch (JSONException e) {
                prefs().edit().remove("account").apply();
            }
        }
    }

    private static SharedPreferences prefs() {
        return apps.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Application getApps() {
        if (apps == null) {
            throw new IllegalStateException("Peldavik is not set up");
        }
        return apps;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static synchronized void setSyncInterval(long interval) {
        syncInterval = interval;
        if (syncTask != null) {
            stopSync();
            startSync();
        }
    }

    public static PeldavikCoreChatConfig getChatConfig() {
        return chatConfig;
    }

    public static PeldavikDataStore getDataStore() {
        return dataStore;
    }

    public static void setCustomHeader(JSONObject header) {
        customHeader = header;
    }

    public static JSONObject getCustomHeader() {
        return customHeader;
    }

    public static boolean hasSetupUser() {
        return account != null;
    }

    public static PeldavikAccount getPeldavikAccount() {
        return account;
    }

    /** Signs in with an identity token made for a nonce from PeldavikApi.getJWTNonce(). */
    public static Observable<PeldavikAccount> setUserWithIdentityToken(String identityToken) {
        return PeldavikApi.getInstance().login(identityToken).doOnNext(loggedIn -> {
            try {
                prefs().edit().putString("account", new JSONObject()
                        .put("email", loggedIn.getEmail()).put("username", loggedIn.getUsername())
                        .put("avatar_url", loggedIn.getAvatar()).put("token", loggedIn.getToken())
                        .toString()).apply();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            account = loggedIn;
            startSync();
            EventBus.getDefault().post(PeldavikUserEvent.LOGIN);
        });
    }

    public static void clearUser() {
        boolean wasSignedIn = account != null;
        stopSync();
        account = null;
        lastCommentId = 0;
        lastEventId = 0;
        dataStore.clear();
        if (apps != null) {
            prefs().edit().clear().apply();
        }
        if (wasSignedIn) {
            EventBus.getDefault().post(PeldavikUserEvent.LOGOUT);
        }
    }

    public static void registerDeviceToken(String token) {
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                PeldavikApi.getInstance().registerDeviceToken(token);
            } catch (Exception e) {
                Timber.e(e, "registerDeviceToken failed");
            }
        });
    }

    private static synchronized void startSync() {
        if (syncTask != null) {
            return;
        }
        if (syncExecutor == null) {
            syncExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        syncTask = syncExecutor.scheduleWithFixedDelay(PeldavikCore::syncQuietly, 0, syncInterval,
                TimeUnit.MILLISECONDS);
    }

    private static synchronized void stopSync() {
        if (syncTask != null) {
            syncTask.cancel(false);
            syncTask = null;
        }
    }

    private static void syncQuietly() {
        try {
            sync();
        } catch (Exception e) {
            Timber.e(e, "chat sync failed");
        }
    }

    /** One sync round: new comments of the user's rooms and events of the subscribed rooms. */
    public static synchronized void sync() throws Exception {
        if (!hasSetupUser()) {
            return;
        }
        JSONObject results = PeldavikApi.getInstance().sync(lastCommentId, lastEventId);
        if (results == null) {
            return;
        }
        JSONArray comments = results.optJSONArray("comments");
        if (comments != null) {
            for (int i = 0; i < comments.length(); i++) {
                handleIncomingComment(comments.getJSONObject(i));
            }
        }
        JSONArray events = results.optJSONArray("events");
        if (events != null) {
            for (int i = 0; i < events.length(); i++) {
                handleRoomEvent(events.getJSONObject(i));
            }
        }
    }

    /** A comment from the server (sync or push): stored, and announced when another user wrote it. */
    public static void handleIncomingComment(JSONObject json) {
        PeldavikComment comment = PeldavikComment.fromJson(json, account != null ? account.getEmail() : null);
        lastCommentId = Math.max(lastCommentId, comment.getId());
        if (comment.isMyComment()) {
            dataStore.addOrUpdate(comment);
            return;
        }
        boolean isNew = !dataStore.isContains(comment);
        onMain(() -> EventBus.getDefault().post(new PeldavikCommentReceivedEvent(comment)));
        PeldavikCoreChatConfig.NotificationListener listener = chatConfig.getNotificationListener();
        if (isNew && listener != null) {
            listener.onHandlePushNotification(apps, comment);
        } else {
            dataStore.addOrUpdate(comment);
        }
        PeldavikApi api = PeldavikApi.INSTANCE;
        if (isNew && api != null) {
            try {
                api.updateCommentStatus(comment.getRoomId(), 0, comment.getId());
            } catch (Exception e) {
                Timber.e(e, "delivered status not sent");
            }
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void handleRoomEvent(JSONObject json) {
        lastEventId = Math.max(lastEventId, json.optLong("id"));
        long roomId = json.optLong("room_id");
        String email = json.optString("email");
        if (account != null && email.equals(account.getEmail())) {
            return;
        }
        String type = json.optString("type");
        JSONObject payload = json.optJSONObject("payload");
        PeldavikChatRoomEvent event = new PeldavikChatRoomEvent().setRoomId(roomId).setUser(email);
        PeldavikPusherApi pusher = PeldavikPusherApi.getInstance();
        switch (type) {
            case "custom":
                if (!pusher.isSubscribedCustomEvent(roomId)) return;
                event.setEvent(PeldavikChatRoomEvent.Event.CUSTOM).setEventData(payload);
                break;
            case "typing":
                if (!pusher.isSubscribedChatRoom(roomId)) return;
                event.setEvent(PeldavikChatRoomEvent.Event.TYPING)
                        .setTyping(payload != null && payload.optBoolean("typing"));
                break;
            case "read":
            case "delivered":
                if (!pusher.isSubscribedChatRoom(roomId)) return;
                event.setEvent("read".equals(type) ? PeldavikChatRoomEvent.Event.READ : PeldavikChatRoomEvent.Event.DELIVERED)
                        .setCommentId(json.optLong("comment_id"));
                break;
            default:
                return;
        }
        onMain(() -> EventBus.getDefault().post(event));
    }
}
