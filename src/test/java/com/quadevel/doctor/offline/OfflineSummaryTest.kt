/*
 * Drives the offline consultation's screens end to end under Robolectric, each test built from the
 * shared OfflineScreens helpers. Every test signs in its own doctor number, opens the home, and
 * moves between screens by reading the intent the previous screen started and opening it by hand.
 * It waits on SignedInDoctor.pumpUntil wherever the app reacts asynchronously. Backend state is
 * seeded through the ConsultationBackend, OfflineConsultationBackend and PrescriptionBackend
 * objects before the first screen opens, and assertions check both what the screens show and what
 * those objects recorded. tearDown runs after every test and clears the shared state, so the next
 * test starts from nothing.
 */
package com.quadevel.doctor.offline

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.apotiklite.presentation.PreferredPharmacyListActivity
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.eprescription.PrescriptionScreens
import com.quadevel.doctor.offline.OfflineScreens.shown
import com.quadevel.doctor.offline.presentation.list.OfflineHistoryDetailActivity
import com.quadevel.doctor.offline.presentation.prescription.summary.NewOfflineSummaryFragment
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.presentation.compose.MedicineEditFragment
import com.quadevel.eprescription.presentation.productDetail.ProductDetailActivity
import com.quadevel.eprescription.presentation.search.PreferredPharmacyDialog
import com.quadevel.eprescription.presentation.search.ProductSearchActivity
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import stubs.backend.OfflineConsultationBackend
import stubs.backend.PrescriptionBackend
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import com.quadevel.eprescription.R as ErxR

/**
 * The offline consultation's summary: the doctor's notes and prescription sent from its cards, the
 * consultation closed from the toolbar (the notice names what was sent, and the pharmacy order is
 * offered); a closed consultation opened from the history tab (its prescription's details show the
 * medicine and its day) and from the patient's past consultations in a later one; a prescription
 * composed from the summary, its medicine searched, tapped in the results, added from its detail
 * and given a quantity in the editor; the search's filter of the doctor's preferred pharmacies,
 * which keeps those left ticked.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class OfflineSummaryTest {

    /**
     * JUnit runs this after each test whether it passed or failed, so a failing test still
     * releases what it opened.
     */
    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // Destroys, newest first, every activity opened through OfflineScreens.open, then forgets
        // them, so no screen from this test survives into the next.
        OfflineScreens.closeScreens()
        // The search filter keeps its pharmacies for the app's life; they go with the test.
        PreferredPharmacyDialog.mPreferredFilteredList = null
        // Stops the backend server the signed-in app talked to, so the next test's seeded state
        // starts empty.
        BackendServer.stop()
        // Koin's global context refuses a second start while one is running; stopping it lets the
        // next test's TestDoctorApp start Koin again.
        stopKoin()
    }

    /**
     * Sends notes, then prescription, closes the consultation and follows the pharmacy-order
     * prompt, checking both the screens and what the backend stored.
     */
    @Test
    fun theNotesAndPrescriptionAreSentAndTheClosedConsultationOffersThePharmacyOrder() {
        // The home is opened first because the offline tile lives on it; the call returns once the
        // patient form's phone field is shown.
        val screen = OfflineScreens.openOfflineTile(OfflineScreens.openHome("+628120000083"))
        // The id is the one key that appeared in ConsultationBackend.consultations after Start was
        // tapped, so it names this consultation's backend record.
        val id = OfflineScreens.startForNewPatient(screen, "8177889900", "Rina", "40")
        // Waits until the summary fragment exists at any depth and has its view, since its cards
        // are looked up from requireView.
        val summary = OfflineScreens.fragment(screen, NewOfflineSummaryFragment::class.java)
        // The doctor's drafts, kept under the consultation id by the notes and prescription editors.
        val prescriptions = Injection.providePrescriptionRepository(screen)!!
        // Written straight into the drafts repository under the consultation id; the symptom here
        // is what the backend check below looks for in doctor_note.
        prescriptions.saveNotesInfo(id, NotesInfo().apply { symptoms = "Batuk"; diagnosis = "ISPA"; advice = "Minum air" })
        // Two medicines, so the card's vertical layout can be checked; the first product id is
        // looked for in medical_recommendation after closing.
        prescriptions.savePrescriptionInfo(id, listOf(
            PrescriptionInfo().apply { productId = "p-7"; productName = "Ambroxol 30 mg" },
            PrescriptionInfo().apply { productId = "p-300"; productName = "Cetirizine 10 mg" }
        ), "", false)

        // Notes go first, then the prescription; each send waits for its card to turn UNSENT,
        // confirms the dialog, and waits for SENT.
        OfflineScreens.send(summary, R.ViewId.doctorNotesView)
        OfflineScreens.send(summary, R.ViewId.prescriptionView)
        // The prescription card lists its medicines one under the other.
        val card = summary.requireView().findViewById<View>(R.ViewId.prescriptionView)
        // withText returns null when a name isn't shown, so the !! fails the test right there if
        // either medicine is missing from the card.
        val names = listOf("Ambroxol 30 mg", "Cetirizine 10 mg").map { OfflineScreens.withText(card, it)!! }
        // The second name must start at or below the first's bottom edge: with the first at top
        // 100 and height 40, the second's top must be 140 or more.
        assertTrue(top(names[1]) >= top(names[0]) + names[0].height)
        // Closing goes through a confirmation dialog; tapAndConfirm presses its positive button.
        OfflineScreens.tapAndConfirm(screen.findViewById(R.ViewId.tv_close))

        // The expected notice formats success_text_message with the two sent items' names joined
        // by ", ", in this order; another order or separator would not match.
        val sent = screen.getString(R.string.success_text_message, screen.getString(R.string.mr_text) + ", " + screen.getString(R.string.dn_text))
        // Searched over the whole window, because the notice's exact view isn't fixed.
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(screen.window.decorView, sent)) }
        // getValue throws if the backend has no record for the id, failing the test.
        val consultation = ConsultationBackend.consultations.getValue(id).getJSONObject("consultation")
        assertEquals("closed", consultation.getString("status"))
        val notes = consultation.getJSONObject("consultation_notes")
        // The whole notes JSON is the failure message, so a miss shows what was stored.
        assertTrue(notes.toString(), notes.getJSONArray("doctor_note").toString().contains("Batuk"))
        assertTrue(notes.toString(), notes.getJSONArray("medical_recommendation").toString().contains("p-7"))
        // The doctor has preferred pharmacies: ordering the prescription from one is offered.
        SignedInDoctor.pumpUntil { shown(ShadowDialog.getLatestDialog()?.findViewById(R.ViewId.btn_yes)) }
        // The prompt's root view is used below to look up its text and Yes button.
        val prompt = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(shown(OfflineScreens.withText(prompt, screen.getString(R.string.medicine_order_text))))
        prompt.findViewById<View>(R.ViewId.btn_yes).performClick()
        // Waits for the intent the offline screen starts after Yes.
        val pharmacies = OfflineScreens.started(screen)
        // The target class and the consultation_id extra are compared as one pair, so a mismatch
        // in either shows both.
        assertEquals(PreferredPharmacyListActivity::class.java.name to id, pharmacies.component?.className to pharmacies.getStringExtra("consultation_id"))
    }

    /**
     * Seeds a closed consultation a day old, then opens it from the history tab and from a new
     * consultation with the same patient.
     */
    @Test
    fun aClosedConsultationOpensFromTheHistoryTabAndFromThePatientsPastConsultations() {
        // One clock reading for every seeded timestamp, each exactly 86_400_000 ms (24 hours)
        // earlier, which is why the date reads YESTERDAY below.
        val now = System.currentTimeMillis()
        // The account found when the number is verified; its patient_id is the one the seeded
        // consultation points at.
        OfflineConsultationBackend.accounts["user-91"] = JSONObject().put("id", "user-91").put("user_id", "user-91")
            .put("phone", "+628155667788").put("name", "Dewi").put("first_name", "Dewi").put("gender", "female").put("dob", "1985-02-01")
            .put("patients", JSONArray().put(JSONObject().put("patient_id", "patient-91").put("relation", "self")
                .put("name", "Dewi").put("gender", "female").put("date_of_birth", "1985-02-01").put("phone_number", "+628155667788")))
        // Seeded before the home opens, so the history list shows it on its first load.
        ConsultationBackend.addConsultation(
            JSONObject().put(
                "consultation", JSONObject().put("id", "offline-past").put("type", "offline").put("status", "closed")
                    .put("patient_id", "patient-91").put("created_at", now - 86_400_000).put("updated_at", now - 86_400_000)
                    .put("start_time", now - 86_400_000)
                    .put("consultation_notes", JSONObject().put("doctor_note", JSONArray().put(JSONObject().put("symptoms", "Demam").put("diagnosis", "Demam")))
                        .put("medical_recommendation", JSONArray().put(JSONObject().put("type", "product").put("product_id", "p-8").put("product_name", "Paracetamol 500 mg").put("quantity", 1)))
                        .put("prescription", JSONArray().put(JSONObject().put("id", "erx-past").put("status", "valid").put("created_at", now - 86_400_000))))
            ).put("patient", JSONObject().put("name", "Dewi").put("phone_number", "+628155667788"))
        )
        val screen = OfflineScreens.openOfflineTile(OfflineScreens.openHome("+628120000084"))

        // The history tab lists it; its row opens it read-only, its notes shown.
        screen.findViewById<View>(R.ViewId.menu_history).performClick()
        val list = screen.findViewById<RecyclerView>(R.ViewId.rv_completed_consultation)
        // The list fills asynchronously; this waits until its first row is shown and carries the
        // seeded patient's name.
        SignedInDoctor.pumpUntil { shown(list.getChildAt(0)) && "Dewi" in OfflineScreens.texts(list.getChildAt(0)) }
        list.getChildAt(0).performClick()
        // The history row's intent is opened by hand, as Robolectric does not start activities by
        // itself.
        val fromHistory = OfflineScreens.open(OfflineHistoryDetailActivity::class.java, OfflineScreens.started(screen))
        // The seeded symptom and diagnosis share this text, so finding it shows the notes are
        // displayed.
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(fromHistory.window.decorView, "Demam")) }
        // Its prescription's View details shows the medicine and the day it was given.
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(fromHistory.findViewById(R.ViewId.prescriptionView), "View details")) }
        OfflineScreens.withText(fromHistory.findViewById(R.ViewId.prescriptionView), "View details")!!.performClick()
        // With no argument, started reads the application's queue of started activities rather
        // than an activity's.
        val prescription = OfflineScreens.open(PrescriptionDetailViewActivity::class.java, OfflineScreens.started())
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(prescription.window.decorView, "Paracetamol 500 mg")) }
        // created_at is 24 hours before now, so the date label gives YESTERDAY.
        assertEquals("YESTERDAY", prescription.findViewById<TextView>(ErxR.id.tv_date_sip).text.toString())

        // A new consultation of the same patient lists it among the past ones, and opens it too.
        screen.findViewById<View>(R.ViewId.menu_new).performClick()
        // The number without +62 matches the seeded account's phone.
        OfflineScreens.verifyNumber(screen, "8155667788")
        // tvVerified, not the not-found message, shows the backend found the seeded account.
        SignedInDoctor.pumpUntil { shown(screen.findViewById(R.ViewId.tvVerified)) }
        // The new consultation's id is not needed; only its summary's past-consultations list is.
        OfflineScreens.start(screen)
        val summary = OfflineScreens.fragment(screen, NewOfflineSummaryFragment::class.java)
        // The first row of the patient's past consultations.
        val row = summary.requireView().findViewById<View>(com.quadevel.doctor.consultation.R.id.historyRow1)
        SignedInDoctor.pumpUntil { shown(row) }
        // Checks only the prefix, because the date that follows it depends on when the test runs.
        assertTrue(row.findViewById<TextView>(com.quadevel.doctor.consultation.R.id.consultationTv1).text.startsWith(screen.getString(com.quadevel.qchat.R.string.consulted_on)))
        row.performClick()
        val detail = OfflineScreens.started(screen)
        // The row must open the seeded consultation, not the one just started.
        assertEquals("offline-past", detail.getStringExtra("consultation_id"))
        val fromPatient = OfflineScreens.open(OfflineHistoryDetailActivity::class.java, detail)
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(fromPatient.window.decorView, "Demam")) }
    }

    /**
     * getLocationOnScreen fills [x, y]; index 0 is the left edge.
     */
    private fun left(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[0]

    /**
     * Index 1 of the same array is the top edge.
     */
    private fun top(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[1]

    /** [views] read as separate words on one line: each shown, with a gap after the one before it. */
    private fun assertApart(vararg views: View) {
        // Each view's texts become the failure message when it isn't shown.
        views.forEach { assertTrue(OfflineScreens.texts(it).toString(), shown(it)) }
        // zipWithNext checks each neighbouring pair with a strict gap: a at x 10 with width 50
        // ends at 60, so b must start at 61 or later.
        views.toList().zipWithNext { a, b -> assertTrue("${OfflineScreens.texts(a)} touches ${OfflineScreens.texts(b)}", left(b) > left(a) + a.width) }
    }

    /** Every button shown under [view] says what it does. */
    private fun assertButtonsWorded(view: View) {
        // Hidden buttons are skipped; only shown ones must carry non-blank text.
        if (view is Button && shown(view)) assertTrue("a button without a word", view.text.isNotBlank())
        (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).forEach { assertButtonsWorded(group.getChildAt(it)) } }
    }

    /**
     * Only the rows currently laid out as children, not every item in the adapter.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** A new patient's summary, from the start: its add button opens its sheet, whose prescription row opens the composer. */
    private fun openComposer(doctor: String, number: String, name: String, age: String): MedicineListActivity {
        // A fresh doctor and patient each time, so the composer always starts empty.
        val screen = OfflineScreens.openOfflineTile(OfflineScreens.openHome(doctor))
        OfflineScreens.startForNewPatient(screen, number, name, age)
        val summary = OfflineScreens.fragment(screen, NewOfflineSummaryFragment::class.java).requireView()
        val fab = summary.findViewById<View>(R.ViewId.fabOfflineAddRecommendation)
        // The add button appears once the summary has loaded, so it is waited for before the tap.
        SignedInDoctor.pumpUntil { shown(fab) }
        fab.performClick()
        val addPrescription = summary.findViewById<View>(R.ViewId.bsOfflineMedicalRecommendation)
        // The sheet animates in, so its prescription row is waited for before the tap.
        SignedInDoctor.pumpUntil { shown(addPrescription) }
        addPrescription.performClick()
        // The composer is opened from the intent the offline screen started.
        return OfflineScreens.open(MedicineListActivity::class.java, OfflineScreens.started(screen))
    }

    /**
     * Picks a medicine by tapping its search row, adds it from its detail, sets a quantity, saves,
     * and checks the composer's layout.
     */
    @Test
    fun anOfflinePrescriptionsMedicineIsPickedByTappingItsRowInTheSearch() {
        // var because the composer is opened again from the intent the search starts after saving.
        var composer = openComposer("+628120000085", "8177889911", "Wulan Sari", "34")
        val card = composer.findViewById<View>(ErxR.id.id_card)
        // The identity card's name text includes the trailing " -".
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(card, "Wulan Sari -")) }
        // Name, gender and age must sit left to right on one line with gaps between them.
        assertApart(card.findViewById(ErxR.id.tv_identity_name), card.findViewById(ErxR.id.tv_identity_gender), card.findViewById(ErxR.id.tv_identity_age_years))
        val addMedicine = composer.findViewById<View>(ErxR.id.btn_add_medicine_manually)
        SignedInDoctor.pumpUntil { shown(addMedicine) }
        // Every shown button on the composer must say what it does.
        assertButtonsWorded(composer.window.decorView)
        addMedicine.performClick()

        // The search field sits under the toolbar and its back arrow; the medicine found is tapped in the results.
        val search = OfflineScreens.open(ProductSearchActivity::class.java, OfflineScreens.started(composer))
        val field = search.findViewById<EditText>(ErxR.id.act_search)
        SignedInDoctor.pumpUntil { shown(field) }
        val toolbar = search.findViewById<View>(ErxR.id.toolbar)
        // The search field's top must be at or below the toolbar's bottom edge.
        assertTrue(top(field) >= top(toolbar) + toolbar.height)
        // A partial query, so the result has to come from the search rather than an exact match.
        field.setText("para")
        val results = search.findViewById<RecyclerView>(ErxR.id.rv_search_medicine)
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(results, "Paracetamol 500 mg")) }
        // The row holding the name is tapped, not the text view inside it.
        rows(results).first { OfflineScreens.withText(it, "Paracetamol 500 mg") != null }.performClick()
        // Its detail opens, and adds it.
        val request = shadowOf(search).nextStartedActivityForResult
        // The detail screen was started for a result, so its request's intent is opened by hand.
        val detail = OfflineScreens.open(ProductDetailActivity::class.java, request.intent)
        val add = detail.findViewById<View>(ErxR.id.btAddProduct)
        SignedInDoctor.pumpUntil { shown(add) && shown(OfflineScreens.withText(detail.window.decorView, "Paracetamol 500 mg")) }
        add.performClick()
        // Robolectric does not return results by itself; this hands the detail's result code and
        // intent back to the search, which opens the editor.
        shadowOf(search).receiveResult(request.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)

        // The editor covers the search list, each of its fields under its label.
        val editor = OfflineScreens.fragment(search, MedicineEditFragment::class.java).requireView()
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(editor, "Paracetamol 500 mg")) }
        // Alpha 255 means an opaque background, so the results can't show through; the cast fails
        // if the background is not a ColorDrawable.
        assertEquals(255, (editor.background as ColorDrawable).alpha)
        // The editor must be at least as wide and tall as the results list it covers.
        assertTrue(editor.width >= results.width && editor.height >= results.height)
        val labels = listOf(ErxR.string.medicine_quantity_label, ErxR.string.medicine_times_a_day, ErxR.string.epres_dosage, ErxR.string.medicine_when_to_use, ErxR.string.notes)
        // Labels are read from string resources, so they match the locale the test runs in.
        assertTrue(OfflineScreens.texts(editor).toString(), OfflineScreens.texts(editor).containsAll(labels.map { search.getString(it) }))
        assertButtonsWorded(editor)
        // Picks the right-hand choice of the quantity radio group, which gives the "1 strip"
        // checked later.
        editor.findViewById<View>(ErxR.id.rd_quantity_medicine).findViewById<View>(ErxR.id.right_radio_button).performClick()
        SignedInDoctor.pumpUntil { PrescriptionScreens.tapComposeText(search.window.decorView, search.getString(ErxR.string.save_button)) }

        // The composer lists it: its dosage line and buttons read as separate words, its validity as the code sets it.
        composer = OfflineScreens.open(MedicineListActivity::class.java, OfflineScreens.started(search))
        val lines = composer.findViewById<RecyclerView>(ErxR.id.rv_medicine_detail)
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(lines, "Paracetamol 500 mg")) }
        val line = rows(lines).single()
        // The quantity line reflects the unit chosen in the editor.
        assertEquals("1 strip", line.findViewById<TextView>(ErxR.id.tv_medicine_quantity).text.toString())
        assertApart(
            line.findViewById(ErxR.id.tv_medicine_dosage_value), line.findViewById(ErxR.id.tv_medicine_dosage_unit), line.findViewById(ErxR.id.tv_cross),
            line.findViewById(ErxR.id.tv_medicine_consume_day), line.findViewById(ErxR.id.tv_medicine_consume_unit)
        )
        // The edit and remove controls must not touch.
        assertApart(line.findViewById(ErxR.id.iv_edit), line.findViewById(ErxR.id.btn_remove))
        // Exact texts in left-to-right order.
        assertEquals(listOf("Edit", "Remove"), OfflineScreens.texts(line.findViewById(ErxR.id.layoutEditDeleteActions)))
        assertTrue(shown(OfflineScreens.withText(composer.window.decorView, "Redeemable 1 time")))
        // The change action's label comes from the shared commons strings.
        assertTrue(shown(OfflineScreens.withText(composer.window.decorView, composer.getString(com.quadevel.androidcommons.R.string.change))))
        assertButtonsWorded(composer.window.decorView)
    }

    /**
     * Unticks one preferred pharmacy in the search filter, applies it, and checks that reopening
     * the filter keeps that choice.
     */
    @Test
    fun theSearchsPharmacyFilterKeepsOnlyThePharmaciesLeftTicked() {
        // The doctor's preferred pharmacies, which the stand-in serves from its catalogue under the "global" tag.
        listOf("loc-1" to "Apotek Sehat", "loc-2" to "Apotek Jaya").forEach { (id, name) ->
            PrescriptionBackend.products[id] = JSONObject().put("id", id).put("name", name)
        }
        // Both ids under the "global" tag; the dialog lists them in this order, which the name
        // check below relies on.
        PrescriptionBackend.preferences["global"] = CopyOnWriteArrayList(listOf("loc-1", "loc-2"))
        val composer = openComposer("+628120000086", "8177889912", "Putri", "29")
        val addMedicine = composer.findViewById<View>(ErxR.id.btn_add_medicine_manually)
        SignedInDoctor.pumpUntil { shown(addMedicine) }
        addMedicine.performClick()
        val search = OfflineScreens.open(ProductSearchActivity::class.java, OfflineScreens.started(composer))

        // The doctor has preferred pharmacies: the search's filter lists them, all ticked.
        val filter = search.findViewById<View>(ErxR.id.iv_filter)
        SignedInDoctor.pumpUntil { shown(filter) }
        // Opens the filter again on each call and returns its two checkboxes in row order, after
        // checking the names.
        fun ticks(): List<CheckBox> {
            filter.performClick()
            var list: RecyclerView? = null
            SignedInDoctor.pumpUntil {
                // takeIf drops a dialog that is no longer showing, so an earlier, dismissed filter
                // isn't read.
                list = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(ErxR.id.rv_preferred_pharmacy)
                (list?.childCount ?: 0) == 2
            }
            assertEquals(listOf("Apotek Sehat", "Apotek Jaya"), rows(list!!).map { it.findViewById<TextView>(ErxR.id.pp_name).text.toString() })
            return rows(list!!).map { it.findViewById(ErxR.id.checkbox) }
        }
        val first = ticks()
        // On first opening, both pharmacies are ticked.
        assertEquals(listOf(true, true), first.map { it.isChecked })
        // The first is unticked and the filter applied; opened again, only the second is ticked.
        first[0].performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(ErxR.id.btn_apply_filter).performClick()
        // Waits until the filter dialog is gone, so the next ticks call finds a newly shown one.
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        // The kept selection comes from the dialog's static list, which tearDown clears so other
        // tests start with every pharmacy ticked.
        assertEquals(listOf(false, true), ticks().map { it.isChecked })
    }
}
