/*
 * Gives a lazy list its content type and returns null for every index in range, whether or not the
 * item is null.
 */
package com.quadevel.assessment.summary.view

internal class FormItemContentType(
    private val items: MutableList<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
