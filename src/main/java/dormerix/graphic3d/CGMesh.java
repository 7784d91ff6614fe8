/*
 * Models one node of a mesh hierarchy: a flag word, parent and root links, child nodes, a rest
 * matrix, per-frame animation matrices and the world matrix built from them. SetPosition walks the
 * tree from the top, so each parent's m_CurrentMatrix is ready before its children multiply
 * against it; a node without a parent uses its CGMeshRoot's global matrix instead. SetFlagsChild,
 * ClearFlagsChild, SetMainTexture, GetAnimationSize and Destroy recurse over m_arrChildMeshes in
 * the same way. Loading, drawing and per-node texturing are left to subclasses; the base forms do
 * nothing, and LoadObject and QuickRender return 0.
 */
package dormerix.graphic3d;

import dormerix.graphic2d.CGTexture;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class CGMesh {
    public static final int EMesh_Billboard = 4;
    public static final int EMesh_Render = 1;
    public static final int EMesh_Shadow = 2;
    public static final int EMesh_Skin = 8;
    public static final int eFlag_Unvisible = 4096;
    public static final int eType_Camera = 4;
    public static final int eType_Joint = 2;
    public static final int eType_Node = 1;
    public static final int eType_Slot = 3;
    public static float SCALE_SIZE = 1.0f;
    /**
     * Scratch matrix shared by every mesh: SetPosition fills it and uses it up before recursing,
     * so the children are free to overwrite it afterwards.
     */
    protected static float[] currMatrix = new float[16];
    protected int m_dwFlags;
    protected int m_nMeshType;
    protected CGMeshRoot m_pMeshRoot;
    protected CGMesh m_pParentMesh;
    protected String m_szName;
    /**
     * Empty for a leaf, so the recursive flag, texture, animation-size and Destroy methods below
     * can call size() on it; a loader replaces it when the node has children.
     */
    public Vector<CGMesh> m_arrChildMeshes = new Vector<>();
    public float[] m_InitMatrix = null;
    /**
     * Empty for a node without animation frames; a loader replaces it when there are some.
     */
    public Vector<SAnimation> m_arrAnimation = new Vector<>();
    /**
     * World matrix computed by SetPosition; CGMeshNode loads it as the model-view matrix, and
     * getXPosition, getYPosition and getZPosition read its translation.
     */
    public float[] m_CurrentMatrix = null;
    /**
     * Alpha that CGMeshNode passes to glColor4f when drawing; 1 is opaque.
     */
    protected float m_fAlfa = 1.0f;

    public class SAnimation {
        float[] matrix = null;

        public SAnimation() {
            this.matrix = new float[16];
        }
    }

    public CGMesh() {
        this.m_CurrentMatrix = new float[16];
    }

    void SetName(String name) {
        this.m_szName = name;
    }

    String GetName() {
        return this.m_szName;
    }

    public int GetType() {
        return this.m_nMeshType;
    }

    public void SetVisible(boolean visible) {
        if (visible) {
            ClearFlags(eFlag_Unvisible);
        } else {
            SetFlags(eFlag_Unvisible);
        }
    }

    public void SetFlags(int flags) {
        this.m_dwFlags |= flags;
    }

    public void ClearFlags(int flags) {
        // XOR with -1 inverts the mask, so only the given bits drop: 4099 with ClearFlags(4096)
        // becomes 3.
        this.m_dwFlags &= flags ^ -1;
    }

    public void SetFlagsChild(int flags) {
        this.m_dwFlags |= flags;
        int nS = this.m_arrChildMeshes.size();
        for (int i = 0; i < nS; i++) {
            this.m_arrChildMeshes.elementAt(i).SetFlagsChild(flags);
        }
    }

    public void ClearFlagsChild(int flags) {
        this.m_dwFlags &= flags ^ -1;
        int nS = this.m_arrChildMeshes.size();
        for (int i = 0; i < nS; i++) {
            this.m_arrChildMeshes.elementAt(i).ClearFlagsChild(flags);
        }
    }

    public int GetFlags() {
        return this.m_dwFlags;
    }

    public void SetAlfa(float alpha) {
        this.m_fAlfa = alpha;
    }

    public CGMeshRoot GetMeshRoot() {
        return this.m_pMeshRoot;
    }

    public void SetMeshRoot(CGMeshRoot root) {
        this.m_pMeshRoot = root;
    }

    public CGMesh GetParent() {
        return this.m_pParentMesh;
    }

    public void SetParent(CGMesh parent) {
        this.m_pParentMesh = parent;
    }

    /**
     * Searches depth-first, this node before its children in order, and returns the first match or
     * null; comparing interned strings with == matches on content.
     */
    public CGMesh FindInsideByName(String strName, int nLength) {
        CGMesh pM = this;
        // A root node also matches when its name, minus a two-character ".x" style suffix,
        // equals the wanted name; the second-to-last character must be '.'.
        if (this.m_pParentMesh == null && this.m_szName.length() > 2 && this.m_szName.charAt(this.m_szName.length() - 2) == '.' && this.m_szName.substring(0, this.m_szName.length() - 2).intern() == strName.intern()) {
            return pM;
        }
        if (this.m_szName.intern() == strName.intern()) {
            return pM;
        }
        pM = null;
        if (this.m_arrChildMeshes != null) {
            int nS = this.m_arrChildMeshes.size();
            for (int i = 0; i < nS; i++) {
                pM = this.m_arrChildMeshes.elementAt(i).FindInsideByName(strName, nLength);
                if (pM != null) {
                    break;
                }
            }
        }
        return pM;
    }

    public int GetMyAnimationSize() {
        if (this.m_arrAnimation == null) {
            return 0;
        }
        return this.m_arrAnimation.size();
    }

    /**
     * Returns the largest frame count anywhere in the subtree: a node with 0 frames whose children
     * have 12 and 30 frames gives 30.
     */
    public int GetAnimationSize() {
        int nAnimSize = 0;
        int nS = this.m_arrChildMeshes.size();
        for (int i = 0; i < nS; i++) {
            int nA = this.m_arrChildMeshes.elementAt(i).GetAnimationSize();
            if (nA > nAnimSize) {
                nAnimSize = nA;
            }
        }
        return Math.max(GetMyAnimationSize(), nAnimSize);
    }

    public void SetMainTexture(CGTexture pT) {
        int nS = this.m_arrChildMeshes.size();
        for (int i = 0; i < nS; i++) {
            this.m_arrChildMeshes.elementAt(i).SetMainTexture(pT);
        }
    }

    public void SetMainTextureNoChild(CGTexture pT) {
    }

    /**
     * Tears down the children first, then empties both lists and drops the parent and root links.
     */
    public void Destroy() {
        int nS = this.m_arrChildMeshes.size();
        for (int i = 0; i < nS; i++) {
            this.m_arrChildMeshes.elementAt(i).Destroy();
        }
        this.m_arrChildMeshes.removeAllElements();
        this.m_arrAnimation.removeAllElements();
        this.m_pParentMesh = null;
        this.m_pMeshRoot = null;
    }

    public int LoadObject(DataInputStream dis, CGMesh pParent, CGMesh pRootParent) throws IOException {
        return 0;
    }

    public int QuickRender(boolean bTexture) {
        return 0;
    }

    /**
     * Frames past the end clamp to the last one: with 10 frames, 15 becomes 9. With no frames the
     * index becomes -1, and m_InitMatrix is used, as it is for any negative frame. The local
     * matrix is then multiplied with the parent's current matrix, or, for a node without a parent,
     * with the root's global matrix, so m_pMeshRoot must be set.
     */
    public int SetPosition(int iFrameNr) {
        int nA = iFrameNr;
        if (nA >= GetMyAnimationSize()) {
            nA = GetMyAnimationSize() - 1;
        }
        if (nA >= 0) {
            MatrixF44.CopyMatrix(this.m_arrAnimation.elementAt(nA).matrix, currMatrix);
        } else {
            MatrixF44.CopyMatrix(this.m_InitMatrix, currMatrix);
        }
        if (this.m_pParentMesh != null) {
            MatrixF44.MultiplyMatrixes(currMatrix, this.m_pParentMesh.m_CurrentMatrix, this.m_CurrentMatrix);
        } else {
            MatrixF44.MultiplyMatrixes(currMatrix, this.m_pMeshRoot.m_GlobalMatrix, this.m_CurrentMatrix);
        }
        if (this.m_arrChildMeshes == null) {
            return 1;
        }
        int nS = this.m_arrChildMeshes.size();
        // Children get the original frame number, not the clamped one, because each clamps against
        // its own frame count.
        for (int i = 0; i < nS; i++) {
            this.m_arrChildMeshes.elementAt(i).SetPosition(iFrameNr);
        }
        return 1;
    }

    /**
     * Indices 12 to 14 hold the translation in the column-major layout that glLoadMatrixf takes.
     */
    public float getXPosition() {
        return this.m_CurrentMatrix[12];
    }

    public float getYPosition() {
        return this.m_CurrentMatrix[13];
    }

    public float getZPosition() {
        return this.m_CurrentMatrix[14];
    }
}
