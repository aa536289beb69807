/*
 * Opens coordinates and URLs in the default desktop browser through java.awt.Desktop. Coordinates
 * become a map search URL, and any failure is logged rather than thrown.
 */
package de.zalrarix.system.internal

import de.zalrarix.system.MapService
import java.awt.Desktop
import java.net.URI

internal class MapServiceImpl : MapService {

    /**
     * Example: lat 52.5, lon 13.4 gives query=52.5%2C13.4, with the comma encoded.
     */
    override fun showOnMap(lat: Double, lon: Double) = showUrl(
        "https://www.google.com/maps/search/?api=1&query=$lat%2C$lon"
    )

    override fun showUrl(url: String) {
        try {
            // Without desktop or browse support, the call does nothing.
            if (Desktop.isDesktopSupported()) {
                with(Desktop.getDesktop()) {
                    if (isSupported(Desktop.Action.BROWSE)) {
                        val uri = URI.create(url)
                        browse(uri)
                    }
                }
            }
        } catch (ex: Exception) {
            log.error(ex) { "Failed to show URL." }
        }
    }
}
