/*
 * Shows a paginated list of one patient's closed consultations and opens a detail screen for a
 * tapped entry. onCreate reads the patient id and prescription acquirer and builds the presenter,
 * which hands itself back through setPresenter; then initViews requests page 1. Every request goes
 * through loadPage, which checks connectivity before calling the presenter. The presenter then
 * calls showPage, hideLoading, and either showConsultations or showError. pageNo and nextPage are
 * shared by the scroll listener, the retry button and these callbacks: showConsultations stores
 * nextPage, and the scroll listener only advances pageNo while it is true.
 */
package com.quadevel.doctor.consultationHistory.presentation

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.progressbar.showProgressBarView
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.androidcommons.widget.EndlessRecyclerViewScrollListener
import com.quadevel.doctor.Injection
import com.quadevel.doctor.consultation.detail.presentation.HistoryConsultationDetailActivity
import com.quadevel.doctor.consultation.util.DCDateUtil
import com.quadevel.doctor.consultationHistory.domain.model.PatientHistoryConsultation
import com.quadevel.doctor.consultationHistory.domain.usecases.UCFetchConsultationList
import com.quadevel.doctor.databinding.ActivityConsultationHistoryListBinding
import com.quadevel.doctor.offline.presentation.list.OfflineHistoryDetailActivity
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import timber.log.Timber

class ConsultationHistoryListActivity :
    AppCompatActivity(),
    ConsultationHistoryContract.View,
    ConsultationHistoryAdaptor.OnItemClickListener {
    companion object {
        /**
         * Intent extra key written by createIntent and read back in readIntentExtras.
         */
        private const val PATIENT_ID = "patientId"
        /**
         * Passed unchanged as the sort order of every page request.
         */
        private const val SORT_ORDER = "desc"

        fun createIntent(
            context: Context,
            patientId: String,
        ): Intent {
            val intent = Intent(context, ConsultationHistoryListActivity::class.java)
            intent.putExtra(PATIENT_ID, patientId)
            return intent
        }
    }

    private lateinit var binding: ActivityConsultationHistoryListBinding
    private lateinit var mPresenter: ConsultationHistoryContract.Presenter
    /**
     * Page of the latest request. It starts at 1, only the scroll listener increments it, and
     * retry requests it again.
     */
    private var pageNo = 1
    /**
     * Starts false, so no second page is requested until a result reports one. Each
     * showConsultations call overwrites it.
     */
    private var nextPage = false
    private var prescriptionAcquirer: PrescriptionAcquirer? = null
    /**
     * Stays empty if the intent has no patientId extra, and the empty id is then sent with every
     * request.
     */
    private var patientId = ""
    private lateinit var consultationHistoryAdaptor: ConsultationHistoryAdaptor
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConsultationHistoryListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before initViews, which binds the patient card from prescriptionAcquirer and
        // sends patientId with the first request.
        readIntentExtras()
        // Must run before initViews, because loadPage uses the lateinit mPresenter, which is set
        // only when the presenter calls setPresenter.
        initPresenter()
        setupToolbar()
        applyStatusBarColor()
        setupRetryListener()
        // Runs last because it starts the first request.
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home item triggers back navigation, but true is returned for any item.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
        }
        return true
    }

    private fun initPresenter() {
        // The presenter registers itself with this view through setPresenter
        ConsultationHistoryPresenter(
            UseCaseHandler.getInstance(),
            UCFetchConsultationList(Injection.provideConsultationHistoryRepository()),
            this,
        )
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.title = "Past Consultation History"
        }
    }

    private fun initViews() {
        if (prescriptionAcquirer != null) {
            binding.patientInfoCard.bindPatient(prescriptionAcquirer!!)
        }
        // The activity is the adapter's click listener, so taps arrive in onItemClick.
        consultationHistoryAdaptor = ConsultationHistoryAdaptor(this)
        val layoutManager = LinearLayoutManager(this)
        binding.consultationHistoryRv.layoutManager = layoutManager
        // Must be assigned before the first loadPage. The presenter calls showPage synchronously,
        // and for page 1 that resets this listener.
        scrollListener =
            object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView?,
                ) {
                    // The listener's own page argument is ignored and pageNo is counted here. For
                    // example, with pageNo 1 and nextPage true, reaching the end requests page 2.
                    if (nextPage) {
                        pageNo++
                        loadPage(pageNo)
                    }
                }
            }
        binding.consultationHistoryRv.addOnScrollListener(scrollListener)
        binding.consultationHistoryRv.adapter = consultationHistoryAdaptor
        loadPage(pageNo)
    }

    private fun loadPage(page: Int) {
        // Offline, no request is made and pageNo is not rolled back. If page 2 fails here, the
        // error view shows and retry asks for page 2 again.
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            mPresenter.loadConsultations(
                getConsultationStatuses(),
                page,
                SORT_ORDER,
                getConsultationTypes(),
                patientId,
            )
        } else {
            showNoInternetError()
        }
    }

    /**
     * The set holds one entry, so the returned filter is exactly "closed".
     */
    private fun getConsultationStatuses(): String {
        val consultationStatusSet = HashSet<String>()
        consultationStatusSet.add("closed")
        val statuses = TextUtils.join(",", consultationStatusSet)
        Timber.d("ConsultationHistory -> ConsultationStatuses Completed:$statuses")
        return statuses
    }

    private fun getConsultationTypes(): String {
        val consultationTypeSet = HashSet<String>()
        // Two entries already contain a comma, so the joined string has six comma-separated
        // tokens, with pd_erx_consultation appearing twice. HashSet fixes no order, so the token
        // order is not fixed either.
        consultationTypeSet.add("offline,pd_erx_consultation")
        consultationTypeSet.add("online,pd_erx_consultation")
        consultationTypeSet.add("digital_clinic")
        consultationTypeSet.add("digital_clinic_extended")
        val types = TextUtils.join(",", consultationTypeSet)
        Timber.d("ConsultationHistory -> Consultation Types:$types")
        return types
    }

    private fun readIntentExtras() {
        // Comes from the PrescriptionConfig singleton, not from the intent. If it is null,
        // initViews leaves the patient card unbound.
        prescriptionAcquirer = PrescriptionConfig.getInstance().prescriptionAcquirer
        // If there is no intent or no extra, patientId keeps its empty default.
        intent?.getStringExtra(PATIENT_ID)?.let {
            patientId = it
        }
    }

    private fun setupRetryListener() {
        binding.inclLayoutError.errorRefreshBtn.setOnClickListener { onRetryClick(it) }
    }

    /**
     * hideLoading hides the error container before the current pageNo is requested again into the
     * existing adapter.
     */
    private fun onRetryClick(view: View) {
        // Offline, hideLoading is skipped, so the error container stays visible and shows the
        // no-internet message again.
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            hideLoading()
            loadPage(pageNo)
        } else {
            showNoInternetError()
        }
    }

    override fun showConsultations(
        patientHistoryConsultationList: List<PatientHistoryConsultation>,
        pageNo: Int,
        nextPage: Boolean,
    ) {
        // Stored before the adapter is updated, so the next onLoadMore sees the flag from this
        // result.
        this.nextPage = nextPage
        // Forwards the page number from the presenter callback, not this activity's pageNo field.
        consultationHistoryAdaptor.updateItems(patientHistoryConsultationList, pageNo)
    }

    /**
     * Called from the presenter's init block while initPresenter runs.
     */
    override fun setPresenter(presenter: ConsultationHistoryContract.Presenter) {
        mPresenter = presenter
    }

    override fun showPage(page: Int) {
        // The first page uses the full-screen progress view, later pages the bottom loader
        if (page == 1) {
            // Resets the endless-scroll state whenever page 1 is requested, both on the first load
            // and on a retry of page 1.
            scrollListener.reset()
            binding.pbLoading.visibility = View.GONE
            showProgressBarView(binding.progressbarView)
            binding.progressbarView.visibility = View.VISIBLE
        } else {
            binding.pbLoading.visibility = View.VISIBLE
            binding.progressbarView.visibility = View.GONE
        }
    }

    /**
     * The UCError's content is not used, so every failure shows the same server error view.
     */
    override fun showError(error: UCError) {
        showServerError()
    }

    override fun hideLoading() {
        binding.pbLoading.visibility = View.GONE
        binding.progressbarView.visibility = View.GONE
        // Clears the error container as well, so each response removes an earlier error before
        // showError may show it again.
        binding.errorContainer.visibility = View.GONE
    }

    override fun onItemClick(consultation: PatientHistoryConsultation) {
        // Only the exact type "offline" opens the offline detail screen, and every other type
        // opens the online one.
        if (consultation.consultationType == "offline") {
            launchOfflineHistoryDetail(consultation)
        } else {
            launchOnlineHistoryDetail(consultation)
        }
    }

    private fun launchOfflineHistoryDetail(consultation: PatientHistoryConsultation) {
        // Offline, a snackbar is shown instead of the in-page error view, so the list stays on
        // screen.
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            val intent =
                OfflineHistoryDetailActivity.createIntent(
                    this,
                    consultation.consultationId,
                    DCDateUtil.formatDate(consultation.createdAt),
                    null,
                )
            startActivity(intent)
        } else {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = getString(R.string.no_internet_connection),
                    source = ConsultationHistoryListActivity::class.java.simpleName,
                    errorMessage = "launchOfflineHistoryDetail()",
                    errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                ),
            )
        }
    }

    private fun launchOnlineHistoryDetail(consultation: PatientHistoryConsultation) {
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            val intent =
                HistoryConsultationDetailActivity.createPastConsultationIntent(
                    this,
                    consultation.consultationId,
                    consultation.conversationId,
                    DCDateUtil.formatDate(consultation.createdAt),
                    Bundle(),
                )
            startActivity(intent)
        } else {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = getString(R.string.no_internet_connection),
                    source = ConsultationHistoryListActivity::class.java.simpleName,
                    errorMessage = "launchOnlineHistoryDetail()",
                    errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                ),
            )
        }
    }

    private fun applyStatusBarColor() {
        // Safe cast: if the toolbar background is not a ColorDrawable, null is passed as the
        // color.
        val toolbarBgDrawable = binding.toolbar.background as? ColorDrawable
        setStatusBarColor(this, toolbarBgDrawable?.color)
    }

    private fun showNoInternetError() {
        // Uses the same container as showServerError, and only the image and message differ.
        binding.errorContainer.visibility = View.VISIBLE
        binding.inclLayoutError.errorMsgImage.setImageResource(com.quadevel.doctor.R.drawable.ic_network_error)
        binding.inclLayoutError.errorMsgTv.text = getString(R.string.no_internet_connection)
    }

    private fun showServerError() {
        binding.errorContainer.visibility = View.VISIBLE
        binding.inclLayoutError.errorMsgImage.setImageResource(com.quadevel.doctor.R.drawable.gil_ooops)
        binding.inclLayoutError.errorMsgTv.text = getString(R.string.common_unable_to_connect_text)
    }
}
