/*
 * Hosts the follow-up Compose screen. onCreate reads a consultation id and a SCREEN_STATE from the
 * launching intent, gets a FollowUpViewModel through its factory and passes both values to it. It
 * then sets Material-themed content that hands that view model to FollowUpScreen. createIntent
 * writes the same two extra keys that onCreate reads, so callers should launch through it.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.presentation.followup.FollowUpScreen
import com.quadevel.eprescription.presentation.viewmodel.FollowUpViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.FollowUpViewModelFactory

class FollowUpActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before setContent because FollowUpContent reads it, so composing before
     * that assignment would throw.
     */
    private lateinit var followUpViewModel: FollowUpViewModel

    @Composable
    private fun ThemedContent(activity: FollowUpActivity) {
        MaterialTheme {
            FollowUpContent(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string rather than null.
        val prescription: String = intent.getStringExtra("prescription_record_id").orEmpty()
        val screenState: SCREEN_STATE? = intent.getSerializableExtra(
            "SCREEN_STATE_TYPE"
        ) as? SCREEN_STATE
        // An absent extra, or one of another type, gives null from the safe cast, so the screen
        // falls back to ALL_ENABLED.
        val screenStateOrDefault: SCREEN_STATE = screenState ?: SCREEN_STATE.ALL_ENABLED
        val vmFactory = FollowUpViewModelFactory()
        followUpViewModel = ViewModelProvider(this, vmFactory).get(FollowUpViewModel::class.java)
        // Runs on every onCreate, so a view model kept across recreation receives these calls
        // again.
        followUpViewModel.setConsultationId(prescription)
        followUpViewModel.initialize(screenStateOrDefault)
        setContent {
            ThemedContent(this)
        }
    }

    @Composable
    private fun FollowUpContent(activity: FollowUpActivity) {
        val viewModel: FollowUpViewModel = activity.followUpViewModel
        FollowUpScreen(viewModel)
    }

    companion object {
        fun createIntent(context: Context, consultationId: String, screenState: SCREEN_STATE): Intent {
            return Intent(context, FollowUpActivity::class.java).apply {
                putExtra("prescription_record_id", consultationId)
                putExtra("SCREEN_STATE_TYPE", screenState)
            }
        }
    }
}
