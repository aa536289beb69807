/*
 * Tests the list helper updated and three serializers that write a map as a JSON list of its
 * values. On reading, the serializers rebuild each key from its value. Items has one field per map
 * kind, so a single round trip covers all three.
 */
package de.zalrarix.core.collections

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Item(val id: Int, val name: String)

/**
 * The lambda is the key extractor: it gives the key under which each decoded value is stored
 * again.
 */
object ItemMapSerializer : MapAsListSerializer<Int, Item>(Item.serializer(), { it.id })
object ItemMutableMapSerializer : MutableMapAsListSerializer<Int, Item>(Item.serializer(), { it.id })
object ItemPersistentMapSerializer : PersistentMapAsListSerializer<Int, Item>(Item.serializer(), { it.id })

@Serializable
data class Items(
    @Serializable(with = ItemMapSerializer::class) val map: Map<Int, Item>,
    @Serializable(with = ItemMutableMapSerializer::class) val mutableMap: MutableMap<Int, Item>,
    @Serializable(with = ItemPersistentMapSerializer::class) val persistentMap: PersistentMap<Int, Item>,
)

class CollectionsTest {
    @Test
    fun `updated replaces by element and by index`() {
        assertEquals(listOf("z", "b", "z"), listOf("a", "b", "a").updated("a", "z"))
        // With Int elements the call picks the index form, as the result [7, 2, 3] shows. An index
        // outside the list, as in the next assertion, returns the list unchanged.
        assertEquals(listOf(7, 2, 3), listOf(1, 2, 3).updated(0, 7))
        assertEquals(listOf(1, 2, 3), listOf(1, 2, 3).updated(5, 7))
    }

    @Test
    fun `maps are written as lists of their values and read back by id`() {
        val a = Item(1, "a")
        val b = Item(2, "b")
        val items = Items(mapOf(1 to a), mutableMapOf(1 to a, 2 to b), persistentMapOf(2 to b))
        val text = Json.encodeToString(items)
        assertEquals(
            """{"map":[{"id":1,"name":"a"}],"mutableMap":[{"id":1,"name":"a"},{"id":2,"name":"b"}],""" +
                """"persistentMap":[{"id":2,"name":"b"}]}""",
            text
        )
        // Decoding rebuilds each map from the ids, so equality holds only because every key here
        // equals its value's id.
        assertEquals(items, Json.decodeFromString<Items>(text))
        // A value stored under another key comes back under its own id.
        assertEquals(mapOf(2 to b), Json.decodeFromString(ItemMapSerializer, Json.encodeToString(ItemMapSerializer, mapOf(9 to b))))
    }
}
