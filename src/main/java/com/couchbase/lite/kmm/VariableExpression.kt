/*
 * Wraps a platform variable expression as an Expression subtype.
 */
package com.couchbase.lite.kmm

class VariableExpression(override val actual: CBLVariableExpression) : Expression(actual)
