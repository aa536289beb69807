/*
 * Lazily creates and caches one instance per registered class. The first resolve runs the stored
 * creator and caches its result. Later calls return that cached instance until unResolve drops it,
 * so the next resolve creates a fresh one. Both resolve and unResolve reject classes that have no
 * creator.
 */
package de.zalrarix.core.dependencies

import kotlin.reflect.KClass

/**
 * A basic dependency resolver.
 */
class BasicDependencyResolver: DependencyResolver {

    private val creatorMap: MutableMap<KClass<out Any>, () -> Any> = mutableMapOf()
    /**
     * A key here means the creator for that class has already run.
     */
    private val createdMap: MutableMap<KClass<out Any>, Any> = mutableMapOf()

    /**
     * Configures a dependency.
     */
    fun <T: Any> registerDependency(dependency: KClass<T>, resolver: () -> T) {
        // Re-registering replaces the creator but keeps any instance already cached, so resolve
        // keeps returning the old one until unResolve.
        creatorMap[dependency] = resolver
    }

    /**
     * @inheritDoc
     */
    override fun <T:Any> isConfigured(dependency: KClass<T>): Boolean {
        return creatorMap.containsKey(dependency)
    }

    /**
     * @inheritDoc
     */
    override fun <T:Any> isResolved(dependency: KClass<T>): Boolean {
        return createdMap.containsKey(dependency)
    }

    /**
     * @inheritDoc
     */
    override fun <T:Any> resolve(dependency: KClass<T>): T {
        if (!isConfigured(dependency)) {
            throw IllegalArgumentException("No dependency configured for '$dependency'")
        }
        if (!isResolved(dependency)) {
            @Suppress("UNCHECKED_CAST")
            val instance = creatorMap[dependency]?.invoke() as T
            // Caches the result, so later calls return the same instance.
            createdMap[dependency] = instance
        }

        @Suppress("UNCHECKED_CAST")
        return createdMap[dependency] as T
    }

    /**
     * @inheritDoc
     */
    override fun <T:Any> unResolve(dependency: KClass<T>) {
        if (!isConfigured(dependency)) {
            throw IllegalArgumentException("No dependency configured for '$dependency'")
        }
        if (isResolved(dependency)) {
            createdMap.remove(dependency)
        }
    }

}
