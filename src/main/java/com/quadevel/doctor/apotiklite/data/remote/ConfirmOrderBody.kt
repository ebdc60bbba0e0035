/*
 * Gson request body that puts a list of notes under "notes", and each Note is sent with type
 * "user_note" unless another type is passed.
 */
package com.quadevel.doctor.apotiklite.data.remote

import com.google.gson.annotations.SerializedName

class ConfirmOrderBody(
    @SerializedName("notes") var noteList: List<Note>? = null
) {
    class Note(
        @SerializedName("type") val type: String = "user_note",
        @SerializedName("comments") var comments: String? = null
    )
}
