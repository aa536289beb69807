package de.zalrarix.system

/**
 * Service for showing locations and URLs.
 */
interface MapService {

    /**
     * Shows the coordinate in default map application.
     */
    fun showOnMap(lat: Double, lon: Double)

    /**
     * Shows the URL in the default browser.
     */
    fun showUrl(url: String)
}
