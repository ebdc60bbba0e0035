/*
 * Two string keys, which Java code sees as static fields of ChatDoctorActionTypesKt.
 */
@file:JvmName("ChatDoctorActionTypesKt")

package com.quadevel.doctor.consultation.util

const val NSFW_IMAGE_URL = "NSFW_IMAGE_URL"
const val PATIENT_ID = "patient_id"
