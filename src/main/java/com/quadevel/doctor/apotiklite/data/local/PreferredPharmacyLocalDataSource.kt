/*
 * Builds the shared Cart singleton from a consultation's medical recommendations; the other
 * repository calls have no effect here. createCart first resets the Cart, then fills the new
 * instance with one CartItem per recommendation, together with the consultation, patient entity
 * and patient ids. The data source itself is a single instance, created lazily on first access
 * through getInstance.
 */
package com.quadevel.doctor.apotiklite.data.local

import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.doctor.apotiklite.data.remote.CartItem
import com.quadevel.doctor.apotiklite.data.remote.DoctorPreferredPharmacy
import com.quadevel.doctor.apotiklite.domain.PreferredPharmacyRepository
import com.quadevel.doctor.apotiklite.domain.model.ConsultationDetail

/**
 * Local preferred pharmacy data source. Implements [PreferredPharmacyRepository] and
 * builds the [Cart] from the consultation details.
 */
@StabilityInferred(parameters = 0)
class PreferredPharmacyLocalDataSource private constructor() : PreferredPharmacyRepository {

    override fun createCart(consultationDetail: ConsultationDetail) {
        // The first access may build a Cart only to discard it. The later Cart.getInstance() calls then
        // get a new Cart, so nothing from a previous consultation carries over.
        Cart.getInstance().clearInstance()
        // When the recommendation list is null, initCart is never called. The fresh Cart then has
        // no items, and its consultation and patient ids stay null.
        consultationDetail.medicalRecommendationList?.let { medicalRecommendationList ->
            Cart.getInstance().initCart(
                medicalRecommendationList.map {
                    // A missing quantity is passed as 0. Product id, name and description are
                    // passed on as they are.
                    return@map CartItem(it.productId, it.productName, it.description, it.quantity ?: 0)
                },
                consultationDetail.consultationId,
                consultationDetail.patiendEntityId,
                consultationDetail.patientId
            )
        }
    }

    override fun getDoctorPreference(tag: String, type: String, page: Int, pageSize: Int, iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<DoctorPreferredPharmacy>) {
    }

    override fun <T> getActivePreferredPharmacy(consultationId: String, page: Int, iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<T>) {
    }

    override fun <T> searchPreferredPharmacy(searchText: String, consultationId: String, limit: Int?, iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<T>) {
    }

    override fun getConsultationDetails(consultationId: String, iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<ConsultationDetail>) {
    }

    companion object {
        private var instance: PreferredPharmacyLocalDataSource? = null

        /**
         * The first read creates the data source and stores it in instance. Every later read
         * returns that same object.
         */
        @JvmStatic
        val getInstance: PreferredPharmacyLocalDataSource
            get() {
                var source = instance
                if (source == null) {
                    source = PreferredPharmacyLocalDataSource()
                    instance = source
                }
                return source
            }
    }
}
