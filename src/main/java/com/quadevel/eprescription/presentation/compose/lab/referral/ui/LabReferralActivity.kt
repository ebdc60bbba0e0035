/*
 * Runs a lab referral screen that swaps fragments in one container: a home browse list, a summary
 * of chosen items, search screens, and detail screens stacked on the back stack. onCreate reads
 * the consultation id and diagnosis from the intent and patient data from SharedPreferences,
 * builds the view model, then picks a flow from the source extra. The normal flow observes local
 * tests and packages and shows home; the recommendation update flow opens on the summary. A
 * running totalCount, seeded from list sizes and moved by cart callbacks, drives the bottom card
 * through updateItemCount, while a back callback and a back-stack listener keep the title and card
 * in step with the top fragment.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ActivityLabReferralBinding
import com.quadevel.eprescription.presentation.compose.lab.referral.UpdateCartListener
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralMainViewModel
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralViewModelFactory
import com.quadevel.eprescription.ui.AgeCalculator

/**
 * Receives cart changes through onCartUpdated as an UpdateCartListener, and is passed as this into
 * the home and summary fragment factories.
 */
class LabReferralActivity : AppCompatActivity(), UpdateCartListener {

    /**
     * Items currently in the cart; it is reset to the summed list sizes whenever packages emit in
     * the normal flow, then moved by one per cart event.
     */
    private var totalCount = 0
    private var viewModel: LabReferralMainViewModel? = null
    private var labReferralNotes: String? = null
    private var localTests: List<String>? = null
    private var localPackages: List<String>? = null
    private var patientGender: String? = null
    private var patientDOB: String? = null
    private var patientName: String? = null
    /**
     * These values can be read from outside but are assigned only in onCreate.
     */
    var patientId: String? = null
        private set
    var consultationId: String? = null
        private set
    var doctorSpeciality: String? = null
        private set
    var primaryDiagnosis: String? = null
        /**
         * Stays null unless the delegate lookup in onCreate returns a non-blank value.
         */
        private set // For LAB_REFERRAL diagnosis
    var primaryDiagnosisName: String? = null
        private set
    /**
     * Empty when the extra is absent, so only the exact value "recommendation_update_flow" selects
     * the recommendation branches below.
     */
    var source: String = ""
        private set

    // Holder for ViewBinding
    private var _binding: ActivityLabReferralBinding? = null
    /**
     * Throws if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Returns an empty string for a null or unparsable date and for ages under one year; for
     * example, 34 years gives "34 " followed by the localized years label.
     */
    private fun formatAge(dateOfBirth: String?): String {
        if (dateOfBirth == null) return ""
        val age = AgeCalculator.calculateAge(dateOfBirth) ?: return ""
        return when {
            age.years > 0 -> "${age.years} ${getString(R.string.patient_years_small)}"
            else -> ""
        }
    }

    /**
     * Matching ignores case, so "MALE" and "male" both give the localized male label; any other
     * value gives an empty string.
     */
    private fun formatGender(gender: String?): String {
        return when {
            gender.isNullOrEmpty() -> ""
            gender.equals("male", ignoreCase = true) -> getString(R.string.male)
            gender.equals("female", ignoreCase = true) -> getString(R.string.female)
            else -> ""
        }
    }

    /**
     * Opens on the summary, keeps the cached lists updated without rebuilding home, and fetches
     * packages only when a consultation id exists.
     */
    private fun startRecommendationFlow() {
        showSummaryFragment()
        observeLists()
        consultationId?.let { viewModel?.fetchAllPackages(it) }
    }

    private fun startFlow() {
        if (source == "recommendation_update_flow") {
            startRecommendationFlow()
        } else {
            loadData()
        }
    }

    /**
     * Old observers are removed first because loadData can run again from the back handler, and
     * stacked observers would each rebuild the home fragment on every emission.
     */
    private fun observeAndShowHome() {
        viewModel?.localTests?.removeObservers(this@LabReferralActivity)
        viewModel?.localPackages?.removeObservers(this@LabReferralActivity)
        viewModel?.localTests?.observe(this@LabReferralActivity) {
            localTests = it
        }
        viewModel?.localPackages?.observe(this@LabReferralActivity) {
            localPackages = it
            // The count is recomputed only when packages emit, using the last test list seen; for
            // example, 2 tests and 3 packages give 5.
            this.totalCount = (localTests?.size ?: 0) + (localPackages?.size ?: 0)
            showHomeFragment(localPackages, localTests)
            updateItemCount(this.totalCount)
        }
        // Shows home at once with whatever lists are cached, before any LiveData emission arrives.
        showHomeFragment(localPackages, localTests)
    }

    private fun observeLists() {
        viewModel?.localTests?.observe(this) {
            localTests = it
        }
        viewModel?.localPackages?.observe(this) {
            localPackages = it
        }
    }

    /**
     * For example "Male, 34 years"; when gender is unknown and age is under a year the result is
     * just ", ".
     */
    fun getPatientSummary() : String {
        return formatGender(patientGender) + ", " + formatAge(patientDOB)
    }

    fun setToolbarTitle(title: String) {
        binding.title.text = title
    }

    fun setBottomCardVisibility(visibility: Int) {
        binding.bottomCard.visibility = visibility
    }

    private fun setupListeners() {
        // Disabling the callback and then re-dispatching lets back fall through to the default
        // handling, which finishes the activity; without disabling, the call would re-enter this
        // same callback.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fm = supportFragmentManager
                // The last fragment in the manager's list is taken as the one on screen.
                val currentFragment = fm.fragments.lastOrNull()
                if (currentFragment != null) {
                    val activity = this@LabReferralActivity
                    // In the normal flow, back from the summary returns to home by reloading data
                    // rather than popping a back stack entry.
                    if (currentFragment is LabReferralSummaryFragment) {
                        if (activity.source == "recommendation_update_flow") {
                            isEnabled = false
                            activity.onBackPressedDispatcher.onBackPressed()
                            return
                        }
                        binding.title.text = getString(R.string.browse_procedures_title)
                        activity.loadData()
                        activity.showHomeFragment(activity.localPackages, activity.localTests)
                    } else if (currentFragment is LabReferralHomeFragment) {
                        isEnabled = false
                        activity.onBackPressedDispatcher.onBackPressed()
                    } else if (currentFragment is PackagesSearchFragment || currentFragment is TestsSearchFragment) {
                        if (activity.source == "recommendation_update_flow") {
                            activity.showSummaryFragment()
                        } else {
                            isEnabled = false
                            activity.onBackPressedDispatcher.onBackPressed()
                        }
                    } else {
                        // Other fragments, such as detail screens added with addToBackStack, are
                        // popped; with an empty stack the activity is left.
                        if (activity.supportFragmentManager.backStackEntryCount > 0) {
                            activity.supportFragmentManager.popBackStack()
                        } else {
                            isEnabled = false
                            activity.onBackPressedDispatcher.onBackPressed()
                        }
                    }
                } else {
                    val activity = this@LabReferralActivity
                    isEnabled = false
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }
        })
        // The up arrow goes through the dispatcher so it follows the same rules as the system
        // back.
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.review.setOnClickListener {
            KeyboardUtil.hideKeyboard(this@LabReferralActivity, it)
            showSummaryFragment()
        }
    }

    /**
     * Fires after each back stack change, for example when a detail screen is popped, and
     * refreshes whatever is now on top.
     */
    private fun observeBackStack() {
        supportFragmentManager.addOnBackStackChangedListener {
            val fragment = supportFragmentManager.fragments.lastOrNull()
            fragment?.let {
                if (it is LabReferralSummaryFragment) {
                    // Reloads the summary items so changes made on a popped detail screen show up,
                    // and hides the bottom card.
                    it.loadReferralItems()
                    updateItemCount(totalCount, allowReferralVisibility = true)
                    binding.title.text =
                        getString(R.string.lab_referral_summary_screen_title)
                } else if (it is PackageOrTestDetailFragment) {
                    updateItemCount(totalCount)
                } else {
                    updateItemCount(totalCount)
                    binding.title.text = getString(R.string.browse_procedures_title)
                }
            }
        }
    }

    /**
     * Public entry that shows home and triggers a package fetch when a consultation id exists.
     */
    fun loadData() {
        observeAndShowHome()
        consultationId?.let {
            viewModel?.fetchAllPackages(it)
        }
    }

    /**
     * replace drops the previous fragment, and commitNow runs synchronously so the new home
     * fragment is already in the manager's list when the back logic next inspects it.
     */
    private fun showHomeFragment(
        localPackages: List<String>?,
        localTests: List<String>?
    ) {
        binding.title.text = getString(R.string.browse_procedures_title)
        val fragment = LabReferralHomeFragment.newInstance(
            localPackages,
            localTests,
            this,
            primaryDiagnosisName,
            primaryDiagnosis
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerLabReferral, fragment, "LabReferralHomeFragment")
            .commitNow()
    }

    /**
     * The bottom card is hidden through allowReferralVisibility; commitAllowingStateLoss lets the
     * swap run even after state has been saved, at the cost of it not being restored.
     */
    private fun showSummaryFragment() {
        binding.title.text = getString(R.string.lab_referral_summary_screen_title)
        updateItemCount(totalCount, allowReferralVisibility = true)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.containerLabReferral, LabReferralSummaryFragment.newInstance(
                    this, patientName, getPatientSummary(),
                    consultationId = consultationId,
                    primaryDiagnosis = primaryDiagnosisName,
                    primaryDiagnosisId = primaryDiagnosis
                ),
                LabReferralSummaryFragment::class.java.name
            )
            .commitAllowingStateLoss()
    }

    /**
     * add keeps the current fragment underneath and addToBackStack lets back pop only this detail
     * screen; a null refId is passed on as -1.
     */
    fun showPackageOrTestDetail(
        id: String,
        inCart: Boolean,
        isTest: Boolean,
        refId: Int?,
        itemAddedListener: ItemActionListener?
    ) {
        // The title is cleared while a detail screen is shown; the back-stack listener sets it
        // again after the pop.
        binding.title.text = ""
        supportFragmentManager.beginTransaction()
            .add(
                R.id.containerLabReferral,
                PackageOrTestDetailFragment.newInstance(
                    id,
                    inCart,
                    isTest,
                    refId ?: -1,
                    itemAddedListener
                )
            )
            .addToBackStack("PackageOrTestDetailFragment")
            .commitAllowingStateLoss()
    }

    /**
     * Shows a long snackbar in the dedicated container with a rounded background and the library
     * font when it loads.
     */
    fun showAlreadyPresentSnackbar() {
        val message = getString(R.string.test_already_present_toast_message)
        val snackbar = Snackbar.make(binding.containerSnackbar, message, Snackbar.LENGTH_LONG)
        snackbar.view.background = resources.getDrawable(R.drawable.snackbar_bg_radius, null)
        val textView = snackbar.view.findViewById<TextView>(
            com.google.android.material.R.id.snackbar_text
        )
        textView?.typeface =
            loadFontOrDefault(snackbar.context, com.quadevel.androidcommons.R.font.nunito)
        snackbar.animationMode = 1
        snackbar.show()
    }

    /**
     * Keys for intent extras and SharedPreferences entries read in onCreate.
     */
    companion object {
        const val CONSULTATION_ID = "consultation_id"
        const val DOCTOR_SPECIALITY = "doctor_speciality"
        const val PATIENT_NAME = "patient_name"
        const val PATIENT_ID = "patient_id"
        const val PATIENT_GENDER = "patient_gender"
        const val PATIENT_DOB = "patient_date_of_birth"
        const val LAB_REFERRAL_NOTES = "lab_referral_notes"
        const val LAB_REF_LOGS = "LAB_REF_LOG"
        const val PRIMARY_DIAGNOSIS_CODE = "primary_diagnosis_code"
        const val PRIMARY_DIAGNOSIS_NAME = "primary_diagnosis_name"
        const val SOURCE = "source"

        /*
         * Builds the key for storing lab referral notes in SharedPreferences for a given consultationId.
         */
        fun buildNotesKey(consultationId: String?): String {
            // For example, consultation "abc" gives "lab_referral_notes_abc"; a null id is
            // concatenated as "null".
            return LAB_REFERRAL_NOTES + "_" + consultationId
        }
    }

    /**
     * The binding is inflated before startFlow because the flow writes the title and bottom card
     * through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityLabReferralBinding.inflate(layoutInflater)

        // Handle edge-to-edge on Android 15 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            val navBarColor = ContextCompat.getColor(this, R.color.white)

            @Suppress("DEPRECATION")
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

            // The root is padded by the system bar insets so the toolbar and bottom card sit clear
            // of the status and navigation bars.
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                v.setBackgroundColor(navBarColor)
                val systemBarsM = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val imeM = insets.getInsets(WindowInsetsCompat.Type.ime())

                binding.root.setPadding(0, systemBarsM.top, 0, systemBarsM.bottom)
                binding.toolbar.setBackgroundResource(R.drawable.toolbar_bg)

                insets
            }

            // Gives the decor view a white background behind the edge-to-edge content.
            window.decorView.apply {
                val contentColor = ContextCompat.getColor(this@LabReferralActivity, R.color.white)
                setOnApplyWindowInsetsListener { v, insets ->
                    v.setBackgroundColor(contentColor)
                    insets
                }
            }
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        val prefs =
            getSharedPreferences(getString(R.string.lab_test_referral_file_key), MODE_PRIVATE)
        consultationId = intent.getStringExtra(CONSULTATION_ID)
        // The diagnosis code is filled only when this lookup returns non-blank; the intent value
        // is preferred, then the code from the stored notes, then an empty string.
        var labReferralLog: String? =
            PrescriptionConfig.getInstance().apotikLiteDelegate?.lookupPreference(
                "LabReferralActivity",
                consultationId ?: ""
            )
        if (labReferralLog.isNullOrBlank().not()) {
            primaryDiagnosis =
                if (intent.getStringExtra(PRIMARY_DIAGNOSIS_CODE).isNullOrEmpty().not()) {
                    // if primary diagnosis is passed in intent
                    intent.getStringExtra(PRIMARY_DIAGNOSIS_CODE)
                } else {
                    Prescription.getNotesInfo(consultationId ?: "").icdDiagnosis
                        .primaryDiagnosis?.code ?: ""
                }
        }

        source = intent.getStringExtra(SOURCE) ?: ""

        // The name comes from the intent, else from the description attribute of the stored
        // primary diagnosis, else an empty string.
        primaryDiagnosisName = if (intent.getStringExtra(PRIMARY_DIAGNOSIS_NAME).isNullOrEmpty().not()) {
            // if primary diagnosis is passed in intent
            intent.getStringExtra(PRIMARY_DIAGNOSIS_NAME)
        } else {
            val bundle = Prescription.getNotesInfo(consultationId?:"")
            bundle.icdDiagnosis.primaryDiagnosis?.attributes?.filter { it.key == "description" }?.firstOrNull()?.value ?: ""
        }

        // Patient fields fall back to empty strings when nothing is stored.
        patientId = prefs.getString(PATIENT_ID, "")
        patientName = prefs.getString(PATIENT_NAME, "")
        patientGender = prefs.getString(
            PATIENT_GENDER,
            ""
        )
        patientDOB = prefs.getString(PATIENT_DOB, "")
        doctorSpeciality = prefs.getString(DOCTOR_SPECIALITY, "")
        labReferralNotes = prefs.getString(buildNotesKey(consultationId), "")
        // If application is null the view model stays null and every later view model call becomes
        // a no-op.
        application?.let { app ->
            viewModel =
                ViewModelProvider(
                    this,
                    LabReferralViewModelFactory(app)
                )[LabReferralMainViewModel::class.java]
        }

        // The flow starts before setContentView, so the first fragment is committed into the
        // inflated but not yet attached layout.
        startFlow()
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupListeners()
        observeBackStack()
        supportActionBar?.title = ""
    }

    override fun onCartUpdated(itemAdded: Boolean, fromHomeFrag: Boolean) {
        // For example, a count of 3 becomes 2 on removal; fromHomeFrag is forwarded as
        // allowReferralVisibility, so when it is true the bottom card ends hidden.
        totalCount = if (itemAdded) totalCount + 1 else totalCount - 1
        updateItemCount(totalCount, fromHomeFrag)
    }

    /**
     * Zero disables review and shows a plain prompt, one uses the singular label, and any other
     * count uses the plural label with the number, such as "4".
     */
    fun updateItemCount(count: Int, allowReferralVisibility: Boolean = false) {
        when (count) {
            0 -> {
                binding.bottomCard.visibility = View.VISIBLE
                binding.review.isEnabled = false
                binding.itemCount.setTypeface(null, Typeface.NORMAL)
                binding.itemCount.text =
                    getString(R.string.select_procedures_bottom_strip_label)
            }

            1 -> {
                binding.bottomCard.visibility = View.VISIBLE
                binding.review.isEnabled = true
                binding.itemCount.setTypeface(null, Typeface.BOLD)
                binding.itemCount.text =
                    getString(R.string.lab_referral_review_item)
            }

            else -> {
                binding.itemCount.setTypeface(null, Typeface.BOLD)
                binding.review.isEnabled = true
                binding.bottomCard.visibility = View.VISIBLE
                binding.itemCount.text =
                    getString(R.string.lab_referral_review_items, count.toString())
            }
        }

        // Runs after the branch above so that hiding overrides the VISIBLE it just set.
        if (allowReferralVisibility) {
            setBottomCardVisibility(View.GONE)
        }
    }

}
