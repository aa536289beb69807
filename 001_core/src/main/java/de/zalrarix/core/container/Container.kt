/*
 * Serializable value grouping file-named byte payloads as a set, so equal items collapse into one.
 */
package de.zalrarix.core.container

import kotlinx.serialization.Serializable

@Serializable
data class Container(val items: Set<ContainerItem>)
