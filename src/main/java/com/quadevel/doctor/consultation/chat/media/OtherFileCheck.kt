/*
 * Result of checkFileSupport: accepted, unsupported extension, or too large along with the
 * megabyte limit.
 */
package com.quadevel.doctor.consultation.chat.media

internal sealed class OtherFileCheck {
    data class TooLarge(
        internal val limitMb: Int,
    ) : OtherFileCheck()

    object UnsupportedType : OtherFileCheck()

    object Accepted : OtherFileCheck()
}
