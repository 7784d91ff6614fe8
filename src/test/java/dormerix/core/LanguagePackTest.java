/*
 * Loads the game's language pack for each of its six languages and checks the text decoding rules.
 * Texts are compared as glyph-position strings of the default font, so setUp loads that font first
 * and stores it in ApplicationData. The tests cover that every reachable key is present, that CR
 * LF becomes the 0xFF line mark, and that a lone trailing CR is left as a glyph. They also check
 * what an unknown key, an out-of-range language or a missing file gives.
 */
package dormerix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import device.GL11Stub;
import dormerix.font.CGFont;
import dormerix.graphic2d.TextureManager;
import dormerix.system.FileManager;
import dormerix.system.OpenGLRenderer;
import dormerix.system.Platform;

/** LanguagePack.create on the game's pack: texts come out as glyph positions of the default font. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePackTest {
    private static final String PACK = "/gameTexts.EEE";
    /**
     * What getTranslatedString returns for a key the pack lacks.
     */
    private static final String NONE = "NO_STRING_FOUND";
    /** The keys the screens a player can reach ask for. */
    private static final String[] KEYS = { "TID_LOADING", "TID_ENABLESOUND", "TID_BESTSCORE", "GAME_TITLE",
            "GAME_VERSION", "TID_CREDITS_TEXT", "TID_SURE_EXIT", "TID_SURE_QUIT_ANDROID", "TID_SURE_RETRY",
            "TID_YOURSCORE", "TID_TOPSCORE", "TID_TUTORIAL_STICK", "TID_TUTORIAL_COMBO",
            "TID_TUTORIAL_JUMPPOWERUP", "TID_TUTORIAL_JUMP", "TID_NEW_RANK_1", "TID_NEW_RANK_2",
            "TID_NEW_RANK_3", "TID_NEW_RANK_4" };

    private CGFont font;

    @Before
    public void loadTheDefaultFont() {
        FileManager.m_Context = RuntimeEnvironment.getApplication();
        Platform.mainFolder = "/50";
        // The stub stands in for GL, so TextureManager and the font can load without a real
        // context.
        OpenGLRenderer.GL = GL11Stub.create();
        TextureManager.Init();
        // Assigned in both places so the pack encodes with the same font the assertions use.
        font = ApplicationData.defaultFont = new CGFont();
        font.Load("/50/font.txt");
    }

    @Test
    public void everyLanguageHoldsEveryKeyInGlyphsTheFontHas() {
        for (int lang = 0; lang < 6; lang++) {
            LanguagePack pack = LanguagePack.create(PACK, lang);
            assertEquals(6, pack.getNumLanguages());
            for (String key : KEYS) {
                String text = pack.getTranslatedString(lang, key);
                assertNotEquals(lang + " " + key, NONE, text);
                assertEquals(lang + " " + key + " has a character the font lacks", -1, text.indexOf('\uFFFF'));
            }
        }
        // the first and the last language (read after skipping the five before it)
        assertEquals(font.encodeDynamicString("Enable sound?"),
                LanguagePack.create(PACK, 0).getTranslatedString(0, "TID_ENABLESOUND"));
        // Language 5 is last, so reading it proves the reader skips the five packs before it
        // correctly.
        assertEquals(font.encodeDynamicString("Ativar o som?"),
                LanguagePack.create(PACK, 5).getTranslatedString(5, "TID_ENABLESOUND"));
    }

    @Test
    public void crLfBecomesTheLineBreakMark() {
        // The CR LF in the stored text becomes the single 0xFF mark between the two encoded
        // halves.
        assertEquals(font.encodeDynamicString("M\u00F6chtest du das") + '\u00FF' + font.encodeDynamicString("Spiel beenden?"),
                LanguagePack.create(PACK, 1).getTranslatedString(1, "TID_SURE_EXIT"));
    }

    @Test
    public void aCrInATextsLastUnitLeavesTheNextTextInPlace() throws Exception {
        // Each text is an int count of UTF-16 units followed by the units from writeChars. "Hi\r"
        // ends in CR with no LF after it, so the decoder must not read into the next text's length
        // while looking for an LF.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(3);
        out.writeChars("Hi\r");
        out.writeInt(2);
        out.writeChars("OK");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // A lone CR is kept as its own glyph index, not turned into a line mark.
        assertEquals(font.encodeDynamicString("Hi") + font.getDecodedCharIndex('\r'), LanguagePack.deSerializeAndDecodeString(in));
        assertEquals(font.encodeDynamicString("OK"), LanguagePack.deSerializeAndDecodeString(in));
    }

    @Test
    public void unknownKeyLanguageOrFileGivesNoText() {
        assertEquals(NONE, LanguagePack.create(PACK, 0).getTranslatedString(0, "TID_NO_SUCH_KEY"));
        // Language 6 is one past the last of 0..5. The pack is still created, but every lookup
        // gives NONE.
        assertEquals(NONE, LanguagePack.create(PACK, 6).getTranslatedString(6, "TID_LOADING"));
        // A missing file gives no pack at all.
        assertNull(LanguagePack.create("/noTexts.EEE", 0));
    }
}
