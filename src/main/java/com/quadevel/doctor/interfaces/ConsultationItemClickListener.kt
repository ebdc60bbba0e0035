package com.quadevel.doctor.interfaces

/**
 * Taps on the consultation tiles of the home screen, handled by the host activity.
 */
interface ConsultationItemClickListener {
    fun onOnlineConsultationClick()
    fun onOfflineConsultationClick()
    fun onPrivatePracticeClick()
    fun onContinuousCareClick()
}
