/*
 * Checks the health-assessment result screen: one row per answer and the total of their scores in
 * the header. The test builds answers and passes them through the activity's createIntent, then
 * starts the activity with Robolectric. It binds the generated view binding to the content root to
 * read the score text and the list rows.
 */
package com.quadevel.doctor.consultation.detail.presentation

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.NotificationsAndScreens.app
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.ActivityHealthAssessmentResponseBinding
import com.quadevel.doctor.consultation.databinding.ItemAssessmentResultBinding
import com.quadevel.doctor.consultation.detail.presentation.HealthAssessmentResponseActivity.AssessmentResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** The patient's health-assessment answers: one row an answer, and the total of their scores. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class HealthAssessmentResponseActivityTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Builds one answer from its label, the chosen value and that value's score.
     */
    private fun answer(label: String, value: String, score: Int) =
        AssessmentResult().apply { this.label = label; this.value = value; this.score = score }

    @Test
    fun theScreenListsEveryAnswerAndTheSumOfTheirScores() {
        val answers = arrayListOf(answer("Merasa cemas", "Sering", 2), answer("Sulit tidur", "Kadang", 3))
        val intent = HealthAssessmentResponseActivity.createIntent("c-1", app, answers, "anxiety_risk_score")
        val activity = Robolectric.buildActivity(HealthAssessmentResponseActivity::class.java, intent).setup().get()
        // Binds to the first child of android.R.id.content, which is the layout the activity set
        // as its content.
        val binding = ActivityHealthAssessmentResponseBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))

        // Worked example: the scores 2 and 3 add up to 5, shown as the string "5" inside
        // text_assessment_score_detail.
        assertEquals(app.getString(R.string.text_assessment_score_detail, "5"), binding.tvScore.text.toString())
        val rows = binding.rvAssessmentList
        // Measures with unspecified specs (0) and lays out at screen size, so the RecyclerView
        // creates its row views.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals(2, rows.adapter!!.itemCount)
        // Reads each laid-out row's title in order. childCount covers both answers because both
        // rows were laid out.
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).let { ItemAssessmentResultBinding.bind(it).tvAssessmentTitle.text.toString() } }
        assertEquals(listOf("Merasa cemas", "Sulit tidur"), titles)
    }
}
