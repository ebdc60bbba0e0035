/*
 * Chooses between plain capture and step-by-step guided capture in CustomCameraActivity.
 */
package com.quadevel.androidcommons.activity

enum class CameraCaptureType {
    DEFAULT,
    GUIDED,
}
