package app.util

object FileExtensions {
    /**
     * The extension of a file path without the dot, or "" when it has none.
     */
    @JvmStatic
    fun getExtension(path: String): String = FileNameUtils.getSuffixName(path)
}
