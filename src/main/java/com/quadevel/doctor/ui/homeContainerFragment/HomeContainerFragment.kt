/*
 * Runs the doctor home screen: it inflates a view binding, sends consultation tile clicks to the
 * host activity's listener and micro-app tiles to MicroAppPlatform, and renders a points-balance
 * card, a banner carousel, a verification banner and an earn-locked dialog inside Compose views.
 * While resumed, it polls the profile over Retrofit on a main-looper handler. Each successful poll
 * saves the profile, redraws the verification banner, asks the presenter to reload features and
 * schedules the next poll, with a delay that depends on whether the status is "active". Locked
 * earn entry points store their intended action in pendingEarnAction and show a dialog. That
 * action runs only when a later poll reports an active profile while the fragment is resumed. The
 * presenter, handed in through setPresenter, drives the contract's visibility and enabled setters.
 */
package com.quadevel.doctor.ui.homeContainerFragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.databinding.FragmentHomeContainerBinding
import com.quadevel.doctor.deeplink.AppDeepLinkNavigator
import com.quadevel.doctor.home.banner.presentation.HomeBannerViewModel
import com.quadevel.doctor.home.banner.presentation.HomeBannerViewModelFactory
import com.quadevel.doctor.home.model.HomeBannerCarouselMapper
import com.quadevel.doctor.home.model.HomeBannerMapper
import com.quadevel.doctor.home.model.HomeBannerSlide
import com.quadevel.doctor.home.model.HomeBannerState
import com.quadevel.doctor.home.pointsbalance.presentation.PointsBalanceUiState
import com.quadevel.doctor.home.pointsbalance.presentation.PointsBalanceViewModel
import com.quadevel.doctor.home.pointsbalance.presentation.PointsBalanceViewModelFactory
import com.quadevel.doctor.home.pointsbalance.ui.PointsBalanceSection
import com.quadevel.doctor.home.ui.EarnLockedDialog
import com.quadevel.doctor.home.ui.HomeBannerCarouselSection
import com.quadevel.doctor.home.ui.HomeVerificationBannerHelper
import com.quadevel.doctor.interfaces.ConsultationItemClickListener
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.registration.presentation.verifycredentials.VerifyCredentialsActivity
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.nias.Nias

import java.util.HashMap

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class HomeContainerFragment : Fragment(),
    HomeContainerFragmentContract.View {

    /**
     * Non-null only between onCreateView and onDestroyView. Poll callbacks and coroutines can
     * finish after the view is gone, so most view access checks this first and returns early.
     */
    private var binding: FragmentHomeContainerBinding? = null
    /**
     * Set only through setPresenter. Until then every presenter call is skipped by the safe calls.
     */
    private var presenter: HomeContainerFragmentContract.Presenter? = null

    /**
     * Narrows the presenter to the concrete class to reach analyticsParams and lastFeatureEnabled.
     * For any other implementation it yields null, so banner analytics get null params and an
     * empty feature string.
     */
    private fun homeContainerPresenter(): HomeContainerFragmentPresenter? = presenter as? HomeContainerFragmentPresenter
    private var consultationItemClickListener: ConsultationItemClickListener? = null
    /**
     * A single Runnable instance lets removeCallbacks in onPause and schedulePoll cancel exactly
     * the pending poll. Running on the main looper keeps the poll start on the UI thread.
     */
    private val pollHandler = Handler(Looper.getMainLooper())
    private val pollRunnable = Runnable { pollProfile() }

    /**
     * Action deferred until the polled profile becomes active.
     */
    private var pendingEarnAction: (() -> Unit)? = null
    /**
     * handleDeepLink returns false when a target cannot be routed. onBannerSlideTap then falls
     * back to openHome on the same navigator.
     */
    private val bannerNavigator = AppDeepLinkNavigator()

    /**
     * Rebuilds the banner from the cached profile rather than the network. It runs on view
     * creation, on every resume and after each successful poll, and returns early when a late poll
     * response arrives after onDestroyView.
     */
    private fun refreshHomeVerificationBanner() {
        if (binding == null) return
        val profile = DoctorApp.dataManager?.userInfo?.profile
        val bannerState = HomeBannerMapper.toBannerState(profile)
        val reviewReason = HomeBannerMapper.getReviewReason(profile)

        // Tapping the banner opens credential verification for a result, and onActivityResult
        // shows a toast only on RESULT_OK. The review reason is passed through as the test tag.
        HomeVerificationBannerHelper.bindVerificationBanner(
            composeView = binding!!.inclLayoutHome.homeVerificationBanner,
            state = bannerState,
            testTag = reviewReason,
            onClick = {
                startActivityForResult(
                    VerifyCredentialsActivity.createIntent(requireContext()),
                    REQUEST_CODE_VERIFY_CREDENTIALS
                )
            }
        )
    }

    /**
     * Shows both micro-app tiles, then enables learn from its config flag. Earn is enabled only
     * when the affiliate flag is on and the status equals "active". For example, affiliate enabled
     * with status "pending_credentials" gives a disabled earn tile. Nothing changes when there is
     * no data manager.
     */
    private fun configureFeatureTiles() {
        val dataManager = DoctorApp.dataManager ?: return
        val profileConfig = dataManager.quadeVelInfo.profileConfig
        showLearnTile()
        setLearnEnabled(profileConfig.isEnableLearn)
        showEarnTile()
        val status = dataManager.userInfo?.profile?.status
        // A disabled earn tile still receives taps, because setEarnEnabled forces it clickable
        // again; this is how onEarnTileClick can show the locked dialog.
        setEarnEnabled(profileConfig.isEnableAffiliate && ACTIVE == status)
    }

    /**
     * The view model is scoped to the fragment, so the factory, and the banner config captured in
     * it, is used only when no instance exists yet. A view recreated later reuses the existing
     * view model.
     */
    private fun bindBannerCarousel() {
        val repository = Injection.provideHomeBannerRepository()
        val bannerConfig = DoctorApp.dataManager?.quadeVelInfo?.homepageBannerConfig
        val viewModel = ViewModelProvider(
            this,
            HomeBannerViewModelFactory(repository, bannerConfig)
        ).get(HomeBannerViewModel::class.java)

        binding?.let { viewBinding ->
            viewBinding.inclLayoutHome.homeBannerCarousel.setContent {
                // Visibility and tap events from the carousel come back as method references, each
                // carrying the slide and its position.
                HomeBannerCarouselSection(
                    viewModel = viewModel,
                    onSlideTap = ::onBannerSlideTap,
                    onSlideSurfaced = ::onBannerSlideSurfaced
                )
            }
        }
    }

    private fun bindPointsBalanceCard() {
        val viewModel = ViewModelProvider(
            this,
            PointsBalanceViewModelFactory(Injection.providePointsBalanceRepository())
        ).get(PointsBalanceViewModel::class.java)
        // Uses the fragment's lifecycleScope. The coroutine suspends until the first Success or
        // Error state, logs the landing once, and then ends; every call to bindPointsBalanceCard
        // starts another such wait.
        lifecycleScope.launch {
            // Wait until the balance has either loaded or failed
            val finalState = viewModel.uiState.first {
                it is PointsBalanceUiState.Success || it is PointsBalanceUiState.Error
            }
            // An Error state logs 0 points. For example, Success with 250 points logs 250, and a
            // failed load logs 0.
            val resolvedPoints = (finalState as? PointsBalanceUiState.Success)?.points ?: 0
            presenter?.logPendingLanding(resolvedPoints)
        }
        binding?.let { viewBinding ->
            viewBinding.inclLayoutHome.pointsBalanceCard.setContent {
                // Tapping the card sets the launch source and opens the points micro-app with an
                // empty parameter map.
                PointsBalanceSection(
                    viewModel = viewModel,
                    onSectionClick = {
                        MicroAppPlatform.setSource("H4D")
                        MicroAppPlatform.launchMicroApp(requireContext(), PLATFORM_POINTS, HashMap())
                    }
                )
            }
        }
    }

    /**
     * Only REJECTED maps to "try_again"; every other state, NONE included, maps to "verify_now".
     * Used only for analytics on a dialog CTA tap.
     */
    private fun toVerifyCta(bannerState: HomeBannerState): String =
        if (bannerState == HomeBannerState.REJECTED) {
            CTA_TRY_AGAIN
        } else {
            CTA_VERIFY_NOW
        }

    /**
     * Maps a banner state to an analytics label. PENDING_CREDENTIALS is split by the raw status:
     * it is "waiting" only when the status exactly equals "pending_credentials", and "other"
     * otherwise.
     */
    private fun toVerificationState(bannerState: HomeBannerState): String =
        when (bannerState) {
            HomeBannerState.PENDING_CREDENTIALS -> {
                val profile = currentProfile()
                if (isPendingCredentials(profile?.status)) {
                    VERIFICATION_STATE_WAITING
                } else {
                    VERIFICATION_STATE_OTHER
                }
            }

            HomeBannerState.PENDING_VERIFICATION -> VERIFICATION_STATE_IN_PROGRESS
            HomeBannerState.REJECTED -> VERIFICATION_STATE_FAILED
            HomeBannerState.NONE -> VERIFICATION_STATE_OTHER
        }

    /**
     * Reads the cached profile only. It is null whenever the data manager, the user info or the
     * profile is missing.
     */
    private fun currentProfile(): Profile? {
        return DoctorApp.dataManager?.userInfo?.profile
    }

    /**
     * Acts only while an earn action is pending and the profile is active. Dismissing the dialog
     * clears the field, but the lambda was already captured in action, so it still runs, at most
     * once. When the fragment is not resumed, the dialog closes and the action is dropped.
     */
    private fun dispatchProfileUpdate(profile: Profile) {
        pendingEarnAction?.let { action ->
            if (ACTIVE == profile.status) {
                dismissEarnLockedDialog()
                if (isResumed) {
                    action()
                }
            }
        }
    }

    private fun isPendingCredentials(status: String?): Boolean = STATUS_PENDING_CREDENTIALS == status

    /**
     * Treats a missing data manager as locked. Otherwise it defers to the carousel mapper's rule,
     * which is separate code from the enable check in configureFeatureTiles.
     */
    private fun isEarnLocked(): Boolean {
        val dataManager = DoctorApp.dataManager ?: return true
        val profileConfig = dataManager.quadeVelInfo.profileConfig
        val isEnableAffiliate = profileConfig.isEnableAffiliate
        val status = currentProfile()?.status

        return HomeBannerCarouselMapper.isHiddenForStatus(isEnableAffiliate, status)
    }

    /**
     * A slide is locked only when its deeplink targets earn and earn is locked; all other slides
     * navigate directly.
     */
    private fun isLockedEarnSlide(slide: HomeBannerSlide): Boolean =
        HomeBannerCarouselMapper.isEarnDeeplink(slide.deeplinkTarget) && isEarnLocked()

    /**
     * Does nothing while the fragment has no context.
     */
    private fun openAppInbox() {
        context?.let {
            Nias.AppInbox.showAppInbox(requireContext())
        }
    }

    /**
     * Dereferences the binding, so it must run only while the view exists. Deferred calls run only
     * when resumed.
     */
    private fun openEarnPlatform() {
        MicroAppPlatform.setSource("H4D")
        val context = binding!!.root.context
        MicroAppPlatform.launchMicroApp(context, PLATFORM_EARN, HashMap())
    }

    private fun openLearnPlatform() {
        Timber.d("Micro app loading for Learn")
        MicroAppPlatform.setSource("H4D")
        val context = binding!!.root.context
        MicroAppPlatform.launchMicroApp(context, PLATFORM_LEARN, HashMap())
    }

    /**
     * Fires when the carousel reports a slide as shown. Position is whatever index the carousel
     * passes.
     */
    private fun onBannerSlideSurfaced(slide: HomeBannerSlide, position: Int) {
        AnalyticalLogger.trackHomepageBannerVisibility(
            slide.bannerId,
            slide.bannerName,
            position,
            slide.deeplinkTarget,
            homeContainerPresenter()?.analyticsParams,
            homeContainerPresenter()?.lastFeatureEnabled ?: ""
        )
    }

    /**
     * The click is logged before the lock and routing checks, so locked and unroutable taps are
     * still counted.
     */
    private fun onBannerSlideTap(slide: HomeBannerSlide, position: Int) {
        AnalyticalLogger.trackHomepageBannerClick(
            slide.bannerId,
            slide.bannerName,
            position,
            slide.deeplinkTarget,
            homeContainerPresenter()?.analyticsParams,
            homeContainerPresenter()?.lastFeatureEnabled ?: ""
        )
        // Stores the navigation for later and shows the dialog for the state mapped from the
        // status. When that state is NONE, showEarnLockedDialog clears the stored action and the
        // tap has no further effect.
        if (isLockedEarnSlide(slide)) {
            pendingEarnAction = { bannerNavigator.handleDeepLink(slide.deeplinkTarget) }
            val profile = currentProfile()
            showEarnLockedDialog(HomeBannerCarouselMapper.toBannerState(profile?.status))
            return
        }

        // An unroutable target is logged, reported with reason "unavailable", and then replaced by
        // opening home.
        if (!bannerNavigator.handleDeepLink(slide.deeplinkTarget)) {
            Timber.w("Banner deeplink not routable: %s", slide.deeplinkTarget)
            AnalyticalLogger.trackBannerDeeplinkFailed(slide.bannerName, FAILURE_REASON_UNAVAILABLE)
            bannerNavigator.openHome()
        }
    }

    /**
     * Uses the same gate as a locked earn banner slide, deferring openEarnPlatform instead of a
     * deeplink.
     */
    private fun onEarnTileClick() {
        if (isEarnLocked()) {
            pendingEarnAction = { openEarnPlatform() }
            val profile = currentProfile()
            showEarnLockedDialog(HomeBannerCarouselMapper.toBannerState(profile?.status))
            return
        }

        openEarnPlatform()
    }

    /**
     * Without config, the delay is 60 s for "active" and 10 s for anything else, including the
     * null status passed after a failed poll. Configured values are seconds; for example, active =
     * 30 gives 30000 ms, and a null status uses the inactive value.
     */
    private fun pollIntervalFor(status: String?): Long {
        val pollingIntervals = DoctorApp.dataManager?.quadeVelInfo?.profileConfig?.pollingIntervals
            ?: return if (ACTIVE == status) POLL_INTERVAL_ACTIVE_MS else POLL_INTERVAL_PIPELINE_MS

        // Configured intervals are in seconds
        return (if (ACTIVE == status) pollingIntervals.active else pollingIntervals.inactive) * 1000L
    }

    fun showOnlineBadge() {
        binding?.inclLayoutHome?.inclLayoutOnline?.onlineBadge?.visibility = View.VISIBLE
    }

    /**
     * Called on every resume, so the badge stays hidden until showOnlineBadge is called again.
     */
    fun hideOnlineBadge() {
        binding?.inclLayoutHome?.inclLayoutOnline?.onlineBadge?.visibility = View.GONE
    }

    /**
     * These contract setters pass the presenter's View visibility constant straight to one view,
     * and do nothing once the view is destroyed.
     */
    override fun setOfflineBadgeVisibility(visibility: Int) {
        binding?.inclLayoutHome?.offlineShadow?.visibility = visibility
    }

    fun setContinuousCareVisibility(visibility: Int) {
        binding?.inclLayoutHome?.continuousCareContainer?.visibility = visibility
    }

    override fun setPpeBadgeVisibility(visibility: Int) {
        binding?.inclLayoutHome?.pvtPracticeShadow?.visibility = visibility
    }

    fun setContinuousCareShadowVisibility(visibility: Int) {
        binding?.inclLayoutHome?.continuousCareShadow?.visibility = visibility
    }

    /**
     * All enabled setters share updateTileState. Here the continuous-care container serves as the
     * digital clinic tile.
     */
    override fun setDigitalClinicEnabled(enabled: Boolean) {
        val binding = binding ?: return
        updateTileState(
            binding.inclLayoutHome.continuousCareContainer,
            binding.inclLayoutHome.digitalClinicTileIcon,
            binding.inclLayoutHome.digitalClinicTileTitle,
            binding.inclLayoutHome.digitalClinicLockIcon,
            enabled
        )
    }

    override fun setOfflineVisibility(visibility: Int) {
        binding?.inclLayoutHome?.offlineConsItem?.visibility = visibility
    }

    override fun setOnlineBadgeVisibility(visibility: Int) {
        binding?.inclLayoutHome?.onlineShadow?.visibility = visibility
    }

    fun showEarnTile() {
        binding?.inclLayoutHome?.earnItem?.visibility = View.VISIBLE
    }

    override fun setPrivateConsultationEnabled(enabled: Boolean) {
        val binding = binding ?: return
        updateTileState(
            binding.inclLayoutHome.pvtPracticeItem,
            binding.inclLayoutHome.pvtPracticeTileIcon,
            binding.inclLayoutHome.pvtPracticeTileTitle,
            binding.inclLayoutHome.pvtPracticeLockIcon,
            enabled
        )
    }

    override fun setOnlineConsultationEnabled(enabled: Boolean) {
        val binding = binding ?: return
        updateTileState(
            binding.inclLayoutHome.onlineConsItem,
            binding.inclLayoutHome.onlineTileIcon,
            binding.inclLayoutHome.onlineTileTitle,
            binding.inclLayoutHome.onlineLockIcon,
            enabled
        )
    }

    override fun setOnlineVisibility(visibility: Int) {
        binding?.inclLayoutHome?.onlineConsItem?.visibility = visibility
    }

    /**
     * Forces the tile clickable. In configureFeatureTiles, setLearnEnabled runs right after and
     * resets clickability to the config flag.
     */
    fun showLearnTile() {
        val binding = binding ?: return
        binding.inclLayoutHome.learnItem.visibility = View.VISIBLE
        binding.inclLayoutHome.learnItem.isClickable = true
        binding.inclLayoutHome.learnItem.isFocusable = true
    }

    override fun setPpeVisibility(visibility: Int) {
        binding?.inclLayoutHome?.pvtPracticeItem?.visibility = visibility
    }

    override fun setBannerVisibility(visibility: Int) {
        binding?.inclLayoutHome?.homeBannerCarousel?.visibility = visibility
    }

    override fun setHeaderVisibility(visibility: Int) {
        binding?.inclLayoutHome?.homeVerificationBanner?.visibility = visibility
    }

    override fun showContent() {
        binding?.contentFrame?.visibility = View.VISIBLE
    }

    /** The feature menu: the earn and learn micro-app tiles. */
    override fun showFeatureMenu() {
        showEarnTile()
        showLearnTile()
    }

    /**
     * Only the verification request with RESULT_OK shows the toast; cancelled results and other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_VERIFY_CREDENTIALS && resultCode == Activity.RESULT_OK) {
            Toast.makeText(
                requireContext(),
                getString(R.string.verify_credentials_submit_success_toast),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ConsultationItemClickListener, or this cast throws when
        // the fragment attaches.
        consultationItemClickListener = context as ConsultationItemClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        val binding = FragmentHomeContainerBinding.inflate(inflater, container, false)
        val view = binding.root

        this.binding = binding
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The click lambdas use a safe call on this field, so taps after onDestroy reach no
        // listener.
        consultationItemClickListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes late poll responses and view setters return early instead of
        // touching a dead view.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Cancels only the scheduled poll. A request already in flight still completes, but it
        // does not reschedule while the fragment is not resumed, so polling stops.
        pollHandler.removeCallbacks(pollRunnable)
    }

    /**
     * Every resume fires an immediate poll, which then reschedules itself. Banner and tiles are
     * first redrawn from cached data, then features are reloaded.
     */
    override fun onResume() {
        super.onResume()
        hideOnlineBadge()
        refreshHomeVerificationBanner()
        pollProfile()
        loadFeatures()
        configureFeatureTiles()
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the unread count without reinitialising the inbox; initialisation happens in
        // onViewCreated.
        configureAppInboxBadge(false)
    }

    /**
     * Compose content and click listeners are bound once per created view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPointsBalanceCard()
        bindBannerCarousel()
        configureAppInboxBadge(true)
        setupClickListeners()
        refreshHomeVerificationBanner()
        configureFeatureTiles()
        configureCoronaInfoCard()
    }

    override fun setEarnEnabled(enabled: Boolean) {
        val binding = binding ?: return
        updateTileState(
            binding.inclLayoutHome.earnItem,
            binding.inclLayoutHome.earnTileIcon,
            binding.inclLayoutHome.earnTileTitle,
            binding.inclLayoutHome.earnLockIcon,
            enabled
        )
        // Forced back on after updateTileState, so a disabled earn tile still takes taps and can
        // show the locked dialog.
        binding.inclLayoutHome.earnItem.isClickable = true
        binding.inclLayoutHome.earnItem.isFocusable = true
    }

    fun setLearnEnabled(enabled: Boolean) {
        val binding = binding ?: return
        updateTileState(
            binding.inclLayoutHome.learnItem,
            binding.inclLayoutHome.learnTileIcon,
            binding.inclLayoutHome.learnTileTitle,
            binding.inclLayoutHome.learnLockIcon,
            enabled
        )
    }

    override fun setPresenter(presenter: HomeContainerFragmentContract.Presenter) {
        this.presenter = presenter
    }

    override fun setOfflineConsultationEnabled(enabled: Boolean) {

        val binding = binding ?: return
        updateTileState(
            binding.inclLayoutHome.offlineConsItem,
            binding.inclLayoutHome.offlineTileIcon,
            binding.inclLayoutHome.offlineTileTitle,
            binding.inclLayoutHome.offlineLockIcon,
            enabled
        )
    }

    private fun loadFeatures() {
        presenter?.loadFeatures()
    }

    private fun setupClickListeners() {
        binding?.let {
            it.inclLayoutHome.onlineConsItem.setOnClickListener { consultationItemClickListener?.onOnlineConsultationClick() }
            it.inclLayoutHome.offlineConsItem.setOnClickListener { consultationItemClickListener?.onOfflineConsultationClick() }
            it.inclLayoutHome.pvtPracticeItem.setOnClickListener { consultationItemClickListener?.onPrivatePracticeClick() }
            it.inclLayoutHome.continuousCareContainer.setOnClickListener { consultationItemClickListener?.onContinuousCareClick() }
            it.inclLayoutHome.appInboxContainer.setOnClickListener { openAppInbox() }
            it.inclLayoutHome.earnItem.setOnClickListener { onEarnTileClick() }
            it.inclLayoutHome.learnItem.setOnClickListener { openLearnPlatform() }
        }
    }

    private fun configureCoronaInfoCard() {
        val isMohActive = DoctorApp.dataManager!!.quadeVelInfo.isMohActive
        Timber.i("MoH Active - %s", isMohActive)

        // The card is visible only when the flag is true; it is hidden otherwise.
        binding?.inclLayoutHome?.viewCoronoInfo?.root?.visibility =
            if (isMohActive) View.VISIBLE else View.GONE
    }

    /**
     * Optionally initialises the inbox, then reads the unread count. The badge shows only for a
     * count above zero. The count is read even when the view is already gone.
     */
    private fun configureAppInboxBadge(shouldInitialise: Boolean) {
        Timber.d("shouldInitialise AppInbox ")
        if (shouldInitialise) {
            Timber.d("shouldInitialise AppInbox ")
            Nias.AppInbox.initialiseAppInbox()
        }
        val inboxCount = Nias.AppInbox.getUnreadCount()
        Timber.d("configureAppInboxBadge %d ", inboxCount)
        val binding = binding ?: return
        binding.inclLayoutHome.appInboxBadge?.root?.visibility =
            if (inboxCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * Asynchronous. On a successful response with a body, the profile is saved with the refresh
     * event, the banner is redrawn and pending earn actions are checked. A failure, a non-2xx
     * response or an empty body retries with a null status, which means the inactive interval.
     */
    private fun pollProfile() {
        GiliService.service.getProfile().enqueue(object : Callback<Profile> {
            override fun onFailure(call: Call<Profile>, t: Throwable) {
                Timber.w(t, "Profile poll failed — retrying")
                if (isResumed) schedulePoll(null)
            }

            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                val profile = response.body()
                if (response.isSuccessful && profile != null) {
                    DoctorApp.dataManager.userInfo
                        .saveProfile(profile, EVENT_ON_PROFILE_REFRESH)
                    refreshHomeVerificationBanner()
                    // Runs before the resumed check. dispatchProfileUpdate closes the dialog on an
                    // active status regardless, and checks isResumed itself before running the
                    // action.
                    dispatchProfileUpdate(profile)
                    // Only a resumed fragment schedules the next poll and reloads features, which
                    // keeps polling tied to the resumed state.
                    if (isResumed) {
                        schedulePoll(profile.status)
                        loadFeatures()
                    }
                } else {
                    if (isResumed) schedulePoll(null)
                }
            }
        })
    }

    /**
     * Removing before posting keeps at most one poll pending, even when several responses arrive
     * close together.
     */
    private fun schedulePoll(status: String?) {
        pollHandler.removeCallbacks(pollRunnable)
        pollHandler.postDelayed(pollRunnable, pollIntervalFor(status))
    }

    /**
     * A null container does nothing. Disabled means the disabled background, not clickable or
     * focusable, a half-alpha desaturated icon, a different title color and a visible lock icon.
     * Enabled reverses all of this and clears the filter. Needs an attached context.
     */
    private fun updateTileState(container: View?, icon: ImageView?, title: TextView?, lockIcon: View?, enabled: Boolean) {
        if (container == null) return

        container.background = ContextCompat.getDrawable(
            requireContext(),
            if (enabled) R.drawable.bg_home_tile_enabled
            else R.drawable.bg_home_tile_disabled
        )

        container.isClickable = enabled
        container.isFocusable = enabled

        if (icon != null) {
            icon.alpha = if (enabled) 1.0f else DISABLED_ICON_ALPHA
            icon.colorFilter = if (enabled) null else DISABLED_ICON_FILTER
        }

        title?.setTextColor(Color.parseColor(if (enabled) "#333333" else "#999999"))

        lockIcon?.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    /**
     * The pending action is cleared before the view check, so it is dropped even without a view.
     * Setting empty content removes the dialog from the host.
     */
    private fun dismissEarnLockedDialog() {
        pendingEarnAction = null
        val binding = binding ?: return
        binding.earnLockedDialogHost.setContent { }
    }

    /**
     * Logs the modal view with the state's analytics label, then hosts the dialog in the Compose
     * view.
     */
    private fun showEarnLockedDialog(bannerState: HomeBannerState) {
        val binding = binding ?: return
        // For NONE no dialog is shown, so the pending action stored by the caller is cleared.
        if (bannerState == HomeBannerState.NONE) {
            pendingEarnAction = null
            return
        }

        AnalyticalLogger.trackEarnLockedModalView(toVerificationState(bannerState))
        binding.earnLockedDialogHost.setContent {
            EarnLockedDialog(
                state = bannerState,
                onCtaTap = {
                    AnalyticalLogger.trackEarnLockedCtaClick(
                        toVerifyCta(bannerState),
                        toVerificationState(bannerState)
                    )
                    dismissEarnLockedDialog()
                    startActivityForResult(
                        VerifyCredentialsActivity.createIntent(requireContext()),
                        REQUEST_CODE_VERIFY_CREDENTIALS
                    )
                },
                onDismiss = { dismissEarnLockedDialog() }
            )
        }
    }

    fun showContinuousCareBadge() {
        binding?.inclLayoutHome?.continuosCareBadge?.onlineBadge?.visibility = View.VISIBLE
    }

    companion object {

        /**
         * Status checks compare these with exact, case-sensitive string equality.
         */
        private const val ACTIVE = "active"
        private const val STATUS_PENDING_CREDENTIALS = "pending_credentials"
        private const val PLATFORM_EARN = "com.quadevel.doctor.platform.earn"
        private const val PLATFORM_LEARN = "com.quadevel.doctor.platform.learn"
        private const val PLATFORM_POINTS = "com.quadevel.doctor.platform.points"

        /**
         * Fallback delays in milliseconds, used only when no polling config exists.
         */
        private const val POLL_INTERVAL_ACTIVE_MS = 60_000L
        private const val POLL_INTERVAL_PIPELINE_MS = 10_000L

        private const val FAILURE_REASON_UNAVAILABLE = "unavailable"

        private const val CTA_TRY_AGAIN = "try_again"
        private const val CTA_VERIFY_NOW = "verify_now"

        private const val VERIFICATION_STATE_FAILED = "failed"
        private const val VERIFICATION_STATE_IN_PROGRESS = "in_progress"
        private const val VERIFICATION_STATE_OTHER = "other"
        private const val VERIFICATION_STATE_WAITING = "waiting"

        private const val EVENT_ON_PROFILE_REFRESH = "on_profile_refresh"
        /**
         * Ties startActivityForResult calls to the check in onActivityResult.
         */
        private const val REQUEST_CODE_VERIFY_CREDENTIALS = 1001
        private const val DISABLED_ICON_ALPHA = 0.5f
        /**
         * Saturation 0 turns the icon grey. The single shared filter is reused for every disabled
         * tile icon.
         */
        private val DISABLED_ICON_FILTER = ColorMatrixColorFilter(
            ColorMatrix().apply { setSaturation(0f) }
        )
    }
}
