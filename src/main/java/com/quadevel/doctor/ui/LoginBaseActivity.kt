/*
 * Runs the shared routing after a doctor logs in. Subclasses call proceedAfterLogin, which opens
 * profile completion, routes from a cached profile, or fetches the profile over the network and
 * routes by its status or error code. Routing ends in handleLaunchIntent, which sends the user to
 * a deep link target, the app inbox or the home container, or in a blocking dialog or fragment for
 * blocked, inactive or unrecognised states. Dialog results come back through onResult and the
 * fragment callbacks. In the blocked case a logout task starts, and onDestroy cancels it.
 */
package com.quadevel.doctor.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.quadevel.androidcommons.deeplink.DeepLinkDispatcher
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.HttpResponse
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.usecases.UCGetDoctorPreference
import com.quadevel.doctor.app.AsyncLogoutTask
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.clearConsultationState
import com.quadevel.doctor.consultation.isLoggedIn
import com.quadevel.doctor.data.ErrorCodes
import com.quadevel.doctor.data.NavigationCodes
import com.quadevel.doctor.deeplink.AppsFlyerDeepLinkHandler
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.network.model.Error
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.registration.RegistrationFeatureFlags
import com.quadevel.doctor.registration.completeprofile.CompleteProfileActivity
import com.quadevel.doctor.services.DeviceDataUploadService
import com.quadevel.doctor.template.Templates
import com.quadevel.doctor.ui.dialog.DialogUtils
import com.quadevel.doctor.util.CrashlyticsUserManager
import com.quadevel.doctor.util.isDoctorAppActive
import com.quadevel.doctor.util.setDoctorAppActive
import com.quadevel.flores.Flores
import com.quadevel.nias.Nias
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Implements both dialog callbacks so the confirmation dialog and the pending/inactive fragment
 * report user actions back to this activity.
 */
abstract class LoginBaseActivity : AppCompatActivity(), ConfirmationDialogFragment.Callback, UserPendingOrInactiveFragment.Callback {

    /**
     * Null until a blocked result starts a logout. It is kept so onDestroy can cancel a logout
     * that is still running.
     */
    private var asyncLogoutTask: AsyncLogoutTask? = null

    companion object {
        private const val ONELINK_HOST = "onelink.me"
        private const val DOCTOR_PREFERENCE_TAG = "global"
        private const val DOCTOR_PREFERNCE_TYPE = "pharmacy"
        /**
         * Only the first page of 20 preferences is ever requested; nothing here asks for later
         * pages.
         */
        private const val PAGE_NO = 1
        private const val PER_PAGE = 20
    }

    // This method calls the api to get doctor preference as per the tag
    private fun getDoctorPreferredPharmacy(tag: String, type: String, pageNo: Int, per_page: Int) {
        Timber.i("request getDoctorPreferredPharmacy for page num %d", pageNo)
        val useCaseHandler = Injection.provideUseCaseHandler()
        val useCase = UCGetDoctorPreference(Injection.providePreferredPharmacyRepository(this))
        // The result is only persisted, never used for routing here. The saved value is what
        // proceedAfterLogin later checks to decide whether it can route from cache without
        // fetching the profile.
        useCaseHandler.execute<UCGetDoctorPreference.RequestValues, UCGetDoctorPreference.ResponseValue>(useCase, UCGetDoctorPreference.RequestValues(tag, type, pageNo, per_page), object : UseCase.UseCaseCallback<UCGetDoctorPreference.ResponseValue> {

            override fun onError(error: UCError) {
                Timber.i("Failed to get DoctorPreferredPharmacy for page num %d", pageNo)
                // Only a 404 clears the stored preferred pharmacy; any other error status leaves
                // the cached value in place.
                if (error.statusCode == HttpResponse.Status.NOT_FOUND.code) {
                    DoctorApp.getDataManager().userInfo.clearDoctorPreferredPharmacy()
                }
            }

            override fun onSuccess(response: UCGetDoctorPreference.ResponseValue) {
                Timber.i("onSuccess DoctorPreferredPharmacy for page num %d", pageNo)
                DoctorApp.getDataManager().userInfo.saveDoctorPreferredPharmacy(response.preferredPharmacy)
            }
        })
    }

    /**
     * Checks for a deep link from the launching intent first;
     * only if none is present does it fall through to [routeToHomeScreen].
     */
    private fun handleLaunchIntent() {
        val launchIntent = intent
        val data = launchIntent?.data
        // With a URI, the activity is finished by handleDeepLinkLaunch or, for a pending OneLink,
        // later by onOneLinkResolved, so this method does not finish it.
        if (data != null) {
            handleDeepLinkLaunch(data)
            return
        }
        routeToHomeScreen()
        // Finishes even when routeToHomeScreen returned early after dispatching a pending link, so
        // this login screen never stays under the next one.
        finish()
    }

    /**
     * Resolves and dispatches an incoming [Uri].
     * Tries [DeepLinkDispatcher] first; if the link was not handled
     * and the host is AppsFlyer OneLink, awaits resolution from
     * [AppsFlyerDeepLinkHandler]. Falls back to [openHomeContainer] otherwise.
     */
    private fun handleDeepLinkLaunch(uri: Uri) {
        // A true result means the dispatcher took the link, so only this activity needs closing.
        if (DeepLinkDispatcher.getInstance().dispatch(uri.toString())) {
            finish()
            return
        }
        // awaitResolution reports whether resolution is still pending. When it is, finishing waits
        // for onOneLinkResolved; otherwise the code falls through to the home container.
        if (isOneLinkUri(uri)) {
            val pending = AppsFlyerDeepLinkHandler.awaitResolution(::onOneLinkResolved)
            if (pending) return
        }
        // Unhandled links, and OneLink URIs whose resolution is not pending, end at the home
        // container.
        openHomeContainer()
        finish()
    }

    /**
     * Dispatches a pending deep link if there is one, otherwise opens the app inbox
     * or the home screen.
     */
    private fun routeToHomeScreen() {
        // The link is read through consumePendingDeepLink and is not stored again if dispatch
        // returns false, in which case routing continues below.
        val pendingLink = DoctorApp.getDataManager().quadeVelInfo.consumePendingDeepLink()
        if (pendingLink != null && DeepLinkDispatcher.getInstance().dispatch(pendingLink)) {
            return
        }
        // The active flag is cleared before the inbox opens, so the next call goes to the home
        // screen instead of the inbox again.
        if ((applicationContext as DoctorApp).isDoctorAppActive()) {
            (applicationContext as DoctorApp).setDoctorAppActive(false)
            Nias.AppInbox.showAppInbox(this)
            return
        }
        // Unlike openHomeContainer, this start sets no task flags; the caller finishes this
        // activity afterwards.
        startActivity(Intent(this, HomeContainerActivity::class.java))
    }

    /**
     * Called when the profile request returns 401, after login has already been marked as
     * required.
     */
    protected abstract fun onUnauthorized()

    /**
     * No caller here passes false; it is only set to true, once the blocked-user logout task
     * finishes.
     */
    protected abstract fun setLoadingState(isLoading: Boolean)

    /**
     * Set to true before the profile request and back to false only in onFailure; success and HTTP
     * error responses leave resetting to the subclass.
     */
    protected open fun setProfileLoading(isLoading: Boolean) {}

    /**
     * Fetches the Profile information using Gili
     */
    protected fun fetchProfileInformation() {
        // Without an auth token no request is made and profile loading is never switched on; the
        // profile path is opened through Util.openUrl instead.
        if (Util.isAuthTokenEmpty()) {
            Timber.i("Auth token is null or empty > fetchProfileInformation - v2/profile , Is logged in - %s", isLoggedIn())
            Util.openUrl("/v2/profile/")
            return
        }

        val call = GiliService.service.getProfile()

        setProfileLoading(true)

        call.enqueue(object : Callback<Profile> {

            override fun onFailure(call: Call<Profile>, t: Throwable) {
                setProfileLoading(false)
                Timber.e(t, "Profile fetch failure")
                DialogUtils.showDialog(this@LoginBaseActivity, NavigationCodes.RC_DIALOG_GENERIC_ERROR_FINISH, ErrorCodes.getErrorMessage(applicationContext, t))
            }

            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                // A cancelled call produces no routing and no dialog.
                if (call.isCanceled) return
                if (response.isSuccessful) {
                    dispatchProfileSuccess(response)
                } else {
                    // Every non-2xx response marks login as required before the status-specific
                    // handling.
                    DoctorApp.getDataManager().getSessionInfo().setLoginRequired(true)
                    val status = response.code()
                    // 401 goes to the subclass, and 403 is parsed for an error code. Every other
                    // status shows the generic dialog with RC_DIALOG_GENERIC_ERROR_FINISH.
                    if (status == HttpResponse.Status.UNAUTHORIZED.code) {
                        onUnauthorized()
                    } else if (status == HttpResponse.Status.FORBIDDEN.code) {
                        handleProfileApiFailure(response)
                    } else {
                        showErrorDialog()
                    }
                }
            }
        })
    }

    /**
     * Only the result code is read; requestCode and arguments are ignored. Any result other than
     * RC_DIALOG_BLOCKED closes the activity.
     */
    override fun onResult(requestCode: Int, resultCode: Int, arguments: Bundle?) {
        if (resultCode == NavigationCodes.RC_DIALOG_BLOCKED) {
            // When the logout finishes, only the loading state is shown; no navigation happens
            // from here.
            asyncLogoutTask = AsyncLogoutTask { onLogoutFinished() }
            asyncLogoutTask!!.execute()
        } else {
            finish()
        }
    }

    /**
     * The primary action closes the activity, whichever dialog raised it.
     */
    override fun onPrimaryActionClicked() {
        finish()
    }

    override fun onDestroy() {
        // Cancels a logout that is still in progress when the activity is destroyed.
        asyncLogoutTask?.cancel()
        super.onDestroy()
    }

    /**
     * Reuses the blocked path: passing RC_DIALOG_BLOCKED as the result code makes onResult start
     * the logout. The -1 request code is never read.
     */
    override fun onChangeNumberRequested() {
        onResult(-1, NavigationCodes.RC_DIALOG_BLOCKED, null)
    }

    private fun onLogoutFinished() {
        showLoadingState()
    }

    private fun showLoadingState() {
        setLoadingState(true)
    }

    /**
     * Used for RC_DIALOG_VERIFICATION_PENDING. It is added over android.R.id.content instead of
     * being shown as a dialog.
     */
    private fun showUserPendingOrInactiveFragment(title: String?, message: String) {
        // A null title or phone number becomes an empty string.
        val activeFragment = UserPendingOrInactiveFragment.newInstance(title ?: "", message, Flores.getStoredPhoneNumber(this) ?: "")
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        try {
            // The confirmation dialogs and this fragment share the tag error_dialog_fragment. The
            // previous fragment under that tag is removed in the same transaction, so one replaces
            // the other.
            val prevFragment = fragmentManager.findFragmentByTag("error_dialog_fragment")
            if (prevFragment != null) {
                fragmentTransaction.remove(prevFragment)
            }
            fragmentTransaction.add(android.R.id.content, activeFragment, "error_dialog_fragment")
            // commit throws once the activity state has been saved. The catch only logs, so in
            // that case the fragment is not shown and the activity stays open.
            fragmentTransaction.commit()
        } catch (throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    /**
     * The dialog cannot be cancelled, so only its positive button dismisses it. errorCode is
     * passed as the dialog's request code.
     */
    private fun showConfirmationDialog(title: String?, message: String, buttonText: String, errorCode: Int) {
        try {
            // Skipped while finishing. Exceptions from building or showing are swallowed here, so
            // callers' catch blocks never see them.
            if (!isFinishing) {
                val builder = ConfirmationDialogFragment.newBuilder()
                        .setTitle(title)
                        .setMessage(message)
                        .setIconRes(R.drawable.i_attention)
                        .setPositiveButtonText(buttonText)
                        .setTheme(R.style.AppDialogStyle)
                        .setRequestCode(errorCode)
                        .setCancellable(false)
                val dialog = builder.build()
                dialog.showFromActivity(this, "error_dialog_fragment")
            }
        } catch (e: Exception) { }
    }

    private fun openHomeContainer() {
        val launchIntent = Intent(this, HomeContainerActivity::class.java)
        // CLEAR_TOP with NEW_TASK clears any activities above an existing HomeContainerActivity in
        // its task instead of stacking a new copy on top.
        launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(launchIntent)
    }

    private fun showErrorDialog() {
        // Passes no message, unlike the network-failure path, which passes text mapped from the
        // Throwable.
        DialogUtils.showDialog(this, NavigationCodes.RC_DIALOG_GENERIC_ERROR_FINISH)
    }

    private fun dispatchProfileSuccess(response: Response<Profile>) {
        val profile = response.body()
        // A successful response with an empty body is treated as an inactive user, not as an
        // error.
        if (profile == null) {
            showUserInactiveDialog()
        } else {
            onProfileFetched(profile)
        }
    }

    private fun onProfileFetched(profile: Profile) {
        // Saved first so later reads of userInfo.profile, such as in proceedAfterLogin and the
        // cached branches of handleProfileApiFailure, see the fresh profile.
        DoctorApp.getDataManager().userInfo.saveProfile(profile, "on_login")
        routeByProfileStatus(profile)
        CrashlyticsUserManager.onUserLogin(profile)

        val consultationTypes = profile.consultationTypes
        // Consultation state is reset and the transporter started only when at least one
        // consultation type is listed; a null or empty list skips both.
        if (consultationTypes != null && consultationTypes.isNotEmpty()) {
            clearConsultationState()
            DoctorApp.getApp().initTransporter(true)
        }
    }

    /**
     * Looks like the inactive status screen but is always a ConfirmationDialogFragment. It
     * bypasses showStatusDialog, which would choose the fragment for this request code.
     */
    private fun showUserInactiveDialog() {
        if (!isFinishing) {
            val title = getString(R.string.user_inactive_title)
            val message = getString(R.string.user_inactive_message)
            val buttonText = getString(R.string.close_app_button_title)
            try {
                ConfirmationDialogFragment.newBuilder()
                        .setTitle(title)
                        .setMessage(message)
                        .setIconRes(R.drawable.i_attention)
                        .setPositiveButtonText(buttonText)
                        .setTheme(R.style.AppDialogStyle)
                        .setRequestCode(NavigationCodes.RC_DIALOG_VERIFICATION_PENDING)
                        .setCancellable(false)
                        .build()
                        .showFromActivity(this, "error_dialog_fragment")
            } catch (exception: Exception) { }
        }
    }

    private fun handleProfileApiFailure(response: Response<Profile>) {
        // A missing error body or a null code becomes an empty string and falls to the generic
        // branch. A body that is not valid JSON makes Gson throw inside onResponse instead.
        val errorCode = Gson().fromJson(response.errorBody()?.string(), Error::class.java)?.getCode() ?: ""
        var title: String? = null
        val message: String
        val buttonText: String
        val errorFlag: Int

        // Each listed code returns from its own branch. Only the else branch reaches the final
        // showStatusDialog, and it does so with a null title.
        when (errorCode) {
            "5003" -> {
                title = getString(R.string.user_inactive_title)
                message = getString(R.string.user_inactive_message)
                buttonText = getString(R.string.close_app_button_title)
                errorFlag = NavigationCodes.RC_DIALOG_VERIFICATION_PENDING
                showStatusDialog(title, message, buttonText, errorFlag)
                return
            }
            "5004" -> {
                title = getString(R.string.user_blocked_title)
                message = getString(R.string.user_blocked_message)
                buttonText = getString(R.string.logout_button_title)
                errorFlag = NavigationCodes.RC_DIALOG_BLOCKED
                showStatusDialog(title, message, buttonText, errorFlag)
                return
            }
            "5005" -> {
                // This code shows no dialog; profile completion opens and this activity finishes.
                openCompleteProfile()
                return
            }
            "5020" -> {
                Timber.i("PRJ-A handleProfileApiFailure — 5020 USER_CREDENTIALS_PENDING, routing to Home")
                // With a cached profile, its stored status picks the screen, so a cached status of
                // blocked still shows the blocked dialog. Without a cached profile, the launch
                // intent is handled directly.
                val profileFromCache = DoctorApp.getDataManager().userInfo.profile
                if (profileFromCache != null) {
                    routeByProfileStatus(profileFromCache)
                } else {
                    handleLaunchIntent()
                }
                return
            }
            "5021" -> {
                Timber.i("PRJ-A handleProfileApiFailure — USER_CREDENTIALS_UNDER_REVIEW, routing to Home")
                val profileFromCache = DoctorApp.getDataManager().userInfo.profile
                if (profileFromCache != null) {
                    routeByProfileStatus(profileFromCache)
                } else {
                    handleLaunchIntent()
                }
                return
            }
            "5022" -> {
                Timber.i("PRJ-A handleProfileApiFailure — USER_CREDENTIALS_REJECTED, routing to Home")
                val profileFromCache = DoctorApp.getDataManager().userInfo.profile
                if (profileFromCache != null) {
                    routeByProfileStatus(profileFromCache)
                } else {
                    handleLaunchIntent()
                }
                return
            }
            else -> {
                message = getString(R.string.generic_error)
                buttonText = getString(R.string.close_app_button_title)
                errorFlag = NavigationCodes.RC_DIALOG_GENERIC_ERROR_FINISH
            }
        }
        // Reached only from the else branch, so title is still null here.
        showStatusDialog(title, message, buttonText, errorFlag)
    }

    private fun showStatusDialog(title: String?, message: String, buttonText: String, errorFlag: Int) {
        try {
            // The verification-pending flag selects the full-screen fragment; every other flag
            // gets a confirmation dialog. An exception that escapes either is logged and the
            // activity finishes.
            if (errorFlag != NavigationCodes.RC_DIALOG_VERIFICATION_PENDING) {
                showConfirmationDialog(title, message, buttonText, errorFlag)
            } else {
                showUserPendingOrInactiveFragment(title, message)
            }
        } catch (exception: Exception) {
            Timber.e(exception)
            finish()
        }
    }

    /**
     * A null host gives false. The check is a case-insensitive substring match on ONELINK_HOST, so
     * a host like go.onelink.me matches.
     */
    private fun isOneLinkUri(uri: Uri): Boolean =
        uri.host?.contains(ONELINK_HOST, ignoreCase = true) == true

    /**
     * Returns true when the profile status belongs to the registration pipeline:
     * "pending_verification", "rejected" or "pending_credentials".
     */
    private fun isRegistrationPipelineStatus(status: String?): Boolean {
        // A null status is never a pipeline status, so proceedAfterLogin still syncs templates and
        // pharmacy when no profile is cached.
        if (status == null) return false
        val isPipeline = status == "pending_verification" ||
                status == "rejected" ||
                status == "pending_credentials"
        if (isPipeline) {
            Timber.i("PRJ-A isRegistrationPipelineStatus=true for status=%s", status)
        }
        return isPipeline
    }

    private fun openCompleteProfile() {
        // Always finishes after starting profile completion, so Back does not return to this
        // screen.
        startActivity(CompleteProfileActivity.createIntent(this))
        finish()
    }

    /**
     * Called by awaitResolution. A null link, or one the dispatcher does not take, falls back to
     * the home container, and the activity finishes either way.
     */
    private fun onOneLinkResolved(resolvedLink: String?) {
        if (resolvedLink != null && DeepLinkDispatcher.getInstance().dispatch(resolvedLink)) {
            Timber.i("AppsFlyer UDL: direct click, resolved to: %s", resolvedLink)
        } else {
            openHomeContainer()
        }
        finish()
    }

    /**
     * Receives a fresh profile from onProfileFetched, or a cached one from proceedAfterLogin and
     * handleProfileApiFailure.
     */
    private fun routeByProfileStatus(profile: Profile?) {
        val message: String
        val buttonText: String
        val errorFlag: Int
        var title: String? = null

        // A null profile, or a null or empty status, shows the generic error dialog and stops
        // here.
        if (TextUtils.isEmpty(profile?.status)) {
            showErrorDialog()
            return
        }

        // The empty-string fallback cannot be reached after the emptiness check; it only gives a
        // non-null type.
        val status = profile?.status ?: ""
        when (status) {
            "pending_verification" -> {
                handleLaunchIntent()
                return
            }
            "active" -> {
                handleLaunchIntent()
                return
            }
            "rejected" -> {
                handleLaunchIntent()
                return
            }
            "pending_credentials" -> {
                handleLaunchIntent()
                return
            }
            "blocked" -> {
                title = getString(R.string.user_blocked_title)
                message = getString(R.string.user_blocked_message)
                buttonText = getString(R.string.logout_button_title)
                errorFlag = NavigationCodes.RC_DIALOG_BLOCKED
            }
            "pending", "inactive" -> {
                title = getString(R.string.user_inactive_title)
                message = getString(R.string.user_inactive_message)
                buttonText = getString(R.string.close_app_button_title)
                errorFlag = NavigationCodes.RC_DIALOG_VERIFICATION_PENDING
            }
            else -> {
                message = getString(R.string.generic_error)
                buttonText = getString(R.string.close_app_button_title)
                errorFlag = NavigationCodes.RC_DIALOG_GENERIC_ERROR_FINISH
            }
        }

        // Makes the same choice as showStatusDialog, but catches Throwable instead of Exception.
        try {
            if (errorFlag != NavigationCodes.RC_DIALOG_VERIFICATION_PENDING) {
                showConfirmationDialog(title, message, buttonText, errorFlag)
            } else {
                showUserPendingOrInactiveFragment(title, message)
            }
        } catch (e: Throwable) {
            Timber.e(e, "Failed to show dialog")
            finish()
        }
    }

    /**
     * True when this login is a sign-up and the open-platform registration flag is enabled.
     */
    protected fun isNewDoctorRegistration(): Boolean {
        // Both values are computed and logged every time. Only when both are true does
        // proceedAfterLogin take the registration path.
        val isSignUp = Flores.hasStoredSession(this)
        val flagEnabled = RegistrationFeatureFlags.isOpenPlatformRegistrationEnabled()
        Timber.i("PRJ-A isNewDoctorRegistration — isSignUp=%b, flagEnabled=%b", isSignUp, flagEnabled)
        return flagEnabled && isSignUp
    }

    /**
     * Shared post-login processing, called by subclasses once the login may proceed.
     *
     * Routing:
     *  - [isNewDoctorRegistration] → [CompleteProfileActivity].
     *  - otherwise → config sync + route by profile status.
     */
    protected fun proceedAfterLogin() {
        // Login is marked as not required before any routing; a later non-2xx profile response
        // sets it back to true.
        DoctorApp.getDataManager().getSessionInfo().setLoginRequired(false)

        DoctorApp.getDataManager().getSessionInfo().setLoginRequired(false)

        if (isNewDoctorRegistration()) {
            openCompleteProfile()
            return
        }

        val cachedProfile = DoctorApp.getDataManager().userInfo.profile
        val cachedStatus = cachedProfile?.status

        // Device data upload starts for every login that is not a new registration, whatever the
        // cached status is.
        DeviceDataUploadService.start(DoctorApp.getApp().applicationContext)

        // Templates and the preferred pharmacy are only synced outside the registration pipeline.
        if (!isRegistrationPipelineStatus(cachedStatus)) {
            // A null cached status counts as outside the pipeline, so a login without a cached
            // profile still syncs both.
            Templates.fetchDoctorTemplates(DoctorApp.getApp(), DoctorApp.getDataManager().getRoomDb())
            getDoctorPreferredPharmacy(DOCTOR_PREFERENCE_TAG, DOCTOR_PREFERNCE_TYPE, PAGE_NO, PER_PAGE)
        }

        // Route immediately when both the profile and the preferred pharmacy are cached.
        if (DoctorApp.getDataManager().userInfo.profile != null
                && DoctorApp.getDataManager().userInfo.preferredPharmacy != null) {
            // This path skips onProfileFetched, so Crashlytics is told here. The profile is not
            // saved again, and the consultation transporter is not started.
            val profileToRoute = DoctorApp.getDataManager().userInfo.profile
            routeByProfileStatus(profileToRoute)
            CrashlyticsUserManager.onUserLogin(profileToRoute)
            return
        }

        // Otherwise the profile is fetched from the network before routing.
        fetchProfileInformation()
    }
}
