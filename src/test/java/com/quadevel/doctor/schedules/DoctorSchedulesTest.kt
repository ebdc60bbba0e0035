/*
 * Tests the schedule screen opened from the home drawer under Robolectric. openNextWeek navigates
 * there and steps to next week. secondDay waits until the second day's row is loaded and laid out.
 * tap, sheet and pick drive the add sheet. Each test checks the shift the schedules test backend
 * stored, formatting its times back to HH:mm in the default zone and locale. It then waits for the
 * day's row to show the same range. All waiting goes through SignedInDoctor.pumpUntil, and taps
 * that must pass the debounce go through tap.
 */
package com.quadevel.doctor.schedules

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.navigation.NavigationView
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.schedules.presentation.ui.DoctorSchedulesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import stubs.backend.BackendServer
import stubs.backend.SchedulesBackend
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

/**
 * The drawer's schedule as the doctor uses it: next week's days, a shift added on a day and then
 * moved, and the add sheet's own checks (no time chosen, a shift over another one).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class DoctorSchedulesTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        BackendServer.stop()
        stopKoin()
    }

    /** Opens the schedule from the home's drawer and goes to next week, whose days all take shifts. */
    private fun openNextWeek(): RecyclerView {
        val home = Robolectric.buildActivity(HomeContainerActivity::class.java).setup().get()
        // performIdentifierAction runs the drawer item's action as a menu selection would, without
        // opening the drawer.
        home.findViewById<NavigationView>(R.id.incl_layout_navigation).menu.performIdentifierAction(R.id.nav_item_schedule, 0)
        // The fragment arrives in the container after a transaction, so the loop checks its type
        // and that its view exists before keeping it.
        var schedule: DoctorSchedulesFragment? = null
        SignedInDoctor.pumpUntil {
            (home.supportFragmentManager.findFragmentById(R.id.home_fragment_container) as? DoctorSchedulesFragment)
                ?.also { schedule = it }?.view != null
        }
        val view = schedule!!.requireView()
        val days = view.findViewById<RecyclerView>(R.id.incl_layout_fragment_recycler)
        // Waits for all seven days and a hidden loader, so Next is not tapped while the current
        // week is still loading.
        SignedInDoctor.pumpUntil { days.adapter?.itemCount == 7 && !view.findViewById<View>(R.id.loader).isShown }
        view.findViewById<View>(R.id.btnNext).performClick()
        // After Next, this blocks until the new week has loaded; its returned row is not needed
        // here.
        secondDay(days)
        return days
    }

    /** The week's second day once the week's shifts are loaded and its row is laid out with them. */
    private fun secondDay(days: RecyclerView): View {
        // The loader is found through the list's parent, the layout that holds both views.
        val loader = (days.parent as View).findViewById<View>(R.id.loader)
        SignedInDoctor.pumpUntil {
            // A pending layout would mean the rows do not yet show the latest data; requiring a
            // shown addShift on row 1 waits for a bound, visible row.
            days.adapter?.itemCount == 7 && !loader.isShown && !days.isLayoutRequested &&
                days.getChildAt(1)?.findViewById<View>(R.id.addShift)?.isShown == true
        }
        return days.getChildAt(1)
    }

    /**
     * The schedule's add-shift button, shift times and Save button act on the first tap. The
     * add-shift button's debounce counts from the clock's zero, near which Robolectric's clock
     * starts, so the clock is moved past its 600 ms window first, as a device's is long past it.
     */
    private fun tap(view: View) {
        // Each call moves the clock 700 ms, past the 600 ms window, so two taps in a row are also
        // far enough apart.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700))
        view.performClick()
    }

    /**
     * Runs the main looper's tasks due within the next ms of simulated time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun sheet(): Dialog {
        // Only a dialog that is showing counts, so a sheet closed earlier in the test is never
        // returned as the new one.
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Picks the entry [label] (such as "08:00") in the sheet's spinner [id]. */
    private fun pick(sheet: Dialog, id: Int, label: String) {
        val spinner = sheet.findViewById<Spinner>(id)
        // Selects the first position whose adapter item equals label; first throws
        // NoSuchElementException if the label is missing.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == label })
        // The 200 ms let the spinner's selection callback, which it posts, run before the next
        // step.
        idle(200)
    }

    private fun shownTexts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown && it.height > 0 }?.text?.toString())

    /**
     * Formats epoch millis in the default zone as 24-hour time; a start of eight in the morning
     * gives "08:00".
     */
    private fun hhmm(time: Long) = SimpleDateFormat("HH:mm", Locale.getDefault()).format(time)

    @Test
    fun aShiftIsAddedOnADayAndThenMoved() {
        SignedInDoctor.signIn("+628120000020")
        val days = openNextWeek()

        // The add control is found by its content description; single fails if the row has none or
        // more than one.
        tap(ArrayList<View>().also { secondDay(days).findViewsWithText(it, "Add shift", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single())
        val add = sheet()
        pick(add, R.id.spinnerFromTime, "08:00")
        pick(add, R.id.spinnerToTime, "12:00")
        tap(add.findViewById(R.id.btnSave))
        SignedInDoctor.pumpUntil { !add.isShowing }
        // single fails unless saving left exactly one event in the backend.
        val shift = SchedulesBackend.events.values.single()
        assertEquals("08:00" to "12:00", hhmm(shift.getLong("start_time")) to hhmm(shift.getLong("end_time")))
        // The row is looked up again each time because the list may rebind or replace its views
        // after the save.
        SignedInDoctor.pumpUntil { days.getChildAt(1)?.let { "08:00 - 12:00" in shownTexts(it) } == true }

        // Tapping the existing shift's text opens the sheet for that shift.
        tap(secondDay(days).findViewById(R.id.tvShift))
        val edit = sheet()
        pick(edit, R.id.spinnerToTime, "13:00")
        tap(edit.findViewById(R.id.btnSave))
        SignedInDoctor.pumpUntil { !edit.isShowing }
        // Still a single event, now ending at 13:00, so the edit changed the shift instead of
        // adding one.
        assertEquals("13:00", hhmm(SchedulesBackend.events.values.single().getLong("end_time")))
        SignedInDoctor.pumpUntil { days.getChildAt(1)?.let { "08:00 - 13:00" in shownTexts(it) } == true }
    }

    @Test
    fun theAddSheetAsksForAFutureTimeAndRefusesAShiftOverAnother() {
        SignedInDoctor.signIn("+628120000021")
        val days = openNextWeek()
        tap(secondDay(days).findViewById(R.id.addShift))
        val first = sheet()
        // With no time chosen, Save shows the message at once, with no pumping, and the sheet
        // stays open for the times to be picked.
        first.findViewById<View>(R.id.btnSave).performClick()
        val noTime = first.findViewById<TextView>(R.id.tvErrorMessage)
        assertTrue(noTime.isShown)
        assertEquals(first.context.getString(R.string.error_schedule_cannot_start_before_current_time), noTime.text.toString())
        pick(first, R.id.spinnerFromTime, "08:00")
        pick(first, R.id.spinnerToTime, "12:00")
        tap(first.findViewById(R.id.btnSave))
        SignedInDoctor.pumpUntil { !first.isShowing }

        tap(secondDay(days).findViewById(R.id.addShift))
        val second = sheet()
        pick(second, R.id.spinnerFromTime, "11:00")
        pick(second, R.id.spinnerToTime, "14:00")
        tap(second.findViewById(R.id.btnSave))
        val overlap = second.findViewById<TextView>(R.id.tvErrorMessage)
        // Unlike the no-time check, the overlap message appears only after pumping.
        SignedInDoctor.pumpUntil { overlap.isShown && overlap.text.isNotEmpty() }
        // The message names the clashing shift as weekday, short month and two-digit day in the
        // default locale, then its range.
        val day = SimpleDateFormat("EE, MMM dd", Locale.getDefault()).format(SchedulesBackend.events.values.single().getLong("start_time"))
        assertEquals(second.context.getString(R.string.error_schedules_overlapping, "$day, 08:00 - 12:00"), overlap.text.toString())
        assertTrue(second.isShowing)
        // Still one event: the overlapping shift was not stored and the sheet stays open.
        assertEquals(1, SchedulesBackend.events.size)
    }
}
