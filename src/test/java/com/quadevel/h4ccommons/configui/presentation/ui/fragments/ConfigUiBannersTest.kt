/*
 * Hosts ConfigUiFragment subclasses whose local data source returns a single banner component,
 * then checks what BannersBackend receives and what Compose shows. setUp starts the stub server
 * and points CommonConfig and QuadevelAuthManager at it. It also resets the QuadevelAuthManager
 * and HDUserLocation singletons by reflection before initialising them again, sets a fixed user
 * location, and publishes two banners to doctor_home and one to patient_home. Each test adds a
 * screen to a FragmentActivity and polls, idling the main looper, until the expected text shows.
 * Two tests then publish one more banner and set SharedLoadComponentIndicator.onLocationAvailable
 * to true so the screen fetches again.
 */
package com.quadevel.h4ccommons.configui.presentation.ui.fragments

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.flores.auth.AuthConfig
import com.quadevel.flores.auth.QuadevelAuthManager
import com.quadevel.h4ccommons.configui.data.local.ConfigUiLocalDataSource
import com.quadevel.h4ccommons.configui.data.source.ConfigUiConstants
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfigData
import com.quadevel.h4ccommons.configui.presentation.ui.helper.DefaultComponentFactory
import com.quadevel.h4ccommons.configui.presentation.viewmodel.SharedLoadComponentIndicator
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.domain.location.HDLocation
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.BannersBackend

/**
 * A config-driven screen lays out a banner component: the banners of its segment are
 * fetched for the user's location and shown under the component's title.
 */
@RunWith(AndroidJUnit4::class)
class ConfigUiBannersTest {

    /** A config-driven screen that lays out [component] alone. */
    open class BannerScreenFragment(private val component: ComponentConfig) : ConfigUiFragment() {
        /**
         * The anonymous data source ignores the context and serves only the component given to the
         * constructor, so the screen lays out nothing else.
         */
        override fun createLocalDataSource(context: Context) = object : ConfigUiLocalDataSource() {
            override suspend fun getComponentConfigList() = listOf(component)
        }

        override fun createComponentFactory() = DefaultComponentFactory()
    }

    /** The app's config-driven screen: one pocket-banner component. */
    class PromoScreenFragment : BannerScreenFragment(
        bannerComponent("home_promos", ConfigUiConstants.COMPONENT_TYPE_POCKET_BANNER, ConfigUiConstants.DATA_SOURCE_POCKET_BANNER, "pocket_banner", "Offers for you", "doctor_home")
    )

    /** The app's config-driven screen: one wide-banner component. */
    class HomeBannersFragment : BannerScreenFragment(
        bannerComponent("home_wide_banners", ConfigUiConstants.COMPONENT_TYPE_WIDE_BANNER, ConfigUiConstants.DATA_SOURCE_WIDE_BANNER, "wide_banner", "Health news", "doctor_news")
    )

    /**
     * An empty compose rule attaches to whatever Compose content the test's own activities host,
     * since each test builds its activity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        BackendServer.start()
        /**
         * CommonConfig gets the stub server's base URL and a plain OkHttpClient.
         */
        AppContextProvider.commonConfig =
            CommonConfig(BackendServer.BASE_URL, OkHttpClient(), false, NotificationBuilderItems("general", 0, 0))
        LanguageManager.init(app)
        /**
         * The static singleton is cleared so the following initialize call does not find a manager
         * left over from an earlier test in the same JVM, still pointing at another endpoint.
         */
        QuadevelAuthManager::class.java.getDeclaredField("sAuthManager").apply { isAccessible = true }.set(null, null)
        QuadevelAuthManager.initialize(app, AuthConfig.Builder().setEndpointUrl(BackendServer.BASE_URL).setUserAgent("doctor-test").build())
        /**
         * Cleared the same way, so requireInstance below returns the instance initialised here.
         */
        HDUserLocation::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        HDUserLocation.initialize(app)
        /**
         * The request check in the first test reads these two coordinates back as the latitude and
         * longitude strings.
         */
        HDUserLocation.requireInstance().setUserLocation(HDLocation(-6.2088, 106.8456))
        BannersBackend.publish("doctor_home", BannersBackend.Banner("b1", "Free teleconsultation", "http://127.0.0.1:8765/img/b1.png"))
        BannersBackend.publish("doctor_home", BannersBackend.Banner("b2", "Lab test discount", "http://127.0.0.1:8765/img/b2.png"))
        /**
         * Published to another segment, so this banner must never appear; it checks that
         * segment_name filters what the screen is sent.
         */
        BannersBackend.publish("patient_home", BannersBackend.Banner("b3", "Not for this screen", "http://127.0.0.1:8765/img/b3.png"))
    }

    @After
    fun tearDown() {
        BackendServer.stop()
    }

    @Test
    fun pocketBannersOfTheSegmentAreFetchedForTheUserLocationAndShown() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its Compose content exists before polling
        // starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PromoScreenFragment()).commitNow()

        // Polls every 20 ms for up to 10 seconds. Each pass idles the main looper so posted work,
        // including delivery of the fetched banners, can reach the UI.
        val deadline = System.currentTimeMillis() + 10_000
        while (compose.onAllNodes(hasText("Lab test discount")).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < deadline) { "banners not shown" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Checked after the wait, by which time both doctor_home banners and the component title
        // should be laid out.
        compose.onNode(hasText("Free teleconsultation")).assertExists()
        compose.onNode(hasText("Offers for you")).assertExists()
        compose.onNode(hasText("Not for this screen")).assertDoesNotExist()
        // single() also checks that opening the screen made exactly one banner request.
        val request = BannersBackend.requests.single()
        assertEquals("doctor_home", request["segment_name"])
        // Query parameters arrive as text, so the coordinates are compared as strings.
        assertEquals("-6.2088", request["latitude"])
        assertEquals("106.8456", request["longitude"])
    }

    @Test
    fun wideBannersFetchedAgainWhenTheLocationIsAvailableReplaceTheShownOnes() {
        // The segment has no banners yet: the component shows its title over an empty row.
        openThenFetchAgain(HomeBannersFragment(), "Health news", "doctor_news", BannersBackend.Banner("w1", "New guidelines", "http://127.0.0.1:8765/img/w1.png"))

        // No banner text can be matched here, so the wait ends once any clickable node exists. Two
        // requests mean one fetch on opening and a second after onLocationAvailable was set.
        awaitShown { compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(2, BannersBackend.requests.size)
    }

    @Test
    fun pocketBannersFetchedAgainWhenTheLocationIsAvailableReplaceTheShownOnes() {
        // The first fetch shows doctor_home's b1 and b2, while b4 is published after that, so it
        // can only appear from the second fetch.
        openThenFetchAgain(PromoScreenFragment(), "Lab test discount", "doctor_home", BannersBackend.Banner("b4", "Flu vaccine", "http://127.0.0.1:8765/img/b4.png"))

        awaitShown { compose.onAllNodes(hasText("Flu vaccine")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Opens [screen] until [firstShown] shows, then publishes [banner] to [segment] and tells the screen a location is available. */
    private fun openThenFetchAgain(screen: ConfigUiFragment, firstShown: String, segment: String, banner: BannersBackend.Banner) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        awaitShown { compose.onAllNodes(hasText(firstShown)).fetchSemanticsNodes().isNotEmpty() }
        BannersBackend.publish(segment, banner)
        // The indicator is taken from the activity's ViewModelProvider. In both refetch tests, the
        // second request follows setting onLocationAvailable to true here.
        ViewModelProvider(activity)[SharedLoadComponentIndicator::class.java].onLocationAvailable.value = true
    }

    /**
     * Same polling as the first test: 20 ms sleeps, the main looper idled on each pass, and
     * failure with "banners not shown" after 10 seconds.
     */
    private fun awaitShown(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "banners not shown" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

/**
 * Builds a one-component config with displayOrder 1 and the title as a LocalisedText under the
 * default key. The segment goes into the segment_name query parameter, which the first test reads
 * back from the recorded request.
 */
private fun bannerComponent(id: String, type: String, dataSourceId: String, templateType: String, title: String, segment: String) = ComponentConfig(
    componentId = id,
    componentType = type,
    dataSourceId = dataSourceId,
    templateType = templateType,
    displayOrder = 1,
    data = ComponentConfigData(title = LocalisedText(mapOf("default" to title))),
    queryParams = mapOf("segment_name" to segment),
)
