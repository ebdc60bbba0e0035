/*
 * Holds the MIME type string that identifies patient information messages.
 */
package com.quadevel.madura.chat.messagetypes.patientinfo

val MIME_TYPE = "application/hd.patient_info"
