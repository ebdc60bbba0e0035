/*
 * Receives SMS Retriever broadcasts and turns each into a call on one registered listener: a
 * timeout goes to onTimeout, a network, API-not-connected or generic error goes to onFailure, and
 * a success has its message scanned for a numeric code that is passed to onOtpReceived. The
 * listener must be set with setOtpListener before the broadcast arrives, since every branch does
 * nothing while it is null.
 */
package com.quadevel.flores.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import timber.log.Timber

internal class SMSReceiver : BroadcastReceiver() {
    private var otpListener: OTPReceiveListener? = null

    interface OTPReceiveListener {
        fun onOtpReceived(otp: String?)
        fun onTimeout()
        fun onFailure()
    }

    fun setOtpListener(otpListener: OTPReceiveListener) {
        this.otpListener = otpListener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            // A missing extras bundle or status matches no branch of the when, so the broadcast is
            // ignored.
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?
            when (status?.statusCode) {
                CommonStatusCodes.TIMEOUT -> {
                    otpListener?.onTimeout()
                    return
                }

                CommonStatusCodes.SUCCESS -> {
                    try {
                        otpListener?.let {
                            // This block only runs when a listener is set, so otherwise the
                            // message is never read.
                            val message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String?
                            if (message != null) {
                                // Digits, optionally split by a single hyphen
                                val p = Pattern.compile("\\d+-?\\d+")
                                // Only the first match is used: for "Code 12-34, ref 99" the match
                                // is "12-34" and the listener receives "1234". A lone single digit
                                // never matches, because the pattern needs at least two digits.
                                val m = p.matcher(message)
                                if (m.find()) {
                                    m.group()?.let { match ->
                                        val code = match.replace("-", "")
                                        it.onOtpReceived(code)
                                    }
                                }
                            }
                        }
                    } catch (exception: PatternSyntaxException) {
                        // Only a malformed pattern is caught here, and no listener call is made in
                        // that case.
                        Timber.e("""Exception onReceive $exception""")
                    }
                }

                CommonStatusCodes.NETWORK_ERROR -> {
                    otpListener?.onFailure()
                    return
                }

                CommonStatusCodes.API_NOT_CONNECTED -> {
                    otpListener?.onFailure()
                    return
                }

                CommonStatusCodes.ERROR -> {
                    otpListener?.onFailure()
                }
            }
        }
    }
}
