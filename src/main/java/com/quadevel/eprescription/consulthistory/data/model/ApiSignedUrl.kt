package com.quadevel.eprescription.consulthistory.data.model

/**
 * The signed URLs of one signing request, in request order.
 */
class ApiSignedUrl(arrayList: ArrayList<ApiSignedUrlItem>) {
    val signedUrList: ArrayList<ApiSignedUrlItem> = arrayList
}
