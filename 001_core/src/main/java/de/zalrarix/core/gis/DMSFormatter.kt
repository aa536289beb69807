/*
 * Formats a decimal-degree angle as text in one of the DMSFormat layouts and parses such text back
 * into decimal degrees. Except for F, format rounds the angle to the smallest unit shown, splits
 * it with DM, DMS or DMSi, writes the unsigned degree part zero-padded and puts the sign in front.
 * parse splits the text after each symbol and sums the parts.
 */
package de.zalrarix.core.gis

import de.zalrarix.core.math.toFormattedString
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToLong

public class DMSFormatter(
    public val format: DMSFormat = DMSFormat.IF,
    public val decimalPlaces: Int,
    public val zeroPadding: Int
) {
    init {
        // III shows whole seconds only, so it needs zero decimal places; every other format takes
        // any non-negative count.
        require(format != DMSFormat.III && decimalPlaces >= 0 || format == DMSFormat.III && decimalPlaces == 0)
        // Allowed degree widths: none, two or three digits.
        require(zeroPadding == 0 || zeroPadding == 2 || zeroPadding == 3)
    }
    // Rounded to the last digit shown first, so that minutes or seconds never show 60 but carry.
    public fun format(angleDeg: Double) = with(roundedToShownDigits(angleDeg)) {
        // An angle between -1 and 0 has 0 as degrees part, so the sign is taken from the angle.
        val sign = if (this < 0) "-" else ""
        when (format) {
            DMSFormat.F -> "${toFormattedString(angleDeg, decimalPlaces, zeroPadding)}º"
            DMSFormat.IF -> "$sign${toFormattedString(abs(DM.degPartOf(this)), 0, zeroPadding)}º" +
                "${toFormattedString(DM.minPartOf(this), decimalPlaces, 2)}'"
            DMSFormat.IIF -> "$sign${toFormattedString(abs(DMS.degPartOf(this)), 0, zeroPadding)}º" +
                "${toFormattedString(DMS.minPartOf(this), 0, 2)}'" +
                "${toFormattedString(DMS.secPartOf(this), decimalPlaces, 2)}\""
            DMSFormat.III -> "$sign${toFormattedString(abs(DMSi.degPartOf(this)), 0, zeroPadding)}º" +
                "${toFormattedString(DMSi.minPartOf(this), 0, 2)}'" +
                "${toFormattedString(DMSi.secPartOf(this), 0, 2)}\""
        }
    }
    private fun roundedToShownDigits(angleDeg: Double): Double {
        // Example: IF with one decimal place gives 600 units per degree, so 12.99999 becomes 7800
        // / 600 = 13.0 and shows 13º with zero minutes instead of 60 minutes.
        val unitsPerDeg = (if (format == DMSFormat.IF) 60.0 else 3600.0) * 10.0.pow(decimalPlaces)
        return (angleDeg * unitsPerDeg).roundToLong() / unitsPerDeg
    }
    /**
     * A space after each symbol plus a split on spaces turns "-12º30'" into -12º and 30', giving
     * -12 - 30/60 = -12.5; an empty string leaves no tokens and yields null.
     */
    public fun parse(angleDeg: String): Double? =
        angleDeg
            .replace("º", "º ")
            .replace("'", "' ")
            .replace("\"", "\" ")
            .split(' ')
            .let { tokens ->
                if (tokens.last().isBlank()) {
                    val list = tokens.toMutableList()
                    list.removeLast()
                    list.toList()
                } else {
                    tokens
                }
            }
            .filter { it.isNotEmpty() }
            .runCatching {
                var acc: Double? = null
                // minutes and seconds take the sign of the degrees part
                val factor = if (size >= 1 && this[0].startsWith("-")) -1.0 else 1.0
                if (size >= 1) {
                    acc = this[0].replace("º", "").toDoubleOrNull()
                }
                if (size >= 2) {
                    val min = this[1].replace("'", "").toDoubleOrNull()
                    // A missing or out-of-range part, or an earlier null, makes the result null;
                    // tokens after the third are ignored.
                    acc = if (min != null && min in 0.0..<60.0 && acc != null) acc + factor * min / 60 else null
                }
                if (size >= 3) {
                    val sec = this[2].replace("\"", "").toDoubleOrNull()
                    acc = if (sec != null && sec in 0.0..<60.0 && acc != null) acc + factor * sec / 3600 else null
                }
                acc
            }
            .getOrNull()
}
