package com.quadevel.designsystem.compose.atoms

import android.graphics.Matrix
import android.graphics.RadialGradient
import android.graphics.Shader
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.toArgb
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

// Design frame size in which the glow transform is expressed.
private const val FRAME_WIDTH = 375f
private const val FRAME_HEIGHT = 800f

private const val TINT_ANGLE_DEGREES = 245.1231775646019
/**
 * Colours are solid [from] before 35% of the axis and solid [to] after about 77%, with the blend
 * between.
 */
private const val TINT_START_STOP = 0.34999f
private const val TINT_END_STOP = 0.76583f
private const val TINT_ALPHA = 0.5f

private const val GLOW_RADIUS = 10f

// Coefficients of the glow's local matrix, in design frame units.
private const val GLOW_A = 29.75f

private const val GLOW_C = -30.258f
private const val GLOW_E = 64.5f
private const val GLOW_B = 64.55f
private const val GLOW_D = 13.945f
private const val GLOW_F = 183f

/**
 * Radial gradient from [pink] to [white] over [GLOW_RADIUS], placed and scaled by a local matrix
 * given in [FRAME_WIDTH] x [FRAME_HEIGHT] units and rescaled to the actual size.
 */
private fun glowBrush(pink: Color, white: Color): ShaderBrush =
  object : ShaderBrush() {

    override fun createShader(size: Size): RadialGradient {
      val gradient =
        RadialGradient(
          0f,
          0f,
          GLOW_RADIUS,
          intArrayOf(pink.toArgb(), white.toArgb()),
          floatArrayOf(0f, 1f),
          Shader.TileMode.CLAMP,
        )
      // The x row scales by width and the y row by height. A 750-wide box gives sx = 2, so E
      // becomes 129.
      val sx = size.width / FRAME_WIDTH
      val sy = size.height / FRAME_HEIGHT
      val matrix =
        Matrix().apply {
          // Row-major 3x3 matrix: x' = A*x + C*y + E and y' = B*x + D*y + F, applied to a circle
          // of radius [GLOW_RADIUS] at the origin.
          setValues(
            floatArrayOf(
              sx * GLOW_A,
              sx * GLOW_C,
              sx * GLOW_E,
              sy * GLOW_B,
              sy * GLOW_D,
              sy * GLOW_F,
              0f,
              0f,
              1f,
            )
          )
        }
      gradient.setLocalMatrix(matrix)
      return gradient
    }
  }

/**
 * Linear gradient from [from] to [to] through the centre along [TINT_ANGLE_DEGREES], with endpoints
 * far enough apart for the gradient axis to span the whole size.
 */
private fun tintBrush(from: Color, to: Color): ShaderBrush =
  object : ShaderBrush() {

    override fun createShader(size: Size): Shader {
      val angleRad = Math.toRadians(TINT_ANGLE_DEGREES)
      // The angle is measured clockwise from straight up: 0 degrees gives (0, -1), which points up
      // in screen coordinates, and 90 gives (1, 0).
      val ux = sin(angleRad).toFloat()
      val uy = -cos(angleRad).toFloat()
      // Half the width of the box measured along the gradient direction, so the start and end
      // points reach the farthest corners. For 375 x 800 this is (375 * 0.907 + 800 * 0.421) / 2,
      // about 338.
      val maxProj = (abs(size.width * ux) + abs(size.height * uy)) / 2f
      val cx = size.width / 2f
      val cy = size.height / 2f
      val start = Offset(cx - ux * maxProj, cy - uy * maxProj)
      val end = Offset(cx + ux * maxProj, cy + uy * maxProj)
      return LinearGradientShader(
        from = start,
        to = end,
        colors = listOf(from, to),
        colorStops = listOf(TINT_START_STOP, TINT_END_STOP),
      )
    }
  }
