package de.zalrarix.core.gis

public enum class DMSFormat {
    /**
     * Degrees formatted with the requested number of decimal places, suffixed with the degree symbol.
     */
    F,

    /**
     * Degrees formatted integer, suffixed with the degree symbol.
     *
     * Minutes formatted with the required number of decimal places, suffixed with the minute symbol.
     */
    IF,

    /**
     * Degrees formatted integer, suffixed with the degree symbol.
     *
     * Minutes formatted integer, suffixed with the minute symbol.
     *
     * Seconds formatted with the required number of decimal places, suffixed with the second symbol.
     */
    IIF,

    /**
     * Integer degrees, integer minutes, and integer seconds, each formatted as integer,
     * suffixed with the degree, minute, second symbol, respectively.
     *
     * This format does not allow to adjust the number of decimal places since the angle is
     * rounded to whole seconds.
     */
    III
}
