/*
 * Shows a bottom-anchored dialog offering camera, gallery and document attachment options, and
 * reports the tapped option to a caller-supplied listener as an ActionType. Callers create it with
 * newInstance, which stores the video flag in the arguments. They must call
 * setActionAttachmentListener before any option takes effect. Tapping the background dismisses the
 * dialog without reporting anything.
 */
package com.quadevel.doctor.consultation.chat.ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.FragmentFilePickerDialogBinding
import kotlin.jvm.JvmStatic

class FilePickerDialog : DialogFragment() {

    private var binding: FragmentFilePickerDialogBinding? = null
    /**
     * Kept only in this field and not in the arguments, so a dialog the system recreates has no
     * listener until one is set again; option taps then neither report nor dismiss.
     */
    private var actionAttachmentListener: ActionAttachmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFilePickerDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart; if there is no dialog or window, the block is
        // skipped.
        dialog?.window?.let {
            // Despite the name, these are the window's layout params; they are edited here and
            // written back below.
            val decorView: WindowManager.LayoutParams = it.attributes
            decorView.gravity = Gravity.BOTTOM
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // With a transparent background and a full-size window, only the inflated layout
            // decides what covers the screen.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.attributes = decorView
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the outer container closes the dialog without calling the listener.
        binding?.containerLayout?.setOnClickListener { dismiss() }
        // Each option is only dismissed once a listener has received the choice
        binding?.containerCamera?.setOnClickListener {
            actionAttachmentListener?.let { listener ->
                listener.onActionSelected(ActionType.CAMERA)
                dismiss()
            }
        }
        // Missing arguments or a missing key read as false; the flag only relabels the gallery
        // option, which still reports GALLERY.
        val videoEnabled = arguments?.getBoolean(ARG_VIDEO_ENABLED, false) == true
        if (videoEnabled) {
            binding?.textGallery?.setText(R.string.photos_and_videos)
        }
        binding?.containerGallery?.setOnClickListener {
            actionAttachmentListener?.let { listener ->
                listener.onActionSelected(ActionType.GALLERY)
                dismiss()
            }
        }
        binding?.containerDocument?.setOnClickListener {
            actionAttachmentListener?.let { listener ->
                listener.onActionSelected(ActionType.DOCUMENT)
                dismiss()
            }
        }
    }

    fun setActionAttachmentListener(actionAttachmentListener: ActionAttachmentListener?) {
        this.actionAttachmentListener = actionAttachmentListener
    }

    interface ActionAttachmentListener {
        fun onActionSelected(actionType: ActionType)
    }

    enum class ActionType {
        CAMERA, GALLERY, DOCUMENT
    }

    companion object {
        const val ARG_VIDEO_ENABLED = "arg_video_enabled"

        @JvmStatic
        fun newInstance(videoEnabled: Boolean) = FilePickerDialog().apply {
            arguments = Bundle().apply { putBoolean(ARG_VIDEO_ENABLED, videoEnabled) }
        }
    }
}
