package com.quadevel.madura.chat.messagetypes.emptysystemevent

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

/**
 * The payload of a message whose mime type has no handler: it carries nothing.
 */
class UnknownPayload : MimeTypePayload
