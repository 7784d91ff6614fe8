package dormerix.graphic3d;

import dormerix.graphic2d.CGTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

// One material part of a CGMeshNode, with its vertices and GL client arrays.
public class CGSubMeshNode {
    public CGTexture m_pTexture1 = null;
    public CGTexture m_pTexture3 = null;
    public float m_fBumpScale, m_fGlossyScale, m_fSpecularScale, m_fSpecularExpon, m_fLightScale;
    public float m_fSpecularColorR, m_fSpecularColorG, m_fSpecularColorB;
    public int m_iVertNr, m_iFaceNr;
    public CUSTOMVERTEX[] m_arrVert = null;
    public short[] m_pIndexes = null;
    public FloatBuffer m_fVertexBuffer = null;
    public FloatBuffer m_fTexCoordBuffer = null;
    public FloatBuffer m_fTex2CoordBuffer = null;

    private static FloatBuffer NewBuffer(int nFloats) {
        // These are direct buffers in native byte order with 4 bytes per float, the form GL client
        // arrays take.
        ByteBuffer vbb = ByteBuffer.allocateDirect(nFloats * 4);
        vbb.order(ByteOrder.nativeOrder());
        return vbb.asFloatBuffer();
    }

    /**
     * Fills the buffers with three vertices per face, taken through the index list, because the
     * node draws without an index buffer.
     */
    public void CreateBuffers(int nMaxVertexes) {
        // Example: 10 faces give 30 vertices, which is 90 position floats and 60 floats for each
        // texture coordinate set.
        int nV = m_iFaceNr * 3;
        m_fVertexBuffer = NewBuffer(nV * 3);
        m_fTexCoordBuffer = NewBuffer(nV * 2);
        m_fTex2CoordBuffer = NewBuffer(nV * 2);
        for (int i = 0; i < nV; i++) {
            // Each index must address an entry of m_arrVert.
            CUSTOMVERTEX v = m_arrVert[m_pIndexes[i]];
            m_fVertexBuffer.put(v.position, 0, 3);
            m_fTexCoordBuffer.put(v.tu).put(v.tv);
            m_fTex2CoordBuffer.put(v.tu2).put(v.tv2);
        }
        // The puts left each position at the end, so they are rewound for GL to read from the
        // first vertex.
        m_fVertexBuffer.position(0);
        m_fTexCoordBuffer.position(0);
        m_fTex2CoordBuffer.position(0);
    }
}
