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
     * @param tag
     * @param type
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    fun getDoctorPreference(tag: String, type: String, pageNo: Int, pageSize: Int, callback: IPreferredPharmacyRepository<DoctorPreferredPharmacy>)

    /**
     * Use to search pharmacy using API
     *
     * @param searchText
     * @param consultationId
     * @param page
     * @param callback
     */
    fun <T> searchPreferredPharmacy(searchText: String, consultationId: String, page: Int?, callback: IPreferredPharmacyRepository<T>)

    /**
     * create cart for particular consultation
     *
     * @param consultationDetail
     */
    fun createCart(consultationDetail: ConsultationDetail)

    /**
     * Use to get active preferred pharmacy
     *
     * @param consultationId
     * @param pageNo
     * @param callback
     */
    fun <T> getActivePreferredPharmacy(consultationId: String, pageNo: Int, callback:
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
