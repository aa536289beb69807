package de.zalrarix.core.dependencies

import kotlin.reflect.KClass

/**
 * A generic dependency resolver.
 */
interface DependencyResolver {

    /**
     * Is the dependency configured?
     */
    fun <T:Any> isConfigured(dependency: KClass<T>): Boolean

    /**
     * Is the dependency resolved?
     */
    fun <T:Any> isResolved(dependency: KClass<T>): Boolean

    /**
     * Resolves the dependency.
     */
    fun <T:Any> resolve(dependency: KClass<T>): T

    /**
     * Unresolves the dependency.
     */
    fun <T:Any> unResolve(dependency: KClass<T>)

    companion object {

        private var _instance: DependencyResolver? = null

        /**
         * Provides a (future) singleton like dependency resolver instance.
         */
        val instance: DependencyResolver
            get() = _instance ?: throw IllegalStateException("A dependency resolver instance has not yet been set.")

        fun setInstance(value: DependencyResolver) {
            //an instance can only be set once
            if (_instance == null) {
                _instance = value
            } else {
                throw IllegalStateException("Illegal attempt to modify already set instance.")
            }
        }

    }

}
