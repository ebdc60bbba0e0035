package com.quadevel.madura.events

/**
 * Posted once the consultation has been closed on the server; the open prescription and summary
 * screens show their success state.
 */
class ConsultationCloseSuccess
