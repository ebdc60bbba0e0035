/*
 * Callbacks for retrying or dismissing the AIDA document view.
 */
package com.quadevel.doctor.consultation.summary.presentation

interface AidaDocumentsViewListener {

    fun onRetryClick()
    fun onDismissClick()
}
