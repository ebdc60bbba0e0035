package com.quadevel.eprescription.interfaces

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import java.util.ArrayList

/**
 * One kind of recommendation (prescription, doctor notes, referral ...) as the consultation
 * summary drives it: save and compose open the screen that writes it, display opens the screen
 * that shows it, fetch/observe read the stored one and remove clears it.
 */
interface IRecommendationProvider {

    /**
     * The arguments after recommendationId mean different things per provider; unused ones are
     * passed as null.
     */
    fun saveRecommendation(
        consultationId: String,
        recommendationText: String,
        isOnlyDraftSave: Boolean,
        recommendationId: String?,
        activityOption: String?,
        screeningOptions: String?,
        planOption: String?,
        recommendationPrescriptionData: ArrayList<String>?,
        uuidFromAndroidTerminology: String? = null
    )

    fun getType(): RecommendationType

    fun composeRecommendation(
        consultationId: String,
        recommendationText: String,
        isOnlyDraftSave: Boolean,
        recommendationId: String?,
        activityOption: String?,
        screeningOptions: String?,
        planOption: String?,
        recommendationPrescriptionData: ArrayList<String>?,
        uuidFromAndroidTerminology: String? = null
    )

    fun displayRecommendation(consultationId: String, options: Bundle, recommendationPrescriptionId: String? = null)

    /**
     * Returns LiveData, whose value may be null.
     */
    fun observeRecommendation(consultationId: String, recommendationPrescriptionId: String? = null): MutableLiveData<Recommendation>

    /**
     * Returns a non-null value directly, without LiveData.
     */
    fun fetchRecommendation(consultationId: String, recommendationPrescriptionId: String? = null): Recommendation

    fun removeRecommendation(consultationId: String, recommendationPrescriptionId: String? = null)
}
