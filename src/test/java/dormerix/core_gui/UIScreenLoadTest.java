/*
 * Loads the game's layout files through UIScreen.loadFromFile and checks the controls built, how
 * the 480 x 800 design is scaled and centred on other screen sizes, and how touches map back to
 * controls. Screen size is static ApplicationData state, so each case sets it before building and
 * loading a screen, and screen() records every touched-down ID into pressed.
 */
package dormerix.core_gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import device.GL11Stub;
import dormerix.core.ApplicationData;
import dormerix.core.TouchCommand;
import dormerix.graphic2d.TextureManager;
import dormerix.system.FileManager;
import dormerix.system.OpenGLRenderer;
import dormerix.system.Platform;

/** UIScreen.loadFromFile on the game's layouts (design size 480 x 800). */
@RunWith(RobolectricTestRunner.class)
public class UIScreenLoadTest {
    /**
     * Filled in touch order by the screens from screen(); JUnit makes a new instance per case, so
     * it starts empty each time.
     */
    private final List<Integer> pressed = new ArrayList<>();

    @Before
    public void setUp() {
        // Static setup shared by every load: the Robolectric context lets FileManager open files,
        // and the GL stub is in place before TextureManager.Init.
        FileManager.m_Context = RuntimeEnvironment.getApplication();
        Platform.mainFolder = "/50"; // control textures load from here
        OpenGLRenderer.GL = GL11Stub.create();
        TextureManager.Init();
    }

    @Test
    public void controlsComeBackAsTheirTypesWithTheirBoxes() {
        UIScreen s = load(480, 800, "/main_menu_view.lrs");
        assertEquals(13, s.controllsVector.size());
        assertTrue(s.findByID(60) instanceof UIButton);
        assertTrue(s.findByID(80) instanceof UICheckButton);
        assertTrue(s.findByID(551) instanceof UIStaticText);
        assertTrue(s.findByID(51) instanceof UIImage);
        // Play is 240 x 90 at 120,480
        assertTrue(s.findByID(60).checkTouch(240, 525));
        // 479 is one above the top edge at 480, and 361 is one past the right edge at 120 + 240 =
        // 360.
        assertFalse(s.findByID(60).checkTouch(240, 479));
        assertFalse(s.findByID(60).checkTouch(361, 525));
        // all controls stand still: no in or out animation
        assertEquals(0, s.m_nInAnimationTime);
        assertEquals(0, s.m_nOutAnimationTime);
    }

    @Test
    public void theDesignIsFittedIntoTheScreenAndTouchesMappedBack() {
        UIScreen s = load(960, 1600, "/main_menu_view.lrs");
        // The scale is static, so it is read right after the load it belongs to; 960 / 480 and
        // 1600 / 800 both give 2, which leaves no offset.
        assertEquals(2f, UIScreen.m_fScreenScale, 0f);
        assertEquals(0f, s.m_fScreenOffsetX, 0f);
        assertEquals(0f, s.m_fScreenOffsetY, 0f);
        s.keyTouchEvent(new TouchCommand(480, 1050, 1)); // the centre of Play, doubled
        assertEquals(List.of(60), pressed);

        // a wider screen: scaled by height, centred across
        s = load(1280, 800, "/main_menu_view.lrs");
        // The scale is the smaller ratio, min(1280 / 480, 800 / 800) = 1, and the 1280 - 480 = 800
        // spare pixels split into 400 on each side.
        assertEquals(1f, UIScreen.m_fScreenScale, 0f);
        assertEquals(400f, s.m_fScreenOffsetX, 0f);
        assertEquals(0f, s.m_fScreenOffsetY, 0f);
        // a taller one: scaled by width, centred down
        s = load(240, 600, "/main_menu_view.lrs");
        // min(240 / 480, 600 / 800) = 0.5 makes the design 400 high, and the 600 - 400 = 200 spare
        // pixels put 100 above and 100 below.
        assertEquals(0.5f, UIScreen.m_fScreenScale, 0f);
        assertEquals(0f, s.m_fScreenOffsetX, 0f);
        assertEquals(100f, s.m_fScreenOffsetY, 0f);
    }

    @Test
    public void aMissingLayoutLoadsNothing() {
        ApplicationData.screenWidth = 480;
        ApplicationData.screenHeight = 800;
        UIScreen s = screen();
        // With no file, the load reports false and builds no controls, so no ID can be found.
        assertFalse(s.loadFromFile("/no_such_view.lrs"));
        assertNull(s.findByID(61));
    }

    private UIScreen load(int w, int h, String file) {
        ApplicationData.screenWidth = w;
        ApplicationData.screenHeight = h;
        UIScreen s = screen();
        assertTrue(file, s.loadFromFile(file));
        return s;
    }

    private UIScreen screen() {
        return new UIScreen() {
            @Override
            public boolean onTouchDownAction(int nID) {
                pressed.add(nID);
                return true;
            }
        };
    }
}
