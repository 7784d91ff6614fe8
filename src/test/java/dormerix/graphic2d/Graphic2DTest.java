/*
 * Draws through Graphic2D with a GLRecorder installed by Flow.engine, then checks the last
 * recorded GL calls: the colour passed for faded draws and the state a clipped line leaves behind.
 * Setup prepares a 480 x 800 view with a full-screen clip and loads one texture.
 */
package dormerix.graphic2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.microedition.khronos.opengles.GL10;

import device.Flow;
import device.GLRecorder;

/** What Graphic2D leaves in GL: premultiplied fades, and lines that clip and restore the 2D state. */
@RunWith(RobolectricTestRunner.class)
public class Graphic2DTest {
    private final GLRecorder gl = new GLRecorder();
    private CGTexture tex;

    @Before
    public void setUp() {
        Flow.engine(gl.create());
        Graphic2D.Prepare2DView(480, 800);
        Graphic2D.SetClip(0, 0, 480, 800);
        tex = TextureManager.CreateFilteredTexture("/gameplay/flash.png");
    }

    @Test
    public void fadingScalesTheColourWithAlphaForTheOneSourceBlend() {
        Graphic2D.DrawRegionScaleRotateAlpha(tex, 0, 0, 0, 0, 10, 10, 1, 1, 0, 1, 1, 0.5f);
        // Alpha 0.5 multiplies every channel, so 1 x 0.5 = 0.5 for colour and alpha alike.
        assertArrayEquals(new Object[] { 0.5f, 0.5f, 0.5f, 0.5f }, gl.last("glColor4f"));
        Graphic2D.DrawRegionAlpha(tex, 0, 0, 0, 0, 10, 10, 1, 1, 0, 51);
        // Here alpha is on a 0 to 255 scale, so 51 / 255 = 0.2.
        assertArrayEquals(new Object[] { 0.2f, 0.2f, 0.2f, 0.2f }, gl.last("glColor4f"));
    }

    @Test
    public void aLineFromOutsideTheClipIsDrawnAndLeavesDepthOff() {
        Graphic2D.DrawLine(600, 100, 100, 100);
        assertNotNull(gl.last("glDrawArrays", GL10.GL_LINE_STRIP));
        float[] line = gl.draws.get(gl.draws.size() - 1);
        // The start at x 600 lies past the clip's right edge at 480 and is cut there; vertices are
        // x, y pairs, so line[2] is the end's x.
        assertEquals(480, line[0], 0);
        assertEquals(100, line[2], 0);
        assertNotNull(gl.last("glDisable", GL10.GL_DEPTH_TEST));
        assertEquals(null, gl.last("glEnable", GL10.GL_DEPTH_TEST));
        assertEquals(false, gl.last("glDepthMask")[0]);
    }
}
