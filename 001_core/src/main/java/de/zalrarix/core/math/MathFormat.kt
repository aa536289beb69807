/*
 * Formats doubles as fixed-point text built by hand. The sign is split off, absValueWithDecimals
 * rounds the absolute value to the wanted decimals, and zeroPaddingDouble prefixes leading zeros
 * measured on that rounded text. zeroPaddingLong pads the fraction digits the same way.
 */
package de.zalrarix.core.math

import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Format a double value with given number of decimal places and leading zeros.
 *
 * @param decimalPlaces Number of decimal places, range 0..6.
 * @param zeroPadding Minimum number of integer digits, filled up with leading zeros, range 0..6.
 * @return Formatted value.
 */
fun Double.toFormattedString(decimalPlaces: Int, zeroPadding: Int = 0): String {
  require(decimalPlaces in 0..6)
  require(zeroPadding in 0..6)
  val absValue = abs(this)
  val sign = if (this >= 0.0) "" else "-"
  val absValDec = absValueWithDecimals(absValue, decimalPlaces)
  // Padding is measured on the rounded string, so a carry counts: 9.996 with 2 places and padding
  // 3 rounds to "10.00", gets one zero and yields "010.00".
  val padding = zeroPaddingDouble(absValDec.toDouble(), zeroPadding)
  return sign + padding + absValDec
}

//--------------------------------------------------------------------------------------------------
private fun absValueWithDecimals(value: Double, decimalPlaces: Int): String {
  require(decimalPlaces in 0..6)
  // Scale factor 10^decimalPlaces that turns the fraction into an integer count of digits.
  val mult = decimalPlaces.let {
    when (it) {
      0 -> 1
      1 -> 10
      2 -> 100
      3 -> 1_000
      4 -> 10_000
      5 -> 100_000
      6 -> 1_000_000
      else -> throw IllegalArgumentException("0 <= n && n <= 6")
    }
  }
  val absValue = abs(value)
  // With no decimals the value is rounded whole, halves going up, e.g. 2.5 gives "3".
  return if (decimalPlaces > 0) {
    var intPart = absValue.toLong()
    val fractPart = absValue % 1
    // 3.05 at 2 places gives 5; its leading zero is restored in the result, so the text reads
    // "3.05", not "3.5".
    var nDigits = (fractPart * mult).roundToLong()
    // Rounding can reach mult, e.g. 9.996 at 2 places gives 100; the carry moves into intPart and
    // 100 % 10 leaves 0.
    if (nDigits >= mult) {
      intPart++
      nDigits %= 10
    }
    "$intPart.${zeroPaddingLong(nDigits, decimalPlaces)}$nDigits"
  }
  else {
    // No decimal places.
    absValue.roundToLong().toString()
  }
}

//--------------------------------------------------------------------------------------------------
private fun zeroPaddingDouble(absValue: Double, zeroPadding: Int) =
  when (zeroPadding) {
    // Adds zeros until the integer part has zeroPadding digits; padding 0 or 1 adds none.
    2 -> if (absValue < 10.0) "0" else ""
    3 -> if (absValue < 10.0) "00" else if (absValue < 100.0) "0" else ""
    4 -> if (absValue < 10.0) "000" else if (absValue < 100.0) "00" else if (absValue < 1000.0) "0" else ""
    5 -> if (absValue < 10.0) "0000" else if (absValue < 100.0) "000" else if (absValue < 1000.0) "00" else if (absValue < 10000.0) "0" else ""
    6 -> if (absValue < 10.0) "00000" else if (absValue < 100.0) "0000" else if (absValue < 1000.0) "000" else if (absValue < 10000.0) "00" else if (absValue < 100000.0) "0" else ""
    else -> ""
  }

//--------------------------------------------------------------------------------------------------
private fun zeroPaddingLong(absValue: Long, zeroPadding: Int) =
  when (zeroPadding) {
    // Same thresholds as zeroPaddingDouble, so the fraction fills exactly decimalPlaces places; 1
    // place needs no padding.
    2 -> if (absValue < 10L) "0" else ""
    3 -> if (absValue < 10L) "00" else if (absValue < 100L) "0" else ""
    4 -> if (absValue < 10L) "000" else if (absValue < 100L) "00" else if (absValue < 1000L) "0" else ""
    5 -> if (absValue < 10L) "0000" else if (absValue < 100L) "000" else if (absValue < 1000L) "00" else if (absValue < 10000L) "0" else ""
    6 -> if (absValue < 10L) "00000" else if (absValue < 100L) "0000" else if (absValue < 1000L) "000" else if (absValue < 10000L) "00" else if (absValue < 100000L) "0" else ""
    else -> ""
  }

//--------------------------------------------------------------------------------------------------
/**
 * Format an Int or Double [value] as [Double.toFormattedString] does.
 */
fun toFormattedString(value: Number, decimalPlaces: Int, zeroPadding: Int): String =
  value.toDouble().toFormattedString(decimalPlaces, zeroPadding)
