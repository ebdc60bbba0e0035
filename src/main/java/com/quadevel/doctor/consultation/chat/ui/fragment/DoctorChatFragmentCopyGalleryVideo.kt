/*
 * Copies a picked gallery video on the IO dispatcher within a size limit in MB, then passes the
 * result to handleGalleryVideoResult only while the fragment is still added.
 */
package com.quadevel.doctor.consultation.chat.ui.fragment

import android.content.Context
import android.net.Uri
import com.quadevel.madura.ui.chat.utils.ChatVideoUtil
import kotlinx.coroutines.Dispatchers

internal suspend fun DoctorChatFragment.copyGalleryVideo(context: Context, uri: Uri, maxSizeMb: Int) {
    val result = ChatVideoUtil.copyFromUri(context, uri, maxSizeMb, Dispatchers.IO)
    if (isAdded) handleGalleryVideoResult(result)
}
