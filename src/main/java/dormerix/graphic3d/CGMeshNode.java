/*
 * Loads and draws a renderable mesh node whose geometry is split into submeshes, each with a base
 * texture and an optional lightmap. LoadObject reads one node from a binary stream, registers it
 * in the root's alpha or normal list, and builds its submeshes and animation frames. It then loads
 * the child nodes recursively, so the stream is a depth-first, pre-order dump of the tree.
 * QuickRender draws once SetPosition has filled m_CurrentMatrix, choosing either a single-texture
 * path or a two-unit lightmap path.
 */
package dormerix.graphic3d;

import dormerix.core.CGDIS;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.TextureManager;
import dormerix.system.OpenGLRenderer;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class CGMeshNode extends CGMesh {
    protected boolean m_bAlphaEnabled;
    protected Vector<CGSubMeshNode> m_arrSubMeshes = null;
    protected int m_nVertexesCount;
    protected int m_nFacesCount;

    public CGMeshNode() {
        this.m_nMeshType = eType_Node;
        // 3 is EMesh_Render | EMesh_Shadow.
        this.m_dwFlags = 3;
        this.m_arrSubMeshes = new Vector<>();
        this.m_nVertexesCount = 0;
        this.m_nFacesCount = 0;
        this.m_fAlfa = 1.0f;
    }

    public int GetSubMeshesCount() {
        return this.m_arrSubMeshes.size();
    }

    /**
     * The index must be below GetSubMeshesCount().
     */
    public CGSubMeshNode GetSubMesh(int i) {
        return this.m_arrSubMeshes.elementAt(i);
    }

    public int GetVertexesCount() {
        return this.m_nVertexesCount;
    }

    public int GetFacesCount() {
        return this.m_nFacesCount;
    }

    /**
     * Sets the base texture on this node's submeshes and then on every descendant; lightmaps are
     * left as they are.
     */
    @Override
    public void SetMainTexture(CGTexture pT) {
        int nS = this.m_arrSubMeshes.size();
        for (int nSubIndex = 0; nSubIndex < nS; nSubIndex++) {
            CGSubMeshNode pSMP = this.m_arrSubMeshes.elementAt(nSubIndex);
            pSMP.m_pTexture1 = pT;
        }
        nS = this.m_arrChildMeshes.size();
        for (int i = 0; i < nS; i++) {
            this.m_arrChildMeshes.elementAt(i).SetMainTexture(pT);
        }
    }

    @Override
    public void SetMainTextureNoChild(CGTexture pT) {
        int nS = this.m_arrSubMeshes.size();
        for (int nSubIndex = 0; nSubIndex < nS; nSubIndex++) {
            CGSubMeshNode pSMP = this.m_arrSubMeshes.elementAt(nSubIndex);
            pSMP.m_pTexture1 = pT;
        }
    }

    @Override
    public int QuickRender(boolean bTexture) {
        // Only the first submesh decides the path. If it has a lightmap, every submesh is drawn
        // with two texture units, and any submesh without one gets the empty lightmap in
        // QuickRenderMultiTex.
        if (this.m_arrSubMeshes.size() <= 0 || this.m_arrSubMeshes.elementAt(0).m_pTexture3 == null) {
            OpenGLRenderer.GL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            OpenGLRenderer.GL.glDisableClientState(GL10.GL_COLOR_ARRAY);
            OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
            OpenGLRenderer.GL.glLoadIdentity();
            OpenGLRenderer.GL.glLoadMatrixf(this.m_CurrentMatrix, 0);
            // A hidden node still loads its matrix and returns 1; only the draws are skipped.
            if ((this.m_dwFlags & eFlag_Unvisible) == 0) {
                int nS = this.m_arrSubMeshes.size();
                for (int nSubIndex = 0; nSubIndex < nS; nSubIndex++) {
                    CGSubMeshNode pSMP = this.m_arrSubMeshes.elementAt(nSubIndex);
                    if (bTexture) {
                        OpenGLRenderer.GL.glActiveTexture(GL10.GL_TEXTURE0);
                        pSMP.m_pTexture1.Activate();
                    }
                    OpenGLRenderer.GL.glColor4f(1.0f, 1.0f, 1.0f, this.m_fAlfa);
                    OpenGLRenderer.GL.glVertexPointer(3, GL10.GL_FLOAT, 0, pSMP.m_fVertexBuffer);
                    OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, pSMP.m_fTexCoordBuffer);
                    // Draws non-indexed triangles, so each buffer must hold three vertices per
                    // face in drawing order: 20 faces read 60 vertices.
                    OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLES, 0, pSMP.m_iFaceNr * 3);
                }
            }
            return 1;
        }
        return QuickRenderMultiTex(bTexture);
    }

    public int QuickRenderMultiTex(boolean bTexture) {
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        OpenGLRenderer.GL.glDisableClientState(GL10.GL_COLOR_ARRAY);
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();
        OpenGLRenderer.GL.glLoadMatrixf(this.m_CurrentMatrix, 0);
        if ((this.m_dwFlags & eFlag_Unvisible) == 0) {
            int nS = this.m_arrSubMeshes.size();
            for (int nSubIndex = 0; nSubIndex < nS; nSubIndex++) {
                CGSubMeshNode pSMP = this.m_arrSubMeshes.elementAt(nSubIndex);
                if (bTexture) {
                    OpenGLRenderer.GL.glActiveTexture(GL10.GL_TEXTURE0);
                    pSMP.m_pTexture1.Activate();
                    // In replace mode, unit 0 outputs the base texture without mixing in the
                    // vertex colour.
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
                    OpenGLRenderer.GL.glEnable(GL10.GL_TEXTURE_2D);
                    OpenGLRenderer.GL.glActiveTexture(GL10.GL_TEXTURE1);
                    // A submesh whose lightmap is the empty marker gets the neutral empty one.
                    (pSMP.m_pTexture3 != null ? pSMP.m_pTexture3 : TextureManager.emptyLMTexture).Activate();
                    // Unit 1 multiplies the output of unit 0 (GL_PREVIOUS) by the lightmap, for
                    // both colour and alpha: a texel of 0.8 under a lightmap value of 0.5 gives
                    // 0.4.
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_COMBINE);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL10.GL_MODULATE);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_RGB, GL11.GL_PREVIOUS);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_RGB, GL10.GL_TEXTURE);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_RGB, GL10.GL_SRC_COLOR);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND1_RGB, GL10.GL_SRC_COLOR);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_ALPHA, GL10.GL_MODULATE);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_ALPHA, GL11.GL_PREVIOUS);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_ALPHA, GL10.GL_TEXTURE);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_ALPHA, GL10.GL_SRC_ALPHA);
                    OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND1_ALPHA, GL10.GL_SRC_ALPHA);
                    OpenGLRenderer.GL.glEnable(GL10.GL_TEXTURE_2D);
                }
                OpenGLRenderer.GL.glColor4f(1.0f, 1.0f, 1.0f, this.m_fAlfa);
                OpenGLRenderer.GL.glVertexPointer(3, GL10.GL_FLOAT, 0, pSMP.m_fVertexBuffer);
                // Each unit needs its own coordinate array, selected through
                // glClientActiveTexture: the base UVs go to unit 0, and the lightmap UVs from
                // m_fTex2CoordBuffer go to unit 1.
                OpenGLRenderer.GL.glClientActiveTexture(GL10.GL_TEXTURE0);
                OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, pSMP.m_fTexCoordBuffer);
                OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                OpenGLRenderer.GL.glClientActiveTexture(GL10.GL_TEXTURE1);
                OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, pSMP.m_fTex2CoordBuffer);
                OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLES, 0, pSMP.m_iFaceNr * 3);
            }
        }
        // Resets both units afterwards so later single-texture draws do not pick up the lightmap
        // state: unit 0 is left active and back in modulate mode.
        OpenGLRenderer.GL.glClientActiveTexture(GL10.GL_TEXTURE1);
        OpenGLRenderer.GL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        OpenGLRenderer.GL.glClientActiveTexture(GL10.GL_TEXTURE0);
        OpenGLRenderer.GL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        OpenGLRenderer.GL.glActiveTexture(GL10.GL_TEXTURE1);
        OpenGLRenderer.GL.glDisable(GL10.GL_TEXTURE_2D);
        OpenGLRenderer.GL.glActiveTexture(GL10.GL_TEXTURE0);
        OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        return 1;
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // The base class clears the children and frames; this also drops the submeshes and zeroes
        // the totals.
        this.m_arrSubMeshes.removeAllElements();
        this.m_nVertexesCount = 0;
        this.m_nFacesCount = 0;
    }

    /**
     * Reads one node, and recursively its subtree, from dis in this order: a five-byte tag, a
     * length-prefixed name, a flag word, sixteen floats of rest matrix, the submeshes, the
     * animation frames and finally the children. pRootParent must already carry its CGMeshRoot,
     * because every node copies that root and registers itself there. Returns 1 on every path that
     * completes.
     */
    @Override
    public int LoadObject(DataInputStream dis, CGMesh pParent, CGMesh pRootParent) throws IOException {
        this.m_dwFlags |= EMesh_Render;
        this.m_dwFlags |= EMesh_Shadow;
        this.m_pParentMesh = pParent;
        SetMeshRoot(pRootParent.GetMeshRoot());
        int i = 0;
        byte[] szMesh = new byte[6];
        // Five tag bytes are consumed before the name.
        szMesh[0] = dis.readByte();
        szMesh[1] = dis.readByte();
        szMesh[2] = dis.readByte();
        szMesh[3] = dis.readByte();
        szMesh[4] = dis.readByte();
        szMesh[5] = 0;
        // A string is an int length followed by that many single-byte characters, each widened to
        // a char.
        int nL = CGDIS.readInt(dis);
        char[] szName = new char[nL];
        for (i = 0; i < nL; i++) {
            char ch = (char) dis.readByte();
            szName[i] = ch;
        }
        this.m_szName = new String(szName);
        // names carrying "ALFA" from the fourth character on go to the alpha pass
        boolean bAlpha = false;
        if (this.m_szName.length() > 8 && this.m_szName.getBytes()[3] == 65 && this.m_szName.getBytes()[4] == 76 && this.m_szName.getBytes()[5] == 70 && this.m_szName.getBytes()[6] == 65) {
            bAlpha = true;
        }
        // The node joins exactly one of the root's two draw lists.
        if (bAlpha) {
            pRootParent.GetMeshRoot().AddToAlpha(this);
            this.m_bAlphaEnabled = true;
        } else {
            pRootParent.GetMeshRoot().AddToNormal(this);
            this.m_bAlphaEnabled = false;
        }
        // The stored flag word replaces all of m_dwFlags, including the two bits set at the top of
        // this method.
        this.m_dwFlags = CGDIS.readInt(dis);
        this.m_InitMatrix = new float[16];
        for (i = 0; i < 16; i++) {
            this.m_InitMatrix[i] = CGDIS.readFloat(dis);
        }
        int nSubMeshesSize = CGDIS.readInt(dis);
        if (nSubMeshesSize > 0) {
            char[] szT = null;
            for (int r = 0; r < nSubMeshesSize; r++) {
                CGSubMeshNode pSM = new CGSubMeshNode();
                this.m_arrSubMeshes.addElement(pSM);
                // The first string of each submesh is read only to move past it; szT is reused for
                // the next one.
                nL = CGDIS.readInt(dis);
                szT = new char[nL];
                for (i = 0; i < nL; i++) {
                    char ch = (char) dis.readByte();
                    szT[i] = ch;
                }
                nL = CGDIS.readInt(dis);
                szT = new char[nL];
                for (i = 0; i < nL; i++) {
                    char ch = (char) dis.readByte();
                    szT[i] = ch;
                }
                // The last three characters become png, so wall.tga loads /wall.png; the name
                // needs at least three characters for this.
                szT[nL - 3] = 'p';
                szT[nL - 2] = 'n';
                szT[nL - 1] = 'g';
                String szTN = new String(szT);
                // A name starting with lm_ fills the lightmap slot m_pTexture3; any other name
                // fills the base slot m_pTexture1.
                if (szT[0] != 'l' || szT[1] != 'm' || szT[2] != '_') {
                    pSM.m_pTexture1 = TextureManager.CreateFilteredTexture("/" + szTN.intern());
                } else {
                    pSM.m_pTexture3 = TextureManager.CreateFilteredTexture("/" + szTN.intern());
                }
                // Another string is skipped; the extra slot in szT holds a zero terminator.
                nL = CGDIS.readInt(dis);
                szT = new char[nL + 1];
                for (i = 0; i < nL; i++) {
                    char ch = (char) dis.readByte();
                    szT[i] = ch;
                }
                szT[nL] = 0;
                nL = CGDIS.readInt(dis);
                szT = new char[nL];
                for (i = 0; i < nL; i++) {
                    char ch = (char) dis.readByte();
                    szT[i] = ch;
                }
                szT[nL - 3] = 'p';
                szT[nL - 2] = 'n';
                szT[nL - 1] = 'g';
                szTN = new String(szT);
                // The second texture name fills whichever slot the first one left empty. After a
                // base texture it becomes the lightmap, unless it is EMPTY_LMAP.png, in which case
                // m_pTexture3 stays null. After a lightmap it becomes the base: lm_a.tga then
                // stone.tga gives lightmap /lm_a.png and base /stone.png.
                if (pSM.m_pTexture3 == null) {
                    if (!szTN.equalsIgnoreCase("EMPTY_LMAP.png")) {
                        pSM.m_pTexture3 = TextureManager.CreateFilteredTexture("/" + szTN.intern());
                    }
                } else if (pSM.m_pTexture1 == null) {
                    pSM.m_pTexture1 = TextureManager.CreateFilteredTexture("/" + szTN.intern());
                }
                nL = CGDIS.readInt(dis);
                szT = new char[nL + 1];
                for (i = 0; i < nL; i++) {
                    char ch = (char) dis.readByte();
                    szT[i] = ch;
                }
                szT[nL] = 0;
                // Eight material floats follow in this fixed order, then a length-prefixed block
                // of bytes that is skipped.
                pSM.m_fBumpScale = CGDIS.readFloat(dis);
                pSM.m_fGlossyScale = CGDIS.readFloat(dis);
                pSM.m_fSpecularScale = CGDIS.readFloat(dis);
                pSM.m_fSpecularExpon = CGDIS.readFloat(dis);
                pSM.m_fLightScale = CGDIS.readFloat(dis);
                pSM.m_fSpecularColorR = CGDIS.readFloat(dis);
                pSM.m_fSpecularColorG = CGDIS.readFloat(dis);
                pSM.m_fSpecularColorB = CGDIS.readFloat(dis);
                int nS = CGDIS.readInt(dis);
                for (int j = 0; j < nS; j++) {
                    dis.readByte();
                }
                pSM.m_iVertNr = CGDIS.readInt(dis);
                pSM.m_arrVert = new CUSTOMVERTEX[pSM.m_iVertNr];
                // Each vertex is 18 floats: position, normal, two UV pairs, then four values each
                // for index_weight_12 and index_weight_34.
                for (i = 0; i < pSM.m_iVertNr; i++) {
                    pSM.m_arrVert[i] = new CUSTOMVERTEX();
                    pSM.m_arrVert[i].position[0] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].position[1] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].position[2] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].normal[0] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].normal[1] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].normal[2] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].tu = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].tv = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].tu2 = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].tv2 = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].index_weight_12[0] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].index_weight_12[1] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].index_weight_12[2] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].index_weight_12[3] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].index_weight_34[0] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].index_weight_34[1] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].index_weight_34[2] = CGDIS.readFloat(dis);
                    pSM.m_arrVert[i].index_weight_34[3] = CGDIS.readFloat(dis);
                }
                pSM.m_iFaceNr = CGDIS.readInt(dis);
                pSM.m_pIndexes = new short[(pSM.m_iFaceNr * 3)];
                // Indices arrive as ints and are narrowed to short, which keeps their low 16 bits:
                // 70000 would become 4464.
                for (i = 0; i < pSM.m_iFaceNr * 3; i++) {
                    int nIndex = CGDIS.readInt(dis);
                    pSM.m_pIndexes[i] = (short) nIndex;
                }
                pSM.CreateBuffers(5000);
            }
        }
        this.m_nVertexesCount = 0;
        this.m_nFacesCount = 0;
        // The totals sum over all submeshes: two submeshes of 100 and 40 vertices give 140.
        int nSubCount = this.m_arrSubMeshes.size();
        for (int nSubIndex = 0; nSubIndex < nSubCount; nSubIndex++) {
            this.m_nVertexesCount += this.m_arrSubMeshes.elementAt(nSubIndex).m_iVertNr;
            this.m_nFacesCount += this.m_arrSubMeshes.elementAt(nSubIndex).m_iFaceNr;
        }
        // m_arrAnimation stays empty when the frame count is zero.
        int nAnimSize = CGDIS.readInt(dis);
        if (nAnimSize > 0) {
            this.m_arrAnimation = new Vector<>();
            // Each frame is a full 16-float matrix, which SetPosition picks by frame number.
            for (i = 0; i < nAnimSize; i++) {
                CGMesh.SAnimation sA = new SAnimation();
                for (int j = 0; j < 16; j++) {
                    sA.matrix[j] = CGDIS.readFloat(dis);
                }
                this.m_arrAnimation.addElement(sA);
            }
        }
        int nChildMeshesSize = CGDIS.readInt(dis);
        // A leaf returns early with m_arrChildMeshes left empty.
        if (nChildMeshesSize <= 0) {
            return 1;
        }
        this.m_arrChildMeshes = new Vector<>();
        int nChild = 0;
        while (nChild < nChildMeshesSize) {
            CGMesh pM = null;
            // Each child begins with its type code, which must be eType_Node or eType_Slot. The
            // child reads the rest of its own record, including its subtree, before the next
            // sibling's type is read.
            int nType = CGDIS.readInt(dis);
            if (nType == eType_Node) {
                pM = new CGMeshNode();
            } else if (nType == eType_Slot) {
                pM = new CGMeshSlot();
            }
            pM.LoadObject(dis, this, pRootParent);
            this.m_arrChildMeshes.addElement(pM);
            nChild++;
        }
        return 1;
    }

    /**
     * Returns the live list, so changes made by the caller affect what QuickRender draws.
     */
    public Vector<CGSubMeshNode> getArrSubMeshes() {
        return this.m_arrSubMeshes;
    }
}
