/*
 * Converts between JSON text and objects of a given reflective Type, using a new default Gson on
 * each call.
 */
package com.quadevel.microplatform.utils

import com.google.gson.Gson
import java.lang.reflect.Type

class GsonWrapper {
    fun <T> fromJson(string: String, type: Type): T = Gson().fromJson(string, type)
    fun toJson(obj: Any, type: Type): String = Gson().toJson(obj, type)
}
