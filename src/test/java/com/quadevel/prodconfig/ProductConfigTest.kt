/*
 * Checks that ProductConfig answers for the active country, first from the default, build and A/B
 * configs, then from a remote config fetched when the process lifecycle starts. It also checks
 * that the fetched values still answer after a restart with the server stopped. Before each test a
 * local BackendServer is started, AppContextProvider.commonConfig is pointed at it, and Koin is
 * started with the Application. After the test Koin is stopped, then the server. The test learns
 * that a fetch is done from a ConfigEvent on the default EventBus, which a one-count latch turns
 * into a blocking wait.
 */
package com.quadevel.prodconfig

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import com.quadevel.prodconfig.events.ConfigEvent
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import stubs.backend.BackendServer
import stubs.backend.ConfigsBackend

@RunWith(AndroidJUnit4::class)
class ProductConfigTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        BackendServer.start()
        AppContextProvider.commonConfig =
            CommonConfig(BackendServer.BASE_URL, OkHttpClient(), false, NotificationBuilderItems("general", 0, 0))
        startKoin { androidContext(app) }
    }

    @After
    fun stop() {
        // Koin's global context allows one start at a time, so stopping it here lets the next
        // test's startKoin succeed.
        stopKoin()
        BackendServer.stop()
    }

    /**
     * A count of one releases the waiting test on the first ConfigEvent, and later events make no
     * difference.
     */
    class ConfigFetched {
        val fetched = CountDownLatch(1)

        @Subscribe
        fun onConfig(event: ConfigEvent) = fetched.countDown()
    }

    /** What the app's createProductConfig gives the builder, for a doctor in the Philippines. */
    private fun createProductConfig() = productConfigBuilder {
        // Both defaults and build config are keyed by upper-case country code. With "ph" active
        // the test expects the PH block, so support_phone_number reads "+63 2 000", not the ID
        // value.
        setDefaultConfig(
            JSONObject(
                """{"ID": {"support_phone_number": "+62 21 000", "help_url": "https://help.example/id"},
                   "PH": {"support_phone_number": "+63 2 000", "help_url": "https://help.example/ph"}}"""
            )
        )
        setBuildConfig(JSONObject("""{"ID": {"version_name": "4.2.0"}, "PH": {"version_name": "4.2.0-ph"}}"""))
        setConfigUrl(BackendServer.BASE_URL + "v1/configs")
        // The A/B defaults exist only under PH, so the three A/B assertions depend on PH being the
        // active country.
        setAbTestConfig(JSONObject("""{"PH": {"TCWaitingTimerDisplayr": true, "TCSessionFeeDuration": 1, "article_source": "ternate_search"}}"""))
    }

    @Test
    fun valuesComeFromBuildConfigAbDefaultsAndTheRemoteConfigFetchedOnAppStartAndCached() {
        // commit writes synchronously, so the country is stored before createProductConfig runs.
        app.getSharedPreferences("env_pref", Context.MODE_PRIVATE).edit().putString("active_country", "ph").commit()
        // Values are given as JSON literals, hence the escaped quotes around each string.
        ConfigsBackend.put("PH", "support_phone_number", "\"+63 2 8888 1234\"")
        ConfigsBackend.put("ID", "support_phone_number", "\"+62 21 5555\"")
        val productConfig = createProductConfig()

        // Before any fetch: the shipped defaults, the build config and the A/B defaults, for PH.
        assertEquals("+63 2 000", productConfig.getValue("support_phone_number", String::class.java))
        // version_name appears only in the build config, so this reads its PH entry.
        assertEquals("4.2.0-ph", productConfig.getValue("version_name", String::class.java))
        assertEquals(1, productConfig.getValue("TCSessionFeeDuration", Int::class.java))
        assertEquals(true, productConfig.getValue("TCWaitingTimerDisplayr", Boolean::class.java))
        assertEquals("ternate_search", productConfig.getValue("article_source", String::class.java))

        // The app comes to the foreground (DoctorApp registers the listener on the process).
        val subscriber = ConfigFetched()
        // The subscriber is registered before the lifecycle moves, so a ConfigEvent posted as soon
        // as the fetch ends is not missed.
        EventBus.getDefault().register(subscriber)
        // A bare LifecycleOwner whose registry the test drives by setting currentState.
        val process = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        process.lifecycle.addObserver(ProductConfigLifeCycleListener(productConfig))
        // Moving from INITIALIZED to STARTED dispatches ON_CREATE and then ON_START to the
        // listener, and that is what starts the fetch here.
        process.lifecycle.currentState = Lifecycle.State.STARTED
        // This waits at most 20 seconds, and a timeout fails the test with "no ConfigEvent".
        assertTrue("no ConfigEvent", subscriber.fetched.await(20, TimeUnit.SECONDS))
        EventBus.getDefault().unregister(subscriber)

        // Exactly one request reached the configs endpoint for this one foreground transition.
        assertEquals(1, ConfigsBackend.fetches.get())
        // The remote PH value now overrides the shipped default "+63 2 000".
        assertEquals("+63 2 8888 1234", productConfig.getValue("support_phone_number", String::class.java))
        // help_url was not put on the backend, so the shipped PH default still answers.
        assertEquals("https://help.example/ph", productConfig.getValue("help_url", String::class.java))
        // login_configuration is in none of the local configs, so this object comes from the
        // fetched remote response.
        val login = productConfig.getValue("login_configuration", JsonObject::class.java)!!
        assertEquals(3, login.get("max_otp_resend_count").asInt)

        // Next start, with the backend out of reach: the cached remote config still answers.
        BackendServer.stop()
        // Restarting Koin and building a fresh ProductConfig mimics a new app start.
        stopKoin()
        startKoin { androidContext(app) }
        // "+63 2 8888 1234" existed only on the stopped backend, so getting it back here shows it
        // comes from the cached remote config.
        assertEquals("+63 2 8888 1234", createProductConfig().getValue("support_phone_number", String::class.java))
    }
}
