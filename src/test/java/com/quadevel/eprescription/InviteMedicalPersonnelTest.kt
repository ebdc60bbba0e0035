package com.quadevel.eprescription

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.presentation.viewmodel.InviteMedicalPersonnelViewModel
import com.quadevel.eprescription.ui.inviteMedicalPersonnel.InviteMedicalPersonnelActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubs.backend.PrescriptionBackend

/**
 * Inviting medical personnel into a digital-clinic consultation: the screen shows how many of the
 * chosen category are online, sends the invitation for the consultation's group conversation, and
 * asks the app's action executor to open the waiting screen for the consultation the invitation
 * opened.
 */
@RunWith(AndroidJUnit4::class)
class InviteMedicalPersonnelTest {

    private lateinit var app: Application
    private val actions = EprescriptionTestSetup.RecordingActions()

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
        PrescriptionConfig.getInstance().actionExecutor = actions
    }

    @After
    fun tearDown() {
        PrescriptionConfig.getInstance().actionExecutor = null
        EprescriptionTestSetup.stop()
    }

    @Test
    fun theInvitedPersonnelsConsultationOpensTheWaitingScreen() {
        val intent = InviteMedicalPersonnelActivity.createIntent(
            app, "dc-1", "room-1", "haloskin", "acne", "grp-1", "treat-1", "pt-1", false
        )
        val screen = Robolectric.buildActivity(InviteMedicalPersonnelActivity::class.java, intent).setup().get()
        val invite = ViewModelProvider(screen)[InviteMedicalPersonnelViewModel::class.java]

        // Choosing a category (the screen's radio option) looks up who is online.
        invite.selectedPersonnel.value = "midwife"
        invite.selectedPersonnelName.value = "Midwife"
        invite.loadPersonnelAvailability()
        EprescriptionTestSetup.awaitMain { invite.selectedPersonnelAvailabilityCount.value != null }
        assertEquals(2L, invite.selectedPersonnelAvailabilityCount.value)

        // What the confirmed invitation sends (the screen's extras).
        invite.submitTreatmentNotes("dc-1", "acne", "grp-1", "treat-1", "pt-1", false)
        EprescriptionTestSetup.awaitMain { invite.inviteState.value?.status == "success" }
        val sent = PrescriptionBackend.invitations.single()
        assertEquals("grp-1", sent.getString("room_id"))
        assertEquals(listOf("dc-1", "midwife", "treat-1"), listOf("current_consultation_id", "doctor_category_id", "treatment_id").map { sent.getString(it) })

        EprescriptionTestSetup.awaitMain { actions.asked.any { it.first == PrescriptionActionTypes.LAUNCH_CONSULTATION_WAITING_SCREEN } }
        val waiting = actions.asked.last { it.first == PrescriptionActionTypes.LAUNCH_CONSULTATION_WAITING_SCREEN }.second!!
        assertEquals("invite-1" to "dc-1", waiting.getString("CONSULTATION_ID") to waiting.getString("OLD_CONSULTATION_ID"))
        assertEquals("midwife", waiting.getString("DOCTOR_CATEGORY_ID"))
    }
}
