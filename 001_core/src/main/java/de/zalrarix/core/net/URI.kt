/*
 * Wraps java.net.URI, exposing its scheme and path and resolving relative references into new
 * wrappers; parse errors from the constructor propagate.
 */
package de.zalrarix.core.net

/*
 * Delegates to java.net.URI.
 */
class URI(uri: String) {
    private val jvmUri = java.net.URI(uri)
    val scheme: String?
        get() = jvmUri.scheme

    val path: String?
        get() = jvmUri.path

    fun resolve(uri: String): URI {
        return URI(jvmUri.resolve(uri).toString())
    }

    override fun toString(): String {
        return jvmUri.toString()
    }
}
