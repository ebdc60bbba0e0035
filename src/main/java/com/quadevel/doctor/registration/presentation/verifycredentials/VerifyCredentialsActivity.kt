/*
 * Hosts the credential verification Compose screen and connects it to the view model and to the
 * profile editing screen. The doctor profile is loaded on every resume and again when an edit
 * returns OK. The screen's callbacks finish the activity on navigate-up, or set RESULT_OK and
 * finish after a successful submit so the launching screen can tell the submission went through.
 */
package com.quadevel.doctor.registration.presentation.verifycredentials

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.doctor.R
import com.quadevel.doctor.registration.completeprofile.CompleteProfileActivity

class VerifyCredentialsActivity : AppCompatActivity() {

    private val viewModel: VerifyCredentialsViewModel by viewModels {
        VerifyCredentialsViewModelFactory.create(this)
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires; only an OK result refreshes the profile and confirms the save
     * with a short toast.
     */
    private val editProfileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            viewModel.loadDoctorProfile()
            Toast.makeText(this, getString(R.string.profile_saved_success_toast), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow(legacy = false)
        setContent {
            VerifyCredentialsScreen(
                viewModel = viewModel,
                onNavigateUp = { finish() },
                onEditProfile = { editProfileLauncher.launch(CompleteProfileActivity.createEditIntent(this)) },
                onSubmitSuccess = {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadDoctorProfile()
    }

    companion object {
        const val REQUEST_CODE: Int = 1001

        /**
         * JvmStatic lets Java callers use createIntent as a static method.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, VerifyCredentialsActivity::class.java)
        }
    }

}
