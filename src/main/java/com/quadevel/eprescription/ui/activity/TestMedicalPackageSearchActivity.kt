/*
 * Hosts a Compose search screen for test and medical packages. The window is drawn edge to edge
 * with dark status bar icons. onCreate must assign both lateinit fields before setContent, because
 * the composables read them. If no repository is provided, it returns before either field is
 * assigned and before setContent, so the composables never run.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.testpackage.TestMedicalPackageSearchScreen
import com.quadevel.eprescription.presentation.viewmodel.TestMedicalPackageViewModel
import com.quadevel.eprescription.presentation.RecommendationViewModelFactory

class TestMedicalPackageSearchActivity : ComponentActivity() {

    /**
     * Filled from the "prescription_record_id" extra, not a consultation extra. It is an empty
     * string when the extra is missing.
     */
    private lateinit var consultationId: String
    private lateinit var vm: TestMedicalPackageViewModel

    @Composable
    private fun ThemedContent() {
        MaterialTheme {
            SearchScreen()
        }
    }

    @Composable
    private fun SearchScreen() {
        TestMedicalPackageSearchScreen(vm, consultationId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars. A light status bar appearance makes the status bar
        // icons dark.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        val repository =
            Injection.provideRecommendationRepositoryWithContext(applicationContext) ?: return

        // The empty-string fallback makes sure the lateinit field is always assigned once this
        // line is reached.
        consultationId = intent?.getStringExtra("prescription_record_id")
            ?: ""

        // The view model is retained across recreation, but this field is reassigned on each
        // onCreate.
        vm = ViewModelProvider(this, RecommendationViewModelFactory(repository))[TestMedicalPackageViewModel::class.java]

        setContent { ThemedContent() }
    }

    companion object {
        fun createIntent(context: Context, consultationId: String): Intent {
            return Intent(context, TestMedicalPackageSearchActivity::class.java).apply {
                putExtra("prescription_record_id", consultationId)
            }
        }
    }
}
