/*
 * Callback for a tap on an upload icon, with view and position.
 */
package com.quadevel.madura.ui.chat.ui.adapter

import android.view.View

interface OnUploadIconClickListener {
    fun onUploadIconClick(view: View, position: Int)
}
