/*
 * Builds and shows the consultation screens' confirmation, warning and approval dialogs. Most
 * methods use the ConfirmationDialogFragment builder and send the result to a target fragment or
 * to the activity. The take-over, delete-message, approve-prescription and recommendation-confirm
 * methods use the CustomConfirmationDialog builder with an explicit Callback.
 * showApprovalDialogPopup is a plain Dialog driven by lambdas, and the titled
 * showConfirmationDialog is an AlertDialog that reports to a Callback. Apart from getErrorMessage
 * and showApprovalDialogPopup, each method wraps building and showing in a catch of Throwable, so
 * a failure is logged and never reaches the caller.
 */
package com.quadevel.doctor.consultation.util

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.widget.CustomDialog
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.ui.views.MRWidget
import com.quadevel.doctor.consultation.databinding.PopUpMedicineApprovalBinding
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.ui.dialog.CustomConfirmationDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import timber.log.Timber

/**
 * Holds no state: each call builds and shows a new dialog, and any answer goes back through a
 * request code, a callback or the lambdas passed in.
 */
object DialogUtils {

    /**
     * Shows the dialog in the fragment's child fragment manager, and callBack receives the answer
     * tagged with requestCode. Title, message and confirm text each fall back to the take-over
     * strings only when null, so an empty string is shown as given.
     */
    @Suppress("LongParameterList", "UseCheckOrError")
    fun showTakeOverDialog(
        context: Fragment,
        requestCode: Int,
        callBack: ConfirmationDialogFragment.Callback,
        title: String? = null,
        message: String? = null,
        confirmText: String? = null,
        showCancel : Boolean? = false
    ) {
        // Fragment.getString throws IllegalStateException when the fragment is not attached; that
        // lands in the catch below and no dialog appears.
        try {
            CustomConfirmationDialog.Builder().apply {
                setTitle(title ?: context.getString(R.string.take_over_dialog_title))
                setMessage(message ?: context.getString(R.string.take_over_dialog_body))
                setPositiveBtnText(confirmText ?: context.getString(R.string.take_over_dialog_confirm))
                if (showCancel == false )
                setNegativeBtnText(context.getString(R.string.take_over_dialog_cancel))
                else
                setNegativeBtnText(null)
                // The same requestCode comes back in the callback, which lets one Callback tell
                // this dialog apart from others it handles.
                setRequestCode(requestCode)
            }.build(callBack).show(context.childFragmentManager, "TakeOverDialog")
        } catch (e: Throwable) {
            // Only the exception message is logged at debug level, not the stack trace.
            Timber.d("takeover dialog error" + e.message)
        }
    }

    /**
     * The exception type is checked first, so the connectivity check runs only for other
     * throwables. For example, an IllegalStateException raised while the device is offline still
     * yields the no-internet text; the generic text needs both a non-network exception and a
     * connected device.
     */
    fun getErrorMessage(context: Context, throwable: Throwable): String {
        return if (throwable is ConnectException || throwable is SocketTimeoutException || throwable is UnknownHostException ||
            !PrescriptionConfig.isNetworkConnected(context)
        ) {
            context.getString(com.quadevel.qchat.R.string.error_no_internet)
        } else {
            context.getString(com.quadevel.qchat.R.string.madura_dialog_stw_desc)
        }
    }


    /**
     * Shows a single-button dialog whose result goes to the given fragment under requestCode. The
     * message falls back to the add-note text only when null.
     */
    fun showAddDoctorNoteDialog(context: Fragment, requestCode: Int, message: String? = null) {
        try {
            // The request code is set on the builder and passed again to showWithTarget, so both
            // receive the same value.
            ConfirmationDialogFragment.newBuilder()
                    .setRequestCode(requestCode)
                    .setMessage(message ?: context.getString(R.string.alert_dialog_add_doctor_note_message))
                    .setTheme(com.quadevel.madura.ui.R.style.AppDialogStyle)
                    .setPositiveButtonText(context.getString(R.string.alert_dialog_add_doctor_note_button))
                    .build()
                    .showWithTarget(context, requestCode, "Add Doctor Note")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * context supplies the button text while fragment receives the result. The tag is "send "
     * followed by the recommendation type's string form. No negative button is set.
     */
    fun showSendRecommendationDialog(context: Context, fragment: Fragment, recommendationType: RecommendationType,
                                     requestCode: Int, message: String) {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(message)
                    .setPositiveButtonText(context.getString(com.quadevel.qchat.R.string.goto_notes))
                    .setRequestCode(requestCode)
                    .setTheme(com.quadevel.madura.ui.R.style.ReviewNotesDialogStyle)
                    .build()
                    .showWithTarget(fragment, requestCode, "send $recommendationType")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a full-width, non-cancelable Dialog that lists prescriptions and reports the approve,
     * reject and close taps to the caller's lambdas. Each lambda gets the Dialog itself; nothing
     * here dismisses it, so the lambdas decide when it closes.
     */
    fun showApprovalDialogPopup(
        context: Context,
        list :List<PrescriptionInfo>?,
        yesButtonClickListener: (Dialog, List<String>) -> Unit,
        noButtonClickListener: (Dialog) -> Unit,
        closeButtonClickListener: (Dialog) -> Unit,
        showGuideline : Boolean?
    ) {
        // Captured by the selection listener below. It starts empty, so tapping approve before any
        // selection change passes an empty list.
        var idList :List<String> = emptyList()
        val dialog = Dialog(context)
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = PopUpMedicineApprovalBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        // With cancel disabled, back presses and outside taps do not close the dialog; only the
        // button lambdas can.
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        // Widens the dialog to the screen width; the safe calls skip this if the dialog has no
        // window.
        dialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // When list is null the widget is not given any prescriptions and shows none.
        if (list != null)
            binding.dialogPrescriptionWidget.showPrescriptions(list, list.size)

        // Each selection change replaces idList with the widget's latest list, and the approve
        // button reads whatever was set last.
        binding.dialogPrescriptionWidget.setListener(object :MRWidget.OnClickListener{
            override fun onSelectionChanged(listOfIds: List<String>) {
                idList = listOfIds
            }

        })

        // Only an explicit true switches to guideline mode; false and null keep the approval
        // layout. Hiding the reject button in this mode means noButtonClickListener cannot be
        // triggered.
        if (showGuideline == true){
            binding.title.text = context.getString(R.string.usage_guideline_title)
            binding.btnReject.visibility = View.GONE
            binding.dialogInfoTextMore.visibility = View.VISIBLE
            binding.btnApprove.text = context.getString(R.string.send_to_patient)
        }
        // The selection is read at click time, not when the dialog is built.
        binding.btnApprove.setOnClickListener {
            yesButtonClickListener(dialog, idList)
        }

        binding.btnReject.setOnClickListener {
            noButtonClickListener(dialog)
        }
        binding.lyCloseLayout.setOnClickListener {
            closeButtonClickListener(dialog)
        }

        dialog.create()
        dialog.show()
    }


    /**
     * Shows the approve-or-back confirmation in the activity's support fragment manager with fixed
     * texts, and callBack receives the answer under requestCode.
     */
    fun showApprovePrescriptionDialog(
            activity: AppCompatActivity,
            requestCode: Int,
            callBack: ConfirmationDialogFragment.Callback
    ) {
        try {
            CustomConfirmationDialog.Builder().apply {
                setTitle(activity.getString(R.string.aida_erx_action_title))
                setMessage(activity.getString(R.string.aida_erx_action_description))
                setPositiveBtnText(activity.getString(R.string.yes_approve))
                setNegativeBtnText(activity.getString(R.string.back))
                setRequestCode(requestCode)
            }.build(callBack).show(activity.supportFragmentManager, "ApprovePrescriptionDialog")
        } catch (e: Throwable) {
            Timber.d("approve prescription dialog error: ${e.message}")
        }
    }

    /**
     * Only the exact, case-sensitive string "active" selects the block texts. Any other value,
     * including empty, selects unblock. Both cases report with request code 1031, which the room
     * answers by toggling the block.
     */
    fun showBlockPatientDialog(context: Context, fragment: Fragment, patientActive: String) {
        // For example, "Active" or "inactive" both get the unblock message and button, because the
        // comparison is exact.
        try {
            val message =
                if ("active" == patientActive) context.getString(R.string.block_patient_dialog_text)
                else context.getString(R.string.unblock_patient_dialog_text)
            val buttonText =
                if ("active" == patientActive) context.getString(R.string.block)
                else context.getString(R.string.unblock)
            // The block dialog uses its own BlockDialogStyle theme instead of the review-notes
            // style most other dialogs here use.
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(message)
                    .setPositiveButtonText(buttonText)
                    .setNegativeButtonText(context.getString(com.quadevel.qchat.R.string.cancel))
                    .setRequestCode(1031)
                    .setTheme(R.style.BlockDialogStyle)
                    .build()
                    .showWithTarget(fragment, 1031, "Block/Unblock Patient")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Shown from the activity rather than with a target fragment. It uses request code 1006 and
     * tag "Close consultation", the same pair the first showConfirmationDialog uses.
     */
    fun showCloseConsultationDialog(activity: AppCompatActivity) {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(activity.getString(com.quadevel.qchat.R.string.on_close_click))
                    .setPositiveButtonText(activity.getString(com.quadevel.qchat.R.string.yes))
                    .setNegativeButtonText(activity.getString(com.quadevel.qchat.R.string.no))
                    .setRequestCode(1006)
                    .setTheme(com.quadevel.madura.ui.R.style.ReviewNotesDialogStyle)
                    .build()
                    .showFromActivity(activity, "Close consultation")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Shows caller-supplied texts with positive and negative buttons. The request code is always
     * 1006 and the tag is always "Close consultation", whatever the message says.
     */
    fun showConfirmationDialog(context: Context, fragment: Fragment, message: String,
                               btnPositiveText: String, btnNegativeText: String) {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(message)
                    .setPositiveButtonText(btnPositiveText)
                    .setNegativeButtonText(btnNegativeText)
                    .setRequestCode(1006)
                    .setTheme(com.quadevel.madura.ui.R.style.ReviewNotesDialogStyle)
                    .build()
                    .showWithTarget(fragment, 1006, "Close consultation")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A titled confirmation whose answer goes to [callback] instead of the fragment's own result
     * handler: the button reports onResult, a back press or outside tap reports onCancelled.
     */
    fun showConfirmationDialog(fragment: Fragment, requestCode: Int, callback: ConfirmationDialogFragment.Callback,
                               title: String, message: String, btnPositiveText: String) {
        // requireContext throws IllegalStateException for a detached fragment; that is caught
        // here, so no dialog and no callback follow.
        try {
            androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(btnPositiveText) { _, which -> callback.onResult(which, requestCode, null) }
                    .setOnCancelListener { callback.onCancelled(requestCode, null) }
                    .show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * Shows Delete and Cancel buttons. The result goes to fragment under requestCode, and the tag
     * is "delete " followed by the recommendation type.
     */
    fun showDeleteRecommendationDialog(context: Context, fragment: Fragment, recommendationType: RecommendationType,
                                       requestCode: Int, message: String) {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(message)
                    .setPositiveButtonText(context.getString(R.string.delete))
                    .setNegativeButtonText(context.getString(com.quadevel.qchat.R.string.cancel))
                    .setRequestCode(requestCode)
                    .setTheme(com.quadevel.madura.ui.R.style.ReviewNotesDialogStyle)
                    .build()
                    .showWithTarget(fragment, requestCode, "delete $recommendationType")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Works like showTakeOverDialog but with delete defaults. It always shows a cancel button,
     * reuses the take-over cancel text and is shown under the same "TakeOverDialog" tag.
     */
    @Suppress("UseCheckOrError")
    fun showDeleteMessageDialog(
        context: Fragment,
        requestCode: Int,
        callBack: ConfirmationDialogFragment.Callback,
        title: String? = null,
        message: String? = null,
        confirmText: String? = null
    ) {
        try {
            CustomConfirmationDialog.Builder().apply {
                setTitle(title ?: context.getString(R.string.delete_message_title))
                setMessage(message ?: context.getString(R.string.delete_message_body))
                setPositiveBtnText(confirmText ?: context.getString(R.string.delete_confirm))
                setNegativeBtnText(context.getString(R.string.take_over_dialog_cancel))
                setRequestCode(requestCode)
            }.build(callBack).show(context.childFragmentManager, "TakeOverDialog")
        } catch (e: Throwable) {
            Timber.d("delte dialog error" + e.message)
        }
    }

    /**
     * Shows an informational dialog with a single OK button from the activity under
     * CustomDialog.TAG. No request code is set on it.
     */
    fun showMessageDialog(activity: AppCompatActivity, title: String, message: String) {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButtonText(activity.getString(com.quadevel.qchat.R.string.button_ok))
                    .setTheme(com.quadevel.madura.ui.R.style.ReviewNotesDialogStyle)
                    .build()
                    .showFromActivity(activity, CustomDialog.TAG)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a confirm-or-cancel dialog with an optional title. The result goes to fragment under
     * requestCode, and the tag follows the "send <type>" pattern of showSendRecommendationDialog.
     */
    fun showRecommendationDialog(context: Context, fragment: Fragment, recommendationType: RecommendationType,
                                 requestCode: Int, message: String, title: String = "") {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButtonText(context.getString(com.quadevel.qchat.R.string.confirm))
                    .setNegativeButtonText(context.getString(com.quadevel.qchat.R.string.cancel))
                    .setRequestCode(requestCode)
                    .setTheme(com.quadevel.madura.ui.R.style.ReviewNotesDialogStyle)
                    .build()
                    .showWithTarget(fragment, requestCode, "send $recommendationType")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The fragment itself must implement ConfirmationDialogFragment.Callback. If it does not, the
     * cast throws ClassCastException, the catch prints it and no dialog appears. Null button texts
     * are passed to the builder unchanged.
     */
    fun showRecommendationConfirmDialog(fragment: Fragment,recommendationType: RecommendationType, requestCode: Int, title: String, message: String, positiveText: String?, negativeText: String?) {
        try {
            CustomConfirmationDialog.Builder().apply {
                setTitle(title)
                setMessage(message)
                setPositiveBtnText(positiveText)
                setNegativeBtnText(negativeText)
                setRequestCode(requestCode)
            }.build(fragment as ConfirmationDialogFragment.Callback).show(fragment.childFragmentManager, "send $recommendationType")

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }



    /**
     * Shows a single-button prompt with fixed send-note texts, and the result goes to the fragment
     * under requestCode.
     */
    fun showSendDoctorNoteDialog(context: Fragment, requestCode: Int) {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setRequestCode(requestCode)
                    .setMessage(context.getString(R.string.alert_dialog_send_doctor_note_message))
                    .setTheme(com.quadevel.madura.ui.R.style.AppDialogStyle)
                    .setPositiveButtonText(context.getString(R.string.alert_dialog_send_doctor_note_button))
                    .build()
                    .showWithTarget(context, requestCode, "Send Doctor Note")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Differs from showSendDoctorNoteDialog only in its message; the button text, theme and "Send
     * Doctor Note" tag are the same.
     */
    fun showAddDoctorNotesForLabReferralDialog(context: Fragment, requestCode: Int) {
        try {
            ConfirmationDialogFragment.newBuilder()
                .setRequestCode(requestCode)
                .setMessage(context.getString(com.quadevel.qchat.R.string.add_doctor_notes_to_continue_lab_referral))
                .setTheme(com.quadevel.madura.ui.R.style.AppDialogStyle)
                .setPositiveButtonText(context.getString(R.string.alert_dialog_send_doctor_note_button))
                .build()
                .showWithTarget(context, requestCode, "Send Doctor Note")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The request code 9876 is passed only to showWithTarget and is not set on the builder. The
     * message falls back to the submit-notes text only when null.
     */
    fun showSubmitNotesBeforeErxDialog(context: Fragment, message : String? = null) {
        try {
            ConfirmationDialogFragment.newBuilder()
                    .setMessage(message ?:context.getString(R.string.submit_notes_before_erx))
                    .setTheme(com.quadevel.madura.ui.R.style.AppDialogStyle)
                    .setPositiveButtonText(context.getString(R.string.got_it))
                    .build()
                    .showWithTarget(context, 9876, "sendDoctorNotesBeforeErx")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
