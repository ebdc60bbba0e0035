/*
 * Base fragment that sends no-internet errors to the hosting activity when it implements
 * NoInternetListener, and otherwise to the global error snack bar. In onAttach it also takes the
 * parent fragment as its PartitionSizeChangeListener when the parent implements that interface.
 * Subclasses can replace that listener through setPartitionSizeChangeListener.
 */
package com.quadevel.doctor.ui

import android.content.Context
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.doctor.interfaces.NoInternetListener
import com.quadevel.doctor.interfaces.PartitionSizeChangeListener
import com.quadevel.eprescription.R

open class ConsultationBaseFragment : BaseFragment() {

    /**
     * Set in onAttach or by subclasses; onAttach replaces it only when the parent fragment
     * implements the interface, otherwise an earlier value is kept.
     */
    private var partitionSizeChangeListener: PartitionSizeChangeListener? = null
    protected fun setPartitionSizeChangeListener(partitionSizeChangeListener: PartitionSizeChangeListener?) {
        this.partitionSizeChangeListener = partitionSizeChangeListener
    }
    private var noInternetListener: NoInternetListener? = null
    protected fun showNoInternetError(
        source: String,
        errorMessage: String
    ) {
        // Stays null unless the context passed to onAttach implemented NoInternetListener.
        if (noInternetListener != null) {
            noInternetListener!!.showNoInternetError(source, errorMessage)
        } else {
            // No host listener, fall back to the global error snack bar
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    getString(R.string.connection_error),
                    source,
                    null,
                    errorMessage,
                    ErrorCategory.NO_INTERNET_ERROR,
                    null,
                    0,
                    0,
                    null,
                    null,
                    null,
                    null
                )
            )
        }
    }

    /**
     * Neither listener is cleared here when the parent or context does not qualify.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val parentFragment = parentFragment
        if (parentFragment is PartitionSizeChangeListener) {
            partitionSizeChangeListener = parentFragment
        }
        if (context is NoInternetListener) {
            noInternetListener = context
        }
    }
}
