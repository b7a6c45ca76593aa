/*
 * LeadConnectParser picks GOOGLE_FORM only for Google Forms URLs; headers always use GENERIC.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

enum class ConnectorType {
    GOOGLE_FORM,
    GENERIC,
}
