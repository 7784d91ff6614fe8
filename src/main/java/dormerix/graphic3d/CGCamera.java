/*
 * Holds the camera as static state and turns it into GL matrices. The setters store position,
 * target, FOV and clip planes. SetupCamera then sets the viewport and multiplies perspective and
 * look-at into the GL projection matrix; SetupMenuCamera does the same for a viewport raised by an
 * offset. Either setup also derives the billboard rotation used by CGBillboard and reads the
 * projection back for World2Screen. Setter changes reach GL only when one of the setup methods
 * runs again.
 */
package dormerix.graphic3d;

import android.opengl.GLU;

import dormerix.system.OpenGLRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class CGCamera
{
	/**
	 * Only stored and returned; the setup methods compute aspect from the viewport size instead.
	 */
	public static float m_fAspect;
	public static float m_fCameraX;
	public static float m_fCameraY;
	public static float m_fCameraZ;
	public static float m_fFOV;
	public static float m_fFarPlane;
	public static float m_fNearPlane;
	public static float m_fTargetX;
	public static float m_fTargetY;
	public static float m_fTargetZ;

	// The name is misleading. It's actually the opposite of direction
	protected static VectorF3 dir_z = new VectorF3();
	/**
	 * Scratch vectors rewritten by each setup call.
	 */
	protected static VectorF3 dir_up = new VectorF3();
	protected static VectorF3 dir_x = new VectorF3();
	protected static float modelview[] = new float[16];
	protected static int view[] = new int[4];

	/**
	 * These bounds feed only World2Screen; the setup methods size the GL viewport from m_nViewDX
	 * and m_nViewDY.
	 */
	public static int m_nViewRectMinX = 0;
	public static int m_nViewRectMinY = 0;
	public static int m_nViewRectMaxX = 320;
	public static int m_nViewRectMaxY = 480;
	public static int m_nViewDX = 320;
	public static int m_nViewDY = 480;

	public static char m_bDefaultUpVector = 1;

	public static int m_nPortraitOrientation = 1;

	public static float m_View[] = new float[4];

	/**
	 * Projection with the look-at folded in, read back from GL by the most recent setup call.
	 */
	public static float m_ProjectionMatrix[] = new float[16];
	/**
	 * Column-major rotation whose columns are the camera's right, up and back axes; CGBillboard
	 * loads it so that quads face the camera.
	 */
	public static float m_BillboardMatrix[] = new float[16];

	public static MatrixF44 m_BillboardMtx = new MatrixF44();

	public static void SetupCamera(GL10 pGL)
	{
		OpenGLRenderer.GL.glViewport(0, 0, m_nViewDX, m_nViewDY);

		OpenGLRenderer.GL.glMatrixMode(GL10.GL_PROJECTION);
		OpenGLRenderer.GL.glLoadIdentity();
		// Aspect is viewport width over height, e.g. 320/480 ≈ 0.667. The look-at below is
		// multiplied into the projection because the mode is still GL_PROJECTION, which leaves the
		// modelview free for object transforms.
		GLU.gluPerspective(OpenGLRenderer.GL, m_fFOV * 2, (float) m_nViewDX / (float) m_nViewDY, m_fNearPlane,
		        m_fFarPlane);

		GLU.gluLookAt(OpenGLRenderer.GL, m_fCameraX, m_fCameraY, m_fCameraZ, m_fTargetX, m_fTargetY, m_fTargetZ, 0.0f,
		        1.0f, 0.0f);

		// STORE BACK VECTOR
		dir_z.x = m_fCameraX - m_fTargetX;
		dir_z.y = m_fCameraY - m_fTargetY;
		dir_z.z = m_fCameraZ - m_fTargetZ;
		VectorF3.VectorF3_Normalize(dir_z, dir_z);
		// up vector is += y
		dir_up.x = 0.0f;
		dir_up.y = 1.0f;
		dir_up.z = 0.0f;

		// up × back gives the right axis, and back × right gives the true up, so the three axes
		// are orthonormal even when the view is tilted. A camera looking straight along Y makes
		// the first cross product zero.
		VectorF3.VectorF3_CrossProduct(dir_up, dir_z, dir_x);
		VectorF3.VectorF3_Normalize(dir_x, dir_x);
		VectorF3.VectorF3_CrossProduct(dir_z, dir_x, dir_up);
		VectorF3.VectorF3_Normalize(dir_up, dir_up);

		m_BillboardMatrix[0] = dir_x.x;
		m_BillboardMatrix[1] = dir_x.y;
		m_BillboardMatrix[2] = dir_x.z;
		m_BillboardMatrix[3] = 0.0f;
		m_BillboardMatrix[4] = dir_up.x;
		m_BillboardMatrix[5] = dir_up.y;
		m_BillboardMatrix[6] = dir_up.z;
		m_BillboardMatrix[7] = 0.0f;
		m_BillboardMatrix[8] = dir_z.x;
		m_BillboardMatrix[9] = dir_z.y;
		m_BillboardMatrix[10] = dir_z.z;
		m_BillboardMatrix[11] = 0.0f;
		m_BillboardMatrix[12] = 0.0f;
		m_BillboardMatrix[13] = 0.0f;
		m_BillboardMatrix[14] = 0.0f;
		m_BillboardMatrix[15] = 1.0f;

		// Only this method mirrors the matrix into m_BillboardMtx; SetupMenuCamera updates
		// m_BillboardMatrix but leaves this copy as it was.
		for (int i = 0; i < 16; i++)
			m_BillboardMtx.a[i] = m_BillboardMatrix[i];

		// Leaves GL in modelview mode so that later draws load object matrices there.
		OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);

		// 64 bytes hold 16 four-byte values; the int view and the float view share these bytes, so
		// the float view reads what the query wrote.
		ByteBuffer mByteBuffer = ByteBuffer.allocateDirect(64);
		mByteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer mFloatBuffer = mByteBuffer.asFloatBuffer();

		// projection matrix read back as float bits through an int query
		OpenGLRenderer.GL.glGetIntegerv(GL11.GL_PROJECTION_MATRIX_FLOAT_AS_INT_BITS_OES, mByteBuffer.asIntBuffer());
		for (int i = 0; i < 16; i++)
			m_ProjectionMatrix[i] = mFloatBuffer.get(i);
	}

	public static void SetupMenuCamera(GL10 pGL, int nOfsetY)
	{
		System.out.println("OffsetY=" + nOfsetY);
		// The viewport begins nOfsetY pixels up and is that much shorter; e.g. an offset of 80 on
		// a 480-high view gives a 400-high viewport and aspect 320/400 = 0.8.
		OpenGLRenderer.GL.glViewport(0, nOfsetY, m_nViewDX, m_nViewDY - nOfsetY);

		OpenGLRenderer.GL.glMatrixMode(GL10.GL_PROJECTION);
		OpenGLRenderer.GL.glLoadIdentity();
		GLU.gluPerspective(OpenGLRenderer.GL, m_fFOV * 2, (float) (m_nViewDX) / (float) (m_nViewDY - nOfsetY),
		        m_fNearPlane, m_fFarPlane);

		GLU.gluLookAt(OpenGLRenderer.GL, m_fCameraX, m_fCameraY, m_fCameraZ, m_fTargetX, m_fTargetY, m_fTargetZ, 0.0f,
		        1.0f, 0.0f);

		// STORE BACK VECTOR
		dir_z.x = m_fCameraX - m_fTargetX;
		dir_z.y = m_fCameraY - m_fTargetY;
		dir_z.z = m_fCameraZ - m_fTargetZ;
		VectorF3.VectorF3_Normalize(dir_z, dir_z);
		// up vector is += y
		dir_up.x = 0.0f;
		dir_up.y = 1.0f;
		dir_up.z = 0.0f;

		VectorF3.VectorF3_CrossProduct(dir_up, dir_z, dir_x);
		VectorF3.VectorF3_Normalize(dir_x, dir_x);
		VectorF3.VectorF3_CrossProduct(dir_z, dir_x, dir_up);
		VectorF3.VectorF3_Normalize(dir_up, dir_up);

		m_BillboardMatrix[0] = dir_x.x;
		m_BillboardMatrix[1] = dir_x.y;
		m_BillboardMatrix[2] = dir_x.z;
		m_BillboardMatrix[3] = 0.0f;
		m_BillboardMatrix[4] = dir_up.x;
		m_BillboardMatrix[5] = dir_up.y;
		m_BillboardMatrix[6] = dir_up.z;
		m_BillboardMatrix[7] = 0.0f;
		m_BillboardMatrix[8] = dir_z.x;
		m_BillboardMatrix[9] = dir_z.y;
		m_BillboardMatrix[10] = dir_z.z;
		m_BillboardMatrix[11] = 0.0f;
		m_BillboardMatrix[12] = 0.0f;
		m_BillboardMatrix[13] = 0.0f;
		m_BillboardMatrix[14] = 0.0f;
		m_BillboardMatrix[15] = 1.0f;

		OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);

		ByteBuffer mByteBuffer = ByteBuffer.allocateDirect(64);
		mByteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer mFloatBuffer = mByteBuffer.asFloatBuffer();

		// projection matrix read back as float bits through an int query
		OpenGLRenderer.GL.glGetIntegerv(GL11.GL_PROJECTION_MATRIX_FLOAT_AS_INT_BITS_OES, mByteBuffer.asIntBuffer());
		for (int i = 0; i < 16; i++)
			m_ProjectionMatrix[i] = mFloatBuffer.get(i);
	}

	public static void SetupBillboardMatrix()
	{

	}

	/**
	 * Projects a world point to window coordinates in rv[0..2], using the stored projection and an
	 * identity modelview. This works because setup folded the look-at into the projection. rv
	 * needs at least 3 slots.
	 */
	public static void World2Screen(float x, float y, float z, float rv[])
	{
		MatrixF44.IdentityMatrix(modelview);
		// gluProject reads view[2] and view[3] as width and height, so the Max fields act as sizes
		// here.
		view[0] = m_nViewRectMinX;
		view[1] = m_nViewRectMinY;
		view[2] = m_nViewRectMaxX;
		view[3] = m_nViewRectMaxY;

		GLU.gluProject(x, y, z, modelview, 0, m_ProjectionMatrix, 0, view, 0, rv, 0);
	}

	/**
	 * Position and target setters only store values; they take effect at the next SetupCamera or
	 * SetupMenuCamera call.
	 */
	public static void SetCameraPos(float fX, float fY, float fZ)
	{
		m_fCameraX = fX;
		m_fCameraY = fY;
		m_fCameraZ = fZ;
	}
	
	public static void SetCameraPosX(float fX)
	{
		m_fCameraX = fX;
	}
		
	public static void SetCameraPosY(float fY)
	{
		m_fCameraY = fY;
	}

	public static void SetCameraPosZ(float fZ)
	{
		m_fCameraZ = fZ;
	}

	public static float GetCameraPosX()
	{
		return m_fCameraX;
	}
		
	public static float GetCameraPosY()
	{
		return m_fCameraY;
	}

	public static float GetCameraPosZ()
	{
		return m_fCameraZ;
	}
	
	public static void SetCameraTarget(float fX, float fY, float fZ)
	{
		m_fTargetX = fX;
		m_fTargetY = fY;
		m_fTargetZ = fZ;
	}
	
	public static void SetCameraTargetX(float fX)
	{
		m_fTargetX = fX;
	}
		
	public static void SetCameraTargetY(float fY)
	{
		m_fTargetY = fY;
	}

	public static void SetCameraTargetZ(float fZ)
	{
		m_fTargetZ = fZ;
	}

	public static float GetCameraTargetX()
	{
		return m_fTargetX;
	}
		
	public static float GetCameraTargetY()
	{
		return m_fTargetY;
	}

	public static float GetCameraTargetZ()
	{
		return m_fTargetZ;
	}

	public static void SetAspect(float fAspect)
	{
		m_fAspect = fAspect;
	}
	
	public static float GetAspect()
	{
		return m_fAspect;
	}

	/**
	 * The value is doubled before use, so 30 here gives a 60-degree vertical field of view.
	 */
	public static void SetFOV(float fFOV)
	{
		m_fFOV = fFOV;
	}
	
	public static float GetFOV()
	{
		return m_fFOV;
	}

	public static void SetNearPlane(float fNearPlane)
	{
		m_fNearPlane = fNearPlane;
	}
	
	public static float GetNearPlane()
	{
		return m_fNearPlane;
	}

	public static void SetFarPlane(float fFarPlane)
	{
		m_fFarPlane = fFarPlane;
	}

	public static float GetFarPlane()
	{
		return m_fFarPlane;
	}
}
