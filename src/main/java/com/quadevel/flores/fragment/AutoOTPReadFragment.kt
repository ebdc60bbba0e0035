/*
 * Listens for incoming SMS while auto-reading is on, pulls a code written as three digits, a dash
 * and three digits out of messages whose sender contains "QUADEVEL", and hands the digits to a
 * callback. setAutoReadEnabled is the single switch: it stores the flag, then registers or
 * unregisters an inner broadcast receiver on the fragment's context. onAttach replays a true flag,
 * so switching on before the fragment has a context still takes effect once it attaches. The
 * receiver reads the outer fragment's callback when each SMS arrives, so the callback can be set
 * or replaced while the receiver is registered. onDetach unregisters the receiver and logs any
 * failure instead of throwing.
 */
package com.quadevel.flores.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.telephony.SmsMessage
import androidx.fragment.app.Fragment
import com.quadevel.flores.activity.FloresOtpLoginActivity
import java.util.regex.Pattern
import timber.log.Timber

class AutoOTPReadFragment : Fragment() {

    interface OnOTPReceivedCallback {
        /**
         * Called when a new OTP has been received.
         *
         * @param otp The received OTP
         */
        fun onOtpReceived(otp: String)
    }

    /**
     * Stored even when there is no context yet, so that onAttach can register the receiver later.
     */
    private var autoReadEnabled = false
    private var otpBroadcastReceiver: OTPBroadcastReceiver? = null
    private var otpReceivedCallback: OnOTPReceivedCallback? = null

    fun setAutoReadEnabled(enabled: Boolean) {
        this.autoReadEnabled = enabled

        // With no context, only the flag changes and nothing is registered or unregistered.
        val context = context ?: return
        if (enabled) {
            // Enable reading
            val floresOtpLoginActivity = activity as? FloresOtpLoginActivity
            // The safe cast means only a FloresOtpLoginActivity host is notified; any other host
            // is skipped.
            floresOtpLoginActivity?.onOtpAutoReadEnabled()

            // Instantiate broadcast receiver
            if (otpBroadcastReceiver == null) {
                // An existing receiver instance is reused rather than replaced.
                otpBroadcastReceiver = OTPBroadcastReceiver()
            }
            // From API 33, a receiver registered at runtime must declare whether it is exported,
            // so RECEIVER_NOT_EXPORTED is passed there; older versions use the two-argument
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    otpBroadcastReceiver, otpBroadcastReceiver!!.buildSmsFilter(),
                    Context.RECEIVER_NOT_EXPORTED,
                )
            } else {
                context.registerReceiver(otpBroadcastReceiver, otpBroadcastReceiver!!.buildSmsFilter())
            }
        } else {
            // Disable reading
            if (otpBroadcastReceiver != null) {
                // unregisterReceiver throws if the receiver is not currently registered; that
                // failure is only logged, and the reference is still cleared below.
                try {
                    context.unregisterReceiver(otpBroadcastReceiver)
                } catch (e: Exception) {
                    Timber.e("Exception at autoReadOtp > AutoOTPReadFragment: $e")
                }
                otpBroadcastReceiver = null
            }
        }
    }

    fun getOtpReceivedCallback(): OnOTPReceivedCallback? {
        return otpReceivedCallback
    }

    fun setOtpReceivedCallback(otpReceivedCallback: OnOTPReceivedCallback?) {
        this.otpReceivedCallback = otpReceivedCallback
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Enable reading OTP, if auto OTP reading enabled.
        if (autoReadEnabled) {
            // Registers now that a context exists, for a flag that was set to true before
            // attachment.
            setAutoReadEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        val context = context ?: return
        if (otpBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(otpBroadcastReceiver)
            } catch (e: Exception) {
                Timber.e("Exception at onDetach > AutoOTPReadFragment: $e")
            }
        }
    }

    /**
     * Broadcast receiver to intercept incoming SMS messages and pass the OTP to the registered callback.
     */
    private inner class OTPBroadcastReceiver : BroadcastReceiver() {

        /**
         * Builds the broadcast filter for incoming SMS messages.
         *
         * @return OTP Intent broadcast filter.
         */
        fun buildSmsFilter(): IntentFilter {
            val otpFilter = IntentFilter()
            otpFilter.addAction("android.provider.Telephony.SMS_RECEIVED")
            // Sets the filter's priority to the largest value an Int can hold.
            otpFilter.priority = Int.MAX_VALUE
            return otpFilter
        }

        /**
         * SMS has been intercepted. Parse data to obtain the OTP.
         *
         * @param context Application context.
         * @param intent  Received intent.
         */
        override fun onReceive(context: Context, intent: Intent) {

            // Extract message data.
            val extras = intent.extras
            if (extras != null) {
                // SMS_RECEIVED carries the raw PDUs under "pdus"; if that extra is missing or is
                // not an array, the broadcast is ignored.
                val pdus = extras.get("pdus") as? Array<*> ?: return
                for (pdu in pdus) {
                    // The format extra, such as "3gpp" or "3gpp2", tells createFromPdu how to
                    // decode each PDU.
                    val format = extras.getString("format")
                    val smsMessage = SmsMessage.createFromPdu(pdu as ByteArray, format)
                    // The sender is upper-cased so the "QUADEVEL" check ignores case; a null
                    // sender or body becomes an empty string and never matches.
                    val messageFrom: String =
                        smsMessage.getDisplayOriginatingAddress()?.uppercase() ?: ""
                    val message: String = smsMessage.getDisplayMessageBody()?.lowercase() ?: ""

                    // Extract OTP.
                    if (messageFrom.contains("QUADEVEL")) {
                        // For the body "your code is 123-456. valid 5 min", group 1 is "123-456"
                        // because a period follows it. A code at the very end of the body, with no
                        // space or period after it, does not match. Only the first match in each
                        // PDU is used.
                        val otpPattern = Pattern.compile("(\\d{3}-\\d{3})[ .]")
                        val matcher = otpPattern.matcher(message)
                        if (matcher.find()) {
                            var otpCode: String = matcher.group(1) ?: continue
                            // Removes the dash and any period, so "123-456" becomes "123456".
                            otpCode = otpCode.trim().replace("[\\-.]".toRegex(), "")
                            // The callback fires once for each matching PDU, so several matching
                            // PDUs in one broadcast produce several calls.
                            if (otpReceivedCallback != null) {
                                otpReceivedCallback!!.onOtpReceived(otpCode)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val OTP_VALIDATION_FRAGMENT: String = "OtpValidationFragment"
    }
}
