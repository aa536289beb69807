package de.zalrarix.core.collections

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A custom serializer used to serialize mutable maps as lists of their values.
 *
 * Instead of serializing maps in the usual way, this serializer transforms the map into a list
 * (containing its values) before serializing it. The serializer determines the keys for each value
 * using a provided lambda function.
 *
 * @param K the type of keys in the mutable map.
 * @param V the type of values in the mutable map.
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
 * object ItemMapSerializer : MutableMapAsListSerializer<Int, Item>(Item.serializer(), { it.id })
 *
 * @Serializable
 * data class Container(
 *     @Serializable(with = ItemMapSerializer::class)
 *     val items: MutableMap<Int, Item>
 * )
 * ```
 *
 * Restrictions:
 * * This serializer can only be used for mutable map types where the key can be derived from the value,
 *   which is not the case for all maps.
 * * The derived key must uniquely identify each entry in the map.
 * * Encoding and decoding of map values will be delegated to the `elementSerializer`.
 */
open class MutableMapAsListSerializer<K, V>(
    elementSerializer: KSerializer<V>,
    private val id: (V) -> K
) :
    KSerializer<MutableMap<K, V>> {
    /**
     * The descriptor is the list's, so the encoded form is a plain list of values, with no keys,
     * the same as MapAsListSerializer.
     */
    private val mapSerializer = ListSerializer(elementSerializer)

    /**
     * Describes the schema of this serializer as the schema of the underlying `mapSerializer`.
     */
    override val descriptor: SerialDescriptor = mapSerializer.descriptor

    /**
     * Deserializes a list of values into a mutable map with keys derived from the values.
     *
     * @param decoder the decoder to read data from.
     * @return a mutable map with keys of type `K` and values of type `V`.
     */
    override fun deserialize(decoder: Decoder): MutableMap<K, V> =
        mapSerializer
            .deserialize(decoder)
            .map { id(it) to it }
            .toMap()
            .toMutableMap()

    /**
     * Serializes a map by converting it into a list of its values.
     *
     * @param encoder the encoder to write data to.
     * @param value the map to serialize.
     */
    override fun serialize(encoder: Encoder, value: MutableMap<K, V>) {
        // Keys are not written; decoding rebuilds them with id. An entry whose key differs from
        // id(value) therefore returns under id(value). Values with equal ids collapse, the last
        // one in the list winning. Decoding always yields a fresh mutable map, independent of any
        // map that was encoded.
        mapSerializer.serialize(encoder, value.values.toList())
    }
}
