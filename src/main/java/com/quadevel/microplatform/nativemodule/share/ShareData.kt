/*
 * Plain holder for share content passed to the UI delegate.
 */
package com.quadevel.microplatform.nativemodule.share

data class ShareData(
    val text: String?,
    val url: String?,
    val subject: String?,
    val title: String?,
    val image: ShareImage?
)
