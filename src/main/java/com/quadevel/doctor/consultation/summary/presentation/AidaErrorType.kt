package com.quadevel.doctor.consultation.summary.presentation

// Error states used in the AIDA assessment document flow
enum class AidaErrorType {
    /**
     * Adding an entry may need handling wherever these values are matched exhaustively.
     */
    MAX_ATTEMPTS,
    NO_SUITABLE_MEDS,
    NOT_ENOUGH_CONTEXT,
    GENERIC_ERROR,
    NO_CONSENT
}
