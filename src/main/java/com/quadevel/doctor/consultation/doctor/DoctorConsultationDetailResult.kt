/*
 * Result of loading a consultation's detail: loading, an error with its UCError, or the fetched
 * detail.
 */
package com.quadevel.doctor.consultation.doctor

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail

sealed class DoctorConsultationDetailResult {

    object Loading : DoctorConsultationDetailResult()
    /**
     * The detail may be null even though the request succeeded, so check it before use.
     */
    class Detail(val consultationDetail: ConsultationDetail?) : DoctorConsultationDetailResult()
    class Error(val error: UCError): DoctorConsultationDetailResult()
}
