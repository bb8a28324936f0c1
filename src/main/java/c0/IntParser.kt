package c0

/**
 * Parses the int numbers read from sysfs files and settings.
 */
class IntParser {
    /**
     * Returns the int in [text], or [defaultValue] when text is not an int, e.g. "" gives the
     * default.
     */
    fun parseOrDefault(text: String, defaultValue: Int): Int {
        return text.toIntOrNull() ?: defaultValue
    }
}
