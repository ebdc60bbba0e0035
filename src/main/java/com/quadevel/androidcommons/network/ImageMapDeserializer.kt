/*
 * Turns a JSON object whose values are arrays of {extension, urls or url} items into an ImageMap
 * keyed like that object. In each array, items that are not objects, or that lack extension or
 * both URL keys, are dropped; the rest become extension-to-URL-list entries. For example,
 * [{"extension":"png","urls":["a","b"]},{"extension":"webp","urls":[],"url":"c"}] yields png → [a,
 * b] and webp → [c].
 */
package com.quadevel.androidcommons.network

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

@Suppress("NAME_SHADOWING")
internal class ImageMapDeserializer : JsonDeserializer<ImageMap> {

    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): ImageMap {

        // A null element gives an empty ImageMap; a non-object element makes asJsonObject throw.
        val imageUrls = element?.asJsonObject
        if (imageUrls != null) {
            return ImageMap(
                imageUrls.entrySet().associateBy(
                    { it.key },
                    {
                        parseImageEntry(it.value)
                    }
                )
            )
        }
        return ImageMap(mutableMapOf())
    }

    private fun parseImageEntry(element: JsonElement?): ImageEntry {
        // A value that isn't an array becomes an empty ImageEntry.
        if (element != null && element.isJsonArray) {
            val singleTypeImages = element.asJsonArray
                .filter {
                    it.isJsonObject &&
                        it.asJsonObject.has(EXTENSION) &&
                        (it.asJsonObject.has(URLS) || it.asJsonObject.has(URL))
                }
            return ImageEntry(
                singleTypeImages.fold(mutableMapOf<String, List<String>>()) { extensionUrlMap, imageElem ->

                    val extension = imageElem.asJsonObject.get(EXTENSION).asString
                    val urls = mutableListOf<String>()

                    val urlElement: JsonArray
                    // Precedence is a non-empty urls array, then a non-empty urls string, then
                    // url; if none applies, the list stays empty.
                    if (imageElem.asJsonObject.has(URLS) &&
                        imageElem.asJsonObject.get(URLS).isJsonArray &&
                        imageElem.asJsonObject.get(URLS).asJsonArray.size() > ZERO
                    ) {
                        urlElement = imageElem.asJsonObject.get(URLS).asJsonArray
                        urlElement.mapTo(urls) {
                            it.asString
                        }
                    } else if (imageElem.asJsonObject.has(URLS) &&
                        imageElem.asJsonObject.get(URLS).isJsonPrimitive &&
                        imageElem.asJsonObject.get(URLS).asString.isNotEmpty()
                    ) {
                        urls.add(imageElem.asJsonObject.get(URLS).asString)
                    } else if (imageElem.asJsonObject.has(URL)) {
                        urls.add(imageElem.asJsonObject.get(URL).asString)
                    }
                    // A repeated extension replaces the earlier item's URLs.
                    extensionUrlMap[extension] = urls
                    extensionUrlMap
                }
            )
        }
        return ImageEntry(mutableMapOf())
    }
}
