package com.quadevel.androidcommons.activity

import com.quadevel.androidcommons.R

/**
 * The FLASH_* values are const, so they are inlined and this list holds their strings even though
 * it is declared above them.
 */
private val FLASH_OPTIONS = listOf(FLASH_AUTO, FLASH_ON, FLASH_OFF)

private const val FLASH_AUTO = "auto"

const val CAMERA = "camera"

private const val FLASH_ON = "on"

const val GALLERY = "gallery"

const val GUIDED_CONCERN_FACE = "face"

private const val FLASH_OFF = "off"

/**
 * Index 0 in FLASH_OPTIONS is FLASH_AUTO, so the flash cycle starts on auto.
 */
private const val STARTING_FLASH_OPTIONS_INDEX = 0

const val EXTRA_IS_FULL_SCREEN_CAMERA_MODE = "fullScreenCamera"

const val EXTRA_SHOW_INFO_ICON = "showInfoIcon"

const val MAX_SELECTION = "MAX_SELECTION"

const val ALREADY_SELECTED = "ALREADY_SELECTED"

const val EXTRA_FOLDER_ID = "extraFolderId"

const val EXTRA_UPLOADED_PHOTOS = "extraUploadedPhotos"

const val EXTRA_CAPTURE_METHOD = "extraCaptureMethod"

const val EXTRA_CAMERA_STEPS = "extraCameraSteps"

const val EXTRA_ACTION = "extraAction"

const val EXTRA_OUTPUT = "extraOutput"

const val CAPTURE_METHOD_MIXED = "mixed"

/**
 * Same string as CAMERA, and CAPTURE_METHOD_GALLERY matches GALLERY. Changing one value breaks
 * equality checks made against the other.
 */
const val CAPTURE_METHOD_CAMERA = "camera"

const val CAPTURE_METHOD_GALLERY = "gallery"

const val RESULT_SOURCE = "resultSource"

const val EXTRA_MIME_TYPES = "extraMimeTypes"

const val EXTRA_INSTRUCTION = "extraInstruction"

const val EXTRA_INSTRUCTION_REQUIRED = "extraInstructionRequired"

const val EXTRA_CAPTURE_TYPE = "extraCaptureType"

const val EXTRA_CONCERN_TYPE = "extraConcernType"

/**
 * Saved-state bundle keys. They must stay distinct from each other and from the EXTRA_* keys.
 */
private const val STATE_GUIDED_SLOTS = "state_guided_slots"

private const val STATE_GUIDED_FILL_ORDER = "state_guided_fill_order"

private const val STATE_GUIDED_USED_CAMERA = "state_guided_used_camera"

private const val STATE_GUIDED_USED_GALLERY = "state_guided_used_gallery"

private const val STATE_GUIDED_RETAKE_KEYS = "state_guided_retake_keys"

private const val STATE_GUIDED_FILE_INDEX = "state_guided_file_index"

private const val STATE_GUIDED_CURRENT_STEP = "state_guided_current_step"

private const val STATE_GUIDED_RETAKE_VALUES = "state_guided_retake_values"

/**
 * Must stay index-aligned with FLASH_OPTIONS (auto, on, off). Reordering one list without the
 * other shows the wrong icon.
 */
private val FLASH_ICONS = listOf(R.drawable.ic_flash_auto, R.drawable.ic_flash_on, R.drawable.ic_flash_off)

private const val ERROR_TOAST_DURATION_MS = 3000L

internal fun getFlashAuto(): String = FLASH_AUTO

internal fun getFlashIcons(): List<Int> = FLASH_ICONS

internal fun getFlashOff(): String = FLASH_OFF

internal fun getFlashOn(): String = FLASH_ON

internal fun getFlashOptions(): List<String> = FLASH_OPTIONS

internal fun getStartingFlashOptionsIndex(): Int = STARTING_FLASH_OPTIONS_INDEX
