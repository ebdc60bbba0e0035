package com.quadevel.eprescription.domain.model

class GeneratedByAida : RecommendationContent() {
    /**
     * Both fields start null, so "never set" differs from false or zero.
     */
    private var generatedByAida: Boolean? = null
    private var timeTakenToGenerate: Long? = null

    fun setGeneratedByAida(generatedByAida: Boolean?) {
        this.generatedByAida = generatedByAida
    }

    fun setTimeTakenToGenerate(timeTakenToGenerate: Long?) {
        this.timeTakenToGenerate = timeTakenToGenerate
    }

    /**
     * Sets both fields at once, but this overload requires a non-null flag.
     */
    fun setGeneratedByAida(generatedByAida: Boolean, timeTakenToGenerate: Long?) {
        this.generatedByAida = generatedByAida
        this.timeTakenToGenerate = timeTakenToGenerate
    }

    fun getGeneratedByAida(): Boolean? {
        return generatedByAida
    }

    fun getTimeTakenToGenerate(): Long? {
        return timeTakenToGenerate
    }
}
