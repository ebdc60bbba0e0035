package com.quadevel.doctor.eprescription

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.eprescription.PrescriptionScreens.app
import com.quadevel.doctor.eprescription.PrescriptionScreens.open
import com.quadevel.doctor.eprescription.PrescriptionScreens.pump
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownTexts
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownWithText
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.search.ProductSearchActivity
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * Composing a prescription as the doctor does it: the summary submits the consultation
 * (Prescription.submitConsultation), the composer opens; "Add medicine" opens the medicine
 * search, the searched medicine is picked and saved from its editor, and the composer lists it.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ComposePrescriptionByUseTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    /** From [composer], searches [text], picks [name] and saves it; returns the composer it reopens. */
    private fun addMedicine(composer: MedicineListActivity, text: String, name: String): MedicineListActivity {
        composer.findViewById<View>(R.id.btn_add_medicine).performClick()
        val search = open<ProductSearchActivity>(composer)
        search.findViewById<EditText>(R.id.act_search).setText(text)
        val results = search.findViewById<RecyclerView>(R.id.rv_search_medicine)
        pump { shownWithText(results, name) != null }
        (0 until results.childCount).map { results.getChildAt(it) }.first { shownWithText(it, name) != null }.performClick()
        val save = app.getString(R.string.save_button)
        pump { PrescriptionScreens.tapComposeText(search.window.decorView, save) }
        return open<MedicineListActivity>(search)
    }

    @Test
    fun twoSearchedMedicinesAreListedInTheComposer() {
        PrescriptionScreens.signIn()
        PrescriptionScreens.consultation("cx-1")
        Prescription.submitConsultation(app, "cx-1", "K30", "online", false, referralType = "online")
        var composer = open<MedicineListActivity>()
        composer = addMedicine(composer, "para", "Paracetamol 500 mg")
        composer = addMedicine(composer, "amox", "Amoxicillin 500 mg")
        val lines = composer.findViewById<RecyclerView>(R.id.rv_medicine_detail)
        pump { shownWithText(lines, "Amoxicillin 500 mg") != null }
        assertEquals(listOf("Paracetamol 500 mg", "Amoxicillin 500 mg"), shownTexts(lines).filter { it.endsWith(" mg") })
    }
}
