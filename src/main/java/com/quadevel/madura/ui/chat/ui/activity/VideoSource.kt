package com.quadevel.madura.ui.chat.ui.activity

/** Where the picked video came from. */
enum class VideoSource { GALLERY }
