/*
 * Draws one textured, tinted quad at a time in two dimensions through OpenGL ES 1 client arrays.
 * Callers fill four corners with SetPos, SetUV and SetColor. They then call PrepareToDisplay once
 * to set blending, the texture and an identity modelview, call Display for each quad, and finish
 * with RestoreAfterDisplay. Display copies the corners into static direct buffers shared by every
 * instance and draws them as a four-vertex triangle strip.
 */
package dormerix.particles;

import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.TextureManager;
import dormerix.graphic3d.VectorF3;
import dormerix.project_gameplay.CGEngine;
import dormerix.system.OpenGLRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CGParticlePlanarObject 
{
 /**
  * Global switch: when it is 0, PrepareToDisplay, Display and RestoreAfterDisplay return at once
  * for every instance.
  */
 public static int m_nActive=1;
 /**
  * Corners are in strip order, so the triangles are (0,1,2) and (1,2,3), and corners 0 and 3 lie
  * on one diagonal.
  */
 protected float[] m_arrX = new float[4], m_arrY = new float[4], m_arrZ= new float[4];
 protected float[] m_arrU = new float[4], m_arrV = new float[4];
 protected float[] m_RGBAColor = new float[4];
 protected int m_nBillboard =0, m_nAdditive = 0;
 protected CGTexture m_pTexture;


 /**
  * These are static, so all instances share one set; each Display refills them just before its
  * draw call reads them.
  */
 private static float[] m_Position = null;
 private static float[] m_UV = null;
 private static float[] m_Color = null;
 private static FloatBuffer m_fVertexBuffer = null;
 private static FloatBuffer m_fTexCoordBuffer = null;
 private static FloatBuffer m_fColorBuffer = null;

    public CGParticlePlanarObject()
    {
    	// Only the first instance allocates, and later ones reuse the same buffers. Each buffer
    	// takes 4 bytes per float, in native byte order so GL reads the floats as written.
    	if (m_Position == null)
    	{
    		m_Position = new float[8];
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
    	if (m_Color == null)
    	{
    		m_Color = new float[4*4];
    		ByteBuffer vbb = ByteBuffer.allocateDirect(m_Color.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			m_fColorBuffer= vbb.asFloatBuffer();
    	}
    }

    public void SetPos(int nIndex, float x, float y, float z)
    {
     m_arrX[nIndex] = x;
     m_arrY[nIndex] = y;
     m_arrZ[nIndex] = z;
    }

    public void SetUV(int nIndex, float u, float v)
    {
     m_arrU[nIndex] = u;
     // V is flipped for the 2D texture orientation
     m_arrV[nIndex] = 1.0f-v;
    }  

    public void SetColor(float r, float g, float b, float a)
    {
     m_RGBAColor[0]=r;
     m_RGBAColor[1]=g;
     m_RGBAColor[2]=b;
     m_RGBAColor[3]=a;
    }

    public void SetAdditive(int n)
    {
     m_nAdditive = n;
    }

    void SetTexture(CGTexture pTexture)
    {
     m_pTexture = pTexture;
    }  

    public CGTexture LoadTexture(String szFileName)
	{
    	int nL = szFileName.length();
		// Scans backward for the last '/' or '\\' and keeps the name after it, so "fx/spark.png"
		// loads "/Particles/spark.png". A name with no separator returns null.
		for (int i=nL-1; i>=0; --i)
		{
			if (szFileName.charAt(i)=='/' || szFileName.charAt(i)=='\\' )
			{
				String str = szFileName.substring(i+1);
				return TextureManager.CreateFilteredTexture("/Particles/" + str, true);
			}
		}
		return null;
	}

    public void PrepareToDisplay(CGTexture pTexture, int nAdditive)
    {
     if (m_nActive==0) return;
     // Culling is off so a quad draws whatever its winding; the identity modelview makes Display's
     // corners the final coordinates.
     OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE);

     OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
     OpenGLRenderer.GL.glLoadIdentity();
     // The texture and mode passed here replace any set by SetTexture or SetAdditive; Display
     // reads the stored mode.
     m_pTexture = pTexture;
     if (m_pTexture!=null) 
     {
    	 try {
		m_pTexture.Activate();
    	 } catch (Exception e) {
    		 e.printStackTrace();
		}
     }
     m_nAdditive = nAdditive;
     // Additive mode sums onto the frame; otherwise the blend expects premultiplied colour, which
     // Display supplies.
     if (nAdditive>0)
     {
      OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
      OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);
     } else
     {
      OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);
     }
    }

    public void Display()
    {
     if (m_nActive==0) return;
     float fR, fG, fB, fA, fXX, fYY, fZZ, fDD;
     VectorF3 vIn, vOut;

     fR=m_RGBAColor[0];
     fG=m_RGBAColor[1];
     fB=m_RGBAColor[2];
     fA=m_RGBAColor[3];
     // In additive mode alpha is folded into RGB and set to 1, so (1,0.5,0,0.5) becomes
     // (0.5,0.25,0,1) and the later multiply by fA changes nothing. Otherwise glColor4f
     // premultiplies, giving (0.5,0.25,0,0.5).
     if (m_nAdditive>0)
     {
      fR*=fA;
      fG*=fA; 
      fB*=fA;
      fA=1.0f;
     }
     if (m_nBillboard>0)
     {
      // The centre is the midpoint of diagonal corners 0 and 3; for example, (0,0,0) and (2,2,0)
      // give (1,1,0).
      fXX=0.5f*(m_arrX[0]+m_arrX[3]);
      fYY=0.5f*(m_arrY[0]+m_arrY[3]);
      fZZ=0.5f*(m_arrZ[0]+m_arrZ[3]);
      fDD=(float) Math.sqrt(fXX*fXX+fZZ*fZZ);
      
      vIn=VectorF3.g_Vector7;
      vOut=VectorF3.g_Vector8;
      
      // flatten the quad onto the screen plane and apply engine scale
      for (int i=0;i<4;i++)
      {
       vIn.x = m_arrX[i]-fDD;
       vIn.y = m_arrY[i]-fYY;
       vIn.z = m_arrZ[i]-fZZ;
       
       vOut.x = vIn.x;
       vOut.y = vIn.y;
       vOut.z = vIn.z;
       
       m_arrX[i] = vOut.x+fXX;
       m_arrY[i] = vOut.y+fYY;
       
       m_arrZ[i] = 0.0f;
       
       // Scaling writes back into the stored corners, so positions need setting again before each
       // Display.
       m_arrX[i]*=CGEngine.m_fEngineScale;
       m_arrY[i]*=CGEngine.m_fEngineScale;
      }
     } else
     {
      for (int i=0;i<4;i++)
      {
       m_arrX[i]*=CGEngine.m_fEngineScale;
       m_arrY[i]*=CGEngine.m_fEngineScale;
      }
     }


     // Only X and Y reach GL, as two floats per vertex; Z is not used.
     m_Position[0] = m_arrX[0];
     m_Position[1] = m_arrY[0];
     m_Position[2] = m_arrX[1];
     m_Position[3] = m_arrY[1];
     m_Position[4] = m_arrX[2];
     m_Position[5] = m_arrY[2];
     m_Position[6] = m_arrX[3];
     m_Position[7] = m_arrY[3];
     
     m_fVertexBuffer.put(m_Position, 0, m_Position.length);
     // Rewinding is needed because put advances the position, and GL reads from the current
     // position.
     m_fVertexBuffer.position(0);
     OpenGLRenderer.GL.glVertexPointer(2, GL10.GL_FLOAT, 0, m_fVertexBuffer);
     
     m_UV[0] = m_arrU[0];
     m_UV[1] = m_arrV[0];
     m_UV[2] = m_arrU[1];
     m_UV[3] = m_arrV[1];
     m_UV[4] = m_arrU[2];
     m_UV[5] = m_arrV[2];
     m_UV[6] = m_arrU[3];
     m_UV[7] = m_arrV[3];
     
     m_fTexCoordBuffer.put(m_UV, 0, m_UV.length);
     m_fTexCoordBuffer.position(0);
     OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
     
     OpenGLRenderer.GL.glColor4f(fR*fA, fG*fA, fB*fA, fA);
     
     OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void RestoreAfterDisplay()
    {
     if (m_nActive==0) return;
     // Leaves blending on in the premultiplied over mode, whichever mode PrepareToDisplay chose.
     OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); 
     OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);
    }

    public void SetBillboard(int i)
    {
     m_nBillboard = i;
    }

    public int GetBillboard()
    {
     return m_nBillboard;
    }

}
