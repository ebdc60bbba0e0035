/*
 * Request body for the offline product search, which Gson serializes under the snake_case keys
 * given in each @SerializedName. Location ids and consultation id are optional and stay null
 * unless passed.
 */
package com.quadevel.doctor.consultation.eprescriptionclient.apirequestmodel

import com.google.gson.annotations.SerializedName

class OfflineSearchProductReqBody(@SerializedName("per_page") val perPage: Int,
                                  @SerializedName("page_no") val pageNo: Int,
                                  @SerializedName("search_text") val searchText: String?,
                                  @SerializedName("merchant_location_ids") val merchantLocIds: ArrayList<String>? = null,
                                  @SerializedName("consultation_id") val consultationId: String? = null) {

  /**
   * Not a constructor parameter, so every body is sent with get_details set to true and callers
   * cannot change it.
   */
  @SerializedName("get_details") val getDetails = true


  constructor(perPage: Int, pageNo: Int, searchText: String?) : this(
    perPage,
    pageNo,
    searchText,
    null,
    null
  )
}
