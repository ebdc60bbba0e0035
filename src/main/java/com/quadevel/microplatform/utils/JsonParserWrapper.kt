package com.quadevel.microplatform.utils

import com.google.gson.JsonElement
import com.google.gson.JsonParser

// Wrapper class for a static JSON parsing method
class JsonParserWrapper {
    /**
     * Throws JsonSyntaxException on malformed input instead of returning null.
     */
    fun parseJson(jsonStr: String): JsonElement = JsonParser.parseString(jsonStr)
}
