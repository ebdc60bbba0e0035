/*
 * Drives the new-consultations tab from a doctor's slot list and a polled list of consultations.
 * loadDoctorShifts stores the day's slots sorted by start time. loadConsultations then re-fetches
 * on a loop and splits each result into walk-ins and scheduled ones, and publishItems rebuilds one
 * flat row list for the adapter. The consultation rows are grouped by the stored slots, so loading
 * slots first makes scheduled rows land under the right slot. Break availability is first set when
 * slots load and is then narrowed by loadUpcomingConsultations. Accept and reject calls go
 * straight to the Retrofit API and hand back a new LiveData for each call.
 */
package com.quadevel.doctor.online.newconsultations.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.network.ErrorResponseParser
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.network.model.ConsultationReject
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.online.newconsultations.data.remote.network.NewConsultationNetworkService
import com.quadevel.doctor.online.newconsultations.data.remote.source.NewConsultationRemoteDataSource
import com.quadevel.doctor.online.newconsultations.domain.NewConsultationRepository
import com.quadevel.doctor.online.newconsultations.domain.model.ConsultationSlot
import com.quadevel.doctor.online.newconsultations.domain.model.DoctorSlot
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationItem
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationViewType
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.TimeZone

/**
 * Paging values for the upcoming-scheduled query: page 1 of up to 50 results, sent as strings.
 */
const val pageNo = "1"
const val perPage = "50"

/**
 * The slot the doctor is in right now, for a break request. Bounds of 0 mean no slot is running.
 */
class ActiveSlot(val startTime: Long, val endTime: Long) {
    /**
     * True both for the 0..0 "no slot" value and for any pair whose end is not after its start,
     * for example 100..100.
     */
    fun hasInvalidBound(): Boolean = startTime <= 0L || endTime <= startTime
}

/**
 * State of the New tab: the doctor's slots for the selected day, the walk-in requests and the
 * scheduled consultations inside each slot, the badges, and the pending shift check-ins. Walk-ins
 * and scheduled consultations are polled while the tab is shown.
 */
class NewConsultationViewModel(
    private val repository: NewConsultationRepository = Injection.provideNewConsultationRepository(),
    private val api: NewConsultationNetworkService.NewConsultationNetworkAPI = NewConsultationNetworkService.api,
) : ViewModel() {

    /**
     * Carries only Result.newSuccess(true) or an error; the slots themselves are read through the
     * other getters.
     */
    private val doctorShiftsLiveData = MutableLiveData<Result<Boolean>?>()
    private val consultationItemsLiveData = MutableLiveData<List<NewConsultationItem>?>()
    private val upcomingConsultationsLiveData = MutableLiveData<Result<ConsultationSearch>?>()
    /**
     * First is the walk-in count, second is the scheduled count.
     */
    private val badgeCountsLiveData = MutableLiveData<Pair<Int, Int>>()
    /**
     * Both flows start as loading, so a collector sees loading before any request has finished.
     */
    private val pendingShiftsStateFlow = MutableStateFlow<Result<Any>>(Result.newLoading())
    private val confirmAvailabilityStateFlow = MutableStateFlow<Result<Unit>>(Result.newLoading())

    private var doctorCategories: List<String>? = null
    private var autoAcceptEnabled = false
    private var todayEpochTime: Long? = null
    private var selectedDateEpochTime: Long? = null
    private var scheduleId: String? = null
    private var eventId: String? = null
    private var selectedSlotTime: String? = null
    private var breakAvailable = false
    /**
     * Set by loadDoctorShifts; getActiveSlot finds a running slot only while this is true.
     */
    private var isToday = false

    /**
     * Kept sorted by startTime. The header row and getActiveSlot's firstOrNull both depend on that
     * order.
     */
    private var slots: List<DoctorSlot> = emptyList()
    /**
     * Both lists are cleared and refilled on every successful poll, and shrunk by the remove
     * methods in between.
     */
    private val walkIns = mutableListOf<ConsultationSearch.Result>()
    private val scheduled = mutableListOf<ConsultationSearch.Result>()
    private var pollingJob: Job? = null

    fun setDoctorCategories(categories: List<String>?) {
        doctorCategories = categories
    }

    fun getDoctorCategories(): List<String>? = doctorCategories

    fun setAutoAcceptEnabled(enabled: Boolean) {
        autoAcceptEnabled = enabled
    }

    fun setSelectedDate(today: Long?, selected: Long?) {
        todayEpochTime = today
        selectedDateEpochTime = selected
    }

    fun setScheduleId(id: String?) {
        scheduleId = id
    }

    fun getScheduleId(): String? = scheduleId

    fun setEventId(id: String?) {
        eventId = id
    }

    fun getDoctorShiftsLiveData(): LiveData<Result<Boolean>?> = doctorShiftsLiveData
    fun getConsultationItemsLiveData(): LiveData<List<NewConsultationItem>?> = consultationItemsLiveData
    fun getUpcomingConsultationsLiveData(): LiveData<Result<ConsultationSearch>?> = upcomingConsultationsLiveData
    fun getBadgeCountsLiveData(): MutableLiveData<Pair<Int, Int>> = badgeCountsLiveData
    fun getPendingShiftsStateFlow(): StateFlow<Result<Any>> = pendingShiftsStateFlow
    fun getConfirmAvailabilityStateFlow(): StateFlow<Result<Unit>> = confirmAvailabilityStateFlow

    fun isBreakAvailable(): Boolean = breakAvailable

    fun getSelectedSlotTime(): String? = selectedSlotTime

    /** Walk-in requests and scheduled consultations still waiting on this tab. */
    fun getConsultationCount(): Int = walkIns.size + scheduled.size

    /** The slot running now on the selected day (today only), or 0..0 when there is none. */
    fun getActiveSlot(): ActiveSlot {
        val now = System.currentTimeMillis()
        // The end is excluded, so at a shared boundary such as 10:00 the slot starting then is
        // active, not the one ending then.
        val slot = if (isToday) slots.firstOrNull { now in it.startTime until it.endTime } else null
        return ActiveSlot(slot?.startTime ?: 0L, slot?.endTime ?: 0L)
    }

    /** Loads the doctor's slots of the selected day; the result says whether it worked. */
    fun loadDoctorShifts(
        isTodaySelected: Boolean,
        date: String,
        timeZoneId: String,
        slotDuration: String,
        slotDurationUnit: String
    ) {
        // Stored before launching, so the success branch's getActiveSlot call sees the new day's
        // choice.
        isToday = isTodaySelected
        viewModelScope.launch {
            repository.fetchDoctorSlots(date, timeZoneId, slotDuration, slotDurationUnit).fold(
                { error ->
                    slots = emptyList()
                    doctorShiftsLiveData.value = Result.newError(error)
                },
                { doctorSlots ->
                    slots = doctorSlots.sortedBy { it.startTime }
                    // At this point true only means a slot is running now;
                    // loadUpcomingConsultations may later set it false.
                    breakAvailable = isToday && !getActiveSlot().hasInvalidBound()
                    doctorShiftsLiveData.value = Result.newSuccess(true)
                }
            )
        }
    }

    /**
     * Loads walk-in and scheduled consultations, then keeps polling them until [cancelPolling].
     * New requests live [com.quadevel.doctor.data.QuadeVelInfo.consultationRequestTimeout] seconds,
     * so the first load asks for what was updated within that window before [serverTime].
     */
    fun loadConsultations(
        doctorId: String?,
        forms: String,
        sortOrder: String,
        consultationTypes: String,
        serverTime: Long,
        isContinuousCare: Boolean
    ) {
        Timber.d("loadConsultations doctor %s", doctorId)
        // Stops any earlier loop so two loops never refill walkIns and scheduled at the same time.
        cancelPolling()
        val quadeVelInfo = DoctorApp.getDataManager().quadeVelInfo
        // Computed once, outside the loop, so every poll uses the same lower bound. For example,
        // serverTime 1,000,000 ms and a timeout of 300 s give 1,000,000 − 300,000 = 700,000.
        val updatedAtStart = serverTime - quadeVelInfo.consultationRequestTimeout * 1000L
        pollingJob = viewModelScope.launch {
            // Leaves the loop after cancelPolling; delay also stops early on cancellation.
            while (isActive) {
                // NEW and SCHEDULED statuses go in one comma-joined query. takeIf sends true or
                // null, never false.
                repository.fetchNewConsultations(
                    GiliService.ConsultationStatus.NEW + "," + GiliService.ConsultationStatus.SCHEDULED,
                    forms, sortOrder, consultationTypes, updatedAtStart, isContinuousCare.takeIf { it }
                ).fold(
                    { error -> Timber.e("loadConsultations error %s", error.message) },
                    { search -> onConsultationsLoaded(search?.result.orEmpty()) }
                )
                // delay takes milliseconds, and the interval is read again on each pass.
                delay(quadeVelInfo.getNewConsultationRequestInterval().default)
            }
        }
    }

    private fun onConsultationsLoaded(results: List<ConsultationSearch.Result>) {
        walkIns.clear()
        scheduled.clear()
        results.forEach {
            // Any form other than SCHEDULED, including null, counts as a walk-in.
            if (it.consultationForm == ConsultationForm.SCHEDULED) scheduled.add(it) else walkIns.add(it)
        }
        publishItems()
    }

    private fun publishItems() {
        val items = mutableListOf<NewConsultationItem>()
        // Index 0 is the anchor the adapter inserts after and draws as a plain time row: the day's shift, first slot to last.
        slots.firstOrNull()?.let { items.add(NewConsultationItem(NewConsultationViewType.SLOT_VIEW_TYPE, null,
            ConsultationSlot(it.startTime, DateTimeHelper.formatTimeRange(it.startTime, slots.last().endTime), 0, false, false))) }
        // The auto-accept banner and the waiting row (below) never both appear, because one needs
        // autoAcceptEnabled and the other needs it false.
        if (autoAcceptEnabled && walkIns.isEmpty() && scheduled.isEmpty()) {
            items.add(NewConsultationItem(NewConsultationViewType.AUTO_ACCEPT_BANNER, null, null))
        }
        walkIns.forEach { items.add(NewConsultationItem(NewConsultationViewType.WALK_IN_VIEW_TYPE, it, null)) }
        // A slot the doctor opened (the same start time) stays open, with its rows, across refreshes.
        val opened = consultationItemsLiveData.value.orEmpty().mapNotNull { it.consultationSlot?.takeIf { s -> s.isExpanded }?.startTime }
        slots.forEach { slot ->
            val label = DateTimeHelper.formatTimeRange(slot.startTime, slot.endTime)
            val count = scheduledIn(slot).size
            val isOpen = slot.startTime in opened
            items.add(
                NewConsultationItem(
                    NewConsultationViewType.SLOT_VIEW_TYPE, null,
                    ConsultationSlot(slot.startTime, label, count, isOpen, BREAK_TYPE.equals(slot.type, true))
                )
            )
            // An open slot's scheduled rows follow its slot row straight away.
            if (isOpen) scheduledIn(slot).forEach { items.add(NewConsultationItem(NewConsultationViewType.SCHEDULE_VIEW_TYPE, it, null)) }
        }
        if (!autoAcceptEnabled && walkIns.isEmpty() && scheduled.isEmpty()) {
            // Placed right after the header row, or at index 0 when the list is empty, for example
            // when there are no slots.
            items.add(minOf(1, items.size), NewConsultationItem(NewConsultationViewType.WAITING_FOR_PATIENTS, null, null))
        }
        consultationItemsLiveData.value = items
        // Counts come from the lists as they stand after this poll.
        badgeCountsLiveData.value = Pair(walkIns.size, scheduled.size)
    }

    private fun scheduledIn(slot: DoctorSlot) =
        scheduled.filter { (it.appointmentAt ?: -1L) in slot.startTime until slot.endTime }

    /** The scheduled consultations of the slot starting at [timeStamp], shown when it expands. */
    fun getSlotItems(timeStamp: Long): List<NewConsultationItem> {
        // Recorded even when no slot matches, in which case the result is empty.
        selectedSlotTime = timeStamp.toString()
        val slot = slots.firstOrNull { it.startTime == timeStamp } ?: return emptyList()
        return scheduledIn(slot).map { NewConsultationItem(NewConsultationViewType.SCHEDULE_VIEW_TYPE, it, null) }
    }

    /** How many rows [getSlotItems] added for the slot starting at [timeStamp]. */
    fun getSlotItemCount(timeStamp: Long): Int {
        val slot = slots.firstOrNull { it.startTime == timeStamp } ?: return 0
        return scheduledIn(slot).size
    }

    fun removeWalkInConsultation(slotTime: Long, consultationId: String) {
        Timber.d("removeWalkInConsultation %d %s", slotTime, consultationId)
        // Only the badge counts are refreshed here; the published rows change on the next poll.
        // slotTime is only logged.
        walkIns.removeAll { it.consultationId == consultationId }
        badgeCountsLiveData.value = Pair(walkIns.size, scheduled.size)
    }

    fun removeScheduledConsultation(appointmentAt: Long?, consultationId: String) {
        Timber.d("removeScheduledConsultation %s %s", appointmentAt, consultationId)
        scheduled.removeAll { it.consultationId == consultationId }
        badgeCountsLiveData.value = Pair(walkIns.size, scheduled.size)
    }

    /**
     * Loads today's upcoming scheduled consultations: a break can be requested only in a running
     * slot with no scheduled patient left in it.
     */
    fun loadUpcomingConsultations(isContinuousCare: Boolean) {
        val activeSlot = getActiveSlot()
        // Without a running slot no request is made and a break is ruled out straight away.
        if (activeSlot.hasInvalidBound()) {
            breakAvailable = false
            return
        }
        val param = NewConsultationRemoteDataSource.FetchUpcomingScheduledConsultationParam(
            statuses = GiliService.ConsultationStatus.SCHEDULED,
            forms = ConsultationForm.SCHEDULED.toString(),
            consultationType = DoctorApp.getDataManager().quadeVelInfo.getConsultationTypes().joinToString(","),
            startTime = System.currentTimeMillis().toString(),
            endTime = activeSlot.endTime.toString(),
            timeZone = TimeZone.getDefault().id,
            pageNo = pageNo,
            perPage = perPage,
            isGroupConversationConsultation = isContinuousCare.takeIf { it }
        )
        viewModelScope.launch {
            repository.fetchUpcomingScheduledConsultations(param).fold(
                { error -> upcomingConsultationsLiveData.value = Result.newError(error) },
                { search ->
                    breakAvailable = search?.result.isNullOrEmpty()
                    upcomingConsultationsLiveData.value = Result.newSuccess(search)
                }
            )
        }
    }

    fun fetchPendingShifts() {
        viewModelScope.launch {
            repository.getPendingShifts().fold(
                { error -> pendingShiftsStateFlow.value = Result.newError(error) },
                { shifts -> pendingShiftsStateFlow.value = Result.newSuccess(shifts) }
            )
        }
    }

    /** Answers the pending shift check-in ([eventId]) with "approved" or "rejected". */
    fun confirmAvailability(action: String) {
        // With no eventId set nothing is sent, and the flow keeps its current value.
        val id = eventId ?: return
        viewModelScope.launch {
            repository.updateShiftEvent(id, action).fold(
                { error -> confirmAvailabilityStateFlow.value = Result.newError(error) },
                { confirmAvailabilityStateFlow.value = Result.newSuccess(Unit) }
            )
        }
    }

    fun cancelPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    /** Accepts a request; the LiveData gets true when the server took it. */
    fun acceptConsultation(consultationId: String): LiveData<Boolean>? {
        // A new LiveData for each call; postValue works from any thread.
        val result = MutableLiveData<Boolean>()
        api.acceptConsultation(consultationId).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // Any non-2xx response counts as false.
                result.postValue(response.isSuccessful)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                Timber.e(t, "acceptConsultation %s", consultationId)
                result.postValue(false)
            }
        })
        return result
    }

    /**
     * Rejects (or, for a scheduled one, cancels) a consultation; the LiveData gets success and the
     * server's error code ("" when there is none).
     */
    fun cancelConsultation(consultationId: String): LiveData<Pair<Boolean, String>>? {
        val result = MutableLiveData<Pair<Boolean, String>>()
        api.rejectConsultation(
            consultationId,
            ConsultationReject(ConsultationReject.RejectType.REJECTED_BY_DOCTOR, null, null)
        ).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    result.postValue(Pair(true, ""))
                } else {
                    // The error body is parsed as a UCError; if that gives null, the posted code
                    // is "".
                    val error = ErrorResponseParser.parseJson(response.errorBody()?.charStream(), UCError::class.java) as UCError?
                    result.postValue(Pair(false, error?.code.orEmpty()))
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                Timber.e(t, "cancelConsultation %s", consultationId)
                result.postValue(Pair(false, ""))
            }
        })
        return result
    }

    /** The waiting-request banner's accept. */
    fun acceptRequest(consultationId: String): LiveData<Boolean>? = acceptConsultation(consultationId)

    /** The waiting-request banner's reject. */
    fun rejectRequest(consultationId: String): LiveData<Pair<Boolean, String>>? = cancelConsultation(consultationId)

    override fun onCleared() {
        // Stops the loop when the ViewModel is cleared; viewModelScope is cancelled at that point
        // as well.
        cancelPolling()
        super.onCleared()
    }

    private companion object {
        const val BREAK_TYPE = "break"
    }
}
