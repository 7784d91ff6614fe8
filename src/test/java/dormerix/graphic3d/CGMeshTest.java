/*
 * Builds CGMeshNode objects by hand with GL calls recorded. It checks a leaf's texture, animation
 * and teardown, and lookup of a root by its name without the suffix. It also checks that a
 * lightmapped quick render issues one draw per submesh and leaves the texture environment in
 * modulate mode.
 */
package dormerix.graphic3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Flow;
import device.GLRecorder;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.TextureManager;

/** Mesh nodes: leaves without children or frames, names with a suffix, lightmapped drawing. */
@RunWith(RobolectricTestRunner.class)
public class CGMeshTest {
    private final GLRecorder gl = new GLRecorder();
    private CGTexture tex;

    @Before
    public void setUp() {
        Flow.engine(gl.create());
        tex = TextureManager.CreateFilteredTexture("/gameplay/flash.png");
    }

    @Test
    public void aLeafTakesATextureAndIsDestroyed() {
        CGMeshNode leaf = new CGMeshNode();
        leaf.m_arrSubMeshes.addElement(new CGSubMeshNode());
        leaf.SetMainTexture(tex);
        // SetMainTexture puts the texture in the submesh's first slot; with no frames, the
        // animation size is 0.
        assertSame(tex, leaf.GetSubMesh(0).m_pTexture1);
        assertEquals(0, leaf.GetAnimationSize());
        leaf.Destroy();
        assertEquals(0, leaf.GetSubMeshesCount());
    }

    @Test
    public void aRootIsFoundByItsNameWithoutTheSuffix() {
        CGMeshNode root = new CGMeshNode();
        root.SetName("tree.x");
        // The root itself answers the lookup, since "tree" matches the name "tree.x" once its
        // suffix is set aside.
        assertSame(root, root.FindInsideByName("tree", 4));
    }

    @Test
    public void aLightmappedNodeDrawsEverySubmeshAndPutsUnitZeroBack() {
        CGMeshNode node = new CGMeshNode();
        CGSubMeshNode lit = new CGSubMeshNode(), plain = new CGSubMeshNode();
        lit.m_pTexture1 = plain.m_pTexture1 = tex;
        lit.m_pTexture3 = tex; // the second one's lightmap was the empty marker
        node.m_arrSubMeshes.addElement(lit);
        node.m_arrSubMeshes.addElement(plain);
        node.QuickRender(true);
        // Both submeshes draw, including the one with no third texture.
        assertEquals(2, gl.draws.size());
        assertArrayEquals(new Object[] { 8960, 8704, 8448 }, gl.last("glTexEnvi", 8960, 8704)); // modulate
    }
}
