/*
 * Holds the module's process-wide configuration in one instance created by
 * initialize(Application). Callers then supply the HTTP client builder, base URL, config resolver
 * and action executor through setters, and each getter returns whatever was last set, or null.
 * getProfileConfiguration resolves the profile_configuration entry through the resolver on every
 * call, and isProfileConfigFlagEnabled reads the user-service flag from that result. Only the
 * static instance methods are synchronized.
 */
package quadevel.patientmanagement.util;

import android.app.Application;

import com.quadevel.androidcommons.action.ActionExecutorProtocol;
import com.quadevel.androidcommons.config.ConfigResolver;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public class PMMConfig {
    private static PMMConfig _INSTANCE;

    private OkHttpClient.Builder httpClient;
    private Application mApplicationContext;
    private String baseUrl;
    private ConfigResolver configResolver;
    private boolean isDebug;
    private ActionExecutorProtocol actionExecutorProtocolImpl;

    private PMMConfig(Application applicationContext) {
        setApplication(applicationContext);
    }

    /**
     * Before initialize has run, this logs an error and still returns null, so callers must either
     * check for null or guarantee that initialize runs first.
     */
    public static synchronized PMMConfig getInstance() {
        if (_INSTANCE == null) {
            Timber.e("PMMConfig.getInstance() called before initialize(). Ensure PMMConfig.initialize(application) runs in Application.onCreate().");
        }
        return _INSTANCE;
    }

    /**
     * Like getInstance, but for callers that may run before initialize: returns null without
     * logging an error.
     */
    public static synchronized PMMConfig getInstanceIfInitialized() {
        return _INSTANCE;
    }

    /**
     * A second call keeps the first instance and drops the new Application argument; only
     * setApplication can replace the stored application afterwards.
     */
    public static synchronized void initialize(Application application) {
        if (_INSTANCE != null) {
            Timber.w("PMMConfig.initialize() called when already initialized; ignoring duplicate call.");
            return;
        }
        _INSTANCE = new PMMConfig(application);
    }

    public ActionExecutorProtocol getActionExecutorProtocol() {
        return actionExecutorProtocolImpl;
    }

    public Application getApplication() {
        return mApplicationContext;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient.Builder getHttpClient() {
        return httpClient;
    }

    public void setApplication(Application application) {
        mApplicationContext = application;
    }

    public void setActionExecutorProtocol(ActionExecutorProtocol actionExecutorProtocol) {
        actionExecutorProtocolImpl = actionExecutorProtocol;
    }

    public void setConfigResolver(ConfigResolver configResolver) {
        this.configResolver = configResolver;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setHttpClient(OkHttpClient.Builder httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Requires setConfigResolver to have been called first; otherwise configResolver is null when
     * it is dereferenced here.
     */
    public ProfileConfiguration getProfileConfiguration() {
        return configResolver.resolveConfig("profile_configuration", ProfileConfiguration.class);
    }

    public boolean isProfileConfigFlagEnabled() {
        // Boolean.TRUE.equals returns false for both a null flag and FALSE, so an absent flag
        // reads as disabled.
        return Boolean.TRUE.equals(getProfileConfiguration().isUserServiceEnabled());
    }

}
