/*
 * Shows a patient's prescription list in a dialog drawn with Compose. The fragment receives the
 * prescriptions and patient through its constructor and creates a plain Dialog whose content is a
 * ComposeView. That view renders a Scaffold with a back-arrow top bar over a body. The body draws
 * the patient header, a divider and, when prescriptions exist, a lazy list. Each list item shows
 * the main product, its indented sub-products and a divider. Each product row hands its dosage
 * line to PrescriptionDosageText, which picks between the eRx dosage text and a line built from
 * frequency and quantity fields.
 */
package com.quadevel.doctor.consultation.util

import android.app.Dialog
import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.eprescription.domain.model.PrescriptionInfo

/**
 * Both arguments default to null: with no prescriptions the list is skipped, and with no patient
 * the header shows dashes.
 */
internal class PrescriptionInfoDialogFragment(
    private val prescriptions: List<PrescriptionInfo>? = null,
    private val patient: Patient? = null
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The prescriptions and patient are not kept across recreation, so a recreated dialog closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses a light theme with no action bar; the Compose top bar supplies the title and back
        // arrow instead.
        val dialog = Dialog(
            requireContext(),
            android.R.style.Theme_DeviceDefault_Light_NoActionBar
        )
        // The dialog's whole content is this ComposeView, so everything below is drawn by Compose.
        dialog.setContentView(ComposeView(requireContext()).apply {
            setContent {
                // The fragment is passed in so the body can read its patient and prescriptions
                // fields.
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
                    title = { Text(text = stringResource(id = com.quadevel.qchat.R.string.title_prescription)) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(id = R.dimen.margin_54dp)),
                    navigationIcon = {
                        IconButton(onClick = { dismissDialog(dialog) }) {
                            // Tapping the arrow closes the Dialog object directly through
                            // dismissDialog.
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

    /**
     * Closes the Dialog passed in rather than calling the fragment's own dismiss.
     */
    private fun dismissDialog(dialog: Dialog) {
        dialog.dismiss()
    }

    @Composable
    private fun FragmentBody(fragment: PrescriptionInfoDialogFragment, paddingValues: PaddingValues) {
        // Scaffold padding is applied first so the content clears the top bar; the margin_16dp
        // inset follows inside it.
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

            // A null list draws nothing below the header, while an empty list draws an empty
            // LazyColumn.
            if (fragment.prescriptions != null) {
                // toMutableList makes a new copy on every recomposition of this body.
                PrescriptionInfoView(prescriptions = fragment.prescriptions.toMutableList())
            }
        }
    }
}

/**
 * Fills the remaining space with a list padded by 16dp; LazyColumn composes only the items near
 * the viewport.
 */
@Composable
fun PrescriptionInfoView(prescriptions: MutableList<PrescriptionInfo>) {

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
    ) {
        addPrescriptionItems(prescriptions, this)
    }
}

/**
 * Adds one lazy item per prescription. Each item holds the product row, a 16dp gap, any
 * sub-products, a divider and another gap, so a divider follows every product.
 */
private fun addPrescriptionItems(
    prescriptions: MutableList<PrescriptionInfo>,
    lazyListScope: LazyListScope,
) {
    lazyListScope.items(prescriptions) { prescription ->

        PrescriptionItem(prescription = prescription)
        Spacer(
            Modifier
                .height(16.dp),
        )
        // Sub-products render only for a non-null, non-empty list, indented by margin_16dp under
        // their parent. They are plain Column children inside the parent's lazy item, not separate
        // lazy items.
        if (prescription.subProducts?.isNotEmpty() == true) {
            Column(
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_16dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Each sub-product gets a margin_8dp gap above and below, so two neighbours are
                // separated by two gaps.
                prescription.subProducts?.forEach { subProduct ->
                    Spacer(
                        Modifier
                            .height(dimensionResource(id = R.dimen.margin_8dp)),
                    )
                    PrescriptionItem(prescription = subProduct)
                    Spacer(
                        Modifier
                            .height(dimensionResource(id = R.dimen.margin_8dp)),
                    )
                }
            }
        }
        Divider(
            modifier = Modifier
                .fillMaxWidth(),
            thickness = dimensionResource(id = R.dimen.margin_1dp),
            color = Color.LightGray,
        )
        Spacer(
            Modifier
                .height(dimensionResource(id = R.dimen.margin_16dp)),
        )
    }
}

/**
 * Lays out one product as a row: a left column holding name, dosage, time and notes, and the
 * quantity text on the right.
 */
@Composable
fun PrescriptionItem(prescription: PrescriptionInfo) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the left column all the width the quantity text does not need, so long
        // names wrap instead of pushing the quantity off the row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // When loadFontOrDefault yields null, fontFamily is null and Text keeps its default
            // family; every Text in this file loads the font this way.
            val context = LocalContext.current
            // A missing product name shows as "R/  -".
            Text(
                text = "R/  " + (prescription.productName ?: "-"),
                modifier = Modifier.wrapContentWidth(),
                fontFamily = context.loadFontOrDefault(R.font.nunito)?.let { FontFamily(it) },
                style = TextStyle(
                    color = colorResource(id = R.color.color_333333),
                    fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                ),
            )
            Spacer(
                modifier = Modifier
                    .height(4.dp),
            )

            // Dosage
            PrescriptionDosageText(prescription)
            Spacer(
                modifier = Modifier
                    .height(4.dp),
            )

            // TIME
            if (prescription.frequencyTimeLabels?.isNotEmpty() == true) {
                Text(
                    text = "Time: ${prescription.frequencyTimeLabels}",
                    modifier = Modifier.wrapContentWidth(),
                    fontFamily = context.loadFontOrDefault(R.font.nunito)?.let { FontFamily(it) },
                    style = TextStyle(
                        color = colorResource(id = R.color.color_666666),
                        fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                    ),
                )
            }

            // Notes
            if (prescription.comments?.isNotEmpty() == true) {
                Text(
                    text = "Notes: ${prescription.comments}",
                    modifier = Modifier.wrapContentWidth(),
                    fontFamily = context.loadFontOrDefault(R.font.nunito)?.let { FontFamily(it) },
                    style = TextStyle(
                        color = colorResource(id = R.color.color_666666),
                        fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                    ),
                )
            }
        }

        // A margin_4dp gap keeps the quantity from touching the left column.
        Spacer(
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.margin_4dp)),
        )

        val context = LocalContext.current
        // A null quantity shows 0 and a null unit shows nothing, so both missing gives "0 " with a
        // trailing space; 2 and "box" give "2 box".
        Text(
            text = "${prescription.quantity ?: 0} ${prescription.sellingUnit ?: ""}",
            modifier = Modifier.wrapContentWidth(),
            fontFamily = context.loadFontOrDefault(R.font.nunito)?.let { FontFamily(it) },
            style = TextStyle(
                color = colorResource(id = R.color.color_666666),
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
            ),
        )
    }
}

/**
 * Header with the patient line, a divider and a fixed advice text.
 */
@Composable
fun PrescriptionInfoTopView(patient: Patient?) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Patient Name:",
            modifier = Modifier.wrapContentWidth(),
            fontFamily = context.loadFontOrDefault(R.font.nunito)?.let { FontFamily(it) },
            style = TextStyle(
                color = colorResource(id = R.color.color_666666),
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
            ),
        )
        // Each missing part shows a dash. Example: name X, gender null and age 30 give "X, -, 30
        // years"; a null patient gives "-, -, - years".
        Text(
            text = "${patient?.name ?: "-"}, ${patient?.gender ?: "-"}, ${patient?.age ?: "-"} years",
            modifier = Modifier
                .wrapContentWidth()
                .padding(
                    horizontal = dimensionResource(id = R.dimen.margin_16dp),
                ),
            fontFamily = context.loadFontOrDefault(R.font.nunito)?.let { FontFamily(it) },
            textAlign = TextAlign.Start,
            style = TextStyle(
                color = colorResource(id = R.color.color_333333),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            ),
        )
        Spacer(
            modifier = Modifier
                .height(8.dp),
        )
        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = dimensionResource(id = R.dimen.margin_1dp),
            color = Color.LightGray,
        )
        Spacer(
            modifier = Modifier
                .height(8.dp),
        )

        Text(
            text = "If you experience severe symptoms or your symptoms get worse, visit a healthcare provider near you.",
            modifier = Modifier.wrapContentWidth(),
            fontFamily = context.loadFontOrDefault(R.font.nunito)?.let { FontFamily(it) },
            style = TextStyle(
                color = colorResource(id = R.color.color_666666),
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
            ),
        )
    }
}

/**
 * Chooses one dosage line. With no eRx dosage, a product with sub-products shows nothing and any
 * other product gets a built line. With an eRx dosage, the eRx text is shown unless the dosage was
 * manually updated and the eRx text is not selected.
 */
@Composable
private fun PrescriptionDosageText(prescription: PrescriptionInfo) {
    // Dosage
    var dosage = ""
    // Null and empty both count as having no eRx dosage.
    if (prescription.dosageERx.isNullOrEmpty()) {
        // E rx not available
        if (prescription.subProducts?.isNotEmpty() == true) {
            // Items with sub-products show no dosage line
            return
        }
        // Example: frequencyValue 3, dosageQuantityValue 1.0, unit "tablet" and frequencyUnit
        // "day" give "3 X 1.0 tablet per day". Missing numbers default to 0 and 0.0, while a null
        // frequencyUnit prints as null.
        dosage = "${prescription.frequencyValue ?: 0} X ${prescription.dosageQuantityValue ?: 0.0} ${prescription.dosageQuantityUnit ?: ""} per ${prescription.frequencyUnit}"
    } else {
        // The built line is used only when isManuallyUpdated is true and isDosageErxSelected is
        // false; every other combination shows the eRx text.
        if (prescription.isDosageErxSelected || !prescription.isManuallyUpdated) {
            dosage = prescription.dosageERx ?: ""
        } else {
            // Uses the same format as the no-eRx branch, so a manual edit looks the same as a line
            // built without eRx data.
            dosage = "${prescription.frequencyValue ?: 0} X ${prescription.dosageQuantityValue ?: 0.0} ${prescription.dosageQuantityUnit ?: ""} per ${prescription.frequencyUnit}"
        }
    }

    val context = LocalContext.current
    Text(
        text = dosage,
        modifier = Modifier.wrapContentWidth(),
        fontFamily = context.loadFontOrDefault(R.font.nunito)?.let { FontFamily(it) },
        style = TextStyle(
            color = colorResource(id = R.color.color_333333),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
        ),
    )
}

