/*
 * Base for call states, each exposing its integer code as a field.
 */
package com.quanevex.common.data

import kotlin.jvm.JvmField

abstract class CallState(@JvmField val state: Int)
