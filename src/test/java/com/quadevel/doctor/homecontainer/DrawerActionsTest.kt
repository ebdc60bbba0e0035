/*
 * The tests drive drawer actions that reach the stub backend. The delete-account test builds
 * DeleteProfileViewModel on its own Retrofit client and reads its screen state through
 * SignedInDoctor.valueOf. The bug-report tests open HomeContainerActivity and call
 * onNavigationItemSelected with the report item. They wait for ReportBugFragment in the home
 * container, then drive its buttons and check the backend's uploads and the log file. tearDown
 * stops the poller, the backend server and Koin after each test.
 */
package com.quadevel.doctor.homecontainer

import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.navigation.NavigationView
import com.quadevel.androidcommons.log.LogFileManager
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.bugreport.presentation.ReportBugFragment
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.network.service.OkHttpClientBuilderFactory
import com.quadevel.doctor.template.presentation.list.TemplateCategoryListFragment
import com.quadevel.doctor.ui.profileFragment.DeleteProfileViewModel
import com.quadevel.doctor.ui.profileFragment.ScreenState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.BackendServer
import stubs.backend.DoctorBackend
import stubs.backend.SchedulesBackend
import timber.log.Timber

/** Drawer actions that talk to the backend: the profile's delete-account and the bug report sent from its screen. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class DrawerActionsTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        BackendServer.stop()
        // Koin refuses a second start while one is running, so stopping it lets the next test's
        // app start its own modules.
        stopKoin()
    }

    /**
     * The app's GiliService API as Retrofit builds it on a device, where it answers on the main
     * thread (on Robolectric's JVM Retrofit answers on OkHttp's threads).
     */
    private fun giliOnDevice(): GiliService.IGiliService = Retrofit.Builder().baseUrl(BackendServer.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create()).client(OkHttpClientBuilderFactory().build().build())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build().create(GiliService.IGiliService::class.java)

    @Test
    fun deletingTheAccountRemovesTheProfileAndASecondDeleteFails() {
        // signIn returns the doctor's token, the key under which the stub backend's profiles map
        // holds the profile checked below.
        val token = SignedInDoctor.signIn("+628120000030")
        // Each view model gets its own client, built by giliOnDevice, so its answers arrive on the
        // main looper.
        val viewModel = DeleteProfileViewModel(giliOnDevice())

        viewModel.deleteAccount()
        // The Success state and the profile's removal from the backend are checked together, since
        // the state alone would not show that the server deleted anything.
        assertEquals(ScreenState.Success, SignedInDoctor.valueOf(viewModel.getDeleteAccountState()))
        assertFalse(DoctorBackend.profiles.containsKey(token))

        // A fresh view model under the same token finds no profile left on the backend, so its
        // delete must end in Error.
        val again = DeleteProfileViewModel(giliOnDevice())
        again.deleteAccount()
        assertEquals(ScreenState.Error, SignedInDoctor.valueOf(again.getDeleteAccountState()))
    }

    @Test
    fun aBugReportIsZippedFromTheLogsAndUploaded() {
        SignedInDoctor.signIn("+628120000031")
        // The Timber line gives the log some content; the upload is checked to be non-empty
        // further down.
        Timber.i("doctor opened the report-bug screen")
        val home = Robolectric.buildActivity(HomeContainerActivity::class.java).setup().get()
        // The activity's navigation callback is called directly with the menu item, reaching what
        // a drawer tap reaches without opening the drawer.
        home.onNavigationItemSelected(home.findViewById<NavigationView>(R.id.incl_layout_navigation).menu.findItem(R.id.nav_item_logcat))
        // The fragment swap is asynchronous, so the test waits until the container holds
        // ReportBugFragment before taking its view.
        SignedInDoctor.pumpUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment_container) is ReportBugFragment }
        val screen = home.supportFragmentManager.findFragmentById(R.id.home_fragment_container)!!.requireView()

        // The comment field asks for the comment; Report and Cancel show their words.
        val comment = screen.findViewById<EditText>(R.ViewId.et_user_comments)
        assertTrue(comment.isShown && comment.height > 0)
        assertEquals(home.getString(com.quadevel.androidcommons.R.string.negative_feedback_subtitle), comment.hint.toString())
        assertEquals(home.getString(R.string.cancel), screen.findViewById<Button>(R.ViewId.btn_cancel).text.toString())
        comment.setText("app froze")
        val report = screen.findViewById<Button>(R.ViewId.btn_report)
        assertTrue(report.isShown && report.text.toString() == home.getString(R.string.report))
        report.performClick()

        val thanks = screen.findViewById<TextView>(R.ViewId.success_message)
        // The thank-you appears once the upload has been answered; requiring a height makes sure
        // it is laid out as well as visible.
        SignedInDoctor.pumpUntil { thanks.isShown && thanks.height > 0 }
        assertEquals(home.getString(R.string.bug_report_success_message), thanks.text.toString())
        // single() requires that exactly one upload reached the backend's error-log store, and
        // isNotEmpty requires that it carried content.
        assertTrue(SchedulesBackend.errorLogs.single().isNotEmpty())
        // After the thank-you, home comes back over the report on its own opaque ground.
        SignedInDoctor.pumpUntil { home.supportFragmentManager.findFragmentByTag("homeFragmentTag")?.view?.isShown == true }
        // An OPAQUE background means home fully covers the report fragment beneath it; a
        // translucent one would let the report show through.
        assertEquals(PixelFormat.OPAQUE, home.supportFragmentManager.findFragmentByTag("homeFragmentTag")!!.requireView().background?.opacity)
    }

    @Test
    fun backDeletesTheOpenReportsLogsAndRaisesNothingOnceTheReportIsGone() {
        SignedInDoctor.signIn("+628120000032")
        val home = Robolectric.buildActivity(HomeContainerActivity::class.java).setup().get()
        val menu = home.findViewById<NavigationView>(R.id.incl_layout_navigation).menu
        val fragments = home.supportFragmentManager
        home.onNavigationItemSelected(menu.findItem(R.id.nav_item_logcat))
        SignedInDoctor.pumpUntil { fragments.findFragmentById(R.id.home_fragment_container) is ReportBugFragment }
        Timber.i("doctor pressed back on the report")
        val log = LogFileManager.getLogFile(home, "h4d_logcat")
        // logged treats a file that cannot be read as empty, so it turns false both when the file
        // is deleted and when the line is gone from it.
        val logged = { runCatching { log.readText() }.getOrDefault("").contains("doctor pressed back on the report") }
        // The line must be in the file before back is pressed; otherwise the wait below for it to
        // vanish would prove nothing.
        assertTrue(logged())
        home.onBackPressedDispatcher.onBackPressed()
        // Back on the open report deletes its logs, so this waits until the line can no longer be
        // read.
        SignedInDoctor.pumpUntil { !logged() }

        // Cancel brings home back over the report; the drawer's Home then replaces both.
        fragments.findFragmentById(R.id.home_fragment_container)!!.requireView().findViewById<Button>(R.ViewId.btn_cancel).performClick()
        // Cancel brings back the fragment tagged homeFragmentTag; its view being shown marks the
        // swap as done.
        SignedInDoctor.pumpUntil { fragments.findFragmentByTag("homeFragmentTag")?.view?.isShown == true }
        home.onNavigationItemSelected(menu.findItem(R.id.nav_item_home))
        // Home and then Templates are picked back to back, so the second swap replaces what the
        // first put in the container.
        home.onNavigationItemSelected(menu.findItem(R.id.nav_item_templates))
        SignedInDoctor.pumpUntil { fragments.findFragmentById(R.id.home_fragment_container) is TemplateCategoryListFragment }
        home.onBackPressedDispatcher.onBackPressed()
        // With the report gone, back is pressed on the templates and settle runs the pending work,
        // so anything it throws fails this test.
        SignedInDoctor.settle()
    }
}
