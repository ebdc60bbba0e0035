package com.quadevel.doctor.consultation

import com.quadevel.doctor.SignedInDoctor
import android.content.Intent
import com.quadevel.eprescription.domain.model.LabTestReferralPackageModel
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import android.content.Context
import android.view.View
import com.quadevel.doctor.AppScreens
import com.quadevel.doctor.app.DoctorApp
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.eprescription.data.source.remote.DiagnosisAttributes
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.presentation.search.DoctorViewTypes
import com.quadevel.eprescription.util.RestDates
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager.widget.ViewPager
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationRoomSetup.openRoom
import com.quadevel.doctor.consultation.ConsultationRoomSetup.pumpUntil
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.util.PrescriptionInfoDialogFragment
import com.google.android.material.tabs.TabLayout
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.LabReferralActivity
import com.quadevel.eprescription.R as ER
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.NotesInfo
import com.peldavik.sdk.chat.core.PeldavikCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.quadevel.doctor.consultation.ConsultationTestSupport.assertReads
import com.quadevel.doctor.consultation.chat.adapter.DoctorChatAdapter
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewActivity
import com.quadevel.eprescription.ui.activity.RestRecommendationDetailActivity
import android.widget.Button
import android.widget.ImageView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.summary.presentation.RejectionReasonDialogFragment
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import com.quadevel.eprescription.presentation.search.DoctorSearchActivity
import com.quadevel.eprescription.presentation.search.ProductSearchActivity
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.activity.DiagnosisCodeActivity
import org.robolectric.Robolectric
import com.quadevel.eprescription.ui.activity.DoctorNotesDetailActivity
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import stubs.backend.BackendServer
import stubs.backend.ChatBackend
import stubs.backend.ConfigsBackend
import stubs.backend.ConsultationBackend
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The summary tab of the consultation room (SummaryFragment): the doctor's documents sent to the patient. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class SummaryJobsTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // The summary's double-tap guard keeps the last tap's time; the next test's clock starts again from 0.
        CommonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(CommonUtils, 0L)
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    private fun notesOf(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").optJSONObject("consultation_notes")

    /** Opens the room of [id] on its summary tab. */
    private fun openSummary(id: String, added: Boolean = false, pvtPractice: Boolean = false): SummaryFragment {
        val room = if (added) ConsultationRoomSetup.openAddedRoom(id, pvtPractice) else openRoom(id, signIn = false)
        room.findViewById<ViewPager>(R.id.vpChatPager).currentItem = 1
        var summary: SummaryFragment? = null
        pumpUntil {
            summary = room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<SummaryFragment>().firstOrNull { it.view != null }
            summary != null
        }
        return summary!!
    }

    /** Sends the drafted card [viewId] from the summary, confirming its dialog, until it shows as sent. */
    private fun send(summary: SummaryFragment, viewId: Int) {
        val card = summary.requireView().findViewById<RecommendationView>(viewId)
        pumpUntil { card.viewState == RecommendationViewState.UNSENT && card.visibility == View.VISIBLE }
        val before = ShadowDialog.getLatestDialog()
        // The summary drops a second tap within a second (CommonUtils.isDoubleClick); Robolectric's clock stands still.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        card.findViewById<View>(R.id.ctaButton).performClick()
        pumpUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> {
                // The confirmation reads top to bottom: its title, its message, then "Yes, send", tapped by its word.
                val words = ConsultationTestSupport.views(dialog.window!!.decorView).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }
                val top = { v: View -> IntArray(2).also { v.getLocationOnScreen(it) }[1] }
                val (title, message) = words
                val yes = words.single { it.text.toString() == "Yes, send" }
                assertTrue(top(title) + title.height <= top(message) && top(message) + message.height <= top(yes))
                yes.performClick()
            }
        }
        pumpUntil { card.viewState == RecommendationViewState.SENT }
    }

    @Test
    fun theWrittenDocumentsAreSentToThePatientFromTheSummary() {
        ConsultationRoomSetup.signInDoctor()
        // The doctor's profile enables follow-ups and referrals, read as on a config refresh.
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        app.initPrescription("config_refresh")
        // The editors keep the doctor's drafts under the consultation id.
        val prescriptions = Injection.providePrescriptionRepository(app)!!
        prescriptions.saveNotesInfo("c-sum-1", NotesInfo().apply { symptoms = "Demam tiga hari"; diagnosis = "Influenza"; advice = "Istirahat" })
        val influenza = DiagnosisCode("J11", "active", listOf(DiagnosisAttributes("name", "Influenza", "en")), listOf(), "icd-j11")
        prescriptions.saveRestLetter("c-sum-1", RestLetter().apply {
            startDate = System.currentTimeMillis(); noOfDays = 2; patientName = "Budi"; diagnosisCode = influenza
        })
        prescriptions.savePrescriptionInfo("c-sum-1", listOf(PrescriptionInfo().apply { productId = "p-1"; productName = "Paracetamol 500 mg" }), "", false)
        val referrals = Injection.provideDoctorReferralRepository()!!
        referrals.saveFollowUp("c-sum-1", FollowUp(3, "Kontrol ulang", "days"))
        referrals.saveDoctorReferral("c-sum-1", DoctorReferral(Doctor(firstName = "Penyakit Dalam", viewType = DoctorViewTypes.SPECIALIST_VIEW), null, "Rujuk", false))
        Injection.provideRecommendationRepository()!!.saveConsultationFee("c-sum-1", PvtPracticeConsultationFee(150000.0, "unpaid"))
        // A private practice's room: its summary also asks the patient for the doctor's fee.
        ConsultationRoomSetup.addConsultation("c-sum-1")
        val summary = openSummary("c-sum-1", added = true, pvtPractice = true)

        // Notes first: the rest letter asks for sent notes.
        send(summary, R.id.doctorNotesView)
        // The rest letter shows each value under its label, its first day before its last (days as in Jakarta).
        val day = SimpleDateFormat("EEE, dd MMM", Locale.getDefault()).apply { timeZone = RestDates.getJakartaTimeZone() }
        val (firstDay, lastDay) = day.format(Date()) to day.format(Date(System.currentTimeMillis() + 86_400_000L))
        val restLetter = summary.requireView().findViewById<RecommendationView>(R.id.rest_letter_item_view)
        pumpUntil { restLetter.isShown }
        assertReads(restLetter, "Start date", firstDay, "Number of days", "2 Days", "End date", lastDay)
        send(summary, R.id.rest_letter_item_view)
        send(summary, R.id.follow_up_item_view)
        send(summary, R.id.doctor_referral_item_view)
        send(summary, R.id.pvt_practice_consultation_fee_item_view)
        send(summary, R.id.prescriptionView)

        val notes = notesOf("c-sum-1")!!
        assertTrue(notes.toString(), notes.getJSONArray("doctor_note").toString().contains("Demam tiga hari"))
        assertEquals(2, notes.getJSONArray("rest_recommendation").getJSONObject(0).getInt("number_of_days"))
        assertEquals("Kontrol ulang", notes.getJSONArray("follow_up").getJSONObject(0).getString("note"))
        assertEquals("Rujuk", notes.getJSONArray("referral").getJSONObject(0).getString("notes"))
        assertTrue(notes.toString(), notes.getJSONArray("medical_recommendation").toString().contains("p-1"))
        assertEquals(150000.0, ConsultationBackend.payments.single { it.getString("consultation_id") == "c-sum-1" }.getDouble("amount"), 0.0)
        // The sent notes show each value under its label.
        ConsultationTestSupport.pass(1)
        assertReads(summary.requireView().findViewById(R.id.doctorNotesView), "Symptoms", "Demam tiga hari", "Possible diagnosis", "Influenza")

        // Opened again, the summary still shows the sent follow-up and referral, each with the day it was sent.
        val reopened = openSummary("c-sum-1", added = true, pvtPractice = true)
        val today = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        for (id in listOf(R.id.follow_up_item_view, R.id.doctor_referral_item_view)) {
            val card = reopened.requireView().findViewById<RecommendationView>(id)
            pumpUntil { card.viewState == RecommendationViewState.SENT }
            ConsultationTestSupport.pass(1)
            assertTrue(card.isShown)
            val texts = ConsultationTestSupport.views(card).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
            assertTrue(texts.toString(), texts.any { today in it })
        }
        // The notes just sent open from their card still revisable: their 48 hours have not passed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        reopened.requireView().findViewById<RecommendationView>(R.id.doctorNotesView).findViewById<View>(R.id.ctaButton).performClick()
        val detail = AppScreens.next(DoctorNotesDetailActivity::class.java)
        // Only the detail's own toolbar is on top: no action bar shows above it.
        assertTrue(detail.findViewById<View>(androidx.appcompat.R.id.action_bar)?.isShown != true)
        val until = detail.findViewById<TextView>(ER.id.reviseUntilLabel)
        pumpUntil { until.text.isNotEmpty() }
        assertTrue(until.text.toString(), detail.findViewById<View>(ER.id.reviseButton).isEnabled && until.text.toString() != app.getString(ER.string.cannot_revise_document_after_48_hours_text))
        assertReads(detail.window.decorView, "Symptoms", "Demam tiga hari", "Advice", "Istirahat")
        assertTrue(detail.findViewById<ImageView>(ER.id.back_button_iv).let { it.isShown && it.drawable != null && it.contentDescription == "Back" })

        // In the room's chat each sent document is a card: its values under their labels, and its View details opens it.
        val room = reopened.requireActivity()
        room.findViewById<ViewPager>(R.id.vpChatPager).currentItem = 0
        val chat = ConsultationTestSupport.views(room.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is DoctorChatAdapter }
        fun card(shows: String): View {
            var found: View? = null
            pumpUntil {
                found = (0 until chat.adapter!!.itemCount).firstNotNullOfOrNull { position ->
                    chat.scrollToPosition(position)
                    shadowOf(android.os.Looper.getMainLooper()).idle()
                    chat.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { shows in ConsultationTestSupport.readingOrder(it) }
                }
                found != null
            }
            return found!!
        }
        assertReads(card("Doctor notes"), "Symptoms", "Demam tiga hari", "View details")
        assertReads(card("Rest letter"), "Start date", firstDay, "Number of days", "2", "End date", lastDay, "View details")
        // Each card's View details opens its document (the prescription's card found by the medicine it lists).
        for ((shows, screen) in listOf("Doctor notes" to DoctorNotesDetailActivity::class.java, "Rest letter" to RestRecommendationDetailActivity::class.java,
            "Paracetamol 500 mg" to PrescriptionDetailViewActivity::class.java)) {
            ConsultationTestSupport.views(card(shows)).filterIsInstance<Button>().single { it.isShown && it.text.toString() == "View details" }.performClick()
            AppScreens.started(screen.name)
        }
        AppScreens.closeAll()
    }

    @Test
    fun theSentNotesAndPrescriptionCarryTheirRoomAndProducts() {
        ConsultationRoomSetup.signInDoctor()
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        app.initPrescription("config_refresh")
        val prescriptions = Injection.providePrescriptionRepository(app)!!
        prescriptions.saveNotesInfo("c-sum-6", NotesInfo().apply { symptoms = "Demam tiga hari"; diagnosis = "Influenza"; advice = "Istirahat" })
        // A product of the app's pharmacy, then one from outside it (its id starts with "EPS").
        prescriptions.savePrescriptionInfo("c-sum-6", listOf(PrescriptionInfo().apply { productId = "p-1"; productName = "Paracetamol 500 mg" },
            PrescriptionInfo().apply { productId = "EPS-1"; productName = "Jamu" }), "", false)
        ConsultationRoomSetup.addConsultation("c-sum-6")
        val summary = openSummary("c-sum-6", added = true)
        send(summary, R.id.doctorNotesView)
        send(summary, R.id.prescriptionView)

        val roomId = ConsultationBackend.consultations.getValue("c-sum-6").getJSONObject("consultation").getString("conversation_id")
        fun sent(mimeType: String) = ChatBackend.comments.first { it.optLong("room_id").toString() == roomId && it.optJSONObject("payload")?.optString("type") == mimeType }
        // The notes' push names their room and consultation.
        val extras = sent("application/hd.consultation.dn").getJSONObject("extras")
        val push = extras.getJSONObject("peldavik_ios_pn").getJSONObject("payload")
        assertEquals(listOf(roomId, "c-sum-6", roomId), listOf(extras.optString("conversation_id"), push.optString("raw_room_name"), push.optString("room_id")))
        // The card does not say that all its products are from outside the pharmacy.
        assertFalse(sent("application/hd.consultation.epres").getJSONObject("payload").getJSONObject("content").getBoolean("contains_all_non_timor"))
    }

    /** Taps [item] in the summary's add-document sheet and returns the intent of the screen it opens. */
    private fun openFromAddSheet(summary: SummaryFragment, item: Int): Intent {
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        val fab = summary.requireView().findViewById<View>(R.id.fabAddRecommendation)
        pumpUntil { fab.isShown && summary.childFragmentManager.findFragmentByTag("InsuranceBenefits") == null }
        // The summary drops a second tap within a second (CommonUtils.isDoubleClick); Robolectric's clock stands still.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        fab.performClick()
        var sheet: DialogFragment? = null
        pumpUntil { (summary.childFragmentManager.findFragmentByTag("InsuranceBenefits") as? DialogFragment)?.takeIf { it.view?.isShown == true }?.also { sheet = it } != null }
        val button = sheet!!.requireView().findViewById<View>(item)
        assertTrue(button.isShown && button.isEnabled)
        button.performClick()
        var editor: Intent? = null
        pumpUntil { shadowOf(app).nextStartedActivity?.also { editor = it } != null }
        sheet!!.dismiss()
        return editor!!
    }

    @Test
    fun theAddSheetOpensEachDocumentsEditor() {
        // The app's config picks the notes screen that opens with the stored notes, with ICD-10 search for the doctor's speciality.
        ConfigsBackend.put("ID", "prescription_configuration", """{"enable_migrated_notes_screen": true}""")
        ConfigsBackend.put("ID", "icd10_config", """{"enabledFlag": true}""")
        ConsultationRoomSetup.signInDoctor { put("doctor_profile_sections", JSONObject().put("speciality", JSONArray().put(JSONObject().put("name", "General practitioner").put("identifier", "general-practitioner")))) }
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        ConsultationRoomSetup.addConsultation("c-sum-4")
        val summary = openSummary("c-sum-4", added = true)
        // With no documents yet, the summary says so under its empty-state icon.
        val emptyText = summary.requireView().findViewById<TextView>(R.id.tvEmptyText)
        pumpUntil { emptyText.isShown }
        assertEquals(app.getString(R.string.no_consultation_summary), emptyText.text.toString())
        // The app fetches its config as it comes to the foreground; the doctor's profile and it are read on a config refresh.
        pumpUntil {
            app.initPrescription("config_refresh")
            PrescriptionConfig.getInstance().getComposeConfigInfo()?.prescriptionComposeConfiguration?.enableMigratedNotesScreen == true
        }

        val roomId = ConsultationBackend.consultations.getValue("c-sum-4").getJSONObject("consultation").getLong("conversation_id")
        val notes = openFromAddSheet(summary, R.id.bsDoctorNotes)
        val composer = openFromAddSheet(summary, R.id.medicalRecommendation)
        // With the doctor's notes written (as their editor saves them), the referral's editor opens too.
        Injection.providePrescriptionRepository(app)!!.saveNotesInfo("c-sum-4", NotesInfo().apply { symptoms = "Demam tiga hari"; diagnosis = "Influenza"; advice = "Istirahat" })
        pumpUntil { summary.requireView().findViewById<View>(R.id.doctorNotesView).isShown }
        val referral = openFromAddSheet(summary, R.id.bsDoctorReferral)
        assertEquals(
            listOf(DoctorNotesActivity::class.java.name, MedicineListActivity::class.java.name, DoctorSearchActivity::class.java.name),
            listOf(notes, composer, referral).map { it.component?.className }
        )

        // The notes screen and the prescription composer open in the room (the summary gave them its id): each
        // shows its form and tells the patient in the room what the doctor is writing.
        fun typing(content: String) = ChatBackend.events.firstOrNull {
            it.getLong("room_id") == roomId && it.getString("type") == "custom" && it.getJSONObject("payload").optString("content") == content
        }?.getJSONObject("payload")?.getJSONObject("display_text")?.getString("default")
        // The patient sent two photos in the chat: the notes show them under the patient's media, picked, and a box leaves its photo out and back in.
        val (photo, rash) = "https://files.example.com/throat.jpg" to "https://files.example.com/rash.jpg"
        for (url in listOf(photo, rash)) ConsultationTestSupport.chatAs(ConsultationTestSupport.PATIENT, roomId, "[file] $url [/file]", "file_attachment", JSONObject().put("url", url).put("caption", url.substringAfterLast('/')))
        val notesController = Robolectric.buildActivity(DoctorNotesActivity::class.java, notes).setup()
        val notesScreen = notesController.get()
        AppScreens.await(app.getString(ER.string.possible_diagnosis))
        val picked = app.getString(ER.string.select_count)
        // The throat photo's box comes first, once both are listed.
        fun boxes() = ConsultationTestSupport.views(notesScreen.window.decorView).filterIsInstance<CheckBox>().filter { it.isShown }
        fun tapBox() = pumpUntil { boxes().takeIf { it.size == 2 }?.first()?.performClick() != null }
        AppScreens.await("2/2 $picked")
        tapBox()
        AppScreens.await("1/2 $picked")
        AppScreens.await(app.getString(ER.string.select))
        tapBox()
        AppScreens.await("2/2 $picked")
        // Left out again, the throat photo stays out after a visit to the ICD-10 picker, and the notes sent carry the rash photo alone.
        tapBox()
        AppScreens.tap(app.getString(ER.string.add_from_icd_10))
        val picker = AppScreens.next(DiagnosisCodeActivity::class.java)
        notesController.pause().stop()
        picker.onBackPressedDispatcher.onBackPressed()
        notesController.restart().resume()
        // Back on the notes (a frame drawn since, the photos listed again after their loader), the count still leaves the throat photo out.
        var frames = 0
        pumpUntil { frames++ > 0 && AppScreens.text("1/2 $picked") != null && boxes().isNotEmpty() }
        notesController.pause().stop().destroy()
        send(openSummary("c-sum-4", added = true), R.id.doctorNotesView)
        val sentMedia = notesOf("c-sum-4")!!.getJSONArray("doctor_note").getJSONObject(0).getString("image_urls")
        assertTrue(sentMedia, rash in sentMedia && photo !in sentMedia)
        AppScreens.open(DoctorNotesActivity::class.java, notes)
        AppScreens.await("1/2 $picked")
        val prescription = AppScreens.open(MedicineListActivity::class.java, composer)
        val addMedicine = prescription.findViewById<TextView>(ER.id.add_medicine_manually_text)
        assertTrue(addMedicine.isShown && addMedicine.width > 0 && addMedicine.text.toString() == "Add medicine manually")
        pumpUntil { typing("notes") != null && typing("prescription") != null }
        assertEquals(listOf("Doctor is writing notes…", "Doctor is writing a prescription…"), listOf(typing("notes"), typing("prescription")))
        AppScreens.closeAll()
    }

    @Test
    fun aMedicineSearchLeftAtOnceLeavesThePrescriptionTypingOff() {
        ConsultationRoomSetup.signInDoctor()
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        app.initPrescription("config_refresh")
        ConsultationRoomSetup.addConsultation("c-sum-9")
        val summary = openSummary("c-sum-9", added = true)
        val roomId = ConsultationBackend.consultations.getValue("c-sum-9").getJSONObject("consultation").getLong("conversation_id")
        openFromAddSheet(summary, R.id.medicalRecommendation)
        fun typing() = ChatBackend.events.filter {
            it.getLong("room_id") == roomId && it.getString("type") == "custom" && it.getJSONObject("payload").optString("content") == "prescription"
        }.map { it.getJSONObject("payload").getBoolean("is_starting") }
        // The doctor opens the medicine search and leaves it again within a second: the patient is told the doctor stopped writing.
        Robolectric.buildActivity(ProductSearchActivity::class.java, Intent(app, ProductSearchActivity::class.java).putExtra("medicine_edit", "medicine_search"))
            .setup().pause().stop()
        pumpUntil { typing().isNotEmpty() }
        ConsultationTestSupport.pass(3)
        assertEquals(false, typing().last())
        AppScreens.closeAll()
    }

    @Test
    fun thePrescriptionDialogClosesWhenItsScreenIsRecreated() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        PrescriptionInfoDialogFragment(listOf(PrescriptionInfo("p-1")), null).show(screen.get().supportFragmentManager, "PrescriptionInfoDialog")
        ConsultationTestSupport.pass(1)
        // The device turns: the screen is built again, and the dialog, which kept none of its prescriptions, closes.
        screen.recreate()
        ConsultationTestSupport.pass(1)
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("PrescriptionInfoDialog"))
    }

    @Test
    fun aLabReferralSavedFromItsScreenShowsOnTheSummaryAndIsSent() {
        ConsultationRoomSetup.signInDoctor()
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        app.initPrescription("config_refresh")
        Injection.providePrescriptionRepository(app)!!.saveNotesInfo("c-sum-5", NotesInfo().apply { symptoms = "Demam tiga hari"; diagnosis = "Influenza"; advice = "Istirahat" })
        ConsultationRoomSetup.addConsultation("c-sum-5")
        val summary = openSummary("c-sum-5", added = true)
        // The lab referral is sent after the notes.
        send(summary, R.id.doctorNotesView)

        // A package and a test picked on the referral's screen, reviewed and saved.
        val lab = AppScreens.open(LabReferralActivity::class.java, openFromAddSheet(summary, R.id.bsLabTestReferral))
        fun firstRowOf(list: Int): View {
            pumpUntil { (lab.findViewById<RecyclerView>(list)?.childCount ?: 0) > 0 }
            return lab.findViewById<RecyclerView>(list).getChildAt(0)
        }
        firstRowOf(ER.id.packageRcView).findViewById<View>(ER.id.addLLContainer).performClick()
        lab.findViewById<TabLayout>(ER.id.tabView).getTabAt(1)!!.select()
        firstRowOf(ER.id.testsRcView).findViewById<View>(ER.id.addLLContainer).performClick()
        pumpUntil { lab.findViewById<TextView>(ER.id.itemCount).text.toString() == app.getString(ER.string.lab_referral_review_items, "2") }
        lab.findViewById<View>(ER.id.review).performClick()
        pumpUntil { (lab.findViewById<RecyclerView>(ER.id.itemRcView)?.childCount ?: 0) == 2 }
        lab.findViewById<View>(ER.id.addSummary).performClick()
        pumpUntil { lab.isFinishing }

        // Its card on the summary shows each package with what it holds.
        val card = summary.requireView().findViewById<RecommendationView>(R.id.doctorLabReferralNotesView)
        pumpUntil { card.isShown }
        ConsultationTestSupport.pass(1)
        val shown = ConsultationTestSupport.views(card).filterIsInstance<TextView>().filter { it.isShown && it.width > 0 && it.height > 0 }.map { it.text.toString() }
        assertTrue(shown.toString(), shown.containsAll(listOf("Complete Blood Count", "Includes 3 tests", "Blood Glucose", app.getString(R.string.individual_test))))
        send(summary, R.id.doctorLabReferralNotesView)
        val sent = notesOf("c-sum-5")!!.getJSONArray("lab_package_referral")
        assertEquals(listOf("Complete Blood Count", "Blood Glucose"), (0 until sent.length()).map { sent.getJSONObject(it).getString("package_name") })
        // Sent, its card stays on the summary with what was sent.
        pumpUntil {
            ConsultationTestSupport.views(card).filterIsInstance<TextView>().filter { it.isShown && it.width > 0 && it.height > 0 }
                .map { it.text.toString() }.containsAll(listOf("Complete Blood Count", "Blood Glucose"))
        }
        AppScreens.closeAll()
    }

    @Test
    fun aLabReferralWhoseNotesChangedOpensItsScreenOnceAndKeepsTheOtherConsultationsFlags() {
        ConsultationRoomSetup.signInDoctor()
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        app.initPrescription("config_refresh")
        Injection.providePrescriptionRepository(app)!!.saveLabTestReferral("c-sum-7", LabTestReferralInfo("p-1",
            packages = listOf(LabTestReferralPackageModel("c-sum-7", "p-1", packageName = "Complete Blood Count", testCount = 3))))
        // The notes of this consultation and of another one were edited after their referrals were made.
        val flags = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        flags.edit().putBoolean("is_notes_editedc-sum-7", true).putBoolean("is_notes_editedc-sum-8", true).commit()
        ConsultationRoomSetup.addConsultation("c-sum-7")
        val summary = openSummary("c-sum-7", added = true)
        val card = summary.requireView().findViewById<RecommendationView>(R.id.doctorLabReferralNotesView)
        pumpUntil { card.viewState == RecommendationViewState.UNSENT && card.isShown }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        card.findViewById<View>(R.id.ctaButton).performClick()

        // The sheet tells of the changed diagnosis; its button opens the referral's screen, once.
        var sheet: DialogFragment? = null
        pumpUntil {
            sheet = summary.requireActivity().supportFragmentManager.findFragmentByTag("DoctorNotesUpdationConfirmationBottmSheet") as DialogFragment?
            sheet?.view != null
        }
        sheet!!.requireView().findViewById<View>(R.id.ctaButton).performClick()
        AppScreens.started(LabReferralActivity::class.java.name)
        ConsultationTestSupport.pass(1)
        assertEquals(null, generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == LabReferralActivity::class.java.name })
        assertTrue(flags.getBoolean("is_notes_editedc-sum-8", false))
        AppScreens.closeAll()
    }

    /** A completed medicine (pd eRx) consultation whose requested medicines await the doctor's review. */
    private fun openMedicineReview(id: String): SummaryFragment {
        ConsultationRoomSetup.signInDoctor()
        val summary = openSummaryOf(id) {
            put("type", "pd_erx_consultation").put("status", "completed")
        }
        pumpUntil { (ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnApprove))?.isShown == true }
        return summary
    }

    private fun openSummaryOf(id: String, change: JSONObject.() -> Unit): SummaryFragment {
        ConsultationRoomSetup.addConsultation(id, change).apply {
            getJSONObject("consultation_card").put("consultation_status", "completed")
            put("order_items", JSONArray().put(JSONObject().put("name", "Paracetamol 500 mg").put("quantity", 1)
                .put("listing_id", "p-1").put("selling_unit", "strip").put("allowed_dosages", JSONArray().put("tablet"))))
        }
        return openSummary(id, added = true)
    }

    private fun reviewOf(id: String) = ConsultationBackend.reviews.lastOrNull { it.optString("consultation_id") == id }

    @Test
    fun theDoctorApprovesTheRequestedMedicines() {
        openMedicineReview("c-sum-2")
        // The review pop-up says what it asks and what each of its buttons does.
        val popUp = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Review the requested medicines", "Approve", "Reject"),
            listOf(R.id.title, R.id.btnApprove, R.id.btnReject).map { popUp.findViewById<TextView>(it).also { v -> assertTrue(v.isShown) }.text.toString() })
        popUp.findViewById<View>(R.id.btnApprove).performClick()
        pumpUntil { reviewOf("c-sum-2") != null }
        assertEquals("approved", reviewOf("c-sum-2")!!.getString("erx_review_status"))
    }

    @Test
    fun rejectingTheMedicinesSendsTheChosenReason() {
        // The reasons are the product config's, fetched as the app comes to the foreground.
        ConfigsBackend.put(
            "ID", "medicine_review_rejection_reasons",
            """[{"default": "Dosis tidak sesuai", "id": "Dosis tidak sesuai"}, {"default": "Obat tidak tersedia", "id": "Obat tidak tersedia"},
                {"default": "Lainnya", "id": "Lainnya"}]"""
        )
        val summary = openMedicineReview("c-sum-3")
        pumpUntil { DoctorApp.getDataManager().quadeVelInfo.medicineReviewRejectionReasons.isNotEmpty() }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnReject).performClick()
        var reasons: RejectionReasonDialogFragment? = null
        pumpUntil {
            reasons = summary.childFragmentManager.fragments.filterIsInstance<RejectionReasonDialogFragment>().firstOrNull { it.view != null }
            reasons != null
        }
        val view = reasons!!.requireView()
        // The dialog names itself, and its confirmation and button say what they do.
        for ((id, text) in listOf(R.id.dialog_headerText to R.string.rejection_reason_title, R.id.dialog_reasonCheckBox to com.quadevel.qchat.R.string.rejection_reason_confirmation, R.id.dialog_reasonActionButton to com.quadevel.qchat.R.string.reject)) {
            val label = view.findViewById<android.widget.TextView>(id)
            assertEquals(view.context.getString(text), label.text.toString())
            assertTrue(label.isShown)
        }
        val list = view.findViewById<RecyclerView>(R.id.dialog_reasonRecycler)
        pumpUntil { list.childCount > 0 }
        // Every reason shows, whole, in the list.
        ConsultationTestSupport.pass(1)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Dosis tidak sesuai", "Obat tidak tersedia", "Lainnya"), rows.map { it.findViewById<TextView>(R.id.reason_text).text.toString() })
        assertTrue(rows.all { it.height > 0 && it.top >= 0 && it.bottom <= list.height })
        list.getChildAt(0).performClick()
        view.findViewById<CheckBox>(R.id.dialog_reasonCheckBox).isChecked = true
        view.findViewById<View>(R.id.dialog_reasonActionButton).performClick()

        pumpUntil { reviewOf("c-sum-3") != null }
        assertEquals("rejected", reviewOf("c-sum-3")!!.getString("erx_review_status"))
        assertTrue(reviewOf("c-sum-3")!!.getJSONObject("attributes").toString().contains("Dosis tidak sesuai"))
    }
}
