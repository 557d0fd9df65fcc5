package app.util

/**
 * File-name helpers for paths and URL paths.
 */
object FileNameUtils {
    /**
     * The text after the last dot of the last path segment, or "" when it has none.
     */
    @JvmStatic
    fun getSuffixName(path: String): String {
        val name = path.substringAfterLast('/')
        return if (name.contains('.')) name.substringAfterLast('.') else ""
    }
}
