/*
 * Loads the font descriptor with CGFont.Load and checks the glyph table against values read from
 * the same text with regular expressions, so the expectations follow whatever the file holds.
 * Setup both loads the font and keeps the raw descriptor for number() and the patterns. The cases
 * then check that strings are encoded as glyph positions and measured from them, and that a
 * missing descriptor fails the load.
 */
package dormerix.font;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import device.GL11Stub;
import dormerix.graphic2d.TextureManager;
import dormerix.system.FileManager;
import dormerix.system.OpenGLRenderer;
import dormerix.system.Platform;

/** CGFont.Load on the game's font descriptor, and the glyph-position encoding all text goes through. */
@RunWith(RobolectricTestRunner.class)
public class CGFontTest {
    private static final String FONT = "/50/font.txt";
    private final CGFont font = new CGFont();
    private String descriptor;

    @Before
    public void loadTheFont() throws Exception {
        FileManager.m_Context = RuntimeEnvironment.getApplication();
        Platform.mainFolder = "/50"; // the font sheet loads from here
        OpenGLRenderer.GL = GL11Stub.create();
        TextureManager.Init();
        // Load returns 1 on success and 0 on failure, as the last case shows.
        assertEquals(1, font.Load(FONT));
        try (InputStream in = FileManager.OpenFile(FONT)) {
            // ISO-8859-1 maps each byte to one char, so the patterns see the file's bytes
            // unchanged.
            descriptor = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void glyphTableFollowsTheDescriptor() {
        assertEquals(number("lineHeight=(\\d+)"), font.m_nLineHeight);
        assertEquals(number("base=(\\d+)"), font.m_nBaseLine);
        assertEquals(number("chars count=(\\d+)"), font.m_vector.size());
        // glyphs keep the file's order
        List<Integer> ids = new ArrayList<>();
        // Collects every char id in file order; position i of m_vector must hold the i-th one.
        Matcher m = Pattern.compile("char id=(\\d+)").matcher(descriptor);
        while (m.find())
            ids.add(Integer.parseInt(m.group(1)));
        for (int i = 0; i < ids.size(); i++)
            assertEquals("glyph " + i, (int) ids.get(i), font.m_vector.get(i).m_nChar);

        // one glyph in full: one extra pixel of width, UVs over the sheet
        m = Pattern.compile("char id=65 x=(\\d+) y=(\\d+) width=(\\d+) height=(\\d+) xoffset=(-?\\d+) ").matcher(descriptor);
        // If the descriptor has no line for id 65 ('A'), find fails and the group calls below
        // throw IllegalStateException.
        m.find();
        int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
        int w = Integer.parseInt(m.group(3)), h = Integer.parseInt(m.group(4));
        float sheetW = number("scaleW=(\\d+)"), sheetH = number("scaleH=(\\d+)");
        CGFontChar a = font.m_vector.get(font.FindCharIndex('A'));
        // Worked example: x 10 and width 20 on a 256-wide sheet give m_nW 21, fU1 10 / 256 and fU2
        // 31 / 256, while V spans only the plain height.
        assertEquals(w + 1, a.m_nW);
        assertEquals(Integer.parseInt(m.group(5)), a.m_nOffsetX);
        assertEquals(x / sheetW, a.fU1, 1e-6f);
        assertEquals((x + w + 1) / sheetW, a.fU2, 1e-6f);
        assertEquals(y / sheetH, a.fV1, 1e-6f);
        assertEquals((y + h) / sheetH, a.fV2, 1e-6f);
    }

    @Test
    public void textIsEncodedAsGlyphPositionsAndMeasuredByThem() {
        // Each character encodes as its glyph's position turned into a char, so the glyph at
        // position 3 becomes char 3.
        for (int i = 0; i < font.m_vector.size(); i++)
            assertEquals(String.valueOf((char) i), font.encodeDynamicString(String.valueOf((char) font.m_vector.get(i).m_nChar)));
        // a character the font lacks becomes 0xFFFF, which drawing and measuring skip
        assertEquals("\uFFFF", font.encodeDynamicString("\u4E00"));
        font.SetSize(font.m_nLineHeight); // scale 1
        assertEquals(font.GetStringWidth(font.encodeDynamicString("A")), font.GetStringWidth(font.encodeDynamicString("A\u4E00")), 0f);

        // the space advances half the line height whatever its line says
        CGFontChar space = font.m_vector.get(font.FindCharIndex(' '));
        assertEquals(font.m_nLineHeight / 2, space.m_nOffsetX);
        CGFontChar a = font.m_vector.get(font.FindCharIndex('A'));
        // Each A adds its width plus its x offset, and the space adds its width plus half the line
        // height. For example, A 20 + 1, space 5 and line height 40 give 21 + 5 + 20 + 21 = 67.
        assertEquals(2 * (a.m_nW + a.m_nOffsetX) + space.m_nW + font.m_nLineHeight / 2,
                font.GetStringWidth(font.encodeDynamicString("A A")), 0f);
        // half the size, half the width
        float full = font.GetStringWidth(font.encodeDynamicString("A A"));
        // A size of half the line height means scale 0.5; the tolerance covers float rounding.
        font.SetSize(font.m_nLineHeight / 2f);
        assertEquals(full / 2, font.GetStringWidth(font.encodeDynamicString("A A")), 1e-4f);
    }

    @Test
    public void aMissingDescriptorFailsTheLoad() {
        assertEquals(0, new CGFont().Load("/50/no_font.txt"));
    }

    /**
     * Parses the first match's group as an int; a missing key makes group throw.
     */
    private int number(String regex) {
        Matcher m = Pattern.compile(regex).matcher(descriptor);
        m.find();
        return Integer.parseInt(m.group(1));
    }
}
