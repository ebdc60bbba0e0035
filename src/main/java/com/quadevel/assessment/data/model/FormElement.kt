/*
 * Mutable question model whose text and media fields all start as empty strings, plus a private
 * answer list.
 */
package com.quadevel.assessment.data.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class FormElement {
    /**
     * Empty defaults mean readers never need null checks.
     */
    var questionTitle: String = ""
    var questionSubTitle: String = ""
    var questionImage: String = ""
    var questionVideo: String = ""
    var questionFile: String = ""
    var questionPlaceHolder: String = ""
    private var answer = arrayListOf<String>()
}
