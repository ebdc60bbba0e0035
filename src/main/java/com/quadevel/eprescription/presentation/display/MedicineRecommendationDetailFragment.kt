/*
 * Shows one prescription record as a medicine recommendation: a header with doctor, patient and
 * start date, a status banner, and the list of prescribed items. Tapping an item opens a product
 * page through the configured action executor, but only when online. When a record loads, the
 * first item's PDF is downloaded through DownloadUtils. This fragment is the DownloadFileListener,
 * so success opens the file in a viewer through a FileProvider and failure shows an error
 * snackbar. The binding is set in onCreateView and consultationRecordId in onViewCreated, and most
 * callbacks check isAdded before touching the context.
 */
package com.quadevel.eprescription.presentation.display

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.pdf.DownloadUtils
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.eprescription.PrescriptionActionTypes
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.databinding.FragmentMedicineRecommendationDetailBinding
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionIssuer
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.ui.DownloadTask
import com.quadevel.eprescription.util.Constants
import com.quadevel.eprescription.util.DoctorUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MedicineRecommendationDetailFragment :
    MedicalRecommendationDetailBaseFragment(),
    DownloadTask.DownloadFileListener {

    /**
     * Assigned in onCreateView; every bind method reads it, so calling them before the view exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentMedicineRecommendationDetailBinding
    /**
     * Set in onAttach only when the host context implements ProgressCallbackListener; otherwise it
     * stays null.
     */
    private var progressCallbackListener: DownloadTask.ProgressCallbackListener? = null
    /**
     * Filled from the arguments in onViewCreated; until then it is empty, so a download name built
     * earlier would come out as "ePres.pdf".
     */
    private var consultationRecordId: String = ""

    init {
        // Assigned in the initializer so TAG holds the simple class name from construction onward.
        TAG = MedicineRecommendationDetailFragment::class.java.simpleName
    }

    companion object {
        /**
         * Bundle key shared by newInstance for the product-recommendation flag.
         */
        private const val IS_PRODUCT_RECOMMENDATION = "isProductRecommendation"
        private const val NO_INTERNET_TRACKING_MARKER = "No internet connection"

        /**
         * The tracking text pairs a no-internet marker or the error's own message with the error
         * code and the user message, and the same flag picks NO_INTERNET_ERROR or API_ERROR. For
         * example, isNoInternet true, code "E1" and message "Offline" give
         * "showDocumentDownloadError, No internet connection error code E1 message: Offline".
         */
        fun createErrorSnackBarAttributes(
            error: UCError,
            message: String,
            isNoInternet: Boolean,
            source: String,
        ): ErrorSnackBar.SnackBarAttributes =
            ErrorSnackBar.SnackBarAttributes(
                message,
                source,
                error.statusCode,
                "showDocumentDownloadError, " +
                    "${if (isNoInternet) NO_INTERNET_TRACKING_MARKER else "error message ${error.message}"} " +
                    "error code ${error.code} message: $message",
                if (isNoInternet) ErrorCategory.NO_INTERNET_ERROR else ErrorCategory.API_ERROR,
                null,
                80,
                -1,
                null,
                null,
                null,
                null,
            )

        /**
         * Packs every argument into the fragment's arguments bundle, where a null validationId is
         * stored as a null string; the record id is read back in onViewCreated.
         */
        @JvmStatic
        fun newInstance(
            recordId: String,
            isMiniConsultation: Boolean,
            isDigitalClinic: Boolean,
            validationId: String?,
            isProductRecommendation: Boolean,
        ): MedicineRecommendationDetailFragment = MedicineRecommendationDetailFragment().apply {
            arguments =
                Bundle().apply {
                    putString("prescription_record_id", recordId)
                    putBoolean("isMiniConsultation", isMiniConsultation)
                    putBoolean("isDigitalClinic", isDigitalClinic)
                    putString("validation_id", validationId)
                    putBoolean(IS_PRODUCT_RECOMMENDATION, isProductRecommendation)
                }
        }
    }

    private fun openProductDetail(prescriptionInfo: PrescriptionInfo) {
        // The offline check comes first: it shows an indefinite snackbar with an OK action, and no
        // navigation is attempted.
        if (ErrorUtils.isOffline(activity)) {
            UtilSnackBar.builder()
                .setActionName(getString(R.string.button_ok))
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .setRootView(view)
                .setMessage(getString(R.string.connection_error))
                .build()
                .show()

            return
        }

        // Items with no product id, or with an id containing "EPS", never open a product page.
        if (prescriptionInfo.productId == null || prescriptionInfo.productId?.contains("EPS") == true) return

        try {
            val extras = Bundle()
            extras.putString("EXTRA_PRODUCT_ID", prescriptionInfo.productId)
            extras.putBoolean("EXTRA_FROM_ERX", true)

            // Navigation goes to the configured executor; if actionExecutor is null, the safe call
            // does nothing, and an ActivityNotFoundException from the launch is caught and
            // printed.
            PrescriptionConfig.instance.actionExecutor?.executeSync(
                PrescriptionActionTypes.PRODUCT_DETAIL_INTENT,
                extras,
            )
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Item clicks and recommendation clicks both end in openProductDetail; only
     * onRecommendationClick logs analytics first.
     */
    override fun onItemClick(position: Int, prescriptionInfo: PrescriptionInfo) {
        openProductDetail(prescriptionInfo)
    }

    override fun onLoadError(error: UCError) {
        // A network error gets the no-internet text; any other error gets the
        // document-download-failed text.
        val isNoInternet = ErrorUtils.isNetworkError(error)
        val errorMessage =
            if (isNoInternet) {
                requireContext().resources.getString(R.string.error_no_internet)
            } else {
                requireContext().resources
                    .getString(R.string.epres_download_doc_failed)
            }

        ActivityLifecycleCallbacks.showErrorSnackBar(
            createErrorSnackBarAttributes(
                error = error,
                message = errorMessage,
                isNoInternet = isNoInternet,
                source = MedicineRecommendationDetailFragment::class.java.simpleName,
            ),
        )
    }

    override fun displayPrescriptionRecord(prescriptionRecord: PrescriptionRecord) {
        // The record can arrive after the fragment is detached, when requireContext and getString
        // would throw, so it is dropped then.
        if (!isAdded) return

        super.displayPrescriptionRecord(prescriptionRecord)
        prescriptionRecord.prescriptionIssuer?.let { bindDoctorDetails(it) }

        // A consulted patient takes priority and is bound together with the acquirer; the acquirer
        // is shown alone only when there is no consulted patient.
        prescriptionRecord.consultedPatientAcquirer?.let { consultedPatient ->
            bindConsultedPatient(consultedPatient, prescriptionRecord.prescriptionAcquirer)
        } ?: prescriptionRecord.prescriptionAcquirer?.let { setPatientDetails(it) }

        bindStartDate(prescriptionRecord.startTime)
        val prescriptionInfoList = prescriptionRecord.recordDetails
        val isProductRecommendation = isProductRecommendation

        // Product recommendations never show the banner; otherwise, with a null or empty item
        // list, the banner's visibility is left as it was.
        if (isProductRecommendation) {
            binding.tvRecommendationMessage.visibility = View.GONE
        } else {
            if (!prescriptionInfoList.isNullOrEmpty()) {
                // A dispensed record gets the yellow active-order banner, and the method returns
                // so the banner stays visible.
                if (DoctorUtils.isDispensedRecord(prescriptionRecord)) {
                    binding.tvRecommendationMessage.visibility = View.VISIBLE
                    binding.tvRecommendationMessage.text = getString(R.string.active_order_msg)
                    binding.tvRecommendationMessage.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_info_yellow,
                        0,
                        0,
                        0,
                    )
                    binding.tvRecommendationMessage.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.light_yellow,
                        ),
                    )
                    return
                } else if ("not_valid" == prescriptionInfoList[0].status) {
                    // Only the first item's status decides the red invalid banner.
                    binding.tvRecommendationMessage.visibility = View.VISIBLE
                    binding.tvRecommendationMessage.setText(R.string.invalid_erx_msg)
                    binding.tvRecommendationMessage.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_info_red,
                        0,
                        0,
                        0,
                    )
                    binding.tvRecommendationMessage.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.light_pink,
                        ),
                    )
                    return
                }
                // Reached when the record is neither dispensed nor invalid, so the banner is
                // hidden.
                binding.tvRecommendationMessage.visibility = View.GONE
            }
        }
    }

    fun bindConsultedPatient(
        consultedPatientDetails: PrescriptionAcquirer,
        prescriptionAcquirer: PrescriptionAcquirer?,
    ) {
        // setPatientDetails is passed in as the callback that fills the profile holder.
        ConsultedPatientBinder.bindLayout(
            layout = binding.layoutDoctorAndPatientDetail,
            consultedPatientDetails = consultedPatientDetails,
            acquirer = prescriptionAcquirer,
            bindProfileHolder = ::setPatientDetails,
        )
    }

    fun bindStartDate(startTimeLong: Long) {
        // Zero or negative timestamps leave the date field unchanged.
        if (startTimeLong > 0) {
            try {
                // from time stamp to date
                val date = Date(startTimeLong)
                // Uses the default locale and time zone, giving an abbreviated month, a two-digit
                // day, a comma and a four-digit year.
                val displayDateFormat = SimpleDateFormat("MMM dd',' yyyy")
                val dateToDisplay = displayDateFormat.format(date)
                binding.layoutDoctorAndPatientDetail.tvDateSip.text = dateToDisplay
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMedicineRecommendationDetailBinding.inflate(inflater, container, false)
        // The inherited list field is pointed at this layout's RecyclerView before
        // setupRecyclerView runs.
        rvMedicineRecommendation = binding.rvMedicineRecommendation
        setupRecyclerView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle or key both give an empty id.
        consultationRecordId = arguments?.getString("prescription_record_id", "") ?: ""
    }

    fun bindDoctorDetails(doctorDetails: PrescriptionIssuer) {
        binding.layoutDoctorAndPatientDetail.tvDoctorName.text = doctorDetails.name
        binding.layoutDoctorAndPatientDetail.tvSpecialistDoctor.text = doctorDetails.speciality
        binding.layoutDoctorAndPatientDetail.tvDoctorSip.text = doctorDetails.sipNumber
    }

    fun setPatientDetails(patientDetails: PrescriptionAcquirer) {
        // Shows the acquirer container, hides the profile row and the gender/age field, and puts
        // the whole summary into the name field.
        binding.layoutDoctorAndPatientDetail.presAcquirerContainer.visibility = View.VISIBLE
        binding.layoutDoctorAndPatientDetail.userProfileRow.visibility = View.GONE
        binding.layoutDoctorAndPatientDetail.tvPatientGenderAge.visibility = View.GONE
        binding.layoutDoctorAndPatientDetail.tvPatientName.text =
            ConsultedPatientBinder.getPatientSummary(patientDetails)
    }

    override fun onRecommendationClick(position: Int, prescriptionInfo: PrescriptionInfo) {
        ErxAnalyticsLogger.trackProductDetailClick()
        openProductDetail(prescriptionInfo)
    }

    override fun onRecordLoaded(prescriptionRecord: PrescriptionRecord?) {
        // Starts the PDF download for the loaded record.
        if (!isAdded) return

        val prescriptionInfoList = prescriptionRecord?.recordDetails
        if (prescriptionRecord != null && !prescriptionInfoList.isNullOrEmpty()) {
            // Only the first item's document URL is used; a null or empty URL skips the download
            // without any message.
            prescriptionInfoList[0].documentUrl?.takeIf { it.isNotEmpty() }?.let {
                val uri = Uri.parse(it)
                val scheme = uri.scheme

                // Only schemes starting with "http", ignoring case, start a download; any other
                // scheme, or none, goes to onDownloadFailed with a fixed message.
                if (scheme != null && (scheme.startsWith("http", true) || scheme.startsWith("https", true))) {
                    val fileName = buildDownloadFileName(prescriptionInfoList[0].reviseVersion)
                    DownloadUtils.startDownload(requireActivity(), it, fileName, Constants.REQUEST_CODE_WRITE_EXTERNAL_STORAGE)
                } else {
                    onDownloadFailed("Invalid URL scheme for download")
                }
            }
        }
    }

    private fun buildDownloadFileName(reviseVersion: Int): String {
        val baseFileName = "ePres$consultationRecordId.pdf"
        // With id "123", reviseVersion 0 gives "ePres123.pdf" and reviseVersion 2 gives
        // "ePres123_amended-2.pdf".
        return if (reviseVersion > 0) "ePres${consultationRecordId}_amended-$reviseVersion.pdf" else baseFileName
    }

    override fun onDownloadComplete(downloadFileName: String) {
        if (!isAdded) return

        // The file is looked up in the app's external Documents directory under the name the
        // download reports.
        val directory = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val pdfFile = File(directory, downloadFileName)
        // The authority is the package name plus ".fileprovider"; getUriForFile throws
        // IllegalArgumentException if no FileProvider covers that authority and path.
        val apkURI = FileProvider.getUriForFile(
            requireContext(),
            requireContext().applicationContext.packageName + ".fileprovider",
            pdfFile,
        )
        val pdfIntent = Intent(Intent.ACTION_VIEW)
        pdfIntent.setDataAndType(apkURI, "application/pdf")
        pdfIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The read grant lets the viewer app open the content URI without storage permission.
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // With no PDF viewer installed, the exception is printed and the success toast still
            // shows.
            startActivity(pdfIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        Toast.makeText(
            context,
            getString(R.string.tc_download_report_success, downloadFileName),
            Toast.LENGTH_SHORT,
        ).show()
    }

    override fun onDownloadFailed(errMsg: String) {
        if (isAdded) {
            val message = getString(R.string.tc_download_report_failed)

            val trackingMessage = "onErrorDownloadFile, error: $errMsg message: $message"
            // The status code is null because this path has no UCError, and the category is always
            // API_ERROR.
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    message,
                    MedicineRecommendationDetailFragment::class.java.simpleName,
                    null,
                    trackingMessage,
                    ErrorCategory.API_ERROR,
                    null,
                    80,
                    -1,
                    null,
                    null,
                    null,
                    null,
                ),
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a host activity that implements the progress interface is kept as the listener.
        if (context is DownloadTask.ProgressCallbackListener) {
            progressCallbackListener = context
        }
    }
}
