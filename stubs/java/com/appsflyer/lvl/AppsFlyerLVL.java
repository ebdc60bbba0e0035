package com.appsflyer.lvl;

import android.content.Context;

/**
 * Stand-in for AppsFlyer's optional license-verification module (com.appsflyer.lvl), which the
 * app does not ship and no registry serves. On a device its absence makes AppsFlyer skip the check:
 * AppsFlyer calls {@link #checkLicense} inside a catch of Throwable, and the missing class throws.
 * A JVM's verifier, unlike Android's, refuses AppsFlyer's caller when these types are missing at
 * all, so they are here, and {@link #checkLicense} throws as the absent module does.
 */
public final class AppsFlyerLVL {

    private AppsFlyerLVL() {
    }

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception exception);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        throw new NoClassDefFoundError("com/appsflyer/lvl/AppsFlyerLVL: the module is not installed");
    }
}
