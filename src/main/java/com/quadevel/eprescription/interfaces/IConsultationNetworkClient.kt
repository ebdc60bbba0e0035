package com.quadevel.eprescription.interfaces

/**
 * Network client of the consultation module, held by PrescriptionConfig.
 */
interface IConsultationNetworkClient<T>
