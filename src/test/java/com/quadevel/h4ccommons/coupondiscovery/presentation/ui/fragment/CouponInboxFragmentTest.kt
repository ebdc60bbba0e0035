/*
 * Runs CouponInboxFragment against a CleverTap app inbox that the test fills itself. setUp
 * attaches the common content provider, sets CommonConfig and the locale, gives the device an
 * ANDROID_ID, resets CleverTap's static default config and instances, sets credentials and
 * initialises NotificationInboxProvider. The first test reads couponInbox, waits for CleverTap's
 * inbox controller, loads two coupon campaigns through updateMessages and opens the fragment for
 * one service. The second presses the IME Done action on the empty code field. waitFor polls,
 * idling the main looper, for up to 15 seconds.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.clevertap.android.sdk.CleverTapAPI
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.CommonContentProvider
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.h4ccommons.inbox.NotificationInboxProvider
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The coupon inbox shows the coupons CleverTap's app inbox holds for the service, and applying
 * one closes the inbox with that coupon.
 */
@RunWith(AndroidJUnit4::class)
class CouponInboxFragmentTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Robolectric creates and attaches the content provider here, which no test setup would
        // otherwise do for it.
        Robolectric.setupContentProvider(CommonContentProvider::class.java)
        AppContextProvider.commonConfig =
            CommonConfig("http://127.0.0.1:8765/", OkHttpClient(), false, NotificationBuilderItems("general", 0, 0))
        LanguageManager.init(app)
        // A device always has an ANDROID_ID (transporter's events carry it when nobody is logged in).
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "3c9e1f7a5b2d4e80")
        // A new process has no CleverTap instance yet; this JVM keeps the one (and its default config) that
        // an earlier test made on its own Application, which getDefaultInstance would hand back.
        CleverTapAPI::class.java.getDeclaredField("defaultConfig").apply { isAccessible = true }.set(null, null)
        // Clearing the instances together with defaultConfig above makes getDefaultInstance build
        // a fresh instance for this test's Application, using the credentials set next.
        CleverTapAPI.setInstances(null)
        CleverTapAPI.changeCredentials("TEST-R78-ZZZ-WW4Z", "test-token")
        NotificationInboxProvider.init(app)
    }

    /**
     * Sleeps 20 ms per pass and idles the main looper so queued main-thread work runs, failing
     * with the given description after 15 seconds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** A coupon campaign as CleverTap's servers deliver it to the app inbox. */
    private fun couponCampaign(id: String, title: String, tags: List<String>, code: String): JSONObject {
        // Times are in seconds: the campaign is dated now, and its wzrk_ttl is one week later (now
        // + 604800), so the expiry lies in the future when the inbox loads it.
        val now = System.currentTimeMillis() / 1000
        // Each custom key-value entry is wrapped as an object holding key and a value object with
        // a text field.
        fun kv(key: String, value: String) = JSONObject().put("key", key).put("value", JSONObject().put("text", value))
        val msg = JSONObject()
            .put("type", "simple").put("bg", "#FFFFFF").put("orientation", "p").put("tags", JSONArray(tags))
            .put("content", JSONArray().put(JSONObject()
                .put("title", JSONObject().put("text", title).put("color", "#000000"))
                .put("message", JSONObject().put("text", "Valid for teleconsultations").put("color", "#000000"))
                .put("icon", JSONObject()).put("media", JSONObject())
                .put("action", JSONObject().put("hasUrl", false).put("hasLinks", false))))
            .put("custom_kv", JSONArray()
                .put(kv("primary_cta_title", "Use code"))
                .put(kv("primary_cta_type", "applyCoupon"))
                .put(kv("primary_cta_value", code))
                .put(kv("expiry_date", "31 Dec 2026")))
        // The tags are set on both the campaign and its message; the test expects only the
        // campaign tagged with the fragment's service name to be listed.
        return JSONObject().put("_id", id).put("date", now).put("wzrk_ttl", now + 7 * 24 * 3600)
            .put("wzrk_id", "campaign-$id").put("tags", JSONArray(tags)).put("msg", msg)
    }

    @Test
    fun couponsOfTheServiceAreShownAndApplyingOneClosesTheInbox() {
        // The app inbox of the signed-in device, as CleverTap fills it from its servers.
        NotificationInboxProvider.couponInbox
        // couponInbox is read first, and the default instance is expected to exist afterwards; the
        // !! fails the test if it does not.
        val cleverTap = CleverTapAPI.getDefaultInstance(app)!!
        // The inbox controller is set some time after the instance exists, so updateMessages waits
        // until it is there.
        waitFor("CleverTap's inbox") { cleverTap.coreState.controllerManager.ctInboxController != null }
        // The campaigns go straight to the controller, in the same JSON shape couponCampaign
        // builds.
        cleverTap.coreState.controllerManager.ctInboxController.updateMessages(
            JSONArray()
                .put(couponCampaign("c1", "50% off your next consultation", listOf("coupon", "s_consultation"), "SEHAT50"))
                .put(couponCampaign("c2", "Free pharmacy delivery", listOf("coupon", "s_pharmacy"), "ONGKIR0"))
        )

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, CouponInboxFragment().apply {
            arguments = Bundle().apply {
                // Only the s_consultation coupon should be listed; the category list is empty.
                putString(CouponInboxFragment.EXTRA_SERVICE_NAME, "s_consultation")
                putStringArrayList(CouponInboxFragment.EXTRA_CATEGORY_NAME, arrayListOf())
            }
        }).commitNow()
        waitFor("the coupons") { compose.onAllNodes(hasText("50% off your next consultation")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Free pharmacy delivery")).assertDoesNotExist()

        // "Use code" is the campaign's primary_cta_title. Its CTA type applyCoupon with the value
        // SEHAT50 is what tapping it acts on, and the test expects the activity to finish.
        compose.onNode(hasText("Use code")).performClick()
        compose.waitForIdle()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun doneOnTheKeyboardWithNoCodeTypedKeepsTheInboxOpen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, CouponInboxFragment().apply {
            // This test passes no category list, only the service name.
            arguments = Bundle().apply { putString(CouponInboxFragment.EXTRA_SERVICE_NAME, "s_consultation") }
        }).commitNow()
        // The code field is found by its content description etPromoCode.
        waitFor("the code field") { compose.onAllNodes(hasContentDescription("etPromoCode")).fetchSemanticsNodes().isNotEmpty() }

        // The field takes the focus and the keyboard comes up; its Done key is pressed.
        compose.onNode(hasContentDescription("etPromoCode")).performClick()
        compose.waitForIdle()
        // The Done action is sent through the focused view's input connection, as a keyboard would
        // send it. The test fails with an exception if nothing holds focus or no input connection
        // is returned.
        activity.window.decorView.findFocus().onCreateInputConnection(EditorInfo())!!.performEditorAction(EditorInfo.IME_ACTION_DONE)
        compose.waitForIdle()

        // With nothing typed, Done must not apply a coupon, so the activity keeps running.
        assertFalse(activity.isFinishing)
    }
}
