/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): small values the SDK keeps in preferences: the room the
 * user has open (and whether its messages are synced) and the last image path.
 */
package com.peldavik.sdk.chat.core.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

import com.peldavik.sdk.chat.core.PeldavikCore;

public class PeldavikCacheManager {
    private static PeldavikCacheManager instance;

    public static synchronized PeldavikCacheManager getInstance() {
        if (instance == null) {
            instance = new PeldavikCacheManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PeldavikCore.getApps().getSharedPreferences("peldavik_cache", Context.MODE_PRIVATE);
    }

    public void setLastChatActivity(boolean active, long roomId) {
        prefs().edit().putBoolean("last_chat_activity", active).putLong("last_chat_room", roomId).apply();
    }

    public Pair<Boolean, Long> getLastChatActivity() {
        SharedPreferences prefs = prefs();
        Long roomId = prefs.contains("last_chat_room") ? prefs.getLong("last_chat_room", 0) : null;
        return new Pair<>(prefs.getBoolean("last_chat_activity", false), roomId);
    }

    public void cacheLastImagePath(String path) {
        prefs().edit().putString("last_image_path", path).apply();
    }

    public String getLastImagePath() {
        return prefs().getString("last_image_path", null);
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
