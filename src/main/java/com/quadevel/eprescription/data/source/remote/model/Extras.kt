package com.quadevel.eprescription.data.source.remote.model

/**
 * The "extras" object of a chat participant in the attachments response; the app reads none of
 * its keys.
 */
class Extras
