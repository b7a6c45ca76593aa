/*
 * Maps street-type and compass words to their abbreviations in both directions and tells whether a
 * word is a compass direction. The table is filled once in init when the object is first used and
 * is not changed afterwards. Lookups are exact, case-sensitive matches against the lowercase
 * entries, so "Street" or "St." is not found.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import org.apache.commons.collections4.bidimap.TreeBidiMap

internal object StreetTypeMap {

  /**
   * TreeBidiMap keeps keys and values each unique, so putting a value already held under another
   * key drops the older pair. For example, "parks" → "park" replaces "park" → "park", so
   * map["park"] is null and alternate("park") yields "parks". The same happens to "parkways",
   * "spur" and "walk".
   */
  private val map = TreeBidiMap<String, String>()
  /**
   * Full and short compass words, kept apart from the map so isDirection needs no map lookup.
   * Matching is exact, so "North" is not found.
   */
  private val directions = setOf("north", "n",
      "east", "e",
      "west", "w",
      "south", "s",
      "northeast", "ne",
      "northwest", "nw",
      "southeast", "se",
      "southwest", "sw")

  /**
   * Order matters here, because of the uniqueness of values: when two keys share an abbreviation,
   * the key put later is the one that stays.
   */
  init {
    map["alley"] = "aly"
    map["annex"] = "anx"
    map["arcade"] = "arc"
    map["avenue"] = "ave"
    map["bayoo"] = "byu"
    map["beach"] = "bch"
    map["bend"] = "bnd"
    map["bluff"] = "blf"
    map["bluffs"] = "blfs"
    map["bottom"] = "btm"
    map["boulevard"] = "blvd"
    map["branch"] = "br"
    map["bridge"] = "brg"
    map["brook"] = "brk"
    map["brooks"] = "brks"
    map["burg"] = "bg"
    map["burgs"] = "bgs"
    map["bypass"] = "byp"
    map["camp"] = "cp"
    map["canyon"] = "cyn"
    map["cape"] = "cpe"
    map["causeway"] = "cswy"
    map["center"] = "ctr"
    map["centers"] = "ctrs"
    map["circle"] = "cir"
    map["circles"] = "cirs"
    map["cliff"] = "clf"
    map["cliffs"] = "clfs"
    map["club"] = "clb"
    map["common"] = "cmn"
    map["corner"] = "cor"
    map["corners"] = "cors"
    map["course"] = "crse"
    map["court"] = "ct"
    map["courts"] = "cts"
    map["cove"] = "cv"
    map["coves"] = "cvs"
    map["creek"] = "crk"
    map["crescent"] = "cres"
    map["crest"] = "crst"
    map["crossing"] = "xing"
    map["crossroad"] = "xrd"
    map["curve"] = "curv"
    map["dale"] = "dl"
    map["dam"] = "dm"
    map["divide"] = "dv"
    map["drive"] = "dr"
    map["drives"] = "drs"
    map["estate"] = "est"
    map["estates"] = "ests"
    map["expressway"] = "expy"
    map["extension"] = "ext"
    map["extensions"] = "exts"
    map["fall"] = "fall"
    map["falls"] = "fls"
    map["ferry"] = "fry"
    map["field"] = "fld"
    map["fields"] = "flds"
    map["flat"] = "flt"
    map["flats"] = "flts"
    map["ford"] = "frd"
    map["fords"] = "frds"
    map["forest"] = "frst"
    map["forge"] = "frg"
    map["forges"] = "frgs"
    map["fork"] = "frk"
    map["forks"] = "frks"
    map["fort"] = "ft"
    map["freeway"] = "fwy"
    map["garden"] = "gdn"
    map["gardens"] = "gdns"
    map["gateway"] = "gtwy"
    map["glen"] = "gln"
    map["glens"] = "glns"
    map["green"] = "grn"
    map["greens"] = "grns"
    map["grove"] = "grv"
    map["groves"] = "grvs"
    map["harbor"] = "hbr"
    map["harbors"] = "hbrs"
    map["haven"] = "hvn"
    map["heights"] = "hts"
    map["highway"] = "hwy"
    map["hill"] = "hl"
    map["hills"] = "hls"
    map["hollow"] = "holw"
    map["inlet"] = "inlt"
    map["interstate"] = "i"
    // Very short abbreviations such as "is" and "i" are ordinary entries, so alternate("is")
    // returns "island".
    map["island"] = "is"
    map["islands"] = "iss"
    map["isle"] = "isle"
    map["junction"] = "jct"
    map["junctions"] = "jcts"
    map["key"] = "ky"
    map["keys"] = "kys"
    map["knoll"] = "knl"
    map["knolls"] = "knls"
    map["lake"] = "lk"
    map["lakes"] = "lks"
    map["land"] = "land"
    map["landing"] = "lndg"
    map["lane"] = "ln"
    map["light"] = "lgt"
    map["lights"] = "lgts"
    map["loaf"] = "lf"
    map["lock"] = "lck"
    map["locks"] = "lcks"
    map["lodge"] = "ldg"
    map["loop"] = "loop"
    map["mall"] = "mall"
    map["manor"] = "mnr"
    map["manors"] = "mnrs"
    map["meadow"] = "mdw"
    map["meadows"] = "mdws"
    map["mews"] = "mews"
    map["mill"] = "ml"
    map["mills"] = "mls"
    map["mission"] = "msn"
    map["moorhead"] = "mhd"
    map["motorway"] = "mtwy"
    map["mount"] = "mt"
    map["mountain"] = "mtn"
    map["mountains"] = "mtns"
    map["neck"] = "nck"
    map["orchard"] = "orch"
    map["oval"] = "oval"
    map["overpass"] = "opas"
    map["park"] = "park"
    map["parks"] = "park"
    map["parkways"] = "pkwy"
    map["parkway"] = "pkwy"
    map["pass"] = "pass"
    map["passage"] = "psge"
    map["path"] = "path"
    map["pike"] = "pike"
    map["pine"] = "pne"
    map["pines"] = "pnes"
    map["place"] = "pl"
    map["plain"] = "pln"
    map["plains"] = "plns"
    map["plaza"] = "plz"
    map["point"] = "pt"
    map["points"] = "pts"
    map["port"] = "prt"
    map["ports"] = "prts"
    map["prairie"] = "pr"
    map["radial"] = "radl"
    map["ramp"] = "ramp"
    map["ranch"] = "rnch"
    map["rapid"] = "rpd"
    map["rapids"] = "rpds"
    map["rest"] = "rst"
    map["ridge"] = "rdg"
    map["ridges"] = "rdgs"
    map["river"] = "riv"
    map["road"] = "rd"
    map["roads"] = "rds"
    map["route"] = "rte"
    map["row"] = "row"
    map["rue"] = "rue"
    map["run"] = "run"
    map["shoal"] = "shl"
    map["shoals"] = "shls"
    map["shore"] = "shr"
    map["shores"] = "shrs"
    map["skyway"] = "skwy"
    map["spring"] = "spg"
    map["springs"] = "spgs"
    map["spur"] = "spur"
    map["spurs"] = "spur"
    map["square"] = "sq"
    map["squares"] = "sqs"
    map["station"] = "sta"
    map["stream"] = "strm"
    map["street"] = "st"
    map["streets"] = "sts"
    map["summit"] = "smt"
    map["terrace"] = "ter"
    map["throughway"] = "trwy"
    map["trace"] = "trce"
    map["track"] = "trak"
    map["trail"] = "trl"
    map["tunnel"] = "tunl"
    map["turnpike"] = "tpke"
    map["underpass"] = "upas"
    map["union"] = "un"
    map["unions"] = "uns"
    map["valley"] = "vly"
    map["valleys"] = "vlys"
    map["viaduct"] = "via"
    map["view"] = "vw"
    map["views"] = "vws"
    map["village"] = "vlg"
    map["villages"] = "vlgs"
    map["ville"] = "vl"
    map["vista"] = "vis"
    map["walk"] = "walk"
    map["walks"] = "walk"
    map["wall"] = "wall"
    map["way"] = "way"
    map["ways"] = "ways"
    map["well"] = "wl"
    map["wells"] = "wls"

    // directions
    map["north"] = "n"
    // The compass pairs also sit in directions, so alternate("north") gives "n" while
    // isDirection("n") is true.
    map["east"] = "e"
    map["west"] = "w"
    map["south"] = "s"
    map["northeast"] = "ne"
    map["northwest"] = "nw"
    map["southeast"] = "se"
    map["southwest"] = "sw"

    map["avenida"] = "av"     // Spanish for avenue
    map["carretera"] = "ctra" // Spanish for highway
    map["camino"] = "c"       // Spanish for road
    map["paseo"] = "p"        // Spanish for parkway
    // Spanish "plaza" shares the English abbreviation, so the earlier "plaza" entry is kept.
    map["plaza"] = "plz"
    // Norwegian "vei" = Street/way
    map["vei"] = "v"
    map["veien"] = "vn"
    map["gate"] = "g"
    map["gaten"] = "gt"
    map["sving"] = "sv"
  }

  /**
   * Tries the word as a full name first, then as an abbreviation. For example, alternate("street")
   * gives "st", alternate("st") gives "street", and an unknown word gives null. Where both forms
   * are equal, as with "loop", the forward lookup returns the same word.
   */
  fun alternate(typeString: String): String? = when (val value: String? = map[typeString]) {
    null -> map.getKey(typeString)
    else -> value
  }

  /**
   * Uses only the directions set, so it is true for both "northeast" and "ne".
   */
  fun isDirection(typeString: String): Boolean = directions.contains(typeString)
}
