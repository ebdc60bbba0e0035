/*
 * Wraps doctor-note categories; a missing key leaves an empty list.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class DoctorNotesDCQuestions(
    @SerializedName("category")
    var category:List<Category> = listOf()
)
