/*
 * Shows the rest-recommendation screen for one prescription record in Compose. onCreate reads the
 * record id from the intent, builds the view model from the prescription repository, sets the
 * Compose screen and asks the view model to fetch the consultation. The activity also serves as
 * the date picker listener: a picked date string is parsed and passed to the view model as the
 * start date in epoch milliseconds.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.rest.RestRecommendationViewModel
import com.quadevel.eprescription.presentation.rest.compose.RestRecommendationScreen
import com.quadevel.eprescription.presentation.viewmodel.factory.PrescriptionViewModelFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import timber.log.Timber

class RestRecommendationActivity : AppCompatActivity(), DatePickerBottomSheet.IDatePickerListener {
    /**
     * Stays null when the intent has no extra. In that case no content is set and nothing is
     * fetched.
     */
    private var consultationId: String? = null

    private lateinit var mViewModel: RestRecommendationViewModel

    /**
     * Dates are parsed as midnight UTC, so the millis do not shift with the device time zone.
     * Month names follow the device locale, so the picker's text must use that same language to
     * parse.
     */
    private val mDateFormat =
        SimpleDateFormat(
            "dd MMMM yyyy",
            Locale.getDefault(),
        ).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    companion object {
        fun createIntent(
            consultationId: String,
            context: Context,
        ): Intent {
            return Intent(context, RestRecommendationActivity::class.java).apply {
                putExtra("prescription_record_id", consultationId)
            }
        }
    }

    private fun loadConsultationId() {
        consultationId = intent?.getStringExtra("prescription_record_id")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadConsultationId()

        val prescriptionRepository =
            Injection.providePrescriptionRepository(applicationContext) ?: return

        mViewModel =
            ViewModelProvider(
                this,
                PrescriptionViewModelFactory(
                    prescriptionRepository,
                ),
            )[RestRecommendationViewModel::class.java]

        // Content and fetch depend on the id, so both happen only when an id was passed.
        consultationId?.let { id ->
            setContentView(
                ComposeView(this).apply {
                    setContent {
                        MaterialTheme {
                            RestRecommendationScreen(mViewModel, id, supportFragmentManager)
                        }
                    }
                },
            )
            mViewModel.fetchConsultation(consultationId = id)
        }
    }

    override fun onDateSelected(selectedDate: String) {
        Timber.d("Start Date Time 1 : $selectedDate")
        // An empty selection is ignored, and a string that does not fit "dd MMMM yyyy" is logged
        // and dropped, leaving the start date unchanged.
        if (selectedDate.isNotEmpty()) {
            try {
                val startDateTime = mDateFormat.parse(selectedDate)
                startDateTime?.let { mViewModel.onStartDateChanged(it.time) }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }
}
