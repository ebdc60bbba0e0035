package com.quadevel.doctor.consultation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.tabs.TabLayout
import com.quadevel.doctor.NotificationsAndScreens.app
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.recommendation.data.source.RecommendationProviderFactory
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.presentation.compose.FollowUpActivity
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.LabReferralActivity
import com.quadevel.eprescription.ui.activity.DiagnosisCodeActivity
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.activity.HealthAssessmentActivity
import com.quadevel.eprescription.ui.activity.RestRecommendationActivity
import com.quadevel.eprescription.ui.treatmentnotes.model.TreatmentNotesParcelable
import com.quadevel.eprescription.ui.treatmentnotes.view.TreatmentNotesActivity
import com.quadevel.prodconfig.ProductConfig
import com.quadevel.prodconfig.events.ConfigEvent
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConfigsBackend
import stubs.backend.ConsultationBackend
import stubs.backend.PrescriptionBackend
import com.quadevel.eprescription.R as ER

/**
 * The documents a signed-in doctor writes for a consultation from its summary, each opened as the
 * summary opens it (the recommendation provider behind its "+" sheet, or the intent it starts) and
 * written on its screen: doctor notes with a diagnosis picked from the ICD-10 search and AIDA's
 * draft, treatment notes, a lab referral built from the package and test lists, the rest letter,
 * a follow-up and a health assessment. What the screens read comes from the app's config (bundled,
 * or served by the config stand-in and fetched as the app does when it comes to the foreground).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class SummaryDocumentEditorsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun signIn() {
        SignedInDoctor.signIn("+6281233334444") {
            put("doctor_profile_sections", JSONObject().put("speciality", JSONArray().put(
                JSONObject().put("name", "General practitioner").put("identifier", "general-practitioner")
            )))
        }
    }

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // The app leaves the foreground, as on a device: its waiting-request poller stops before the app's modules go.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // The summary sets the consultation's type for the notes; it is cleared when it goes.
        DoctorNotesActivity.CONSULTATION_TYPE = ""
        BackendServer.stop()
        stopKoin()
    }

    private fun consultation(id: String, type: String = "online") = ConsultationBackend.addConsultation(
        JSONObject().put("consultation", JSONObject().put("id", id).put("type", type).put("status", "started"))
            .put("patient", JSONObject().put("patient_id", "pt-$id").put("name", "Siti Rahma").put("gender", "female").put("age", 29))
    )

    /** Told once every earlier subscriber has handled the fetched config (the app's ConfigRefreshManager among them). */
    class ConfigRefreshed {
        val handled = CountDownLatch(1)

        @Subscribe
        fun onConfig(event: ConfigEvent) = handled.countDown()
    }

    /**
     * Serves the config [documents] and fetches them as the app does when it comes to the
     * foreground, before the doctor signs in; the app's config refresh has run when this returns.
     */
    private fun serveConfig(vararg documents: Pair<String, String>) {
        documents.forEach { (key, json) -> ConfigsBackend.put("ID", key, json) }
        val refreshed = ConfigRefreshed()
        EventBus.getDefault().register(refreshed)
        KoinJavaComponent.get<ProductConfig>(ProductConfig::class.java).fetchAppConfig()
        try {
            assertTrue("no config refresh", refreshed.handled.await(20, TimeUnit.SECONDS))
        } finally {
            EventBus.getDefault().unregister(refreshed)
        }
    }

    /** What the summary does for a document of [type] (SummaryDataRepository.publishRecommendation): the screen it starts. */
    private fun composeDocument(type: RecommendationType, consultationId: String): Intent {
        RecommendationProviderFactory.getProviderByType(type)!!
            .composeRecommendation(consultationId, "", false, null, null, null, null, null, null)
        return shadowOf(app).nextStartedActivity
    }

    private inline fun <reified A : Activity> open(intent: Intent): ActivityController<A> {
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup()
    }

    /** Only the screen's own toolbar is on top: no action bar shows above it. */
    private fun assertNoActionBar(screen: Activity) =
        assertTrue(screen.window.decorView.findViewById<View>(androidx.appcompat.R.id.action_bar)?.isShown != true)

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** The doctor notes of online consultation [id], on the notes screen the app's config picks, with ICD-10 search. */
    private fun openNotes(id: String): ActivityController<DoctorNotesActivity> {
        serveConfig(
            "icd10_config" to """{"enabledFlag": true}""",
            "prescription_configuration" to """{"enable_migrated_notes_screen": true, "doctor_notes_generative_ai_config": {"supported_consultation_types": ["online"]}}""",
        )
        signIn()
        consultation(id)
        DoctorNotesActivity.CONSULTATION_TYPE = "online"
        val notes = open<DoctorNotesActivity>(composeDocument(RecommendationType.DOCTOR_NOTES, id))
        SignedInDoctor.pumpUntil { shows(app.getString(ER.string.possible_diagnosis)) }
        return notes
    }

    /** "Add from ICD-10" on the notes: searches [query] in the diagnosis library and picks [code]. */
    private fun pickDiagnosis(notes: Activity, query: String, code: String) {
        compose.onNodeWithTag("doctor_notes_add_primary_icd").performScrollTo().performClick()
        val search = shadowOf(notes).nextStartedActivityForResult.intent
        val picker = open<DiagnosisCodeActivity>(search)
        compose.onNodeWithTag("diagnosisCodeSearchBar").performTextInput(query)
        SignedInDoctor.pumpUntil { compose.onAllNodesWithTag("diagnosisCodeItem_$code").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("diagnosisCodeItem_$code").performClick()
        SignedInDoctor.pumpUntil { picker.get().isFinishing }
        val picked = shadowOf(picker.get())
        picker.pause().stop().destroy()
        shadowOf(notes).receiveResult(search, picked.resultCode, picked.resultIntent)
        compose.waitForIdle()
    }

    private fun saveNotes(notes: ActivityController<DoctorNotesActivity>) {
        compose.onNodeWithTag("profile_verification_yes").performScrollTo().performClick()
        compose.onNodeWithText(app.getString(ER.string.save_text)).performScrollTo().performClick()
        SignedInDoctor.pumpUntil { notes.get().isFinishing }
        notes.pause().stop().destroy()
    }

    @Test
    fun notesCarryTheDiagnosisPickedFromTheIcdSearchAndAidasDraft() {
        PrescriptionBackend.aidaDrafts["dn-1"] = JSONObject()
            .put("symptoms", JSONArray(listOf("fever for 3 days"))).put("advice", "rest and drink fluids")
        val notes = openNotes("dn-1")

        // The diagnosis first, before the patient's profile is confirmed.
        pickDiagnosis(notes.get(), "dermatitis", "L20.9")
        assertTrue(shows("L20.9") && shows("Atopic dermatitis"))

        // Notes already typed are replaced by the draft once the doctor says Replace.
        compose.onNodeWithTag("doctor_notes_symptoms").performScrollTo().performTextInput("headache")
        compose.onNodeWithText(app.getString(ER.string.summarise_btn)).performScrollTo().performClick()
        SignedInDoctor.pumpUntil { shows(app.getString(ER.string.replace_context_title)) }
        compose.onNodeWithText(app.getString(ER.string.replace_btn_text)).performClick()
        SignedInDoctor.pumpUntil { shows("fever for 3 days") }
        assertEquals("CONSULTATION_NOTES_SUMMARY", PrescriptionBackend.aidaRequests.values.single().getString("request_type"))
        assertTrue(shows("rest and drink fluids") && shows("Atopic dermatitis"))
        // The draft stays, the waiting card gone and no failure over it.
        waitOnScreen(10)
        assertTrue(shows("fever for 3 days") && !shows(app.getString(ER.string.aida_summarising_notes_text)))
        assertFalse(shows(app.getString(ER.string.aida_unexpected_error_text)))

        saveNotes(notes)
        val kept = Prescription.getNotesInfo("dn-1")
        assertEquals("fever for 3 days" to "L20.9", kept.symptoms to kept.icdDiagnosis.primaryDiagnosis?.code)
    }

    @Test
    fun aidaStillAtWorkIsWaitedFor() {
        // The consultation has no draft yet: AIDA is still summarising.
        openNotes("dn-2")
        compose.onNodeWithText(app.getString(ER.string.summarise_btn)).performScrollTo().performClick()
        SignedInDoctor.pumpUntil { PrescriptionBackend.aidaRequests.isNotEmpty() }
        waitOnScreen(10)
        assertTrue(shows(app.getString(ER.string.aida_summarising_notes_text)))
        assertFalse(shows(app.getString(ER.string.aida_unexpected_error_text)))
    }

    /** Lets [seconds] pass on the screen (answers of the stand-ins coming in meanwhile). */
    private fun waitOnScreen(seconds: Long) {
        repeat(seconds.toInt() * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        compose.waitForIdle()
    }

    @Test
    fun treatmentNotesOfANewTreatmentAreSubmitted() {
        serveConfig(
            "digital_clinic_configuration" to """{"treatment_status": [
                {"display": {"default": "New treatment", "id": "Perawatan baru"}, "value": "created"},
                {"display": {"default": "In treatment", "id": "Dalam perawatan"}, "value": "activated"}]}"""
        )
        signIn()
        consultation("dc-1", "digital_clinic")
        // The intent the summary's treatment notes entry starts (SummaryFragment.openTreatmentNotes).
        val parcel = TreatmentNotesParcelable("dc-1", "treat-1", "form-1", "dr. Dokter Tes", "General practitioner")
        val screen = open<TreatmentNotesActivity>(TreatmentNotesActivity.createIntent(app, parcel))

        compose.onNodeWithText("New treatment").performClick()
        val fields = compose.onAllNodes(hasSetTextAction())
        listOf("acne on both cheeks", "no allergies", "clear skin in 8 weeks").forEachIndexed { index, text ->
            fields[index].performScrollTo().performTextInput(text)
        }
        compose.onNodeWithText(app.getString(com.quadevel.androidcommons.R.string.commons_submit)).performScrollTo().performClick()
        SignedInDoctor.pumpUntil { screen.get().isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).resultCode)
        val initial = PrescriptionBackend.treatmentNotes["treat-1"]!!.single().getJSONObject("notes")
            .getJSONArray("initial_treatment_note").getJSONObject(0)
        assertEquals("clear skin in 8 weeks", initial.getString("treatment_goals"))
    }

    private fun texts(view: View): List<String> = ConsultationTestSupport.views(view).filterIsInstance<TextView>()
        .filter { it.isShown && it.width > 0 }.map { it.text.toString() }

    /** Taps the control under [view] that reads [word], once it is shown whole (scrolled to, as the user does). */
    private fun tapWord(view: View, word: String) {
        fun shown() = ConsultationTestSupport.views(view).filterIsInstance<TextView>().singleOrNull { it.isShown && it.text.toString() == word }
        val onScreen = android.graphics.Rect()
        SignedInDoctor.pumpUntil {
            shown()?.let {
                it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true)
                it.isEnabled && !it.isLayoutRequested && it.getGlobalVisibleRect(onScreen) && onScreen.width() == it.width && onScreen.height() == it.height
            } == true
        }
        generateSequence<View>(shown()) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    @Test
    fun aLabReferralIsBuiltFromThePackageAndTestLists() {
        signIn()
        consultation("lr-1")
        val screen = open<LabReferralActivity>(composeDocument(RecommendationType.LAB_TEST_REFERRAL, "lr-1"))
        val lab = screen.get()
        fun firstRowOf(list: Int): View {
            SignedInDoctor.pumpUntil { (lab.findViewById<RecyclerView>(list)?.childCount ?: 0) > 0 }
            return lab.findViewById<RecyclerView>(list).getChildAt(0)
        }

        val blood = firstRowOf(ER.id.packageRcView)
        assertEquals("Complete Blood Count", blood.findViewById<TextView>(ER.id.title).text.toString())
        assertTrue(blood.width > 0 && blood.height > 0)
        // The package's detail opens over the list on a background of its own; back returns to the list.
        blood.performClick()
        SignedInDoctor.pumpUntil { lab.findViewById<View>(ER.id.packageContainer)?.isShown == true }
        val detail = lab.findViewById<View>(ER.id.packageContainer).parent as View
        assertEquals(Color.WHITE, (detail.background as ColorDrawable).color)
        lab.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Review waits for a pick.
        assertFalse(lab.findViewById<View>(ER.id.review).isEnabled)
        tapWord(blood, "Add")
        lab.findViewById<TabLayout>(ER.id.tabView).getTabAt(1)!!.select()
        val glucose = firstRowOf(ER.id.testsRcView)
        assertEquals("Blood Glucose", glucose.findViewById<TextView>(ER.id.title).text.toString())
        tapWord(glucose, "Add")
        SignedInDoctor.pumpUntil { lab.findViewById<TextView>(ER.id.itemCount).text.toString() == app.getString(ER.string.lab_referral_review_items, "2") }

        tapWord(lab.window.decorView, "Review")
        SignedInDoctor.pumpUntil { (lab.findViewById<RecyclerView>(ER.id.itemRcView)?.childCount ?: 0) == 2 }
        val summary = lab.findViewById<ViewGroup>(ER.id.itemRcView)
        assertTrue(texts(summary).containsAll(listOf("Complete Blood Count", "Blood Glucose")))
        tapWord(lab.window.decorView, "Save")
        SignedInDoctor.pumpUntil { lab.isFinishing }

        val referral = RecommendationProviderFactory.getProviderByType(RecommendationType.LAB_TEST_REFERRAL)!!
            .fetchRecommendation("lr-1", null).recommendationContent as LabTestReferralInfo
        assertEquals(listOf("pkg-1", "t-1"), referral.packages!!.map { it.packageId })
    }

    @Test
    fun theRestLetterCarriesTheDiagnosisPickedInTheNotes() {
        // The letter is written for the notes' ICD-10 diagnosis: the doctor picks it in the notes first.
        val notes = openNotes("rl-1")
        compose.onNodeWithTag("doctor_notes_symptoms").performScrollTo().performTextInput("stomach ache after meals")
        pickDiagnosis(notes.get(), "dyspepsia", "K30")
        saveNotes(notes)

        val letter = open<RestRecommendationActivity>(composeDocument(RecommendationType.REST_LETTER, "rl-1"))
        SignedInDoctor.pumpUntil { shows("Dyspepsia") }
        assertTrue(shows("Siti Rahma") && shows("K30"))
        assertNoActionBar(letter.get())
        compose.onNodeWithTag("spStartDte").performClick()
        // The date sheet opens on today.
        SignedInDoctor.pumpUntil { shows("DONE") }
        compose.onNodeWithText("DONE").performClick()
        compose.onNodeWithTag("spDayNumber").performClick()
        compose.onNodeWithText("3").performClick()
        compose.onNodeWithTag("bt_notes_done").performClick()
        SignedInDoctor.pumpUntil { letter.get().isFinishing }

        val saved = RecommendationProviderFactory.getProviderByType(RecommendationType.REST_LETTER)!!
            .fetchRecommendation("rl-1", null).recommendationContent as RestLetter
        assertEquals(3 to "K30", saved.noOfDays to saved.diagnosisCode?.code)
    }

    @Test
    fun aFollowUpIsSetForAPeriodTheAppOffers() {
        signIn()
        consultation("fu-1")
        val screen = open<FollowUpActivity>(composeDocument(RecommendationType.FOLLOW_UP, "fu-1"))
        assertNoActionBar(screen.get())
        compose.onNodeWithTag("spFollowUpDate").performClick()
        // The periods of the app's config, and "Other" for a number of days of the doctor's choice.
        listOf("3 days", "7 days", "14 days", "Other").forEach { assertTrue(it, shows(it)) }
        compose.onNodeWithText("Other").performClick()
        compose.onNodeWithTag("spFollowUpPeriod").performClick()
        // Up to the config's largest custom period.
        assertTrue(shows("30") && !shows("31"))
        compose.onNodeWithText("10").performScrollTo().performClick()
        compose.onNode(hasSetTextAction()).performTextInput("check the blood pressure again")
        compose.onNodeWithTag("btFollowUpDone").performClick()
        SignedInDoctor.pumpUntil { screen.get().isFinishing }

        val followUp = RecommendationProviderFactory.getProviderByType(RecommendationType.FOLLOW_UP)!!
            .fetchRecommendation("fu-1", null).recommendationContent as FollowUp
        assertEquals(listOf<Any?>(10, "days", "check the blood pressure again"), listOf(followUp.period, followUp.unit, followUp.notes))
    }

    @Test
    fun aHealthAssessmentOfTheAppsConfigIsKeptWithItsContent() {
        serveConfig(
            "health_assessments" to """[{"id": "a-1", "assessment_key": "phq9",
                "title": {"default": "Depression screening", "id": "Skrining depresi"},
                "message": {"default": "Nine questions", "id": "Sembilan pertanyaan"},
                "assessment_link": "https://assessments.example/phq9"}]"""
        )
        signIn()
        consultation("ha-1")
        val screen = open<HealthAssessmentActivity>(composeDocument(RecommendationType.HEALTH_ASSESSMENT, "ha-1"))

        assertTrue(shows("Depression screening") && shows("Nine questions"))
        compose.onNodeWithTag("btnAdd").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("please fill in before the follow-up")
        compose.onNodeWithTag("bt_notes_done").performClick()
        SignedInDoctor.pumpUntil { screen.get().isFinishing }
        // The screen keeps the assessment when it stops (as it does when Done closes it).
        screen.pause().stop().destroy()

        val kept = RecommendationProviderFactory.getProviderByType(RecommendationType.HEALTH_ASSESSMENT)!!
            .fetchRecommendation("ha-1", null).recommendationContent as HealthAssessmentRequest
        assertEquals(
            listOf("phq9", "Depression screening", "https://assessments.example/phq9", "please fill in before the follow-up"),
            listOf(kept.assessmentKey, kept.title, kept.assessmentUrl, kept.doctorNote)
        )
    }
}
