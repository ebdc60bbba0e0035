/*
 * Records the Android release string, the device model and a Google Play services value in private
 * static fields. One worker-thread method fills all three, and it checks the thread before writing
 * anything.
 */
package com.quadevel.androidcommons.device;

import android.app.Application;
import android.os.Build;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quadevel.androidcommons.os.HandlerUtil;

import timber.log.Timber;

public final class DeviceInfo {
    /**
     * The android version
     * <p/>
     * ex. 2.3
     */
    private static String sAndroidVersion;

    /**
     * The user's phone model
     */
    private static String sPhoneModel;

    /**
     * The version of play services
     */
    private static int sPlayServicesVersion;

    /**
     * Loads up device info. Execute this off the main thread.
     */
    @WorkerThread
    public static void loadDeviceInfo(final Application application) {
        // Checked first, so a call made on the wrong thread is caught before any field changes.
        HandlerUtil.assertBackgroundThread();
        Timber.i("Loading up device info");
        sAndroidVersion = Build.VERSION.RELEASE;
        sPhoneModel = Build.MODEL;

        int playServicesStatus = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(application.getApplicationContext());
        // If services are missing or need an update, the field keeps the ConnectionResult status
        // code rather than a version. One int therefore carries two meanings.
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            sPlayServicesVersion = playServicesStatus;
        } else {
            // This constant is the client library version compiled into the app, not the version
            // of the installed services.
            sPlayServicesVersion = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        }
    }
}
