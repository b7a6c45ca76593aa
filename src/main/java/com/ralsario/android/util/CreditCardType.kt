/*
 * Accepts a card number only if it passes the Luhn checksum and then matches an issuer prefix
 * pattern. Each character becomes its offset from '0', so the input is expected to hold digits
 * only. An empty string passes the checksum but matches no pattern.
 */
package com.ralsario.android.util

import java.util.regex.Pattern

enum class CreditCardType (patternString: String) {
  VISA               ("^4[0-9]{6,}$"),
  MASTER_CARD        ("^5[1-5][0-9]{5,}$"),
  AMEX               ("^3[47][0-9]{5,}$"),
  DINERS             ("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$"),
  DISCOVER           ("^6(?:011|5[0-9]{2})[0-9]{3,}$"),
  JCB                ("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$");

  val regex : Pattern = Pattern.compile(patternString)

  companion object {

    private fun whichCreditCardType(cc: String): CreditCardType? {
      if (!isValidChecksum(cc)) return null
      // The first type matching in declaration order wins.
      return values().find { it.regex.matcher(cc).matches() }
    }

    private fun isValidChecksum(cc: String): Boolean {
      var sum = 0
      val digits = cc.map { it - '0' }
      val length = digits.count()
      for (i in 0 until length) {
        var digit = digits[length - i - 1]
        // Every second digit from the right is doubled, and 9 is subtracted when the result
        // exceeds 9, so 8 becomes 16 and then 7.
        if (i % 2 == 1) digit *= 2
        if (digit > 9) digit -= 9
        sum += digit
      }
      return sum % 10 == 0
    }

    fun isValidCreditCard(cc: String): Boolean {
      return whichCreditCardType(cc) != null
    }

  }

}
