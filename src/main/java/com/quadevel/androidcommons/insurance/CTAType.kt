/*
 * Lists the four call-to-action kinds; the constants carry no data.
 */
package com.quadevel.androidcommons.insurance

enum class CTAType(
) {
    WHATSAPP(),
    CHATBOT(),
    VIEW_PROFILE(),
    DISMISS()
}
