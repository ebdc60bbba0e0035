/*
 * A confirmation dialog for a required update. Its positive action opens AppInfo.playStoreUrl in a
 * new task, and cancelling it finishes the host activity. The nested Builder creates this subclass
 * and gives it the base builder's arguments.
 */
package com.quadevel.doctor.ui.dialog

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.data.AppInfo
import timber.log.Timber

class ForceUpdateDialogFragment : ConfirmationDialogFragment() {

    class Builder : ConfirmationDialogFragment.Builder() {

        override fun build(): ForceUpdateDialogFragment {
            val fragment = ForceUpdateDialogFragment()
            fragment.arguments = buildArguments()
            return fragment
        }
    }

    override fun handlePositive() {
        val activity = this.activity ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.playStoreUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no app can handle the view intent, the failure is only logged and
        // super.handlePositive still runs.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w("Browser/PlayStore not present.")
        }
        super.handlePositive()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // When the fragment is detached, activity is null and nothing is finished.
        activity?.finish() ?: return
    }

    companion object
}
