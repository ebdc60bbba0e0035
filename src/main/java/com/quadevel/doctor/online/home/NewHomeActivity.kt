/*
 * Runs the doctor's online-consultation home screen. It hosts one OnlineConsultationMobileFragment
 * in the detail container and copies the bottom-bar tab into Compose state. EventBus events drive
 * the tab badges, the online-status icon and the return-to-call view. It registers for events in
 * onStart and unregisters in onStop, so sticky events are delivered again on each start.
 * WaitingRequestRegistry's request flow and the current tab decide whether the Compose
 * waiting-request banner shows and whether the toolbar's top corners are rounded. Banner accept
 * and reject go through NewConsultationViewModel and remove the request on success, and logout
 * runs from the confirmation dialog callback through AsyncLogoutTask back to IntroActivity.
 */
package com.quadevel.doctor.online.home

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quanevex.common.data.CallRequest
import com.quanevex.common.data.CallState
import com.quanevex.common.events.CallServiceConnectionEvent
import com.quanevex.common.events.CallStatesEvent
import com.quanevex.common.events.ServiceConnectionTypes
import com.quanevex.common.utils.BundleAdapter
import com.quanevex.common.utils.DFMUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.doctor.BottomBarHelperActivity
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.addBadge
import com.quadevel.doctor.app.AsyncLogoutTask
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.clearExtraBadgeView
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.consultationLogTag
import com.quadevel.doctor.consultation.detail.data.RedirectToHistoryTabEvent
import com.quadevel.doctor.consultation.initConsultationModule
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestBanner
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestRegistry
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestUiModel
import com.quadevel.doctor.data.NavigationCodes
import com.quadevel.doctor.databinding.ActivityNewHomeBinding
import com.quadevel.doctor.events.updateEvents.RefreshBadgeView
import com.quadevel.doctor.home.model.DoctorAccountState
import com.quadevel.doctor.interfaces.FinishActivityListener
import com.quadevel.doctor.online.consultation.data.ActiveConsultationDataRepository
import com.quadevel.doctor.online.consultation.presentation.ConsultationViewModelFactory
import com.quadevel.doctor.online.consultation.presentation.HomeViewModel
import com.quadevel.doctor.online.home.phone.OnlineConsultationMobileFragment
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.NewConsultationViewModel
import com.quadevel.doctor.services.ConsultationFetchService
import com.quadevel.doctor.services.ProfileDownloadService
import com.quadevel.doctor.ui.IntroActivity
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Serves as the logout-dialog callback, progress-dialog handler, finish listener and tab-change
 * listener for the hosted fragment.
 */
class NewHomeActivity : BottomBarHelperActivity(),
    ConfirmationDialogFragment.Callback,
    ProgressDialogHandler, FinishActivityListener, TabChangeListener {

    private lateinit var binding: ActivityNewHomeBinding
    private lateinit var sharedPreferences: SharedPreferenceUtils
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Holds the latest value from the sticky CallStatesEvent and is reset to null on a service
     * DISCONNECT; only updateReturnToCallVisibility reads it.
     */
    private var callState: CallState? = null
    /**
     * Assigned in setUpOnlineConsultationFragment, reusing a tagged fragment the fragment manager
     * already holds, and stays null until then.
     */
    private var onlineConsultationMobileFragment: OnlineConsultationMobileFragment? = null
    /**
     * Created on the first showProgressDialog and kept until dismissProgressDialog nulls it, so a
     * repeated show reuses the dialog and the message it was created with.
     */
    private var progressDialog: ProgressDialog? = null
    private val detailContainerId = R.id.detail_container

    /**
     * Lazy, so the ViewModelProvider is asked only when a banner accept or reject first runs,
     * which is after the activity is attached.
     */
    private val newConsultationViewModel: NewConsultationViewModel by lazy {
        createNewConsultationViewModel(this)
    }

    /**
     * Compose state instead of a plain Int, so the banner composable recomposes and the
     * snapshotFlow in the rounding setup emits when the tab changes; it starts at 0, the tab on
     * which neither the banner nor the rounding appears.
     */
    private val currentTabPosition: MutableState<Int> = mutableStateOf(0)

    /**
     * Calls super first so the bottom bar's own selection runs, then records the tab for the
     * banner and the rounding.
     */
    override fun selectTab(tab: Int) {
        super.selectTab(tab)
        currentTabPosition.value = tab
    }

    private fun getCurrentTabPosition(): Int = currentTabPosition.value

    private fun setUpStatusBarColor() {
        val activity = this
        val rootView = binding.root
        setStatusBarColor(
            activity,
            rootView,
            ContextCompat.getColor(activity, com.quadevel.designsystem.R.color.accent_hds_accent_color_h4d)
        )
    }

    private fun setUpWaitingRequestBanner() {
        // The registry keeps this handler, so banner actions raised through the registry come back
        // to the same accept and reject paths as the banner lambdas.
        WaitingRequestRegistry.setActionHandler(object : WaitingRequestRegistry.WaitingRequestActionHandler {
            override fun onReject(consultationId: String) {
                handleWaitingRequestReject(consultationId)
            }

            override fun onAccept(consultationId: String) {
                handleWaitingRequestAccept(consultationId)
            }
        })
        // Passes the config's feature flag to the registry.
        WaitingRequestRegistry.setBannerEnabled(
            DoctorApp.dataManager.quadeVelInfo.getWaitingRequestBannerConfig().isFeatureFlag)
        // Hosts the banner composable in the ComposeView from the layout.
        binding.waitingRequestBanner.setContent {
            WaitingRequestBannerContent(this@NewHomeActivity)
        }
    }

    /**
     * Derives the toolbar rounding from the same rule as shouldShowWaitingRequestBanner, but from
     * flows, independent of the composable.
     */
    private fun setUpWaitingRequestBannerToolbarRounding() {
        val tb = binding.toolBar
        val appBar = binding.appBarLayout
        val originalElevation = appBar.elevation
        // Without a state list animator, the app bar's animator cannot override the elevation that
        // applyToolbarRounding sets directly.
        appBar.stateListAnimator = null

        // Save original backgrounds so we can restore them when banner is hidden
        val originalAppBarBackground = appBar.background
        // Captured before any change, so turning rounding off restores exactly the look the layout
        // started with.
        val originalToolbarBackground = tb.background

        // Derive color from the current toolbar background, falling back to badge_background.
        val colorDrawable = tb.background as? ColorDrawable
        // A toolbar whose background is not a ColorDrawable, including a null one, takes the
        // fallback colour.
        val toolbarColor = colorDrawable?.color
            ?: ContextCompat.getColor(this, R.color.badge_background)

        // Pre-create reusable drawables
        val density = resources.displayMetrics.density
        // Converts 16dp to pixels; for example, a density of 2.75 gives 44px.
        val radius = 16f * density
        val roundedTopBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so the first four values round the top corners and the bottom stays square.
            cornerRadii = floatArrayOf(
                radius, radius, radius, radius,
                0f, 0f, 0f, 0f
            )
            setColor(toolbarColor)
        }
        // Painted on the app bar behind the toolbar, so the area outside the rounded corners shows
        // this colour.
        val revealBlue = ContextCompat.getColor(this, R.color.color_E6F3EF)

        val views = NewHomeToolbarRoundingViews(appBarLayout = appBar, toolbar = tb)
        val original = NewHomeToolbarRoundingOriginalState(
            toolbarBackground = originalToolbarBackground,
            appBarBackground = originalAppBarBackground,
            elevation = originalElevation
        )

        // repeatOnLifecycle cancels collection on stop and restarts it on start, so no view
        // changes happen while the activity is stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits with the latest value of both flows whenever either one changes;
                // for example, two requests on tab 1 give true and rounding, and then switching to
                // tab 0 gives false and the originals are restored.
                combine(
                    WaitingRequestRegistry.waitingRequests,
                    snapshotFlow { getCurrentTabPosition() }
                ) { requests, tabPos ->
                    shouldShowWaitingRequestBanner(requests, tabPos)
                }.collect { shouldShow ->
                    applyToolbarRounding(shouldShow, views, roundedTopBg, revealBlue, original)
                }
            }
        }
    }

    /**
     * Reading the tab state inside the composable makes it recompose on tab changes; only the tab
     * is checked here, and the request list goes to WaitingRequestBanner as it is.
     */
    @Composable
    private fun WaitingRequestBannerContent(activity: NewHomeActivity) {
        val waitingRequests by WaitingRequestRegistry.waitingRequests.collectAsState()
        if (activity.getCurrentTabPosition() != 0) {
            WaitingRequestBanner(
                requests = waitingRequests,
                onAccept = { consultationId -> acceptWaitingRequestFromBanner(activity, consultationId) },
                onReject = { consultationId -> rejectWaitingRequestFromBanner(activity, consultationId) }
            )
        }
    }

    private fun onProgressDialogCancelled(di: DialogInterface) {
        // Do nothing
    }

    companion object {
        const val EXTRA_LAUNCH_FROM_FOLLOW_UP = "launch_from_follow_up"
        const val CONSULTATIONS_PER_PAGE = 10
        const val OFF_SCREEN_PAGE_LIMIT = 2
        const val TAB_SIZE = 3

        /**
         * Duration for which to poll in post-login flow.
         */
        const val POST_LOGIN_POLLING_DURATION = 1000L

        /**
         * No. of times to repeat polling in post-login flow.
         */
        const val POST_LOGIN_POLLING_COUNT = 10
        private val TAG: String = NewHomeActivity::class.java.simpleName

        /**
         * Preference key whose value is a CallRequest stored as JSON, read back by
         * getCallRequestFromPreferences.
         */
        private const val CALL_REQUEST_KEY = "call_request_key"

        /**
         * Creates [NewConsultationViewModel] instance scoped to this activity.
         */
        private fun createNewConsultationViewModel(activity: NewHomeActivity): NewConsultationViewModel {
            // The factory ignores modelClass and always builds NewConsultationViewModel; the
            // provider keeps it in the activity's ViewModelStore, so a later get, even after a
            // configuration change, returns the same instance.
            return ViewModelProvider(
                activity,
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return NewConsultationViewModel() as T
                    }
                }
            ).get(NewConsultationViewModel::class.java)
        }
    }

    /**
     * Kept so logoutAndRestart can cancel the task after launching the intro screen.
     */
    private var asyncLogoutTask: AsyncLogoutTask? = null

    // Used instead of the injected repository when set.
    private var activeConsultationRepositoryOverride: ActiveConsultationDataRepository? = null

    /**
     * The binding must be inflated before any setup that touches views. setUpActionBar calls
     * isContinuousCareSource before sharedPreferences is assigned here, which is why that method
     * initialises the preferences itself. The rounding setup runs last so it captures the toolbar
     * background after setSupportActionBar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar up button also ends here, through onBackPressedDispatcher in
        // onOptionsItemSelected.
        addBackPressCallback { handleBackPress() }

        setUpActionBar()
        setUpStatusBarColor()
        initConsultationFragment()
        setupBottomNavigation()
        initConsultationModule()
        // Started with the application context so the service does not hold this activity.
        ConsultationFetchService.start(DoctorApp.instance.applicationContext)
        initHomeViewModel()
        setUpProfileDownload()
        setUpReturnToCallClick()
        // Replaces any instance that isContinuousCareSource already created during setUpActionBar.
        sharedPreferences = SharedPreferenceUtils.create(applicationContext)
        setUpWaitingRequestBanner()
        setUpWaitingRequestBannerToolbarRounding()
    }

    override fun isTabEnabled(position: Int): Boolean = true

    override fun finishActivity() = finish()

    /**
     * setIntent makes later reads of intent, such as the source extra, see the newest extras
     * before the fragment handles them.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        getOnlineConsultationFragment()?.handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // Registering here delivers any sticky call and history events that were posted while the
        // activity was stopped.
        EventBus.getDefault().register(this)
    }

    /**
     * Acts only on the logout confirmation with RESULT_OK; every other request id or result is
     * ignored.
     */
    override fun onResult(resultCode: Int, requestId: Int, data: Bundle?) {
        if (requestId == NavigationCodes.RC_DIALOG_LOGOUT_CONFIRMATION && resultCode == Activity.RESULT_OK) {
            val activity = this
            asyncLogoutTask = AsyncLogoutTask { activity.logoutAndRestart() }.also { it.execute() }
        }
    }

    override fun onCancelled(requestId: Int, data: Bundle?) {
    }

    override fun onStop() {
        super.onStop()
        // Passes resetRoomId on leaving the screen, the same call openTab makes for tabs other
        // than 1.
        EventBus.getDefault().unregister(this)
        homeViewModel.refreshConsultation(
            "",
            ActiveConsultationDataRepository.resetRoomId
        )
    }

    private fun initConsultationFragment() {
        setUpOnlineConsultationFragment()
    }

    private fun setUpActionBar() {
        setSupportActionBar(binding.toolBar)
        var actionBarTitle = getString(R.string.online_consultation_tag)
        // Besides choosing the title, this call writes the continuous-care flag to preferences.
        if (isContinuousCareSource()) {
            actionBarTitle = getString(R.string.digital_clinic)
        }
        supportActionBar?.title = actionBarTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun setUpProfileDownload() {
        ProfileDownloadService.start(DoctorApp.instance.applicationContext)
    }

    /**
     * Removing the sticky event after handling stops it from reopening the history tab on the next
     * onStart registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun redirectToHistoryTabEvent(redirectToHistoryTabEvent: RedirectToHistoryTabEvent) {
        openTab(2)
        EventBus.getDefault().removeStickyEvent(redirectToHistoryTabEvent)
    }

    private fun setUpOnlineConsultationFragment() {
        // Finds a fragment already added under the tag, for example after recreation, so no second
        // copy is added; a tagged fragment of another type is replaced by a new instance.
        val fragment = supportFragmentManager.findFragmentByTag("onlineConsultationFragmentTag")
        onlineConsultationMobileFragment = if (fragment !=
            null
        ) {
            fragment as? OnlineConsultationMobileFragment ?: OnlineConsultationMobileFragment()
        } else {
            OnlineConsultationMobileFragment()
        }
        showFragment(
            onlineConsultationMobileFragment!!,
            "onlineConsultationFragmentTag",
            detailContainerId
        )
    }

    @Subscribe
    fun showBadge(refreshBadgeView: RefreshBadgeView) {
        val bottomNavigationView: BottomNavigationView =
            findViewById(R.id.bottom_navigation_view)
        val isOnline = refreshBadgeView.isOnline
        updateOnlineStatus(isOnline)
        updateNewBadge(bottomNavigationView, refreshBadgeView)
        updateInProgressBadge(bottomNavigationView, refreshBadgeView)
    }

    private fun updateInProgressBadge(
        bottomNavigationView: BottomNavigationView,
        refreshBadgeView: RefreshBadgeView
    ) {
        val inProgressCount = refreshBadgeView.scheduledConsultationsCount
        // A null, zero or negative count clears the badge; for example, a count of 3 shows "3" on
        // the in-progress item.
        if (inProgressCount != null && inProgressCount > 0) {
            addBadge(
                this,
                bottomNavigationView,
                R.id.menu_in_progress,
                inProgressCount.toString()
            )
        } else {
            clearExtraBadgeView(bottomNavigationView, R.id.menu_in_progress)
        }
    }

    private fun updateNewBadge(
        bottomNavigationView: BottomNavigationView,
        refreshBadgeView: RefreshBadgeView
    ) {
        // Same rule as the in-progress badge, using the walk-in count for the new item.
        val newCount = refreshBadgeView.walkinConsultationsCount
        if (newCount != null && newCount > 0) {
            addBadge(this, bottomNavigationView, R.id.menu_new, newCount.toString())
        } else {
            clearExtraBadgeView(bottomNavigationView, R.id.menu_new)
        }
    }

    private fun updateReturnToCallVisibility() {
        val isInActiveCall = DFMUtils.isCallStateInProgress(callState)
        DFMUtils.logMessage(
            TAG,
            consultationLogTag(),
            "updateVisibility(), isInActiveCall : $isInActiveCall callState : $callState"
        )
        // Shown only when DFMUtils reports the call in progress and its state field is not 6;
        // otherwise the view is GONE and takes no layout space.
        if (isInActiveCall && callState?.state != 6) {
            binding.returnToCallView.visibility = View.VISIBLE
        } else {
            binding.returnToCallView.visibility = View.GONE
        }
    }

    /**
     * Returns the mobile fragment typed as the host interface, or null before
     * setUpOnlineConsultationFragment runs.
     */
    private fun getOnlineConsultationFragment(): OnlineConsultationHostFragment? {
        return onlineConsultationMobileFragment
    }

    /**
     * Every position except 1 also passes resetRoomId to the view model; for example, the history
     * redirect's openTab(2) refreshes, while openTab(1) does not.
     */
    override fun openTab(position: Int) {
        selectOnlineConsultationTab(position)
        if (position != 1) {
            homeViewModel.refreshConsultation(
                "",
                ActiveConsultationDataRepository.resetRoomId
            )
        }
    }

    /**
     * Goes through selectTab so currentTabPosition, and with it the banner and the rounding,
     * follows the change.
     */
    fun onTabChanged(position: Int) {
        selectTab(position)
    }

    /**
     * Returns early while finishing, and any exception from show is caught and logged, so a failed
     * show never crashes the screen.
     */
    override fun showProgressDialog(message: String) {
        if (isFinishing) {
            return
        }
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this)
                progressDialog?.let {
                    it.setMessage(message)
                    it.setCanceledOnTouchOutside(false)
                    it.setOnCancelListener { di -> onProgressDialogCancelled(di) }
                }
            }
            progressDialog?.show()
        } catch (e: Exception) {
            Timber.e("Exception occurred while showing dialog")
        }
    }

    /**
     * The reference is cleared even if dismiss throws, so the next show builds a new dialog with
     * the new message.
     */
    override fun dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            progressDialog = null
        }
    }

    private fun setUpReturnToCallClick() {
        // Does nothing when no stored CallRequest exists or the JSON fails to parse; otherwise it
        // passes it under "callRequest" to the action executor, when one is configured, as
        // RETURN_TO_CALL_SCREEN.
        binding.returnToCallView.setOnClickListener {
            val callRequest = getCallRequestFromPreferences()
            DFMUtils.logMessage(
                TAG,
                consultationLogTag(),
                "handleReturnToCallClick(), return call view clicked, callRequest : $callRequest"
            )
            callRequest?.let {
                val bundle = Bundle()
                bundle.putParcelable("callRequest", it)
                DoctorConsultationConfig.requireInstance().actionExecutorProtocol?.executeSync(
                    GenericActionTypes.RETURN_TO_CALL_SCREEN,
                    bundle
                )
            }
        }
    }

    /**
     * Whether the waiting request banner is shown: there are requests and the first tab is not selected.
     */
    @VisibleForTesting
    fun shouldShowWaitingRequestBanner(
        requests: List<WaitingRequestUiModel>,
        tabPos: Int
    ): Boolean = requests.isNotEmpty() && tabPos != 0

    /**
     * Rounds the toolbar's top corners when [shouldRound] is true, otherwise restores the
     * original backgrounds and elevation.
     */
    @VisibleForTesting
    fun applyToolbarRounding(
        shouldRound: Boolean,
        views: NewHomeToolbarRoundingViews,
        roundedTopBackground: Drawable,
        revealBlue: Int,
        original: NewHomeToolbarRoundingOriginalState
    ) {
        // Each property switches between the rounded look and the saved originals, so repeated
        // true or false emissions never accumulate changes; elevation is 0 while rounded so no
        // shadow outlines the square app bar around the curves.
        views.toolbar.background = if (shouldRound) roundedTopBackground else original.toolbarBackground
        views.appBarLayout.elevation = if (shouldRound) 0f else original.elevation
        views.appBarLayout.background = if (shouldRound) {
            ColorDrawable(revealBlue)
        } else {
            original.appBarBackground
        }
    }

    /**
     * Returns null when the key is missing or parsing fails; the failure is logged, not thrown.
     */
    fun getCallRequestFromPreferences(): CallRequest? {
        val callRequestStr =
            sharedPreferences.getStringOrDefault(CALL_REQUEST_KEY, null)
        var callRequest: CallRequest? = null
        if (callRequestStr != null) {
            try {
                // BundleAdapter is registered so Gson can rebuild the Bundle fields inside
                // CallRequest.
                callRequest = GsonBuilder()
                    .registerTypeAdapter(Bundle::class.java, BundleAdapter())
                    .create()
                    .fromJson(callRequestStr, CallRequest::class.java)
            } catch (e: Exception) {
                Timber.d(e)
                DFMUtils.logMessage(
                    TAG,
                    consultationLogTag(),
                    "getCallRequestFromSharedPreferences(), call request json exception: ${e.message}"
                )
            }
        }
        return callRequest
    }

    fun updateOnlineStatus(isOnline: Boolean) {
        // A null icon means the doctor is active and suspended, so the suspended text replaces the
        // status image.
        val resolvedIcon = getOnlineStatusIcon(
            isActiveAndSuspended = DoctorAccountState.isActiveAndSuspended(DoctorApp.dataManager.userInfo.profile),
            isAirbender = DoctorApp.dataManager.userInfo.isAirbenderEnabled,
            isOnline = isOnline
        )

        binding.tvSuspendedStatus.visibility =
            if (resolvedIcon == null) View.VISIBLE else View.GONE
        binding.imgOnlineStatus.visibility =
            if (resolvedIcon == null) View.GONE else View.VISIBLE

        resolvedIcon?.let {
            binding.imgOnlineStatus.setImageResource(it)
        }
    }

    /**
     * The config flag sets the result to true first, but a "source" extra, when present, overrides
     * it either way; for example, a DC config with a source of "OTHER" gives false. Every call
     * writes the result to preferences under IS_SOURCE_CONTINUOUS_CARE.
     */
    fun isContinuousCareSource(): Boolean {
        var source = false
        if (DoctorConsultationConfig.requireInstance().isDCConsultation == true) {
            source = true
        }
        if (intent.hasExtra("source")) {
            source = intent.getStringExtra("source") == "CONTINUOUS_CARE"
        }
        // Needed because setUpActionBar calls this method before onCreate assigns
        // sharedPreferences.
        if (!::sharedPreferences.isInitialized) {
            sharedPreferences = SharedPreferenceUtils.create(applicationContext)
        }
        sharedPreferences.putBoolean("IS_SOURCE_CONTINUOUS_CARE", source)
        return source
    }

    fun handleBackPress() {
        // When the fragment is detached, back restores the bottom bar instead of leaving the
        // screen.
        if (onlineConsultationMobileFragment?.isDetached == true) {
            showBottomBar()
        } else {
            finish()
        }
    }

    private fun initHomeViewModel() {
        val factory = ConsultationViewModelFactory(Injection.provideActiveConsultationDataRepository())
        // The provider returns the existing HomeViewModel on recreation, so the factory's
        // repository is used only for the first creation.
        homeViewModel = ViewModelProvider(this, factory)[HomeViewModel::class.java]
    }

    /**
     * Finishes, then starts the intro screen with NEW_TASK and CLEAR_TASK so it replaces the whole
     * task, and only then cancels the logout task.
     */
    private fun logoutAndRestart() {
        finish()
        val intent = Intent(applicationContext, IntroActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        asyncLogoutTask?.cancel()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCallServiceConnected(event: CallServiceConnectionEvent) {
        DFMUtils.logMessage(
            TAG,
            consultationLogTag(),
            "onCallServiceConnected(), serviceConnectionTypes : ${event.serviceConnectionTypes}"
        )
        // CONNECT re-evaluates visibility with the current callState, DISCONNECT clears the state
        // first so the view can hide, FAILED is only logged, and any other value is ignored.
        when (event.serviceConnectionTypes) {
            ServiceConnectionTypes.CONNECT -> updateReturnToCallVisibility()
            ServiceConnectionTypes.DISCONNECT -> {
                callState = null
                updateReturnToCallVisibility()
            }
            ServiceConnectionTypes.FAILED -> Timber.e(" onServiceConnectionFailed ")
            else -> {}
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCallStatesEvent(event: CallStatesEvent) {
        // Stores the latest call state from the sticky event before updating visibility, so the
        // view reflects it right after registration.
        callState = event.agoraCallStates
        DFMUtils.logMessage(
            TAG,
            consultationLogTag(),
            "onCallStatesEvent(), callState : $callState"
        )
        updateReturnToCallVisibility()
    }

    private fun selectOnlineConsultationTab(position: Int) {
        onlineConsultationMobileFragment?.selectTab(position)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Treats the toolbar up arrow as a back press, so it follows handleBackPress.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Used by the banner composable's lambdas to reach the shared accept path.
     */
    private fun acceptWaitingRequestFromBanner(activity: NewHomeActivity, consultationId: String) {
        activity.handleWaitingRequestAccept(consultationId)
    }

    private fun rejectWaitingRequestFromBanner(activity: NewHomeActivity, consultationId: String) {
        activity.handleWaitingRequestReject(consultationId)
    }

    private fun handleWaitingRequestAccept(consultationId: String) {
        // A null LiveData from the view model means nothing is observed and the banner is left
        // unchanged.
        val liveData = getNewConsultationViewModel().acceptRequest(consultationId) ?: return
        // Removes itself on the first value, so only one result is handled; it uses observeForever
        // because it is not bound to a lifecycle owner.
        val observer = object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                liveData.removeObserver(this)
                onWaitingRequestAccepted(consultationId, value)
            }
        }
        liveData.observeForever(observer)
    }

    @VisibleForTesting
    fun onWaitingRequestAccepted(consultationId: String, isSuccess: Boolean) {
        // Only on success is the request removed from the registry and page 1 of active
        // consultations fetched, from the override when set; a failure leaves the request shown.
        if (isSuccess) {
            WaitingRequestRegistry.removeRequest(consultationId)
            val repository = activeConsultationRepositoryOverride
                ?: Injection.provideActiveConsultationDataRepository()
            repository.fetchActiveConsultations(1)
        }
    }

    private fun handleWaitingRequestReject(consultationId: String) {
        val liveData = getNewConsultationViewModel().rejectRequest(consultationId) ?: return
        // Same single-shot pattern as accept; the Pair's first value is the success flag, and its
        // string is not used here.
        val observer = object : Observer<Pair<Boolean, String>> {
            override fun onChanged(value: Pair<Boolean, String>) {
                liveData.removeObserver(this)
                onWaitingRequestRejected(consultationId, value.first)
            }
        }
        liveData.observeForever(observer)
    }

    @VisibleForTesting
    fun onWaitingRequestRejected(consultationId: String, isSuccess: Boolean) {
        // A failed reject leaves the request in the registry, so it stays on the banner.
        if (isSuccess) {
            WaitingRequestRegistry.removeRequest(consultationId)
        }
    }

    // The delegated property newConsultationViewModel already compiles to a private getNewConsultationViewModel().
    @JvmName("requireNewConsultationViewModel")
    private fun getNewConsultationViewModel(): NewConsultationViewModel = newConsultationViewModel

    @DrawableRes
    @VisibleForTesting
    fun getOnlineStatusIcon(
        isActiveAndSuspended: Boolean,
        isAirbender: Boolean,
        isOnline: Boolean
    ): Int? {
        // Order sets the precedence: suspended over airbender over online; for example, airbender
        // and online gives the airbender icon, and neither suspended, airbender nor online gives
        // the offline icon.
        return when {
            isActiveAndSuspended -> null
            isAirbender -> R.drawable.ic_airbender_doctor
            isOnline -> R.drawable.ic_dr_online
            else -> R.drawable.ic_doc_offline
        }
    }
}
