package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.RecommendationViewModelFactory
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose.LabTestReferralContent
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose.LabTestReferralToolbar
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabTestReferralViewModel

/**
 * Hosting [FragmentActivity] for the Lab Test Referral flow.
 *
 * Sets up the [LabTestReferralViewModel], scoped to this activity via [ViewModelProvider]
 * when a repository is available.
 *
 * The activity also hosts the shared toolbar; [updateTitle] sets its title and subtitle.
 */
class LabTestReferralActivity : FragmentActivity() {

    private lateinit var viewModel: LabTestReferralViewModel
    private var consultationId: String? = null

    /**
     * These are Compose state, so toolbar text changes made through updateTitle recompose the
     * toolbar. They are not saved, so onCreate sets the default again on recreation.
     */
    private val titleState = mutableStateOf("")
    private val subtitleState = mutableStateOf("")

    /**
     * Sets the title and subtitle shown in the activity's shared toolbar.
     *
     * @param title    Primary toolbar label.
     * @param subtitle Secondary toolbar label.
     */
    fun updateTitle(title: String, subtitle: String = "") {
        titleState.value = title
        subtitleState.value = subtitle
    }

    /** Pushes [PackageOrTestDetailFragment] onto the back stack above the Compose content. */
    private fun navigateToPackageDetail(packageName: String) {
        // Each call adds another fragment and back-stack entry. A back press pops only the top
        // one.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.labTestReferralMainContainer,
                PackageOrTestDetailFragment.newInstance(
                    packageOrTestId = packageName,
                    isRecommended = false,
                    itemActionListener = null,
                ),
            )
            .addToBackStack("LabTestReferralFragment")
            .commit()
    }

    /**
     * Enables edge-to-edge on API 35 and above.
     *
     * [isAppearanceLightStatusBars] makes status bar icons dark.
     */
    private fun enableEdgeToEdge() {
        // Below API 35 the window keeps its default system-window fitting.
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // This stays null when the extra is absent.
        consultationId = intent.getStringExtra("consultation_id")

        val repository = Injection.provideRecommendationRepository()
        viewModel = if (repository != null) {
            ViewModelProvider(this, RecommendationViewModelFactory(repository))
                .get(LabTestReferralViewModel::class.java)
        } else {
            // Built directly rather than through ViewModelProvider, this instance is not retained.
            // A configuration change creates a new one, and loading runs again.
            LabTestReferralViewModel(null)
        }

        updateTitle(getString(R.string.browse_procedures_subtitle))

        // Without a "consultation_id" extra nothing is loaded, and retry also does nothing.
        consultationId?.let { viewModel.getLabTestReferral(it) }

        // Restore the default title once the back stack is empty again.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                updateTitle(getString(R.string.browse_procedures_subtitle))
            }
        }

        setContent {
            val uiState by viewModel.uiState.collectAsState()
            Box(modifier = Modifier.fillMaxSize()) {
                Scaffold(
                    topBar = {
                        LabTestReferralToolbar(
                            title = titleState.value,
                            subtitle = subtitleState.value,
                            onBackClick = { onBackPressedDispatcher.onBackPressed() },
                        )
                    },
                ) { innerPadding ->
                    LabTestReferralContent(
                        state = uiState,
                        onPackageClick = ::navigateToPackageDetail,
                        onRetry = { consultationId?.let { viewModel.getLabTestReferral(it) } },
                        modifier = Modifier.padding(innerPadding),
                    )
                }
            }
        }

        // Fragment host covering the screen; pushed fragments are drawn above the Compose
        // content. It is one of the activity's own views, so a fragment restored on recreation
        // finds it before anything is composed.
        addContentView(
            FragmentContainerView(this).apply {
                // navigateToPackageDetail adds fragments into this container ID, so the two must
                // stay the same.
                id = R.id.labTestReferralMainContainer
            },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
    }
}
