/*
 * A shared, stateless constraint block that calls a() on the scope with the scope's own e() value.
 */
package com.quadevel.assessment.form.composeview

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParent : (ConstrainScope) -> Unit {
    override fun invoke(constrainBlock: ConstrainScope) {
        constrainBlock.a(constrainBlock.e())
    }
}
