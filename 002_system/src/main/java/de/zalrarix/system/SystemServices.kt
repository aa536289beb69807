package de.zalrarix.system

import de.zalrarix.core.dependencies.BasicDependencyResolver
import de.zalrarix.system.internal.MapServiceImpl
import de.zalrarix.system.internal.StorageServiceImpl

/**
 * Registers this module's services: [StorageService] with its private storage in the folder
 * [rootSubDir] of the user's home folder, and [MapService].
 */
fun BasicDependencyResolver.registerSystemServices(rootSubDir: String) {
    registerDependency(StorageService::class) { StorageServiceImpl().apply { init(rootSubDir) } }
    registerDependency(MapService::class) { MapServiceImpl() }
}
