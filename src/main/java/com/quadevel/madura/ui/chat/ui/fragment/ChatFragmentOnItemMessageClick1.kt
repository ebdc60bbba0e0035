package com.quadevel.madura.ui.chat.ui.fragment

import java.io.File

/**
 * Forwards the file and nullable p2 unchanged to the fragment's startPhotoViewer.
 */
internal class ChatFragmentOnItemMessageClick1(private val fragment: ChatFragment) : (File, String?) -> Unit {

    override fun invoke(p1: File, p2: String?) {
        fragment.startPhotoViewer(p1, p2)
    }
}
