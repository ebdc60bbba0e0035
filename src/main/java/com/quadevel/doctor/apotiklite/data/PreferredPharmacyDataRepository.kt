/*
 * Routes preferred-pharmacy queries to a remote source and relays each result or ApiError to the
 * caller. Only getConsultationDetails uses the second, local source. On success it asks that
 * source to create a cart from the consultation before notifying the caller. The local source is
 * stored under the same repository interface as the remote one. Both sources are fixed by the
 * first getOrCreate call.
 */
package com.quadevel.doctor.apotiklite.data

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.apotiklite.data.local.PreferredPharmacyLocalDataSource
import com.quadevel.doctor.apotiklite.data.remote.DoctorPreferredPharmacy
import com.quadevel.doctor.apotiklite.domain.PreferredPharmacyRepository
import com.quadevel.doctor.apotiklite.domain.model.ConsultationDetail

/**
 * PreferredPharmacyDataRepository holds the instance of the remote and local data source classes
 */
class PreferredPharmacyDataRepository// Prevent direct instantiation.

/**
 * Both fields share the PreferredPharmacyRepository type, and getOrCreate passes a
 * PreferredPharmacyLocalDataSource as the second, so the two roles differ only by position.
 */
private constructor(private val mPreferredPharmacyRepository: PreferredPharmacyRepository,
                    private val mPreferredPharmacyLocalRepository: PreferredPharmacyRepository
) : PreferredPharmacyRepository {

    override fun createCart(consultationDetail: ConsultationDetail) {

    }

    override fun <T : Any?> getActivePreferredPharmacy(consultationId: String,

                                                       limit: Int, iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<T>
    ) {
        // The limit is forwarded unchanged, and T is whatever type the remote source delivers for
        // this call.
        mPreferredPharmacyRepository.getActivePreferredPharmacy(consultationId,
                limit,
                object : PreferredPharmacyRepository.IPreferredPharmacyRepository<T> {
                    override fun onSuccess(response: T) {
                        iPreferredPharmacyRepository.onSuccess(response)

                    }

                    override fun onFailure(apiError: ApiError) {
                        iPreferredPharmacyRepository.onFailure(apiError)

                    }
                })
    }

    override fun <T : Any?> searchPreferredPharmacy(searchText: String, consultationId: String,
                                                    limit: Int?, iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<T>) {
        // A null limit is passed through as it is; this repository applies no default of its own.
        mPreferredPharmacyRepository.searchPreferredPharmacy(searchText, consultationId,
                limit, object : PreferredPharmacyRepository.IPreferredPharmacyRepository<T> {
            override fun onSuccess(response: T) {
                iPreferredPharmacyRepository.onSuccess(response)

            }

            override fun onFailure(apiError: ApiError) {
                iPreferredPharmacyRepository.onFailure(apiError)
            }
        })
    }


    override fun getConsultationDetails(consultationId: String,
                                        iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<ConsultationDetail>
    ) {
        // On failure no cart is created, so the local source is reached only with a consultation
        // that the remote side delivered.
        mPreferredPharmacyRepository.getConsultationDetails(consultationId, object : PreferredPharmacyRepository.IPreferredPharmacyRepository<ConsultationDetail> {
            override fun onFailure(apiError: ApiError) {
                iPreferredPharmacyRepository.onFailure(apiError)
            }

            override fun onSuccess(response: ConsultationDetail) {
                // Runs before the caller's onSuccess, so the local createCart has already been
                // called by the time the caller is notified.
                mPreferredPharmacyLocalRepository.createCart(response)
                iPreferredPharmacyRepository.onSuccess(response)

            }
        })
    }

    override fun getDoctorPreference(tag: String, type: String, page: Int, size: Int, iPreferredPharmacyRepository: PreferredPharmacyRepository.IPreferredPharmacyRepository<DoctorPreferredPharmacy>) {

        // The tag, type, page and size values go to the remote source in the same order, and this
        // repository does no paging of its own.
        mPreferredPharmacyRepository.getDoctorPreference(tag,
                type,
                page,
                size,
                object : PreferredPharmacyRepository.IPreferredPharmacyRepository<DoctorPreferredPharmacy> {
                    override fun onSuccess(response: DoctorPreferredPharmacy) {
                        iPreferredPharmacyRepository.onSuccess(response)

                    }

                    override fun onFailure(apiError: ApiError) {
                        iPreferredPharmacyRepository.onFailure(apiError)
                    }
                })


    }


    companion object {
        private var INSTANCE: PreferredPharmacyDataRepository? = null

        @JvmStatic
        fun getOrCreate(remoteDataSource: PreferredPharmacyRepository,
                        localDataSource: PreferredPharmacyLocalDataSource): PreferredPharmacyDataRepository {
            // Both sources from the first call are kept; later calls with different sources still
            // get the original instance.
            var instance = INSTANCE
            if (instance == null) {
                instance = PreferredPharmacyDataRepository(remoteDataSource, localDataSource)
                INSTANCE = instance
            }
            return instance
        }
    }
}
