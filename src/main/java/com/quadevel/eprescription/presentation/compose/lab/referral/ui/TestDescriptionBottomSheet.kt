/*
 * Bottom sheet that shows a test's name and its HTML description, both passed to its constructor.
 * It applies a shared dialog style and animation, and it closes itself when recreated, because
 * those constructor values are lost.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.PackageDetailBottomSheetBinding

/**
 * Both values default to empty strings, so a sheet created without arguments shows blank fields.
 */
class TestDescriptionBottomSheet(private val testName: String = "",
                                 private val testDesc: String = ""
) : BottomSheetDialogFragment() {

    private var _binding: PackageDetailBottomSheetBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for it to take effect.
        setStyle(STYLE_NORMAL, com.quadevel.androidcommons.R.style.BottomSheetDialogStyle)
        // The test's name and description are not kept across recreation, so a recreated sheet closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PackageDetailBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        // The animation is set on the dialog's window, which exists once the view is created.
        window?.attributes?.windowAnimations = com.quadevel.androidcommons.R.style.BottomSheetDialogAnimation
        initView()
    }

    private fun initView() {
        binding.tvPackageDetailName.text = testName
        // Compact mode renders the HTML description with block elements separated by single line
        // breaks.
        binding.tvPackageDetailDesc.text = HtmlCompat.fromHtml(testDesc, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

}
