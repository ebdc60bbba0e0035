/*
 * Robolectric tests of the private-practice fee screen, reached through the recommendation
 * provider for PVT_CONSULTATION_FEE. openFeeScreen composes the recommendation for "fee-1",
 * catches the started intent and builds the activity. The same provider then fetches or removes
 * what the screen stored. One test walks set, reopen and remove in that order, and the other
 * checks that a non-numeric amount keeps the screen open.
 */
package com.quadevel.eprescription

import android.app.Application
import android.widget.Button
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.consultation.recommendation.data.source.RecommendationProviderFactory
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.ui.activity.PvtPracticeConsultationFeeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Private-practice consultation fee: the summary's provider opens the fee screen; the amount set
 * there is kept for the consultation (unpaid), shown again when the screen reopens, and removed
 * with the recommendation.
 */
@RunWith(AndroidJUnit4::class)
class PrivatePracticeFeeTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    /**
     * Passes nulls for every optional argument of composeRecommendation. It can be called again
     * after a save, which is how the reopened screen is checked.
     */
    private fun openFeeScreen(): PvtPracticeConsultationFeeActivity {
        val provider = RecommendationProviderFactory.getProviderByType(RecommendationType.PVT_CONSULTATION_FEE)!!
        provider.composeRecommendation("fee-1", "", false, null, null, null, null, null, null)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PvtPracticeConsultationFeeActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(PvtPracticeConsultationFeeActivity::class.java, intent).setup().get()
    }

    @Test
    fun theFeeSetIsKeptForTheConsultationUntilRemoved() {
        val screen = openFeeScreen()
        val setButton = screen.findViewById<Button>(R.id.btnConsultationFeeSet)
        screen.findViewById<EditText>(R.id.etPvtAmount).setText("150000")
        assertTrue(setButton.isEnabled)
        setButton.performClick()
        assertTrue(screen.isFinishing)

        val provider = RecommendationProviderFactory.getProviderByType(RecommendationType.PVT_CONSULTATION_FEE)!!
        // The amount is kept as a Double with status "unpaid", so 150000 is compared as 150000.0.
        // The reopened field shows that same "150000.0" text.
        assertEquals(
            PvtPracticeConsultationFee(150000.0, "unpaid"),
            provider.fetchRecommendation("fee-1", null).recommendationContent
        )
        // Reopened, the screen shows the amount kept.
        assertEquals("150000.0", openFeeScreen().findViewById<EditText>(R.id.etPvtAmount).text.toString())

        provider.removeRecommendation("fee-1", null)
        // After removal the provider still returns a result, but its content is null.
        assertNull(provider.fetchRecommendation("fee-1", null).recommendationContent)
    }

    @Test
    fun anAmountThatIsNotANumberIsPointedOut() {
        val screen = openFeeScreen()
        val amount = screen.findViewById<EditText>(R.id.etPvtAmount)
        // The comma makes "150,000" not a number, so clicking Set leaves the screen open and sets
        // an error on the field.
        amount.setText("150,000")
        screen.findViewById<Button>(R.id.btnConsultationFeeSet).performClick()
        assertFalse(screen.isFinishing)
        assertNotNull(amount.error)
    }
}
