/*
 * A sealed set of messages sent through the toolbar status LiveData. Class cases carry data: a
 * status, a title or a button's enabled flag. Object cases are single shared click events with no
 * payload.
 */
package com.quadevel.doctor.consultation.detail.presentation.model

import androidx.lifecycle.ViewModel

sealed class ToolbarStatus: ViewModel() {

    class ConsultationStatus(val status: String): ToolbarStatus()
    class ToolbarTitle(private val title: String): ToolbarStatus()
    class ReloadView(): ToolbarStatus()
    class ReloadViewPatientStatus(val status: String): ToolbarStatus()

    /**
     * Each object is a singleton, so repeated clicks post the same instance.
     */
    object OnLeaveConsultationClickListener : ToolbarStatus()
    object OnClickBlockPatient : ToolbarStatus()
    object OnClickAudioCall : ToolbarStatus()
    object OnClickVideoCall : ToolbarStatus()
    object OnClickEndCall : ToolbarStatus()
    object OnClickCloseConsultation : ToolbarStatus()

    /**
     * The enabled flag tells the toolbar whether that call button can be tapped.
     */
    class CallVideoButtonStatus(val enabled: Boolean): ToolbarStatus()
    class CallAudioButtonStatus(val enabled: Boolean): ToolbarStatus()
    class CallEndButtonStatus(val enabled: Boolean): ToolbarStatus()

    class TypingIndicator : ToolbarStatus() {
        private lateinit var indicatorText: String
    }
}
