/*
 * Recommendation content recording whether it was generated by Aida and how long that took; both
 * stay null until setGeneratedByAida assigns them together.
 */
package com.quadevel.eprescription.domain.model

class GeneratedByAida : RecommendationContent() {
    var generatedByAida: Boolean? = null
    var timeTakenToGenerate: Long? = null

    fun setGeneratedByAida(generatedByAida: Boolean, timeTakenToGenerate: Long?) {
        this.generatedByAida = generatedByAida
        this.timeTakenToGenerate = timeTakenToGenerate
    }
}
