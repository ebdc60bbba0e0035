/*
 * Shows one test or procedure recommendation for a consultation and lets the user edit its notes.
 * onCreate reads the record id and screen state from the intent, builds the view model, observes
 * its recommendation LiveData and asks it to load, so each emission rebinds name, details and
 * notes. The screen state decides whether notes are editable and the save button shown, and gates
 * saving, which happens on the save button and in every onStop unless the state is ALL_DISABLED.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ActivityTestRecommendationBinding
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE
import com.quadevel.eprescription.presentation.viewmodel.TestRecommendationViewModel
import com.quadevel.eprescription.presentation.RecommendationViewModelFactory
import com.quadevel.eprescription.util.ToolbarUtils
import com.quadevel.eprescription.util.setupToolbar

class TestRecommendationActivity : AppCompatActivity() {

    /**
     * Null when the intent carries no record id; then nothing loads and the save button does
     * nothing.
     */
    private var consultationId: String? = null
    /**
     * Assigned in readIntentExtras and read by the back handler, onStop and applyScreenState, so
     * it must be set before any of them runs.
     */
    lateinit var screenState: SCREEN_STATE
    private lateinit var binding: ActivityTestRecommendationBinding

    private lateinit var mViewModel: TestRecommendationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestRecommendationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On API 35 and above the window draws edge to edge, so the root is padded by the system
        // bar insets and both root and decor view are painted white behind the bars.
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompat.setDecorFitsSystemWindows(window, false)

            val containerColor = ContextCompat.getColor(this, R.color.white)

            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true


            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->

                val statusInsets =
                    insets.getInsets(WindowInsetsCompat.Type.systemBars())

                val navInsets =
                    insets.getInsets(WindowInsetsCompat.Type.displayCutout())

                // Only the top and bottom system bar insets become padding: a 24 px status bar and
                // 48 px navigation bar give padding (0, 24, 0, 48), and side insets are ignored.
                view.setBackgroundColor(containerColor)

                // Apply insets
                binding.root.setPadding(
                    0,
                    statusInsets.top,
                    0,
                    statusInsets.bottom
                )


                binding.toolbarTestRecommendation.setBackgroundResource(R.drawable.toolbar_bg)
                binding.toolbarTestRecommendation.setTitleTextColor(ContextCompat.getColor(this, R.color.black_title_color))

                insets
            }

            val decorColor = ContextCompat.getColor(this, R.color.white)
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                v.setBackgroundColor(decorColor)
                insets
            }
        }

        // readIntentExtras must precede applyScreenState, and setupViewModel must precede
        // observeRecommendation and applyScreenState, which use mViewModel; the back callback
        // reads mViewModel only when pressed.
        registerBackPressHandler()

        readIntentExtras()
        setupToolbar()
        setupViewModel()
        setupSaveButton()
        observeRecommendation()
        applyScreenState()
    }

    private fun readIntentExtras() {
        consultationId = intent?.getStringExtra("prescription_record_id")
        val screenStateType = intent.getSerializableExtra("SCREEN_STATE_TYPE")
        // The cast requires the extra to be present, as createIntent supplies it; without it the
        // cast fails.
        screenState = screenStateType as SCREEN_STATE
    }

    private fun registerBackPressHandler() {
        // The toast only reports saving; the write itself happens in onStop after finish(). It
        // shows only once a recommendation has loaded and the screen is not read-only.
        addBackPressCallback {
            if (mViewModel.testRecommendation.value != null) {
                if (screenState != SCREEN_STATE.ALL_DISABLED) {
                    Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show()
                }
            }
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, including leaving the app, so typed notes are written whenever the
        // screen is editable; consultationId must be set here.
        if(screenState != SCREEN_STATE.ALL_DISABLED)
            saveNotes(consultationId!!)
    }

    private fun setupViewModel() {
        val repo = Injection.provideRecommendationRepositoryWithContext(applicationContext)
            ?: return
        mViewModel = ViewModelProvider(this, RecommendationViewModelFactory(repo)).get(
            TestRecommendationViewModel::class.java
        )
    }

    private fun setupToolbar() {
        binding.toolbarTestRecommendation.apply {
            setupToolbar(this@TestRecommendationActivity, getString(R.string.text_test_recommendation))
            with(ToolbarUtils) {
                applyToolbarTintIfDark(this@apply, this@TestRecommendationActivity)
            }
        }
    }

    private fun saveAndFinish(consultationId: String) {
        // finish() leads to onStop, which calls saveNotes again for editable states.
        saveNotes(consultationId)
        finish()
    }

    private fun saveNotes(consultationId: String) {
        mViewModel.saveTestRecommendation(consultationId, binding.etAdditionalNotes.text.toString())
    }

    private fun observeRecommendation() {
        mViewModel.testRecommendation.observe(this) { recommendation ->
            bindRecommendation(recommendation)
        }
    }

    private fun applyScreenState() {
        // The result arrives through the LiveData observed in observeRecommendation; states other
        // than the two below keep the layout's default field and button.
        consultationId?.let { mViewModel.loadTestRecommendation(it) }
        when (screenState) {
            SCREEN_STATE.ALL_DISABLED -> {
                binding.etAdditionalNotes.isEnabled = false
                binding.btnTestRecommendationSave.visibility = View.GONE
            }

            SCREEN_STATE.ONLY_NOTES_ENABLED -> {
                binding.etAdditionalNotes.isEnabled = true
            }

            else -> {}
        }
    }

    private fun bindRecommendation(recommendation: TestProcedureRecommendation?) {
        // English uses the default text, any other language the id variant.
        binding.tvTestRecommendationName.text =
            if (LangUtil.isEnglishVersion(this)) recommendation?.testMedicalResult?.displayName?.default else recommendation?.testMedicalResult?.displayName?.id
        binding.tvTestRecommendationDetails.text =
            if (LangUtil.isEnglishVersion(this)) recommendation!!.testMedicalResult?.details?.default else recommendation!!.testMedicalResult?.details?.id

        // Notes (if any)
        if (recommendation.notes != null) {
            // Each emission overwrites the field, replacing unsaved edits; an empty string still
            // counts as notes and shows the layout.
            binding.layoutNotes.visibility = View.VISIBLE
            binding.etAdditionalNotes.setText(recommendation.notes)
        } else {
            binding.layoutNotes.visibility = View.GONE
        }
    }

    private fun setupSaveButton() {
        binding.btnTestRecommendationSave.setOnClickListener {
            consultationId?.let { saveAndFinish(it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routes the toolbar up arrow through the same callback as the system back button.
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun createIntent(
            consultationId: String,
            context: Context,
            screenState: SCREEN_STATE,
        ): Intent {
            val intent = Intent(context, TestRecommendationActivity::class.java)
            // These keys must match those read in readIntentExtras.
            intent.putExtra("prescription_record_id", consultationId)
            intent.putExtra("SCREEN_STATE_TYPE", screenState)
            return intent
        }
    }
}
