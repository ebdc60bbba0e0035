package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import timber.log.Timber

/**
 * Wraps the delegate adapter so a payload that fails to parse is retried field by field:
 * fields the delegate cannot read are dropped and logged, and if the rest still cannot be read
 * the value reads as null instead of failing the enclosing parse.
 */
internal class SalvagingTypeAdapterFactory : TypeAdapterFactory {
    /**
     * Every type this Gson resolves is wrapped, so a non-object value that fails to parse reads as
     * null.
     */
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // The delegate skips this factory, so it does not wrap itself again for the same type.
        val delegateAdapter = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {

            override fun write(out: JsonWriter, value: T?) {
                delegateAdapter.write(out, value)
            }

            override fun read(reader: JsonReader): T? {
                // The whole value is parsed into a tree first, so the reader moves past it even
                // when the delegate fails and the enclosing parse can continue.
                val element = JsonParser.parseReader(reader)
                return runCatching { delegateAdapter.fromJsonTree(element) }
                    .getOrElse { salvage(element, type, it) }
            }

            /**
             * Retries an unreadable payload one field at a time, keeping only the fields the
             * delegate can read. Returns null if the payload is not an object or still cannot
             * be read.
             */
            private fun salvage(element: JsonElement, token: TypeToken<T>, e: Throwable): T? {
                // Arrays and primitives cannot be split into fields, so they are dropped, not
                // retried.
                val obj = element as? JsonObject ?: run {
                    Timber.d("Salvage: ${token.rawType.simpleName} arrived as ${describeJsonKind(element)}, dropping it")
                    return null
                }
                val kept = JsonObject()
                obj.entrySet().forEach { (key, value) ->
                    val wrapped = JsonObject().apply { add(key, value) }
                    // Each field is tested alone, so a field that only fails alongside others is
                    // still kept.
                    if (runCatching { delegateAdapter.fromJsonTree(wrapped) }.isSuccess) {
                        kept.add(key, value)
                    } else {
                        Timber.d("Salvage: dropping ${token.rawType.simpleName}.$key \u2014 ${describeJsonKind(value)} is unreadable")
                    }
                }
                // If every field was dropped this reads an empty object.
                return runCatching { delegateAdapter.fromJsonTree(kept) }
                    .getOrElse {
                        // Logs the first failure, not the failure of the retry.
                        Timber.d(e, "Salvage: ${token.rawType.simpleName} could not be read at all")
                        null
                    }
            }
        }
    }

    private companion object {
        /** Describes the JSON kind of [element] for log messages. */
        fun describeJsonKind(element: JsonElement): String = when {
            element.isJsonNull -> "null"
            element.isJsonArray -> "an array"
            element.isJsonObject -> "an object"
            element.asJsonPrimitive.isBoolean -> "a boolean"
            element.asJsonPrimitive.isNumber -> "a number"
            else -> "a string"
        }
    }
}
