/*
 * Event object that carries the name of the current network type to its subscribers when
 * connectivity changes.
 */
package com.quadevel.doctor.notifications.events;

public class NetworkSwitch {

    private String networkType;

    public NetworkSwitch(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkType() {
        return networkType;
    }
}
