/*
 * Wraps Google Play services location lookup as one process-wide instance bound to the current
 * Activity. start() builds a high-accuracy request, a settings request and a GoogleApiClient, then
 * connects. Once connected, it checks that location is enabled and asks the settings API; onResult
 * either shows a resolution dialog or fetches the last known location. If there is no last
 * location, it requests live updates and removes them after the first non-null fix. The host
 * Activity must forward onActivityResult and onRequestPermissionsResult here, and outcomes reach
 * the caller through the IQuadeVelLocationManager listener.
 */
package com.quadevel.androidcommons.location;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import timber.log.Timber;

/**
 * This one object is the client's connection and failure callback, the settings result callback
 * and the location listener, so every asynchronous step lands back in this instance.
 */
public class QuadeVelLocationManager implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, ResultCallback<LocationSettingsResult>,
        LocationListener {

    private static final String TIMBER_TAG = "Unexpected value: ";
    /**
     * The shared instance. stop() clears it, and the next getInstance then builds a fresh object.
     */
    private static QuadeVelLocationManager mQuadeVelLocationManager;
    private LocationSettingsRequest mLocationSettingsRequest;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * The Activity used for dialogs and permission calls. getInstance replaces it on each call and
     * resetState sets it to null, which is why onResult copies it to a local before checking.
     */
    private volatile Activity mContext;
    /**
     * The client and the fused provider are built from the application context rather than the
     * Activity.
     */
    private Context mApplicationContext;
    private IQuadeVelLocationManager mListener;
    private Location mLocation;
    /**
     * When true, the next fetchLastLocation skips the cached last location, requests live updates
     * and clears the flag.
     */
    private boolean mForceLocationUpdate = false;

    private QuadeVelLocationManager(Activity context) {
        mContext = context;
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * The location request must exist before the settings request, because the settings builder
     * adds mLocationRequest. Each builder does nothing if its object already exists, so a repeated
     * start() reuses them. When already connected, it goes straight to the enabled check;
     * otherwise onConnected continues the flow after connect().
     */
    private synchronized void initAndConnect() {
        createLocationRequest();
        buildLocationSettingsRequest();
        buildGoogleApiClient();
        if (isClientConnected()) {
            checkLocationEnabled();
        } else {
            connectClient();
        }
    }

    private void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mApplicationContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    private void buildLocationSettingsRequest() {
        if (mLocationSettingsRequest == null) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            mLocationSettingsRequest = builder.build();
        }
    }

    private boolean isClientConnected() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    private void connectClient() {
        if (!isClientConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * When LocationHelper reports location as off, the listener gets onLocationDisabled and the
     * settings API is not consulted.
     */
    private void checkLocationEnabled() {
        if (LocationHelper.isLocationEnabled(mContext)) {
            checkLocationSettings();
        } else {
            if (mListener != null) {
                mListener.onLocationDisabled();
            }
        }
    }

    /**
     * Does nothing while disconnected. The answer arrives asynchronously in onResult.
     */
    public void checkLocationSettings() {
        if (isClientConnected()) {
            if (mGoogleApiClient != null && mLocationSettingsRequest != null) {
                PendingResult<LocationSettingsResult> result =
                        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                                mLocationSettingsRequest);
                result.setResultCallback(this);
            }
        }
    }

    /**
     * Uses a 1000 ms interval and fastest interval at high accuracy. A smallest displacement of 0
     * lets every fix through regardless of movement.
     */
    protected void createLocationRequest() {
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000L);
            mLocationRequest.setFastestInterval(1000L);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setSmallestDisplacement(0);
        }
    }

    /**
     * Disconnects first, because resetState drops the client reference that disconnectClient
     * needs.
     */
    public void stop() {
        disconnectClient();
        resetState();
    }

    /**
     * Clearing the listener and context stops this object from calling back. Clearing the static
     * instance makes the next getInstance start over with new objects.
     */
    private void resetState() {
        mLocation = null;
        mLocationRequest = null;
        mLocationSettingsRequest = null;
        mGoogleApiClient = null;
        mListener = null;
        mContext = null;
        QuadeVelLocationManager.resetInstance();
    }

    private static void resetInstance() {
        mQuadeVelLocationManager = null;
    }

    private void disconnectClient() {
        if (mGoogleApiClient != null
                && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkLocationEnabled();
    }

    /**
     * Shows the Play services resolution under REQUEST_GOOGLE_API_RESOLVE_ERROR, and the outcome
     * returns through onActivityResult. If the intent cannot be sent, it retries connect().
     * Without a resolution, nothing happens.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(mContext,
                        ILocationConstants.REQUEST_GOOGLE_API_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Rebuilds the client only if it was cleared, then reconnects. onConnected resumes the flow.
     */
    @Override
    public void onConnectionSuspended(int i) {
        buildGoogleApiClient();
        mGoogleApiClient.connect();
    }

    /**
     * A SecurityException thrown when permission is missing is caught and printed instead of
     * propagating.
     */
    protected void requestLocationUpdates() {
        try {
            if (isClientConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    protected void removeLocationUpdates() {
        if (isClientConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Removing updates after the first non-null fix makes live updates act as a one-shot request;
     * a null fix keeps updates running.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        if (mLocation == null) {
            Timber.d("onLocationChanged mLocation is null");
        } else {
            removeLocationUpdates();
            if (mListener != null) {
                mListener.onLocationReceived(mLocation);
            }
        }
    }

    /**
     * Returns silently when neither fine nor coarse permission is granted. Any exception,
     * including from the fused provider, is only logged.
     */
    private void fetchLastLocation() {
        try {
            if (isClientConnected()) {
                // check if we have at least one of the location permissions
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                if (mForceLocationUpdate) {
                    mForceLocationUpdate = false;
                    requestLocationUpdates();
                } else {
                    FusedLocationProviderClient fusedLocationProviderClient =
                            LocationServices.getFusedLocationProviderClient(mApplicationContext);
                    fusedLocationProviderClient.getLastLocation()
                            .addOnSuccessListener(this::updateLocation);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * A null last location, for example when no fix is cached, falls back to live updates, which
     * onLocationChanged then delivers.
     */
    private void updateLocation(Location location) {
        mLocation = location;
        if (mLocation == null) {
            requestLocationUpdates();
        } else {
            if (mListener != null) {
                mListener.onLocationReceived(mLocation);
            }
        }
    }

    /**
     * Later calls keep the first instance but swap in the new Activity. The application context,
     * listener and client stay from earlier calls.
     */
    public static synchronized QuadeVelLocationManager getInstance(Activity context) {
        if (mQuadeVelLocationManager == null) {
            mQuadeVelLocationManager = new QuadeVelLocationManager(context);
        } else {
            mQuadeVelLocationManager.mContext = context;
        }
        return mQuadeVelLocationManager;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ILocationConstants.REQUEST_GOOGLE_API_RESOLVE_ERROR:
                if (resultCode == Activity.RESULT_OK) {
                    // Reconnects only if the client is neither connecting nor connected, so a
                    // connect already in flight is not restarted.
                    if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                    }
                }
                break;
            case ILocationConstants.REQUEST_LOCATION_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // After the user accepts the settings dialog, the flow continues with the
                        // location fetch. A cancel does nothing, so the listener is not told.
                        fetchLastLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        Timber.d("Unexpected value: " + resultCode);
                        break;
                }
                break;
            case ILocationConstants.REQUEST_LOCATION_PERMISSION_SETTINGS:
                // On return from the permission settings screen, permissions are requested again,
                // and the answer comes back through onRequestPermissionsResult.
                requestPermissions();
                break;
            default:
                Timber.d("Unexpected value: " + requestCode);
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case ILocationConstants.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                // A grant leads back to checkLocationSettings; a denial is sorted into a permanent
                // or rationale case.
                if (isPermissionGranted(grantResults)) {
                    checkLocationSettings();
                } else {
                    handlePermissionDenial();
                }
                break;
            default:
                Timber.d("Unexpected value: " + requestCode);
                break;
        }
    }

    private void handlePermissionDenial() {
        // After a denial, shouldShowRequestPermissionRationale returning false is treated as
        // "don't ask again" and reported as permanent. Returning true means a rationale should be
        // shown.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            try {
                // User Clicked don't ask again
                if (mListener != null) {
                    mListener.onPermissionPermanentlyDenied();
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Permission Denied
            if (mListener != null) {
                mListener.onPermissionRationaleNeeded();
            }
        }
    }

    /**
     * Returns true if any entry is granted, so coarse alone counts; for example, {DENIED, GRANTED}
     * gives true. An empty array gives false and is handled as a denial.
     */
    private static boolean isPermissionGranted(int[] grantResults) {
        for (int index : grantResults) {
            if (index == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location is disabled and we can show a dialog to enable it.
                try {
                    Activity context = mContext;
                    if (context == null) {
                        Timber.d("PendingIntent unable to execute request mContext == null");
                        return;
                    }
                    status.startResolutionForResult(context, ILocationConstants.REQUEST_LOCATION_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Timber.d("PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied.
                Timber.d("All location settings are satisfied.");
                // If the client dropped in the meantime, it reconnects, which runs onConnected and
                // the settings check again before any fetch.
                if (!isClientConnected()) {
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }
                } else {
                    fetchLastLocation();
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are inadequate, and they can't be fixed here.
                Timber.d("Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
            default:
                Timber.d("Unexpected value: " + status.getStatusCode());
                break;
        }
    }

    public void start() {
        initAndConnect();
    }

    /**
     * Fine and coarse location are requested together under one request code, so a grant of either
     * one passes isPermissionGranted.
     */
    public void requestPermissions() {
        ActivityCompat.requestPermissions(
                mContext,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }
                ,
                ILocationConstants.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
        );
    }

    public void setListener(IQuadeVelLocationManager listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks to the caller. Each is skipped while no listener is set or after stop().
     */
    public interface IQuadeVelLocationManager {
        void onPermissionPermanentlyDenied();

        void onLocationDisabled();

        void onLocationReceived(Location location);

        void onPermissionRationaleNeeded();
    }
}
