package de.zalrarix.core.collections

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A custom serializer used to serialize persistent maps (`PersistentMap`) as lists of their values.
 *
 * Instead of serializing maps in the usual way, this serializer transforms the map into a list
 * (containing its values) before serializing it. The serializer determines the keys for each value
 * using a provided lambda function.
 *
 * @param K the type of keys in the map.
 * @param V the type of values in the map.
 * @param elementSerializer a serializer responsible for serializing instances of type `V`.
 *
 * @property id a lambda function that extracts a key of type `K` from a value of type `V`.
 *
 * Example usage:
 *
 * ```kotlin
 * @Serializable
 * data class Item(val id: Int, val name: String)
 *
 * object ItemMapSerializer : PersistentMapAsListSerializer<Int, Item>(Item.serializer(), { it.id })
 *
 * @Serializable
 * data class Container(
 *     @Serializable(with = ItemMapSerializer::class)
 *     val items: PersistentMap<Int, Item>
 * )
 * ```
 *
 * Restrictions:
 * * This serializer can only be used for map types where the key can be derived from the value,
 *   which is not the case for all maps.
 * * The derived key must uniquely identify each entry in the map.
 * * Encoding and decoding of map values will be delegated to the `elementSerializer`.
 */
open class PersistentMapAsListSerializer<K, V>(
    elementSerializer: KSerializer<V>,
    private val id: (V) -> K
) :
    KSerializer<PersistentMap<K, V>> {
    /**
     * The descriptor is the list's, so the wire format is a plain list of values, with no keys
     * written.
     */
    private val mapSerializer = ListSerializer(elementSerializer)

    /**
     * Describes the schema of this serializer as the schema of the underlying `mapSerializer`.
     */
    override val descriptor: SerialDescriptor = mapSerializer.descriptor

    /**
     * Deserializes a list of values into a persistent map with keys derived from the values.
     *
     * @param decoder the decoder to read data from.
     * @return a persistent map with keys of type `K` and values of type `V`.
     */
    override fun deserialize(decoder: Decoder): PersistentMap<K, V> {
        // toMap keeps the last value for a repeated id, so duplicates in the input silently shrink
        // the result before the persistent copy is made.
        return mapSerializer
            .deserialize(decoder)
            .map { id(it) to it }
            .toMap()
            .toPersistentMap()
    }

    /**
     * Serializes a persistent map by converting it into a list of its values.
     *
     * @param encoder the encoder to write data to.
     * @param value the persistent map to serialize.
     */
    override fun serialize(encoder: Encoder, value: PersistentMap<K, V>) {
        // Only values are written, in the map's iteration order. An entry stored under a key other
        // than id(value) decodes under id(value), so such a map does not round-trip unchanged.
        mapSerializer.serialize(encoder, value.values.toList())
    }
}
