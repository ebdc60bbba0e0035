/*
 * Runs the doctor's main screen: a navigation drawer whose items swap fragments in one container,
 * a home fragment that can show badges, and service entries that open other screens. onCreate sets
 * up the layout, drawer, toolbar, fragment presenters, view models and the result launcher. Each
 * onResume consumes pending flags (schedule screen, app inbox), polls for new consultations,
 * reloads the first page of active consultations and checks for app updates. Search results and
 * unread chats lead to showDigitalClinicAlert or showOnlineConsultationAlert, which badge the home
 * fragment only while it is in the container. Logout goes through a confirmation dialog, an async
 * task and a task-clearing jump to the intro screen.
 */
package com.quadevel.doctor.homecontainer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.inAppUpdate.checkInAppUpdate
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.androidcommons.widget.RoundedImageView
import com.quadevel.doctor.CustomerCareNavigator
import com.quadevel.doctor.FragmentHelperActivity
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.AsyncLogoutTask
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.bugreport.domain.usecase.UCDeleteLogs
import com.quadevel.doctor.bugreport.domain.usecase.UCReportBug
import com.quadevel.doctor.bugreport.domain.usecase.UCRetryReportBug
import com.quadevel.doctor.bugreport.presentation.ReportBugContract
import com.quadevel.doctor.bugreport.presentation.ReportBugFragment
import com.quadevel.doctor.bugreport.presentation.ReportBugPresenter
import com.quadevel.doctor.consultation.getConsultationSession
import com.quadevel.doctor.consultation.isDigitalClinicEnabled
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.data.AppInfo
import com.quadevel.doctor.data.NavigationCodes
import com.quadevel.doctor.databinding.ActivityHomeContainerBinding
import com.quadevel.doctor.events.updateEvents.UpdateDoctorProfile
import com.quadevel.doctor.inappupdate.ensureFlexUpdateOnColdStart
import com.quadevel.doctor.interfaces.ConsultationItemClickListener
import com.quadevel.doctor.interfaces.FragmentRenderCallback
import com.quadevel.doctor.medicinedictionary.presentation.ui.activity.ProductSearchActivity
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.offline.presentation.list.OfflineConsultationActivity
import com.quadevel.doctor.online.consultation.domain.model.HDConsultationSearchResult
import com.quadevel.doctor.online.consultation.presentation.ActiveConsultationViewModel
import com.quadevel.doctor.online.consultation.presentation.ConsultationViewModelFactory
import com.quadevel.doctor.online.consultation.presentation.HomeViewModel
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.privatepractice.PrivatePractitionerListActivity
import com.quadevel.doctor.schedules.presentation.ui.DoctorSchedulesFragment
import com.quadevel.doctor.services.ProfileDownloadService
import com.quadevel.doctor.template.presentation.list.TemplateCategoryListFragment
import com.quadevel.doctor.troubleshooting.TroubleshootFragment
import com.quadevel.doctor.ui.IntroActivity
import com.quadevel.doctor.ui.homeContainerFragment.HomeContainerFragment
import com.quadevel.doctor.ui.homeContainerFragment.HomeContainerFragmentContract
import com.quadevel.doctor.ui.homeContainerFragment.HomeContainerFragmentPresenter
import com.quadevel.doctor.ui.profileFragment.ProfileFragment
import com.quadevel.doctor.ui.profileFragment.ProfileFragmentContract
import com.quadevel.doctor.ui.profileFragment.ProfileFragmentPresenter
import com.quadevel.doctor.util.CrashlyticsUserManager
import com.quadevel.doctor.util.DoctorUtils
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.flores.Flores
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Listens to drawer item selection, confirmation-dialog results, service clicks from the home
 * fragment and the fragment render-complete signal, and routes each one to a fragment swap or an
 * activity launch.
 */
class HomeContainerActivity : FragmentHelperActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    ConfirmationDialogFragment.Callback,
    ConsultationItemClickListener,
    FragmentRenderCallback {
    private val TAG = HomeContainerActivity::class.java.simpleName
    /**
     * Holds the home fragment created last by showHomeFragment or showHomeFragmentImmediately, so
     * the badge methods can reach it; onDestroy sets it back to null.
     */
    private var homeContainerFragment: HomeContainerFragment? = null
    private val CONTAINER_FRAGMENT_ID = R.id.home_fragment_container
    /**
     * Id of the last drawer item the user chose. It is put back as the checked item after the
     * medicine dictionary opens, because that item does not change the container.
     */
    private var recentClikedId = R.id.nav_item_home
    private lateinit var sharedPreferences: SharedPreferenceUtils
    private val REPORT_BUG_FRAGMENT = "reportBugFragment"
    private lateinit var mActiveConsultationViewModel: ActiveConsultationViewModel
    private lateinit var homeViewModel: HomeViewModel


    /**
     * Kept in a field so onDestroy can cancel a logout that is still running.
     */
    private var logoutTask: AsyncLogoutTask? = null
    private lateinit var binding: ActivityHomeContainerBinding
    /**
     * Read from the launch intent in onCreate and consumed in the first onResume, so the app inbox
     * opens at most once for each launch.
     */
    private var pendingOpenAppInbox :Boolean =false
    /**
     * Launcher for NewHomeActivity. Its RESULT_OK sets the static schedule flag through
     * onScheduleResult.
     */
    private lateinit var registerForActivityResult: ActivityResultLauncher<Intent>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityHomeContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyToolbarStatusColor()
        // Copies the intent extra into the static flag. The next onResume reads the flag and opens
        // the schedules fragment.
        setScheduleFragmentFlag(intent.getBooleanExtra(KEY_IS_SHOW_SCHEDULE_SCREEN, false))
        pendingOpenAppInbox = intent.getBooleanExtra(KEY_OPEN_APP_INBOX,false)
        if (showScheduleFragment) {
            AnalyticalLogger.trackEvent("availability_pn_clicked")
        }

        DoctorUtils.checkMinSdk(this)

        // The same update check runs again from checkForAppUpdates on every onResume.
        ensureFlexUpdateOnColdStart()
        sharedPreferences = SharedPreferenceUtils.create(applicationContext)
        startProfileDownload()
        setupNavigationView()
        setupToolbar()
        checkHomeMenuItem()
        // Puts the home fragment in the container at start, before the fragment lifecycle
        // callbacks are registered on the next line.
        showHomeFragment()
        registerFragmentCallbacks()
        setupNiasTracking()
        sendAppLaunchEvent()
        CrashlyticsUserManager.updateCrashlyticsUserId()

        observeActiveConsultation()
        initHomeViewModel()
        // Registration happens inside onCreate because the AndroidX result API requires launchers
        // to be registered before the activity reaches the started state.
        registerActivityResultLauncher()
    }

    private fun checkHomeMenuItem() {
        val tab = binding.inclLayoutNavigation.navigationView
        // Uses the item's position in the menu, not its id, so reordering the drawer menu changes
        // which item the *_INDEX constants point to.
        val menuItem = tab.menu.getItem(HOME_MENU_INDEX)
        menuItem.isChecked = true
    }

    private fun applyToolbarStatusColor() {
        val drawable = binding.inclLayoutMain.toolBar.background
        // Only a plain colour background can be copied. A gradient or image background gives a
        // transparent status bar.
        val statusBarColor = if (drawable is ColorDrawable) drawable.color else Color.TRANSPARENT
        setStatusBarColor(this, statusBarColor)
    }

    private fun setupNiasTracking() {
        val keys = HashMap<String, Any?>()
        // Sends one event to both the Firebase and CleverTap plugins, carrying the stored phone
        // number under the key "Phone".
        keys["Phone"] = Flores.getStoredPhoneNumber(this)
        Nias.trackEvent(keys, NiasUtils.toPluginList(Plugins.FIREBASE, Plugins.CLEVERTAP))
    }

    override fun onDestroy() {
        // Resets the report-bug repository that this activity shares with the ReportBug use cases
        // created in registerFragmentCallbacks.
        Injection.provideReportBugRepository(this).reset()
        logoutTask?.let {
            it.cancel()
        }
        homeContainerFragment = null
        super.onDestroy()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.inclLayoutMain.toolBar)
        val actionBar: ActionBar? = supportActionBar
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_menu)
        // The drawer layout is nullable in the binding. The drawer toggle is only wired when the
        // layout that was inflated contains one.
        binding.drawerLayout?.let {
            setupDrawerToggle(actionBar)
        }
    }


    private fun setupDrawerToggle(actionBar: ActionBar?) {
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val toggle = object : ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.inclLayoutMain.toolBar,
            R.string.drawer_open,
            R.string.drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }
        }
        binding.drawerLayout?.addDrawerListener(toggle)
    }

    // navigation drawer menu
    private fun setupNavigationView() {
        val menu = binding.inclLayoutNavigation.navigationView.menu
        val versionItem = menu.findItem(R.id.nav_item_version)
        // Shows the app version in the drawer. Tapping it falls through onNavigationItemSelected
        // without closing the drawer.
        versionItem?.title = getString(R.string.version, AppInfo.versionBuilder)
        binding.inclLayoutNavigation.navigationView.setNavigationItemSelectedListener(this)
        // Setting the tint list to null keeps each menu icon in its own drawable colours instead
        // of the NavigationView tint.
        binding.inclLayoutNavigation.navigationView.itemIconTintList = null

        val logCatItem = menu.findItem(R.id.nav_item_logcat)
        logCatItem?.isVisible = true

        // drawer Header Click
        binding.inclLayoutNavigation.navigationView.getHeaderView(0).setOnClickListener {
            showProfileFragment()
            closeDrawer()
        }

        refreshDrawerHeader()
    }

    private fun showDigitalClinicAlert() {
        homeContainerFragment?.let {
            // Shows the badge only while a fragment tagged homeFragmentTag is in the container, so
            // results that arrive while another drawer screen is open show nothing.
            if (hasFragment("homeFragmentTag", CONTAINER_FRAGMENT_ID)) {
                it.showContinuousCareBadge()
            }
        }
    }

    private fun showOnlineConsultationAlert() {
        homeContainerFragment?.let {
            if (hasFragment("homeFragmentTag", CONTAINER_FRAGMENT_ID)) {
                it.showOnlineBadge()
            }
        }
    }

    override fun onOnlineConsultationClick() {
        val doctorType = DoctorApp.getDataManager().userInfo.doctorType
        AnalyticalLogger.trackServiceSelected(
            "regular",
            doctorType
        )
        // PrescriptionConfig is a shared singleton. The service type is set before the launch, so
        // it is already in place when the next screen starts.
        PrescriptionConfig.getInstance()
            .serviceType = "online_consultations"
        val intent = Intent(this, NewHomeActivity::class.java)

        // Goes through the result launcher, so a RESULT_OK from NewHomeActivity opens the
        // schedules screen on return.
        registerForActivityResult.launch(intent)
    }

    override fun onContinuousCareClick() {
        val doctorType = DoctorApp.getDataManager().userInfo.doctorType
        AnalyticalLogger.trackServiceSelected(
            "digital_clinic_consultations",
            doctorType
        )
        AnalyticalLogger.trackDigitalClinicClick()
        PrescriptionConfig.getInstance()
            .serviceType = "digital_clinic_consultations"
        val intent = Intent(this, NewHomeActivity::class.java)
        // Same screen as the online path, told by the "source" extra to start in continuous-care
        // mode.
        intent.putExtra("source", "CONTINUOUS_CARE")
        registerForActivityResult.launch(intent)
    }

    override fun onPrivatePracticeClick() {
        val doctorType = DoctorApp.getDataManager().userInfo.doctorType
        AnalyticalLogger.trackServiceSelected(
            "private",
            doctorType
        )
        PrescriptionConfig.getInstance()
            .serviceType = "pvt_practice_consultations"
        // Uses plain startActivity, so this screen and the offline one below never trigger the
        // schedule flag.
        startActivity(Intent(this, PrivatePractitionerListActivity::class.java))
    }

    override fun onOfflineConsultationClick() {
        val doctorType = DoctorApp.getDataManager().userInfo.doctorType
        AnalyticalLogger.trackServiceSelected(
            "physical",
            doctorType
        )
        PrescriptionConfig.getInstance()
            .serviceType = "offline_consultations"
        startActivity(Intent(this, OfflineConsultationActivity::class.java))
    }

    private fun openMedicineDictionary() {
        // Resets the container to home before the dictionary opens on top, so returning lands on
        // the home fragment.
        showHomeFragment()
        startActivity(ProductSearchActivity.newIntent(this))
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_item_logout -> {
                // If showing the dialog throws, for example after state is saved, the error is
                // only logged and no logout happens.
                try {
                    ConfirmationDialogFragment.newBuilder()
                        .setMessage(getString(R.string.logout_confirmation_message))
                        .setPositiveButtonText(getString(R.string.okay))
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setRequestCode(NavigationCodes.RC_DIALOG_LOGOUT_CONFIRMATION)
                        .setTheme(R.style.AppDialogStyle)
                        .build()
                        .showFromActivity(this, "LOG_OUT_CONFIRMATION")
                } catch (ignore: Throwable) {
                    Timber.e(ignore)
                }
            }

            R.id.nav_item_schedule -> openScheduleFragment()

            R.id.nav_item_templates -> showTemplateFragment()

            R.id.nav_item_profile -> showProfileFragment()

            R.id.nav_item_home -> showHomeFragment()

            R.id.nav_item_medicine_dictionary -> openMedicineDictionary()

            R.id.nav_item_troubleshoot -> showTroubleshootFragment()

            R.id.nav_item_logcat -> {
                showReportBugFragment()
                Timber.d(" Clicked logcat menu item")
            }
        }

        // Every item except the version row closes the drawer, including logout, whose dialog
        // stays on screen.
        if (item.itemId != R.id.nav_item_version) {
            closeDrawer()
        }

        // Items without an id (0) are never stored as the recent selection.
        if (item.itemId > 0) {
            if (item.itemId == R.id.nav_item_medicine_dictionary) {
                // The dictionary opens another screen, so the previously selected item stays checked
                binding.inclLayoutNavigation.navigationView.post {
                    binding.inclLayoutNavigation.navigationView.setCheckedItem(recentClikedId)
                }
            } else {
                setRecentClickedId(item.itemId)
            }
        }

        return true
    }

    override fun onResume() {
        super.onResume()

        Timber.d(" onResume ")

        // Schedule requests come from the launch intent, a RESULT_OK from NewHomeActivity, or an
        // outside call to setScheduleFragmentFlag. The flag is cleared right away, so each request
        // opens the schedules screen only once.
        if (showScheduleFragment) {
            openScheduleFragment()
            setScheduleFragmentFlag(false)
            // Checks the item by its position, SCHEDULE_FRAGMENT_INDEX = 3, because
            // openScheduleFragment does not update the drawer itself.
            binding.inclLayoutNavigation.navigationView.menu
                .getItem(SCHEDULE_FRAGMENT_INDEX).isChecked = true
        }
        if (pendingOpenAppInbox) {
            pendingOpenAppInbox = false
            Nias.AppInbox.showAppInbox(this)
        }

        // Polling happens on every resume, so coming back from any screen re-checks for new
        // consultations.
        searchNewConsultation()
        val userInfo = DoctorApp.getDataManager().userInfo
        // Picks how page 1 of active consultations reloads. Private practice resets the pager,
        // continuous care fetches with the view model's default filters and true, and every other
        // case fetches with no filters and false.
        if (userInfo.isPrivatePractice) {
            mActiveConsultationViewModel.resetPage(1)
        } else if (userInfo.isContinuousCareEnabled()) {
            mActiveConsultationViewModel.fetchPage(
                1,
                mActiveConsultationViewModel.defaultSelectedFilters,
                true
            )
        } else {
            mActiveConsultationViewModel.fetchPage(1, null, false)
        }
        checkForAppUpdates()
    }

    override fun onStart() {
        super.onStart()
        // Registration here is paired with unregister in onStop. Profile updates are received only
        // while the activity is started, and the pairing keeps it from being registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because it touches the drawer header views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDoctorProfile(updateDoctorProfile: UpdateDoctorProfile) {
        refreshDrawerHeader()
    }

    private fun navigateToIntro() {
        finish()
        val intent = Intent(applicationContext, IntroActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back cannot
        // return to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun onResult(resultCode: Int, requestCode: Int, bundle: Bundle?) {
        // CONFIRMED
        if (requestCode == NavigationCodes.RC_DIALOG_LOGOUT_CONFIRMATION) {
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                val doctorProfile = DoctorApp.getDataManager().userInfo.profile
                // A missing profile id is sent as an empty string instead of null.
                AnalyticalLogger.trackLoggedOut(doctorProfile?.id ?: "")
                // The lambda runs when the task calls back and then sends the user to the intro
                // screen. If onDestroy cancels the task first, whether the lambda still runs
                // depends on AsyncLogoutTask.
                logoutTask = AsyncLogoutTask { onLogoutConfirmed() }
                logoutTask?.execute("Logout Task is running")
            }
        }
    }

    /**
     * Dismissing the dialog needs no handling, so this is left empty.
     */
    override fun onCancelled(requestCode: Int, bundle: Bundle?) {
    }

    fun searchNewConsultation() {
        // With no network, the method returns before any request is made and no badge appears.
        if (!ConnectivityUtils.isNetworkAvailable(DoctorApp.getApp())) {
            Timber.d(" NOT ConnectedToNetwork , searchNewConsultationIfAny early return")
            return
        }

        // Without an auth token the search is skipped
        if (Util.isAuthTokenEmpty()) {
            Timber.d("Auth token is null or empty > HomeContainerActivity")
            // Stores a redirect path before returning, for the Util helper to use once a token
            // exists.
            Util.setRedirectPath("/v2/consultations")
            return
        }

        val isSourceContinuousCare =
            sharedPreferences.getBooleanOrDefault("IS_SOURCE_CONTINUOUS_CARE", false)
        // Asks for page 1 with NEW_CONSULTATIONS_PER_PAGE results, in "desc" order, across the
        // four listed consultation types. The updated-since time is the current time minus a
        // window read in seconds and scaled to ms: with a window of 600, the search covers the
        // last 600,000 ms.
        val searchCall = GiliService.service.searchConsultationsUpdatedSince(
            DoctorApp.getDataManager().quadeVelInfo.getNewConsultationStatuses(),
            HomeContainerActivity.NEW_CONSULTATIONS_PER_PAGE,
            1,
            "desc",
            "online,pd_erx_consultation,digital_clinic,digital_clinic_extended",
            System.currentTimeMillis() - DoctorApp.getDataManager().quadeVelInfo.getConsultationUpdatedAtStart() * 1000,
            DoctorApp.getDataManager().quadeVelInfo.getWalkinAndScheduledForms(), isSourceContinuousCare
        )
        searchCall.enqueue(object : Callback<ConsultationSearch> {
            override fun onResponse(call: Call<ConsultationSearch>, response: Response<ConsultationSearch>) {
                // Responses that arrive after the activity starts finishing are dropped, so no
                // badge is applied to views that are going away.
                if (isFinishing) {
                    return
                }
                handleNewConsultationResponse(response)
            }

            // Failures are only logged. There is no retry until the next onResume.
            override fun onFailure(call: Call<ConsultationSearch>, t: Throwable) {
                Timber.d("searchNewConsultationIfAny error response:${t.message}")
            }
        })
    }

    fun sendAppLaunchEvent() {
        val userInfo = DoctorApp.getDataManager().userInfo
        // Sends the launch event only when digital clinic is enabled and a session id exists, and
        // then records that the analytics user id is set.
        if (isDigitalClinicEnabled() && !TextUtils.isEmpty(getConsultationSession().sessionId)) {
            Nias.setUserProperty(getConsultationSession().sessionId, false, "app_launch")
            userInfo.setAnalyticsUserIdSet(true)
        }
    }

    private fun handleNewConsultationResponse(response: Response<ConsultationSearch>) {
        // A non-2xx response is logged and shows nothing.
        if (!response.isSuccessful) {
            Timber.d("searchNewConsultationIfAny error response:${response.errorBody()}")
            return
        }

        Timber.d("searchNewConsultationIfAny response:${response.body()}")
        val consultationSearch = response.body()
        // The server filter is filtered again on the client with the same window, so any result
        // outside it is removed here as well.
        val recentConsultations = filterRecentResults(consultationSearch?.result)
        if (recentConsultations.isEmpty()) {
            return
        }

        Timber.d(" searchNewConsultation : # of new consultation Available ${recentConsultations.size}")

        // Only the first result in the returned order decides the badge: "digital_clinic" gives
        // the continuous-care badge, and any other type gives the online badge.
        if ("digital_clinic" == recentConsultations[0].consultationType) {
            showDigitalClinicAlert()
        } else {
            showOnlineConsultationAlert()
        }
    }

    /**
     * Returns only the consultations which have been updated within the past searchWindowSeconds
     */
    private fun filterRecentResults(result: List<ConsultationSearch.Result>?): List<ConsultationSearch.Result> {
        // A null or empty result gives an empty list, which the caller treats as no new
        // consultations.
        val recentResults = ArrayList<ConsultationSearch.Result>()
        if (result.isNullOrEmpty()) {
            return recentResults
        }
        for (r in result) {
            val thresholdTime = DoctorApp.getDataManager().quadeVelInfo.getConsultationUpdatedAtStart() * 1000
            // Keeps a result only if updatedAt plus the window is later than now. With now =
            // 1,000,000 and a window of 600,000 ms, updatedAt 500,000 is kept (1,100,000 is
            // later), but 300,000 is dropped (900,000 is not).
            if (r.updatedAt + thresholdTime > System.currentTimeMillis()) {
                recentResults.add(r)
            }
        }
        return recentResults
    }

    private fun checkForAppUpdates() {
        ensureFlexUpdateOnColdStart()
        checkInAppUpdate(this)
    }

    protected fun closeDrawer() {
        binding.drawerLayout?.closeDrawer(Gravity.START)
    }

    private fun observeActiveConsultation() {
        // The factory is built with the shared active-consultation repository. ViewModelProvider
        // returns the same instance across configuration changes.
        mActiveConsultationViewModel = ViewModelProvider(this,
            ConsultationViewModelFactory(
                Injection.provideActiveConsultationDataRepository()
            )
        ).get(ActiveConsultationViewModel::class.java)
        // Each new search result is scanned for unread chats, so the page fetches in onResume can
        // also raise the online badge.
        mActiveConsultationViewModel.searchResults.observe(this) { t ->
            checkUnreadMessages(t)
        }
    }

    private fun checkUnreadMessages(searchResult: HDConsultationSearchResult?) {
        if (searchResult?.chatRoomList.isNullOrEmpty()) {
            return
        }
        // Stops at the first chat room with unreadCount above zero. One unread room is enough to
        // show the badge, and rooms with a null chatRoom are skipped.
        for (chatRoomListItem in searchResult?.chatRoomList!!) {
            val chatRoom = chatRoomListItem.chatRoom
            if (null != chatRoom && chatRoom.unreadCount > 0) {
                Timber.d(" search ongoing Consultation : unread messages available ")
                runOnUiThread {
                    showOnlineConsultationAlert()
                }
                break
            }
        }
    }

    private fun initHomeViewModel() {
        homeViewModel = ViewModelProvider(this,
            ConsultationViewModelFactory(
                Injection.provideActiveConsultationDataRepository()
            )
        ).get(HomeViewModel::class.java)
        // Starts the remote-config fetch once for each activity creation, passing a fresh
        // preferences wrapper.
        homeViewModel.fetchRemoteConfig(FirebaseRemoteConfig.getInstance(), SharedPreferenceUtils.create(this))
    }

    override fun onRenderComplete() {
        if (!isFinishing) {
            // Once the fragment reports that rendering is done, the action bar is hidden and a new
            // home fragment is added straight to the container with add, not through showFragment.
            supportActionBar?.hide()
            showHomeFragmentImmediately()
        }
    }

    protected fun registerFragmentCallbacks() {
        // Presenters are attached at the fragment's activity-created stage. The false argument
        // limits this to fragments of this manager, so child fragments are not included.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentActivityCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                    super.onFragmentActivityCreated(fm, f, savedInstanceState)
                    if (f is HomeContainerFragment) {
                        // The fragment is cast to its contract interface, so the fragment class
                        // must implement it or the cast throws at runtime.
                        HomeContainerFragmentPresenter(f as HomeContainerFragmentContract.View).start()
                    } else if (f is ProfileFragment) {
                        ProfileFragmentPresenter(
                            f as ProfileFragmentContract.View,
                            f as CustomerCareNavigator
                        )
                            .start()
                    } else if (f is ReportBugFragment) {
                        // All three use cases get the repository from Injection for this activity,
                        // which onDestroy resets.
                        val presenter = ReportBugPresenter(
                            UseCaseHandler.getInstance(),
                            f as ReportBugContract.View,
                            UCReportBug(Injection.provideReportBugRepository(this@HomeContainerActivity)),
                            UCDeleteLogs(Injection.provideReportBugRepository(this@HomeContainerActivity)),
                            UCRetryReportBug(Injection.provideReportBugRepository(this@HomeContainerActivity)),
                            DoctorApp.getDataManager().userInfo.fullNameWithSalutation
                        )
                        Timber.d(presenter.toString())
                    }
                }
            }, false
        )
    }

    private fun showHomeFragment() {
        // Creates a new fragment on every call, replacing the stored reference, so badges always
        // go to the newest instance.
        homeContainerFragment = HomeContainerFragment()
        binding.inclLayoutNavigation.navigationView.menu.getItem(HOME_MENU_INDEX).isChecked = true
        showFragment(
            homeContainerFragment!!,
            "homeFragmentTag",
            CONTAINER_FRAGMENT_ID
        )
    }

    private fun showHomeFragmentImmediately() {
        homeContainerFragment = HomeContainerFragment()
        binding.inclLayoutNavigation.navigationView.menu.getItem(HOME_MENU_INDEX).isChecked = true

        supportFragmentManager.beginTransaction()
            .add(
                CONTAINER_FRAGMENT_ID, homeContainerFragment!!,
                "homeFragmentTag"
            )
            .commit()
    }

    private fun startProfileDownload() {
        ProfileDownloadService.start(DoctorApp.getApp().applicationContext)
    }

    private fun showTemplateFragment() {
        showFragment(
            TemplateCategoryListFragment(), "",
            CONTAINER_FRAGMENT_ID
        )
        binding.inclLayoutNavigation.navigationView.menu.getItem(REPLY_TEMPLATES_INDEX).isChecked = true
    }

    private fun showTroubleshootFragment() {
        showFragment(
            TroubleshootFragment(),
            TroubleshootFragment::class.java.name,
            CONTAINER_FRAGMENT_ID
        )
    }

    private fun openScheduleFragment() {
        showFragment(
            DoctorSchedulesFragment(),
            "scheduleFragmentTag",
            CONTAINER_FRAGMENT_ID
        )
    }

    private fun showReportBugFragment() {
        showFragment(
            ReportBugFragment.newInstance(),
            REPORT_BUG_FRAGMENT,
            CONTAINER_FRAGMENT_ID
        )
    }

    private fun showProfileFragment() {
        showFragment(
            ProfileFragment(),
            "profileFragmentTag",
            CONTAINER_FRAGMENT_ID
        )
        binding.inclLayoutNavigation.navigationView.menu.getItem(PROFILE_MENU_INDEX).isChecked = true
    }

    private fun refreshDrawerHeader() {
        val navigationView = binding.inclLayoutNavigation.navigationView
        val headerView = navigationView.getHeaderView(0)
        val profilePic: RoundedImageView = headerView.findViewById(R.id.drawer_profile)
        val imageUrl = DoctorApp.getDataManager().userInfo.thumbnailUrl

        // The image is loaded only when a thumbnail URL exists. Otherwise the view keeps whatever
        // image it already shows.
        if (!TextUtils.isEmpty(imageUrl)) {
            val imageLoader = ImageLoader.create()
            imageLoader.load(Configurations.ImageUrlConfig(imageUrl, 0, null))
                .placeholder(Configurations.PlaceHolderUrlConfig(R.drawable.ic_profile_pic, null))
                .into(profilePic)
        }
        val nameTextView: TextView = headerView.findViewById(R.id.doctor_name)
        nameTextView.text = DoctorApp.getDataManager().userInfo.fullNameWithSalutation
        val priceTextView: TextView = headerView.findViewById(R.id.doctor_fees)

        // Wraps the formatted price in a StringBuilder. A null price is appended as the text
        // "null".
        priceTextView.text = StringBuilder().append(DoctorApp.getDataManager().userInfo.formattedPrice)

        val specialityText: TextView = headerView.findViewById(R.id.doctor_speciality)
        // Passing null lets DoctorUtils fill in the speciality from its own source.
        DoctorUtils.setSpecialityText(specialityText, null)
    }

    private fun setRecentClickedId(recentClikedId: Int) {
        this.recentClikedId = recentClikedId
    }

    private fun onLogoutConfirmed() {
        navigateToIntro()
    }

    private fun registerActivityResultLauncher() {
        // The launcher field and the activity method share the name registerForActivityResult.
        // Inside this method, the unqualified call resolves to the activity's method.
        registerForActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onScheduleResult)
    }

    private fun onScheduleResult(activityResult: ActivityResult) {
        // Any other result code, including back, leaves the schedule flag unchanged.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            showScheduleFragment = true
        }
    }

    companion object {
        /**
         * Positions in the drawer menu, not item ids. They must match the menu's item order.
         */
        private const val PROFILE_MENU_INDEX = 1
        private const val REPLY_TEMPLATES_INDEX = 2
        private const val SCHEDULE_FRAGMENT_INDEX = 3
        private const val HOME_MENU_INDEX = 0

        /**
         * A companion field, so it is shared by every instance of this activity and survives
         * recreation until an onResume consumes it.
         */
        private var showScheduleFragment = false
        const val KEY_IS_SHOW_SCHEDULE_SCREEN = "is_show_schedule_screen"
        const val KEY_OPEN_APP_INBOX = "key_open_app_inbox"

        @JvmStatic
        fun setScheduleFragmentFlag(showScheduleScreen: Boolean) {
            showScheduleFragment = showScheduleScreen
        }
        /**
         * The page size for the new-consultation search. Only the first page is ever requested.
         */
        const val NEW_CONSULTATIONS_PER_PAGE = 10

    }
}
