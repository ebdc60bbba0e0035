/*
 * The tests cover a signed-in doctor's home. Each seeds the stub backend, signs in through
 * SignedInDoctor and opens HomeContainerActivity, either directly or through AppScreens. It drives
 * the screen by clicks or by calling onNavigationItemSelected, and waits with pumpUntil for
 * view-model states, fragments or started intents. The shows helper reads Compose semantics inside
 * the micro app host. assertButtonReads checks a button's word and its contrast against the first
 * opaque fill that fillBehind finds behind it. tearDown closes AppScreens' screens, unpauses the
 * choreographer, and stops the poller, the backend server and Koin.
 */
package com.quadevel.doctor.homecontainer

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.quadevel.doctor.AppScreens
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.bugreport.presentation.ReportBugFragment
import com.quadevel.doctor.home.banner.presentation.HomeBannerViewModel
import com.quadevel.doctor.home.model.HomeBannerCarouselState
import com.quadevel.doctor.home.pointsbalance.presentation.PointsBalanceUiState
import com.quadevel.doctor.home.pointsbalance.presentation.PointsBalanceViewModel
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.privatepractice.PrivatePractitionerListActivity
import com.quadevel.doctor.schedules.presentation.ui.DoctorSchedulesFragment
import com.quadevel.doctor.template.presentation.list.TemplateCategoryListFragment
import com.quadevel.doctor.troubleshooting.TroubleshootFragment
import com.quadevel.doctor.ui.IntroActivity
import com.quadevel.doctor.ui.SplashActivity
import com.quadevel.doctor.ui.homeContainerFragment.HomeContainerFragment
import com.quadevel.doctor.ui.profileFragment.DeleteProfileBottomSheetFragment
import com.quadevel.doctor.ui.profileFragment.ProfileFragment
import com.quadevel.flores.Flores
import com.quadevel.microplatform.runtime.presentation.MicroAppHostActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendServer
import stubs.backend.ConfigsBackend
import stubs.backend.DoctorBackend

/**
 * The home of a signed-in doctor: its tiles, banner carousel and points card, the micro apps its points
 * card and Earn and Learn tiles open (their pages in the host, whose bridge answers them); the drawer's
 * items (the profile shows the doctor with no error, troubleshoot says and opens the notification settings, the
 * profile's delete-account sheet deletes, logout's dialog signs out), their buttons each with its word in
 * a colour that reads on what is behind it.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class HomeContainerTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        AppScreens.closeAll()
        // setPaused is static Robolectric state, so the pause set by the micro app test would
        // otherwise carry into later tests, and they would draw no frames.
        ShadowChoreographer.setPaused(false)
        BackendServer.stop()
        stopKoin()
    }

    /**
     * The activity is built straight through Robolectric, not started through AppScreens, so
     * started intents are read from its shadow.
     */
    private fun openHome(): HomeContainerActivity =
        Robolectric.buildActivity(HomeContainerActivity::class.java).setup().get()

    /**
     * The fragment in the home container is the screen the drawer last switched to.
     */
    private fun shown(home: HomeContainerActivity): Fragment? =
        home.supportFragmentManager.findFragmentById(R.id.home_fragment_container)

    /** Whether [host]'s screen shows the Compose part tagged [tag] (laid out with a size). */
    private fun shows(host: MicroAppHostActivity, tag: String): Boolean {
        // Collects every Compose root in the view tree. The search stops at a ViewRootForTest,
        // since its content is read through semantics instead.
        fun roots(view: View): List<ViewRootForTest> = when {
            view is ViewRootForTest -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Lists a node and then its descendants depth-first, lazily.
        fun all(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap(::all)
        // Each root is measured and laid out first, so node sizes reflect recompositions made
        // while the choreographer is paused.
        return roots(host.window.decorView).onEach { it.measureAndLayoutForTest() }.any { root ->
            all(root.semanticsOwner.unmergedRootSemanticsNode).any {
                // A tagged node of zero width or height counts as not shown, as a node that has
                // left the layout would be.
                it.config.getOrNull(SemanticsProperties.TestTag) == tag && it.size.width > 0 && it.size.height > 0
            }
        }
    }

    /** The colour [view] is drawn on: its own fill, or else that of the first view behind it with one. */
    private fun fillBehind(view: View): Int {
        // Reads a solid fill from the drawable kinds handled here. An InsetDrawable is unwrapped
        // to its inner drawable, and any other kind gives null, so the walk goes on to the parent.
        fun fillOf(drawable: Drawable?): Int? = when (drawable) {
            is ColorDrawable -> drawable.color
            is GradientDrawable -> drawable.color?.defaultColor
            is MaterialShapeDrawable -> drawable.fillColor?.defaultColor
            is InsetDrawable -> fillOf(drawable.drawable)
            else -> null
        }
        // Starts at the view itself and climbs through its parents until one has an opaque fill.
        var behind: View? = view
        while (behind != null) {
            // A MaterialButton's fill lies in its background tint for its current state. A tint
            // below full alpha is passed over and the background drawable is read instead.
            val fill = (behind as? MaterialButton)?.backgroundTintList?.getColorForState(behind.drawableState, Color.TRANSPARENT)
                ?.takeIf { Color.alpha(it) == 255 } ?: fillOf(behind.background)
            // Only a fully opaque colour is returned, since a translucent one would blend with
            // whatever lies behind it.
            if (fill != null && Color.alpha(fill) == 255) return fill
            behind = behind.parent as? View
        }
        // Reaching the top with no opaque fill fails the test rather than assuming a colour.
        throw AssertionError("nothing is drawn behind $view")
    }

    /** [button] shows [text] in a colour that reads on what it is drawn on (contrast of 3:1 at least). */
    private fun assertButtonReads(button: Button, text: String) {
        // The expected text is the assertion message, so a failure names the button.
        assertTrue(text, button.isShown && button.width > 0 && button.height > 0)
        assertEquals(text, button.text.toString())
        // ColorUtils.calculateContrast needs an opaque background, which fillBehind guarantees.
        // The ratio runs from 1 for equal colours to 21 for black on white.
        val contrast = ColorUtils.calculateContrast(button.currentTextColor, fillBehind(button))
        assertTrue("$text: contrast $contrast", contrast >= 3.0)
    }

    @Test
    fun theHomeShowsBannersAndPointsAndItsTilesOpenTheConsultationScreens() {
        // The token keys the backend's points map below.
        val token = SignedInDoctor.signIn("+628120000001")
        DoctorBackend.banners.add(
            JSONObject().put("external_id", "b-1").put("image_url", "https://cdn.example/b1.png")
                .put("link", "doctor://points").put("attributes", JSONObject().put("title", "Poin"))
        )
        // The backend holds 1250.0, and the points state must read it back as 1250.
        DoctorBackend.points[token] = 1250.0
        val home = openHome()
        val fragment = shown(home) as HomeContainerFragment

        // Asking ViewModelProvider with the fragment as owner returns the view model the fragment
        // already holds, so the test watches the state the screen uses.
        val points = ViewModelProvider(fragment)[PointsBalanceViewModel::class.java]
        SignedInDoctor.pumpUntil { points.uiState.value is PointsBalanceUiState.Success }
        assertEquals(1250, (points.uiState.value as PointsBalanceUiState.Success).points)
        val banners = ViewModelProvider(fragment)[HomeBannerViewModel::class.java]
        SignedInDoctor.pumpUntil { banners.carouselState.value is HomeBannerCarouselState.Slides }
        // The single seeded banner must reach the carousel with its title attribute as the banner
        // name.
        assertEquals("Poin", (banners.carouselState.value as HomeBannerCarouselState.Slides).slides.single().bannerName)

        fragment.requireView().findViewById<android.view.View>(R.ViewId.online_cons_item).performClick()
        // nextStartedActivity consumes the intent, so the check after the second tile sees only
        // that tile's start.
        assertEquals(NewHomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        fragment.requireView().findViewById<android.view.View>(R.ViewId.pvtPracticeItem).performClick()
        assertEquals(PrivatePractitionerListActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun pointsEarnAndLearnOpenTheirPagesInTheHostWhoseBridgeAnswersThem() {
        // The host's loader spins until the page reports it finished: frames are drawn only as the test advances
        // the clock.
        ShadowChoreographer.setPaused(true)
        // The config is seeded before sign-in so the fetch the app makes finds affiliate and learn
        // switched on.
        ConfigsBackend.put("ID", "profile_config", """{"enable_affiliate": true, "enable_learn": true}""")
        SignedInDoctor.signIn("+628120000005")
        // Starting at the splash screen runs the app's real start-up path, during which the config
        // is fetched before home opens.
        AppScreens.open(SplashActivity::class.java)
        // The config is fetched as the app comes to the foreground; the home reads it as it opens.
        SignedInDoctor.pumpUntil { DoctorApp.getDataManager().quadeVelInfo.profileConfig.isEnableLearn }
        // AppScreens.next takes the home activity that the splash path started.
        val home = AppScreens.next(HomeContainerActivity::class.java)
        val tiles = shown(home)!!.requireView()
        // Each tap is paired with the title its host shows and the last path segment of the page
        // it loads.
        val taps = listOf(
            { AppScreens.tap(home.getString(R.string.points_balance_label)) } to ("Points History" to "points"),
            { tiles.findViewById<View>(R.ViewId.earn_item).also { assertTrue(it.isClickable) }.performClick() } to
                ("Earn (Affiliate & Referral)" to "earn"),
            { tiles.findViewById<View>(R.ViewId.learn_item).also { assertTrue(it.isClickable) }.performClick() } to ("Learn" to "learn"),
        )

        for ((tap, expected) in taps) {
            val (title, page) = expected
            tap()
            // Each pass takes the host activity that its own tap started.
            val host = AppScreens.next(MicroAppHostActivity::class.java)
            AppScreens.await(title)
            // The page (https on the app's trusted domain) loads in the host's own WebView, not in the browser.
            SignedInDoctor.pumpUntil { host.webView != null }
            val webView = host.webView!!
            // For the learn tile, the expected URL ends in /learn, built from the pair's second
            // value.
            val url = "https://apps.clinic.example/$page"
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
            // Every intent the application started is drained, and none may be a VIEW intent, so
            // the page was not handed to an outside browser.
            assertTrue(generateSequence { shadowOf(home.application).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })

            // Robolectric's WebView fetches nothing: the engine's callbacks and the page's bridge calls are played
            // as a device's WebView makes them, and the bridge's answers are read from the script it sends back.
            assertTrue(shows(host, "container_progress_bar"))
            val client = shadowOf(webView).webViewClient
            // Started and then finished are called in the order a device's WebView calls them.
            client.onPageStarted(webView, url, null)
            client.onPageFinished(webView, url)
            SignedInDoctor.pumpUntil { !shows(host, "container_progress_bar") }
            assertTrue(shows(host, "microAppWebView"))
            // The shadow hands the bridge back as a plain object, so callToNative is reached by
            // reflection.
            val bridge = shadowOf(webView).getJavascriptInterface("JSToNativeBridge")
            // The request_id joins the page and the code, for example
            // learn-user_auth.is_user_logged_in. The wait ends only when the evaluated script
            // carries that id, so each answer is matched to its own request.
            fun ask(code: String, data: String): String {
                bridge.javaClass.getMethod("callToNative", String::class.java).invoke(
                    bridge,
                    """{"request_id":"$page-$code","callback":"onNative","request_body":{"request_code":"$code","data":$data}}""",
                )
                SignedInDoctor.pumpUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("\"$page-$code\"") == true }
                return shadowOf(webView).lastEvaluatedJavascript
            }
            assertTrue(ask("navigation.set_header", """{"title":"$title this month"}""").contains("\"SUCCESS\""))
            // A SUCCESS answer alone is not enough: the new header must also show on screen.
            AppScreens.await("$title this month")
            assertTrue(ask("user_auth.is_user_logged_in", "{}").contains("\"status\":true"))
            // The app's version as the device has it from the app's manifest.
            assertTrue(ask("app_info.get_app_version", "{}").contains("\"version_number\":\"22.700\",\"build_version\":\"120261\""))
            // The host stays open after every bridge call of the pass.
            assertFalse(host.isFinishing)
        }
    }

    @Test
    fun theProfilesDeleteAccountOpensItsSheetWhoseDeleteRemovesTheAccountAndSignsOut() {
        val token = SignedInDoctor.signIn("+628120000004")
        // The home is opened through AppScreens here, so the IntroActivity started after the
        // delete can be awaited with AppScreens.started.
        val home = AppScreens.startAt(HomeContainerActivity::class.java)
        val menu = (home.findViewById<com.google.android.material.navigation.NavigationView>(R.id.incl_layout_navigation)).menu
        home.onNavigationItemSelected(menu.findItem(R.id.nav_item_profile))
        SignedInDoctor.pumpUntil { shown(home) is ProfileFragment }
        val profile = shown(home)!!.requireView()
        // The name is filled once the profile loads; the shown checks below run only after that.
        SignedInDoctor.pumpUntil { profile.findViewById<TextView>(R.ViewId.doctorName).text.isNotEmpty() }
        // The loaded profile shows the doctor, and no error.
        assertTrue(profile.findViewById<View>(R.ViewId.doctorName).isShown)
        assertFalse(profile.findViewById<View>(R.ViewId.something_wrong).isShown)
        val delete = profile.findViewById<TextView>(R.ViewId.delete_profile)
        assertTrue(delete.isShown && delete.height > 0)
        assertEquals(home.getString(R.string.delete_profile), delete.text.toString())

        delete.performClick()
        // The sheet's view is looked up afresh on each use; singleOrNull gives null when there is
        // no sheet or more than one.
        val sheet = { home.supportFragmentManager.fragments.filterIsInstance<DeleteProfileBottomSheetFragment>().singleOrNull()?.view }
        // The wait ends only when the delete button is shown with a width, so the sheet is laid
        // out before its colours are read.
        SignedInDoctor.pumpUntil { sheet()?.findViewById<View>(R.ViewId.btnDelete)?.let { it.isShown && it.width > 0 } == true }
        assertEquals(home.getString(R.string.delete_account), sheet()!!.findViewById<TextView>(R.ViewId.tvHeader).text.toString())
        assertButtonReads(sheet()!!.findViewById(R.ViewId.btnCancel), home.getString(R.string.cancel_delete))
        assertButtonReads(sheet()!!.findViewById(R.ViewId.btnDelete), home.getString(R.string.yes_delete))
        sheet()!!.findViewById<View>(R.ViewId.btnDelete).performClick()

        AppScreens.started(IntroActivity::class.java.name)
        assertFalse(DoctorBackend.profiles.containsKey(token))
        // An empty access token shows that the local session was cleared as well as the server's
        // profile.
        assertTrue(Flores.getAccessToken().isEmpty())
    }

    @Test
    fun drawerItemsOpenTheirScreensAndLogoutEndsTheSession() {
        SignedInDoctor.signIn("+628120000002")
        val home = openHome()
        val menu = (home.findViewById<com.google.android.material.navigation.NavigationView>(R.id.incl_layout_navigation)).menu
        // mapOf keeps insertion order, so the loop ends on the troubleshoot screen that the checks
        // after it read.
        val screens = mapOf(
            R.id.nav_item_profile to ProfileFragment::class.java,
            R.id.nav_item_templates to TemplateCategoryListFragment::class.java,
            R.id.nav_item_schedule to DoctorSchedulesFragment::class.java,
            R.id.nav_item_logcat to ReportBugFragment::class.java,
            R.id.nav_item_troubleshoot to TroubleshootFragment::class.java,
        )
        for ((item, screen) in screens) {
            home.onNavigationItemSelected(menu.findItem(item))
            // isInstance on null is false, so the wait also covers a moment when the container is
            // empty.
            SignedInDoctor.pumpUntil { screen.isInstance(shown(home)) }
            // a doctor reads each screen before the next tap: its loads come back while it is shown
            SignedInDoctor.settle()
        }

        // The menu control reads as the menu; troubleshoot says what its button opens, and the button opens it.
        assertEquals(home.getString(R.string.drawer_open), home.findViewById<androidx.appcompat.widget.Toolbar>(R.id.tool_bar)!!.navigationContentDescription)
        // This is the troubleshoot fragment, left in the container by the last loop pass.
        val troubleshoot = shown(home)!!.requireView()
        for ((id, text) in listOf(R.id.tvNotification to home.getString(R.string.notification_header),
                R.id.tvNotificationDesc to "Allow notifications so you don't miss new consultations.")) {
            val line = troubleshoot.findViewById<TextView>(id)
            assertTrue(text, line.isShown && line.height > 0 && line.text.toString() == text)
        }
        assertButtonReads(troubleshoot.findViewById(R.id.btnOpenSettingsNotification), home.getString(R.string.open_setting))
        troubleshoot.findViewById<android.view.View>(R.id.btnOpenSettingsNotification).performClick()
        // Every started intent is drained; the notification-settings intent must be among them and
        // name this app's package.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.toList()
        assertTrue(started.any { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS && it.getStringExtra(Settings.EXTRA_APP_PACKAGE) == home.packageName })

        home.onNavigationItemSelected(menu.findItem(R.id.nav_item_logout))
        // The dialog is reached through the DialogFragment tagged LOG_OUT_CONFIRMATION, and the
        // lambda gives null until it exists.
        val logout = { (home.supportFragmentManager.findFragmentByTag("LOG_OUT_CONFIRMATION") as? DialogFragment)?.dialog as? AlertDialog }
        SignedInDoctor.pumpUntil { logout()?.isShowing == true }
        assertButtonReads(logout()!!.getButton(DialogInterface.BUTTON_NEGATIVE), home.getString(R.string.cancel))
        assertButtonReads(logout()!!.getButton(DialogInterface.BUTTON_POSITIVE), home.getString(R.string.okay))
        logout()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // peekNextStartedActivity leaves the intent in place, so the next line can take it and
        // check its class.
        SignedInDoctor.pumpUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(IntroActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // isNullOrEmpty accepts either a missing or an empty token as signed out.
        assertTrue(Flores.getAccessToken().isNullOrEmpty())
    }
}
