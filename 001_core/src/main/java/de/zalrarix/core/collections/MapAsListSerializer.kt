package de.zalrarix.core.collections

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A custom serializer used to serialize maps as lists of their values.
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
 * object ItemMapSerializer : MapAsListSerializer<Int, Item>(Item.serializer(), { it.id })
 *
 * @Serializable
 * data class Container(
 *     @Serializable(with = ItemMapSerializer::class)
 *     val items: Map<Int, Item>
 * )
 * ```
 *
 * Restrictions:
 * * This serializer can only be used for map types where the key can be derived from the value,
 *   which is not the case for all maps.
 * * The derived key must uniquely identify each entry in the map.
 * * Encoding and decoding of map values will be delegated to the `elementSerializer`.
 */
open class MapAsListSerializer<K, V>(
    elementSerializer: KSerializer<V>,
    private val id: (V) -> K
) :
    KSerializer<Map<K, V>> {
    /**
     * The descriptor is the list's, so the encoded form is a plain list of values and keys are
     * never written.
     */
    private val mapSerializer = ListSerializer(elementSerializer)

    /**
     * Describes the schema of this serializer as the schema of the underlying `mapSerializer`.
     */
    override val descriptor: SerialDescriptor = mapSerializer.descriptor

    /**
     * Deserializes a list of values into a map with keys derived from the values.
     *
     * @param decoder the decoder to read data from.
     * @return a map with keys of type `K` and values of type `V`.
     */
    override fun deserialize(decoder: Decoder): Map<K, V> =
        mapSerializer
            .deserialize(decoder)
            .map { id(it) to it }
            .toMap()

    /**
     * Serializes a map by converting it into a list of its values.
     *
     * @param encoder the encoder to write data to.
     * @param value the map to serialize.
     */
    override fun serialize(encoder: Encoder, value: Map<K, V>) {
        // Keys are dropped here and rebuilt from id on decode. An entry stored under a key other
        // than id(value) comes back under id(value). Values sharing an id collapse to one on
        // decode, with the last in list order winning. The list follows the map's iteration order.
        mapSerializer.serialize(encoder, value.values.toList())
    }
}
