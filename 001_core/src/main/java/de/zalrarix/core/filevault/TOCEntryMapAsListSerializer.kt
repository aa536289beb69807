package de.zalrarix.core.filevault

import de.zalrarix.core.collections.PersistentMapAsListSerializer

// Stores the map as a plain list of entries; the key is rebuilt from each entry's file name.
internal class TOCEntryMapAsListSerializer : PersistentMapAsListSerializer<String, TOCEntry>(
    valueSerializer = TOCEntry.serializer(),
    keyExtractor = { te: TOCEntry -> te.fileName }
)
