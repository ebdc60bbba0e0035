package com.quadevel.doctor.homecontainer

import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.Injection
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.bugreport.domain.usecase.UCReportBug
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.network.service.OkHttpClientBuilderFactory
import com.quadevel.doctor.ui.profileFragment.DeleteProfileViewModel
import com.quadevel.doctor.ui.profileFragment.ScreenState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.BackendServer
import stubs.backend.DoctorBackend
import stubs.backend.SchedulesBackend
import timber.log.Timber

/** Drawer actions that talk to the backend: the profile's delete-account and the bug report upload. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class DrawerActionsTest {

    @After
    fun tearDown() {
        BackendServer.stop()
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
        val token = SignedInDoctor.signIn("+628120000030")
        val viewModel = DeleteProfileViewModel(giliOnDevice())

        viewModel.deleteAccount()
        assertEquals(ScreenState.Success, SignedInDoctor.valueOf(viewModel.getDeleteAccountState()))
        assertFalse(DoctorBackend.profiles.containsKey(token))

        val again = DeleteProfileViewModel(giliOnDevice())
        again.deleteAccount()
        assertEquals(ScreenState.Error, SignedInDoctor.valueOf(again.getDeleteAccountState()))
    }

    @Test
    fun aBugReportIsZippedFromTheLogsAndUploaded() {
        SignedInDoctor.signIn("+628120000031")
        Timber.i("doctor opened the report-bug screen")
        val repository = Injection.provideReportBugRepository(ApplicationProvider.getApplicationContext())

        val result = SignedInDoctor.run(UCReportBug(repository), UCReportBug.RequestValues("app froze", "req-1", "dr. Dokter Tes"))

        assertTrue((result as UCReportBug.ResponseValue).isSuccess)
        assertTrue(SchedulesBackend.errorLogs.single().isNotEmpty())
    }
}
