/*
 * Tests the basic resolver, which runs a registered creator on the first resolve and hands back
 * the same object until unResolve drops it. It also tests the group, which asks whichever member
 * has the type configured, and the global instance, which may be set only once.
 */
package de.zalrarix.core.dependencies

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotSame
import kotlin.test.assertSame
import kotlin.test.assertTrue

class DependencyResolverTest {
    /**
     * Counts creator runs; JUnit makes a new test object for each test, so each test starts at 0
     * with a fresh resolver.
     */
    private var created = 0
    private val resolver = BasicDependencyResolver().apply {
        registerDependency(StringBuilder::class) { created++; StringBuilder("x") }
    }

    @Test
    fun `a creator runs once until the dependency is unresolved`() {
        assertFalse(resolver.isResolved(StringBuilder::class))
        val first = resolver.resolve(StringBuilder::class)
        assertSame(first, resolver.resolve(StringBuilder::class))
        assertEquals(1, created)
        resolver.unResolve(StringBuilder::class)
        assertFalse(resolver.isResolved(StringBuilder::class))
        assertNotSame(first, resolver.resolve(StringBuilder::class))
        assertEquals(2, created)
    }

    @Test
    fun `an unknown dependency is refused`() {
        // Asking for or dropping a type that was never registered fails, for a single resolver and
        // for a group alike.
        assertFailsWith<IllegalArgumentException> { resolver.resolve(Int::class) }
        assertFailsWith<IllegalArgumentException> { resolver.unResolve(Int::class) }
        val group = DependencyResolverGroup(BasicDependencyResolver())
        assertFailsWith<IllegalArgumentException> { group.resolve(Int::class) }
        assertFailsWith<IllegalArgumentException> { group.unResolve(Int::class) }
    }

    @Test
    fun `a group resolves through whichever member is configured`() {
        val other = BasicDependencyResolver().apply { registerDependency(Int::class) { 42 } }
        val group = DependencyResolverGroup(other, resolver)
        assertTrue(group.isConfigured(StringBuilder::class))
        assertEquals("x", group.resolve(StringBuilder::class).toString())
        assertEquals(42, group.resolve(Int::class))
        // Resolving through the group caches the object in the member that made it.
        assertTrue(resolver.isResolved(StringBuilder::class))
        group.unResolve(StringBuilder::class)
        assertFalse(group.isResolved(StringBuilder::class))
    }

    @Test
    fun `the instance is set once`() {
        // Reading the instance before setInstance throws; after one set, a second set throws too.
        assertFailsWith<IllegalStateException> { DependencyResolver.instance }
        DependencyResolver.setInstance(resolver)
        assertSame(resolver, DependencyResolver.instance)
        assertFailsWith<IllegalStateException> { DependencyResolver.setInstance(BasicDependencyResolver()) }
    }
}
