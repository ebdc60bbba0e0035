/*
 * Defines a marker annotation with no members that can be placed on classes, functions and fields.
 */
package com.quadevel.qchat.misc

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Runtime retention keeps the annotation readable through reflection while the program runs.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class GeneratedAliasExcludeFromTestCoverage
