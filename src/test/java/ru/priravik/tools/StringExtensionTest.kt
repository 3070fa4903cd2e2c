/*
 * Checks that distance counts single-character edits and that joinIgnoreIfEmpty drops null and
 * empty parts.
 */
package ru.priravik.tools

import org.junit.Assert.assertEquals
import org.junit.Test

// The city search ranks names by edit distance to the query; address lines skip empty parts
class StringExtensionTest {

    @Test
    fun distanceCountsSingleCharacterEdits() {
        assertEquals(0, StringExtension.distance("Kazan", "Kazan"))
        assertEquals(1, StringExtension.distance("Kazn", "Kazan"))
        // kitten becomes sitting with two substitutions (k to s, e to i) and one insertion (g), so
        // the distance is 3.
        assertEquals(3, StringExtension.distance("kitten", "sitting"))
        assertEquals(5, StringExtension.distance("", "Kazan"))
    }

    @Test
    fun joinSkipsNullAndEmptyParts() {
        assertEquals("Main st 5, Anna", StringExtension.joinIgnoreIfEmpty(", ", "Main st 5", null, "", "Anna"))
    }
}
