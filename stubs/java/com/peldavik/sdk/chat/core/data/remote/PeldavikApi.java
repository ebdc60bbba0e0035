/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): the SDK's REST client of the chat server at the base URL
 * the app sets up (in runs and tests the backend stand-in, stubs.backend.ChatBackend). Requests
 * carry the app id, the user's token and the app's custom headers.
 */
package com.peldavik.sdk.chat.core.data.remote;

import androidx.core.util.Pair;

import com.peldavik.sdk.chat.core.PeldavikCore;
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount;
import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;
import com.peldavik.sdk.chat.core.data.model.PeldavikNonce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

public class PeldavikApi {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    /** Set once the SDK is set up with its server. */
    public static PeldavikApi INSTANCE;

    private final OkHttpClient client = new OkHttpClient();
    private final String baseUrl;

    public PeldavikApi(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static PeldavikApi getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Peldavik is not set up");
        }
        return INSTANCE;
    }

    private HttpUrl.Builder url(String path) {
        return HttpUrl.get(baseUrl + "chat-sdk/" + path).newBuilder();
    }

    private JSONObject call(Request.Builder builder) throws IOException {
        builder.header("X-Peldavik-App-Id", String.valueOf(PeldavikCore.getAppId()));
        if (PeldavikCore.hasSetupUser()) {
            builder.header("X-Peldavik-Token", PeldavikCore.getPeldavikAccount().getToken());
        }
        JSONObject headers = PeldavikCore.getCustomHeader();
        if (headers != null) {
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.header(key, headers.optString(key));
            }
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("chat server answered " + response.code() + ": " + body);
            }
            try {
                return body.isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (JSONException e) {
                throw new IOException("bad chat server answer", e);
            }
        }
    }

    private JSONObject get(HttpUrl url) throws IOException {
        return call(new Request.Builder().url(url).get());
    }

    private JSONObject post(HttpUrl url, JSONObject body) throws IOException {
        return call(new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)));
    }

    private static String myEmail() {
        return PeldavikCore.hasSetupUser() ? PeldavikCore.getPeldavikAccount().getEmail() : null;
    }

    private static List<PeldavikComment> comments(JSONArray array) {
        List<PeldavikComment> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(PeldavikComment.fromJson(array.optJSONObject(i), myEmail()));
            }
        }
        return list;
    }

    public Observable<PeldavikNonce> getJWTNonce() {
        return Observable.fromCallable(() -> {
            JSONObject results = post(url("auth/nonce").build(), new JSONObject()).getJSONObject("results");
            return new PeldavikNonce(results.getString("nonce"));
        });
    }

    public Observable<PeldavikAccount> login(String identityToken) {
        return Observable.fromCallable(() -> {
            JSONObject body = new JSONObject().put("identity_token", identityToken);
            JSONObject user = post(url("auth/verify_identity_token").build(), body)
                    .getJSONObject("results").getJSONObject("user");
            return PeldavikAccount.fromJson(user);
        });
    }

    public void registerDeviceToken(String token) throws IOException {
        try {
            post(url("device_token").build(), new JSONObject().put("device_token", token));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public Observable<PeldavikChatRoom> getChatRoom(long roomId) {
        return Observable.fromCallable(() -> PeldavikChatRoom.fromJson(
                get(url("rooms/" + roomId).build()).getJSONObject("results").getJSONObject("room"), myEmail()));
    }

    public Observable<List<PeldavikChatRoom>> getChatRooms(List<Long> roomIds) {
        return Observable.fromCallable(() -> {
            StringBuilder ids = new StringBuilder();
            for (Long id : roomIds) {
                if (ids.length() > 0) ids.append(',');
                ids.append(id);
            }
            JSONArray array = get(url("rooms").addQueryParameter("ids", ids.toString()).build())
                    .getJSONObject("results").getJSONArray("rooms");
            List<PeldavikChatRoom> rooms = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                rooms.add(PeldavikChatRoom.fromJson(array.getJSONObject(i), myEmail()));
            }
            return rooms;
        });
    }

    /** The room and its latest comments (oldest first). */
    public Observable<Pair<PeldavikChatRoom, List<PeldavikComment>>> getChatRoomWithMessages(long roomId, int limit) {
        return Observable.fromCallable(() -> {
            JSONObject results = get(url("rooms/" + roomId).addQueryParameter("limit", String.valueOf(limit)).build())
                    .getJSONObject("results");
            return new Pair<>(PeldavikChatRoom.fromJson(results.getJSONObject("room"), myEmail()),
                    comments(results.optJSONArray("comments")));
        });
    }

    /** Up to limit comments of the room older than beforeId (0: the latest), oldest first. */
    public Observable<List<PeldavikComment>> getCommentsBefore(long roomId, long beforeId, int limit) {
        return Observable.fromCallable(() -> comments(get(url("rooms/" + roomId + "/comments")
                .addQueryParameter("before_id", String.valueOf(beforeId))
                .addQueryParameter("limit", String.valueOf(limit)).build())
                .getJSONObject("results").optJSONArray("comments")));
    }

    /** The comments of the room newer than afterId, oldest first. */
    public Observable<List<PeldavikComment>> getCommentsAfter(long roomId, long afterId) {
        return Observable.fromCallable(() -> comments(get(url("rooms/" + roomId + "/comments")
                .addQueryParameter("after_id", String.valueOf(afterId)).build())
                .getJSONObject("results").optJSONArray("comments")));
    }

    public Observable<PeldavikComment> postComment(PeldavikComment comment) {
        return Observable.fromCallable(() -> {
            uploadAttachment(comment);
            JSONObject saved = post(url("rooms/" + comment.getRoomId() + "/comments").build(), comment.toJson())
                    .getJSONObject("results").getJSONObject("comment");
            return PeldavikComment.fromJson(saved, myEmail());
        });
    }

    /**
     * As the SDK does, a file comment whose url names a local file first uploads the file to the
     * chat server and then carries the uploaded url.
     */
    private void uploadAttachment(PeldavikComment comment) throws IOException, JSONException {
        if (!"file_attachment".equals(comment.getRawType())) {
            return;
        }
        JSONObject payload = new JSONObject(comment.getExtraPayload());
        File file = new File(payload.optString("url"));
        if (!file.isFile()) {
            return;
        }
        HttpUrl upload = url("upload").addQueryParameter("name", file.getName()).build();
        String uploaded = call(new Request.Builder().url(upload).post(RequestBody.create(file, OCTET_STREAM)))
                .getJSONObject("results").getJSONObject("file").getString("url");
        comment.setExtraPayload(payload.put("url", uploaded).toString());
        comment.setMessage("[file] " + uploaded + " [/file]");
    }

    public void updateCommentStatus(long roomId, long lastReadId, long lastReceivedId) throws IOException {
        try {
            post(url("rooms/" + roomId + "/read").build(), new JSONObject()
                    .put("last_comment_read_id", lastReadId).put("last_comment_received_id", lastReceivedId));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public void publishEvent(long roomId, String type, JSONObject payload) throws IOException {
        try {
            post(url("rooms/" + roomId + "/events").build(), new JSONObject().put("type", type).put("payload", payload));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** New comments and room events since the given ids: {"comments": [...], "events": [...]}. */
    public JSONObject sync(long lastCommentId, long lastEventId) throws IOException {
        return get(url("sync").addQueryParameter("last_comment_id", String.valueOf(lastCommentId))
                .addQueryParameter("last_event_id", String.valueOf(lastEventId)).build())
                .optJSONObject("results");
    }

    public static Observable<Void> deleteMessages(List<String> commentUniqueIds) {
        return Observable.fromCallable(() -> {
            getInstance().post(getInstance().url("comments/delete").build(),
                    new JSONObject().put("unique_ids", new JSONArray(commentUniqueIds)));
            return null;
        });
    }

    /** Downloads a file to target. */
    public Observable<File> downloadFile(String fileUrl, File target) {
        return Observable.fromCallable(() -> {
            try (Response response = client.newCall(new Request.Builder().url(fileUrl).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("download failed: " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return target;
        });
    }
}
