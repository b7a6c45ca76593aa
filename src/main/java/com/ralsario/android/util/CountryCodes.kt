/*
 * Holds fixed three-letter and two-letter country code strings and a one-to-one table pairing
 * them, and answers membership and conversion queries in either direction. The constants let the
 * table and callers name each code instead of repeating string literals. The private bidirectional
 * map is filled once, when the object is initialized, with the three-letter code as key and the
 * two-letter code as value, and the methods shown here only read it. Queries about three-letter
 * codes go through the map's keys, and queries about two-letter codes go through its values or its
 * inverse view. Both listing methods return codes sorted alphabetically rather than in the order
 * they were put.
 */
package com.ralsario.android.util

import kotlin.jvm.JvmStatic
import org.apache.commons.collections4.bidimap.TreeBidiMap

object CountryCodes {

    /**
     * Three-letter codes, each spelling out its own name. They are used as the map's keys below.
     * Adding a constant here does not make it valid or convertible until a matching put is added
     * to the map as well.
     */
    const val ABW = "ABW"
    const val AFG = "AFG"
    const val AGO = "AGO"
    const val AIA = "AIA"
    const val ALA = "ALA"
    const val ALB = "ALB"
    const val AND = "AND"
    const val ARE = "ARE"
    const val ARG = "ARG"
    const val ARM = "ARM"
    const val ASM = "ASM"
    const val ATA = "ATA"
    const val ATF = "ATF"
    const val ATG = "ATG"
    const val AUS = "AUS"
    const val AUT = "AUT"
    const val AZE = "AZE"
    const val BDI = "BDI"
    const val BEL = "BEL"
    const val BEN = "BEN"
    const val BES = "BES"
    const val BFA = "BFA"
    const val BGD = "BGD"
    const val BGR = "BGR"
    const val BHR = "BHR"
    const val BHS = "BHS"
    const val BIH = "BIH"
    const val BLM = "BLM"
    const val BLR = "BLR"
    const val BLZ = "BLZ"
    const val BMU = "BMU"
    const val BOL = "BOL"
    const val BRA = "BRA"
    const val BRB = "BRB"
    const val BRN = "BRN"
    const val BTN = "BTN"
    const val BVT = "BVT"
    const val BWA = "BWA"
    const val CAF = "CAF"
    const val CAN = "CAN"
    const val CCK = "CCK"
    const val CHE = "CHE"
    const val CHL = "CHL"
    const val CHN = "CHN"
    const val CIV = "CIV"
    const val CMR = "CMR"
    const val COD = "COD"
    const val COG = "COG"
    const val COK = "COK"
    const val COL = "COL"
    const val COM = "COM"
    const val CPV = "CPV"
    const val CRI = "CRI"
    const val CUB = "CUB"
    const val CUW = "CUW"
    const val CXR = "CXR"
    const val CYM = "CYM"
    const val CYP = "CYP"
    const val CZE = "CZE"
    const val DEU = "DEU"
    const val DJI = "DJI"
    const val DMA = "DMA"
    const val DNK = "DNK"
    const val DOM = "DOM"
    const val DZA = "DZA"
    const val ECU = "ECU"
    const val EGY = "EGY"
    const val ERI = "ERI"
    const val ESH = "ESH"
    const val ESP = "ESP"
    const val EST = "EST"
    const val ETH = "ETH"
    const val FIN = "FIN"
    const val FJI = "FJI"
    const val FLK = "FLK"
    const val FRA = "FRA"
    const val FRO = "FRO"
    const val FSM = "FSM"
    const val GAB = "GAB"
    const val GBR = "GBR"
    const val GEO = "GEO"
    const val GGY = "GGY"
    const val GHA = "GHA"
    const val GIB = "GIB"
    const val GIN = "GIN"
    const val GLP = "GLP"
    const val GMB = "GMB"
    const val GNB = "GNB"
    const val GNQ = "GNQ"
    const val GRC = "GRC"
    const val GRD = "GRD"
    const val GRL = "GRL"
    const val GTM = "GTM"
    const val GUF = "GUF"
    const val GUM = "GUM"
    const val GUY = "GUY"
    const val HKG = "HKG"
    const val HMD = "HMD"
    const val HND = "HND"
    const val HRV = "HRV"
    const val HTI = "HTI"
    const val HUN = "HUN"
    const val IDN = "IDN"
    const val IMN = "IMN"
    const val IND = "IND"
    const val IOT = "IOT"
    const val IRL = "IRL"
    const val IRN = "IRN"
    const val IRQ = "IRQ"
    const val ISL = "ISL"
    const val ISR = "ISR"
    const val ITA = "ITA"
    const val JAM = "JAM"
    const val JEY = "JEY"
    const val JOR = "JOR"
    const val JPN = "JPN"
    const val KAZ = "KAZ"
    const val KEN = "KEN"
    const val KGZ = "KGZ"
    const val KHM = "KHM"
    const val KIR = "KIR"
    const val KNA = "KNA"
    const val KOR = "KOR"
    const val KWT = "KWT"
    const val LAO = "LAO"
    const val LBN = "LBN"
    const val LBR = "LBR"
    const val LBY = "LBY"
    const val LCA = "LCA"
    const val LIE = "LIE"
    const val LKA = "LKA"
    const val LSO = "LSO"
    const val LTU = "LTU"
    const val LUX = "LUX"
    const val LVA = "LVA"
    const val MAC = "MAC"
    const val MAF = "MAF"
    const val MAR = "MAR"
    const val MCO = "MCO"
    const val MDA = "MDA"
    const val MDG = "MDG"
    const val MDV = "MDV"
    const val MEX = "MEX"
    const val MHL = "MHL"
    const val MKD = "MKD"
    const val MLI = "MLI"
    const val MLT = "MLT"
    const val MMR = "MMR"
    const val MNE = "MNE"
    const val MNG = "MNG"
    const val MNP = "MNP"
    const val MOZ = "MOZ"
    const val MRT = "MRT"
    const val MSR = "MSR"
    const val MTQ = "MTQ"
    const val MUS = "MUS"
    const val MWI = "MWI"
    const val MYS = "MYS"
    const val MYT = "MYT"
    const val NAM = "NAM"
    const val NCL = "NCL"
    const val NER = "NER"
    const val NFK = "NFK"
    const val NGA = "NGA"
    const val NIC = "NIC"
    const val NIU = "NIU"
    const val NLD = "NLD"
    const val NOR = "NOR"
    const val NPL = "NPL"
    const val NRU = "NRU"
    const val NZL = "NZL"
    const val OMN = "OMN"
    const val PAK = "PAK"
    const val PAN = "PAN"
    const val PCN = "PCN"
    const val PER = "PER"
    const val PHL = "PHL"
    const val PLW = "PLW"
    const val PNG = "PNG"
    const val POL = "POL"
    const val PRI = "PRI"
    const val PRK = "PRK"
    const val PRT = "PRT"
    const val PRY = "PRY"
    const val PSE = "PSE"
    const val PYF = "PYF"
    const val QAT = "QAT"
    const val REU = "REU"
    const val ROU = "ROU"
    const val RUS = "RUS"
    const val RWA = "RWA"
    const val SAU = "SAU"
    const val SDN = "SDN"
    const val SEN = "SEN"
    const val SGP = "SGP"
    const val SGS = "SGS"
    const val SHN = "SHN"
    const val SJM = "SJM"
    const val SLB = "SLB"
    const val SLE = "SLE"
    const val SLV = "SLV"
    const val SMR = "SMR"
    const val SOM = "SOM"
    const val SPM = "SPM"
    const val SRB = "SRB"
    const val SSD = "SSD"
    const val STP = "STP"
    const val SUR = "SUR"
    const val SVK = "SVK"
    const val SVN = "SVN"
    const val SWE = "SWE"
    const val SWZ = "SWZ"
    const val SXM = "SXM"
    const val SYC = "SYC"
    const val SYR = "SYR"
    const val TCA = "TCA"
    const val TCD = "TCD"
    const val TGO = "TGO"
    const val THA = "THA"
    const val TJK = "TJK"
    const val TKL = "TKL"
    const val TKM = "TKM"
    const val TLS = "TLS"
    const val TON = "TON"
    const val TTO = "TTO"
    const val TUN = "TUN"
    const val TUR = "TUR"
    const val TUV = "TUV"
    const val TWN = "TWN"
    const val TZA = "TZA"
    const val UGA = "UGA"
    const val UKR = "UKR"
    const val UMI = "UMI"
    const val URY = "URY"
    const val USA = "USA"
    const val UZB = "UZB"
    const val VAT = "VAT"
    const val VCT = "VCT"
    const val VEN = "VEN"
    const val VGB = "VGB"
    const val VIR = "VIR"
    const val VNM = "VNM"
    const val VUT = "VUT"
    const val WLF = "WLF"
    const val WSM = "WSM"
    const val YEM = "YEM"
    const val ZAF = "ZAF"
    const val ZMB = "ZMB"
    const val ZWE = "ZWE"
    /**
     * Two-letter codes, used as the map's values. They are not listed alphabetically: AX comes
     * before AL, for instance. This block holds only the constants; adding one has no effect on
     * lookups unless it is also paired in a put.
     */
    const val AF = "AF"
    const val AX = "AX"
    const val AL = "AL"
    const val DZ = "DZ"
    const val AS = "AS"
    const val AD = "AD"
    const val AO = "AO"
    const val AI = "AI"
    const val AQ = "AQ"
    const val AG = "AG"
    const val AR = "AR"
    const val AM = "AM"
    const val AW = "AW"
    const val AU = "AU"
    const val AT = "AT"
    const val AZ = "AZ"
    const val BS = "BS"
    const val BH = "BH"
    const val BD = "BD"
    const val BB = "BB"
    const val BY = "BY"
    const val BE = "BE"
    const val BZ = "BZ"
    const val BJ = "BJ"
    const val BM = "BM"
    const val BT = "BT"
    const val BO = "BO"
    const val BQ = "BQ"
    const val BA = "BA"
    const val BW = "BW"
    const val BV = "BV"
    const val BR = "BR"
    const val IO = "IO"
    const val BN = "BN"
    const val BG = "BG"
    const val BF = "BF"
    const val BI = "BI"
    const val KH = "KH"
    const val CM = "CM"
    const val CA = "CA"
    const val CV = "CV"
    const val KY = "KY"
    const val CF = "CF"
    const val TD = "TD"
    const val CL = "CL"
    const val CN = "CN"
    const val CX = "CX"
    const val CC = "CC"
    const val CO = "CO"
    const val KM = "KM"
    const val CG = "CG"
    const val CD = "CD"
    const val CK = "CK"
    const val CR = "CR"
    const val HR = "HR"
    const val CU = "CU"
    const val CW = "CW"
    const val CY = "CY"
    const val CZ = "CZ"
    const val CI = "CI"
    const val DK = "DK"
    const val DJ = "DJ"
    const val DM = "DM"
    const val DO = "DO"
    const val EC = "EC"
    const val EG = "EG"
    const val SV = "SV"
    const val GQ = "GQ"
    const val ER = "ER"
    const val EE = "EE"
    const val ET = "ET"
    const val FK = "FK"
    const val FO = "FO"
    const val FJ = "FJ"
    const val FI = "FI"
    const val FR = "FR"
    const val GF = "GF"
    const val PF = "PF"
    const val TF = "TF"
    const val GA = "GA"
    const val GM = "GM"
    const val GE = "GE"
    const val DE = "DE"
    const val GH = "GH"
    const val GI = "GI"
    const val GR = "GR"
    const val GL = "GL"
    const val GD = "GD"
    const val GP = "GP"
    const val GU = "GU"
    const val GT = "GT"
    const val GG = "GG"
    const val GN = "GN"
    const val GW = "GW"
    const val GY = "GY"
    const val HT = "HT"
    const val HM = "HM"
    const val VA = "VA"
    const val HN = "HN"
    const val HK = "HK"
    const val HU = "HU"
    const val IS = "IS"
    const val IN = "IN"
    const val ID = "ID"
    const val IR = "IR"
    const val IQ = "IQ"
    const val IE = "IE"
    const val IM = "IM"
    const val IL = "IL"
    const val IT = "IT"
    const val JM = "JM"
    const val JP = "JP"
    const val JE = "JE"
    const val JO = "JO"
    const val KZ = "KZ"
    const val KE = "KE"
    const val KI = "KI"
    const val KP = "KP"
    const val KR = "KR"
    const val KW = "KW"
    const val KG = "KG"
    const val LA = "LA"
    const val LV = "LV"
    const val LB = "LB"
    const val LS = "LS"
    const val LR = "LR"
    const val LY = "LY"
    const val LI = "LI"
    const val LT = "LT"
    const val LU = "LU"
    const val MO = "MO"
    const val MK = "MK"
    const val MG = "MG"
    const val MW = "MW"
    const val MY = "MY"
    const val MV = "MV"
    const val ML = "ML"
    const val MT = "MT"
    const val MH = "MH"
    const val MQ = "MQ"
    const val MR = "MR"
    const val MU = "MU"
    const val YT = "YT"
    const val MX = "MX"
    const val FM = "FM"
    const val MD = "MD"
    const val MC = "MC"
    const val MN = "MN"
    const val ME = "ME"
    const val MS = "MS"
    const val MA = "MA"
    const val MZ = "MZ"
    const val MM = "MM"
    const val NA = "NA"
    const val NR = "NR"
    const val NP = "NP"
    const val NL = "NL"
    const val NC = "NC"
    const val NZ = "NZ"
    const val NI = "NI"
    const val NE = "NE"
    const val NG = "NG"
    const val NU = "NU"
    const val NF = "NF"
    const val MP = "MP"
    const val NO = "NO"
    const val OM = "OM"
    const val PK = "PK"
    const val PW = "PW"
    const val PS = "PS"
    const val PA = "PA"
    const val PG = "PG"
    const val PY = "PY"
    const val PE = "PE"
    const val PH = "PH"
    const val PN = "PN"
    const val PL = "PL"
    const val PT = "PT"
    const val PR = "PR"
    const val QA = "QA"
    const val RO = "RO"
    const val RU = "RU"
    const val RW = "RW"
    const val RE = "RE"
    const val BL = "BL"
    const val SH = "SH"
    const val KN = "KN"
    const val LC = "LC"
    const val MF = "MF"
    const val PM = "PM"
    const val VC = "VC"
    const val WS = "WS"
    const val SM = "SM"
    const val ST = "ST"
    const val SA = "SA"
    const val SN = "SN"
    const val RS = "RS"
    const val SC = "SC"
    const val SL = "SL"
    const val SG = "SG"
    const val SX = "SX"
    const val SK = "SK"
    const val SI = "SI"
    const val SB = "SB"
    const val SO = "SO"
    const val ZA = "ZA"
    const val GS = "GS"
    const val SS = "SS"
    const val ES = "ES"
    const val LK = "LK"
    const val SD = "SD"
    const val SR = "SR"
    const val SJ = "SJ"
    const val SZ = "SZ"
    const val SE = "SE"
    const val CH = "CH"
    const val SY = "SY"
    const val TW = "TW"
    const val TJ = "TJ"
    const val TZ = "TZ"
    const val TH = "TH"
    const val TL = "TL"
    const val TG = "TG"
    const val TK = "TK"
    const val TO = "TO"
    const val TT = "TT"
    const val TN = "TN"
    const val TR = "TR"
    const val TM = "TM"
    const val TC = "TC"
    const val TV = "TV"
    const val UG = "UG"
    const val UA = "UA"
    const val AE = "AE"
    const val GB = "GB"
    const val US = "US"
    const val UM = "UM"
    const val UY = "UY"
    const val UZ = "UZ"
    const val VU = "VU"
    const val VE = "VE"
    const val VN = "VN"
    const val VG = "VG"
    const val VI = "VI"
    const val WF = "WF"
    const val EH = "EH"
    const val YE = "YE"
    const val ZM = "ZM"
    const val ZW = "ZW"

    /**
     * TreeBidiMap keeps keys unique and values unique, sorts each side by natural String order,
     * and can look up from either side. If a put reuses a two-letter value that is already paired,
     * the older pair is removed, so a duplicated value here would silently drop an earlier country
     * instead of failing. Null keys and values are rejected with an exception. Comparisons are
     * case-sensitive, so "USA" is found and "usa" is not.
     */
    private val map = TreeBidiMap<String, String>().apply {
        // Each put pairs a three-letter key with its two-letter value. If a pair's key is already
        // present, the new value replaces the old one, so the last put for a key wins.
        put(AFG, AF)
        put(ALA, AX)
        put(ALB, AL)
        put(DZA, DZ)
        put(ASM, AS)
        put(AND, AD)
        put(AGO, AO)
        put(AIA, AI)
        put(ATA, AQ)
        put(ATG, AG)
        put(ARG, AR)
        put(ARM, AM)
        put(ABW, AW)
        put(AUS, AU)
        put(AUT, AT)
        put(AZE, AZ)
        put(BHS, BS)
        put(BHR, BH)
        put(BGD, BD)
        put(BRB, BB)
        put(BLR, BY)
        put(BEL, BE)
        put(BLZ, BZ)
        put(BEN, BJ)
        put(BMU, BM)
        put(BTN, BT)
        put(BOL, BO)
        put(BES, BQ)
        put(BIH, BA)
        put(BWA, BW)
        put(BVT, BV)
        put(BRA, BR)
        put(IOT, IO)
        put(BRN, BN)
        put(BGR, BG)
        put(BFA, BF)
        put(BDI, BI)
        put(KHM, KH)
        put(CMR, CM)
        put(CAN, CA)
        put(CPV, CV)
        // The two sides of a pair need not share letters: CYM pairs with KY, MYT (below) with YT,
        // and SVN with SI. This is why a conversion cannot be derived by trimming the three-letter
        // string and has to come from this table.
        put(CYM, KY)
        put(CAF, CF)
        put(TCD, TD)
        put(CHL, CL)
        put(CHN, CN)
        put(CXR, CX)
        put(CCK, CC)
        put(COL, CO)
        put(COM, KM)
        put(COG, CG)
        put(COD, CD)
        put(COK, CK)
        put(CRI, CR)
        put(HRV, HR)
        put(CUB, CU)
        put(CUW, CW)
        put(CYP, CY)
        put(CZE, CZ)
        put(CIV, CI)
        put(DNK, DK)
        put(DJI, DJ)
        put(DMA, DM)
        put(DOM, DO)
        put(ECU, EC)
        put(EGY, EG)
        put(SLV, SV)
        put(GNQ, GQ)
        put(ERI, ER)
        put(EST, EE)
        put(ETH, ET)
        put(FLK, FK)
        put(FRO, FO)
        put(FJI, FJ)
        put(FIN, FI)
        put(FRA, FR)
        put(GUF, GF)
        put(PYF, PF)
        put(ATF, TF)
        put(GAB, GA)
        put(GMB, GM)
        put(GEO, GE)
        put(DEU, DE)
        put(GHA, GH)
        put(GIB, GI)
        put(GRC, GR)
        put(GRL, GL)
        put(GRD, GD)
        put(GLP, GP)
        put(GUM, GU)
        put(GTM, GT)
        put(GGY, GG)
        put(GIN, GN)
        put(GNB, GW)
        put(GUY, GY)
        put(HTI, HT)
        put(HMD, HM)
        put(VAT, VA)
        put(HND, HN)
        put(HKG, HK)
        put(HUN, HU)
        put(ISL, IS)
        put(IND, IN)
        put(IDN, ID)
        put(IRN, IR)
        put(IRQ, IQ)
        put(IRL, IE)
        put(IMN, IM)
        put(ISR, IL)
        put(ITA, IT)
        put(JAM, JM)
        put(JPN, JP)
        put(JEY, JE)
        put(JOR, JO)
        put(KAZ, KZ)
        put(KEN, KE)
        put(KIR, KI)
        put(PRK, KP)
        put(KOR, KR)
        put(KWT, KW)
        put(KGZ, KG)
        put(LAO, LA)
        put(LVA, LV)
        put(LBN, LB)
        put(LSO, LS)
        put(LBR, LR)
        put(LBY, LY)
        put(LIE, LI)
        put(LTU, LT)
        put(LUX, LU)
        put(MAC, MO)
        put(MKD, MK)
        put(MDG, MG)
        put(MWI, MW)
        put(MYS, MY)
        put(MDV, MV)
        put(MLI, ML)
        put(MLT, MT)
        put(MHL, MH)
        put(MTQ, MQ)
        put(MRT, MR)
        put(MUS, MU)
        put(MYT, YT)
        put(MEX, MX)
        put(FSM, FM)
        put(MDA, MD)
        put(MCO, MC)
        put(MNG, MN)
        put(MNE, ME)
        put(MSR, MS)
        put(MAR, MA)
        put(MOZ, MZ)
        put(MMR, MM)
        put(NAM, NA)
        put(NRU, NR)
        put(NPL, NP)
        put(NLD, NL)
        put(NCL, NC)
        put(NZL, NZ)
        put(NIC, NI)
        put(NER, NE)
        put(NGA, NG)
        put(NIU, NU)
        put(NFK, NF)
        put(MNP, MP)
        put(NOR, NO)
        put(OMN, OM)
        put(PAK, PK)
        put(PLW, PW)
        put(PSE, PS)
        put(PAN, PA)
        put(PNG, PG)
        put(PRY, PY)
        put(PER, PE)
        put(PHL, PH)
        put(PCN, PN)
        put(POL, PL)
        put(PRT, PT)
        put(PRI, PR)
        put(QAT, QA)
        put(ROU, RO)
        put(RUS, RU)
        put(RWA, RW)
        put(REU, RE)
        put(BLM, BL)
        put(SHN, SH)
        put(KNA, KN)
        put(LCA, LC)
        put(MAF, MF)
        put(SPM, PM)
        put(VCT, VC)
        put(WSM, WS)
        put(SMR, SM)
        put(STP, ST)
        put(SAU, SA)
        put(SEN, SN)
        put(SRB, RS)
        put(SYC, SC)
        put(SLE, SL)
        put(SGP, SG)
        put(SXM, SX)
        put(SVK, SK)
        put(SVN, SI)
        put(SLB, SB)
        put(SOM, SO)
        put(ZAF, ZA)
        put(SGS, GS)
        put(SSD, SS)
        put(ESP, ES)
        put(LKA, LK)
        put(SDN, SD)
        put(SUR, SR)
        put(SJM, SJ)
        put(SWZ, SZ)
        put(SWE, SE)
        put(CHE, CH)
        put(SYR, SY)
        put(TWN, TW)
        put(TJK, TJ)
        put(TZA, TZ)
        put(THA, TH)
        put(TLS, TL)
        put(TGO, TG)
        put(TKL, TK)
        put(TON, TO)
        put(TTO, TT)
        put(TUN, TN)
        put(TUR, TR)
        put(TKM, TM)
        put(TCA, TC)
        put(TUV, TV)
        put(UGA, UG)
        put(UKR, UA)
        put(ARE, AE)
        put(GBR, GB)
        put(USA, US)
        put(UMI, UM)
        put(URY, UY)
        put(UZB, UZ)
        put(VUT, VU)
        put(VEN, VE)
        put(VNM, VN)
        put(VGB, VG)
        put(VIR, VI)
        put(WLF, WF)
        put(ESH, EH)
        put(YEM, YE)
        put(ZMB, ZM)
        put(ZWE, ZW)
    }

    @JvmStatic
    fun isValidAlpha3(country: String): Boolean {
        // Matches only an exact key. "DEU" gives true, while "deu" or the two-letter "DE" give
        // false. Because the parameter is a non-null String, Kotlin callers cannot pass null here.
        return map.keys.contains(country)
    }

    @JvmStatic
    fun isValidAlpha2(country: String): Boolean {
        // Searches only the two-letter side of the map. "DE" gives true, while "DEU" gives false
        // because three-letter codes are keys, not values. Matching is exact and case-sensitive,
        // as for isValidAlpha3.
        return map.values.contains(country)
    }

    /**
     * This no-argument overload lists codes. The overload taking a String converts a code instead.
     */
    @JvmStatic
    fun alpha3(): List<String> {
        // The key view iterates in ascending order, so the list starts "ABW", "AFG", "AGO". toList
        // builds a new list, so changing the returned list does not alter the map.
        return map.keys.toList()
    }

    /**
     * This no-argument overload lists codes. The overload taking a String converts a code instead.
     */
    @JvmStatic
    fun alpha2(): List<String> {
        // Reading the keys of the inverse view gives the two-letter codes in their own
        // alphabetical order: "AD", "AE", "AF". map.values would follow three-letter key order
        // instead and start with "AW", because ABW is the first key. The result is a new list, as
        // in alpha3().
        return map.inverseBidiMap().keys.toList()
    }

    /**
     * The overloads are told apart only by the parameter. The parameter name lets Kotlin callers
     * write alpha3(alpha2 = "US") to make the direction plain.
     */
    @JvmStatic
    fun alpha3(alpha2: String): String? {
        // getKey looks up by value and returns the paired key, so "DE" gives "DEU". The result is
        // null for any code that is not a value, including a valid three-letter code such as "DEU"
        // or a lowercase "de".
        return map.getKey(alpha2)
    }

    /**
     * This overload converts a three-letter code to its two-letter partner.
     */
    @JvmStatic
    fun alpha2(alpha3: String): String? {
        // The index operator is a lookup by key, so "DEU" gives "DE" and "CYM" gives "KY". The
        // result is null when the key is absent, for example "DE" or "deu". Callers must handle
        // null rather than assume every three-letter input converts.
        return map[alpha3]
    }
}
