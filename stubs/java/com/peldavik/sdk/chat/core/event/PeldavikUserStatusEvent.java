/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): EventBus event, a watched user went on or offline.
 */
package com.peldavik.sdk.chat.core.event;

import java.util.Date;

public class PeldavikUserStatusEvent {
    private final String user;
    private final boolean online;
    private final Date lastActive;

    public PeldavikUserStatusEvent(String user, boolean online, Date lastActive) {
        this.user = user;
        this.online = online;
        this.lastActive = lastActive;
    }

    public String getUser() { return user; }
    public boolean isOnline() { return online; }
    public Date getLastActive() { return lastActive; }

    @Override
    public String toString() {
        return "PeldavikUserStatusEvent{user='" + user + "', online=" + online + '}';
    }
}
