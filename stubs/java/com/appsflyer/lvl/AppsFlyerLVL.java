package com.appsflyer.lvl;

/**
 * Stand-in for the types of AppsFlyer's optional license-verification module (com.appsflyer.lvl),
 * which the app does not ship and no registry serves. On a device AppsFlyer runs without it: its
 * call of AppsFlyerLVL.checkLicense sits in a catch of Throwable. A JVM's verifier, unlike
 * Android's, refuses AppsFlyer's caller when the listener type is missing, so only the types are
 * here; checkLicense stays absent, and AppsFlyer's call fails and is caught as on the device.
 */
public final class AppsFlyerLVL {

    private AppsFlyerLVL() {
    }

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception exception);
    }
}
