/*
 * Shows a patient's health-assessment answers together with their total score. Callers build the
 * launch Intent with createIntent, which packs an id, an assessment key and a list of
 * AssessmentResult as extras. onCreate inflates the layout, reads the extras, sets up the toolbar
 * and then fills the list. It then shows the summed score and sends a pagescreen_view event
 * through Nias to CleverTap. AssessmentResult is Parcelable so the list can travel inside the
 * Intent.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.ActivityHealthAssessmentResponseBinding
import com.quadevel.eprescription.util.setupToolbar
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

class HealthAssessmentResponseActivity : AppCompatActivity() {
    private lateinit var binding: ActivityHealthAssessmentResponseBinding
    private var consultationId: String? = null
    private var assessmentKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHealthAssessmentResponseBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // Must run before setupAssessmentList, because the analytics payload reads assessmentKey.
        readIntentExtras()
        setupToolbar()
        setupAssessmentList()
    }

    private fun readIntentExtras() {
        // Reads the literal key "prescription_record_id" that createIntent writes. The two strings
        // must change together.
        consultationId = intent?.getStringExtra("prescription_record_id")
        assessmentKey = intent?.getStringExtra(KEY_ASSESSMENT_KEY)
    }

    private fun setupToolbar() {
        binding.doctorNotesToolbar.setupToolbar(
            this,
            getString(R.string.health_assesment)
        )
    }

    private fun setupAssessmentList() {
        binding.rvAssessmentList.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val assessmentAdapter = HealthAssessmentResultAdapter()
        binding.rvAssessmentList.adapter = assessmentAdapter
        // Example: scores 2, 1 and 3 sum to 6, which is formatted into
        // text_assessment_score_detail. Without the extra, the score text and the list keep their
        // layout defaults, but the event below is still sent.
        intent?.let { intent ->
            // The typed getter is only available from API 33
            val assessments = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableArrayListExtra(KEY_ASSESSMENT_DATA, AssessmentResult::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayListExtra<AssessmentResult>(KEY_ASSESSMENT_DATA)
            }
            assessments?.let { assessments: ArrayList<AssessmentResult> ->
                var score = 0
                assessments.forEach {
                    score += it.score
                }
                binding.tvScore.text =
                    getString(R.string.text_assessment_score_detail, score.toString())
                assessmentAdapter.submitAssessments(assessments)
            }
        }
        val eventPayload = HashMap<String, Any>()
        eventPayload["pagescreen_name"] = "doctor_view_result"
        // assessment_name is added only when the Intent carried a key. Otherwise the payload holds
        // just the page name.
        assessmentKey?.let { assessmentKey->
            eventPayload["assessment_name"] = mapAssessmentKey(assessmentKey)
        }

        Nias.trackNamedEvent(
            "pagescreen_view",
            eventPayload,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Maps assessmentKey to the assessment_name event value
     */
    private fun mapAssessmentKey(assessmentKey: String): String {
        // The two known keys map to analytics names. Any other key is passed through unchanged.
        return when(assessmentKey) {
            "anxiety_risk_score" -> "com.quadevel.assessment.anxiety"
            "depression_risk_score" -> "com.quadevel.assessment.depression"
            else -> assessmentKey
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow is routed to the back dispatcher, so it behaves like system
        // back. Control still falls through to super, which decides the return value.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * All fields are mutable and start as null or 0 until they are set or read from a parcel.
     */
    class AssessmentResult() : Parcelable {
        var label: String? = null
        var value: String? = null
        var score: Int = 0
        var order: Int = 0

        /**
         * Fields are read in exactly the order writeToParcel writes them: label, value, score,
         * order. Changing one method without the other would shift the fields.
         */
        constructor(parcel: Parcel) : this() {
            label = parcel.readString()
            value = parcel.readString()
            score = parcel.readInt()
            order = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(label)
            parcel.writeString(value)
            parcel.writeInt(score)
            parcel.writeInt(order)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
         * needs to rebuild instances.
         */
        companion object CREATOR : Parcelable.Creator<AssessmentResult> {
            override fun createFromParcel(parcel: Parcel): AssessmentResult {
                return AssessmentResult(parcel)
            }

            override fun newArray(size: Int): Array<AssessmentResult?> {
                return arrayOfNulls(size)
            }
        }

    }

    companion object {
        fun createIntent(
            consultationId: String,
            context: Context,
            assessments: ArrayList<AssessmentResult>,
            assessmentKey: String
        ) = Intent(context, HealthAssessmentResponseActivity::class.java).apply {
            putExtra("prescription_record_id", consultationId)
            putExtra(KEY_ASSESSMENT_KEY, assessmentKey)
            putParcelableArrayListExtra(KEY_ASSESSMENT_DATA, assessments)
        }
    }
}

/**
 * The extras keys are shared by createIntent and by the reading code above.
 */
private const val KEY_ASSESSMENT_DATA = "assessment_data"
private const val KEY_ASSESSMENT_KEY = "assessment_key"
