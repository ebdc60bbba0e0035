/*
 * Enumerates two OTP auth types, WhatsApp and SMS.
 */
package com.quadevel.flores.auth.internal.network.models

internal enum class OTPAuthType {
    WHATSAPP,
    SMS
}
