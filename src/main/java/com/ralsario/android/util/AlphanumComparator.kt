/*
 * Orders strings so that runs of digits compare as numbers and other runs compare as text. It does
 * this by cutting both strings into matching digit and non-digit chunks with getChunk and
 * comparing them in pairs. A null on either side counts as equal.
 */
package com.ralsario.android.util

import java.util.Comparator

class AlphanumComparator : Comparator<String?> {
  override fun compare(s1: String?, s2: String?): Int {
    if (s1 == null || s2 == null) {
      return 0
    }
    var slength1 = s1.length
    val slength2 = s2.length
    var pos1 = 0
    var pos2 = 0
    while (pos1 < slength1 && pos2 < slength2) {
      val space1 = getChunk(s1, slength1, pos1)
      pos1 += space1.length
      val space2 = getChunk(s2, slength2, pos2)
      pos2 += space2.length
      val result: Int
      // When both chunks are digits, the longer run wins, so "9" sorts before "10". Runs of equal
      // length fall through to the first digit that differs.
      result = if (isDigit(space1[0]) && isDigit(space2[0])) {
        val thisChunkLength = space1.length
        val length = thisChunkLength - space2.length
        // If lengths equal, compare numerically
        if (length != 0 || thisChunkLength <= 0) {
          length
        } else {
          var j = 0
          var k: Int
          while (true) {
            k = j + 1
            if (space1[j] - space2[j] != 0) {
              break
            }
            if (k >= thisChunkLength) {
              break
            }
            j = k
          }
          // After the loop, k - 1 indexes the first differing digit, or the last digit when all
          // match, which gives 0.
          space1[k - 1] - space2[k - 1]
        }
      } else {
        space1.compareTo(space2)
      }
      if (result != 0) return result
    }
    // When every shared chunk ties, the shorter string comes first, so "a" sorts before "a1".
    return slength1 - slength2
  }
  private fun getChunk(s: String, slength: Int, start: Int): String {
    var pos = start
    val space = StringBuilder()
    val c = s[pos]
    space.append(c)
    pos++
    if (isDigit(c)) {
      while (pos < slength) {
        val c2 = s[pos]
        if (!isDigit(c2)) {
          break
        }
        space.append(c2)
        pos++
      }
    } else {
      while (pos < slength) {
        val c2 = s[pos]
        if (isDigit(c2)) {
          break
        }
        space.append(c2)
        pos++
      }
    }
    return space.toString()
  }
  private fun isDigit(ch: Char): Boolean {
    return ch in '0'..'9'
  }
}
