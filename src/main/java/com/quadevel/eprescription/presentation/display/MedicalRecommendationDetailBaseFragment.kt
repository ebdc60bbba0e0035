/*
 * Shows the prescription items of a medical recommendation in a list and reports each record it
 * shows to a listener. onCreate reads the record id and mode flags from the arguments. onAttach
 * picks the listener: the parent PrescriptionDetailViewHostFragment, or else the host context.
 * onViewCreated binds an activity-scoped MRDetailViewModel, and each onResume asks it to load the
 * record, or to validate it when a validation id was given. The callbacks go through the handle
 * methods into displayPrescriptionRecord, which keeps only the latest revision's items and feeds
 * one of two adapters. Subclasses must assign rvMedicineRecommendation and call setupRecyclerView
 * before any record arrives, and they supply the error and background-load hooks.
 */
package com.quadevel.eprescription.presentation.display

import android.annotation.TargetApi
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.usecase.UCGetMRDetail
import com.quadevel.eprescription.domain.usecase.UCValidationMRDetails
import com.quadevel.eprescription.model.MCPrescriptionDetail
import com.quadevel.eprescription.presentation.viewmodel.MRDetailViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.MRDetailViewModelFactory
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewHostFragment
import com.quadevel.eprescription.ui.adapters.MedicineRecommendationAdapter
import com.quadevel.eprescription.ui.adapters.MedicineRecommendationPackageAdapter
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import timber.log.Timber

abstract class MedicalRecommendationDetailBaseFragment : BaseFragment(), MedicineRecommendationAdapter.OnRecommendationClickListener, MedicineRecommendationPackageAdapter.DCOnRecommendationClickListener {

    /**
     * Null until onAttach or reInitDataListener resolves it. Every caller uses a safe call, so a
     * missing listener turns notifications into no-ops.
     */
    private var dataListener: IDataListener? = null

    val isDigitalClinic: Boolean
        get() = digitalClinic

    var recordId: String? = null
        private set

    val isMiniConsultationDocotor: Boolean
        get() = miniConsultationDocotor

    /**
     * Retries the onAttach lookup just before a notification. It does nothing while the fragment
     * is not added. A ClassCastException from a parent or context that does not implement
     * IDataListener is logged and leaves the field as it was.
     */
    private fun reInitDataListener() {
        try {
            val parentFragment = parentFragment
            dataListener = if (isAdded) {
                if (parentFragment != null && parentFragment is PrescriptionDetailViewHostFragment) {
                    parentFragment as IDataListener?
                } else {
                    requireContext() as IDataListener
                }
            } else {
                return
            }
        } catch (ex: ClassCastException) {
            Timber.e("Exception in re-initaLizeDataListener")
        }
    }

    /**
     * Built only in list mode, where the record is neither digital clinic nor mini consultation.
     * Reading it in the other mode throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MedicineRecommendationAdapter

    companion object {
        lateinit var TAG: String
        const val IS_PRODUCT_RECOMMENDATION = "isProductRecommendation"
    }

    private var miniConsultation = false
    private var digitalClinic = false
    private var miniConsultationDocotor = false
    private var isForValidation = false

    lateinit var viewModel: MRDetailViewModel
    /**
     * False when there are no arguments or the key is absent. It is passed to
     * MedicineRecommendationAdapter in list mode.
     */
    protected val isProductRecommendation: Boolean
        get() = if (arguments != null) {
            arguments!!.getBoolean(IS_PRODUCT_RECOMMENDATION, false)
        } else false
    abstract fun onLoadError(e: UCError)
    abstract fun onRecordLoaded(prescription: PrescriptionRecord?)
    /**
     * A foreground error (isBackground false) reaches onLoadError only while the view model
     * reports the UI active. A background error always reaches it. isBackground must be non-null,
     * or the !! throws.
     */
    fun handleError(isBackground: Boolean?, e: UCError) {
        Timber.d(" onError ")
        if (!isBackground!!) {
            if (viewModel.isUIActive()) {
                onLoadError(e)
            }
        } else {
            onLoadError(e)
        }
    }

    /**
     * A null isBackground is handled like a background load: the record goes to onRecordLoaded
     * instead of the display path.
     */
    fun handleMRDetailResponse(isBackground: Boolean?, responseValue: UCGetMRDetail.ResponseValue) {
        if (isBackground != null && !isBackground) {
            if (viewModel.isUIActive()) {
                displayPrescriptionRecord(responseValue.prescriptionRecord)
            }
        } else {
            onRecordLoaded(responseValue.prescriptionRecord)
        }
    }

    /**
     * Routes results the same way as handleMRDetailResponse. On the foreground path a null
     * prescriptionRecord displays nothing, while the background path passes it on unchanged.
     */
    fun handleValidationResponse(isBackground: Boolean?, responseValue: UCValidationMRDetails.ResponseValue) {
        if (isBackground != null && !isBackground) {
            if (viewModel.isUIActive()) {
                responseValue.prescriptionRecord?.let {
                    displayPrescriptionRecord(it)
                }
            }
        } else {
            onRecordLoaded(responseValue.prescriptionRecord)
        }
    }

    fun handleNoError() {}
    /**
     * Overwrites prescriptionRecord.prescriptionInfoList in place, so the listener receives the
     * filtered list rather than the full one.
     */
    open fun displayPrescriptionRecord(prescriptionRecord: PrescriptionRecord) {
        // Finds the highest reviseVersion among recordDetails. For example, versions 0, 2 and 1
        // give 2. With null or empty details it stays 0, and a negative version never replaces the
        // starting 0.
        var revisedVersion = 0
        if (prescriptionRecord.recordDetails != null) {
            for (i in prescriptionRecord.recordDetails!!) {
                revisedVersion = if (i.reviseVersion > revisedVersion) {
                    i.reviseVersion
                } else {
                    revisedVersion
                }
            }
        }
        // Keep only the prescription items of the latest revision
        val list = if (prescriptionRecord.prescriptionInfoList != null) {
            // With revisedVersion 2 and items at versions 1, 2 and 2, the two version-2 items are
            // kept. A null input list stays null, and an input with no matching item becomes an
            // empty list.
            ArrayList<PrescriptionInfo>()
                .apply {
                    for (info in prescriptionRecord.prescriptionInfoList!!) {
                        if (info.reviseVersion == revisedVersion) {
                            add(info)
                        }
                    }
                }
        } else {
            null
        }
        prescriptionRecord.prescriptionInfoList = list
        // Chooses the adapter with the same test as setupRecyclerView: the package adapter for
        // digital clinic or mini consultation, the list adapter otherwise. The adapter that was
        // not built would throw if used here. The list adapter is not updated when the filtered
        // list is null.
        if (isDigitalClinic || miniConsultation) {
            medicineRecommendationPackageAdapter.setData(prescriptionRecord.prescriptionInfoList, prescriptionRecord.digitalClinicBenefit, miniConsultation)
        } else {
            prescriptionRecord.prescriptionInfoList?.let { adapter.submitData(it) }
        }
        // The listener may be missing if the lookup in onAttach failed, so it is looked up again
        // before the record is reported.
        if (dataListener == null) {
            reInitDataListener()
        }
        dataListener?.onRecordUpdated(prescriptionRecord)
    }

    /**
     * The view model is scoped to the activity, so fragments in the same activity share one
     * MRDetailViewModel, and setMId and setForValidation are applied again each time a view is
     * created. The loading-state observer follows the view lifecycle. Consultation details are
     * fetched here only outside validation mode.
     */
    private fun initViewModel() {
        val factory = MRDetailViewModelFactory(requireContext())
        viewModel = ViewModelProvider(requireActivity(), factory).get(MRDetailViewModel::class.java)
        viewModel.apply {
            setMId(recordId)
            setForValidation(isForValidation)
            getReviseMRData().observe(viewLifecycleOwner, Observer {
                onLoadingStateChanged(it)
            })
            if (!isForValidation) {
                fetchConsultationDetails(recordId ?: "", "")
            }
        }
    }

    /**
     * Subclasses override this to react to loading changes. The base class reads state.second as
     * the loading flag.
     */
    open fun onLoadingStateChanged(state: Pair<String, Boolean?>?) {
        if (state != null) {
            val isLoading = state.second
            if (isLoading!!) {
            } else {
            }
        }
    }

    /**
     * Implemented by the parent PrescriptionDetailViewHostFragment or the host activity. It
     * receives each displayed record, detail taps and refresh requests.
     */
    interface IDataListener {
        fun onRecordUpdated(prescriptionRecord: PrescriptionRecord)
        fun onDetailSelected(mcPrescriptionDetail: MCPrescriptionDetail, record: PrescriptionRecord)
        fun onRefreshRequested()
    }

    fun notifyListenerRefresh() {
        if (dataListener == null) {
            reInitDataListener()
        }
        dataListener?.onRefreshRequested()
    }

    /**
     * A null detail is dropped without notifying the listener.
     */
    fun dispatchDetailClick(mcPrescriptionDetail: MCPrescriptionDetail?, prescriptionRecord: PrescriptionRecord) {
        if (mcPrescriptionDetail != null) {
            if (dataListener == null) {
                reInitDataListener()
            }
            dataListener?.onDetailSelected(mcPrescriptionDetail, prescriptionRecord)
        }
    }

    @TargetApi(23)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            val parentFragment = parentFragment
            TransporterInstance.logGenericEvent(tag ?: "", "FEATURE_MED_RECOMMENDATION", "onAttach", LogLevel.DEBUG)
            // Prefers the parent fragment when it is a PrescriptionDetailViewHostFragment, and
            // otherwise uses the attaching context. A host that implements neither is only logged,
            // which leaves dataListener null until reInitDataListener finds one.
            if (parentFragment != null && parentFragment is PrescriptionDetailViewHostFragment) {
                dataListener = parentFragment as IDataListener?
            } else {
                dataListener = context as IDataListener
            }
        } catch (ex: ClassCastException) {
            Timber.e("IDataListener not implemented")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // All flags are read only when the record id key is present. Otherwise they keep their
        // false defaults and recordId stays null.
        if (args != null && args.containsKey("prescription_record_id")) {
            recordId = args.getString("prescription_record_id")
            if (args.containsKey("isMiniConsultation")) {
                miniConsultation = args.getBoolean("isMiniConsultation")
            }
            if (args.containsKey("isMiniConsultation")) {
                miniConsultationDocotor = args.getBoolean("isMiniConsultation")
            }
            if (args.containsKey("isDigitalClinic")) {
                digitalClinic = args.getBoolean("isDigitalClinic")
            }
            // Validation mode is on only for a non-null, non-empty validation_id. It switches
            // loading from loadMRDetail to validateMRDetails and skips the consultation fetch in
            // initViewModel.
            if (args.containsKey("validation_id")) {
                isForValidation = !args.getString("validation_id").isNullOrEmpty()
            }
        }
        TransporterInstance.logGenericEvent(tag ?: "", "FEATURE_MED_RECOMMENDATION", "ONCREATE", LogLevel.DEBUG)
    }

    override fun onDestroy() {
        super.onDestroy()
        TransporterInstance.logGenericEvent(tag ?: "", "FEATURE_MED_RECOMMENDATION", "onDestroy", LogLevel.DEBUG)
    }

    override fun onResume() {
        super.onResume()
        TransporterInstance.logGenericEvent(tag ?: "", "FEATURE_MED_RECOMMENDATION", "onResume", LogLevel.DEBUG)
        // The guard covers a resume where initViewModel never ran. Every resume reloads the
        // record. The callbacks pass false as isBackground, so results are shown only while the
        // view model reports the UI active.
        if (::viewModel.isInitialized) {
            if (!isForValidation) {
                viewModel.loadMRDetail(object : UseCase.UseCaseCallback<UCGetMRDetail.ResponseValue> {
                    override fun onError(e: UCError) {
                        handleError(false, e)
                    }

                    override fun onSuccess(response: UCGetMRDetail.ResponseValue) {
                        handleMRDetailResponse(false, response)
                    }
                })
            } else {
                viewModel.validateMRDetails(object : UseCase.UseCaseCallback<UCValidationMRDetails.ResponseValue> {
                    override fun onError(e: UCError) {
                        handleError(false, e)
                    }

                    override fun onSuccess(response: UCValidationMRDetails.ResponseValue) {
                        handleValidationResponse(false, response)
                    }
                })
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Works with the isUIActive checks in the handle methods. The guard avoids touching an
        // uninitialised view model.
        if (::viewModel.isInitialized) {
            viewModel.markUIInactive()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreate because the observer in initViewModel needs
        // viewLifecycleOwner, which exists only once the view has been created.
        initViewModel()
        TransporterInstance.logGenericEvent(tag ?: "", "FEATURE_MED_RECOMMENDATION", "onViewCreated", LogLevel.DEBUG)
    }


    lateinit var medicineRecommendationPackageAdapter: MedicineRecommendationPackageAdapter
    private val TYPE_MINI_CONSULTATION = "pd_erx_consultation"
    lateinit var rvMedicineRecommendation: RecyclerView
    /**
     * Callers must assign rvMedicineRecommendation first. The mode test matches the one in
     * displayPrescriptionRecord, so exactly one adapter is built and attached, with this fragment
     * as its click listener.
     */
    protected fun setupRecyclerView() {
        if (!digitalClinic && !miniConsultation) {
            adapter = MedicineRecommendationAdapter(
                    requireContext(),
                    miniConsultationDocotor,
                    false,
                    isForValidation,
                    isProductRecommendation
            )
            adapter.setClickListener(this)
            val layoutManager = LinearLayoutManager(activity)
            rvMedicineRecommendation.setAdapter(adapter)
            rvMedicineRecommendation.setLayoutManager(layoutManager)
        } else {
            medicineRecommendationPackageAdapter = MedicineRecommendationPackageAdapter(activity)
            medicineRecommendationPackageAdapter.setClickListener(this)
            val layoutManager = LinearLayoutManager(activity)
            rvMedicineRecommendation.setAdapter(medicineRecommendationPackageAdapter)
            rvMedicineRecommendation.setLayoutManager(layoutManager)
        }
    }
}
