/*
 * Shows a test-procedure recommendation in a RecommendationView. The binding is inflated on the
 * first getInnerViewId call, and bindView casts the recommendation content and passes it on with
 * the diagnosis-hidden flag. bindTestProcedure fills in the name and details in the app's language
 * and hides the whole view when there is no recommendation or the diagnosis is hidden. On both
 * paths visibility is set first and notifyVisibilityChanged comes last.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.doctor.consultation.databinding.TestRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import timber.log.Timber

class TestRecommendationView : RecommendationView {

    private var binding: TestRecommendationViewBinding? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Inflates once, and later calls return the same root.
     */
    override fun getInnerViewId(): View {
        if (binding == null) {
            binding = TestRecommendationViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding?.root!!
    }

    override fun getRecommendationType(): RecommendationType = RecommendationType.TEST_RECOMMENDATION

    override fun bindView(
        recommendation: Recommendation?,
        isEditable: Boolean?,
        isDiagnosisHidden: Boolean?,
        notes: TreatmentNotes?
    ) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor test recommendations")
        // Null content passes this cast, but content of another type throws ClassCastException.
        bindTestProcedure(recommendation?.recommendationContent as TestProcedureRecommendation?, isDiagnosisHidden)
    }

    fun bindTestProcedure(testRecommendation: TestProcedureRecommendation?, isDiagnosisHidden: Boolean?) {
        // A hidden diagnosis hides the entire test recommendation, and showUnsentState runs only
        // on the visible path.
        if (testRecommendation != null && isDiagnosisHidden != true) {
            Timber.d("PROD_ISSUE_SUMMARY:  bind view DoctorProcedureInfo")
            showUnsentState()

            // English picks the default text and any other language picks id; a missing result or
            // name sets null text, leaving the field empty.
            val displayName =
                if (LangUtil.isEnglishVersion(context)) testRecommendation.testMedicalResult?.displayName?.default else testRecommendation.testMedicalResult?.displayName?.id
            binding?.tvTestRecommendationName?.text = displayName
            val details =
                if (LangUtil.isEnglishVersion(context)) testRecommendation.testMedicalResult?.details?.default else testRecommendation.testMedicalResult?.details?.id
            binding?.tvTestRecommendationDetails?.text = details

            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        notifyVisibilityChanged()
    }
}
