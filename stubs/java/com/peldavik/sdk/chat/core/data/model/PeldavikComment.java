/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): a chat comment (message). rawType is the wire type
 * ("text", "reply", "file_attachment", "custom", "system_event"); extraPayload its JSON payload;
 * state -1 failed, 0 pending, 1 sending, 2 sent, 3 delivered, 4 read.
 */
package com.peldavik.sdk.chat.core.data.model;

import com.peldavik.sdk.chat.core.PeldavikCore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.UUID;

public class PeldavikComment {
    public static final int STATE_FAILED = -1;
    public static final int STATE_PENDING = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_ON_PELDAVIK = 2;
    public static final int STATE_DELIVERED = 3;
    public static final int STATE_READ = 4;

    public enum Type {
        TEXT, REPLY, FILE, CUSTOM, SYSTEM_EVENT
    }

    private long id = -1;
    private String uniqueId;
    private long roomId;
    private long commentBeforeId;
    private String message = "";
    private String rawType = "text";
    private String extraPayload = "{}";
    private JSONObject extras;
    private JSONObject userExtras;
    private String sender;
    private String senderEmail;
    private String senderAvatar;
    private Date time = new Date();
    private int state = STATE_PENDING;
    private PeldavikComment replyTo;
    private boolean isDeleted;
    private boolean isDownloading;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public long getRoomId() { return roomId; }
    public void setRoomId(long roomId) { this.roomId = roomId; }
    public long getCommentBeforeId() { return commentBeforeId; }
    public void setCommentBeforeId(long commentBeforeId) { this.commentBeforeId = commentBeforeId; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getRawType() { return rawType; }
    public void setRawType(String rawType) { this.rawType = rawType; }
    public String getExtraPayload() { return extraPayload; }
    public void setExtraPayload(String extraPayload) { this.extraPayload = extraPayload; }
    public JSONObject getExtras() { return extras; }
    public void setExtras(JSONObject extras) { this.extras = extras; }
    public JSONObject getUserExtras() { return userExtras; }
    public void setUserExtras(JSONObject userExtras) { this.userExtras = userExtras; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public String getSenderEmail() { return senderEmail; }
    public void setSenderEmail(String senderEmail) { this.senderEmail = senderEmail; }
    public String getSenderAvatar() { return senderAvatar; }
    public void setSenderAvatar(String senderAvatar) { this.senderAvatar = senderAvatar; }
    public Date getTime() { return time; }
    public void setTime(Date time) { this.time = time; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public PeldavikComment getReplyTo() { return replyTo; }
    public void setReplyTo(PeldavikComment replyTo) { this.replyTo = replyTo; }
    public boolean isDeleted() { return isDeleted; }
    public void setDeleted(boolean deleted) { isDeleted = deleted; }
    public boolean isDownloading() { return isDownloading; }
    public void setDownloading(boolean downloading) { isDownloading = downloading; }

    public Type getType() {
        if ("reply".equals(rawType)) return Type.REPLY;
        if ("file_attachment".equals(rawType)) return Type.FILE;
        if ("custom".equals(rawType)) return Type.CUSTOM;
        if ("system_event".equals(rawType)) return Type.SYSTEM_EVENT;
        return Type.TEXT;
    }

    public boolean isMyComment() {
        PeldavikAccount account = PeldavikCore.hasSetupUser() ? PeldavikCore.getPeldavikAccount() : null;
        return account != null && account.getEmail() != null && account.getEmail().equals(senderEmail);
    }

    private JSONObject payload() {
        try {
            return new JSONObject(extraPayload == null ? "{}" : extraPayload);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getCaption() {
        return payload().optString("caption", "");
    }

    public String getAttachmentName() {
        return payload().optString("file_name", "");
    }

    private static PeldavikComment generate(long roomId, String message, String rawType, JSONObject payload) {
        PeldavikComment comment = new PeldavikComment();
        comment.uniqueId = "android_" + UUID.randomUUID();
        comment.roomId = roomId;
        comment.message = message;
        comment.rawType = rawType;
        comment.extraPayload = payload.toString();
        comment.time = new Date();
        comment.state = STATE_SENDING;
        if (PeldavikCore.hasSetupUser()) {
            PeldavikAccount account = PeldavikCore.getPeldavikAccount();
            comment.senderEmail = account.getEmail();
            comment.sender = account.getUsername();
            comment.senderAvatar = account.getAvatar();
        }
        return comment;
    }

    public static PeldavikComment generateMessage(long roomId, String message) {
        return generate(roomId, message, "text", new JSONObject());
    }

    public static PeldavikComment generateReplyMessage(long roomId, String message, PeldavikComment replyTo) {
        try {
            JSONObject payload = new JSONObject()
                    .put("text", message)
                    .put("replied_comment_id", replyTo.id)
                    .put("replied_comment_message", replyTo.message)
                    .put("replied_comment_sender_email", replyTo.senderEmail)
                    .put("replied_comment_sender_username", replyTo.sender)
                    .put("replied_comment_type", replyTo.rawType)
                    .put("replied_comment_payload", replyTo.payload());
            PeldavikComment comment = generate(roomId, message, "reply", payload);
            comment.replyTo = replyTo;
            return comment;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PeldavikComment generateCustomMessage(long roomId, String text, String type, JSONObject content) {
        try {
            return generate(roomId, text, "custom", new JSONObject().put("type", type).put("content", content));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PeldavikComment generateFileAttachmentMessage(long roomId, String fileUrl, String caption, String name) {
        try {
            JSONObject payload = new JSONObject().put("url", fileUrl).put("caption", caption).put("file_name", name);
            return generate(roomId, "[file] " + fileUrl + " [/file]", "file_attachment", payload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject()
                    .put("id", id)
                    .put("unique_temp_id", uniqueId)
                    .put("room_id", roomId)
                    .put("comment_before_id", commentBeforeId)
                    .put("message", message)
                    .put("type", rawType)
                    .put("payload", payload())
                    .put("email", senderEmail)
                    .put("username", sender)
                    .put("user_avatar_url", senderAvatar)
                    .put("timestamp", time != null ? time.getTime() : 0);
            if (extras != null) json.put("extras", extras);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PeldavikComment fromJson(JSONObject json, String myEmail) {
        PeldavikComment comment = new PeldavikComment();
        comment.id = json.optLong("id", -1);
        comment.uniqueId = json.optString("unique_temp_id");
        comment.roomId = json.optLong("room_id");
        comment.commentBeforeId = json.optLong("comment_before_id");
        comment.message = json.optString("message");
        comment.rawType = json.optString("type", "text");
        JSONObject payload = json.optJSONObject("payload");
        comment.extraPayload = payload != null ? payload.toString() : "{}";
        comment.extras = json.optJSONObject("extras");
        comment.userExtras = json.optJSONObject("user_extras");
        comment.senderEmail = json.optString("email");
        comment.sender = json.optString("username");
        comment.senderAvatar = json.optString("user_avatar_url", null);
        comment.time = new Date(json.optLong("timestamp"));
        comment.isDeleted = json.optBoolean("is_deleted");
        comment.state = json.optInt("status", STATE_ON_PELDAVIK);
        if ("reply".equals(comment.rawType) && payload != null) {
            PeldavikComment replied = new PeldavikComment();
            replied.id = payload.optLong("replied_comment_id");
            replied.roomId = comment.roomId;
            replied.message = payload.optString("replied_comment_message");
            replied.senderEmail = payload.optString("replied_comment_sender_email");
            replied.sender = payload.optString("replied_comment_sender_username");
            replied.rawType = payload.optString("replied_comment_type", "text");
            JSONObject repliedPayload = payload.optJSONObject("replied_comment_payload");
            replied.extraPayload = repliedPayload != null ? repliedPayload.toString() : "{}";
            comment.replyTo = replied;
        }
        return comment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PeldavikComment)) return false;
        PeldavikComment other = (PeldavikComment) o;
        return uniqueId != null && uniqueId.equals(other.uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId != null ? uniqueId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "PeldavikComment{id=" + id + ", uniqueId='" + uniqueId + "', roomId=" + roomId
                + ", message='" + message + "', rawType='" + rawType + "', state=" + state + '}';
    }
}
