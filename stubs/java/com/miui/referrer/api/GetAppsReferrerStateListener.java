package com.miui.referrer.api;

/**
 * Stand-in for the listener type of Xiaomi's GetApps install-referrer library
 * (com.miui.referrer), which the app does not ship and no registry serves. AppsFlyer uses that
 * library only when Class.forName finds GetAppsReferrerClient, which stays absent here as in the
 * app; a JVM's verifier, unlike Android's, still needs this listener type to load AppsFlyer's
 * caller, so only the type is here.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
