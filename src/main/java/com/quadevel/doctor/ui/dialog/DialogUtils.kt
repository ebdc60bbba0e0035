package com.quadevel.doctor.ui.dialog

import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.R

/**
 * The app's error dialogs: the answer comes back to the activity's onResult with the request
 * code.
 */
object DialogUtils {

    /**
     * An error dialog with one "close" button; the message is the generic error unless given.
     * Not shown once the activity is finishing.
     */
    @JvmStatic
    @JvmOverloads
    fun showDialog(activity: AppCompatActivity, requestCode: Int, message: String? = null) {
        if (activity.isFinishing) return
        ConfirmationDialogFragment.newBuilder()
            .setMessage(message ?: activity.getString(R.string.generic_error))
            .setIconRes(R.drawable.i_attention)
            .setPositiveButtonText(activity.getString(R.string.close_app_button_title))
            .setTheme(R.style.AppDialogStyle)
            .setRequestCode(requestCode)
            .setCancellable(false)
            .build()
            .showFromActivity(activity, "error_dialog_fragment")
    }
}
