/*
 * Draws one textured unit quad for 2D overlays using the OpenGL ES 1.x fixed-function pipeline.
 * Init fills two direct float buffers with four vertex positions and texture coordinates, and it
 * must run before any Render call; MyGame.init does this. Each Render variant turns off culling,
 * depth testing and depth writes, enables premultiplied-alpha blending, loads a modelview built
 * from scale, optional Z rotation and translation, binds the texture and draws a four-vertex
 * triangle strip. The GL state and client arrays it enables stay set after return, and every call
 * overwrites the shared scratch matrices in MatrixF44.
 */
package dormerix.project_gameplay;

import dormerix.graphic2d.CGTexture;
import dormerix.graphic3d.MatrixF44;
import dormerix.system.OpenGLRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Plane2D {

	private static FloatBuffer m_fVertexBuffer = null;
	private static FloatBuffer m_fTexCoordBuffer = null;

	private static float[] m_Position = null;
	private static float[] m_UV = null;


	/**
	 * Buffers are allocated only on the first call, and later calls rewrite the same data into
	 * them. The GL pointer calls read direct buffers in native byte order, at 4 bytes per float.
	 */
	public static void Init()
	{
		if (m_Position == null)
		{
			m_Position = new float[12];
			ByteBuffer vbb = ByteBuffer.allocateDirect(m_Position.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			m_fVertexBuffer = vbb.asFloatBuffer();
		}

		if (m_UV == null)
		{
			m_UV = new float[8];
			ByteBuffer vbb = ByteBuffer.allocateDirect(m_UV.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			m_fTexCoordBuffer = vbb.asFloatBuffer();
		}

		// Vertices run (0,0), (0,-1), (1,0), (1,-1): a unit square whose top-left corner is the
		// origin and which extends right and down, in the order a triangle strip needs to form two
		// triangles.
		m_Position[0] = 0;	m_Position[1] = 0;	m_Position[2] = 0;
		m_Position[3] = 0;	m_Position[4] = -1;	m_Position[5] = 0;
		m_Position[6] = 1;	m_Position[7] = 0;	m_Position[8] = 0;
		m_Position[9] = 1;	m_Position[10] = -1; m_Position[11] = 0;

		// put leaves the position at the end, so the buffer is rewound to 0 for GL to read from
		// the first float.
		m_fVertexBuffer.put(m_Position, 0, m_Position.length);
		((Buffer) m_fVertexBuffer).position(0);

		// Texture v runs from 0 to 1 as vertex y goes from 0 to -1, so v = 0 sits on the quad's
		// top edge.
		m_UV[0] = 0;	m_UV[1] = 0;
		m_UV[2] = 0;	m_UV[3] = 1;
		m_UV[4] = 1;	m_UV[5] = 0;
		m_UV[6] = 1;	m_UV[7] = 1;

		m_fTexCoordBuffer.put(m_UV, 0, m_UV.length);
		((Buffer) m_fTexCoordBuffer).position(0);
	}

	public static void Render ( CGTexture Texture, float fTransX, float fTransY, float fTransZ,
		float fScaleX, float fScaleY, float fScaleZ )
	{
		// With no culling the quad shows with either winding, and with no depth test or depth
		// writes later quads simply paint over earlier ones.
		OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE);
    	OpenGLRenderer.GL.glDisable(GL10.GL_DEPTH_TEST);
    	OpenGLRenderer.GL.glDepthMask(false);

		// Blend factors ONE and ONE_MINUS_SRC_ALPHA expect texture colours already multiplied by
		// their alpha.
		OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);

        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();

		// Translation is written straight into elements 12..14, the column-major translation slot.
		// For example, scale (64, 64, 1) with translation (10, 20, 0) maps the quad to x 10..74
		// and y 20 down to -44.
		MatrixF44 Matrix = MatrixF44.g_Matrix1;
		MatrixF44.MatrixF44_Scale(Matrix, fScaleX, fScaleY, fScaleZ);

		Matrix.a[12] = fTransX;
		Matrix.a[13] = fTransY;
		Matrix.a[14] = fTransZ;
		// Loading the matrix replaces the modelview outright, so any transform a caller set
		// beforehand is discarded.
		OpenGLRenderer.GL.glLoadMatrixf(Matrix.a, 0);


		Texture.Activate();

		// Opaque white, so no tint or fade is applied.
		OpenGLRenderer.GL.glColor4f(1, 1, 1, 1);

		OpenGLRenderer.GL.glVertexPointer(3, GL10.GL_FLOAT, 0, m_fVertexBuffer);
		OpenGLRenderer.GL.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
		OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Four vertices from index 0 form the quad's two triangles.
		OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}



	/**
	 * Like the plain Render, but the scale is combined with a Z rotation before the translation is
	 * set.
	 */
	public static void Render ( 
		CGTexture Texture, float fTransX, float fTransY, float fTransZ,
		float fScaleX, float fScaleY, float fScaleZ, float fRotateZ )
	{
		OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE);
    	OpenGLRenderer.GL.glDisable(GL10.GL_DEPTH_TEST);
    	OpenGLRenderer.GL.glDepthMask(false);

		OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);

        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();

		MatrixF44 A = MatrixF44.g_Matrix1;
		MatrixF44.MatrixF44_Scale(A, fScaleX, fScaleY, fScaleZ);

		MatrixF44 B = MatrixF44.g_Matrix2;
		MatrixF44.MatrixF44_RotZ(B, fRotateZ);

		MatrixF44 Matrix = MatrixF44.g_Matrix3;
		// The product goes into a third scratch matrix so neither input is overwritten
		// mid-multiply. Translation is then written over elements 12..14, so the quad turns about
		// its top-left corner, which stays at the translation point.
		MatrixF44.MatrixF44_Multiply(A, B, Matrix);

		Matrix.a[12] = fTransX;
		Matrix.a[13] = fTransY;
		Matrix.a[14] = fTransZ;
		OpenGLRenderer.GL.glLoadMatrixf(Matrix.a, 0);


		Texture.Activate();

		OpenGLRenderer.GL.glColor4f(1, 1, 1, 1);

		OpenGLRenderer.GL.glVertexPointer(3, GL10.GL_FLOAT, 0, m_fVertexBuffer);
		OpenGLRenderer.GL.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
		OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}


	/**
	 * fAlpha scales all four colour channels, so 0.5 draws the texture at half strength while
	 * keeping it premultiplied for the blend set above.
	 */
	public static void RenderAlpha ( CGTexture Texture, float fTransX, float fTransY, float fTransZ,
		float fScaleX, float fScaleY, float fScaleZ, float fAlpha )
	{
		OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE);
    	OpenGLRenderer.GL.glDisable(GL10.GL_DEPTH_TEST);
    	OpenGLRenderer.GL.glDepthMask(false);

		OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);

        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();

		MatrixF44 Matrix = MatrixF44.g_Matrix1;
		MatrixF44.MatrixF44_Scale(Matrix, fScaleX, fScaleY, fScaleZ);

		Matrix.a[12] = fTransX;
		Matrix.a[13] = fTransY;
		Matrix.a[14] = fTransZ;
		OpenGLRenderer.GL.glLoadMatrixf(Matrix.a, 0);


		Texture.Activate();

		OpenGLRenderer.GL.glVertexPointer(3, GL10.GL_FLOAT, 0, m_fVertexBuffer);
		OpenGLRenderer.GL.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
		OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// premultiplied alpha: colour channels scaled along with alpha
		OpenGLRenderer.GL.glColor4f(fAlpha, fAlpha, fAlpha, fAlpha);

		OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

}
