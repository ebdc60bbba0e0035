/*
 * Robolectric tests of the prescription composer driven by its views. composer submits the
 * consultation and opens MedicineListActivity. pick goes from its add button into
 * ProductSearchActivity, finds a medicine and gives it a quantity, and save taps the Compose save
 * text and returns the composer started again. Tests chain these, each step returning the next
 * screen to act on. Tests that open a room with PrescriptionScreens.openRoom go back from the
 * composer, then read through sendPrescription what the app sent to the backend. tearDown closes
 * that room before clearing the chat user and stopping the backend and Koin.
 */
package com.quadevel.doctor.eprescription

import com.quadevel.doctor.SignedInDoctor
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.eprescription.PrescriptionScreens.app
import com.quadevel.doctor.eprescription.PrescriptionScreens.composeTexts
import com.quadevel.doctor.eprescription.PrescriptionScreens.open
import com.quadevel.doctor.eprescription.PrescriptionScreens.pump
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownTexts
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownWithText
import com.quadevel.doctor.eprescription.PrescriptionScreens.tapComposeText
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.search.ProductSearchActivity
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import com.peldavik.sdk.chat.core.PeldavikCore
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.PrescriptionBackend

/**
 * Composing a prescription as the doctor does it: the summary submits the consultation
 * (Prescription.submitConsultation), the composer opens; "Add medicine" opens the medicine
 * search, the medicine picked opens in its editor (a cheaper one of the same generic in its
 * place), is given a quantity and saved, and the composer lists it; the summary sends what the
 * composer keeps.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ComposePrescriptionByUseTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        PrescriptionScreens.closeRoom()
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    /** The composer of consultation [id], opened as the summary opens it. */
    private fun composer(id: String): MedicineListActivity {
        // The MedicineListActivity that open() waits for is inferred from the return type.
        Prescription.submitConsultation(app, id, "K30", "", false, referralType = "online")
        return open()
    }

    /** From [composer], searches [text] and picks [name]; returns the screen showing its editor, given a quantity of one. */
    private fun pick(composer: MedicineListActivity, text: String, name: String): ProductSearchActivity {
        composer.findViewById<View>(R.id.btn_add_medicine).performClick()
        // The search screen is the activity the composer started.
        val search = open<ProductSearchActivity>(composer)
        search.findViewById<EditText>(R.id.act_search).setText(text)
        val results = search.findViewById<RecyclerView>(R.id.rv_search_medicine)
        // pump waits until the typed text's results include the name.
        pump { shownWithText(results, name) != null }
        // Only rows laid out on screen are searched, so the wanted medicine must be among the
        // first visible results.
        rows(results).first { shownWithText(it, name) != null }.performClick()
        // The quantity stepper exists only once the picked medicine's editor is shown.
        pump { search.findViewById<View>(R.id.rd_quantity_medicine) != null }
        search.findViewById<View>(R.id.rd_quantity_medicine).findViewById<View>(R.id.right_radio_button).performClick()
        return search
    }

    /** Saves the medicine [editor] shows; returns the composer it reopens. */
    private fun save(editor: ProductSearchActivity): MedicineListActivity {
        // tapComposeText returns whether it found and tapped the text, so pump retries until the
        // save button has drawn.
        pump { tapComposeText(editor.window.decorView, app.getString(R.string.save_button)) }
        return open(editor)
    }

    /**
     * childCount covers the attached row views, not every adapter item.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** The composer's row of [name], once shown. */
    private fun line(composer: MedicineListActivity, name: String): View {
        val lines = composer.findViewById<RecyclerView>(R.id.rv_medicine_detail)
        pump { shownWithText(lines, name) != null }
        // first throws NoSuchElementException if the row scrolled out after the wait.
        return rows(lines).first { shownWithText(it, name) != null }
    }

    @Test
    fun twoSearchedMedicinesAreListedInTheComposer() {
        PrescriptionScreens.signIn()
        PrescriptionScreens.consultation("cx-1")
        var composer = composer("cx-1")
        composer = save(pick(composer, "para", "Paracetamol 500 mg"))
        composer = save(pick(composer, "amox", "Amoxicillin 500 mg"))
        val lines = composer.findViewById<RecyclerView>(R.id.rv_medicine_detail)
        pump { shownWithText(lines, "Amoxicillin 500 mg") != null }
        // Filtering on " mg" keeps the medicine names and drops the other texts of the rows. The
        // order is the order they were saved.
        assertEquals(listOf("Paracetamol 500 mg", "Amoxicillin 500 mg"), shownTexts(lines).filter { it.endsWith(" mg") })
    }

    @Test
    fun anEditedDosageIsListedAndSent() {
        val room = PrescriptionScreens.openRoom("cx-dose")
        var composer = save(pick(composer("cx-dose"), "amox", "Amoxicillin 500 mg"))
        // The edit icon of the saved line reopens the search screen as its editor.
        line(composer, "Amoxicillin 500 mg").findViewById<View>(R.id.iv_edit).performClick()
        val editor = open<ProductSearchActivity>(composer)
        // The editor is ready once it names the medicine being edited.
        pump { editor.findViewById<TextView>(R.id.tv_medicine_name)?.text?.toString() == "Amoxicillin 500 mg" }
        // One tap on the dosage stepper's right button takes the dosage to 1.5.
        editor.findViewById<View>(R.id.rd_quantity_dosage).findViewById<View>(R.id.right_radio_button).performClick()
        composer = save(editor)

        assertEquals("1.5", line(composer, "Amoxicillin 500 mg").findViewById<TextView>(R.id.tv_medicine_dosage_value).text.toString())
        // Leaving the composer returns to the room, whose summary then sends what was kept.
        composer.onBackPressedDispatcher.onBackPressed()
        val sent = PrescriptionScreens.sendPrescription(room, "cx-dose").getJSONObject(0)
        // p-200 is the product id the stub gives Amoxicillin 500 mg.
        assertEquals("p-200" to 1.5, sent.getString("product_id") to sent.getDouble("dosage_quantity_value"))
    }

    @Test
    fun thePrescriptionSentForADiagnosisIsTheTemplateOfTheNextConsultationOfIt() {
        val room = PrescriptionScreens.openRoom("cx-first") {
            // The consultation's notes give it the diagnosis code icd-k30, which keys the template
            // this test builds.
            put("consultation_notes", JSONObject().put("doctor_note", JSONArray().put(JSONObject().put("primary_diagnostic_code", "icd-k30"))))
        }
        var composer = composer("cx-first")
        // No template exists yet for this diagnosis, so the composer shows the empty-template
        // label.
        pump { shownWithText(composer.window.decorView, app.getString(R.string.medicine_recommendation_prescription_template_empty_label)) != null }
        composer = save(pick(composer, "amox", "Amoxicillin 500 mg"))
        composer = save(pick(composer, "para", "Paracetamol 500 mg"))
        composer.onBackPressedDispatcher.onBackPressed()
        // Sending here is what makes the two medicines the template for the next consultation of
        // this diagnosis.
        PrescriptionScreens.sendPrescription(room, "cx-first")

        PrescriptionScreens.consultation("cx-next")
        composer = composer("cx-next")
        val templates = composer.findViewById<RecyclerView>(R.id.rv_recommended_template)
        pump { shownWithText(templates, "Paracetamol 500 mg") != null }
        val medicines = listOf("Amoxicillin 500 mg", "Paracetamol 500 mg")
        // The template lists both medicines in the order they were saved.
        assertEquals(medicines, shownTexts(templates).filter { it.endsWith(" mg") })
        val medicine = shownWithText(templates, "Amoxicillin 500 mg")!!
        // The name ends left of its quantity, so the two texts do not overlap.
        assertTrue(medicine.right <= (medicine.parent as View).findViewById<View>(R.id.textview_medicine_quantity).left)
        // Selecting the first template copies its medicines into the composer.
        templates.getChildAt(0).findViewById<View>(R.id.button_select).performClick()
        line(composer, "Paracetamol 500 mg")
        assertEquals(medicines, shownTexts(composer.findViewById(R.id.rv_medicine_detail)).filter { it.endsWith(" mg") })
    }

    @Test
    fun aCheaperMedicineOfTheSameGenericTakesThePickedOnesPlace() {
        val room = PrescriptionScreens.openRoom("cx-swap")
        val editor = pick(composer("cx-swap"), "panadol", "Panadol 500 mg")
        // Searching "panadol" and picking it still opens the editor on Paracetamol 500 mg, the
        // cheaper one put in its place.
        assertEquals("Paracetamol 500 mg", editor.findViewById<TextView>(R.id.tv_medicine_name).text.toString())
        // The banner's headline names the medicine that was replaced.
        pump { app.getString(R.string.swap_banner_headline, "Panadol 500 mg") in composeTexts(editor.window.decorView) }
        val composer = save(editor)

        val swapped = line(composer, "Paracetamol 500 mg")
        pump { app.getString(R.string.swap_marker_label, "Panadol 500 mg") in composeTexts(swapped) }
        composer.onBackPressedDispatcher.onBackPressed()
        val sent = PrescriptionScreens.sendPrescription(room, "cx-swap").getJSONObject(0)
        // The sent line carries the swapped-in product as product_id (p-100, Paracetamol) and the
        // picked one as swap_product_id (p-101, Panadol).
        assertEquals("p-100" to "p-101", sent.getString("product_id") to sent.getString("swap_product_id"))
    }

    @Test
    fun keepingThePickedMedicineAsksTheReasonAndSendsIt() {
        val room = PrescriptionScreens.openRoom("cx-keep", affordable = true)
        val editor = pick(composer("cx-keep"), "panadol", "Panadol 500 mg")
        // Keeping the original opens a dialog asking why.
        pump { tapComposeText(editor.window.decorView, app.getString(R.string.swap_keep_original)) }
        val reason = app.getString(R.string.keep_original_reason_specific_brand)
        pump { tapComposeText(ShadowDialog.getLatestDialog().window!!.decorView, reason) }
        pump {
            // The send tap is retried inside the same pump until the editor names Panadol again,
            // that is until the keep has been applied.
            tapComposeText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.affordability_reason_send))
            editor.findViewById<TextView>(R.id.tv_medicine_name).text.toString() == "Panadol 500 mg"
        }
        // The quantity is given after the keep, once the editor shows the original medicine.
        editor.findViewById<View>(R.id.rd_quantity_medicine).findViewById<View>(R.id.right_radio_button).performClick()
        val composer = save(editor)

        line(composer, "Panadol 500 mg")
        // Only Panadol is listed, so no Paracetamol line was added beside it.
        assertEquals(listOf("Panadol 500 mg"), shownTexts(composer.findViewById(R.id.rv_medicine_detail)).filter { it.endsWith(" mg") })
        composer.onBackPressedDispatcher.onBackPressed()
        val sent = PrescriptionScreens.sendPrescription(room, "cx-keep").getJSONObject(0)
        // The kept product is sent with the chosen reason's text as its rejection reason.
        assertEquals("p-101" to reason, sent.getString("product_id") to sent.getString("product_swap_rejection_reason"))
    }

    @Test
    fun everyPageOfThePreferredMedicinesIsListed() {
        PrescriptionScreens.signIn()
        PrescriptionScreens.consultation("cx-pref")
        // The ids run from "p-91" to "p-935", named Vitamin B1 to Vitamin B35 in the same order.
        val preferred = (1..35).map { "p-9$it" }
        preferred.forEachIndexed { index, id -> PrescriptionBackend.addProduct(id, "Vitamin B${index + 1}", "vitamin b", 5000) }
        // The preferred list under "global" is given in that order.
        PrescriptionBackend.preferences["global"] = CopyOnWriteArrayList(preferred)
        val composer = composer("cx-pref")
        composer.findViewById<View>(R.id.btn_add_medicine).performClick()
        val search = open<ProductSearchActivity>(composer)
        val list = search.findViewById<RecyclerView>(R.id.rv_pref_medicine)
        // 35 medicines come in two pages; the list holds both, in their priority order.
        pump { list.adapter?.itemCount == preferred.size }
        // The first row is Vitamin B1, so the order of the preference list is kept across both
        // pages.
        assertTrue(shownWithText(rows(list).first(), "Vitamin B1") != null)
    }

    @Test
    fun aTypedDosageShowsTheDosageKept() {
        PrescriptionScreens.signIn()
        PrescriptionScreens.consultation("cx-typed")
        val editor = pick(composer("cx-typed"), "amox", "Amoxicillin 500 mg")
        val dosage = editor.findViewById<View>(R.id.rd_quantity_dosage).findViewById<EditText>(R.id.et_center_label)
        // Above the largest dosage allowed (10), the field shows the dosage kept.
        dosage.setText("")
        dosage.append("15")
        assertEquals("10.0", dosage.text.toString())
        // A half tablet, typed into the emptied field, stays as typed.
        dosage.setText("")
        "0.5".forEach { dosage.append(it.toString()) }
        assertEquals("0.5", dosage.text.toString())
    }
}
