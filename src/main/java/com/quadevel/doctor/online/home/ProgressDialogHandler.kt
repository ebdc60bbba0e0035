package com.quadevel.doctor.online.home

/**
 * A host that shows one blocking progress dialog for its fragments.
 */
interface ProgressDialogHandler {
    fun showProgressDialog(message: String)
    fun dismissProgressDialog()
}
