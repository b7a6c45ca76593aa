package com.ralsario.shared.database.document

import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

// Whether values of this class can be stored as JSON primitives
val KClass<*>.isJsonType: Boolean get() = isSubclassOf(String::class) || isSubclassOf(Number::class) || isSubclassOf(Boolean::class)

@JvmName("isJsonTypeOf")
fun isJsonType(kClass: KClass<*>): Boolean = kClass.isJsonType
