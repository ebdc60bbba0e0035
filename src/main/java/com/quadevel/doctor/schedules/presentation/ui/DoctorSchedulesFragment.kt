/*
 * Shows the signed-in doctor's shifts for one week and lets the doctor add or edit them. A load
 * runs from loadShifts to the view model's fetchSchedules. The schedules LiveData reaches
 * handleScheduleResult, which asks the view model to prepare day shifts for selectedWeekRange. The
 * day-shifts LiveData then fills the adapter and hides the loader. Week switches, the refresh
 * button and the add/edit bottom sheets all start a new load through loadShifts. Suspension is
 * read from the stored profile and rechecked on start and on profile-update events; it shows a
 * banner and blocks adding and editing.
 */
package com.quadevel.doctor.schedules.presentation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.databinding.FragmentScheduleBinding
import com.quadevel.doctor.events.updateEvents.UpdateDoctorProfile
import com.quadevel.doctor.home.model.DoctorAccountState
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.schedules.domain.DayShifts
import com.quadevel.doctor.schedules.domain.model.DoctorSchedules
import com.quadevel.doctor.schedules.domain.model.TimeRange
import com.quadevel.doctor.schedules.presentation.ui.widget.LocalShift
import com.quadevel.doctor.schedules.presentation.ui.widget.WidgetWeekSwitcher
import com.quadevel.doctor.schedules.presentation.viewmodel.DoctorSchedulesViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class DoctorSchedulesFragment : Fragment(), WidgetWeekSwitcher.OnWeekSwitcherChangeListener, DoctorSchedulesAdapter.OnShiftAddEditListener,
    OnRefreshShiftListener, View.OnClickListener {

    private var _binding: FragmentScheduleBinding? = null
    /**
     * Throws if used before onCreateView has inflated the layout, so code that can run earlier
     * must check _binding instead.
     */
    private val binding get() = _binding!!
    /**
     * Lazy, so the view model is first obtained in observeViewModel. The provider returns the same
     * instance for this fragment for as long as the fragment lives.
     */
    private val doctorSchedulesViewModel by lazy { createViewModel(this) }
    /**
     * Calendar external id from the last successful fetch, passed to the edit sheet. It stays null
     * until a success arrives.
     */
    private var calenderId: String? = null
    /**
     * The week whose shifts are shown. Refresh reloads it, and a successful fetch prepares day
     * shifts for it.
     */
    private var selectedWeekRange: TimeRange? = null
    private var adapter: DoctorSchedulesAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentScheduleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so events sent while stopped are not received. The banner
        // refresh right after this catches any changes made in the meantime.
        EventBus.getDefault().register(this)
        updateSuspendedBanner()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoctorProfileUpdated(@Suppress("UNUSED_PARAMETER") event: UpdateDoctorProfile?) {
        if (_binding == null) return
        updateSuspendedBanner()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Runs after setupViews so the adapter already exists and receives the current suspended
        // flag.
        updateSuspendedBanner()
        observeViewModel()
        // Set before loadShifts because handleScheduleResult needs it to build day shifts when the
        // fetch succeeds.
        selectedWeekRange = DateTimeHelper.getWeekRange()
        loadShifts(selectedWeekRange)
    }

    private fun setupViews() {
        binding.btnRefresh.setOnClickListener(this)
        binding.suspendedBannerView.apply {
            // Ties disposal of the Compose banner to the view tree's lifecycle rather than to
            // detaching.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { HDSuspendedBanner() }
        }
        setupWeekSwitcher()
        setupRecycler()
    }

    private fun updateSuspendedBanner() {
        val suspended = isSuspended()
        binding.suspendedBannerView.isVisible = suspended
        adapter?.setSuspended(suspended)
    }

    private fun setupRecycler() {
        // If the fragment has no context, the adapter stays null and every later adapter call
        // becomes a no-op through the safe calls.
        context?.run {
            binding.inclLayoutFragmentRecycler.recycleSchedule.layoutManager =
                LinearLayoutManager(this)
            adapter = DoctorSchedulesAdapter(this, arrayListOf(), this@DoctorSchedulesFragment)
            binding.inclLayoutFragmentRecycler.recycleSchedule.adapter = adapter
        }
    }

    private fun setupWeekSwitcher() {
        binding.weekSwitcher.setOnWeekSwitcherChangeListener(this)
        val weekRange = DateTimeHelper.getWeekRange()
        // Starts the switcher on the current week, which is the same range onViewCreated loads
        // first.
        binding.weekSwitcher.setSelectedDoctorSchedulesWeek(weekRange)
    }

    private fun isSuspended(): Boolean =
        DoctorAccountState.isActiveAndSuspended(DoctorApp.dataManager.userInfo.profile)

    private fun observeViewModel() {
        doctorSchedulesViewModel.run {
            getSchedulesResult().observe(viewLifecycleOwner) {
                handleScheduleResult(it)
            }

            getDayShifts().observe(viewLifecycleOwner) {
                showDayShifts(it)
            }
        }
    }

    private fun loadShifts(range: TimeRange?) {
        // With no network, shows the error layout and skips the fetch. selectedWeekRange is left
        // unchanged so refresh can retry the same week.
        if (!ConnectivityUtils.isNetworkAvailable(DoctorApp.app)) {
            showNetworkError()
            return
        }

        // A null range does nothing at all, so the loader is not shown either.
        range?.let {
            // Empties the list first so the previous week's days are not left showing under the
            // loader.
            clearShifts()
            binding.loader.isVisible = true
            val id = DoctorApp.dataManager.userInfo.profile?.id

            getViewModel().fetchSchedules(id ?: "", range)
        }
    }

    override fun onEditShift(id: Long, localShift: LocalShift) {
        Timber.d("editShift")
        // Edit requests are ignored silently while isSuspended is true.
        if (isSuspended()) return
        val dialog = EditShiftBottomSheet.newInstance(calenderId, id, localShift)
        dialog.setRefreshListener(this)
        dialog.show(childFragmentManager, "editShift")
    }

    override fun onAddShift(id: Long, day: Int) {
        if (isSuspended()) return
        // The sheet reports back through onRefreshShifts, which reloads the selected week.
        AddShiftBottomSheet.newInstance(day, id).run {
            setOnRefreshShiftListener(this@DoctorSchedulesFragment)
            show(this@DoctorSchedulesFragment.childFragmentManager, "addShift")
        }
    }

    override fun onRefreshShifts() {
        loadShifts(selectedWeekRange)
    }

    override fun onWeekChanged(selectedWeekRange: TimeRange?) {
        Timber.d("onSelectedDoctorSchedulesWeek  $selectedWeekRange")
        // Stored even when null. A null week then makes this call and later refreshes load
        // nothing, while the last shown shifts stay on screen.
        this.selectedWeekRange = selectedWeekRange
        selectedWeekRange?.let {
            loadShifts(it)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnRefresh -> onRefreshShifts()
        }
    }

    private fun handleScheduleResult(result: Result<DoctorSchedules>?) {
        // Only the status strings "success" and "error" are handled. Any other status, or a null
        // result, changes nothing and leaves the loader as it is.
        when (result?.status) {
            "success" -> {
                // On success the loader stays visible until the day-shifts LiveData reaches
                // showDayShifts.
                showContent()
                val data = result?.data
                calenderId = data?.calendar?.externalId
                selectedWeekRange?.let {
                    getViewModel().prepareDayShifts(it, data?.events)

                }
            }

            "error" -> {
                showServerError()
                binding.loader.isVisible = false
            }
        }
    }

    private fun createViewModel(fragment: Fragment): DoctorSchedulesViewModel {
        // The provider calls this factory only when no view model is stored for this fragment yet.
        val factory = BaseViewModelFactory<DoctorSchedulesViewModel> {
            createEmptyViewModel()
        }
        return ViewModelProvider(fragment, factory).get(DoctorSchedulesViewModel::class.java)
    }

    private fun createEmptyViewModel(): DoctorSchedulesViewModel {
        return DoctorSchedulesViewModel()
    }

    private fun showDayShifts(list: List<DayShifts>?) {
        // A null list keeps the current rows but still hides the loader.
        if (list != null) adapter?.updateDayShifts(list)
        binding.loader.isVisible = false
    }

    private fun clearShifts() {
        adapter?.updateDayShifts(ArrayList())
    }

    private fun getViewModel(): DoctorSchedulesViewModel {
        return doctorSchedulesViewModel
    }

    private fun showServerError() {
        binding.apply {
            loader.isVisible = false
            inclLayoutEmpty.emptyLayoutText.setText(R.string.unable_to_connect_server)
            inclLayoutEmpty.emptyLayoutImage.setImageResource(R.drawable.gil_ooops)
            // Labels the button as try-again for server errors; showNetworkError labels it refresh
            // instead.
            binding.btnRefresh.text = getString(R.string.text_try_again)
            btnRefresh.isVisible = true
            inclLayoutFragmentRecycler.recycleSchedule.isVisible = false
            containerEmptyLayout.isVisible = true
        }
    }

    private fun showNetworkError() {
        binding.apply {
            loader.isVisible = false
            inclLayoutEmpty.emptyLayoutText.setText(R.string.no_network_message)
            inclLayoutEmpty.emptyLayoutImage.setImageResource(R.drawable.ic_network_error)
            btnRefresh.text = getString(R.string.btn_refresh)
            btnRefresh.isVisible = true
            inclLayoutFragmentRecycler.recycleSchedule.isVisible = false
            containerEmptyLayout.isVisible = true
        }
    }

    private fun showContent() {
        binding.apply {
            // Hides the empty layout, but the refresh button keeps whatever visibility an earlier
            // error gave it.
            containerEmptyLayout.isVisible = false
            inclLayoutFragmentRecycler.recycleSchedule.isVisible = true
        }
    }
}
