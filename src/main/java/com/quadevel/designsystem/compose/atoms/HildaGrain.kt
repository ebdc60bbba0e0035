package com.quadevel.designsystem.compose.atoms

import android.graphics.Bitmap

private const val GRAIN_SEED = 2172

/**
 * Max alpha for grain effect.
 */
const val GRAIN_MAX_ALPHA = 0.5f

private const val ALPHA_MAX = 255

/**
 * Together with ALPHA_SHIFT, this keeps the RGB bits and puts a new alpha in the top byte.
 */
private const val RGB_MASK = 0x00FFFFFF

private const val ALPHA_SHIFT = 24

const val GRAIN_TILE_PX = 256

// Cached grain tile bitmaps
private val grainTiles = HashMap<Int, Bitmap>()
