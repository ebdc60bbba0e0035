/*
 * Background job that, for every stored acknowledgement record, asks the configured action
 * executor to close the call's room and drops the records whose close reports success.
 * onHandleWork reads the list through AvCallAckUtils, so init must already have run; it returns at
 * once when the list is empty, and while offline it registers a connectivity receiver that
 * restarts the job. Otherwise it closes rooms in order and then decides what to do with what is
 * left. If the network drops mid-loop it waits for connectivity again. If records remain after a
 * full pass, it sets an exponential-backoff alarm that restarts the service with the retry count
 * in an extra. When nothing is left, it cancels the pending alarm.
 */
package com.quadevel.agorartc.avcall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.SafeJobIntentService;

import com.quadevel.agorartc.avcall.agora.model.AVCallAckData;
import com.quadevel.agorartc.avcall.config.AgoraConfig;
import com.quadevel.androidcommons.action.GenericActionTypes;
import com.quadevel.androidcommons.action.ActionExecutorProtocol;

import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

public class AvCallDisconnectReportingService extends SafeJobIntentService {

    // Unique job ID for this service.
    private static final int REPORTING_JOB_ID = 3002;

    /**
     * Enqueues an intent with no retry extra, so that run counts as retry 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AvCallDisconnectReportingService.class);
        enqueueWork(context, intent);
    }

    /**
     * Every enqueue uses the same job id, so all runs go through one job queue.
     */
    public static void enqueueWork(Context context, Intent i) {
        JobIntentService.enqueueWork(context, AvCallDisconnectReportingService.class,REPORTING_JOB_ID, i);
    }


    /**
     * JobIntentService calls this on a background thread, so the blocking executeSync calls below
     * run off the main thread.
     */
    @Override
    protected void onHandleWork(final Intent intent) {
        AvCallAckUtils utils = AvCallAckUtils.getInstance();

        List<AVCallAckData> list = utils.getAvCallAckDataList();
        if (list == null || list.isEmpty()) {
            return;
        }

        // Checked before any alarm is built, so an offline run schedules nothing and relies on the
        // receiver to start again.
        if (!isConnectedToNetwork(this)) {
            getApplicationContext().registerReceiver(networkConnectivityListener,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            return;
        }

        HashSet<AVCallAckData.Key> removeSet = new HashSet<>();
        // Built before the loop so it can either be scheduled for the next retry or used to cancel
        // an earlier alarm; its extra already holds the next retry number.
        PendingIntent alarmIntent = createRetryPendingIntent(intent);
        startAlarmManager(createCallBackCompletedSet(list, removeSet), removeSet, utils, list, intent, alarmIntent);


    }

    /**
     * callbackCompleted is false only when connectivity was lost partway through the list.
     */
    private void startAlarmManager(Boolean callbackCompleted, HashSet<AVCallAckData.Key> removeSet, AvCallAckUtils utils, List<AVCallAckData> list, Intent intent, PendingIntent alarmIntent) {
        if (!removeSet.isEmpty()) {
            utils.removeDataSet(removeSet);
        }

        // Uses the snapshot taken before removal; e.g. 3 records with 1 room closed gives 2 left.
        boolean hasLeft = (list.size() - removeSet.size() > 0);
        if (hasLeft) {
            if (!callbackCompleted) {
                // Check for network broadcast, some number of request  couldn't be completed
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                getApplicationContext().registerReceiver(networkConnectivityListener, intentFilter);
            } else {
                scheduleNextRetry(intent, alarmIntent);
            }
        } else {
            // Nothing remains, so any alarm still pending for this service is cancelled.
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
        }
    }

    /**
     * Adds to removeSet the key of every record whose close returns true. Records with a null
     * group id are skipped and stay stored. Returns false if the network is gone before some
     * record is tried.
     */
    private Boolean createCallBackCompletedSet(List<AVCallAckData> list, HashSet<AVCallAckData.Key> removeSet) {
        boolean callbackCompleted = true;
        for (AVCallAckData avCallAckData : list) {
            // Connectivity is checked again before each record, because each close call is a
            // blocking request.
            if (!isConnectedToNetwork(this)) {
                callbackCompleted = false;
                break;
            }
            if (avCallAckData.getGroupId() == null) {
                Timber.d("avCallAckData.getGroupId() is null for room id " + avCallAckData.getRoomId());
                continue;
            }

            Bundle extra = new Bundle();
            extra.putString("consultation_id", avCallAckData.getGroupId());
            extra.putString("room_id", avCallAckData.getRoomId());
            ActionExecutorProtocol actionExecutorProtocol = AgoraConfig.INSTANCE.getActionExecutorProtocol();
            // The result is cast to Boolean and unboxed, so the executor must answer CLOSE_ROOM
            // with a Boolean.
            boolean roomDestroyed = (Boolean) actionExecutorProtocol.executeSync(GenericActionTypes.CLOSE_ROOM, extra);

            if (roomDestroyed) {
                removeSet.add(avCallAckData.getKey());
            }

        }
        return callbackCompleted;
    }

    /**
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the new retry count is the one
     * delivered; FLAG_IMMUTABLE is added only on API 23 and up.
     */
    private PendingIntent createRetryPendingIntent(Intent intent) {
        Intent retryIntent = new Intent(this, AvCallDisconnectReportingService.class);
        int retries = retryValue(intent) + 1;
        retryIntent.putExtra(EXTRA_RETRIES, retries);
        Timber.d("Retries: " + retries);
        PendingIntent alarmIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmIntent = PendingIntent.getService(this, 0, retryIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getService(this, 0, retryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return alarmIntent;
    }

    private void scheduleNextRetry(Intent intent, PendingIntent alarmIntent) {
        // Delay is 2^retries × 5 s using the current run's count: run 0 waits 5 s, retry 1 waits
        // 10 s, retry 3 waits 40 s, with no upper bound.
        long backoffTimeInMs = (long) Math.pow(2, retryValue(intent)) * DateUtils.SECOND_IN_MILLIS * 5;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Elapsed-realtime wakeup counts time spent asleep and may wake the device to deliver the
        // restart.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + backoffTimeInMs, alarmIntent);
    }

    /**
     * A missing intent or extra counts as 0 retries.
     */
    private int retryValue(Intent intent) {
        int retries = 0;
        if (intent != null) {
            retries = intent.getIntExtra(EXTRA_RETRIES, 0);
        }
        return retries;
    }


    /**
     * True only when there is an active network and it reports connected.
     */
    private static boolean isConnectedToNetwork(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo nwInfo = cm.getActiveNetworkInfo();
        return nwInfo != null && nwInfo.isConnected();
    }

    private static final String EXTRA_RETRIES = "extra_retries";

    /**
     * Static receiver registered on the application context. On the first connected broadcast it
     * enqueues a fresh run, which resets the retry count to 0, and unregisters itself.
     */
    static BroadcastReceiver networkConnectivityListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && isConnectedToNetwork(context)) {
                // Enqueue new job to process all calls
                start(context);
                // unregister NetworkConnectivityListener
                context.getApplicationContext().unregisterReceiver(networkConnectivityListener);
            }
        }
    };

}
