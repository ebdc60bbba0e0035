/*
 * Intent extra keys for the preview screen, plus the prefix that marks remote URLs.
 */
package com.quadevel.androidcommons.image

const val EXTRA_IMAGE_URL = "extra_image_url"

const val EXTRA_IMAGE_PLACEHOLDER = "extra_image_placeholder_res_id"

const val HTTP = "http"
