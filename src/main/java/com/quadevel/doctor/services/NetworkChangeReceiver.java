/*
 * Broadcast receiver that runs on any intent it is registered for. It logs the device's current
 * network type, then posts that type as a NetworkSwitch event on the default EventBus, where
 * NetworkMonitorService picks it up.
 */
package com.quadevel.doctor.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadevel.androidcommons.network.NetworkType;
import com.quadevel.doctor.notifications.events.NetworkSwitch;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d(" NetworkChange detected , current network : "+ NetworkType.getNetworkType(context));
        EventBus.getDefault().post(new NetworkSwitch(NetworkType.getNetworkType(context)));
    }
}
