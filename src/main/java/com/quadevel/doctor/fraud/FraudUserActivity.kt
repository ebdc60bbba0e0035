/*
 * Sets up the shared fraud-user screen from the base activity with this app's icon, error title,
 * image size, colours and a support phone number.
 */
package com.quadevel.doctor.fraud

import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.flores.activity.FraudUserBaseActivity
import com.quadevel.flores.activity.FraudUserStyle

class FraudUserActivity : FraudUserBaseActivity() {

    override fun getIconRes(): Int = R.drawable.gil_ooops

    override fun getTitleRes(): Int = R.string.generic_error_message_without_dots

    override fun getStyle() = FraudUserStyle(
        imageWidthDp = 130,
        imageHeightDp = 110,
        textColorRes = R.color.fraud_user_error,
        buttonBackgroundColorRes = R.color.floresColorAccent,
        buttonTextColorRes = android.R.color.white
    )

    /**
     * Reads the number through the config resolver on each call. A missing value becomes an empty
     * string rather than null.
     */
    override fun getPhoneNumber(): String {
        return Injection.provideConfigResolver()
            .resolveConfig("support_phone_number", String::class.java)
            .orEmpty()
    }
}
