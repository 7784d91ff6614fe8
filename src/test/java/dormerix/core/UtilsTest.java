/*
 * Checks two Utils helpers: splitting encoded text into lines at the 0xFF mark, which keeps every
 * other character, and URL encoding.
 */
package dormerix.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;
import java.util.Vector;

/** Utils' text helpers: splitting encoded text at the 0xFF line mark, and URL encoding. */
public class UtilsTest {
    @Test
    public void encodedTextSplitsAtTheLineMarkKeepingEveryCharacter() {
        Vector<String> lines = new Vector<>();
        // Two marks give three lines.
        assertEquals(3, Utils.getEncodedTextLines("ab\u00FFcd\u00FFef", lines));
        assertEquals(List.of("ab", "cd", "ef"), lines);

        lines.clear();
        // A leading mark yields an empty first line.
        assertEquals(2, Utils.getEncodedTextLines("\u00FFxy", lines));
        assertEquals(List.of("", "xy"), lines);
    }

    @Test
    public void urlEncoderWritesWideCharactersAsTheirUtf8Bytes() {
        // A space becomes '+' and '!' is percent-escaped in lowercase hex.
        assertEquals("a+b%21", Utils.urlEncoder("a b!"));
        // U+00E9 comes out as the single escape %e9, while wider characters below become their
        // UTF-8 bytes. For example, U+0119 becomes %c4%99.
        assertEquals("%e9", Utils.urlEncoder("\u00E9"));
        assertEquals("g%c4%99%c5%9b", Utils.urlEncoder("g\u0119\u015B"));
    }
}
