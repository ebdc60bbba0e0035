/*
 * Declares the presenter type for the offline mobile consultation contract.
 */
package com.quadevel.doctor.offline.presentation.prescription

import com.quadevel.doctor.offline.OfflineConsultationMobileFragmentContract

class OfflineFragmentPresenter : OfflineConsultationMobileFragmentContract.Presenter
