/*
 * Holds the list of Comment objects carried in a remote results payload.
 */
package com.quadevel.eprescription.data.source.remote.model

data class Results(
    val comments: List<Comment>
)
