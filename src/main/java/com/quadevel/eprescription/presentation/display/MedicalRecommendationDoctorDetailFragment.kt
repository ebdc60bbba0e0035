/*
 * Shows the detail screen for a doctor-issued prescription or product recommendation: the doctor,
 * the patient, the issue date, a validity and redeem-count section, and a revise control.
 * displayPrescriptionRecord fills the views and sets the expired and redeemed flags, which
 * updateReviseState and onLoadingStateChanged then use to decide what the revise section shows.
 * The view binding exists only between onCreateView and onDestroyView, and the same span bounds
 * this fragment's EventBus registration. The revise button packs the record's state into a Bundle
 * for the configured action executor. A sticky ReviseConfirmedEvent of the matching recommendation
 * type finishes the hosting activity.
 */
package com.quadevel.eprescription.presentation.display

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.RecommendationActionType
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.databinding.FragmentRecommendationDoctorDetailBinding
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionIssuer
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.model.ReviseConfirmedEvent
import com.quadevel.eprescription.presentation.productDetail.ProductDetailActivity
import com.quadevel.eprescription.ui.AgeCalculator
import com.quadevel.eprescription.ui.widget.Identitycard
import com.quadevel.eprescription.util.DateUtils
import com.quadevel.eprescription.util.buildBrandText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class MedicalRecommendationDoctorDetailFragment :
    MedicalRecommendationDetailBaseFragment() {
    /**
     * Backing field for binding, assigned in onCreateView and set back to null in onDestroyView.
     */
    private var _binding: FragmentRecommendationDoctorDetailBinding? = null

    /**
     * Assigned in onCreateView, so reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var icPatientInfo: Identitycard
    /**
     * Both flags stay false until displayPrescriptionRecord computes them from the latest revision
     * of the record details.
     */
    private var isErxExpired = false
    private var isRedeemed = false

    init {
        // TAG is set to the simple class name, MedicalRecommendationDoctorDetailFragment.
        TAG = MedicalRecommendationDoctorDetailFragment::class.java.simpleName
    }

    /**
     * Expired takes precedence over redeemed, and both disable the button while keeping the
     * section visible. When neither flag is set, the views are left as onLoadingStateChanged last
     * set them. Digital clinic and mini consultation screens never get a revise section.
     */
    private fun updateReviseState() {
        if (isDigitalClinic || isMiniConsultationDocotor) return
        when {
            isErxExpired -> {
                binding.reviseLl.visibility = View.VISIBLE
                binding.reviseButton.isEnabled = false
                binding.reviseUntilLabel.text = getString(R.string.revise_presc_expired_message)
            }

            isRedeemed -> {
                binding.reviseLl.visibility = View.VISIBLE
                binding.reviseButton.isEnabled = false
                binding.reviseUntilLabel.text = getString(R.string.revise_redeemed_message)
            }
        }
    }

    /**
     * Throws NullPointerException if used outside the onCreateView to onDestroyView span.
     */
    private val binding get() = _binding!!

    override fun onItemClick(
        position: Int,
        prescriptionInfo: PrescriptionInfo,
    ) {
        // Plain item clicks open the product detail without the analytics event that
        // onRecommendationClick logs.
        openProductDetail(prescriptionInfo)
    }

    override fun onRecommendationClick(
        position: Int,
        prescriptionInfo: PrescriptionInfo,
    ) {
        ErxAnalyticsLogger.trackProductDetailClick()
        openProductDetail(prescriptionInfo)
    }

    /**
     * When online, only product ids that are non-null and do not start with "EPS" open a screen,
     * so "EPS123" does nothing. Nothing opens either if the PrescriptionConfig context is null.
     * When offline, an indefinite snackbar with an OK action is shown instead.
     */
    private fun openProductDetail(productInfo: PrescriptionInfo) {
        if (!ErrorUtils.isOffline(activity)) {
            if (productInfo.productId != null && !productInfo.productId!!.startsWith("EPS")) {
                PrescriptionConfig.getInstance().context?.applicationContext?.let {
                    startActivity(ProductDetailActivity.createProductIdIntent(it, productInfo.productId!!, false, false))
                }
            }
        } else {
            UtilSnackBar.builder()
                .setActionName(getString(R.string.button_ok))
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .setRootView(view)
                .setMessage(getString(R.string.connection_error))
                .build()
                .show()
        }
    }

    /**
     * Binds name, speciality and SIP number from the issuer.
     */
    private fun bindDoctorDetails(doctor: PrescriptionIssuer) {
        binding.layoutDoctorAndPatientDetail.tvDoctorName.text = doctor.name
        binding.layoutDoctorAndPatientDetail.tvSpecialistDoctor.text = doctor.speciality
        binding.layoutDoctorAndPatientDetail.tvDoctorSip.text = doctor.sipNumber
    }

    private fun setStartDate(startDate: Long) {
        // The pattern "MMM dd, yyyy" gives an abbreviated month, a two-digit day and a four-digit
        // year.
        val dateIssued = DateUtils.formatDisplayDate(binding.root.context, startDate, "MMM dd, yyyy", false)
        binding.layoutDoctorAndPatientDetail.tvDateSip.text = dateIssued
    }

    /**
     * The name falls back to the phone number when empty. Gender and age are joined with ", ", and
     * the age comes from the age field when positive, otherwise from dateOfBirth. With no gender
     * and no usable age the gender-age line is hidden; with only a gender it shows just the gender
     * text.
     */
    private fun setPatientDetails(prescriptionAcquirer: PrescriptionAcquirer) {
        binding.layoutDoctorAndPatientDetail.presAcquirerContainer.visibility = View.VISIBLE
        binding.layoutDoctorAndPatientDetail.tvPatientName.text =
            if (TextUtils.isEmpty(prescriptionAcquirer.name)) {
                prescriptionAcquirer.phoneNumber
            } else {
                prescriptionAcquirer.name
            }
        binding.layoutDoctorAndPatientDetail.tvPatientGenderAge.visibility = View.VISIBLE
        val genderAgeString = StringBuilder()
        if (!TextUtils.isEmpty(prescriptionAcquirer.gender)) {
            genderAgeString.append(String.format(binding.root.context.resources.getString(R.string.patient_gender), prescriptionAcquirer.gender))
        }
        if (prescriptionAcquirer.age > 0) {
            if (!TextUtils.isEmpty(genderAgeString.toString())) genderAgeString.append(", ")
            // Unlike the gender text, this age string is read through the PrescriptionConfig
            // context, so if that context is null the age is silently left out.
            PrescriptionConfig.getInstance().context?.resources?.getString(R.string.patient_age)?.let {
                genderAgeString.append(String.format(it, prescriptionAcquirer.age.toString()))
            }
        } else if (!TextUtils.isEmpty(prescriptionAcquirer.dateOfBirth) && AgeCalculator.calculateAge(prescriptionAcquirer.dateOfBirth) != null) {
            if (!TextUtils.isEmpty(genderAgeString.toString())) genderAgeString.append(", ")
            genderAgeString.append(
                String.format(
                    binding.root.context.resources.getString(R.string.patient_age),
                    AgeCalculator.calculateAge(prescriptionAcquirer.dateOfBirth)?.years.toString(),
                ),
            )
        }
        if (!TextUtils.isEmpty(genderAgeString.toString())) {
            binding.layoutDoctorAndPatientDetail.tvPatientGenderAge.text = genderAgeString.toString()
        } else {
            binding.layoutDoctorAndPatientDetail.tvPatientGenderAge.visibility = View.GONE
        }
    }

    /**
     * Load errors produce no UI change in this fragment.
     */
    override fun onLoadError(error: UCError) {
    }

    override fun onRecordLoaded(prescriptionRecord: PrescriptionRecord?) {
    }

    /**
     * The base class handles the event first. Expired or redeemed records keep the disabled
     * message. A pair whose second value is true enables revising with the deadline from
     * getMaxReviseNoteTime. Any other case, including a null pair or a null second value, hides
     * the section.
     */
    override fun onLoadingStateChanged(consultationIdToAnimate: Pair<String, Boolean?>?) {
        super.onLoadingStateChanged(consultationIdToAnimate)
        if (isDigitalClinic || isMiniConsultationDocotor) return

        when {
            isErxExpired || isRedeemed -> updateReviseState()
            consultationIdToAnimate != null && consultationIdToAnimate.second == true -> {
                binding.reviseButton.isEnabled = true
                binding.reviseLl.visibility = View.VISIBLE
                binding.reviseUntilLabel.text = getString(R.string.revise_document_until_text, viewModel.getMaxReviseNoteTime())
            }

            else -> {
                binding.reviseLl.visibility = View.GONE
                binding.reviseButton.isEnabled = false
                binding.reviseUntilLabel.text = getString(R.string.cannot_revise_document_after_48_hours_text)
            }
        }
    }

    /**
     * Returns early when the view is gone, so a late record delivery cannot touch a cleared
     * binding.
     */
    override fun displayPrescriptionRecord(prescriptionRecord: PrescriptionRecord) {
        // Skip when the view is not available
        if (_binding == null) return
        super.displayPrescriptionRecord(prescriptionRecord)
        prescriptionRecord.prescriptionAcquirer?.let {
            icPatientInfo.bindPatient(it)
        }

        // Check if the issuer is available in the prescription record and bind the doctor details
        prescriptionRecord.prescriptionIssuer?.let { bindDoctorDetails(it) }

        // A consulted patient takes precedence and is handed to ConsultedPatientBinder along with
        // setPatientDetails. Otherwise the prescription acquirer is shown directly.
        prescriptionRecord.consultedPatientAcquirer?.let {
            ConsultedPatientBinder.bindLayout(
                binding.layoutDoctorAndPatientDetail,
                it,
                prescriptionRecord.prescriptionAcquirer,
                ::setPatientDetails,
            )
        } ?: prescriptionRecord.prescriptionAcquirer?.let {
            setPatientDetails(it)
        }
        setStartDate(prescriptionRecord.startTime)

        /*Bind session availability and validity views, we depicts latest revised record to everyone*/
        val latestValidityRecord = prescriptionRecord.recordDetails?.maxByOrNull { it.reviseVersion }

        // A maxRedeemCount of 3 with redemptionLeft 0 marks the record redeemed, while a
        // maxRedeemCount of 0 never does, whatever the remaining count.
        val redeemCount = latestValidityRecord?.maxRedeemCount ?: 0
        // here we set isRedeemed only when redeem count > 0 and redemption left is 0, if redeemCount < 1 means the prescription was not initially redeemable
        isRedeemed = redeemCount > 0 && latestValidityRecord?.redemptionLeft == 0

        // When recordDetails is null or empty, isErxExpired keeps its previous value and the
        // validity views are not changed.
        val recordDetails = prescriptionRecord.recordDetails
        // If session availability and validity views are visible, we will hide in some cases
        when {
            recordDetails.isNullOrEmpty() -> {
                // No action needed
            }

            else -> {

                // Expiry is judged only on the highest reviseVersion. Any revision still awaiting
                // approval or cancelled keeps the validity section shown even when that latest
                // status is "not_valid".
                val latestRecord = recordDetails.maxByOrNull { it.reviseVersion }
                val isErxExpiredFlag = "not_valid" == latestRecord?.status
                val isErxAwaitingApprovalOrCancelled = recordDetails.any {
                    it.erxReviewStatus == "awaiting_erx_approval" ||
                        it.erxReviewStatus == "CANCELLED".lowercase()
                }

                if (isErxExpiredFlag && !isErxAwaitingApprovalOrCancelled) {
                    isErxExpired = true
                    binding.tvErxInvalidMessage.visibility = View.VISIBLE
                    binding.sectionValidityView.root.visibility = View.GONE
                } else {
                    isErxExpired = false
                    binding.tvErxInvalidMessage.visibility = View.GONE
                    binding.sectionValidityView.root.visibility = View.VISIBLE
                    binding.sectionValidityView.tvDigitalPrescriptionUseMessage.visibility = View.VISIBLE

                    // Formatted as an abbreviated weekday followed by the day and month, with no
                    // year.
                    binding.sectionValidityView.tvValidityDateExpire.text =
                        DateUtils.formatDisplayDate(
                            binding.root.context,
                            (latestRecord ?: recordDetails[0]).expiryDate,
                            "EEE, dd MMM",
                            false,
                        )

                    /*
                     * Show session availability in terms of Redeem count.
                     */
                    val latestRecord = recordDetails.maxByOrNull { it.reviseVersion }
                    val redeemCount = latestRecord?.maxRedeemCount ?: 0
                    val isRedeemable = redeemCount > 0
                    // The redeem-count row appears only when the prescription was issued with a
                    // positive maxRedeemCount.
                    binding.sectionValidityView.llAvailableToUse.visibility =
                        when (isRedeemable) {
                            true -> View.VISIBLE
                            false -> View.GONE
                        }
                    if (isRedeemable) {
                        // The plural quantity falls back to 1 when redemptionLeft is null, while
                        // the format argument stays null. With 2 left, the quantity and the
                        // argument are both 2.
                        binding.sectionValidityView.tvValidityRedeemCount.text =
                            resources.getQuantityString(
                                R.plurals.redeem_count,
                                recordDetails.maxByOrNull {
                                    it.reviseVersion
                                }?.redemptionLeft ?: 1,
                                recordDetails.maxByOrNull {
                                    it.reviseVersion
                                }?.redemptionLeft,
                            )
                    }
                }
            }
        }
        // The brand text is set in every branch, even when the message view is hidden.
        binding.sectionValidityView.tvDigitalPrescriptionUseMessage.text = binding.root.context.buildBrandText()
        // Runs last so that the expired or redeemed state overrides whatever the loading callback
        // showed.
        updateReviseState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, because the fragment manager adds the returned root itself.
        _binding = FragmentRecommendationDoctorDetailBinding.inflate(inflater, container, false)

        // Initialize rvMedicineRecommendation and icPatientInfo using findViewById
        rvMedicineRecommendation = binding.root.findViewById(R.id.rv_medicine_recommendation)
        icPatientInfo = binding.root.findViewById(R.id.ic_patient_info)

        // Register EventBus for receiving revise confirmation events
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        setupRecyclerView()

        // Refers to the fragment, used inside the click lambda to read its record id and view
        // model.
        val ctx = this
        // Missing redemption and expiry values default to 1 and 0. If no actionExecutor is
        // configured, the click does nothing.
        binding.reviseButton.setOnClickListener { v ->
            val data: Bundle = Bundle()
            data.putString("consultation_id", ctx.recordId)
            data.putString("max_revise_date", ctx.viewModel.getMaxReviseNoteTime())
            val recommendationType = if (ctx.isProductRecommendation) "PRODUCT_RECOMMENDATION" else "PRESCRIPTION"
            data.putString("recommendation_type", recommendationType)
            data.putInt("redemption_left", ctx.viewModel.getRedemptionLeft() ?: 1)
            data.putLong("pres_expiry", ctx.viewModel.getExpiryDate() ?: 0L)
            val actionExecutor = PrescriptionConfig.getInstance().actionExecutor
            actionExecutor?.executeSync(RecommendationActionType.REVISE_ALERT_SCREEN, data)
        }
        return binding.root
    }

    /**
     * Unregistering here matches the registration in onCreateView, so events stop once the binding
     * is cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Unregister EventBus
        EventBus.getDefault().unregister(this)
        _binding = null
    }

    /**
     * Handles the ReviseConfirmedEvent when user confirms revision.
     * Closes the screen when the event matches this recommendation type.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReviseConfirmed(event: ReviseConfirmedEvent) {
        // Consume the sticky event
        EventBus.getDefault().removeStickyEvent(event)
        // Maps this screen's flag to the enum carried by the event so the two can be compared.
        val recommendationType = if (isProductRecommendation) {
            RecommendationType.PRODUCT_RECOMMENDATION
        } else {
            RecommendationType.PRESCRIPTION
        }
        // The sticky event is removed before this check, so a non-matching event is consumed
        // without closing the screen.
        if (event.recommendationType == recommendationType) {
            // User has confirmed, close the detail screen
            activity?.finish()
        }
    }

    companion object {
        /**
         * Argument key for the product-recommendation flag; the other keys are inline literals.
         */
        private const val IS_PRODUCT_RECOMMENDATION = "isProductRecommendation"

        /**
         * Arguments are written only when prescriptionRecordId is non-empty. For a null or empty
         * id the fragment gets an empty Bundle, and every flag is dropped along with the id.
         */
        fun newInstance(
            prescriptionRecordId: String?,
            isMiniConsultation: Boolean,
            isDigitalClinic: Boolean,
            validationId: String?,
            isProductRecommendation: Boolean,
        ): MedicalRecommendationDoctorDetailFragment {
            val fragment = MedicalRecommendationDoctorDetailFragment()
            val args = Bundle()
            if (!TextUtils.isEmpty(prescriptionRecordId)) {
                args.putString("prescription_record_id", prescriptionRecordId)
                args.putBoolean("isMiniConsultation", isMiniConsultation)
                args.putBoolean("isDigitalClinic", isDigitalClinic)
                args.putString("validation_id", validationId)
                args.putBoolean(IS_PRODUCT_RECOMMENDATION, isProductRecommendation)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
