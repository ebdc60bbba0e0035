/*
 * Paging request for specialities; location defaults to 0.0 and search text to empty.
 */
package com.quadevel.eprescription.data.source.remote

data class GetSpecialitiesReqApi(
    val page_number: Int,
    val per_page: Int,
    val latitude: Double? = 0.0,
    val longitude: Double? = 0.0,
    val search_text: String? = ""
)
