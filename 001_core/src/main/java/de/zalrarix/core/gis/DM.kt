package de.zalrarix.core.gis

import kotlin.math.abs
import kotlin.math.roundToLong
import kotlin.math.sign

/**
 * Representation of degree/minutes part of an angle in decimal degree.
 */
public object DM {
    /**
     * Returns the decimal degree value corresponding to the [deg] degrees and [min] minutes parts.
     */
    internal fun toDecimalDegree(deg: Int, min: Double = 0.0): Double {
        require(deg in -180..180) { "Degrees ($deg) are out of range [-180, 180]" }
        require(min >= 0.0 && min < 60.0) { "Minutes ($min) are out of range [0, 59[" }
        val absDecDeg = (abs(deg) * 60 + min) / 60
        val decDeg = if (deg.sign>=0) absDecDeg else -absDecDeg
        require(decDeg in -180.0..180.0) { "Decimal degrees ($decDeg) are out of range [-180, 180]" }
        return decDeg
    }
    /**
     * Returns the decimal degree value corresponding to the [deg] degrees and [min] minutes parts
     * of a longitude value.
     */
    fun toLongitude(deg: Int, min: Double = 0.0) = toDecimalDegree(deg, min)

    /**
     * Returns the decimal degree value corresponding to the [deg] degrees and [min] minutes parts
     * of a latitude value.
     */
    fun toLatitude(deg: Int, min: Double = 0.0): Double {
        val decDeg = toDecimalDegree(deg, min)
        require(decDeg in -90.0..90.0) { "Decimal degrees ($decDeg) are out of range [-90, 90]" }
        return decDeg
    }

    private fun toAbsMilliSeconds(decDeg: Double) = (abs(decDeg) * 60 * 60 * 1000).roundToLong()
    /**
     * Returns the degrees part of an angle given in decimal degree.
     *
     * **Note:** Positive angles will produce positive values even if the angle is greater than 180.
     * This method does not correct for latitude or longitude ranges.
     */
    fun degPartOf(angleDeg: Double): Int {
        val absMillis = toAbsMilliSeconds(angleDeg)
        val absDegrees = absMillis / (3600L*1000)
        return if (sign(angleDeg) > 0) absDegrees.toInt() else (-absDegrees).toInt()
    }
    /**
     * Returns the minutes part of an angle given in decimal degree.
     */
    fun minPartOf(angleDeg: Double): Double {
        val absMillis = toAbsMilliSeconds(angleDeg)
        val absDegrees = absMillis / (3600*1000)
        val absMilliMinutes = absMillis - absDegrees * (3600*1000)
        return absMilliMinutes / (60.0*1000)
    }
}
