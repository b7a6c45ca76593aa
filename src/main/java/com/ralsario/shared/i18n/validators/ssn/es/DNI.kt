/*
 * Checks Spanish NIF strings, which are eight characters followed by a control letter. An X or Y
 * prefix is replaced by 0 or 1 before the numeric part is reduced modulo 23 to pick the letter.
 */
package com.ralsario.shared.i18n.validators.ssn.es

object DNI {

    /**
     * Accepts an X, x, Y or y, or a digit, followed by seven digits.
     */
    private fun checkNIFFormat(dniNumber:String):Boolean {
        return ((dniNumber.length == 8) &&
                (dniNumber.substring(0,1).matches("[XxYy\\d]".toRegex())) &&
                (dniNumber.substring(1,8).matches("\\d{7}".toRegex())))
    }

    /**
     * The table has 23 entries, so number % 23 always indexes within it. For example, 12345678 %
     * 23 = 14.
     */
    private fun calculateLetter(dniNumber:String):String {
        return arrayOf("T","R","W","A","G","M","Y","F","P","D","X","B","N","J","Z","S","Q","V","H","L","C","K","E")[ dniNumber.toInt() % 23]
    }

    private fun checkDNI(dni:String):Boolean {
        // Everything after position 8 must equal the computed letter, ignoring case.
        return dni.substring(8).equals(calculateLetter(dni.substring(0,8)), true)
    }

    fun calculateNIF(nifNumber:String):String{
        return if (checkNIFFormat(nifNumber)) {
            // The case-insensitive match means a lowercase x or y is mapped as well.
            if (nifNumber.substring(0,1).equals("X", true)) return calculateLetter("0" + nifNumber.substring(1,8))
            else if (nifNumber.substring(0,1).equals("Y", true)) return calculateLetter("1" + nifNumber.substring(1,8))
            else return calculateLetter(nifNumber)
        } else  return "ERROR"
    }

    /**
     * The && short-circuits, so the substrings and checkDNI run only on a 9-character input whose
     * first eight characters pass the format check.
     */
    fun checkNIF(nif:String):Boolean {
        return ((nif.length == 9) &&
            checkNIFFormat(nif.substring(0,8)) &&
            if (nif.substring(0,1).equals("X", true)) checkDNI("0" + nif.substring(1,9))
            else if (nif.substring(0,1).equals("Y", true)) checkDNI("1" + nif.substring(1,9))
            else  checkDNI(nif)
                )
    }
}
