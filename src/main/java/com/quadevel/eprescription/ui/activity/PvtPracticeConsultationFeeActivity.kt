/*
 * Shows and edits the consultation fee of a private-practice prescription record, switching
 * between a free state and a paid state with an amount. onCreate reads the record id from the
 * launching intent, builds the view model, wires the listeners, asks the view model to load the
 * stored fee and then observes it. Each fee that arrives is applied to the form. Pressing the set
 * button builds a fee from the switch or the typed amount, hands it to the view model and closes
 * the screen. The id must be loaded and the view model created before loading, observing or
 * saving.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ActivityConsultationFeePvtPracticeBinding
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.presentation.viewmodel.PvtPracticeConsultationFeeViewModel
import com.quadevel.eprescription.presentation.RecommendationViewModelFactory
import com.quadevel.eprescription.util.setupToolbar
import timber.log.Timber

class PvtPracticeConsultationFeeActivity : AppCompatActivity() {
    private lateinit var activityBinding: ActivityConsultationFeePvtPracticeBinding

    /**
     * Never null: an intent without the extra leaves it as an empty string.
     */
    private var consultationId: String = ""

    private lateinit var mViewModel: PvtPracticeConsultationFeeViewModel

    companion object {
        fun createIntent(
            context: Context,
            consultationId: String,
        ): Intent {
            // The extra key must match the one read in loadConsultationId.
            return Intent(context, PvtPracticeConsultationFeeActivity::class.java).apply {
                putExtra("prescription_record_id", consultationId)
            }
        }
    }

    private fun loadConsultationId() {
        consultationId = intent?.getStringExtra("prescription_record_id").orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityBinding = ActivityConsultationFeePvtPracticeBinding.inflate(LayoutInflater.from(this))
        setContentView(activityBinding.root)

        // Window insets are handled by hand only on API 35 and above, where apps are drawn edge to
        // edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            WindowCompat.setDecorFitsSystemWindows(window, false)

            val visibleBackgroundColor = ContextCompat.getColor(this, R.color.white)

            // Asks for dark status bar icons, so they stay visible over the white background.
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

            ViewCompat.setOnApplyWindowInsetsListener(activityBinding.root) { v, insets ->
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                insets.getInsets(WindowInsetsCompat.Type.displayCutout())
                v.setBackgroundColor(visibleBackgroundColor)
                // Pads the root by the system bar insets so the toolbar and button are not drawn
                // under the status or navigation bar.
                activityBinding.root.setPadding(
                    0,
                    systemInsets.top,
                    0,
                    systemInsets.bottom
                )
                activityBinding.pvtPracticeToolbar.setBackgroundResource(R.drawable.toolbar_bg)
                insets
            }

            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                v.setBackgroundColor(visibleBackgroundColor)
                insets
            }
        }

        // Order matters: the id is needed by loadConsultationFee, and the view model must exist
        // before loading or observing.
        loadConsultationId()
        setupToolbar()
        initViewModel()
        setupListeners()
        loadConsultationFee()
        observeFee()
    }

    private fun initViewModel() {
        val recommendationRepository =
            Injection.provideRecommendationRepositoryWithContext(applicationContext) ?: return

        mViewModel =
            ViewModelProvider(
                this,
                RecommendationViewModelFactory(recommendationRepository),
            )[PvtPracticeConsultationFeeViewModel::class.java]
    }

    private fun setupToolbar() {
        activityBinding.pvtPracticeToolbar.setupToolbar(
            this,
            getString(R.string.text_pvt_practice_consultation_fee),
        )
    }

    private fun setupListeners() {
        activityBinding.switchPvtFree.setOnCheckedChangeListener { buttonView, isChecked ->
            Timber.d("buttonView = [$buttonView], isChecked = [$isChecked]")

            if (isChecked) {
                setFreeState()
            } else {
                setPaidState()
            }
        }

        // The stored amount comes from the switch, not the text: a checked switch always saves
        // 0.0, whatever the field holds.
        activityBinding.btnConsultationFeeSet.setOnClickListener {
            Timber.d(" btnConsultationFeeSet clicked!")
            try {
                val amount =
                    if (activityBinding.switchPvtFree.isChecked) {
                        0.0
                    } else {
                        // For example "12.5" gives 12.5, while "abc" or "1,5" throws and shows an
                        // error on the field instead of saving.
                        activityBinding.etPvtAmount.text.toString().toDouble()
                    }
                // Every fee saved here carries the status "unpaid".
                val fee = PvtPracticeConsultationFee(amount, "unpaid")
                saveFeeAndFinish(consultationId, fee)
            } catch (e: NumberFormatException) {
                Timber.d("Number format exception in fee screen")
                activityBinding.etPvtAmount.error = "Enter a valid amount"
            }
        }

        activityBinding.etPvtAmount.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                    // unused
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Keeps the button enabled only while the amount has non-blank text, so "  "
                    // disables it and " 20" enables it.
                    activityBinding.btnConsultationFeeSet.isEnabled = s.toString().trim { it <= ' ' }.isNotEmpty()
                }

                override fun afterTextChanged(s: Editable) {
                    // unused
                }
            },
        )
    }

    private fun loadConsultationFee() {
        mViewModel.loadFeeRecommendation(consultationId)
    }

    private fun observeFee() {
        mViewModel.getFeeRecommendation().observe(this) { fee ->
            applyFee(fee)
        }
    }

    /**
     * A fee of exactly 0.0 is shown as free; any other value, such as 150.0, switches to paid and
     * fills the field with "150.0".
     */
    private fun applyFee(fee: PvtPracticeConsultationFee) {
        if (fee.consultationFee == 0.0) {
            setFreeState()
        } else {
            setPaidState()
            // Must come after setPaidState: setPaidState disables the button, and this setText
            // fires the text watcher, which enables it again for non-blank text.
            activityBinding.etPvtAmount.setText(fee.consultationFee.toString())
        }
    }

    private fun saveFeeAndFinish(
        consultationId: String,
        fee: PvtPracticeConsultationFee,
    ) {
        saveConsultationFee(consultationId, fee)
        // Finishes straight after handing the fee to the view model, without waiting for a result.
        finish()
    }

    private fun saveConsultationFee(
        consultationId: String,
        fee: PvtPracticeConsultationFee,
    ) {
        mViewModel.saveFeeRecommendation(consultationId, fee)
    }

    /**
     * Clearing the text fires the text watcher, which disables the button, so enabling it must
     * stay last. Setting the switch may fire its listener, which only repeats this same state.
     */
    private fun setFreeState() {
        activityBinding.etPvtAmount.setText("")
        activityBinding.etPvtAmount.isEnabled = false
        activityBinding.switchPvtFree.isChecked = true
        activityBinding.btnConsultationFeeSet.isEnabled = true
    }

    /**
     * The button stays disabled until an amount is typed, and the old amount is kept in the field.
     */
    private fun setPaidState() {
        activityBinding.etPvtAmount.isEnabled = true
        activityBinding.switchPvtFree.isChecked = false
        activityBinding.btnConsultationFeeSet.isEnabled = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's home arrow goes through the back dispatcher, so it behaves like
                // the system back action.
                onBackPressedDispatcher.onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
