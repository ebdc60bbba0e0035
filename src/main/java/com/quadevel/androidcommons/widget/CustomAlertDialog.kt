/*
 * Shows a dialog from a custom layout with a title, a message and up to two buttons, and reports
 * the pressed button through one Boolean callback. show builds a new AlertDialog instead of using
 * this builder's own settings. It fills the inflated views, then makes a button visible and wires
 * it only when that button's text is non-null.
 */
package com.quadevel.androidcommons.widget

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat

import com.quadevel.androidcommons.R

class CustomAlertDialog(context: Context) : AlertDialog.Builder(context) {

    fun show(
        title: String,
        message: String,
        positiveText: String?,
        negativeText: String?,
        action: (Boolean) -> Unit
    ) {
        val alertDialog = AlertDialog.Builder(context).create().apply {
            val view = layoutInflater.inflate(R.layout.custom_alert_dialog, null)
            val tvTitle = ViewCompat.requireViewById<TextView>(view, R.id.tvTitle)
            val tvMessage = ViewCompat.requireViewById<TextView>(view, R.id.tvMessage)
            val positiveBtn = ViewCompat.requireViewById<Button>(view, R.id.buttonPositive)
            val negativeBtn = ViewCompat.requireViewById<Button>(view, R.id.buttonNegative)

            tvTitle.text = title
            tvMessage.text = message

            setView(view)

            // A null label leaves the button with its layout's visibility and no listener. A
            // non-null label calls action with true and then dismisses the dialog.
            positiveText?.apply {
                positiveBtn.visibility = View.VISIBLE
                positiveBtn.text = positiveText
                positiveBtn.setOnClickListener {
                    action.invoke(true)
                    dismiss()
                }
            }
            // The negative button is handled the same way but passes false, so the caller can tell
            // the two buttons apart with one callback.
            negativeText?.apply {
                negativeBtn.visibility = View.VISIBLE
                negativeBtn.text = negativeText
                negativeBtn.setOnClickListener {
                    action.invoke(false)
                    dismiss()
                }
            }

            // Touches outside the dialog do not dismiss it, so a stray tap cannot close it without
            // calling action.
            setCanceledOnTouchOutside(false)
        }
        alertDialog.show()
    }
}
