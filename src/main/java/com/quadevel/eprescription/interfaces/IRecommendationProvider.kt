package com.quadevel.eprescription.interfaces

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import java.util.ArrayList

interface IRecommendationProvider {

    /**
     * category and submitPresTn default to null; mod, souce and rc must still be passed, even as
     * null.
     */
    fun update(recordId: String, id: String,recommendation: Boolean,tn:String?, category: String? = null,mod: String?,souce:String?, rc: java.util.ArrayList<String>?,submitPresTn:String? = null)

    fun getType(): RecommendationType

    fun compose(id: String, text: String, pmod: Boolean, content: String?, tn: String? = null, mod: String?, source: String?, tags: ArrayList<String>?, priority: String? = null)

    fun display(text: String, range: Bundle, tn:String? = null)

    /**
     * Returns LiveData, whose value may be null.
     */
    fun get(order: String, category: String? = null): MutableLiveData<Recommendation?>

    /**
     * Returns a non-null value directly, without LiveData.
     */
    fun getWithoutObservable(order: String, id: String? = null): Recommendation

    fun delete(healthCareType: String, category: String? = null)

}
