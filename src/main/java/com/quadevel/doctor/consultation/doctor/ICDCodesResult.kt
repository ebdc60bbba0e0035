/*
 * Result of an ICD code lookup: loading, an error without details, or a list of codes.
 */
package com.quadevel.doctor.consultation.doctor

import com.quadevel.eprescription.data.source.remote.DiagnosisCode

sealed class ICDCodesResult{
    /**
     * The list may be null or empty.
     */
    class ICDCodeResults(val icdCodeDetails: List<DiagnosisCode>?): ICDCodesResult()
    class Error(): ICDCodesResult()
    object Loading: ICDCodesResult()
}
