/*
 * Combines several resolvers into one and checks them in the order they were passed. isConfigured,
 * isResolved and resolve stop at the first resolver that matches. unResolve clears the class in
 * every resolver that has it configured. With no resolvers given, the checks return false and
 * resolve and unResolve throw.
 */
package de.zalrarix.core.dependencies

import kotlin.reflect.KClass

/**
 * A [DependencyResolver], which represents a group of [DependencyResolver]s.
 */
class DependencyResolverGroup(vararg dependencyResolvers: DependencyResolver): DependencyResolver {

    private val dependencyResolvers = dependencyResolvers.asList()

    /**
     * @inheritDoc
     */
    override fun <T : Any> isConfigured(dependency: KClass<T>): Boolean {
        dependencyResolvers.forEach {
            if (it.isConfigured(dependency)) return true
        }
        return false
    }

    /**
     * @inheritDoc
     */
    override fun <T : Any> isResolved(dependency: KClass<T>): Boolean {
        dependencyResolvers.forEach {
            if (it.isResolved(dependency)) return true
        }
        return false
    }

    /**
     * @inheritDoc
     */
    override fun <T : Any> resolve(dependency: KClass<T>): T {
        dependencyResolvers.forEach {
            // A class configured in several resolvers is always resolved by the earliest one.
            if (it.isConfigured(dependency)) return it.resolve(dependency)
        }
        throw IllegalArgumentException("No dependency configured for '$dependency'")
    }

    /**
     * @inheritDoc
     */
    override fun <T : Any> unResolve(dependency: KClass<T>) {
        // Records whether any resolver matched, so the exception is raised only after all
        // resolvers were visited.
        var configured = false
        dependencyResolvers.forEach {
            if (it.isConfigured(dependency)) {
                it.unResolve(dependency)
                configured = true
            }
        }
        if (!configured) {
            throw IllegalArgumentException("No dependency configured for '$dependency'")
        }
    }

}
