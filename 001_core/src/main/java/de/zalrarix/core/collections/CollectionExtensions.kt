package de.zalrarix.core.collections

/**
 * Returns list of updated elements obtained as `updated = this.map { if (it == old) o else it }`.
 *
 * @param old old element to be replaced by `o`.
 * @param o element to replace `it` in `updated = this.map { if (it == old) o else it }`.
 */
fun <T> Iterable<T>.updated(old: T, o: T): List<T> = this.map { if (it == old) o else it }

/**
 * Returns list of updated elements obtained by replacing element at `index` with new item `o`
 *
 * @param index index of the element at the collections to be updated
 */
fun <T> Iterable<T>.updated(index: Int, o: T): List<T> =
    this.mapIndexed { i, e -> if (i == index) o else e }
