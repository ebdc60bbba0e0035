/*
 * Shows a lab test referral recommendation as a list of package rows. `bindView` takes the
 * recommendation's content as a `LabTestReferralInfo` and hands it to `bindLabTestReferralInfo`.
 * That method either hides the view or shows the unsent state, renders at most two package rows
 * plus a plural "N procedures" label for the rest, and then reports the visibility change. Every
 * write goes through the nullable binding, so nothing renders until `getInnerViewId` has inflated
 * it.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.databinding.DoctorLabReferralNotesRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.R
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.LabTestReferralPackageModel
import com.quadevel.eprescription.domain.model.Recommendation
import timber.log.Timber

class DoctorLabReferralNotesRecommendationView(
    context: Context,
    attr: AttributeSet?
) : RecommendationView(context, attr) {

    private var binding: DoctorLabReferralNotesRecommendationViewBinding? = null
    private var mHandler: Handler? = null
    private var labTestReferralInfo: LabTestReferralInfo? = null
    /**
     * Caps how many package rows are drawn; the rest are only counted in the label.
     */
    private var MAX_PACKAGE_COUNT_TO_DISPLAY = 2

    fun bindLabTestReferralInfo(
        labTestReferralInfo: LabTestReferralInfo?,
        isEditMode: Boolean? = false
    ) {
        this.labTestReferralInfo = labTestReferralInfo
        Timber.d("PROD_ISSUE_SUMMARY:  bind view doctor lab referral notes info")
        // A null `isEditMode` also hides the view, because only an explicit false passes this
        // check.
        if (labTestReferralInfo == null || labTestReferralInfo.packages.isNullOrEmpty() || isEditMode != false) {
            Timber.d("PROD_ISSUE_SUMMARY:  bind view doctor notes gone")
            visibility = View.GONE
            notifyVisibilityChanged()
            return
        }
        showUnsentState()

        //Display only first two packages in the list and append `N Procedures` with text in UI
        if ((labTestReferralInfo.packages?.size ?: 0) > MAX_PACKAGE_COUNT_TO_DISPLAY) {
            val noOfPackagesLeft =
                (labTestReferralInfo.packages?.size ?: 0) - MAX_PACKAGE_COUNT_TO_DISPLAY
            binding?.noOfProceduresLeftTv?.visibility = View.VISIBLE
            val string = context?.resources?.getQuantityString(
                com.quadevel.doctor.consultation.R.plurals.lab_referral_procedures,
                noOfPackagesLeft,
                noOfPackagesLeft
            )
            binding?.noOfProceduresLeftTv?.text = string
            // `subList` returns a view over the first two entries of the original list, not a
            // copy.
            renderPackages(labTestReferralInfo.packages?.subList(0, MAX_PACKAGE_COUNT_TO_DISPLAY))
        } else {
            renderPackages(labTestReferralInfo.packages)
            binding?.noOfProceduresLeftTv?.visibility = View.GONE
        }
        visibility = View.VISIBLE
        notifyVisibilityChanged()
    }

    private fun renderPackages(packageList: List<LabTestReferralPackageModel>?) {
        // Clearing first stops rows from piling up when the same view is bound again.
        binding?.labTestReferralPackageTestInfoLayout?.removeAllViews()
        // Only an empty list hides the container; a null list skips this, adds no rows and leaves
        // the container visible.
        if (packageList?.isEmpty() == true) {
            binding?.labTestReferralPackageTestInfoLayout?.visibility = GONE
            return
        }
        packageList?.forEach {
            addPackageView(it)
        }
        binding?.labTestReferralPackageTestInfoLayout?.visibility = VISIBLE
    }

    private fun addPackageView(labTestReferralPackageModel: LabTestReferralPackageModel?) {
        // With a null root, the row gets its layout params from the container when it is added.
        val view = inflate(context, R.layout.item_lab_test_referral_package, null).apply {
            findViewById<TextView>(R.id.tv_package_test_title).text =
                if (labTestReferralPackageModel?.isTest == true) labTestReferralPackageModel?.testName else labTestReferralPackageModel?.packageName
            // The match uses `equals` on `inventoryType`, so a null inventory type matches only a
            // list entry whose type is also null.
            val lisNonLabTest = DoctorConsultationConfig.requireInstance().nonLabTestList
            // The type line is only shown for packages that are not non-lab tests
            if (lisNonLabTest.isNullOrEmpty() || lisNonLabTest.none {
                    it.inventoryType.equals(labTestReferralPackageModel?.inventoryType)
                }
            ) {
                // Individual tests get the fixed individual-test text. Packages get a template
                // whose "#testCount#" placeholder is replaced by `testCount`; a null count becomes
                // the text "null".
                findViewById<TextView>(R.id.tv_package_test_type).text =
                    if (labTestReferralPackageModel?.isTest == true) context?.getString(com.quadevel.doctor.consultation.R.string.individual_test) else context?.getString(
                        R.string.lab_pckg_test_include
                    )?.replace(
                        "#testCount#", labTestReferralPackageModel?.testCount.toString()
                    )
            }
        }
        // Rows are appended in list order.
        binding?.labTestReferralPackageTestInfoLayout?.addView(view)
    }

    override fun getInnerViewId(): View {
        // The binding is inflated once on the first call and reused after that.
        if (binding == null) {
            binding = DoctorLabReferralNotesRecommendationViewBinding.inflate(
                LayoutInflater.from(
                    context
                )
            )
        }
        return binding?.root!!
    }

    override fun getRecommendationType(): RecommendationType {
        return RecommendationType.LAB_TEST_REFERRAL
    }

    override fun bindView(
        recommendation: Recommendation?,
        isActive: Boolean?,
        isEditMode: Boolean?,
        treatmentNotes: TreatmentNotes?
    ) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor notes")
        // Routes through the same hide-or-render path that direct callers of
        // `bindLabTestReferralInfo` use.
        bindLabTestReferralInfo(recommendation?.recommendationContent as LabTestReferralInfo, isEditMode)
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Passing a null token removes every pending callback and message on the handler,
        // whichever child was removed.
        mHandler?.removeCallbacksAndMessages(null)
    }
}
