/*
 * Shows a full-width confirmation dialog with a title, a message and up to two buttons, and
 * reports which button was pressed to a ConfirmationDialogFragment.Callback. Builder collects the
 * texts and a request code, and build() packs them into the fragment arguments. onCreate unpacks
 * those arguments into a fresh Builder, and the view methods read from it. Each button first
 * dismisses the dialog and then calls the callback with the request code and an empty bundle.
 */
package com.quadevel.eprescription.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.eprescription.databinding.DialogCustomConfirmationBinding

class CustomConfirmationDialog : DialogFragment() {
    /**
     * This is kept only in this field and not in the arguments, so an instance recreated by the
     * framework has no callback until setConfirmationCallback is called again, and clicks then
     * report nothing.
     */
    private var confirmationCallback: ConfirmationDialogFragment.Callback? = null
    private lateinit var builder: Builder

    private var _binding: DialogCustomConfirmationBinding? = null
    private val binding get() = _binding!!

    fun setConfirmationCallback(callback: ConfirmationDialogFragment.Callback?) {
        this.confirmationCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when no arguments are set, so instances
        // must come from Builder.build. A missing or null string key reads back as null here.
        val args = requireArguments()
        val newBuilder = Builder()
        newBuilder.setTitle(args.getString(KEY_TITLE))
        newBuilder.setMessage(args.getString(KEY_MESSAGE))
        newBuilder.setPositiveBtnText(args.getString(KEY_POSITIVE_BTN_TEXT))
        newBuilder.setNegativeBtnText(args.getString(KEY_NEGATIVE_BTN_TEXT))
        // build always stores this key, so the Builder default of -1 comes back here rather than
        // the getInt default of 0.
        newBuilder.setRequestCode(args.getInt(KEY_REQUEST_CODE))
        builder = newBuilder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogCustomConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Set width to match parent
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls read builder, which is set in onCreate and so is ready before the view
        // exists.
        bindDialogContent()
        setupClickListeners()
    }

    private fun bindDialogContent() {
        binding.run {
            dialogTitleTV.text = builder.getTitle()
            dialogMessageTV.text = builder.getMessage()
            // A null positive text leaves the button with whatever text the layout gives it.
            builder.getPositiveBtnText()?.let { positiveBtn.text = it }
            // A null negative text hides the negative button, which leaves a one-button dialog.
            builder.getNegativeBtnText()?.let { negativeBtn.text = it }
                ?: run { negativeBtn.visibility = View.GONE }
        }
    }

    private fun setupClickListeners() {
        // Button callbacks
        binding.positiveBtn.setOnClickListener(::onPositiveClick)
        binding.negativeBtn.setOnClickListener(::onNegativeClick)
    }

    private fun onPositiveClick(view: View) {
        // Dismissing before the callback runs means a callback that opens another dialog does not
        // stack it on top of this one.
        dismiss()
        confirmationCallback?.onResult(
            Activity.RESULT_OK,
            builder.getRequestCode(),
            bundleOf()
        )
    }

    private fun onNegativeClick(view: View) {
        dismiss()
        confirmationCallback?.onCancelled(builder.getRequestCode(), bundleOf())
    }

    class Builder {
        private var title: String? = null
        private var message: String? = null
        private var positiveBtnText: String? = null
        private var negativeBtnText: String? = null
        /**
         * This -1 is passed back to the callback whenever setRequestCode was never called.
         */
        private var requestCode: Int = -1

        fun build(callback: ConfirmationDialogFragment.Callback?): CustomConfirmationDialog =
            CustomConfirmationDialog().apply {
                // Null values go into the bundle as well, and onCreate later reads them back as
                // null.
                arguments = bundleOf(
                    KEY_TITLE to title,
                    KEY_MESSAGE to message,
                    KEY_POSITIVE_BTN_TEXT to positiveBtnText,
                    KEY_NEGATIVE_BTN_TEXT to negativeBtnText,
                    KEY_REQUEST_CODE to requestCode,
                )
                setConfirmationCallback(callback)
            }


        fun getTitle(): String? = title

        fun getMessage(): String? = message

        fun getPositiveBtnText(): String? = positiveBtnText

        fun getNegativeBtnText(): String? = negativeBtnText

        fun getRequestCode(): Int = requestCode

        fun setTitle(title: String?) {
            this.title = title
        }

        fun setMessage(message: String?) {
            this.message = message
        }

        fun setPositiveBtnText(positiveBtnText: String?) {
            this.positiveBtnText = positiveBtnText
        }

        fun setNegativeBtnText(negativeBtnText: String?) {
            this.negativeBtnText = negativeBtnText
        }

        fun setRequestCode(requestCode: Int) {
            this.requestCode = requestCode
        }
    }

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_MESSAGE = "KEY_MESSAGE"
        private const val KEY_POSITIVE_BTN_TEXT = "KEY_POSITIVE_BTN_TEXT"
        private const val KEY_NEGATIVE_BTN_TEXT = "KEY_NEGATIVE_BTN_TEXT"
        private const val KEY_REQUEST_CODE = "KEY_REQUEST_CODE"
    }
}
