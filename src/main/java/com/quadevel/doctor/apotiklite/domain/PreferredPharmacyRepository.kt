package com.quadevel.doctor.apotiklite.domain

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.apotiklite.data.remote.DoctorPreferredPharmacy
import com.quadevel.doctor.apotiklite.domain.model.ConsultationDetail

/**
 * createCart takes a whole ConsultationDetail and no callback, so callers get no success or
 * failure signal from it.
 */
interface PreferredPharmacyRepository {

    /**
     * This method will trigger API request to fetch consultation details data
     *
     * @param consultationId
     * @param callback
     */
    fun getConsultationDetails(consultationId: String, callback: IPreferredPharmacyRepository<ConsultationDetail>)

    /**
     * This method will trigger API request to fetch Doctor Preference
     *
     * @param doctorId
     * @param userId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    fun getDoctorPreference(doctorId: String, userId: String, pageNo: Int, pageSize: Int, callback: IPreferredPharmacyRepository<DoctorPreferredPharmacy>)

    /**
     * Use to search pharmacy using API
     *
     * @param query
     * @param city
     * @param pageSize
     * @param callback
     */
    fun <T> searchPreferredPharmacy(query: String, city: String, pageSize: Int?, callback: IPreferredPharmacyRepository<T>)

    /**
     * create cart for particular consultation
     *
     * @param consultationId
     */
    fun createCart(consultationId: ConsultationDetail)

    /**
     * Use to get active preferred pharmacy
     *
     * @param consultationId
     * @param sessionId
     * @param callback
     */
    fun <T> getActivePreferredPharmacy(consultationId: String, sessionId: Int, callback:
    IPreferredPharmacyRepository<T>)

    /**
     * Only getConsultationDetails and getDoctorPreference fix T; searchPreferredPharmacy and
     * getActivePreferredPharmacy leave T to the caller, so their success value has no fixed type.
     */
    interface IPreferredPharmacyRepository<T> {
        fun onSuccess(value: T)

        fun onFailure(error: ApiError)
    }
}
