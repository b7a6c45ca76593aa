package com.ralsario.android.sales.universal.auth

/**
 * The full URL text is the key value, kept private to this file.
 */
private const val JWT_ENVIRONMENT_URL_KEY = "https://ralsario.com/environment"
