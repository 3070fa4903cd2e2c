/*
 * Uses reflection over a class's own declared fields, matched by their Gson SerializedName, to
 * list those fields and to overwrite their values on an object from debug name/value entries.
 * applyOverrides converts each matching string to the field's type through parseFieldValue and
 * writes it in place, so the same instance comes back changed. Errors never propagate, and a field
 * that cannot be read, parsed or set is skipped.
 */
package com.priravik.priravik.feature.debug

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Field

class FieldOverrides {
    companion object FieldReflector {
        /**
         * Returns pairs of serialized name and simple type name, e.g. a String field annotated
         * "city" gives ("city", "String"). A null class, unannotated fields and empty names add
         * nothing, and inherited fields are not included.
         */
        fun <T> getAnnotatedFields(clazz: Class<T>?): List<Pair<String, String>> {
            val result: MutableList<Pair<String, String>> = mutableListOf()
            try {
                clazz?.declaredFields?.forEach { field ->
                    field.getAnnotation(SerializedName::class.java)?.let { annotation ->
                        annotation.value
                            .takeIf { name -> name.isNotEmpty() }
                            ?.let { name ->
                                result.add(Pair(name, field.type.simpleName))
                            }
                    }
                }
            } catch (e: Throwable) {
                // reflection failures are ignored, the fields found so far are returned
            }
            return result
        }

        fun <T> applyOverrides(
            o: T?,
            clazz: Class<T>,
            debugFields: List<DebugField>?
        ): T? {
            if (o != null) {
                if (debugFields != null && debugFields.isNotEmpty()) {
                    try {
                        for (field in clazz.declaredFields) {
                            val annotation = field.getAnnotation(SerializedName::class.java)
                            // The first valid entry with a matching name wins, so later duplicates
                            // are ignored, and a field with no match is left untouched.
                            val valueItem = debugFields.firstOrNull { valueItem ->
                                valueItem.isValid() && valueItem.name == annotation?.value
                            } ?: continue

                            try {
                                // Needed so that private fields can be written.
                                field.isAccessible = true
                                field.set(o, parseFieldValue(field, valueItem.value))
                            }
                            catch (e: Throwable) {
                                // a field that cannot be set keeps its value
                            }
                        }
                    }
                    catch (e: Throwable) {
                        // reflection failures leave the object as it is
                    }
                }
            }
            return o
        }

        private fun parseFieldValue(field: Field, value: String): Any? {
            return try {
                field.type.let { type ->
                    when {
                        type == String::class.java -> value
                        // Only boxed types match these checks. A primitive field such as int goes
                        // to Gson, which reads "5" as 5, while an empty value gives null, and
                        // setting null on a primitive fails, so the old value is kept.
                        type == Boolean::class.javaObjectType -> value.toBoolean()
                        type == Int::class.javaObjectType -> value.toInt()
                        type == Long::class.javaObjectType -> value.toLong()
                        type == Float::class.javaObjectType -> value.toFloat()
                        type == Double::class.javaObjectType -> value.toDouble()
                        value.isNotEmpty() -> {
                            Gson().fromJson<Any?>(value, field.genericType)
                        }
                        else -> null
                    }
                }
            }
            catch (
                t: Throwable
            ) {
                // A value that does not parse, such as "abc" for an Integer field, becomes null,
                // and that null is then written to a boxed field.
                null
            }
        }
    }
}
