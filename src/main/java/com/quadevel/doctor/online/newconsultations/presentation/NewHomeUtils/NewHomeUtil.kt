/*
 * Returns a fixed list of six identifier strings. Each call builds a new list.
 */
package com.quadevel.doctor.online.newconsultations.presentation.NewHomeUtils

object NewHomeUtil {

    fun getDoctorIds(): List<String> {
        return listOf(
            "4725a842-cd87-439d-8d22-0f6b176f1cf9",
            "5af99c71-b220-413d-b3f8-03c1c1d909dc",
            "b5854273-77be-48f3-b495-f58f420638d5",
            "5d2c6dba-6797-4b9d-bc5f-7e6897298dce",
            "4f21e9dc-7f34-4d1a-99e4-5137f18cc0d1",
            "dd7a5dfb-7063-41fb-b878-86e51911465c",
        )
    }
}
