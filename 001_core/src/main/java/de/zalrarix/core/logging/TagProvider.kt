/*
 * Finds the class that called into logging by scanning the current thread's stack trace, then
 * shortens its name into a tag. createTag returns the pair of short tag and full class name.
 */
package de.zalrarix.core.logging

//--------------------------------------------------------------------------------------------------
class TagProvider {

  //------------------------------------------------------------------------------------------------
  fun createTag(fromClass: String?): Pair<String, String> {
    val clsName = findClassName(fromClass)
    return Pair(getTag(clsName), clsName)
  }

  //------------------------------------------------------------------------------------------------
  private fun findClassName(fromClass: String?): String {
    var clsName = ""
    // Each matching frame's caller is the next entry. The scan covers the whole stack, so the last
    // match (the one farthest out) wins, and if nothing matches the name stays empty.
    val stack = Thread.currentThread().stackTrace.map { it.className }
    stack.forEachIndexed { index: Int, stackEntry: String ->
      if (stackEntry.endsWith("LoggingKt") && stack.count() > index + 1)
        clsName = stack[index + 1]
      if (fromClass != null && stackEntry.endsWith(fromClass) && stack.count() > index + 1)
        clsName = stack[index + 1]
    }
    return clsName
  }

  //------------------------------------------------------------------------------------------------
  private fun getTag(fullClassName: String): String {
    // Keeps the text after the last dot, e.g. "a.b.Foo" gives "Foo"; a name without a dot is
    // returned whole.
    var pos = fullClassName.lastIndexOf('.')
    if (pos < 0) pos = 0 else pos++
    return fullClassName.substring(pos)
  }
}
//--------------------------------------------------------------------------------------------------
