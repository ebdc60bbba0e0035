package com.quadevel.androidcommons.logweight.view

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import com.quadevel.androidcommons.network.CommonNetworkService
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.HealthLogsBackend

@RunWith(AndroidJUnit4::class)
class WeightLoggingBottomSheetDialogFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startBackend() {
        BackendServer.start()
        // The network layer takes its base URL and client from this config; pointing it at
        // BackendServer keeps the save request local.
        AppContextProvider.commonConfig =
            CommonConfig(BackendServer.BASE_URL, OkHttpClient(), false, NotificationBuilderItems("logs", 0, 0))
        // Drops any API built with an earlier test's config, so the next call builds one from the
        // config above.
        CommonNetworkService.cachedApi = null
    }

    @After
    fun stopBackend() = BackendServer.stop()

    @Test
    fun savedWeightIsLoggedForThePatientAndTheSheetCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var saved = 0

        WeightLoggingBottomSheetDialogFragment.Builder()
            .setPatientId("patient-7")
            .setInitialWeight("72")
            .setWeightLimit(5.0)
            .setOnApiSuccess { saved++ }
            .build()
            .show(activity.supportFragmentManager, "weight")
        // show() commits its transaction later; idling the main looper makes the sheet and its
        // Compose content exist before the test touches them.
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNode(hasSetTextAction()).performTextInput("73.4")
        // The typed 73.4 is displayed as 73,4, while the backend check below expects 73.4, so
        // display and sent value differ in decimal separator.
        compose.onNodeWithText("73,4").assertExists()
        compose.onNodeWithText(ApplicationProvider.getApplicationContext<Context>().getString(R.string.save)).performClick()

        // The save finishes off the main thread. The loop polls for up to ten seconds: it sleeps
        // 20 ms, then runs the main looper's posted work, until the callback has counted a save.
        val end = System.currentTimeMillis() + 10_000
        while (saved == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(1, saved)
        // Exactly one log reached the backend, with type, patient id and value matching the
        // builder's patient and the typed weight.
        assertEquals(listOf("weight patient-7 73.4"), HealthLogsBackend.logs.map { "${it.type} ${it.patientId} ${it.value}" })
        // A null lookup by tag shows the sheet dismissed itself after the successful save.
        assertNull(activity.supportFragmentManager.findFragmentByTag("weight"))
    }

    @Test
    fun aSheetRecreatedWithoutItsPatientClosesInsteadOfStayingOpen() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

        WeightLoggingBottomSheetDialogFragment.Builder()
            .setPatientId("patient-7")
            .build()
            .show(controller.get().supportFragmentManager, "weight")
        shadowOf(Looper.getMainLooper()).idle()

        // Destroys and rebuilds the activity, so the fragment manager restores the sheet from
        // saved state. The assertion below needs it closed afterwards.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(controller.get().supportFragmentManager.findFragmentByTag("weight"))
    }
}
