/*
 * Caches loaded mesh roots in a static list, matched by GetName() against the file name, so
 * repeated CreateMesh calls for one file share one CGMeshRoot. Init must run first, because the
 * other methods use the list without a null check.
 */
package dormerix.graphic3d;

import java.util.Vector;

public class CGMeshManager {
    private static Vector<CGMeshRoot> m_array = null;

    public static void Init() {
        if (m_array == null) {
            m_array = new Vector<>();
        }
    }

    public static CGMeshRoot Find(String filename) {
        int nS = m_array.size();
        for (int i = 0; i < nS; i++) {
            if (m_array.elementAt(i).GetName().intern() == filename.intern()) {
                return m_array.elementAt(i);
            }
        }
        return null;
    }

    /**
     * A load that throws or returns null leaves the cache unchanged and yields null.
     */
    public static CGMeshRoot CreateMesh(String filename) {
        CGMeshRoot pT = Find(filename);
        if (pT == null) {
            try {
                System.out.println(">>" + filename);
                pT = CGMeshRoot.CreateFromBinary(filename);
            } catch (Exception e) {
            }
            if (pT != null) {
                m_array.addElement(pT);
            }
        }
        return pT;
    }

    /**
     * Removes by identity only; the mesh itself is not destroyed.
     */
    public static void DeleteMesh(CGMeshRoot pT) {
        int nS = m_array.size();
        for (int i = 0; i < nS; i++) {
            if (m_array.elementAt(i) == pT) {
                m_array.remove(i);
                return;
            }
        }
    }

    public static void Destroy() {
        m_array.removeAllElements();
    }
}
