package com.quadevel.nias.misc

/**
 * <p>This annotation is used only to exclude all the generated class from test coverage </p>
 * <b>Note</b> Its not to be used on code base written by developer.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class GeneratedAliasExcludeFromTestCoverage
