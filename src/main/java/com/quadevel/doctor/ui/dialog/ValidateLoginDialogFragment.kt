/*
 * A confirmation dialog that cannot be dismissed. Its positive action restarts IntroActivity with
 * the extra_relogin flag, and the nested Builder creates this subclass with the base builder's
 * arguments.
 */
package com.quadevel.doctor.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.ui.IntroActivity

class ValidateLoginDialogFragment : ConfirmationDialogFragment() {

    class Builder : ConfirmationDialogFragment.Builder() {
        override fun build(): ValidateLoginDialogFragment {
            val fragment = ValidateLoginDialogFragment()
            fragment.arguments = buildArguments()
            return fragment
        }
    }

    override fun handlePositive() {
        val activity = this.activity ?: return

        val intent = Intent(activity, IntroActivity::class.java)
        intent.putExtra("extra_relogin", true)
        // CLEAR_TOP removes any activities above an existing IntroActivity in the task.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
        super.handlePositive()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        // DialogFragment applies its own cancelable flag to its dialog, so both flags are cleared
        // to block dismissal by back press or an outside touch.
        setCancelable(false)
        return dialog
    }

    companion object
}
