/*
 * Declares a memberless singleton object whose identity is its type alone.
 */
package com.ralsario.android.sales.universal.messaging.auth

object UserChangeEvent
