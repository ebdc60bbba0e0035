/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): EventBus event in a subscribed room: a user typing, a
 * comment read or delivered, or a custom event (eventData).
 */
package com.peldavik.sdk.chat.core.event;

import org.json.JSONObject;

public class PeldavikChatRoomEvent {
    public enum Event {
        TYPING, READ, DELIVERED, CUSTOM
    }

    private long roomId;
    private long commentId;
    private boolean typing;
    private String user;
    private Event event;
    private JSONObject eventData;

    public long getRoomId() { return roomId; }
    public PeldavikChatRoomEvent setRoomId(long roomId) { this.roomId = roomId; return this; }
    public long getCommentId() { return commentId; }
    public PeldavikChatRoomEvent setCommentId(long commentId) { this.commentId = commentId; return this; }
    public boolean isTyping() { return typing; }
    public PeldavikChatRoomEvent setTyping(boolean typing) { this.typing = typing; return this; }
    public String getUser() { return user; }
    public PeldavikChatRoomEvent setUser(String user) { this.user = user; return this; }
    public Event getEvent() { return event; }
    public PeldavikChatRoomEvent setEvent(Event event) { this.event = event; return this; }
    public JSONObject getEventData() { return eventData; }
    public PeldavikChatRoomEvent setEventData(JSONObject eventData) { this.eventData = eventData; return this; }

    @Override
    public String toString() {
        return "PeldavikChatRoomEvent{roomId=" + roomId + ", event=" + event + ", user='" + user + "'}";
    }
}
