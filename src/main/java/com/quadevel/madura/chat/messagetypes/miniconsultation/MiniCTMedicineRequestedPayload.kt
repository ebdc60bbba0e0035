package com.quadevel.madura.chat.messagetypes.miniconsultation

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

/**
 * The payload of a "medicine requested" (prescription review) message; its content is not read.
 */
class MiniCTMedicineRequestedPayload : MimeTypePayload
