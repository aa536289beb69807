/*
 * Top-level shortcuts that hand longitude, latitude and part extraction to DMSi, so angles resolve
 * to whole seconds.
 */
package de.zalrarix.core.gis

public fun toLongitude(deg: Int, min: Int, sec: Int = 0): Double = DMSi.toLongitude(deg, min, sec)

public fun toLatitude(deg: Int, min: Int, sec: Int = 0): Double = DMSi.toLatitude(deg, min, sec)

public fun Double.degPart(): Int = DMSi.degPartOf(this)

public fun Double.minPart(): Int = DMSi.minPartOf(this)

public fun Double.secPart(): Int = DMSi.secPartOf(this)
