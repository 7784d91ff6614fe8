/*
 * Loads a mesh tree from a file opened through FileManager and keeps the two node lists that
 * rendering draws from. CreateFromBinary reads a count and then, for each entry, a type tag that
 * picks a node or a slot. Each chosen mesh reads its own record from the same stream and is
 * appended to the root's children. The root is handed to every LoadObject, so a loaded mesh can
 * reach AddToAlpha or AddToNormal on it while it reads.
 */
package dormerix.graphic3d;

import dormerix.core.CGDIS;
import dormerix.system.FileManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Root of a mesh tree loaded from a binary file: int count, then per top-level mesh int type
 * (1 node, 3 slot) and its record. Nodes register in the alpha or the normal render list.
 */
public class CGMeshRoot extends CGMesh {
    /**
     * Starts as identity, set in the constructor.
     */
    public float[] m_GlobalMatrix = new float[16];
    protected Vector<CGMeshNode> m_arrAlpha = new Vector<>();
    protected Vector<CGMeshNode> m_arrNormal = new Vector<>();

    /**
     * The root passes itself to SetMeshRoot, so a root reached from any mesh in the tree can be
     * this object.
     */
    public CGMeshRoot() {
        MatrixF44.IdentityMatrix(this.m_GlobalMatrix);
        SetMeshRoot(this);
    }

    /**
     * Returns null only when the file cannot be opened. The stream is closed in the finally block
     * even when a read throws, and the IOException reaches the caller.
     */
    public static CGMeshRoot CreateFromBinary(String filename) throws IOException {
        InputStream is = FileManager.OpenFile(filename);
        if (is == null) {
            return null;
        }
        CGMeshRoot pRoot = new CGMeshRoot();
        pRoot.SetName(filename);
        DataInputStream dis = new DataInputStream(is);
        try {
            int nSize = CGDIS.readInt(dis);
            for (int i = 0; i < nSize; i++) {
                CGMesh pM = null;
                int nType = CGDIS.readInt(dis);
                if (nType == eType_Node) {
                    pM = new CGMeshNode();
                } else if (nType == eType_Slot) {
                    pM = new CGMeshSlot();
                }
                // A null parent marks a top-level mesh; pRoot lets it register with this root.
                pM.LoadObject(dis, null, pRoot);
                pRoot.m_arrChildMeshes.addElement(pM);
            }
        } finally {
            dis.close();
        }
        return pRoot;
    }

    public void AddToAlpha(CGMeshNode pNode) {
        this.m_arrAlpha.addElement(pNode);
    }

    public void AddToNormal(CGMeshNode pNode) {
        this.m_arrNormal.addElement(pNode);
    }
}
