/*
 * Shows one set of treatment notes, passed in as a Parcelable intent extra, in a Compose view that
 * sits inside a view-binding layout with a toolbar. Callers build the launch intent with
 * createIntent. onCreate then inflates the binding, reads the extra into treatmentNotes, sets the
 * toolbar title and composes renderScreen with that value. The binding must be inflated before any
 * method that touches the toolbar or the compose view.
 */
package com.quadevel.doctor.consultation.waitingscreen.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ActivityTreatmentNotesDetailBinding
import com.quadevel.eprescription.presentation.viewmodel.TreatmentNotesViewModel
import com.quadevel.eprescription.util.setupToolbar

class TreatmentNotesDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTreatmentNotesDetailBinding
    private lateinit var treatmentNotesViewModel: TreatmentNotesViewModel

    /**
     * Null when the extra is absent or is not a TreatmentNotes; renderScreen then shows a single
     * placeholder dash.
     */
    private var treatmentNotes: TreatmentNotes? = null

    private fun setUpTreatmentNotesDetailView() {
        val composeTreatmentNotesDetail = binding.composeViewTreatmentNotes
        // The lifecycle is at least INITIALIZED in every state except DESTROYED, so this check
        // passes whenever it is called from onCreate.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            // Dispose the Composition when the view tree's lifecycle owner is destroyed
            composeTreatmentNotesDetail.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            composeTreatmentNotesDetail.setContent {
                // Reads treatmentNotes at composition time; because it is a plain field rather
                // than Compose state, reassigning it later does not recompose.
                renderScreen(treatmentNotes)
            }
        }
    }

    private fun initViewModel() {
        treatmentNotesViewModel = ViewModelProvider(this).get(TreatmentNotesViewModel::class.java)
    }

    private fun readTreatmentNotesExtra() {
        // API 33 and above use the typed lookup. Older releases read an untyped Parcelable, and
        // the safe cast turns a value of another type into null instead of throwing.
        treatmentNotes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(TREATMENT_NOTES_PARCELABLE, TreatmentNotes::class.java)
        } else {
            val parcelable = intent.getParcelableExtra<Parcelable>(TREATMENT_NOTES_PARCELABLE)
            parcelable as? TreatmentNotes
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTreatmentNotesDetailBinding.inflate(layoutInflater)
        initViewModel()
        // Runs before the compose view is set up, so the first composition already sees the notes.
        readTreatmentNotesExtra()
        setContentView(binding.root)
        setToolbarTitle(R.string.write_treatment_notes)
        setUpTreatmentNotesDetailView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up button goes through the back dispatcher, so any registered back
                // callbacks still apply; the method then returns the superclass result.
                onBackPressedDispatcher.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun setToolbarTitle(@StringRes resId: Int) {
        binding.doctorNotesToolbar.setupToolbar(
            this,
            getString(resId)
        )
    }

    companion object {
        const val TREATMENT_NOTES_PARCELABLE = "TREATMENT_NOTES_PARCELABLE"

        fun createIntent(context: Context, treatmentNotes: TreatmentNotes?): Intent {
            val intent = Intent(context, TreatmentNotesDetailActivity::class.java)
            // A null treatmentNotes stores a null extra, which the screen renders as the
            // placeholder dash.
            intent.putExtra(TREATMENT_NOTES_PARCELABLE, treatmentNotes)
            return intent
        }
    }
}
