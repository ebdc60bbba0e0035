/*
 * Shows a fixed message layout as a DialogFragment with one OK button that dismisses it; it takes
 * no arguments and reports nothing back.
 */
package com.quadevel.doctor.apotiklite.presentation.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quadevel.doctor.R

/** Tells the doctor the order is below the pharmacy's minimum; OK closes it. */
class PPMinimumOrderDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.pp_minimum_order_dialog, container, false)
        view.findViewById<TextView>(R.id.ok_btn).setOnClickListener { dismiss() }
        return view
    }
}
