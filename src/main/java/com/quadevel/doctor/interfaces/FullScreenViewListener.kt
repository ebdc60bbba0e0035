package com.quadevel.doctor.interfaces

/**
 * Lets a child screen take the whole screen and give it back.
 */
interface FullScreenViewListener {
    fun enterFullScreen()
    fun exitFullScreen()
}
