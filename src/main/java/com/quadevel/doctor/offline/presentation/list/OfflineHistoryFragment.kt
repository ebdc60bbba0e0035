/*
 * Shows the paged list of closed offline consultations in a RecyclerView, with a progress bar and
 * an empty view. Creating the view builds the adapter and the endless-scroll listener, then
 * constructs OfflineHistoryFragmentPresenter, which registers itself back through setPresenter.
 * Every resume and every RefreshOfflineHistoryView event from EventBus resets paging to page 1.
 * Scrolling near the end asks for the next page while hasNextPage holds. Results come back through
 * showConsultations, which replaces the list for page 1 and appends for later pages.
 */
package com.quadevel.doctor.offline.presentation.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.androidcommons.widget.EndlessRecyclerViewScrollListener
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.FragmentOfflineConsultationBinding
import com.quadevel.doctor.events.updateEvents.RefreshOfflineHistoryView
import com.quadevel.doctor.interfaces.EmptyScreenListener
import com.quadevel.doctor.interfaces.PartitionSizeChangeListener
import com.quadevel.doctor.offline.domain.model.OfflineConsultation
import com.quadevel.doctor.offline.domain.usecase.UCGetConsultationDetail
import com.quadevel.doctor.offline.domain.usecase.UCSearchConsultation
import com.quadevel.doctor.ui.ConsultationBaseFragment
import com.quadevel.doctor.ui.adapter.CompletedOfflineConsultationAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OfflineHistoryFragment : ConsultationBaseFragment(),
    OfflineHistoryContract.View, CompletedOfflineConsultationAdapter.CompletedConsultationActions {

    private var mPresenter: OfflineHistoryContract.Presenter? = null
    private var emptyScreenListener: EmptyScreenListener? = null

    private var historyAdapter: CompletedOfflineConsultationAdapter? = null
    private var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener? = null
    private val TAG = OfflineHistoryFragment::class.java.simpleName

    /**
     * pageNumber is the last page requested. hasNextPage comes from the latest response and gates
     * further scroll loads.
     */
    private var pageNumber = 1
    private var hasNextPage = true

    private var currentSelectedOfflineConsultation: OfflineConsultation? = null

    private lateinit var binding: FragmentOfflineConsultationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOfflineConsultationBinding.inflate(inflater, container, false)
        initViews()
        // The presenter's constructor calls setPresenter, so mPresenter is already set when
        // onResume later calls start.
        initPresenter()
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is registered in onAttach and unregistered in onDetach, so refresh events
        // are received for the whole attached lifetime.
        EventBus.getDefault().register(this)
        val parentFragment = parentFragment
        // Each listener is wired only if the parent fragment implements that interface; otherwise
        // the field stays null.
        if (parentFragment is EmptyScreenListener) {
            emptyScreenListener = parentFragment
        }
        if (parentFragment is PartitionSizeChangeListener) {
            setPartitionSizeChangeListener(parentFragment)
        }
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        progressVisibility(true)
        // Resetting the scroll listener and the counter makes the reload start from page 1; the
        // presenter's start then searches page 1.
        endlessRecyclerViewScrollListener?.reset()
        pageNumber = 1
        mPresenter?.start()
    }

    private fun hideEmptyView() {
        binding.emptyContainer.visibility = View.GONE
    }

    private fun showEmptyView() {
        binding.emptyContainer.visibility = View.VISIBLE
    }

    private fun initViews() {
        binding.inclLayoutPartition.partitionDivider.visibility = View.GONE
        historyAdapter = CompletedOfflineConsultationAdapter(requireContext(), ArrayList())
        historyAdapter?.setCompletedConsultationsActions(this)
        val linearLayoutManager = LinearLayoutManager(context)
        binding.rvCompletedConsultation.layoutManager = linearLayoutManager
        binding.rvCompletedConsultation.adapter = historyAdapter
        endlessRecyclerViewScrollListener = object :
            EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // The listener's own page argument is ignored in favour of the fragment's counter.
                // For example, after page 1 arrives with hasNextPage true, the next scroll to the
                // end requests page 2.
                if (hasNextPage) {
                    pageNumber += 1
                    mPresenter?.loadPage(pageNumber)
                }
            }
        }
        binding.rvCompletedConsultation.addOnScrollListener(endlessRecyclerViewScrollListener!!)
    }

    private fun initPresenter() {
        val mUseCaseHandler = Injection.provideUseCaseHandler()
        val repository = Injection.provideOfflineConsultationRepository(requireContext())
        val mUCSearchCompletedConsultation = UCSearchConsultation(repository)
        val repo=Injection.provideOfflineConsultationRepository(requireContext())
        val mUCGetConsultationDetail = UCGetConsultationDetail(repo)
        OfflineHistoryFragmentPresenter(
            mUseCaseHandler, this, mUCSearchCompletedConsultation, mUCGetConsultationDetail
        )
    }

    /**
     * The empty view is shown only when ErrorUtils.handleSslError reports that it did not handle
     * the error.
     */
    override fun showError(ucError: UCError) {
        progressVisibility(false)
        if (!ErrorUtils.handleSslError(ucError, context)) {
            showEmptyView()
        }
    }

    override fun onConsultationSelected(consultation: OfflineConsultation) {
        // Opening details requires a network connection, and the selection is remembered only when
        // a connection is available.
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            currentSelectedOfflineConsultation = consultation
            mPresenter?.openConsultationDetail(requireContext(), consultation)
        } else {
            showNoInternetError(
                OfflineHistoryFragment::class.java.simpleName,
                "onConsultationClick()"
            )
        }
    }

    /**
     * Items are never rebound, whatever the position.
     */
    override fun shouldRebindItem(position: Int, consultation: OfflineConsultation): Boolean {
        return false
    }

    @Subscribe
    fun onRefreshHistoryView(refreshOfflineHistoryView: RefreshOfflineHistoryView) {
        endlessRecyclerViewScrollListener?.reset()
        pageNumber = 1
        mPresenter?.loadPage(pageNumber)
    }

    override fun showConsultations(
        offlineConsultationList: List<OfflineConsultation>,
        page: Int,
        hasNextPage: Boolean
    ) {
        this.hasNextPage = hasNextPage
        // For page 1 the progress bar is hidden. An empty result hides the list and shows the
        // empty view, returning before the adapter is touched, so old rows stay in the adapter.
        // Later pages only append.
        if (page == 1) {
            progressVisibility(false)
            if (offlineConsultationList.isEmpty()) {
                binding.rvCompletedConsultation.visibility = View.GONE
                showEmptyView()
                return
            } else {
                hideEmptyView()
                binding.rvCompletedConsultation.visibility = View.VISIBLE
            }
            historyAdapter?.replaceConsultations(offlineConsultationList)
        } else {
            historyAdapter?.addConsultations(offlineConsultationList)
        }
    }

    /**
     * The confirmation dialog uses request code 1001. Any exception while building or showing it
     * is printed and swallowed.
     */
    fun showDiscardDialog() {
        try {
            ConfirmationDialogFragment.newBuilder()
                .setMessage(resources.getString(R.string.confirm_discard_msg))
                .setPositiveButtonText(getString(R.string.discard_confirm))
                .setNegativeButtonText(getString(R.string.discard_cancel))
                .setTheme(R.style.AppDialogStyle)
                .setRequestCode(1001)
                .build().show(childFragmentManager, TAG)
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
    }

    override fun setPresenter(presenter: OfflineHistoryContract.Presenter) {
        mPresenter = presenter
    }

    fun progressVisibility(visible: Boolean) {
        binding.pbLoadingCompleted.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val DIALOG_ERROR = 1002
    }
}
