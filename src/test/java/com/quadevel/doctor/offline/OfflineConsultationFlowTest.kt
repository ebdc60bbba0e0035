package com.quadevel.doctor.offline

import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.offline.OfflineScreens.shown
import com.quadevel.doctor.offline.presentation.create.AddSecondaryPatientActivity
import com.quadevel.eprescription.ui.widget.Identitycard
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
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import stubs.backend.OfflineConsultationBackend

/**
 * The offline consultation, opened from the home's tile as a doctor opens it: a patient looked up by
 * phone number, a new one added and a consultation started for them; a family member added to a
 * found account and a consultation started for the member; an ongoing consultation discarded.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class OfflineConsultationFlowTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        OfflineScreens.closeScreens()
        System.clearProperty(REAL_SPINNER_SELECTION)
        BackendServer.stop()
        stopKoin()
    }

    private fun statusOf(id: String) = ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("status")

    /** Waits until the consultation page of [screen] shows the patient card of [name]. */
    private fun patientCard(screen: View, name: String) {
        val card = screen.findViewById<Identitycard>(R.ViewId.id_card)
        SignedInDoctor.pumpUntil { shown(card) && name in OfflineScreens.texts(card).joinToString() }
    }

    @Test
    fun aNumberWithNoPatientIsAddedAsANewPatientWhoseConsultationStarts() {
        val screen = OfflineScreens.openOfflineTile(OfflineScreens.openHome("+628120000080"))

        // The form says the number has no patient yet, and takes the new one's details.
        val id = OfflineScreens.startForNewPatient(screen, "8111222333", "Budi Santoso", "34")

        val patient = ConsultationBackend.consultations.getValue(id).getJSONObject("patient")
        assertEquals("Budi Santoso" to "+628111222333", patient.getString("name") to patient.getString("phone_number"))
        assertEquals("started", statusOf(id))
        // The consultation's page takes over, showing the patient.
        patientCard(screen.window.decorView, "Budi Santoso")
    }

    @Test
    fun aFamilyMemberIsAddedToTheFoundAccountAndTheirConsultationStarts() {
        // On a device a spinner tells its listener which row view was picked; Robolectric's stand-in passes none.
        System.setProperty(REAL_SPINNER_SELECTION, "true")
        OfflineConsultationBackend.accounts["user-90"] = JSONObject().put("id", "user-90").put("user_id", "user-90")
            .put("phone", "+628122334455").put("name", "Siti Aminah").put("gender", "female").put("dob", "1990-05-01")
            .put("first_name", "Siti").put("last_name", "Aminah")
            .put("patients", JSONArray().put(JSONObject().put("patient_id", "patient-90").put("relation", "self")
                .put("name", "Siti Aminah").put("gender", "female").put("date_of_birth", "1990-05-01").put("phone_number", "+628122334455")))
        val screen = OfflineScreens.openOfflineTile(OfflineScreens.openHome("+628120000081"))

        OfflineScreens.verifyNumber(screen, "8122334455")
        SignedInDoctor.pumpUntil { shown(screen.findViewById(R.ViewId.tvVerified)) }
        assertEquals("Siti Aminah", screen.findViewById<TextView>(R.ViewId.et_name).text.toString())
        // The member picker's last row adds a family member.
        screen.findViewById<Spinner>(R.ViewId.relation_spinner).performClick()
        val addRow = OfflineScreens.popupRow(screen.getString(R.string.add_new_patient))
        (addRow.parent as View).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val add = OfflineScreens.open(AddSecondaryPatientActivity::class.java, request.intent)

        // Its relation picker: the first relation under the prompt.
        add.findViewById<Spinner>(R.ViewId.relationSpinner).performClick()
        val rows = OfflineScreens.popupRow(add.getString(R.string.relation)).parent as ListView
        rows.performItemClick(rows.getChildAt(1), rows.firstVisiblePosition + 1, 1)
        add.findViewById<TextView>(R.ViewId.etName).text = "Sri Aminah"
        add.findViewById<TextView>(R.ViewId.etAge).text = "60"
        if (shown(add.findViewById(R.ViewId.llgender))) add.findViewById<View>(R.ViewId.radioFemale).performClick()
        val addButton = add.findViewById<View>(R.ViewId.btnAdd)
        assertTrue(shown(addButton) && addButton.isEnabled)
        addButton.performClick()
        SignedInDoctor.pumpUntil { add.isFinishing }
        shadowOf(screen).receiveResult(request.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)

        // The new member is picked in the form, and the consultation is theirs.
        SignedInDoctor.pumpUntil { screen.findViewById<TextView>(R.ViewId.et_name).text.toString() == "Sri Aminah" }
        val members = OfflineConsultationBackend.accounts.getValue("user-90").getJSONArray("patients")
        val member = (0 until members.length()).map { members.getJSONObject(it) }.single { it.getString("name") == "Sri Aminah" }
        val id = OfflineScreens.start(screen)
        assertEquals(member.getString("patient_id"), ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("patient_id"))
        patientCard(screen.window.decorView, "Sri Aminah")
    }

    @Test
    fun aDiscardedConsultationIsCancelledAndThePatientFormReturns() {
        val screen = OfflineScreens.openOfflineTile(OfflineScreens.openHome("+628120000082"))
        val id = OfflineScreens.startForNewPatient(screen, "8133445566", "Rina", "40")
        patientCard(screen.window.decorView, "Rina")

        val discard = screen.findViewById<View>(R.ViewId.tv_discard)
        assertTrue(shown(discard))
        OfflineScreens.tapAndConfirm(discard)

        SignedInDoctor.pumpUntil { statusOf(id) == "cancelled" && shown(screen.findViewById(R.ViewId.et_phone)) }
    }

    private companion object {
        const val REAL_SPINNER_SELECTION = "robolectric.useRealSpinnerSelection"
    }
}
