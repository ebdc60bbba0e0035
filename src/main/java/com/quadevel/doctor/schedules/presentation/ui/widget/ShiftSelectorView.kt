/*
 * A compound view with two spinners for picking a shift's start and end times from a map of time
 * labels to epoch values. populateSlots stores the map and the slot duration, then builds the
 * "from" and "to" lists, each with a hint at index 0. It then attaches listeners and restores any
 * range stored earlier, so setSelectedSchedule has to run before populateSlots for the range to
 * appear. Picking a start rebuilds the "to" list in place and then either resets or reselects the
 * end. Each real pick reports the current range to the listener, even when that range is invalid.
 */
package com.quadevel.doctor.schedules.presentation.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.schedules.domain.model.TimeRange
import java.util.TreeMap

class ShiftSelectorView(con: Context, attrs: AttributeSet?) : FrameLayout(con, attrs) {

    /**
     * View.inflate with this view as root returns the root itself, so every findViewById below
     * searches the inflated children.
     */
    private lateinit var view: View

    /**
     * This list is handed to the adapter, which keeps the same instance. That is why it is cleared
     * and refilled in place rather than replaced.
     */
    private val slotsFrom = mutableListOf<String>()

    private val slotsTo = mutableListOf<String>()

    private var arrayAdapterFromTime: CustomSpinnerAdapter? = null

    private var arrayAdapterToTime: CustomSpinnerAdapter? = null

    /**
     * Epoch value taken from slotTreeMap. It stays null until a slot is picked or
     * setSelectedSchedule supplies one.
     */
    private var selectedShiftStartTime: Long? = null

    private var selectedShiftEndTime: Long? = null

    /**
     * Position in the spinner list, where 0 means the hint. The value is stored even when the hint
     * is chosen.
     */
    private var selectedSlotFromIndex: Int = 0

    private var selectedSlotToIndex: Int = 0

    /**
     * TreeMap orders the keys, so lastEntry is the greatest label and its value sets the latest
     * allowed start.
     */
    private var slotTreeMap: TreeMap<String, Long>? = null

    private var slotDuration: Long? = null

    private var listener: OnShiftSelectedListener? = null

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        view = inflate(context, R.layout.shift_selector_view, this)
    }

    private fun buildSlotsFrom() {
        if (slotsFrom.isNotEmpty()) {
            slotsFrom.clear()
        }

        // The latest start leaves room for one slot before the last entry. With a last value of
        // 1000 and a duration of 100, only values up to 900 are kept. A null map adds nothing, not
        // even the hint. An empty map still adds the hint.
        val maxTimeEligibleFor = slotTreeMap?.lastEntry()?.value?.minus(slotDuration ?: 0)
        val filteredMap = slotTreeMap?.filter { maxTimeEligibleFor == null || it.value <= maxTimeEligibleFor }
        filteredMap?.let { filter ->
            slotsFrom.add(context?.getString(R.string.label_from_shift) ?: "From")
            slotsFrom.addAll(filter.keys)
        }
    }

    private fun buildSlotsTo() {
        if (slotsTo.isNotEmpty()) {
            slotsTo.clear()
        }

        // With no start chosen, the minimum is 0 and every slot is offered. With a start of 500
        // and a duration of 100, only values of 600 or more remain, so an end always lies at least
        // one slot after the start.
        val minTimeEligibleFor = selectedShiftStartTime?.plus(slotDuration ?: 0) ?: 0
        val filteredMap = slotTreeMap?.filter { it.value >= minTimeEligibleFor }
        filteredMap?.let { filter ->
            slotsTo.add(context?.getString(R.string.label_to_shift) ?: "To")
            slotsTo.addAll(filter.keys)
        }
    }

    /**
     * This value is rebuilt on every read. Only a start strictly before the end gives a real
     * range. A missing value, equal times or reversed times all yield the invalid marker.
     */
    val shiftTime: TimeRange
        get() {
            if (selectedShiftStartTime != null &&
                selectedShiftEndTime != null && (selectedShiftStartTime!! < selectedShiftEndTime!!)
            ) {
                return TimeRange(selectedShiftStartTime!!, selectedShiftEndTime!!)
            }

            return TimeRange.fetchInvalidTimeRange()
        }

    /**
     * Times stored by setSelectedSchedule are matched here to preselect items. If a stored time is
     * not in the new list, the hint is selected.
     */
    fun populateSlots(
        slotsMap: TreeMap<String, Long>,
        slotDuration: Long = DoctorApp.getDataManager().slotDuration
    ) {
        this@ShiftSelectorView.slotTreeMap = slotsMap
        this@ShiftSelectorView.slotDuration = slotDuration

        buildSlotsFrom()

        // When no start is stored, the index from an earlier pick is kept as it is.
        if (selectedShiftStartTime != null) {
            val startTime = DateTimeHelper.formatEpochTime(
                selectedShiftStartTime!!,
                "HH:mm"
            )
            if (slotsFrom.contains(startTime)) {
                selectedSlotFromIndex = slotsFrom.indexOf(startTime)
            } else {
                selectedSlotFromIndex = 0
            }
        }

        // This is built after the start index so the "to" list is already filtered against the
        // stored start.
        buildSlotsTo()

        if (selectedShiftEndTime != null) {
            val endTime = DateTimeHelper.formatEpochTime(
                selectedShiftEndTime!!,
                "HH:mm"
            )
            if (slotsTo.contains(endTime)) {
                selectedSlotToIndex = slotsTo.indexOf(endTime)
            } else {
                selectedSlotToIndex = 0
            }
        }

        val spinnerFrom = view.findViewById<Spinner>(R.id.spinnerFromTime)
        // Each call creates new adapters, but they wrap the same list instances.
        arrayAdapterFromTime = CustomSpinnerAdapter(
            context, android.R.layout.simple_spinner_item, slotsFrom
        )

        arrayAdapterFromTime?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerFrom.adapter = arrayAdapterFromTime

        val spinnerTo = view.findViewById<Spinner>(R.id.spinnerToTime)
        arrayAdapterToTime = CustomSpinnerAdapter(
            context, android.R.layout.simple_spinner_item, slotsTo
        )
        arrayAdapterToTime?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerTo.adapter = arrayAdapterToTime

        // Listeners are attached before setSelection so that the restored positions pass through
        // them and update the stored times.
        attachFromTimeListener()
        attachToTimeListener()

        spinnerFrom.setSelection(selectedSlotFromIndex)
        spinnerTo.setSelection(selectedSlotToIndex)
    }

    override fun setEnabled(enabled: Boolean) {
        view.findViewById<Spinner>(R.id.spinnerFromTime).isEnabled = enabled
        view.findViewById<Spinner>(R.id.spinnerToTime).isEnabled = enabled

        val textViewFromTimeLabel = view.findViewById<TextView>(R.id.tvFromTimeLabel)
        applyLabelColor(enabled, textViewFromTimeLabel)

        val textViewToTimeLabel = view.findViewById<TextView>(R.id.tvToTimeLabel)
        applyLabelColor(enabled, textViewToTimeLabel)
        super.setEnabled(enabled)
    }

    /**
     * The label is black when enabled and grey otherwise, with the two colors coming from
     * different resource sets.
     */
    private fun applyLabelColor(enabled: Boolean, TextView: TextView) {
        if (enabled) {
            TextView.setTextColor(
                ResourceUtil.getColor(context, com.quadevel.androidcommons.R.color.black)
            )
        } else {
            TextView.setTextColor(
                ResourceUtil.getColor(context, com.quadevel.madura.ui.R.color.grey)
            )
        }
    }

    private fun attachFromTimeListener() {
        val spinnerFrom = view.findViewById<Spinner>(R.id.spinnerFromTime)
        val spinnerTo = view.findViewById<Spinner>(R.id.spinnerToTime)

        spinnerFrom.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val list = slotsFrom
                selectedSlotFromIndex = position

                // Position 0 is the hint, so only positions 1 to size-1 map to real times.
                if (position in 1 until list.size) {
                    val startTime = list[position]
                    // A label missing from the map leaves the previous start untouched.
                    if (slotTreeMap != null && slotTreeMap?.containsKey(startTime) == true) {
                        selectedShiftStartTime = slotTreeMap?.get(startTime)
                        listener?.onShiftSelected(shiftTime)
                    }
                    // The rebuilt list is the adapter's own instance, so notifying the adapter is
                    // enough to refresh the "to" spinner.
                    buildSlotsTo()
                    arrayAdapterToTime?.notifyDataSetChanged()

                    // If the selected range is invalid then reset selected time for 'to' slot
                    if (shiftTime.isInvalidTimeRange) {
                        selectedSlotToIndex = 0
                        selectedShiftEndTime = null
                        spinnerTo.setSelection(0)
                    } else {
                        // A valid range implies a stored end, so the assertion holds. The end's
                        // index can shift after the rebuild: moving the start later drops earlier
                        // ends from the list.
                        val toIndex = slotsTo.indexOf(
                            DateTimeHelper.formatEpochTime(selectedShiftEndTime!!, "HH:mm")
                        )
                        // This skips -1 (end not found) and the hint position.
                        if (toIndex > 0) {
                            selectedSlotToIndex = toIndex
                            spinnerTo.setSelection(toIndex)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                /* no-op */
            }
        }
    }

    private fun attachToTimeListener() {
        val spinnerTo = view.findViewById<Spinner>(R.id.spinnerToTime)

        spinnerTo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val list = slotsTo
                selectedSlotToIndex = position

                // Choosing the hint records index 0 but keeps the earlier end time.
                if (position in 1 until list.size) {
                    val endTime = list[position]
                    if (slotTreeMap != null && slotTreeMap?.containsKey(endTime) == true) {
                        selectedShiftEndTime = slotTreeMap?.get(endTime)
                        listener?.onShiftSelected(shiftTime)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                /* no-op */
            }
        }
    }

    /**
     * An empty label hides the view with GONE, so it takes up no space.
     */
    fun setSelectShiftFromLabel(label: String) {
        val textView = view.findViewById<TextView>(R.id.tvFromTimeLabel)
        if (label.isNotEmpty()) {
            textView.text = label
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    fun setSelectShiftToLabel(label: String) {
        val textView = view.findViewById<TextView>(R.id.tvToTimeLabel)
        if (label.isNotEmpty()) {
            textView.text = label
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * This only stores the times. The spinners show them at the next populateSlots call.
     */
    fun setSelectedSchedule(timeRange: TimeRange) {
        this.selectedShiftStartTime = timeRange.startTime
        this.selectedShiftEndTime = timeRange.endTime
    }

    fun setOnShiftSelectedListener(listener: OnShiftSelectedListener) {
        this.listener = listener
    }

    /**
     * The listener receives the current range, which may be the invalid marker.
     */
    interface OnShiftSelectedListener {
        fun onShiftSelected(timeRange: TimeRange)
    }
}
