/*
 * Measures download bandwidth in the background and tells the UI, over EventBus, whether the
 * connection is slow. A StartSampling event starts the bandwidth sampler and queues a message for
 * a private handler thread. That thread keeps downloading a sample image while the quality is
 * still unknown and retries remain. ConnectionClassManager reports quality changes through
 * onBandwidthStateChange. A known quality is stored, sampling and queued downloads stop, and a
 * Show or Hide slow-network snackbar event is posted by comparing the measured kbps with the
 * threshold from the start intent. Network switches reset the retry limit and restart the sampler.
 */
package com.quadevel.doctor.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.quadevel.androidcommons.network.NetworkType;
import com.quadevel.doctor.network.service.DeviceService;
import com.quadevel.doctor.notifications.events.HideSlowNetworkSnackbar;
import com.quadevel.doctor.notifications.events.NetworkSwitch;
import com.quadevel.doctor.notifications.events.ShowSlowNetworkSnackbar;
import com.quadevel.doctor.notifications.events.StartSampling;
import com.quadevel.doctor.notifications.events.StopSampling;
import com.quadevel.nias.Nias;
import com.quadevel.nias.event.Plugins;

import java.util.Collections;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

import timber.log.Timber;

public class NetworkMonitorService extends Service implements ConnectionClassManager.ConnectionClassStateChangeListener {

    /**
     * Background thread whose looper runs the blocking sample downloads, so they never run on the
     * service's main thread.
     */
    private HandlerThread handlerThread;

    private ConnectionQualityServiceHandler handler;

    /**
     * Stays UNKNOWN until checkForPoorConnection gets a real reading, and nothing here sets it
     * back to UNKNOWN. After a reading, later StartSampling events restart the sampler but queue
     * no downloads.
     */
    private ConnectionQuality connectionQuality = ConnectionQuality.UNKNOWN;

    /**
     * Number of download attempts allowed while the quality is unknown: 10 by default, and 40 on
     * WiFi, set in onCreate and onNetworkSwitch.
     */
    private int MAX_RETRIES = 10;

    /**
     * Counts attempts over the service's whole lifetime and is never reset here, so attempts made
     * before a network switch still count against the new limit.
     */
    private int retryCount = 0;

    /**
     * Threshold in kbps: a measured rate at or below it counts as slow. The start intent's extra
     * replaces it, with 20 as the default.
     */
    private int slowNetworkSpeed = 20;

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread("ConnectionQualityThread");
        // The thread must be running before getLooper is called, because getLooper returns null
        // for a thread that has not started.
        handlerThread.start();
        handler = new ConnectionQualityServiceHandler(handlerThread.getLooper());
        // This is an exact, case-sensitive match, unlike the case-insensitive check in
        // onNetworkSwitch.
        if(NetworkType.getNetworkType(this).equals("WiFi")){
            MAX_RETRIES = 40;
        }
        // Registration lets the @Subscribe methods below receive StartSampling, StopSampling and
        // NetworkSwitch events.
        EventBus.getDefault().register(this);
        ConnectionClassManager connectionClassManager = ConnectionClassManager.getInstance();
        connectionClassManager.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        slowNetworkSpeed = intent.getIntExtra("slow_network_speed_threshold",20);
        Timber.d("slowNetworkSpeed "+slowNetworkSpeed);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unsubscribe and detach the listener before quitting the thread, so no event or quality
        // callback can queue work on a handler whose looper has stopped.
        EventBus.getDefault().unregister(this);
        ConnectionClassManager.getInstance().remove(this);
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        super.onDestroy();
    }

    @Subscribe
    public void onStartSampling(StartSampling event) {
        // Stops any running sample first, so the sampler is restarted rather than started again
        // while it is already sampling.
        if (DeviceBandwidthSampler.getInstance().isSampling()) {
            DeviceBandwidthSampler.getInstance().stopSampling();
        }
        DeviceBandwidthSampler.getInstance().startSampling();
        // Starts the download loop only while no quality is known and retries remain. Message code
        // 1 is the only code handleMessage acts on.
        if(connectionQuality == ConnectionQuality.UNKNOWN && retryCount < MAX_RETRIES) {
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Subscribe
    public void onStopSampling(StopSampling event) {
        handler.removeCallbacksAndMessages(null);
        DeviceBandwidthSampler.getInstance().stopSampling();
    }

    @Subscribe
    public void onNetworkSwitch(NetworkSwitch networkSwitch) {
        HashMap<String, Object> networkAttributes = new HashMap<>();
        networkAttributes.put("niasNetworkType", networkSwitch.getNetworkType());
        Nias.trackNamedEvent("ei_network_change", networkAttributes, Collections.singletonList(Plugins.ALL));
        // The check ignores case, so for example "wifi" also gets the 40-attempt limit.
        if(networkSwitch.getNetworkType().equalsIgnoreCase("WiFi")){
            MAX_RETRIES = 40;
        }else{
            MAX_RETRIES = 10;
        }
        // Restarts the sampler without queuing downloads; a download loop begins only with the
        // next StartSampling event.
        DeviceBandwidthSampler.getInstance().startSampling();
    }

    private class ConnectionQualityServiceHandler extends Handler {

        public ConnectionQualityServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                downloadSampleImage();
        }
    }

    public void downloadSampleImage() {
        // Counted before the request, so every attempt uses up a retry, failed or not.
        retryCount++;
        // execute is synchronous, so it blocks the handler thread until the request completes or
        // fails. The response itself is discarded; only the traffic matters to the sampler.
        Call<ResponseBody> getResponse = DeviceService.getInstance().fetchSampleImage("https://cdn.example/images/logo.png");
        try {
            getResponse.execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the request succeeded or threw. Example with MAX_RETRIES 10: after the
            // tenth attempt retryCount is 10, 10 < 10 is false, no further message is queued and
            // the loop ends.
            if(connectionQuality == ConnectionQuality.UNKNOWN) {
                if(retryCount < MAX_RETRIES) {
                    handler.sendMessage(handler.obtainMessage(1));
                }else{
                    Timber.d("Max retires count "+MAX_RETRIES+"reached, unable to determine connection quality");
                }
            }else{
                // The quality is already known, so stop the sampler and drop any queued download.
                DeviceBandwidthSampler.getInstance().stopSampling();
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
        checkForPoorConnection(bandwidthState);
    }

    private void checkForPoorConnection(ConnectionQuality bandwidthState){
        // UNKNOWN readings are ignored. Any known reading is stored, ends sampling and decides
        // which snackbar event to post.
        if(bandwidthState != ConnectionQuality.UNKNOWN){
            connectionQuality = bandwidthState;
            DeviceBandwidthSampler.getInstance().stopSampling();
            handler.removeCallbacksAndMessages(null);
            Timber.d("Stopping sample on onBandwidthStateChange tries so far "+retryCount);
            double downloadKbps = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
            Timber.d("getDownloadKbps "+downloadKbps);
            // Example with the default threshold of 20: a rate of 20.0 kbps posts
            // ShowSlowNetworkSnackbar, while 20.1 kbps posts HideSlowNetworkSnackbar.
            if(downloadKbps <= slowNetworkSpeed){
                EventBus.getDefault().post(new ShowSlowNetworkSnackbar());
            } else{
                EventBus.getDefault().post(new HideSlowNetworkSnackbar());
            }
        }
    }
}
