/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): a chat room: its options (the app's consultation data), participants, last comment and unread count.
 */
package com.peldavik.sdk.chat.core.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PeldavikChatRoom {
    private long id;
    private String name;
    private String avatarUrl;
    private JSONObject options;
    private List<PeldavikRoomMember> member = new ArrayList<>();
    private PeldavikComment lastComment;
    private int unreadCount;
    private boolean isChannel;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public JSONObject getOptions() { return options; }
    public void setOptions(JSONObject options) { this.options = options; }
    public List<PeldavikRoomMember> getMember() { return member; }
    public void setMember(List<PeldavikRoomMember> member) { this.member = member; }
    public PeldavikComment getLastComment() { return lastComment; }
    public void setLastComment(PeldavikComment lastComment) { this.lastComment = lastComment; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public boolean isChannel() { return isChannel; }
    public void setChannel(boolean channel) { isChannel = channel; }

    public static PeldavikChatRoom fromJson(JSONObject json, String myEmail) {
        PeldavikChatRoom room = new PeldavikChatRoom();
        room.id = json.optLong("id");
        room.name = json.optString("room_name");
        room.avatarUrl = json.optString("avatar_url", null);
        room.options = json.optJSONObject("options");
        room.unreadCount = json.optInt("unread_count");
        room.isChannel = json.optBoolean("is_public_channel");
        JSONArray participants = json.optJSONArray("participants");
        if (participants != null) {
            for (int i = 0; i < participants.length(); i++) {
                room.member.add(PeldavikRoomMember.fromJson(participants.optJSONObject(i)));
            }
        }
        JSONObject last = json.optJSONObject("last_comment");
        if (last != null) {
            room.lastComment = PeldavikComment.fromJson(last, myEmail);
        }
        return room;
    }

    @Override
    public String toString() {
        return "PeldavikChatRoom{id=" + id + ", name='" + name + "', unreadCount=" + unreadCount + '}';
    }
}
