/*
 * Acts as the static entry point through which the host app sets up the authentication SDK and
 * reaches its login, token, passkey and device helpers. initialize has to run before most other
 * calls, because it sets up QuadevelAuthManager, installs a FloresInternal holding an attribution
 * store, and saves the config resolver, application and CredentialManager in this object's fields.
 * Token and login-state queries are read from QuadevelAuthManager's auth manager, while persisted
 * flags and tokens come from a new SharedPrefsAuthStore built from the caller's context. The OTP
 * screen is launched as FloresOtpLoginActivity with intent extras keyed by the constants declared
 * here, and OTP request and verification go through OTPValidationHelper.
 */
package com.quadevel.flores

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.WorkerThread
import androidx.core.os.CancellationSignal
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.CreateCredentialException
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.flores.activity.FloresOtpLoginActivity
import com.quadevel.flores.analytics.FloresTransporterLogger
import com.quadevel.flores.analytics.atrribution.InstallReferrerData
import com.quadevel.flores.analytics.atrribution.store.AttributionStore
import com.quadevel.flores.auth.QuadevelAuthManager
import com.quadevel.flores.auth.OtpAuthManager
import com.quadevel.flores.auth.internal.network.models.LoginConfiguration
import com.quadevel.flores.auth.internal.store.SharedPrefsAuthStore
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.LoginInfoParams
import com.quadevel.flores.auth.models.LoginState
import com.quadevel.flores.auth.models.OtpInfoResponse
import com.quadevel.flores.internal.FloresInternal
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginNative
import com.quadevel.flores.utils.SupportedCountry
import com.quadevel.flores.validation.OTPValidationHelper
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.nio.charset.Charset
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import timber.log.Timber

object Flores {

    const val  DELETE_RESON = "delete_reason"
    const val  KEY_TITLE = "title_key"

    /**
     * User account
     */
    const val KEY_ACCOUNT = "com.quadevel.flores.ACCOUNT"

    /**
     * Auth token
     */
    const val KEY_AUTH_TOKEN = "authtoken"

    /**
     * Key for checking if user was logged in or signedup
     */
    const val KEY_IS_SIGN_UP = "com.quadevel.flores.IS_SIGN_UP"

    const val IS_USER_LOGGED_IN_WITH_OTP = "is_user_logged_in_with_otp"
    const val IS_USER_LOGGED_IN_WITH_PASSKEY = "is_user_logged_in_with_passkey"

    /**
     * Send country code from login to OTP screen
     */
    const val COUNTRY_CODE = "countryCode"

    /**
     * State for login flow
     */
    const val MSTATE = "MSTATE"

    const val NEW_NUMBER_WITHOUT_COUNTRYCODE = "newNumberWithoutCountryCode"

    /**
     * Phone number when mobile changed
     */
    const val SECOND_PHONE_NUMBER = "secondPhoneNumber"

    const val KEY_FORCE_UPDATE = "com.quadevel.flores.FORCE_UPDATE"

    const val MOBILE_DELETE = "mobile_delete"
    const val MOBILE_MIGRATE = "mobileMigrate"

    /**
     * State for account deletion flow
     */
    const val MSTATE_FOR_DELETE = "state_for_delete"

    /**
     * Autofill the phone number
     */
    const val KAY_AUTO_FILL_PHONE_NUMBER = "autofill_phone_number"

    /**
     * Response sent by login service and used to show OTP screen
     */
    const val OTP_RESPONSE = "otp_response"

    /**
     * Time after which user can start resending OTP
     */
    const val RESEND_WAIT_TIME = "resend_wait_time"

    const val KEY_COUNTRY_CODE = "country_code"

    /**
     * Flag to check if Login flow was started by deeplink request.
     */
    const val KEY_LOGIN_REQUEST_BY_DEEPLINK_FEATURE = "by_deeplink_feature"

    const val KEY_UTM_ATTRIBUTES = "utm_attributes"

    /**
     * Login Configuration Key
     */
    const val LOGIN_CONFIGURATION = "login_configuration"


    /**
     * Written only by initialize and returned by getApplicationContext; a later initialize call
     * without an Application resets it to null.
     */
    private var applicationContext: Application? = null
    private var userLoggedInUsingOTP = false
    /**
     * Set by initialize; while it is null, getLoginConfiguration returns null, so
     * findSupportedCountry matches no country.
     */
    private var configResolver: ConfigResolver? = null
    private var userLoggedInUsingPasskey = false


    /**
     * Returns null until initialize has created the manager.
     */
    @JvmStatic
    fun getCredentialManager(): CredentialManager? {
        return credentialManager
    }

    @JvmStatic
    fun setUserLoggedInUsingPasskey(isUserLoggedInUsingPasskey: Boolean) {
        this.userLoggedInUsingPasskey = isUserLoggedInUsingPasskey
    }

    /**
     * Created by initialize from the context passed there and used by
     * createPasskeyAccountFromNative.
     */
    private var credentialManager: CredentialManager? = null
    @JvmStatic
    fun storeInstallReferrerData(installReferrerData: InstallReferrerData) {
        FloresInternal.getInstance().saveInstallReferrer(installReferrerData)
    }

    /**
     * Showing is posted to the view with a 100 ms delay, and the focus request happens inside the
     * delayed call; hiding acts at once through the view's window token.
     */
    @JvmStatic
    fun setSoftKeyboardVisible(context: Context, view: View, visible: Boolean) {
        val inputMethodManager =
            context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (visible) {
            view.postDelayed({
                showSoftKeyboard(
                    view,
                    inputMethodManager
                )
            }, 100)
        } else {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun showSoftKeyboard(
        view: View,
        inputMethodManager: InputMethodManager
    ) {
        // Focus comes first because showSoftInput works on the view that currently holds input
        // focus.
        view.requestFocus()
        inputMethodManager.showSoftInput(view, 0)
    }

    /**
     * Clear [SharedPrefsAuthStore.isSignUp] after the sign-up flow has completed.
     */
    @JvmStatic
    fun clearSignUpFlag(context: Context?) {
        // A null context makes this a no-op, so the stored flag keeps its value.
        if (context == null) {
            return
        }
        val authStore = SharedPrefsAuthStore(context)
        authStore.isSignUp = false
        Timber.d("PRJ-A clearSignUp — is_sign_up flag cleared after successful profile creation")
    }

    /**
     * Uses the URL-safe alphabet, where '-' and '_' stand in for '+' and '/'. Input that is not
     * valid Base64 raises IllegalArgumentException, which is logged and turned into null.
     */
    @JvmStatic
    fun decodeBase64Url(base64String: String?): String? {
        return try {
            Base64.decode(base64String, Base64.URL_SAFE).toString(Charset.forName("UTF-8"))
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "Error in decoding base64 url")
            null
        } catch (e: UnsupportedEncodingException) {
            Timber.e(e, "Error in decoding base64 url")
            null
        }
    }

    @JvmStatic
    fun getAccessToken(): String {
        // Callers never get null: a missing auth manager and a missing token both give an empty
        // string.
        QuadevelAuthManager.getAuthManager()?.let {
            return it.accessToken ?: ""
        } ?: return ""
    }

    @JvmStatic
    fun getUserSessionId(): String? {
        return QuadevelAuthManager.getAuthManager().tokenDetails.userSessionId
    }

    /**
     * Returns the first non-loopback IPv4 address of the device, or an empty string if none is found.
     */
    @JvmStatic
    fun getLocalIpAddress(): String {
        try {
            val interfaces: List<NetworkInterface> =
                NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) } ?: return ""
            for (intf in interfaces) {
                val addrs: List<InetAddress> =
                    intf.getInetAddresses()?.let { Collections.list(it) } ?: continue
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress() && addr is Inet4Address) {
                        return addr.hostAddress ?: ""
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Timber.e(e, "Exception while fetching device IP address")
        }
        return ""
    }
    @JvmStatic
    fun findSupportedCountry(context: Context, phoneNumber: String): SupportedCountry? {
        // The first country in configuration order whose countryCode is a prefix of the number
        // wins, not the longest one. If "9" comes before "91", then "9123" matches "9". With no
        // configuration or no list, the result is null.
        getLoginConfiguration()?.supportedCountryArrayList?.let {
            for (country in it) {
                if (phoneNumber.startsWith(country.countryCode)) {
                    return country
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getSupportedOtpChannels(): List<String> {
        // A new list containing only "sms" is returned on every call.
        return arrayListOf("sms")
    }

    @JvmStatic
    fun getAndroidId(context: Context): String {
        // Reads the ANDROID_ID value from secure settings through the caller's content resolver.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    @JvmStatic
    fun getDeviceModelName(): String {
        // The manufacturer is prefixed only when the model does not already contain it, ignoring
        // case. For example, "samsung" with "SM-G991B" becomes "samsung SM-G991B" and then
        // "Samsung SM-G991B", while "motorola" with "motorola edge" stays unprefixed and becomes
        // "Motorola edge".
        val manufacturer = Build.MANUFACTURER
        var model = Build.MODEL
        if (!model.contains(manufacturer, ignoreCase = true)) {
            model = "$manufacturer $model"
        }

        if (model.isNotEmpty()) {
            val firstChar = model[0]
            // Only the first character is title-cased, and only when it is lowercase; the rest of
            // the string is kept as is.
            return (if (Character.isLowerCase(firstChar)) firstChar.titlecase(Locale.getDefault()) else firstChar).toString() + model.substring(
                1
            )
        }
        return model
    }

    @JvmStatic
    fun getStoredAccessToken(context: Context?): String? {
        // Null comes back when the context is null, when no token details are stored, or when the
        // stored token is null.
        val authStore = context?.let { SharedPrefsAuthStore(it) }
        return authStore?.tokenDetails?.accessToken
    }

    /**
     * The number the user signed in with: the account the session is stored under. A null context
     * gives null.
     */
    @JvmStatic
    fun getStoredPhoneNumber(context: Context?): String? = context?.let { SharedPrefsAuthStore(it).account }

    /**
     * Clear user and token session from the SDK
     *
     * On call, it also clears attribution data
     */
    @WorkerThread
    @JvmStatic
    fun clearSession() {
        // Attribution data is cleared before logout. Only the annotation marks this as
        // worker-thread work; unlike refreshAuthToken, nothing here checks the thread.
        FloresInternal.getInstance().clearAttribution()
        QuadevelAuthManager.getAuthManager().logout()
    }

    /**
     * Refresh the auth token; must not be called on the main thread
     */
    @WorkerThread
    @JvmStatic
    fun refreshAuthToken(): AuthResponse<AuthTokenResponse>? {
        // Compares the calling thread with the main looper's thread and throws
        // IllegalThreadStateException on a match, so the token fetch never runs on the UI thread.
        if (Thread.currentThread() === Looper.getMainLooper().thread) {
            throw IllegalThreadStateException(" refresh token should be called on worker thread")
        }
        // Only IOException becomes a null result; any other exception from fetchToken reaches the
        // caller.
        return try {
            QuadevelAuthManager.getAuthManager().fetchToken(null)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Initialize Flores Instance
     */
    @JvmStatic
    fun initialize(
        context: Context,
        config: Config?,
        configResolver: ConfigResolver,
        applicationContext: Application? = null,
    ) {
        // A null config throws at once, before any field is touched, so nothing is partly
        // initialized.
        if (config == null) {
            throw NullPointerException("Configuration can not be null")
        }
        else {
            // The auth manager is set up before FloresInternal. The attribution store keeps its
            // data in a preferences file named "flores_attribution" and serializes it with Gson.
            QuadevelAuthManager.initialize(context, config.authConfig)
            FloresInternal.setInstance(
                FloresInternal(
                    config,
                    AttributionStore(
                        SharedPreferenceUtils.createWithName(context, "flores_attribution"), Gson()
                    )
                )
            )
            // Every call overwrites the resolver, the application and the CredentialManager, so
            // the most recent initialize call wins.
            Flores.configResolver = configResolver
            Flores.applicationContext = applicationContext
            credentialManager = CredentialManager.create(context)
        }
    }

    /**
     * Reports the result through callbacks instead of a return value. onError runs only for
     * CreateCredentialException, after the error has been logged with the given source.
     */
    suspend fun createPasskeyAccountFromNative(
        activity: Activity,
        registrationBegin: PasskeyRegistrationBeginNative,
        source: String,
        onSuccess: (CreatePublicKeyCredentialResponse?) -> Unit,
        onError: (CreateCredentialException) -> Unit,
    ) {
       // The request JSON is the Gson serialization of registrationBegin, so its field names
       // become the JSON keys of the WebAuthn options.
       val passKeyRequest = CreatePublicKeyCredentialRequest(Gson().toJson(registrationBegin))

        var passkeyResponse: CreatePublicKeyCredentialResponse? = null

        try {
            // createCredential suspends until the system passkey UI finishes. Its result is cast
            // to the public-key response type, matching the request built above.
            passkeyResponse = credentialManager?.createCredential(activity, passKeyRequest) as CreatePublicKeyCredentialResponse

        } catch (e: CreateCredentialException) {
            FloresTransporterLogger.logPasskeyError(source,"Error creating passkey from Native: ${e.message}")

            onError(e)
            // Returning here ensures onSuccess does not run after onError.
            return
        }
        Timber.d("Passkey created: $passkeyResponse")
        onSuccess(passkeyResponse)
    }

    fun getApplicationContext(): Application? {
        return applicationContext
    }

    @JvmStatic
    fun getLoginStateLiveData(): LiveData<LoginState> {
        // Exposes the auth manager's LiveData, so observers see login-state changes without
        // polling.
        return QuadevelAuthManager.getAuthManager().loginState
    }


    /**
     * Start OTP Login activity
     */
    @JvmStatic
    fun startOtpLogin(activity: Activity, requestCode: Int) {
        // The result comes back to the caller's onActivityResult with this requestCode. The sheet
        // slides in from the bottom while the calling screen fades out.
        val intent = Intent(activity.applicationContext, FloresOtpLoginActivity::class.java)
        activity.startActivityForResult(intent, requestCode)
        activity.overridePendingTransition(R.anim.enter_from_bottom, android.R.anim.fade_out)
    }

    /**
     * Start OTP Login activity with LoginInfoParams
     */
    @JvmStatic
    fun startOtpLoginWithParams(loginInfoParams: LoginInfoParams) {
        // Each LoginInfoParams value travels as an extra under the matching key constant, and the
        // result goes back to the activity carried inside the params. Unlike startOtpLogin, no
        // custom transition is applied.
        val intent = Intent(loginInfoParams.activity.applicationContext, FloresOtpLoginActivity::class.java)
            .apply {
            putExtra(SECOND_PHONE_NUMBER, loginInfoParams.secondPhoneNumber)
            putExtra(NEW_NUMBER_WITHOUT_COUNTRYCODE, loginInfoParams.newNumberWithoutCountryCode)
            putExtra(MSTATE, loginInfoParams.state)
            putExtra(COUNTRY_CODE, loginInfoParams.countryCode)
            putExtra(MOBILE_MIGRATE, loginInfoParams.mobileChanged)
            putExtra(RESEND_WAIT_TIME, loginInfoParams.resendWaitTime)
            putExtra(OTP_RESPONSE, loginInfoParams.otpInfoResponse)
        }
        loginInfoParams.activity.startActivityForResult(intent, loginInfoParams.requestCode)
    }

    /**
     * Check if user is logged in
     */
    @JvmStatic
    fun isUserLoggedIn(): Boolean {
        // Only the presence of a non-empty in-memory access token is checked, not whether that
        // token has expired.
        val token = QuadevelAuthManager.getAuthManager().accessToken
        return token != null && !token.isEmpty()
    }

    /**
     * Check whether the stored sign-up flag is set.
     */
    @JvmStatic
    fun hasStoredSession(context: Context?): Boolean {
        // A null context gives false. The value read is the same flag that clearSignUpFlag resets,
        // taken from a new SharedPrefsAuthStore.
        if (context == null) {
            return false
        }
        
        val authStore = SharedPrefsAuthStore(context)
        return authStore.isSignUp
    }

    /**
     * Fetch the login configuration
     */
    @JvmStatic
    fun getLoginConfiguration(): LoginConfiguration? {
        if (configResolver != null) {
            // The configuration is resolved again on each call under the LOGIN_CONFIGURATION key,
            // and nothing is cached here.
            return configResolver?.resolveConfig(LOGIN_CONFIGURATION, LoginConfiguration::class.java)
        }
        return null
    }

    @JvmStatic
    fun setUserLoggedInUsingOtp(isUserLoggedInUsingOTP: Boolean) {
        this.userLoggedInUsingOTP = isUserLoggedInUsingOTP
    }
    /**
     * Fetch the OTP Info
     */
    suspend fun fetchOtpInfo(countryCode: String, phoneNumber: String?, channel: String, forceWhatsapp: Boolean): AuthResponse<OtpInfoResponse> {
        // The cast throws ClassCastException if the current auth manager is not an OtpAuthManager.
        // Each call builds a new helper with its own CancellationSignal.
        val otpAuthManager: OtpAuthManager = QuadevelAuthManager.getAuthManager() as OtpAuthManager

        return OTPValidationHelper(otpAuthManager, CancellationSignal()).requestOtp(
            countryCode, phoneNumber, channel, forceWhatsapp)
    }
    /**
     * Validate the OTP entered by the user
     */
    suspend fun validateOtp(
        countryCode: String,
        phoneNumber: String,
        otp: String?,
        utmAttributes: HashMap<String, String>?,
        state: String
    ): AuthResponse<AuthTokenResponse> {
        // Builds a new helper in the same way as fetchOtpInfo. The state string and the UTM map
        // are passed through to verifyOtp unchanged.
        val otpAuthManager: OtpAuthManager = QuadevelAuthManager.getAuthManager() as OtpAuthManager

        return OTPValidationHelper(otpAuthManager, CancellationSignal()).verifyOtp(countryCode, phoneNumber, otp, utmAttributes, state)
    }
}
