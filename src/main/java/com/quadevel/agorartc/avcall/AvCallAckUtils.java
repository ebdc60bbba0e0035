/*
 * Keeps a list of call acknowledgement records as one Gson-serialised JSON string under
 * "call_data" in the private "avcall_prefs" preferences. The single shared instance is created by
 * init and handed out by getInstance, which throws until init has run. Every read parses the whole
 * string again and every write serialises the whole list again, so callers get a fresh list each
 * time. Writers are synchronized on the instance so their read-modify-write steps don't
 * interleave, and records are matched by key equality. The "ack_enabled" flag gates lookup, add
 * and update, but not list reads, removal or clear.
 */
package com.quadevel.agorartc.avcall;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadevel.agorartc.avcall.agora.model.AVCallAckData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AvCallAckUtils {

    private SharedPreferences sharedPreferences;
    private static AvCallAckUtils sInstance;

    /**
     * Throws IllegalStateException when called before init.
     */
    public static AvCallAckUtils getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Not initialized exception");
        }
        return sInstance;
    }

    /**
     * Synchronized on the class, so two racing first calls still build one instance; later calls
     * ignore their context.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new AvCallAckUtils(context);
        }
    }

    /**
     * Defaults to true when the flag has never been stored.
     */
    public boolean isEnabled() {
        return sharedPreferences.getBoolean("ack_enabled", true);
    }

    /**
     * Opens the same preferences file on every construction, so a separate instance reads and
     * writes the same data as the singleton.
     */
    public AvCallAckUtils(Context context) {
        sharedPreferences = context.getSharedPreferences("avcall_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the file, including "ack_enabled", so isEnabled falls back to true
     * afterwards.
     */
    public synchronized void clear() {
        sharedPreferences.edit().clear().apply();
    }


    /**
     * Returns null rather than an empty list when nothing is stored or the stored string is empty,
     * so callers must null-check.
     */
    public List<AVCallAckData> getAvCallAckDataList() {
        String json = sharedPreferences.getString("call_data", null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // AVCallAckData objects instead of maps.
        Type type = new TypeToken<ArrayList<AVCallAckData>>(){}.getType();
        List<AVCallAckData> ackDataList = null;
        if (json != null && !json.isEmpty()) {
            ackDataList = new Gson().fromJson(json, type);
        }

        return ackDataList;
    }

    /**
     * Linear scan returning the first record with an equal key, or null when disabled, when key is
     * null or when nothing matches.
     */
    public AVCallAckData getAvCallAckData(AVCallAckData.Key key) {
        if (isEnabled() && key != null) {
            List<AVCallAckData> dataList = getAvCallAckDataList();
            if (dataList != null) {
                for (AVCallAckData data : dataList) {
                    if (data.getKey().equals(key)) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A no-op when disabled, when given null, or when a record with the same key is already
     * stored; otherwise the record is appended and the whole list rewritten.
     */
    public synchronized void addAvCallAckData(AVCallAckData avCallAckData) {
        if (isEnabled() && avCallAckData != null) {
            List<AVCallAckData> retrievedAvCallAckData = getAvCallAckDataList();
            if (retrievedAvCallAckData == null) {
                retrievedAvCallAckData = new ArrayList<>(1);
            } else {
                // check if already saved
                for (AVCallAckData data : retrievedAvCallAckData) {
                    if (data.getKey().equals(avCallAckData.getKey())) {
                        return;
                    }
                }
            }
            retrievedAvCallAckData.add(avCallAckData);
            setAvCallAckDataListLocked(retrievedAvCallAckData);
        }
    }

    /**
     * Upsert: merges into the first record with an equal key through update, otherwise appends;
     * the list is rewritten in both cases.
     */
    public synchronized void updateAvCallAckData(AVCallAckData avCallAckData) {
        if (isEnabled() && avCallAckData != null) {
            List<AVCallAckData> retrievedAvCallAckData = getAvCallAckDataList();
            boolean updated = false;
            if (retrievedAvCallAckData != null) {
                for (AVCallAckData data : retrievedAvCallAckData) {
                    if (data.getKey().equals(avCallAckData.getKey())) {
                        data.update(avCallAckData);
                        updated = true;
                        break;
                    }
                }
            } else {
                retrievedAvCallAckData = new ArrayList<>(1);
                retrievedAvCallAckData.add(avCallAckData);
                updated = true;
            }
            // Reached with updated false only when a stored list existed but held no matching key.
            if (!updated) retrievedAvCallAckData.add(avCallAckData);
            setAvCallAckDataListLocked(retrievedAvCallAckData);
        }

    }

    /**
     * Only called from synchronized methods. An empty list removes the key instead of storing
     * "[]", so a later read returns null.
     */
    private void setAvCallAckDataListLocked(List<AVCallAckData> list) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (list == null || list.isEmpty()) {
            editor.remove("call_data");
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(list);
            editor.putString("call_data", json);
        }
        // apply changes the in-memory preferences at once and writes to disk in the background, so
        // the next read in this process sees the change.
        editor.apply();
    }

    /**
     * Not gated by "ack_enabled". Removes the first record for each key in the set and ignores
     * keys with no match; e.g. stored A, B, C with set {B, D} leaves A, C.
     */
    public synchronized void removeDataSet(HashSet<AVCallAckData.Key> removeSet) {
        List<AVCallAckData> list = getAvCallAckDataList();
        if (list != null && !list.isEmpty() && removeSet != null && !removeSet.isEmpty()) {
            for (AVCallAckData.Key key : removeSet) {
                AVCallAckData toRemove = null;
                for (AVCallAckData data : list) {
                    if (data.getKey().equals(key)) {
                        toRemove = data;
                        break;
                    }
                }
                if (toRemove != null) {
                    list.remove(toRemove);
                }
            }
            // Removing every record leaves an empty list, which deletes the key.
            setAvCallAckDataListLocked(list);
        }
    }

}
