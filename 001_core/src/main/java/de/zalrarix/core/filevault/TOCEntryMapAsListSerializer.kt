package de.zalrarix.core.filevault

import de.zalrarix.core.collections.PersistentMapAsListSerializer

// Stores the map as a plain list of entries; the key is rebuilt from each entry's file name.
internal class TOCEntryMapAsListSerializer : PersistentMapAsListSerializer<String, TOCEntry>(
    elementSerializer = TOCEntry.serializer(),
    id = { te: TOCEntry -> te.fileName }
)
