/*
 * Each test runs against a fresh engine whose GL is a GLRecorder, so the vertex array of every
 * draw can be inspected. The view is 480 by 800 with the default font loaded. The current screen
 * is an anonymous UIScreen that records each id passed to onTouchUpAction. The tests cover
 * controls built in code, press and release on the main menu layout, alignment read from a
 * hand-built record, and the centred text field.
 */
package dormerix.core_gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import device.Flow;
import device.GLRecorder;
import dormerix.core.ApplicationData;
import dormerix.core.TouchCommand;
import dormerix.font.CGFont;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;
import dormerix.system.Platform;

/** Controls built in code, selection and check through touches, alignment from a layout, the text field. */
@RunWith(RobolectricTestRunner.class)
public class UIControlsTest {
    private final GLRecorder gl = new GLRecorder();
    /**
     * Ids in the order onTouchUpAction received them.
     */
    private final List<Integer> released = new ArrayList<>();
    private UIScreen screen;

    @Before
    public void setUp() {
        Flow.engine(gl.create());
        ApplicationData.screenWidth = 480;
        ApplicationData.screenHeight = 800;
        Graphic2D.Prepare2DView(480, 800);
        ApplicationData.defaultFont = new CGFont();
        ApplicationData.defaultFont.Load("/50/font.txt");
        screen = new UIScreen() {
            @Override
            public boolean onTouchUpAction(int nID) {
                released.add(nID);
                return true;
            }
        };
        // With zero offsets, control coordinates, touch points and drawn vertices all share the
        // screen's coordinate space.
        screen.m_fScreenOffsetX = screen.m_fScreenOffsetY = 0; // the design fills the screen
        UIScreen.SetCurrentScreen(screen);
    }

    @Test
    public void controlsBuiltInCodeKeepTheirBoxesAndDraw() {
        CGTexture tex = TextureManager.CreateFilteredTexture("/menu/btn_back.png");
        UIImage image = new UIImage(10, 250, 30, 40, 4);
        image.setTexture(tex);
        UIStaticText text = new UIStaticText(10, 300, 200, 40, 5);
        // Ids run 1 to 8 in array order, which the findByID loop relies on. The three controls
        // built without textures add no draws, which is why eight controls give seven draws.
        UIControll[] controls = { new UIButton(10, 20, 100, 50, tex, tex, tex, 1),
                new UICheckButton(10, 80, 50, 50, tex, tex, tex, 2), new UISlider(10, 140, 200, 20, tex, tex, 3),
                image, text, new UIButton(10, 350, 100, 50, 6), new UICheckButton(10, 410, 50, 50, 7),
                new UISlider(10, 470, 200, 20, 8) };
        for (UIControll c : controls)
            screen.addControll(c);
        text.setText(ApplicationData.defaultFont.encodeDynamicString("Hi"));
        screen.onUpdate(20);
        screen.paint();

        // button, check button, slider track and thumb, image, then the text's two glyphs
        assertEquals(7, gl.draws.size());
        for (int i = 0; i < controls.length; i++) {
            assertSame(controls[i], screen.findByID(i + 1));
            assertEquals(10f, controls[i].left, 0f);
        }
        assertEquals(250f, image.top, 0f);
        assertEquals(30f, image.getWidth(), 0f);
        assertEquals(40f, text.getHeight(), 0f);
        // the image's quad is drawn where its constructor put it
        float[] quad = gl.draws.get(4);
        // Index 4 follows the button, the check button and the slider's two draws. Its first
        // vertex is the image's left and top.
        assertEquals(10f, quad[0], 0f);
        assertEquals(250f, quad[1], 0f);
    }

    @Test
    public void aTouchSelectsAndTogglesTheControlItHits() {
        // Loads the main menu layout, in which id 80 is the music check box.
        assertTrue(screen.loadFromFile("/main_menu_view.lrs"));
        UIControll music = screen.findByID(80);
        // A third argument of 1 presses and 0 releases, both at the control's centre.
        screen.keyTouchEvent(new TouchCommand(x(music), y(music), 1));
        assertTrue(music.getSelect());
        assertTrue(music.getCheck());
        screen.keyTouchEvent(new TouchCommand(x(music), y(music), 0));
        assertEquals(List.of(80), released); // a selected check button hears the release too
        assertSame(music, screen.findCheckedButton());
        // After this, findCheckedButton finds no checked button and returns null.
        screen.uncheckAllButtons();
        assertEquals(null, screen.findCheckedButton());
    }

    @Test
    public void alignmentOneFromALayoutIsLeftAndTop() throws Exception {
        // The record holds a leading int 9 and four floats, then the texture flag, animation data
        // and alignments. The text flag and twelve blocks of one int and 60 floats follow, as
        // loadFrom reads them.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(9);
        for (int i = 0; i < 4; i++)
            out.writeFloat(10);
        out.writeInt(0); // no texture
        for (int v : new int[] { 1, 1, 1, 40, 1, 1 }) // animation data, then alignment V and H
            out.writeInt(v);
        out.writeInt(0); // no text
        for (int i = 0; i < 12; i++) {
            out.writeInt(0);
            for (int k = 0; k < 60; k++)
                out.writeFloat(10);
        }
        UIStaticText text = new UIStaticText();
        assertTrue(text.loadFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        // Vertical 1 and horizontal 1 map to 4 | 0x10, which is 20.
        assertEquals(4 | 0x10, text.m_nAlignment);
    }

    @Test
    public void aTextFieldCentresItsLinesAndKeepsTheFontSize() {
        CGFont font = ApplicationData.defaultFont;
        // The field covers 0..480 by 0..200, so its middle is at y 100.
        UIStaticTextField field = new UIStaticTextField(0, 0, 480, 200);
        field.setFontSize(30);
        field.setText(font.encodeDynamicString("I") + '\u00FF' + font.encodeDynamicString("I"));
        // A rescale factor of 2 and a font size of 20 differ from the field's 30. After drawing,
        // the font must be back at 20, and the second draw shows that nothing builds up between
        // draws.
        Platform.rescaleFactor = 2;
        font.SetSize(20);
        field.draw(255, 255, 255, 255);
        field.draw(255, 255, 255, 255);
        assertEquals(20f, font.GetSize(), 0f);

        // the two lines sit one above and one below the middle, as one line drawn from the top
        // of the block and then from the middle would
        float fFirst = gl.draws.get(0)[1], fSecond = gl.draws.get(1)[1];
        gl.clear();
        font.SetSize(30);
        float fLine = font.GetHeight();
        // One line height above the middle, then at the middle, gives the two lines' expected
        // positions.
        font.RenderString(font.encodeDynamicString("I"), 240, 100 - fLine, 1);
        font.RenderString(font.encodeDynamicString("I"), 240, 100, 1);
        assertEquals(gl.draws.get(0)[1], fFirst, 1e-3f);
        assertEquals(gl.draws.get(1)[1], fSecond, 1e-3f);
        // rescaleFactor is static, so it is put back for later tests.
        Platform.rescaleFactor = 1;
    }

    /**
     * The centre of the control's box, truncated to whole pixels for a TouchCommand.
     */
    private static int x(UIControll c) {
        return (int) (c.left + c.width / 2);
    }

    private static int y(UIControll c) {
        return (int) (c.top + c.height / 2);
    }
}
