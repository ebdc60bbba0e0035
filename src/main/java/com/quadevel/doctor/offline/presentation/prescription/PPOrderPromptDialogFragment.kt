/*
 * Bottom-anchored dialog asking whether to go on to the preferred-pharmacy flow for one
 * consultation. newInstance stores the consultation id under "consultation_id", and onCreate reads
 * it back into mConsultationId. Yes notifies the callbacks, then runs the PREFERRED_PHARMACY_LIST
 * action synchronously with that id. No only notifies the callbacks. The callbacks live only in a
 * field set through setConfirmationCallBacks, so each instance needs its own call, and the ?.
 * calls skip them when unset.
 */
package com.quadevel.doctor.offline.presentation.prescription

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.eprescription.PrescriptionActionTypes
import kotlin.jvm.JvmStatic
import timber.log.Timber

class PPOrderPromptDialogFragment : DialogFragment(), View.OnClickListener {
    private var mConsultationId: String? = null
    private var mIPPConfirmationDialogCallBacks: IPPConfirmationDialogCallBacks? = null
    private var context: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    /**
     * Passes the id under the same "consultation_id" key used in the arguments and discards the
     * result of executeSync.
     */
    private fun launchPreferredPharmacyFlow() {
        Timber.d("launching PP flow from Offline module for consultation id $mConsultationId")
        val arguments = Bundle()
        arguments.putString("consultation_id", mConsultationId)
        DoctorApp.getActionExecutor()
            .executeSync<Any?>(PrescriptionActionTypes.PREFERRED_PHARMACY_LIST, arguments)

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_yes -> {
                mIPPConfirmationDialogCallBacks?.onPositiveClicked()
                // The flow is launched only while an activity is attached; the positive callback
                // has already run either way.
                activity?.run {
                    launchPreferredPharmacyFlow()
                }
            }
            R.id.btn_no -> {
                mIPPConfirmationDialogCallBacks?.onNegativeClicked()
                Timber.d("negativeButtonClicked, dismissing PP order prompt dialog")
            }
            else -> {}
        }
    }

    fun setConfirmationCallBacks(ippConfirmationDialogCallBacks: IPPConfirmationDialogCallBacks) {
        mIPPConfirmationDialogCallBacks = ippConfirmationDialogCallBacks
    }

    interface IPPConfirmationDialogCallBacks {
        fun onPositiveClicked()
        fun onNegativeClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundleArguments = arguments
        // When the key is absent, mConsultationId stays null and is passed on as null.
        if (bundleArguments != null && bundleArguments.containsKey("consultation_id")) {
            mConsultationId = bundleArguments.getString("consultation_id")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before content is set, which is why this is done here
        // rather than in onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.confirmation_dialog_fragment, container)
        // Cancelling by touching outside goes through neither button, so neither callback method
        // is called.
        dialog?.setCanceledOnTouchOutside(true)

        val yesButton = view.findViewById<Button>(R.id.btn_yes)
        val noButton = view.findViewById<Button>(R.id.btn_no)

        yesButton.setOnClickListener(this)
        noButton.setOnClickListener(this)

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Window layout is applied in onStart, once the dialog window exists: full width, content
        // height, pinned to the bottom, with a transparent window background so only the inflated
        // layout is drawn.
        if (dialog != null && dialog.window != null) {
            dialog.window?.run {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    companion object {

        /**
         * Lets Java callers use PPOrderPromptDialogFragment.newInstance without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(consultationId: String): PPOrderPromptDialogFragment {
            val bundle = Bundle()
            bundle.putString("consultation_id", consultationId)
            val fragment = PPOrderPromptDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
