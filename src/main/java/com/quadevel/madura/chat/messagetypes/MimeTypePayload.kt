package com.quadevel.madura.chat.messagetypes

/**
 * The payload of one mime type: what its MimeTypeProtocol composes into a message's customData and
 * parses back from it.
 */
interface MimeTypePayload
