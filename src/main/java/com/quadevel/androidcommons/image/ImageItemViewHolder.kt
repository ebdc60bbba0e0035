package com.quadevel.androidcommons.image

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

/**
 * viewHolder for the uri item
 *
 * @property composeView
 */
internal class ImageItemViewHolder(val composeView: ComposeView) :

    RecyclerView.ViewHolder(composeView)
