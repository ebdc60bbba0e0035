/*
 * Adapts the doctor's profile and config data held by DataManager to the prescription module's
 * Apotik Lite contracts. Every method reads the current DataManager state on each call, and
 * nothing is cached. Interception needs both a non-empty preferred pharmacy list and a pharmacy
 * config. The pharmacy list is copied field by field into the module's own model. The ICD-10
 * lookup walks the doctor's specialities in order and logs each step to two sinks.
 */
package com.quadevel.doctor.common

import com.quadevel.doctor.apotiklite.ApotikLiteConfig
import com.quadevel.doctor.apotiklite.data.remote.DoctorPreferredPharmacy
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.network.model.Config
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.offline.ApotikLiteInterceptor
import com.quadevel.eprescription.delegates.ApotikLiteDelegate
import com.quadevel.eprescription.model.PreferredPharmacy
import com.quadevel.eprescription.util.PrescriptionTransporterLogger

import timber.log.Timber

/**
 * Implements [ApotikLiteDelegate] and [ApotikLiteInterceptor] on top of the data manager and
 * the Apotik Lite config: interception check, preferred-pharmacy mapping and the ICD-10
 * compatible speciality lookup.
 */
class ApotikLiteInterceptorImpl(
    private val dataManager: DataManager,
    private val apotikConfig: ApotikLiteConfig
) : ApotikLiteInterceptor, ApotikLiteDelegate {

    /**
     * Both conditions must hold. For example, a null or empty resultList returns false even when a
     * pharmacy config exists.
     */
    override fun isApotikLiteEnabled(): Boolean {

        val shouldIntercept =
            dataManager.userInfo.preferredPharmacy?.resultList?.isNotEmpty() == true &&
                    apotikConfig.getPharmacyConfig() != null

        Timber.d("apotikLiteInterceptor.shouldIntercept() %s ", shouldIntercept)
        return shouldIntercept
    }

    /**
     * With no stored preferred pharmacy, returns a fresh PreferredPharmacy whose resultList is
     * left at its default. Otherwise each entry is rebuilt, with null detail fields becoming empty
     * strings and a null list giving an empty one.
     */
    override fun getPreferredPharmacy(): PreferredPharmacy {
        val preferredPharmacyResp = PreferredPharmacy()
        dataManager.userInfo.preferredPharmacy?.let {
            val restResultList = ArrayList<PreferredPharmacy.Result>()
            val pharmacyResultList: List<DoctorPreferredPharmacy.Result> = it.resultList.orEmpty()
            for (singleResult in pharmacyResultList) {
                val details = PreferredPharmacy.Result.Details(
                    singleResult.details?.name.orEmpty(),
                    singleResult.details?.addressLine.orEmpty(),
                    singleResult.details?.city.orEmpty(),
                    singleResult.details?.detailsId.orEmpty()
                )
                restResultList.add(PreferredPharmacy.Result(details))
            }
            preferredPharmacyResp.resultList = restResultList
        }
        return preferredPharmacyResp
    }

    /**
     * isEnable is nullable, so a null config or a null flag both count as not selected.
     */
    override fun isPharmacySelected(): Boolean {
        val recommendationConfig = dataManager.quadeVelInfo.restRecommendationConfig
        return recommendationConfig != null && recommendationConfig.isEnable == true
    }
    /**
     * Returns the identifier of the first speciality that is non-null and not in
     * excludedSpecialities. A null exclusion list accepts the first non-null identifier. For
     * example, identifiers [null, "A", "B"] with exclusions ["A"] return "B". A disabled or null
     * ICD-10 flag, null specialities, or every speciality excluded all return null.
     */
    override fun lookupPreference(screenName: String, consultationId: String): String? {
        logIcd10Event(screenName, consultationId, "getICD10CompatibleSpeciality called")
        val icd10Config = dataManager.quadeVelInfo.icd10Config
        logIcd10Event(screenName, consultationId, "getICD10CompatibleSpeciality -> icd10Config: $icd10Config")
        if(icd10Config.isICD10Enabled != true) {
            logIcd10Event(screenName, consultationId, "icd10 is not enabled, hence returning null")
            return null
        }
        logIcd10Event(screenName, consultationId, "icd10 is enabled from config")
        val doctorSpecialities = dataManager.userInfo.specialities
        if (doctorSpecialities == null) {
            logIcd10Event(screenName, consultationId, "doctor specialities coming as null")
            return null
        }
        logIcd10Event(screenName, consultationId, "doctor specialities: $doctorSpecialities")
        for (i in doctorSpecialities.indices) {
            val singleSpeciality = doctorSpecialities[i].identifier
            logIcd10Event(screenName, consultationId, "singleSpeciality: $singleSpeciality")
            if (singleSpeciality != null) {
                val excludedSpecialities = icd10Config.excludedSpecialities
                if (excludedSpecialities == null || !excludedSpecialities.contains(singleSpeciality)) {
                    logIcd10Event(screenName, consultationId, "$singleSpeciality is not excluded, hence returning")
                    return doctorSpecialities[i].identifier
                }
            }
        }
        logIcd10Event(screenName, consultationId, "returning null in the end")
        return null
    }

    /**
     * Logs nothing when screenName is null. Because lookupPreference passes a non-null String, all
     * of its messages reach both Timber and PrescriptionTransporterLogger.
     */
    fun logIcd10Event(screenName: String?, consultationId: String, message: String) {
        if (screenName != null) {
            Timber.tag("ICD_10_Issues").d("Screen: $screenName, ConsultationID: $consultationId, message: $message")
            PrescriptionTransporterLogger.getInstance().logScreenMessage(screenName, consultationId, message)
        }
    }
}
