/*
 * Prefixed names for platform classes, so files of this package can use them beside same-named
 * wrappers without full qualification.
 */
package com.couchbase.lite.kmm

// Platform types whose short names clash with the wrappers of this package.
typealias ActualReplicatorConfiguration = com.couchbase.lite.ReplicatorConfiguration
typealias ActualReplicatorConnection = com.couchbase.lite.ReplicatorConnection
typealias ActualResult = com.couchbase.lite.Result
typealias ActualResultSet = com.couchbase.lite.ResultSet
typealias ActualSelect = com.couchbase.lite.Select
/**
 * Two prefixes are mixed, Actual and CBL; both name the platform class with the same short name.
 */
typealias CBLSelectResult = com.couchbase.lite.SelectResult
typealias CBLTLSIdentity = com.couchbase.lite.TLSIdentity
/**
 * Endpoint.asEndpoint tests against this alias.
 */
typealias CBLURLEndpoint = com.couchbase.lite.URLEndpoint
typealias CBLURLEndpointListener = com.couchbase.lite.URLEndpointListener
typealias CBLValueIndex = com.couchbase.lite.ValueIndex
typealias CBLValueIndexItem = com.couchbase.lite.ValueIndexItem
typealias CBLVariableExpression = com.couchbase.lite.VariableExpression
typealias CBLWhere = com.couchbase.lite.Where
