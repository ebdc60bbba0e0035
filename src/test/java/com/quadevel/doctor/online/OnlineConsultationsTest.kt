package com.quadevel.doctor.online

import android.content.Intent
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.T4Session
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.autobreak.AutoBreakFragment
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestRegistry
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestUiModel
import com.quadevel.doctor.online.consultation.presentation.ActiveConsultationViewModel
import com.quadevel.doctor.online.history.CompletedConsultationsFragment
import com.quadevel.doctor.online.home.InProgressFragment
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.online.home.OnlineConsultationHostFragment
import com.quadevel.doctor.online.newconsultations.presentation.ui.NewConsultationFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ChatBackend
import com.peldavik.sdk.chat.core.PeldavikCore
import stubs.backend.ConsultationBackend
import stubs.backend.FloresBackend

/** The online consultations screen: its New / In progress / History tabs, opening a room, the waiting-request banner, and the break screen. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class OnlineConsultationsTest {

    /** The in-progress list is set from Retrofit's callback, which on this JVM host answers on OkHttp's thread. */
    @Before
    fun setUp() {
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun tearDown() {
        ArchTaskExecutor.getInstance().setDelegate(null)
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    private fun openOnline(intent: Intent = Intent(ApplicationProvider.getApplicationContext(), NewHomeActivity::class.java)) =
        Robolectric.buildActivity(NewHomeActivity::class.java, intent).setup().get()

    private fun host(screen: NewHomeActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<OnlineConsultationHostFragment>().single()

    private fun tab(host: OnlineConsultationHostFragment, position: Int): Fragment? {
        host.selectTab(position)
        var shown: Fragment? = null
        T4Session.pumpUntil { host.getCurrentFragment(host.childFragmentManager).also { shown = it } != null }
        return shown
    }

    @Test
    fun theTabsShowTheirListsAndAnInProgressConsultationOpensItsRoom() {
        val token = T4Session.signIn("+628120000040")
        val doctor = FloresBackend.sessions.values.first { it.accessToken == token }.userId + "@doctor"
        val room = ChatBackend.createRoom("Consultation", JSONObject().put("consultation_id", "c-started"), listOf(doctor, "patient@example.com"))
        val now = System.currentTimeMillis()
        ConsultationBackend.addConsultation(
            JSONObject().put(
                "consultation", JSONObject().put("id", "c-started").put("status", "started").put("type", "online")
                    .put("form", "walk_in").put("conversation_id", room.id.toString()).put("created_at", now).put("updated_at", now)
            ).put("patient", JSONObject().put("name", "Budi Santoso"))
        )
        val screen = openOnline()
        val host = host(screen)

        assertTrue(tab(host, 0) is NewConsultationFragment)
        assertTrue(tab(host, 2) is CompletedConsultationsFragment)
        val inProgress = tab(host, 1) as InProgressFragment
        val viewModel = ViewModelProvider(inProgress)[ActiveConsultationViewModel::class.java]
        // The list's repository is the app's one for all screens: it may still hold another screen's list first.
        val rooms = T4Session.valueOf(viewModel.searchResults) { it.chatRoomList.orEmpty().any { room -> room.consultationId.isNotEmpty() } }.chatRoomList!!
        assertEquals(listOf("c-started"), rooms.map { it.consultationId })

        inProgress.onConsultationClicked(rooms.single(), 0)
        val opened = shadowOf(screen).nextStartedActivity
            ?: shadowOf(ApplicationProvider.getApplicationContext<TestDoctorApp>()).nextStartedActivity
        assertEquals(ConsultationDetailActivity::class.java.name, opened.component?.className)
    }

    @Test
    fun theWaitingRequestBannerAcceptsOneRequestAndRejectsAnother() {
        T4Session.signIn("+628120000042")
        val now = System.currentTimeMillis()
        for (id in listOf("walkin-a", "walkin-b")) {
            ConsultationBackend.addConsultation(
                JSONObject().put(
                    "consultation", JSONObject().put("id", id).put("status", "new_consultation").put("type", "online")
                        .put("form", "walk_in").put("created_at", now).put("updated_at", now)
                ).put("patient", JSONObject().put("name", "Budi Santoso"))
            )
            WaitingRequestRegistry.upsert(WaitingRequestUiModel(id, "Budi Santoso", now, 60))
        }
        openOnline()

        WaitingRequestRegistry.acceptRequest("walkin-a")
        WaitingRequestRegistry.rejectRequest("walkin-b")
        T4Session.pumpUntil { WaitingRequestRegistry.waitingRequests.value.isEmpty() }
        val status = { id: String -> ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("status") }
        assertEquals("started" to "rejected", status("walkin-a") to status("walkin-b"))
    }

    @Test
    fun onABreakTheNewTabShowsTheBreakScreen() {
        T4Session.signIn("+628120000041")
        val intent = Intent(ApplicationProvider.getApplicationContext(), NewHomeActivity::class.java)
            .putExtra("IS_AUTO_BREAK", true)

        assertTrue(tab(host(openOnline(intent)), 0) is AutoBreakFragment)
    }
}
