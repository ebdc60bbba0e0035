package com.quadevel.doctor.consultation.eprescriptionclient.network.service

import com.quadevel.doctor.consultation.network.DoctorConsultationBaseService

/**
 * Base of the e-prescription discovery services: the same client set-up as the consultation
 * services (DoctorConsultationConfig's builder and base URL).
 */
abstract class EprescriptionBaseService<T> : DoctorConsultationBaseService<T>()
