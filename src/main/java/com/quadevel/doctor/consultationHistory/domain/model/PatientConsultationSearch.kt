/*
 * One page of consultation search results, plus whether another page follows.
 */
package com.quadevel.doctor.consultationHistory.domain.model

class PatientConsultationSearch(val nextPage:Boolean, val patientHistoryList: List<PatientHistoryConsultation>)
