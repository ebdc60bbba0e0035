/*
 * Onboarding entry screen that shows a ViewPager of banners with five dot indicators and starts
 * OTP login through Flores. The banners auto-advance after a delay while the activity is resumed,
 * and touching the pager pauses this. The Get Started button, a relogin extra or certain dialog
 * results start login. onActivityResult then either marks the session logged in and continues, or
 * restores the button or closes depending on whether an access token exists.
 */
package com.quadevel.doctor.ui

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.NavigationCodes
import com.quadevel.doctor.databinding.LayoutOnboardBinding
import com.quadevel.doctor.inappupdate.ensureFlexUpdateOnColdStart
import com.quadevel.doctor.services.DeviceDataUploadService
import com.quadevel.doctor.ui.adapter.SectionPagerAdapter
import com.quadevel.doctor.util.DoctorUtils
import com.quadevel.doctor.util.ZoomOutPageTransformer
import com.quadevel.flores.Flores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber

class IntroActivity : LoginBaseActivity(), ConfirmationDialogFragment.Callback {
    private lateinit var binding: LayoutOnboardBinding
    /**
     * Index of the shown banner; updated by onPageSelected and advanceBanner, and used to restore
     * the pager in setupViewPager.
     */
    private var currentBannerPosition = 0
    /**
     * Pending auto-advance job; startBannerAutoScroll cancels the previous one first, so only one
     * is kept.
     */
    private var setBannerPositionJob: Job? = null
    /**
     * Counts Get Started taps for this activity instance; it is pre-incremented, so the first tap
     * is reported as 1.
     */
    private var clickOnGetStarted = 0

    private fun cancelBannerAutoScroll() {
        setBannerPositionJob?.cancel()
    }

    private fun bindClickListeners() {
        binding.btnGetStarted.setOnClickListener { onGetStartedClicked() }
    }

    private fun setupViewPager() {
        val sectionPagerAdapter = SectionPagerAdapter(supportFragmentManager)
        // Must be assigned before updateIndicators runs below, since indicators is lateinit and
        // would throw if read first.
        indicators = arrayOf(
            binding.imgIndicatorOne,
            binding.imgIndicatorTwo,
            binding.imgIndicatorThree,
            binding.imgIndicatorFour,
            binding.imgIndicatorFive
        )
        binding.containerBoarding.run {
            adapter = sectionPagerAdapter
            currentItem = currentBannerPosition
        }
        updateIndicators(currentBannerPosition)
        binding.containerBoarding.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentBannerPosition = position
                updateIndicators(currentBannerPosition)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
        // Returning false leaves the event unconsumed, so the pager still handles swipes while the
        // touch only pauses and resumes auto-scroll.
        binding.containerBoarding.setOnTouchListener(View.OnTouchListener { _, event: MotionEvent ->
            onBannerTouch(event);
            return@OnTouchListener false
        })
        binding.containerBoarding.setPageTransformer(true, ZoomOutPageTransformer())
    }

    private fun initDataManager() {
        // Guarded so that calls from onCreate and setLoadingState initialise the data manager only
        // once.
        if (!DoctorApp.dataManager.isLoaded()) {
            DoctorApp.dataManager.init(DoctorApp.app)
        }
    }

    private fun registerInjectionCallback() {
        // Called only after a successful login in onActivityResult.
        Injection.provideLiveConnectAPIHandler().handleEvent(1, this)
    }

    private fun initViews() {
        setupViewPager()
    }

    private fun startLogin() {
        // The button stays hidden while login runs; setLoadingState, a failed login without a
        // token and handleReloginIntent can show it again.
        binding.btnGetStarted.visibility = View.GONE
        Flores.startOtpLogin(this, NavigationCodes.RC_LOGIN)
        setProfileLoading(true)
    }

    /**
     * A relogin intent skips the Get Started tap and starts login at once.
     */
    private fun handleReloginIntent() {
        if (intent.getBooleanExtra(EXTRA_IS_RELOGIN, false)) {
            startLogin()
        } else {
            binding.btnGetStarted.visibility = View.VISIBLE
        }
    }

    private fun onGetStartedClicked() {
        startLogin()
        AnalyticalLogger.trackLoginInitiated(++clickOnGetStarted)
    }

    // Auto scroll pauses while the user touches the banner and resumes on release
    private fun onBannerTouch(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> cancelBannerAutoScroll()
            MotionEvent.ACTION_UP -> startBannerAutoScroll()
        }
    }

    private fun startBannerAutoScroll() {
        // Cancelling first keeps at most one pending advance, for example when ACTION_UP follows
        // onResume.
        cancelBannerAutoScroll()
        setBannerPositionJob = delayOnLifeCycle(
            DELAY_FOR_BANNER.toLong(), Dispatchers.Main
        ) { advanceBanner() }
    }

    /**
     * With an adapter count of 5, position 4 matches 4 + 1 and wraps to 0. With a null adapter the
     * comparison fails and the position just increments.
     */
    private fun advanceBanner() {
        // Wrap back to the first banner once the position reaches the last page
        if (binding.containerBoarding.adapter?.count == currentBannerPosition + 1) {
            currentBannerPosition = 0
        } else {
            ++currentBannerPosition
        }
        // Smooth-scrolls there; onPageSelected then stores the same position and refreshes the
        // dots.
        binding.containerBoarding.setCurrentItem(currentBannerPosition, true)
    }

    override fun onResult(requestCode: Int, action: Int, data: Bundle?) {
        // Two dialog actions close the screen, validate-login restarts OTP login, and any other
        // action goes to the base class.
        when (action) {
            NavigationCodes.RC_DIALOG_VERIFICATION_PENDING, NavigationCodes.RC_DIALOG_GENERIC_ERROR_FINISH -> finish()
            NavigationCodes.RC_DIALOG_VALIDATE_LOGIN -> startLogin()
            else -> super.onResult(requestCode, action, data)
        }
    }

    override fun onCancelled(requestCode: Int, data: Bundle?) {
        // Cancelling any of these three dialogs closes the screen; other request codes are
        // ignored.
        when (requestCode) {
            NavigationCodes.RC_DIALOG_VERIFICATION_PENDING,
            NavigationCodes.RC_DIALOG_GENERIC_ERROR_FINISH,
            NavigationCodes.RC_DIALOG_VALIDATE_LOGIN -> finish()
        }
    }

    override fun onUnauthorized() {
        startLogin()
    }

    /**
     * Always makes sure the data manager is loaded first; true starts login, and false hides the
     * progress view and shows Get Started.
     */
    override fun setLoadingState(showProgress: Boolean) {
        initDataManager()
        if (showProgress) {
            startLogin()
        } else {
            setProfileLoading(false)
            binding.btnGetStarted.visibility = View.VISIBLE
        }
    }

    override fun setProfileLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.progressView.visibility = View.VISIBLE
            binding.mainContent.visibility = View.GONE
        } else {
            binding.progressView.visibility = View.GONE
            binding.mainContent.visibility = View.VISIBLE
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == NavigationCodes.RC_LOGIN) {
            if (resultCode == RESULT_OK) {
                setProfileLoading(true)
                // On success the progress view stays up while the session is marked as no longer
                // needing login, device data upload starts and proceedAfterLogin continues.
                DoctorApp.dataManager.getSessionInfo().setLoginRequired(false)
                DeviceDataUploadService.start(DoctorApp.app.applicationContext)
                proceedAfterLogin()
                registerInjectionCallback()
            } else {
                // Login did not finish: with no access token the user goes back to Get Started,
                // otherwise the screen closes while a token is still held.
                if (TextUtils.isEmpty(Flores.getAccessToken())) {
                    setProfileLoading(false)
                    binding.btnGetStarted.visibility = View.VISIBLE
                } else {
                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Elapsed-time stamps log how long each startup stage takes.
        val startUpTime = SystemClock.elapsedRealtime()
        super.onCreate(savedInstanceState)
        Timber.d("super.onCreate: " + (SystemClock.elapsedRealtime() - startUpTime))
        binding = LayoutOnboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DoctorUtils.checkMinSdk(this)
        ensureFlexUpdateOnColdStart()
        initDataManager()
        Timber.d("After dataManager: " + (SystemClock.elapsedRealtime() - startUpTime))
        initViews()
        // Content is shown before handleReloginIntent, which may switch straight back to the
        // progress view by starting login.
        setProfileLoading(false)
        Timber.d("After onCreate: " + (SystemClock.elapsedRealtime() - startUpTime))
        handleReloginIntent()
        AnalyticalLogger.trackValuePropositionView()
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Auto-advance runs only while resumed: it is scheduled in onResume and cancelled here.
        cancelBannerAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        startBannerAutoScroll()
    }

    /**
     * Dot views in page order, assigned in setupViewPager.
     */
    private lateinit var indicators: Array<ImageView>

    private fun updateIndicators(position: Int) {
        val length = indicators.size
        for (index in 0 until length) {
            indicators[index].setBackgroundResource(
                if (index == position % 5) {
                    R.drawable.layout_selected_dot
                } else {
                    R.drawable.layout_deselected_dot
                }
            )
        }
    }

    companion object {
        /**
         * Boolean extra that makes the activity start login as soon as it is created.
         */
        const val EXTRA_IS_RELOGIN = "extra_relogin"
        private const val DELAY_FOR_BANNER = 3000
    }
}
