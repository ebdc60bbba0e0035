/*
 * Declares a marker annotation with no members that can be applied to classes, fields and
 * functions.
 */
package misc

@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class GeneratedAliasExcludeFromTestCoverage
