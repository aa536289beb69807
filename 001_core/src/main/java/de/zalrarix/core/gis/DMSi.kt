package de.zalrarix.core.gis

import kotlin.math.abs
import kotlin.math.roundToLong
import kotlin.math.sign

/**
 * Integer representation of degree/minutes/seconds part of an angle in decimal degree.
 */
public object DMSi {
    /**
     * Returns the decimal degree value corresponding to the [deg] degrees, [min] minutes, and [sec] seconds
     * parts.
     */
    internal fun toDecimalDegree(deg: Int, min: Int, sec: Int = 0): Double {
        require(deg in -180..180) { "Degrees ($deg) are out of range [-180, 180]" }
        require(min in 0..59) { "Minutes ($min) are out of range [0, 59]" }
        require(sec in 0..59) { "Seconds ($sec) are out of range [0, 59]" }
        val absDecDeg = (abs(deg) * 3600 + min * 60 + sec) / 3600.0
        val decDeg = if (deg.sign >= 0) absDecDeg else -absDecDeg
        require(decDeg in -180.0..180.0) { "Decimal degrees ($decDeg) are out of range [-180, 180]" }
        return decDeg
    }

    /**
     * Returns the decimal degree value corresponding to the [deg] degrees, [min] minutes, and [sec] seconds
     * parts of a longitude value.
     */
    public fun toLongitude(deg: Int, min: Int, sec: Int = 0): Double = toDecimalDegree(deg, min, sec)

    /**
     * Returns the decimal degree value corresponding to the [deg] degrees, [min] minutes, and [sec] seconds
     * parts of a latitude value.
     */
    public fun toLatitude(deg: Int, min: Int, sec: Int = 0): Double {
        val decDeg = toDecimalDegree(deg, min, sec)
        require(decDeg in -90.0..90.0) { "Decimal degrees ($decDeg) are out of range [-90, 90]" }
        return decDeg
    }


    private fun toAbsSeconds(decDeg: Double) = (abs(decDeg * 3600).roundToLong())

    /**
     * Returns the degrees part of an angle given in decimal degree.
     */
    public fun degPartOf(angleDeg: Double): Int {
        val seconds = toAbsSeconds(angleDeg)
        val degrees = seconds / 3600L
        return if (sign(angleDeg) > 0) degrees.toInt() else (-degrees).toInt()
    }

    /**
     * Returns the minutes part of an angle given in decimal degree.
     */
    public fun minPartOf(angleDeg: Double): Int {
        val seconds = toAbsSeconds(angleDeg)
        val minutes = seconds / 60
        val degrees = minutes / 60
        val absMinutes = minutes - degrees * 60
        return absMinutes.toInt()
    }

    /**
     * Returns the seconds part of an angle given in decimal degree.
     */
    public fun secPartOf(angleDeg: Double): Int {
        val absSeconds = toAbsSeconds(angleDeg)
        val absMinutes = absSeconds / 60
        val absSec = absSeconds - absMinutes * 60
        return absSec.toInt()
    }
}
