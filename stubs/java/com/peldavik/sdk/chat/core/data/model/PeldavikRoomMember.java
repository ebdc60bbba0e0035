/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): a participant of a chat room and how far it has received and read.
 */
package com.peldavik.sdk.chat.core.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PeldavikRoomMember {
    private String email;
    private String username;
    private String avatar;
    private long lastDeliveredCommentId;
    private long lastReadCommentId;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public long getLastDeliveredCommentId() { return lastDeliveredCommentId; }
    public void setLastDeliveredCommentId(long id) { this.lastDeliveredCommentId = id; }
    public long getLastReadCommentId() { return lastReadCommentId; }
    public void setLastReadCommentId(long id) { this.lastReadCommentId = id; }

    public static PeldavikRoomMember fromJson(JSONObject json) {
        PeldavikRoomMember member = new PeldavikRoomMember();
        member.email = json.optString("email");
        member.username = json.optString("username");
        member.avatar = json.optString("avatar_url", null);
        member.lastDeliveredCommentId = json.optLong("last_comment_received_id");
        member.lastReadCommentId = json.optLong("last_comment_read_id");
        return member;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("email", email).put("username", username).put("avatar_url", avatar)
                    .put("last_comment_received_id", lastDeliveredCommentId)
                    .put("last_comment_read_id", lastReadCommentId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
