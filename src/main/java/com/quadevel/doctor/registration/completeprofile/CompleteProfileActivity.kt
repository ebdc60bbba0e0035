/*
 * Shows the complete profile form in Compose, in sign-up or edit mode, chosen by a boolean intent
 * extra that the companion's two builders set. A factory creates the view model and receives the
 * same mode. Closing just finishes the activity. Completing reports RESULT_OK and finishes, and in
 * sign-up mode only it first clears the sign-up flag and starts the splash screen.
 */
package com.quadevel.doctor.registration.completeprofile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.utils.setStatusBarIconsDark
import com.quadevel.doctor.ui.SplashActivity
import com.quadevel.flores.Flores

/**
 * Hosts the complete profile form.
 */
class CompleteProfileActivity : AppCompatActivity() {

    private val viewModel: CompleteProfileViewModel by viewModels {
        // The factory gets the same mode that the activity reads from its intent.
        CompleteProfileViewModelFactory.fromContext(this, isEditMode = isEditMode)
    }

    /**
     * Read from the intent on each access, and a missing extra means sign-up mode.
     */
    private val isEditMode: Boolean
        get() = intent.getBooleanExtra(EXTRA_EDIT_MODE, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarIconsDark(dark = false)
        setContent {
            CompleteProfileScreen(
                viewModel = viewModel,
                onClose = { finish() },
                onComplete = {
                    // Closes the screen after a successful submission.
                    setResult(Activity.RESULT_OK)
                    // A new doctor's sign-up is done: the app goes on as a signed-in doctor's start does.
                    if (!isEditMode) {
                        Flores.clearSignUpFlag(this)
                        startActivity(Intent(this, SplashActivity::class.java))
                    }
                    finish()
                },
            )
        }
    }

    companion object {
        private const val EXTRA_EDIT_MODE = "extra_edit_mode"

        /**
         * Both builders set the extra explicitly: this one for sign-up, createEditIntent for
         * editing.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, CompleteProfileActivity::class.java)
            .putExtra(EXTRA_EDIT_MODE, false)

        @JvmStatic
        fun createEditIntent(context: Context): Intent = Intent(context, CompleteProfileActivity::class.java)
            .putExtra(EXTRA_EDIT_MODE, true)
    }
}
