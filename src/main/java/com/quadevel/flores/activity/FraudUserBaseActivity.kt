/*
 * Base full-screen page that shows a subclass-supplied icon, message and button, and blocks the
 * rest of the app. Tapping the button checks the CALL_PHONE permission and asks for it if it is
 * missing. The permission result then either places the call or shows an error snackbar. The call
 * goes straight out with ACTION_CALL to the subclass's number. Back press finishes every activity
 * in the task and kills the process, so leaving this page closes the app.
 */
package com.quadevel.flores.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Process
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.designsystem.compose.AndroidCommonTheme
import com.quadevel.flores.R
import com.quadevel.flores.utils.Logger

/**
 * The abstract getters are read inside setContent, so they run during composition and must return
 * valid resource IDs and a style.
 */
abstract class FraudUserBaseActivity : AppCompatActivity() {

    // region abstract methods

    abstract fun getPhoneNumber(): String

    abstract fun getStyle(): FraudUserStyle

    abstract fun getTitleRes(): Int

    open fun getButtonTextRes(): Int = R.string.flores_contact_support

    abstract fun getIconRes(): Int

    // endregion

    private val CALL_PERMISSION_REQUEST = 999

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupBackPress()
        // Drops touches while another window covers this one, so an overlay cannot pass taps
        // through to the contact button.
        window.decorView.filterTouchesWhenObscured = true

        setContent {
            AndroidCommonTheme {
                val iconRes = getIconRes()
                val titleRes = getTitleRes()
                val buttonTxt = getButtonTextRes()
                val style = getStyle()

                FraudUserScreenContent(
                    imageRes = iconRes,
                    errorMessageRes = titleRes,
                    contactSupportTextRes = buttonTxt,
                    style = style,
                    onContactSupportClick = { recheckCallPermission() }
                )
            }
        }
    }

    // Back press closes the whole app and kills its process
    private fun setupBackPress() {
        addBackPressCallback {
            // finishAffinity closes this activity and those below it in the task before the
            // process is killed.
            finishAffinity()
            Process.killProcess(Process.myPid())
        }
    }

    private fun recheckCallPermission() = checkCallPermission()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the call-permission request is handled here; other request codes are left to the
        // superclass call above.
        if (requestCode == CALL_PERMISSION_REQUEST) {
            // grantResults is empty when the request is cancelled, so it is checked before index 0
            // is read.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhoneNumber()
            } else {
                // When permission is denied, nothing is dialed and only a snackbar is shown;
                // tapping the button again asks for permission again.
                ActivityLifecycleCallbacks.Companion.showErrorSnackBar(
                    ErrorSnackBar.SnackBarAttributes(
                        userShownMessage = getString(R.string.app_permission),
                        source = FraudUserBaseActivity::class.java.simpleName,
                        errorMessage = "onRequestPermissionsResult(), $CALL_PERMISSION_REQUEST, ${getString(R.string.app_permission)}",
                        errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                        errorScreenType = ErrorTypeEvent.PERMISSION_DENIED_ERROR
                    )
                )
            }
        }
    }

    private fun checkCallPermission() {
        // Check if the CALL_PHONE permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The answer arrives later in onRequestPermissionsResult under request code 999, which
            // dials if permission was granted.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                CALL_PERMISSION_REQUEST
            )
        } else {
            // Permission already granted, proceed with making the call
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CALL_PHONE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                dialPhoneNumber()
            }
        }
    }

    private fun dialPhoneNumber() {
        try {
            // ACTION_CALL places the call without opening the dialer, which is why CALL_PHONE is
            // required; the number goes into the tel: URI as the subclass returns it.
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:${getPhoneNumber()}"))
            startActivity(intent)
        } catch (e: SecurityException) {
            Logger.debug(e.message ?: "Security exception occurred.")
        } catch (e: ActivityNotFoundException) {
            Logger.debug(e.message ?: "No activity found to handle the call.")
        }
    }
}
