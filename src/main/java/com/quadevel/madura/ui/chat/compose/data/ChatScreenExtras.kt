package com.quadevel.madura.ui.chat.compose.data

/**
 * Extras passed to the chat screen.
 */
interface ChatScreenExtras
