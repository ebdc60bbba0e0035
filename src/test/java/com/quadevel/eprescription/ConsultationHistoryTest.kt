/*
 * Seeds two consultations for patient pt-3, three days apart, plus one for another patient, a
 * doctor profile and doctor_id attributes. It then opens ConsultationHistoryActivity on the later
 * consultation and checks both the view model's success state and the laid-out views. awaitMain
 * polls until the ICD lookups and media signing have filled in the notes, because those arrive
 * asynchronously. The second test seeds no doctor details and checks that the consulted-with line
 * then names nobody.
 */
package com.quadevel.eprescription

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownTexts
import com.quadevel.eprescription.consulthistory.domain.ConsultHistoryTimeLineState
import com.quadevel.eprescription.consulthistory.ui.ConsultHistoryViewModel
import com.quadevel.eprescription.consulthistory.ui.ConsultationHistoryActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubs.backend.ConsultationBackend
import stubs.backend.DoctorBackend
import org.robolectric.Shadows.shadowOf

/**
 * Consultation history timeline (progress notes): the patient's consultations come from the
 * consultation back end through the app's network client, one row per day, oldest first in the
 * header; each note's ICD code is looked up and its patient media signed for viewing.
 */
@RunWith(AndroidJUnit4::class)
class ConsultationHistoryTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    @Test
    fun theTimelineShowsThePatientsConsultationsWithDiagnosisAndSignedMedia() {
        // One day in milliseconds, used to place c-4 three days after c-3 so that the two fall on
        // different days.
        val day = 86_400_000L
        val rashPhoto = JSONArray().put(JSONObject().put("media_type", "image").put("media_url", "media/rash.jpg").put("nsfw", false))
        val firstNote = EprescriptionTestSetup.doctorNote("common cold", "icd-j06")
        // image_urls is stored as a JSON string, not an array, so the media array is serialised
        // with toString().
        firstNote.getJSONObject(0).put("image_urls", rashPhoto.toString())
        EprescriptionTestSetup.addConsultation("c-3", "pt-3", 1_700_000_000_000, JSONObject().put("doctor_note", firstNote))
        EprescriptionTestSetup.addConsultation(
            "c-4", "pt-3", 1_700_000_000_000 + 3 * day,
            JSONObject().put("doctor_note", EprescriptionTestSetup.doctorNote("dyspepsia", "icd-k30"))
        )
        // c-9 belongs to pt-9 and must not appear in pt-3's timeline, which is why the row count
        // below is 2.
        EprescriptionTestSetup.addConsultation("c-9", "pt-9", 1_700_000_000_000, JSONObject())
        // The patient's consultations were held by another doctor.
        DoctorBackend.profiles["token-a"] = JSONObject().put("id", "doctor-a").put("first_name", "Rina").put("last_name", "Wati")
        listOf("c-3", "c-4").forEach {
            // Only c-3 and c-4 get a doctor_id, pointing at the profile stored under token-a.
            ConsultationBackend.consultations.getValue(it).getJSONObject("consultation").put("attributes", JSONObject().put("doctor_id", "doctor-a"))
        }

        val intent = ConsultationHistoryActivity.createIntent(app, "c-4", null, true, false)
        val activity = Robolectric.buildActivity(ConsultationHistoryActivity::class.java, intent).setup().get()
        val history = ViewModelProvider(activity)[ConsultHistoryViewModel::class.java]
        // Flattens the success state's grouped consultations into their notes; before a success
        // state it yields an empty list.
        val notes = { history.consultHistory().flatMap { it.groupedApiConsultations }.map { it.consultation_notes?.notesInfo } }
        EprescriptionTestSetup.awaitMain {
            // All three conditions must hold at once: notes are present, every diagnosis has been
            // looked up, and the first note's media URL has been rewritten to a signed one.
            notes().isNotEmpty() && notes().all { it?.icdDiagnosis?.primaryDiagnosis != null } &&
                notes()[0]?.mediaUrlList?.single()?.mediaUrl?.contains("/signed/") == true
        }

        // The oldest comes first: icd-j06 resolves to J06.9 for c-3 and icd-k30 to K30 for c-4.
        assertEquals(listOf("J06.9", "K30"), notes().map { it?.icdDiagnosis?.primaryDiagnosis?.code })
        assertTrue(notes()[0]!!.mediaUrlList.single().mediaUrl.endsWith("media/rash.jpg"))
        // Two rows, one per day, because the two consultations are three days apart.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvParentTimeLine).adapter!!.itemCount)
        assertEquals("Siti Rahma", activity.findViewById<TextView>(R.id.tvPatientName).text.toString())
        assertEquals("common cold", activity.findViewById<TextView>(R.id.tvFirstDiagnosis).text.toString())
        // The header reads under the toolbar, each value under its heading, and the timeline's rows under them.
        shadowOf(Looper.getMainLooper()).idle()
        // top reads a view's y position in the window and bottom adds its height, so each check
        // below requires the upper view to end at or above where the lower one starts.
        val top = { id: Int -> IntArray(2).also { activity.findViewById<View>(id).getLocationInWindow(it) }[1] }
        val bottom = { id: Int -> top(id) + activity.findViewById<View>(id).height }
        val order = listOf(R.id.toolbar, R.id.clInfo, R.id.tvPatientNameHeader, R.id.tvPatientName, R.id.tvFirstConsultationHeader,
            R.id.tvFirstConsultation, R.id.tvFirstDiagnosisHeader, R.id.tvFirstDiagnosis, R.id.rvParentTimeLine)
        // zipWithNext pairs each id with the next one, for example toolbar with clInfo, then
        // clInfo with tvPatientNameHeader.
        order.zipWithNext().forEach { (above, below) -> assertTrue("$above over $below", bottom(above) <= top(below)) }
        val consultedWith = { shownTexts(activity.findViewById(R.id.rvParentTimeLine)).filter { it.startsWith("Consulted with") } }
        EprescriptionTestSetup.awaitMain { consultedWith().isNotEmpty() }
        // Turned into a set because several rows can show the same line; all of them must name
        // Rina Wati.
        assertEquals(setOf("Consulted with Rina Wati"), consultedWith().toSet())
    }

    @Test
    fun aConsultationWithoutItsDoctorsDetailsNamesNoDoctor() {
        EprescriptionTestSetup.addConsultation("c-5", "pt-5", 1_700_000_000_000, JSONObject().put("doctor_note", EprescriptionTestSetup.doctorNote("common cold", "icd-j06")))

        val intent = ConsultationHistoryActivity.createIntent(app, "c-5", null, true, false)
        val activity = Robolectric.buildActivity(ConsultationHistoryActivity::class.java, intent).setup().get()
        val consultedWith = { shownTexts(activity.findViewById(R.id.rvParentTimeLine)).filter { it.startsWith("Consulted with") } }
        EprescriptionTestSetup.awaitMain { consultedWith().isNotEmpty() }
        // With no doctor details the line carries no name; trim removes whatever space is left
        // where the name would go.
        assertEquals(listOf("Consulted with"), consultedWith().map { it.trim() })
    }

    /**
     * Returns the result list only for a Success state; any other state gives an empty list.
     */
    private fun ConsultHistoryViewModel.consultHistory() =
        (consultHistoryState.value as? ConsultHistoryTimeLineState.Success)?.resultList.orEmpty()
}
