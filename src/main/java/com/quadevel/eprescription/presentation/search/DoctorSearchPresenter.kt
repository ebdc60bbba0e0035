package com.quadevel.eprescription.presentation.search

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.eprescription.data.source.remote.SpecialityItem
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.Specialist
import com.quadevel.eprescription.domain.usecase.UCGetDoctorList
import com.quadevel.eprescription.domain.usecase.UCGetDoctorReferral
import com.quadevel.eprescription.domain.usecase.UCGetSpecialities
import com.quadevel.eprescription.domain.usecase.UCSaveDoctorReferral
import com.quadevel.eprescription.domain.usecase.UCSetCurrentDoctor
import com.quadevel.eprescription.domain.usecase.UCSetCurrentSpecialist
import com.quadevel.eprescription.domain.usecase.UCSetOnlineCurrentDoctor
import com.quadevel.eprescription.domain.usecase.UCSetOnlineCurrentSpecialist
import com.quadevel.eprescription.util.MixpanelUtils
import timber.log.Timber
import java.util.Locale

/**
 * Presenter for doctor and speciality search. It registers itself with the view on construction.
 * Every use case is nullable, and a null one turns its action into a no-op.
 */
class DoctorSearchPresenter(
    val v: DoctorSearchContract.View,
    private val navigator: DoctorSearchContract.Navigator,
    private val ucGetDoctorList: UCGetDoctorList?,
    private val ucSetCurrentDoctor: UCSetCurrentDoctor?,
    private val ucSetCurrentSpecialist: UCSetCurrentSpecialist?,
    private val useCaseHandler: UseCaseHandler,
    private val ucGetSpecialities: UCGetSpecialities?,
    private val mixpanelUtils: MixpanelUtils,
    private val ucSetOnlineCurrentDoctor: UCSetOnlineCurrentDoctor?,
    private val ucSetOnlineCurrentSpecialist: UCSetOnlineCurrentSpecialist?,
    private val ucSaveDoctorReferral: UCSaveDoctorReferral?,
    private val ucGetDoctorReferral: UCGetDoctorReferral?
) : DoctorSearchContract.Presenter {

    /**
     * Page size sent with both doctor-list and speciality requests.
     */
    private val PER_PAGE: Int = 20

    init {
        v.setPresenter(this)
    }

    override fun start() {
        v.hideSearchProgress()
        v.showDoctorSearchCleared()
        v.showSearchProgress()
    }

    /**
     * Saves the referral first, then sets the current doctor/specialist, then navigates. An
     * existing referral keeps its remark and flags; only its doctor and specialist are replaced.
     */
    override fun onDoctorSelected(doctor: Doctor?, specialist: Specialist?, viewType: DoctorViewTypes, consultationId: String) {

        val previousDoctorReferral: DoctorReferral? =
            ucGetDoctorReferral?.execute(UCGetDoctorReferral.RequestValues(consultationId))?.doctorReferral

        if (previousDoctorReferral != null) {
            previousDoctorReferral.doctor = doctor
            previousDoctorReferral.specialist = specialist
            ucSaveDoctorReferral?.execute(UCSaveDoctorReferral.RequestValues(
                consultationId,
                previousDoctorReferral,
            ))
        } else {
            // No earlier referral for this consultation, so a new one is created with an empty
            // remark, not skipped, and marked created.
            ucSaveDoctorReferral?.execute(
                UCSaveDoctorReferral.RequestValues(
                    consultationId, DoctorReferral(
                        doctor = doctor,
                        specialist = specialist,
                        remark = "",
                        isSkipped = false,
                        isCreated = true,
                    )
                ))
        }
        // The Bintan doctor view sets only the current doctor and leaves the stored specialist
        // unchanged. Every other view type sets both.
        if (DoctorViewTypes.BINTAN_DOCTOR_VIEW == viewType) {
            setCurrentDoctor(doctor)
        } else {
            setCurrentDoctor(doctor)
            setCurrentSpecialist(specialist)
        }
        navigator.navigateToDoctorView(viewType)
    }

    override fun loadSpecialities() {
        v.hideLoading()
    }

    override fun mapSpecialityNames(specialities: List<SpecialityItem>?): List<String> {
        // Both sides go through Locale, so the language codes are normalised the same way before
        // they are compared.
        val currentLocale = Locale.getDefault().language
        val mappedSpecialties = mutableListOf<String>()
        // A null or empty input gives an empty list.
        if (!specialities.isNullOrEmpty()) {
            specialities.forEach { spec ->
                if (currentLocale == Locale(LOCALE_INDONESIA).language) {
                    mappedSpecialties.add(spec.bahasa)
                } else {
                    mappedSpecialties.add(spec.default)
                }
            }
        }
        return mappedSpecialties
    }

    /**
     * Returns the first item whose English or Bahasa name occurs anywhere in specialityName,
     * ignoring case. For example, "Dokter Anak" matches an item named "Anak". A missing slug or
     * externalId becomes "". Returns null when nothing matches.
     */
    override fun findSpecialist(specialityName: String, specialityList: List<SpecialityItem>): Specialist? {
        specialityList.forEach { spec ->
            if (specialityName.contains(spec.default, true) ||
                specialityName.contains(spec.bahasa, true)
            ) {
                return Specialist(
                    spec.default, spec.bahasa, spec.slug ?: "",
                    spec.externalId ?: ""
                )
            }
        }
        return null
    }

    override fun onSpecialityClicked(pageNo: Int, searchText: String) {
        // Does nothing when no doctor-list use case was supplied.
        ucGetDoctorList?.let { useCase ->
            val requestValues = UCGetDoctorList.RequestValues(pageNo, PER_PAGE, searchText)
            useCaseHandler.execute(useCase, requestValues,
                object : UseCase.UseCaseCallback<UCGetDoctorList.ResponseValues> {

                    override fun onSuccess(response: UCGetDoctorList.ResponseValues) {
                        val doctors = response.doctorSearch.doctorList
                        v.showEmptyState()
                        // Prepend a specialist header row on the first page of an active search
                        if (v.isSearchActive && pageNo == 1) {
                            // The header row is a placeholder Doctor that carries only the view
                            // type and the current search text as its first name.
                            val specialistViewType = Doctor().apply {
                                viewType = DoctorViewTypes.SPECIALIST_VIEW
                                firstName = v.searchText
                            }
                            // Inserts into the response's own list, so that list must be mutable.
                            doctors.add(0, specialistViewType)
                        }
                        v.showDoctors(doctors, response.doctorSearch.isNextPage)
                    }

                    override fun onError(e: UCError?) {
                        Timber.d("fetchDoctorList onError ${e?.message}")
                        v.showLoading()
                        // SSL errors hide the empty state instead of reporting an error to the
                        // view.
                        if (ErrorUtils.isSslError(e)) {
                            v.hideEmptyState()
                        } else {
                            v.showError(e)
                        }
                    }
                })
        }
    }

    override fun onPageSelected(pageNo: Int) {
        ucGetSpecialities?.let { useCase ->
            val requestValues = UCGetSpecialities.RequestValues(pageNo, PER_PAGE)
            useCaseHandler.execute(useCase, requestValues,
                object : UseCase.UseCaseCallback<UCGetSpecialities.ResponseValues> {
                    override fun onSuccess(response: UCGetSpecialities.ResponseValues) {
                        v.showSpecialities(response.specialityResult)
                    }

                    override fun onError(e: UCError?) {
                        v.showSpecialityError(e)
                    }
                })
        }
    }

    /**
     * Writes both the local and the online current doctor.
     */
    fun setCurrentDoctor(doctor: Doctor?) {
        ucSetCurrentDoctor?.execute(UCSetCurrentDoctor.RequestValues(doctor))
        ucSetOnlineCurrentDoctor?.execute(UCSetOnlineCurrentDoctor.RequestValues(doctor))
    }

    /**
     * Writes both the local and the online current specialist.
     */
    fun setCurrentSpecialist(specialist: Specialist?) {
        ucSetCurrentSpecialist?.execute(UCSetCurrentSpecialist.RequestValues(specialist))
        ucSetOnlineCurrentSpecialist?.execute(UCSetOnlineCurrentSpecialist.RequestValues(specialist))
    }
}
