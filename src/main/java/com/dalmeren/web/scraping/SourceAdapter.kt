/*
 * Gson adapter that wraps each Source in an object holding its runtime class name and its
 * serialized fields, so deserialization can rebuild the concrete subclass instead of the
 * interface.
 */
package com.dalmeren.web.scraping

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SourceAdapter : JsonSerializer<Source>, JsonDeserializer<Source> {

    companion object {
        // We use this property to keep track of the class name of the source for deserialization
        const val CLASSNAME = "CLASSNAME"
        /**
         * Key under which the source's own serialized fields are nested.
         */
        const val DATA = "DATA"
    }

    override fun serialize(src: Source?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val result = JsonObject()
        // For a Mangakakalot source the result looks like {"CLASSNAME":
        // "com.dalmeren.web.scraping.sources.Mangakakalot", "DATA": {...}}.
        result.addProperty(CLASSNAME, src!!.javaClass.name)
        result.add(DATA, context!!.serialize(src))

        return result
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Source {
        val jsonObj = json?.asJsonObject
        // A missing CLASSNAME key makes this cast throw before any class lookup happens.
        val className = (jsonObj?.get(CLASSNAME) as JsonPrimitive).asString

        val klass = getObjectClass(className)

        return context!!.deserialize(jsonObj!![DATA], klass)
    }

    private fun getObjectClass(className: String): Class<*> {
        try {
            return Class.forName(className)
        } catch (e: ClassNotFoundException) {
            // An unknown class name surfaces as Gson's JsonParseException, carrying the lookup's
            // message.
            throw JsonParseException(e.message)
        }
    }
}
