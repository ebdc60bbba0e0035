/*
 * A RecommendationContent subtype storing a button name and click count, which setButtonClick
 * assigns together.
 */
package com.quadevel.eprescription.domain.model

class ButtonClick : RecommendationContent() {
    var numberOfClicks: Int? = 0
    var buttonName: String? = null

    fun setButtonClick(
        numberOfClicks: Int,
        button: String,
    ) {
        this.numberOfClicks = numberOfClicks
        this.buttonName = button
    }
}
