/*
 * Sends a repeating heartbeat for one room at a time. start stops any running timer, creates a new
 * daemon Timer and schedules a task that runs at once and then every 10 s. Each run passes the
 * group id and room id to SEND_HEART_BEAT through the executor's async call. Reply code 5221
 * triggers onInvalidRoom and 5226 triggers onRoomClosed; other codes and errors are ignored.
 */
package com.quadevel.agorartc.avcall;

import android.os.Bundle;

import com.quadevel.agorartc.avcall.config.AgoraConfig;
import com.quadevel.androidcommons.action.GenericActionTypes;
import com.quadevel.androidcommons.action.ActionExecutorProtocol;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * HeartBeat
 *
 * This class manages the HeartBeat activities
 *
 */
public class HeartBeat {

    private static HeartBeat heartBeat = null;

    /**
     * Created eagerly and replaced on every start, so stop always has a timer to cancel.
     */
    private Timer heartBeatTimer = new Timer(true);

    private HeartBeat() {
    }

    public static HeartBeat getInstance() {
        if (heartBeat == null)
            heartBeat = new HeartBeat();
        return heartBeat;
    }

    private TimerTask getTask(String callGroupId, String roomId, Callback callback) {
        return new HeartbeatTimerTask(callGroupId, roomId, callback);
    }

    public void start(String callGroupId, String roomId, Callback callback) {
        // A cancelled Timer cannot accept new tasks, so the old one is stopped and a new Timer is
        // built before scheduling.
        stop();
        heartBeatTimer = new Timer(true);
        // Fixed-rate schedule with no initial delay and a 10000 ms period.
        heartBeatTimer.scheduleAtFixedRate(getTask(callGroupId, roomId, callback), 0L, 10000L);
    }

    /**
     * cancel drops all scheduled runs but lets one already running finish, and purge clears
     * cancelled tasks from the queue; calling stop twice is harmless.
     */
    public void stop() {
        if (heartBeatTimer != null) {
            Timber.d("Stopped!!");
            heartBeatTimer.cancel();
            heartBeatTimer.purge();
        }
    }

    public interface Callback {
        void onInvalidRoom();

        void onRoomClosed();
    }

    /**
     * Static, so the task keeps only its own group id, room id and callback and holds no reference
     * to the HeartBeat.
     */
    private static class HeartbeatTimerTask extends TimerTask {

        Callback callback;
        String callGroupId;
        String roomId;

        public HeartbeatTimerTask(String callGroupId, String roomId, Callback callback) {
            this.callback = callback;
            this.callGroupId = callGroupId;
            this.roomId = roomId;
        }

        @Override
        public void run() {

            // A fresh bundle is built on every tick, using the same keys as the room-close request
            // in the reporting service.
            Bundle extra = new Bundle();
            extra.putString("consultation_id", callGroupId);
            extra.putString("room_id", roomId);
            ActionExecutorProtocol actionExecutorProtocol = AgoraConfig.INSTANCE.getActionExecutorProtocol();
            actionExecutorProtocol.executeAsync(GenericActionTypes.SEND_HEART_BEAT, extra, new ActionExecutorProtocol.Callback<Integer, Object>() {
                @Override
                public void onSuccess(Integer code) {
                    switch(code) {
                        // invalid room
                        case 5221:
                            if (callback != null) {
                                callback.onInvalidRoom();
                            }
                            break;
                        // room closed
                        case 5226:
                            if (callback != null) {
                                callback.onRoomClosed();
                            }
                            break;
                    }
                }

                @Override
                public void onError(Object error) {
                }

            });

        }
    }
}
