/*
 * Last query stage: it only runs, through DelegatedQuery delegation.
 */
package com.couchbase.lite.kmm

class Limit(actual: com.couchbase.lite.Limit) :
    DelegatedClass<com.couchbase.lite.Limit>(actual),
    Query by DelegatedQuery(actual)
