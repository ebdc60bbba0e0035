/*
 * Holds the subdirectory suffix DefaultFileRecorder appends to app files path.
 */
@file:JvmName("DefaultFileRecorderKt")

package com.quadevel.transporter.recorder

const val TRANSPORTER_DIR = "/transporter"
