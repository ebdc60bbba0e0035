package com.quadevel.madura.ui.chat.ui.adapter

/**
 * Set on the chat adapter for taps on an outdated recommendation card; the card rows of the host
 * app decide what a tap does.
 */
interface OldRecommendationClickListener
