/*
 * Top-level dialog identifier constant, exposed to Java through the FollowUpActivityKt class.
 */
@file:JvmName("FollowUpActivityKt")

package com.quadevel.eprescription.presentation.compose

const val DIALOG_DISCARD_FOLLOW_UP = 1010
