/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): the SDK's local store of rooms, comments and downloaded
 * attachment files, kept in memory for the session.
 */
package com.peldavik.sdk.chat.core.data.local;

import com.peldavik.sdk.chat.core.data.model.PeldavikChatRoom;
import com.peldavik.sdk.chat.core.data.model.PeldavikComment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PeldavikDataStore {
    private final Map<Long, PeldavikChatRoom> rooms = new ConcurrentHashMap<>();
    private final Map<String, PeldavikComment> comments = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Long, File> localPaths = new ConcurrentHashMap<>();

    public void addOrUpdate(PeldavikChatRoom room) {
        rooms.put(room.getId(), room);
    }

    public PeldavikChatRoom getChatRoom(long roomId) {
        return rooms.get(roomId);
    }

    public boolean isContains(PeldavikComment comment) {
        return comment.getUniqueId() != null && comments.containsKey(comment.getUniqueId());
    }

    public void addOrUpdate(PeldavikComment comment) {
        if (comment.getUniqueId() != null) {
            comments.put(comment.getUniqueId(), comment);
        }
    }

    public void delete(PeldavikComment comment) {
        if (comment.getUniqueId() != null) {
            comments.remove(comment.getUniqueId());
        }
    }

    /** The stored comment with this id; the latest stored if several share it. */
    public PeldavikComment getLatestComment(long commentId) {
        PeldavikComment found = null;
        synchronized (comments) {
            for (PeldavikComment comment : comments.values()) {
                if (comment.getId() == commentId) {
                    found = comment;
                }
            }
        }
        return found;
    }

    /** The stored comments of a room, oldest first. */
    public List<PeldavikComment> getComments(long roomId) {
        List<PeldavikComment> result = new ArrayList<>();
        synchronized (comments) {
            for (PeldavikComment comment : comments.values()) {
                if (comment.getRoomId() == roomId) {
                    result.add(comment);
                }
            }
        }
        return result;
    }

    public void addOrUpdateLocalPath(long commentId, File file) {
        localPaths.put(commentId, file);
    }

    public File getLocalPath(long commentId) {
        File file = localPaths.get(commentId);
        return file != null && file.exists() ? file : null;
    }

    public void clear() {
        rooms.clear();
        comments.clear();
        localPaths.clear();
    }
}
