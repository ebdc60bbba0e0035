/*
 * Shows a dialog with no title bar, built from VisualCueDialogBinding, whose OK view closes it.
 * onCreateDialog creates the window first and onCreateView then inflates its content. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.quadevel.eprescription.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.quadevel.eprescription.databinding.VisualCueDialogBinding

class VisualCueDialogFragment : DialogFragment() {

    private var _binding: VisualCueDialogBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
        View {
        _binding = VisualCueDialogBinding.inflate(inflater, container, false)
        binding.tvOk.setOnClickListener {
            dismiss()
        }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before content is set, so this is done on the newly
        // created dialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment stops holding the destroyed view tree.
        _binding = null
    }

    companion object {
        fun getInstance(): VisualCueDialogFragment {
            return VisualCueDialogFragment()
        }
    }
}
