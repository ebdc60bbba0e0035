/*
 * Exposes Android's Uri.parse as an instance method that turns a string into a Uri.
 */
package com.quadevel.qchat.madurawrapper

import android.net.Uri

class UIWrapper {
    fun toUri(uriString: String) = Uri.parse(uriString)
}
