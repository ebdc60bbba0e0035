/*
 * Reads an XML resource whose root element is date into a map from each unit child's key attribute
 * to its label. parseUnits walks the root's direct children, hands each unit start tag to
 * parseUnit and skips any other element with its whole subtree. Attribute values come through
 * getAttributeText, which prefers a string resource reference over literal text.
 */
package com.quadevel.eprescription.parser

import android.content.Context
import android.content.res.XmlResourceParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

object ExpiryDateUnitXmlParser {

    private const val TAG_DATE = "date"
    private const val TAG_UNIT = "unit"
    private const val TAG_KEY = "key"
    private const val TAG_LABEL = "label"

    @Throws(XmlPullParserException::class, IOException::class)
    fun parseUnits(context: Context, parser: XmlResourceParser): Map<String, String> {
        val units = HashMap<String, String>()

        // Two events are consumed unconditionally; if the parser is not then on a date start tag,
        // require throws XmlPullParserException.
        parser.next()
        parser.next()
        parser.require(XmlPullParser.START_TAG, null, TAG_DATE)

        // Nested elements are fully consumed by parseUnit or skipElement, so the first END_TAG
        // seen here is the root's own end; text and other events fall to the continue.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                TAG_UNIT -> {
                    val unit = parseUnit(context, parser)
                    // A repeated key overwrites the earlier label, so the last unit with that key
                    // wins.
                    units[unit.key] = unit.label
                }
                else -> skipElement(parser)
            }
        }

        return units
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseUnit(context: Context, parser: XmlResourceParser): ExpiryDateUnit {
        parser.require(XmlPullParser.START_TAG, null, TAG_UNIT)
        val key = getAttributeText(context, parser, TAG_KEY)
        val label = getAttributeText(context, parser, TAG_LABEL)
        // The single next() must land on the unit's end tag, so any child element or text inside a
        // unit makes require throw.
        parser.next()
        parser.require(XmlPullParser.END_TAG, null, TAG_UNIT)
        return ExpiryDateUnit(key, label)
    }

    // Resolves a string resource reference if present, otherwise the literal attribute value
    @Throws(XmlPullParserException::class, IOException::class)
    private fun getAttributeText(context: Context, parser: XmlResourceParser, attribute: String): String {
        val valueResId = parser.getAttributeResourceValue(null, attribute, -1)
        return if (valueResId != -1) {
            context.getString(valueResId)
        } else {
            // A missing attribute throws a NullPointerException through !!.
            parser.getAttributeValue(null, attribute)!!
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun skipElement(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        // depth counts open elements from the current one: for <a><b/></a> the events START b (2),
        // END b (1), END a (0) stop on a's end tag, which the caller's next() then moves past.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
