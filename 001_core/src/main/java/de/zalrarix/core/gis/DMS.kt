package de.zalrarix.core.gis

import kotlin.math.abs
import kotlin.math.roundToLong
import kotlin.math.sign

/**
 * Representation of degree/minutes/seconds part of an angle in decimal degree.
 */
public object DMS {
    /**
     * Returns the decimal degree value corresponding to the [deg] degrees, [min] minutes, and [sec] seconds
     * parts.
     */
    internal fun toDecimalDegree(deg: Int, min: Int, sec: Double = 0.0): Double {
        require(deg in -180..180) { "Degrees ($deg) are out of range [-180, 180]" }
        require(min in 0..59) { "Minutes ($min) are out of range [0, 59]" }
        require(sec in 0.0..<60.0) { "Seconds ($sec) are out of range [0, 60[" }
        val absDecDeg = (abs(deg) * 3600 + min * 60 + sec) / 3600
        val decDeg = if (deg.sign>=0) absDecDeg else -absDecDeg
        require(decDeg in -180.0..180.0) { "Decimal degrees ($decDeg) are out of range [-180, 180]" }
        return decDeg
    }

    /**
     * Returns the decimal degree value corresponding to the [deg] degrees, [min] minutes, and [sec] seconds
     * parts of a longitude value.
     */
    fun toLongitude(deg: Int, min: Int, sec: Double = 0.0) = toDecimalDegree(deg, min, sec)


    /**
     * Returns the decimal degree value corresponding to the [deg] degrees, [min] minutes, and [sec] seconds
     * parts of a latitude value.
     */
    fun toLatitude(deg: Int, min: Int, sec: Double = 0.0): Double {
        val decDeg = toDecimalDegree(deg, min, sec)
        require(decDeg in -90.0..90.0) { "Decimal degrees ($decDeg) are out of range [-90, 90]" }
        return decDeg
    }


    private fun toAbsMilliSeconds(decDeg: Double) = (abs(decDeg*3600 * 1000)).roundToLong()
    /**
     * Returns the degrees part of an angle given in decimal degree.
     */
    fun degPartOf(angleDeg: Double): Int {
        val absMillis = toAbsMilliSeconds(angleDeg)
        val absDegrees = absMillis / (3600L*1000)
        return if (sign(angleDeg) > 0) absDegrees.toInt() else (-absDegrees).toInt()
    }
    /**
     * Returns the minutes part of an angle given in decimal degree.
     */
    fun minPartOf(angleDeg: Double): Int {
        val absMillis = toAbsMilliSeconds(angleDeg)
        val absDegrees = absMillis / (3600L*1000)
        val absMinutes = absMillis / (60*1000) - absDegrees * 60
        return absMinutes.toInt()
    }
    /**
     * Returns the seconds part of an angle given in decimal degree.
     */
    fun secPartOf(angleDeg: Double): Double {
        val absMillis = toAbsMilliSeconds(angleDeg)
        val absDegrees = absMillis / (3600L*1000)
        val absMinutes = absMillis / (60*1000) - absDegrees * 60
        val absMilliSec = absMillis - absDegrees*3600*1000 - absMinutes*60*1000
        return absMilliSec / 1000.0
    }

}
