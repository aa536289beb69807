/*
 * Converts Double angles between degrees and radians, e.g. 180.0.toRadians() gives PI.
 */
package de.zalrarix.core.math

import kotlin.math.PI

fun Double.toRadians(): Double = this * PI / 180
fun Double.toDegrees(): Double = this * 180 / PI
