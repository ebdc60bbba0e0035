/*
 * Bottom sheet offering camera, gallery and document choices. onAttach finds the listener,
 * preferring the parent fragment and falling back to the host context; onViewCreated wires the
 * three bound views to onClick, which reports the matching ActionType and then closes the sheet.
 * The layout comes from view binding, inflated in onCreateView.
 */
package com.quadevel.doctor.consultation.chat.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.FragmentFilePickerDialogDoctorBinding

class FilePickerDialogPatient : BottomSheetDialogFragment(), View.OnClickListener {
    private var actionAttachmentListener: ActionAttachmentListenerPatient? = null
    private var _binding: FragmentFilePickerDialogDoctorBinding? = null
    /**
     * The assertion throws if the binding is read before onCreateView has inflated it.
     */
    private val binding get() = _binding!!

    override fun onClick(view: View?) {
        // Views other than the three choices are ignored and leave the sheet open.
        when(view?.id) {
            R.id.tc_camera -> {
                actionAttachmentListener?.onActionSelected(ActionType.CAMERA)
                dismiss()
            }

            R.id.tc_gallery -> {
                actionAttachmentListener?.onActionSelected(ActionType.GALLERY)
                dismiss()
            }

            R.id.tc_document -> {
                actionAttachmentListener?.onActionSelected(ActionType.DOCUMENT)
                dismiss()
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host implementing neither leaves the listener null, so taps only dismiss the sheet.
        actionAttachmentListener = parentFragment as? ActionAttachmentListenerPatient
            ?: context as? ActionAttachmentListenerPatient
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceInvoked: Bundle?
    ): View? {
        _binding =
            FragmentFilePickerDialogDoctorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceInvoked: Bundle?) {
        super.onViewCreated(view, savedInstanceInvoked)
        binding.tcCamera.setOnClickListener(this)
        binding.tcGallery.setOnClickListener(this)
        binding.tcDocument.setOnClickListener(this)
    }

    interface ActionAttachmentListenerPatient {
        fun onActionSelected(actionType: ActionType)
    }

    enum class ActionType {
        CAMERA, GALLERY, DOCUMENT
    }

    companion object
}
