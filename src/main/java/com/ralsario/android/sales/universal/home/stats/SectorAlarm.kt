/*
 * Translates a company id string into a fixed set of per-company outcome code strings, one
 * property per outcome name. Each property is a when expression over the companion constants and
 * is evaluated once when the object is built. A caller constructs SectorAlarm with the id and then
 * reads the codes it needs. An id that matches no constant yields the empty string for every
 * property.
 */
package com.ralsario.android.sales.universal.home.stats

/**
 * companyId is matched by string equality against the companion constants only. It is not stored,
 * so the properties cannot change after construction.
 */
internal class SectorAlarm(companyId : String) {

    /**
     * Paired ids share a code here: sweden1 "4439" and sweden2 "100001" both give "213", while
     * norway1 "4246" gives "212". The same code also appears under other outcome names, as "213"
     * is sandbox's callback, so a code identifies an outcome only together with its company.
     */
    val sale = when(companyId){
        sandbox -> "209"
        sweden1 -> "213"
        sweden2 -> "213"
        norway1 -> "212"
        norway2 -> "212"
        ireland1 -> "213"
        ireland2 -> "213"
        finland -> "213"
        sandbox2 -> "17"
        spain1 -> "18"
        spain2 -> "18"
        france1 -> "19"
        france2 -> "19"
        italy -> "16"
        else -> ""
    }

    val notHome = when(companyId){
        sandbox -> "205"
        sweden1 -> "206"
        sweden2 -> "206"
        norway1 -> "206"
        norway2 -> "206"
        ireland1 -> "206"
        ireland2 -> "206"
        finland -> "205"
        sandbox2 -> "10"
        spain1 -> "10"
        spain2 -> "10"
        france1 -> "10"
        france2 -> "10"
        italy -> "10"
        else -> ""
    }

    val notInterested = when(companyId){
        sandbox -> "206"
        sweden1 -> "207"
        sweden2 -> "207"
        norway1 -> "207"
        norway2 -> "207"
        ireland1 -> "207"
        ireland2 -> "207"
        finland -> "206"
        sandbox2 -> "11"
        spain1 -> "11"
        spain2 -> "11"
        france1 -> "11"
        france2 -> "11"
        italy -> "11"
        else -> ""
    }

    val callback = when(companyId){
        sandbox -> "213"
        sweden1 -> "203"
        sweden2 -> "203"
        norway1 -> "203"
        norway2 -> "203"
        ireland1 -> "203"
        ireland2 -> "203"
        finland -> "202"
        sandbox2 -> "7"
        spain1 -> "7"
        spain2 -> "7"
        france1 -> "7"
        france2 -> "7"
        italy -> "7"
        else -> ""
    }

    val goBack = when(companyId){
        sandbox -> "204"
        sweden1 -> "205"
        sweden2 -> "205"
        norway1 -> "205"
        norway2 -> "205"
        ireland1 -> "205"
        ireland2 -> "205"
        finland -> "204"
        sandbox2 -> "9"
        spain1 -> "9"
        spain2 -> "9"
        france1 -> "9"
        france2 -> "9"
        italy -> "9"
        else -> ""
    }

    val noSale = when(companyId){
        sandbox -> "212"
        sweden1 -> "212"
        sweden2 -> "212"
        norway1 -> "211"
        norway2 -> "211"
        ireland1 -> "212"
        ireland2 -> "212"
        finland -> "212"
        sandbox2 -> "16"
        spain1 -> "17"
        spain2 -> "17"
        france1 -> "18"
        france2 -> "18"
        italy -> "20"
        else -> ""
    }

    val meetingBooked = when(companyId){
        sandbox -> "210"
        sweden1 -> "210"
        sweden2 -> "210"
        norway1 -> "209"
        norway2 -> "209"
        ireland1 -> "210"
        ireland2 -> "210"
        finland -> "208"
        sandbox2 -> "13"
        spain1 -> "14"
        spain2 -> "14"
        france1 -> "13"
        france2 -> "13"
        italy -> "15"
        else -> ""
    }

    /**
     * Only ten ids have a branch here. Sandbox, sweden1, norway1 and ireland1 fall to else and get
     * the empty string, so a blank result may mean either an unknown company or one without this
     * outcome.
     */
    val presentation = when(companyId){
        norway2 -> "211"
        sweden2 -> "222"
        ireland2 -> "212"
        finland -> "220"
        sandbox2 -> "24"
        spain1 -> "26"
        spain2 -> "26"
        france1 -> "27"
        france2 -> "27"
        italy -> "27"
        else -> ""
    }

    /**
     * Covers the same ten ids as presentation, so the same four ids get the empty string.
     */
    val inhouseMeetingBooked = when(companyId){
        norway2 -> "223"
        sweden2 -> "223"
        ireland2 -> "221"
        finland -> "221"
        sandbox2 -> "25"
        spain1 -> "24"
        spain2 -> "24"
        france1 -> "26"
        france2 -> "26"
        italy -> "17"
        else -> ""
    }

    /**
     * All fourteen ids are distinct strings, so no when branch shadows another.
     */
    companion object {
        const val finland = "100003"
        const val sandbox2 = "100004"
        const val spain1 = "100005"
        const val france1 = "100006"
        const val spain2 = "100015"
        const val france2 = "100016"
        const val italy = "100017"

        const val sandbox = "3482"
        const val norway1 = "4246"
        const val sweden1 = "4439"
        const val ireland1 = "4460"

        const val norway2 = "100000"
        const val sweden2 = "100001"
        const val ireland2 = "100002"
    }
}
