/*
 * Gives profile and schedule screens one customer-care action driven by two config values. A
 * non-empty support number opens the phone dialer. Otherwise a non-empty help URL opens in
 * WebviewActivity, and when both are empty nothing happens.
 */
package com.quadevel.doctor.ui

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.quadevel.doctor.CustomerCareNavigator
import com.quadevel.doctor.Injection
import com.quadevel.flores.activity.WebviewActivity
import timber.log.Timber

/**
 * Base of the profile (and schedule) screens: customer care is the support phone number of the
 * config, or else its help page.
 */
abstract class ScheduleProfileBaseFragment : Fragment(), CustomerCareNavigator {

    override fun openCustomerCare() {
        // Returns when the fragment is not attached to a context.
        val context = context ?: return
        val supportNumber = Injection.provideConfigResolver()
            .resolveConfig("support_phone_number", String::class.java)
        val helpUrl = Injection.provideConfigResolver()
            .resolveConfig("help_url", String::class.java)
        if (!TextUtils.isEmpty(supportNumber)) {
            try {
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$supportNumber")))
            } catch (e: Exception) {
                // A start failure, such as a device with no dialer, is logged and the tap does
                // nothing.
                Timber.e(e)
            }
        } else if (!TextUtils.isEmpty(helpUrl)) {
            startActivity(Intent(context, WebviewActivity::class.java).putExtra("Url", helpUrl))
        }
    }
}
