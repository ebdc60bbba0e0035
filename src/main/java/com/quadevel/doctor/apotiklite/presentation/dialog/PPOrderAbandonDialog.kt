/*
 * Dialog whose two buttons report the doctor's choice to a listener set after creation and then
 * dismiss it.
 */
package com.quadevel.doctor.apotiklite.presentation.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quadevel.doctor.R

/**
 * Asks the doctor to confirm abandoning the pharmacy order. Confirm calls onDiscardOrder,
 * cancel calls onDialogDismissed; both close the dialog.
 */
class PPOrderAbandonDialog : DialogFragment() {

    /**
     * Kept only in memory: call setListener before showing the dialog. While it is null, as in a
     * fragment instance recreated by the system, both buttons only dismiss.
     */
    private var mListener: IPPOrderAbandonDialogListener? = null

    fun setListener(listener: IPPOrderAbandonDialogListener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.pp_abandon_order_dialog, container, false)
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            mListener?.onDiscardOrder()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mListener?.onDialogDismissed()
            dismiss()
        }
        return view
    }

    interface IPPOrderAbandonDialogListener {
        fun onDiscardOrder()

        /**
         * Has an empty default body, so a listener needs to implement only onDiscardOrder.
         */
        fun onDialogDismissed() {}
    }
}
