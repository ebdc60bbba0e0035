package com.quadevel.doctor.online

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.autobreak.AutoBreakFragment
import com.quadevel.doctor.consultation.ConsultationRoomSetup
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestRegistry
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.online.home.OnlineConsultationHostFragment
import com.quadevel.doctor.online.newconsultations.data.WaitingRequestPoller
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import stubs.backend.OnlineConsultationBackend
import stubs.backend.SchedulesBackend
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The online consultations screen as the doctor opens it from the home tile: the New tab's
 * waiting requests answered on their rows (its item counting them), the shift check-in and the
 * break, the In progress and History tabs' rows, and the waiting-request banner over the In
 * progress tab.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class OnlineConsultationsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() {
        // The screens close and then the app leaves the foreground, as on a device (left before the screens paused, their
        // pause brought it back and started its poller and config fetch again): its waiting-request poller stops, and its
        // last poll ends, before the app's modules go.
        screens.forEach { it.pause().stop().destroy() }
        SignedInDoctor.settle()
        SignedInDoctor.stopPoller()
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        WaitingRequestRegistry.waitingRequests.value.forEach { WaitingRequestRegistry.removeRequest(it.consultationId) }
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    private val app get() = ApplicationProvider.getApplicationContext<TestDoctorApp>()

    /**
     * The screens opened, closed in tearDown: their tabs stop polling and stop listening for the app's events (a screen
     * left open heard the next test's tab changes and polled on into it).
     */
    private val screens = mutableListOf<ActivityController<out android.app.Activity>>()

    private fun <T : android.app.Activity> open(controller: ActivityController<T>): T =
        controller.setup().get().also { screens.add(0, controller) }

    private fun request(id: String, patient: String, status: String = "new_consultation", change: JSONObject.() -> Unit = {}) {
        val now = System.currentTimeMillis()
        ConsultationBackend.addConsultation(
            JSONObject().put(
                "consultation", JSONObject().put("id", id).put("status", status).put("type", "online")
                    .put("form", "walk_in").put("created_at", now).put("updated_at", now).apply(change)
            ).put("patient", JSONObject().put("name", patient))
        )
    }

    private fun status(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("status")

    /** The home's online consultation tile, tapped; the screen it starts. */
    private fun openOnline(): NewHomeActivity {
        val home = open(Robolectric.buildActivity(HomeContainerActivity::class.java))
        home.supportFragmentManager.findFragmentById(R.id.home_fragment_container)!!.requireView()
            .findViewById<View>(R.ViewId.online_cons_item).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(NewHomeActivity::class.java.name, started.component?.className)
        return open(Robolectric.buildActivity(NewHomeActivity::class.java, started))
    }

    /**
     * The row of [list] on screen (within the window's visible area) whose texts include [text]. The
     * tabs' pager slides to a page as the display's frames draw it; each frame's draw asks the views
     * above the list to compute their scroll, as done here.
     */
    private fun shownRow(list: RecyclerView, text: String): View? {
        generateSequence(list.parent) { it.parent }.filterIsInstance<View>().forEach { it.computeScroll() }
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
            row.isShown && row.getGlobalVisibleRect(Rect()) && texts(row).contains(text)
        }
    }

    /**
     * The counts the bottom navigation's item [item] shows; one not at the top right of the item's icon (its left
     * edge right of the icon's centre, its top above it) reads "misplaced".
     */
    private fun badges(screen: NewHomeActivity, item: Int): List<String> {
        val itemView = screen.findViewById<android.view.ViewGroup>(item)
        val icon = itemView.findViewById<View>(com.google.android.material.R.id.navigation_bar_item_icon_view)
        val at = { view: View -> Rect().also { view.getGlobalVisibleRect(it) } }
        return (0 until itemView.childCount).mapNotNull { itemView.getChildAt(it).findViewById<TextView>(R.id.badge_text_view) }.map {
            if (it.isShown && it.width > 0 && at(it).left > at(icon).centerX() && at(it).top < at(icon).centerY()) it.text.toString()
            else "misplaced"
        }
    }

    private fun texts(view: View): List<String> =
        if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    @Test
    fun theNewTabShowsWaitingRequestsAndTheDoctorAcceptsOneAndRejectsAnotherOnItsRow() {
        ConsultationRoomSetup.signInDoctor()
        request("walkin-a", "Budi Santoso")
        request("walkin-b", "Siti Aminah")
        val screen = openOnline()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)

        SignedInDoctor.pumpUntil { shownRow(list, "Budi Santoso") != null && shownRow(list, "Siti Aminah") != null }
        // The New tab's item counts the waiting requests.
        SignedInDoctor.pumpUntil { badges(screen, R.id.menu_new) == listOf("2") }
        // The row's accept control says what it does.
        val accept = ArrayList<View>().also {
            shownRow(list, "Budi Santoso")!!.findViewsWithText(it, app.getString(com.quadevel.doctor.consultation.R.string.waiting_request_accept_content_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        }.single()
        assertTrue(accept.isShown && accept.width > 0)
        accept.performClick()
        SignedInDoctor.pumpUntil { status("walkin-a") == "started" }
        SignedInDoctor.pumpUntil { shownRow(list, "Budi Santoso") == null }
        SignedInDoctor.pumpUntil { badges(screen, R.id.menu_new) == listOf("1") }
        shownRow(list, "Siti Aminah")!!.findViewById<View>(R.id.tvReject).performClick()
        SignedInDoctor.pumpUntil { status("walkin-b") == "rejected" }
        assertEquals("rejected_by_doctor", OnlineConsultationBackend.rejections.single().getString("type"))
    }

    /** A slot the doctor opened stays open, with its patient's row, as the New tab's list is fetched again. */
    @Test
    fun anOpenedSlotStaysOpenWithItsPatientAcrossTheNewTabsRefreshes() {
        // Without a package the shift shows in slots of an hour.
        ConsultationRoomSetup.signInDoctor()
        val now = System.currentTimeMillis()
        OnlineConsultationBackend.shifts.add(
            JSONObject().put("external_id", "shift-1").put("start_time", now - TimeUnit.HOURS.toMillis(1))
                .put("end_time", now + TimeUnit.HOURS.toMillis(3)).put("type", "shift")
        )
        request("sched-1", "Dewi Lestari", status = "scheduled") { put("form", "scheduled").put("appointment_at", now + TimeUnit.MINUTES.toMillis(90)) }
        val screen = openOnline()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)

        SignedInDoctor.pumpUntil { shownRow(list, "1 appointments") != null }
        shownRow(list, "1 appointments")!!.findViewById<View>(R.id.tvPatientsCount).performClick()
        // The patient's row is the list's last but one, below the fold of the test's screen.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        SignedInDoctor.pumpUntil { shownRow(list, "Dewi Lestari") != null }
        var refreshes = 0
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { refreshes++ } })
        SignedInDoctor.pumpUntil { refreshes >= 2 && !list.isLayoutRequested }
        assertTrue(shownRow(list, "Dewi Lestari") != null)
    }

    /** With no walk-in waiting, the shift's first slot has its count too: it opens on its patient, whose room the doctor starts. */
    @Test
    fun theFirstSlotOpensOnItsPatientAndTheDoctorStartsTheConsultation() {
        ConsultationRoomSetup.signInDoctor()
        val start = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30)
        OnlineConsultationBackend.shifts.add(
            JSONObject().put("external_id", "shift-1").put("start_time", start)
                .put("end_time", start + TimeUnit.HOURS.toMillis(2)).put("type", "shift")
        )
        val room = ConsultationRoomSetup.addConsultation("sched-1") { put("status", "scheduled").put("form", "scheduled").put("appointment_at", start + TimeUnit.MINUTES.toMillis(15)).put("updated_at", System.currentTimeMillis()) }
        request("sched-2", "Dewi Lestari", status = "scheduled") { put("form", "scheduled").put("appointment_at", start + TimeUnit.MINUTES.toMillis(75)) }
        val screen = openOnline()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)

        val firstSlot = DateTimeHelper.formatTimeRange(start, start + TimeUnit.HOURS.toMillis(1))
        SignedInDoctor.pumpUntil { shownRow(list, firstSlot)?.let { texts(it) }?.contains("1 appointments") == true }
        shownRow(list, firstSlot)!!.findViewById<View>(R.id.tvPatientsCount).performClick()
        SignedInDoctor.pumpUntil { shownRow(list, "Budi") != null }
        shownRow(list, "Budi")!!.findViewById<View>(R.id.ibEnterChatRoom).performClick()
        var opened: Intent? = null
        SignedInDoctor.pumpUntil { (shadowOf(screen).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.also { opened = it } != null }
        assertEquals(ConsultationDetailActivity::class.java.name, opened!!.component?.className)
        assertEquals(room.getJSONObject("consultation").getString("conversation_id"), opened!!.getStringExtra("conversation_id"))
    }

    @Test
    fun theInProgressAndHistoryTabsShowTheirRowsAndARowOpensItsRoom() {
        ConsultationRoomSetup.signInDoctor()
        ConsultationRoomSetup.addConsultation("c-started")
        ConsultationRoomSetup.listChatRoomOnCard("c-started")
        // The prescription under review is the started consultation's.
        ConsultationBackend.validations["erx-1"] = JSONObject().put("external_id", "c-started").put("type", "prescription_validation")
            .put("processing_status", "review_started").put("created_at", System.currentTimeMillis()).put("patient_name", "Rina Wati")
        request("c-closed", "Siti Aminah", status = "closed")
        val screen = openOnline()

        screen.findViewById<View>(R.id.menu_in_progress).performClick()
        val inProgress = screen.findViewById<RecyclerView>(R.id.rvConsultation)
        SignedInDoctor.pumpUntil { shownRow(inProgress, "Budi") != null }
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Rina Wati").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Rina Wati").assertIsDisplayed()
        assertFalse(screen.findViewById<View>(R.id.tvEmptyList).isShown)
        shownRow(inProgress, "Budi")!!.performClick()
        val opened = shadowOf(screen).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(ConsultationDetailActivity::class.java.name, opened.component?.className)
        // The prescription's row opens its consultation's room, on that consultation's chat.
        compose.onNodeWithText("Rina Wati").performClick()
        var validationRoom: Intent? = null
        SignedInDoctor.pumpUntil { shadowOf(app).nextStartedActivity?.also { validationRoom = it } != null }
        assertEquals(opened.getStringExtra("conversation_id"), validationRoom!!.getStringExtra("conversation_id"))
        ConsultationRoomSetup.openRoomFrom(validationRoom!!)

        screen.findViewById<View>(R.id.menu_history).performClick()
        val history = screen.findViewById<RecyclerView>(R.id.recycle_history_consultation)
        SignedInDoctor.pumpUntil { shownRow(history, "Siti Aminah") != null }
        assertTrue(shownRow(history, "Budi") == null)
    }

    /** A consultation closed at 13:05 shows that time on its History row, not 01:05. */
    @Test
    fun theHistoryTabShowsAnAfternoonConsultationsTime() {
        ConsultationRoomSetup.signInDoctor()
        val closedAt = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 13); set(Calendar.MINUTE, 5) }.timeInMillis
        request("c-closed", "Siti Aminah", status = "closed") { put("updated_at", closedAt) }
        val screen = openOnline()

        screen.findViewById<View>(R.id.menu_history).performClick()
        val history = screen.findViewById<RecyclerView>(R.id.recycle_history_consultation)
        SignedInDoctor.pumpUntil { shownRow(history, "Siti Aminah") != null }
        assertTrue(texts(shownRow(history, "Siti Aminah")!!).any { it.endsWith(", 13:05") })
    }

    /** On a small phone (320x470 dp) the banner, opened, leaves the History tab's list room on the screen. */
    @Test
    @Config(application = TestDoctorApp::class, qualifiers = "w320dp-h470dp")
    fun theWaitingRequestBannerOverTheInProgressTabAcceptsOneRequestAndRejectsTheNext() {
        ConsultationRoomSetup.signInDoctor()
        request("walkin-a", "Budi Santoso")
        request("walkin-b", "Siti Aminah")
        request("c-closed", "Rina Wati", status = "closed")
        val screen = openOnline()
        // What the app's foreground poller does on each pass (the process lifecycle starts it on a device).
        WaitingRequestPoller.poll()
        screen.findViewById<View>(R.id.menu_in_progress).performClick()

        compose.onNodeWithTag("waiting_request_banner").assertIsDisplayed()
        compose.onNodeWithTag("waiting_request_banner_collapsed").performClick()
        compose.onNodeWithTag("waiting_request_accept").assertIsDisplayed()
        screen.findViewById<View>(R.id.menu_history).performClick()
        val history = screen.findViewById<RecyclerView>(R.id.recycle_history_consultation)
        SignedInDoctor.pumpUntil { shownRow(history, "Rina Wati") != null }
        assertTrue(history.height > 0)
        val first = WaitingRequestRegistry.waitingRequests.value.first().consultationId
        val second = if (first == "walkin-a") "walkin-b" else "walkin-a"
        compose.onNodeWithTag("waiting_request_accept").performClick()
        SignedInDoctor.pumpUntil { status(first) == "started" && WaitingRequestRegistry.waitingRequests.value.size == 1 }
        compose.onNodeWithTag("waiting_request_reject").performClick()
        SignedInDoctor.pumpUntil { status(second) == "rejected" && WaitingRequestRegistry.waitingRequests.value.isEmpty() }
    }

    @Test
    fun duringAShiftTheDoctorConfirmsTheShiftAndRequestsABreakFromTheNewTab() {
        ConsultationRoomSetup.signInDoctor()
        val now = System.currentTimeMillis()
        OnlineConsultationBackend.shifts.add(
            JSONObject().put("external_id", "shift-1").put("start_time", now - TimeUnit.HOURS.toMillis(1))
                .put("end_time", now + TimeUnit.HOURS.toMillis(3)).put("type", "shift")
        )
        OnlineConsultationBackend.pendingShiftEvents["event-9"] = JSONObject().put("id", "check-9").put("event_id", "event-9")
            .put("start_time", now + TimeUnit.HOURS.toMillis(1)).put("end_time", now + TimeUnit.HOURS.toMillis(5))
            .put("type", "shift").put("status", "pending")
        val screen = openOnline()

        compose.onNodeWithText(screen.getString(R.string.ready)).performClick()
        SignedInDoctor.pumpUntil { OnlineConsultationBackend.pendingShiftEvents.getValue("event-9").getString("status") == "approved" }

        val fab = screen.findViewById<View>(R.id.fabRequestBreak)
        SignedInDoctor.pumpUntil { fab.isShown && fab.hasOnClickListeners() }
        fab.performClick()
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Spinner>(R.id.spinnerFromTime).setSelection(1)
        SignedInDoctor.pumpUntil { dialog.findViewById<Spinner>(R.id.spinnerToTime).adapter.count > 1 }
        dialog.findViewById<Spinner>(R.id.spinnerToTime).setSelection(1)
        dialog.findViewById<View>(R.id.btnRequest).performClick()
        SignedInDoctor.pumpUntil { SchedulesBackend.events.values.any { it.optString("type") == "unplanned_leisure" } }
        SignedInDoctor.pumpUntil { !dialog.isShowing }
    }

    /** The pending shift cancelled from the New tab's card, and the cancel confirmed, is rejected. */
    @Test
    fun theDoctorCancelsThePendingShiftFromTheNewTab() {
        ConsultationRoomSetup.signInDoctor()
        val now = System.currentTimeMillis()
        OnlineConsultationBackend.pendingShiftEvents["event-9"] = JSONObject().put("id", "check-9").put("event_id", "event-9")
            .put("start_time", now + TimeUnit.HOURS.toMillis(1)).put("end_time", now + TimeUnit.HOURS.toMillis(5))
            .put("type", "shift").put("status", "pending")
        val screen = openOnline()

        compose.onNodeWithText(screen.getString(R.string.cancel_shift)).performClick()
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ArrayList<View>().also {
            ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, screen.getString(R.string.yes_cancel), View.FIND_VIEWS_WITH_TEXT)
        }.single().performClick()
        SignedInDoctor.pumpUntil { OnlineConsultationBackend.pendingShiftEvents.getValue("event-9").getString("status") == "rejected" }
    }

    @Test
    fun onABreakTheNewTabShowsTheBreakScreen() {
        // Signed in to chat first, as in the other tests: the app's own chat sign-in on opening is then not left running.
        ConsultationRoomSetup.signInDoctor()
        val intent = Intent(app, NewHomeActivity::class.java).putExtra("IS_AUTO_BREAK", true)
        val screen = open(Robolectric.buildActivity(NewHomeActivity::class.java, intent))

        val host = screen.supportFragmentManager.fragments.filterIsInstance<OnlineConsultationHostFragment>().single()
        SignedInDoctor.pumpUntil { (host.getCurrentFragment(host.childFragmentManager) as? AutoBreakFragment)?.view?.isShown == true }
    }
}
