package com.quadevel.doctor.consultation.util

import android.app.Dialog
import android.os.Bundle

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment

import com.quadevel.androidcommons.R
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.eprescription.domain.model.PrescriptionInfo

internal class PrescriptionInfoDialogFragment(
    private val prescriptions: List<PrescriptionInfo>?,
    private val patient: Patient?
) : DialogFragment() {

    /**
     * A full-screen light theme without an action bar leaves the Compose TopAppBar as the only
     * header.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(
            requireContext(),
            android.R.style.Theme_DeviceDefault_Light_NoActionBar
        )
        // The whole dialog body is Compose, hosted in a ComposeView created with the fragment's
        // context.
        dialog.setContentView(ComposeView(requireContext()).apply {
            setContent {
                ScaffoldContent(dialog = dialog, fragment = this@PrescriptionInfoDialogFragment)
            }
        })
        return dialog
    }

    @Composable
    private fun ScaffoldContent(dialog: Dialog, fragment: PrescriptionInfoDialogFragment) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(text = stringResource(id = R.string.title_prescription)) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(id = R.dimen.margin_54dp)),
                    navigationIcon = {
                        IconButton(onClick = { dismissDialog(dialog) }) {
                            Icon(Icons.Default.ArrowBack, null)
                        }
                    },
                    backgroundColor = Color.White
                )
            }, content = { paddingValues ->
                FragmentBody(fragment = fragment, paddingValues = paddingValues)
            }
        )
    }

    private fun dismissDialog(dialog: Dialog) {
        dialog.dismiss()
    }

    @Composable
    private fun FragmentBody(fragment: PrescriptionInfoDialogFragment, paddingValues: PaddingValues) {
        // Padding is applied twice: first the Scaffold insets that keep content below the top bar,
        // then a 16dp margin.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(paddingValues)
                .padding(dimensionResource(id = R.dimen.margin_16dp))
        ) {
            PrescriptionInfoTopView(patient = fragment.patient)

            Spacer(
                modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp))
            )

            Divider(
                modifier = Modifier.fillMaxWidth(),
                thickness = dimensionResource(R.dimen.margin_1dp),
                color = Color.LightGray
            )

            // When prescriptions is null, only the patient header and divider are shown. An empty
            // list is still passed on.
            if (fragment.prescriptions != null) {
                PrescriptionInfoView(prescriptions = fragment.prescriptions)
            }
        }
    }
}
