/*
 * Holds the ComposeView that MediaTimelineItemImageAdapter creates and fills for each image row.
 */
package com.quadevel.eprescription.ui.adapters

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

class MediaTimelineItemImageViewHolder(val composeView: ComposeView) :
    RecyclerView.ViewHolder(composeView)
