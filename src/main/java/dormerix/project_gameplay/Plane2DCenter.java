/*
 * Draws a textured unit quad centred on the origin through the fixed-function OpenGL ES 1.x
 * pipeline. Init fills two static direct buffers with the corner positions and texture
 * coordinates. Both Render overloads point GL at those buffers, so Init has to run before any
 * Render call or the buffers are still null. Each Render builds a model-view matrix in place in
 * the shared MatrixF44 scratch matrices, writes the translation into it, binds the texture and
 * draws the four corners as a strip. The blend, depth and culling state that Render sets stays in
 * place after the draw.
 */
package dormerix.project_gameplay;

import dormerix.graphic2d.CGTexture;
import dormerix.graphic3d.MatrixF44;
import dormerix.system.OpenGLRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

// --------------------------------------------------------------------------------------------
// -------------------------------------Plane2DCenter------------------------------------------
// --------------------------------------------------------------------------------------------

public class Plane2DCenter
{
    /**
     * Direct, native-order float views that GL reads vertex and texture data from; Init allocates
     * them once and later calls reuse them.
     */
    private static FloatBuffer m_fVertexBuffer                      = null;
    private static FloatBuffer m_fTexCoordBuffer                    = null;
    /**
     * Java-side staging arrays: 4 corners × 3 floats for positions and 4 × 2 floats for UVs.
     */
    private static float[] m_Position                               = null;
    private static float[] m_UV                                     = null;

    /**
     * Allocates only on the first call; later calls write the same values into the existing
     * buffers again.
     */
    public static void Init()
    {
        ByteBuffer  vbb;

        //prepare vertexBuffer
        if (m_Position == null)
        {

            m_Position  = new float[4 * 3];
            // 4 corners × 3 floats × 4 bytes = 48 bytes, in native byte order so GL reads the
            // floats as written.
            vbb = ByteBuffer.allocateDirect(4 * 3 * 4);
            vbb.order(ByteOrder.nativeOrder());
            m_fVertexBuffer = vbb.asFloatBuffer();
        }

        //prepare texCoordBuffer
        if (m_UV == null)
        {
            m_UV = new float[4 * 2];

            // 4 corners × 2 floats × 4 bytes = 32 bytes, laid out the same way as the vertex
            // buffer.
            vbb = ByteBuffer.allocateDirect(4 * 2 * 4);
            vbb.order(ByteOrder.nativeOrder());
            m_fTexCoordBuffer = vbb.asFloatBuffer();
        }

        // Corners run top-left, bottom-left, top-right, bottom-right, which a triangle strip turns
        // into two triangles covering the square; the side length is 1, so Render's scale
        // arguments give the drawn size directly.
        m_Position[0] = -0.5f;
        m_Position[1] = 0.5f;
        m_Position[2] = 0.f;
        m_Position[3] = -0.5f;
        m_Position[4] = -0.5f;
        m_Position[5] = 0.f;
        m_Position[6] = 0.5f;
        m_Position[7] = 0.5f;
        m_Position[8] = 0.f;
        m_Position[9] = 0.5f;
        m_Position[10] = -0.5f;
        m_Position[11] = 0.f;

        //upload positions
        m_fVertexBuffer.put(m_Position, 0, m_Position.length);
        // Rewinds after the bulk put so the buffer handed to glVertexPointer starts at the first
        // float rather than past the end of the data.
        m_fVertexBuffer.position(0);

        //tex coords
        m_UV[0] = 0.f; m_UV[1] = 0.f;
        m_UV[2] = 0.f; m_UV[3] = 1.f;
        m_UV[4] = 1.f; m_UV[5] = 0.f;
        m_UV[6] = 1.f; m_UV[7] = 1.f;

        // Rewound the same way; UVs pair with corners in order, so top-left gets (0,0),
        // bottom-left (0,1), top-right (1,0) and bottom-right (1,1).
        m_fTexCoordBuffer.put(m_UV, 0, m_UV.length);
        m_fTexCoordBuffer.position(0);
    }

    /**
     * Draws the quad scaled per axis and centred at (x, y, fZOffset), without rotation.
     */
    public static void Render(CGTexture tex, float x, float y, float fZOffset, float scaleX, float scaleY, float scaleZ)
    {
        // no culling, no depth test, premultiplied alpha blending
        OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE);
        OpenGLRenderer.GL.glDisable(GL10.GL_DEPTH_TEST);
        // The quad neither tests nor writes depth, so geometry drawn later is not hidden behind
        // it.
        OpenGLRenderer.GL.glDepthMask(false);
        OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);

        //load identity
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();

        //scale and translate

        MatrixF44 matScale = MatrixF44.g_Matrix1;
        MatrixF44.MatrixF44_Scale(matScale, scaleX, scaleY, scaleZ);
        // Elements 12–14 are the translation column in OpenGL's column-major layout; writing them
        // after the scale places the quad without changing its size. g_Matrix1 is shared scratch,
        // so its contents hold only until another user overwrites it.
        matScale.a[12] = x;
        matScale.a[13] = y;
        matScale.a[14] = fZOffset;
        // Loading the full matrix replaces the current model-view matrix, so no earlier transform
        // carries into this draw.
        OpenGLRenderer.GL.glLoadMatrixf(matScale.a, 0);

        tex.Activate();

        // Resets the current colour to opaque white so a colour left by an earlier draw does not
        // carry into this quad.
        OpenGLRenderer.GL.glColor4f(1.f, 1.f, 1.f, 1.f);

        //vertexes
        OpenGLRenderer.GL.glVertexPointer(3, GL10.GL_FLOAT, 0, m_fVertexBuffer);
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        //tex coordinates
        OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // triangle strip
        OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    //full render
    public static void Render(CGTexture tex, float x, float y, float fZOffset, float scaleX, float scaleY, float scaleZ, float rot)
    {
        // no culling, no depth test, premultiplied alpha blending
        OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE);
        OpenGLRenderer.GL.glDisable(GL10.GL_DEPTH_TEST);
        OpenGLRenderer.GL.glDepthMask(false);
        OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);

        //load identity
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();

        //scale and translate

        MatrixF44 matScale = MatrixF44.g_Matrix1;
        MatrixF44.MatrixF44_Scale(matScale, scaleX, scaleY, scaleZ);

        // rotate
        MatrixF44 matRot = MatrixF44.g_Matrix2;
        // Rotation is about Z, in the screen plane, in whatever angle unit MatrixF44_RotZ takes.
        MatrixF44.MatrixF44_RotZ(matRot, rot);

        MatrixF44 mat = MatrixF44.g_Matrix3;
        // Combines scale and rotation into g_Matrix3; the third argument receives the product.
        MatrixF44.MatrixF44_Multiply(matScale, matRot, mat);

        // Written after the multiply, so the translation overwrites the product's translation
        // column and the position does not depend on rot.
        mat.a[12] = x;
        mat.a[13] = y;
        mat.a[14] = fZOffset;
        OpenGLRenderer.GL.glLoadMatrixf(mat.a, 0);

        tex.Activate();

        OpenGLRenderer.GL.glColor4f(1.f, 1.f, 1.f, 1.f);

        //vertexes
        OpenGLRenderer.GL.glVertexPointer(3, GL10.GL_FLOAT, 0, m_fVertexBuffer);
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        //tex coordinates
        OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // triangle strip
        OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}
