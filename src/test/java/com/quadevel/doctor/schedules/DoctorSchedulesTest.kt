package com.quadevel.doctor.schedules

import androidx.test.ext.junit.runners.AndroidJUnit4
import arrow.core.Either
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.Injection
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.schedules.data.remote.model.request.StatusDuration
import com.quadevel.doctor.schedules.data.remote.model.request.StatusUpdateRequestBody
import com.quadevel.doctor.schedules.domain.model.DoctorSchedules
import com.quadevel.doctor.schedules.domain.model.TimeRange
import com.quadevel.doctor.schedules.presentation.ui.EditShiftBottomSheet.RecurringEventType
import com.quadevel.doctor.schedules.presentation.viewmodel.DoctorSchedulesViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.OnlineConsultationBackend
import stubs.backend.SchedulesBackend
import java.util.concurrent.TimeUnit

/**
 * The drawer's schedule (and the break the online screens request): add a shift, see it in the
 * week, move it, ask for a break inside it, set the doctor's status; an overlapping shift is refused.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class DoctorSchedulesTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    private val hour = TimeUnit.HOURS.toMillis(1)
    private val day = System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1) * TimeUnit.DAYS.toMillis(1) + TimeUnit.DAYS.toMillis(1)
    private val week = TimeRange(day, day + TimeUnit.DAYS.toMillis(7))

    private fun done(result: Result<Nothing>) = result.status != Result.LOADING

    private fun week(viewModel: DoctorSchedulesViewModel, doctor: String): DoctorSchedules {
        viewModel.fetchSchedules(doctor, week)
        return SignedInDoctor.valueOf(viewModel.getSchedulesResult()) { it.status == Result.SUCCESS }.data!!
    }

    @Test
    fun aShiftIsAddedMovedAndABreakAndStatusAreSet() {
        SignedInDoctor.signIn("+628120000020")
        val doctor = "doctor-628120000020"
        val viewModel = DoctorSchedulesViewModel()

        val added = SignedInDoctor.valueOf(viewModel.addShift(doctor, TimeRange(day + 8 * hour, day + 12 * hour), null), ::done)
        assertEquals(Result.SUCCESS, added.status)
        val schedules = week(viewModel, doctor)
        val shift = schedules.events.single()
        assertEquals(day + 8 * hour, shift.startTime)

        val moved = viewModel.updateEvent(
            schedules.calendar!!.externalId, RecurringEventType.currentEvent, TimeRange(day + 9 * hour, day + 13 * hour), null, shift
        )
        assertEquals(Result.SUCCESS, SignedInDoctor.valueOf(moved, ::done).status)
        assertEquals(day + 9 * hour, SchedulesBackend.events.getValue(shift.externalId!!).getLong("start_time"))

        val onBreak = SignedInDoctor.valueOf(viewModel.requestBreak(doctor, TimeRange(day + 10 * hour, day + 11 * hour)), ::done)
        assertEquals(Result.SUCCESS, onBreak.status)
        assertEquals(2, week(viewModel, doctor).events.size)

        val status = runBlocking {
            Injection.provideDoctorSchedulesRepository().updateDoctorStatus(StatusUpdateRequestBody("busy", StatusDuration("hours", "2")))
        }
        assertTrue(status is Either.Right)
        assertEquals("busy", OnlineConsultationBackend.doctorStatus!!.getString("status"))
    }

    @Test
    fun anOverlappingShiftIsRefused() {
        SignedInDoctor.signIn("+628120000021")
        val viewModel = DoctorSchedulesViewModel()
        SignedInDoctor.valueOf(viewModel.addShift("d", TimeRange(day + 8 * hour, day + 12 * hour), null), ::done)

        val overlap = SignedInDoctor.valueOf(viewModel.addShift("d", TimeRange(day + 11 * hour, day + 14 * hour), null), ::done)
        assertEquals(Result.ERROR, overlap.status)
        assertEquals(1, SchedulesBackend.events.size)
    }
}
