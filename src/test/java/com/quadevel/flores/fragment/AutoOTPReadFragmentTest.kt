package com.quadevel.flores.fragment

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.flores.Flores
import com.quadevel.flores.FloresTestSetup
import com.quadevel.flores.activity.FloresOtpLoginActivity
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.FloresBackend

/**
 * On the OTP step the login screen reads the incoming sign-in SMS (sender QUADEVEL, code as
 * "123-456."), fills the code in and logs in without the user typing it.
 */
@RunWith(AndroidJUnit4::class)
class AutoOTPReadFragmentTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = FloresTestSetup.start(context)

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun otpFromTheSignInSmsIsFilledInAndLogsIn() {
        val login = Robolectric.buildActivity(FloresOtpLoginActivity::class.java).setup().get()
        FloresTestSetup.requestOtp(login, "81377778888")
        val code = FloresBackend.lastOtpFor("+6281377778888")!!

        val sms = "Kode verifikasi Anda ${code.take(3)}-${code.drop(3)}. Jangan berikan kode ini kepada siapa pun."
        context.sendBroadcast(
            Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", arrayOf<Any>(deliverPdu("QUADEVEL", sms)))
                .putExtra("format", "3gpp")
        )
        FloresTestSetup.awaitMain { login.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertFalse(FloresOtpLoginActivity.isManualVerification)
        assertEquals(FloresBackend.sessions.values.single().accessToken, Flores.getAccessToken())
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, 7-bit text (the carrier's format). */
    private fun deliverPdu(sender: String, text: String): ByteArray {
        val pdu = ByteArrayOutputStream()
        pdu.write(0x00) // no SMSC address
        pdu.write(0x04) // SMS-DELIVER
        val address = pack7Bit(sender)
        pdu.write((sender.length * 7 + 3) / 4) // address length in semi-octets
        pdu.write(0xD0) // alphanumeric address
        pdu.write(address)
        pdu.write(0x00) // protocol identifier
        pdu.write(0x00) // GSM 7-bit default alphabet
        pdu.write(byteArrayOf(0x52, 0x10, 0x71, 0x21, 0x43, 0x00, 0x00)) // service centre time stamp
        pdu.write(text.length)
        pdu.write(pack7Bit(text))
        return pdu.toByteArray()
    }

    /** Letters, digits, space, '.' and '-' have the same codes in the GSM alphabet as in ASCII. */
    private fun pack7Bit(text: String): ByteArray {
        val out = ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        for (c in text) {
            buffer = buffer or (c.code and 0x7F shl bits)
            bits += 7
            while (bits >= 8) {
                out.write(buffer and 0xFF)
                buffer = buffer ushr 8
                bits -= 8
            }
        }
        if (bits > 0) out.write(buffer and 0xFF)
        return out.toByteArray()
    }
}
