/*
 * Draws one textured, tinted quad at a time in three dimensions through OpenGL ES 1 client arrays,
 * tested against the depth buffer. Callers fill four corners with SetPos, SetUV and SetColor. They
 * call PrepareToDisplay once to set texturing, depth, blending and an identity modelview, call
 * Display for each quad, then call RestoreAfterDisplay to turn depth writes back on and reset
 * blending. Display packs the corners into static direct buffers shared by all instances and draws
 * a four-vertex triangle strip. Unlike CGParticlePlanarObject, positions keep Z, V is stored as
 * given and no engine scale is applied.
 */
package dormerix.particles;

import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.TextureManager;
import dormerix.graphic3d.VectorF3;
import dormerix.system.OpenGLRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class CGParticlePlanarObject3D 
{
 /**
  * Global switch: when it is 0, PrepareToDisplay, Display and RestoreAfterDisplay return at once
  * for every instance.
  */
 public static int m_nActive=1;
 
 /**
  * Corners are in strip order, so the strip draws (0,1,2) and (1,2,3), and corners 0 and 3 are
  * diagonal.
  */
 protected float[] m_arrX = new float[4], m_arrY = new float[4], m_arrZ= new float[4];
 protected float[] m_arrU = new float[4], m_arrV = new float[4];
 protected float[] m_RGBAColor = new float[4];
 protected CGTexture m_pTexture;	
 protected int m_nBillboard =0, m_nAdditive = 0;
 
 /**
  * These are shared by all instances and refilled by each Display just before its draw call.
  */
 private static float[] m_Position = null;
 private static float[] m_UV = null;
 private static float[] m_Color = null;
 private static FloatBuffer m_fVertexBuffer = null;
 private static FloatBuffer m_fTexCoordBuffer = null;
 private static FloatBuffer m_fColorBuffer = null;
   
    public CGParticlePlanarObject3D()
    {
    	if (m_Position == null)
    	{
    		// Holds twelve floats, three coordinates for each of four corners, in native-order
    		// direct memory that GL can read.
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
     m_arrV[nIndex] = v;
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
			// Keeps only the name after the last '/' or '\\', so "fx\\glow.png" loads
			// "/Particles/glow.png". A name with no separator returns null.
			for (int i=nL-1; i>=0; --i)
			{
				if (szFileName.charAt(i)=='/' || szFileName.charAt(i)=='\\' )
				{
					String str = szFileName.substring(i+1);
					return TextureManager.CreateFilteredTexture("/Particles/" + str);
				}
			}
			return null;
	}

    public void PrepareToDisplay(CGTexture pTexture, int nAdditive)
    {
     if (m_nActive==0) return;
    
      // Texture unit 0 in modulate mode multiplies each texel by the glColor4f tint set in
      // Display.
      OpenGLRenderer.GL.glActiveTexture(GL10.GL_TEXTURE0);
     OpenGLRenderer.GL.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
     OpenGLRenderer.GL.glEnable(GL10.GL_TEXTURE_2D);
    
     // With depth test on and writes off, particles are hidden behind opaque geometry already
     // drawn but do not hide each other.
     OpenGLRenderer.GL.glEnable(GL10.GL_DEPTH_TEST);
     OpenGLRenderer.GL.glDepthMask(false);
     OpenGLRenderer.GL.glDisable(GL10.GL_ALPHA_TEST);
     OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE); 
     OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
     OpenGLRenderer.GL.glLoadIdentity();
     m_pTexture = pTexture;
     // An exception from Activate propagates to the caller, leaving the state set above in place.
     if (m_pTexture!=null) m_pTexture.Activate();
     // This replaces any mode from SetAdditive, and Display reads it to choose its colour math.
     m_nAdditive = nAdditive;
     // Additive mode sums onto the frame; otherwise the over blend expects premultiplied colour.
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
     float fR, fG, fB, fA, fXX, fYY, fZZ;
     VectorF3 vIn, vOut;

     fR=m_RGBAColor[0];
     fG=m_RGBAColor[1];
     fB=m_RGBAColor[2];
     fA=m_RGBAColor[3];
     // In additive mode alpha is folded into RGB and set to 1, so (0.2,0.4,1,0.5) gives
     // (0.1,0.2,0.5,1). Otherwise glColor4f premultiplies it to (0.1,0.2,0.5,0.5).
     if (m_nAdditive>0)
     {
      fR*=fA;
      fG*=fA; 
      fB*=fA;
      fA=1.0f;
     }

     if (m_nBillboard>0)
     {
      // The centre is the midpoint of diagonal corners 0 and 3; for example, (0,0,4) and (2,2,4)
      // give (1,1,4).
      fXX=0.5f*(m_arrX[0]+m_arrX[3]);
      fYY=0.5f*(m_arrY[0]+m_arrY[3]);
      fZZ=0.5f*(m_arrZ[0]+m_arrZ[3]);

      // g_Vector7 and g_Vector8 are static VectorF3 fields reused here as scratch, so other code
      // using them shares their contents.
      vIn=VectorF3.g_Vector7;
      vOut=VectorF3.g_Vector8;
      
      for (int i=0;i<4;i++)
      {
       vIn.x = m_arrX[i]-fXX;
       vIn.y = m_arrY[i]-fYY;
       vIn.z = m_arrZ[i]-fZZ;
       
       vOut.x = vIn.x;
       vOut.y = vIn.y;
       vOut.z = vIn.z;
       
       // Each corner is written back as the offset vector plus the centre, replacing the stored
       // position.
       m_arrX[i] = vOut.x+fXX;
       m_arrY[i] = vOut.y+fYY;
       m_arrZ[i] = vOut.z+fZZ;
	      
      }
     }
     
     // Three floats per vertex, matching the size 3 given to glVertexPointer.
     m_Position[0] = m_arrX[0];
     m_Position[1] = m_arrY[0];
     m_Position[2] = m_arrZ[0];
     m_Position[3] = m_arrX[1];
     m_Position[4] = m_arrY[1];
     m_Position[5] = m_arrZ[1];
     m_Position[6] = m_arrX[2];
     m_Position[7] = m_arrY[2];
     m_Position[8] = m_arrZ[2];
     m_Position[9] = m_arrX[3];
     m_Position[10] = m_arrY[3];
     m_Position[11] = m_arrZ[3];
     
     m_fVertexBuffer.put(m_Position, 0, m_Position.length);
     // Rewinding is needed because put advances the position, and GL reads from the current
     // position.
     m_fVertexBuffer.position(0);
     OpenGLRenderer.GL.glVertexPointer(3, GL10.GL_FLOAT, 0, m_fVertexBuffer);
     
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
     // Turns depth writes back on after PrepareToDisplay switched them off, so later opaque
     // geometry updates the depth buffer again.
     OpenGLRenderer.GL.glDepthMask(true);
     OpenGLRenderer.GL.glDisable(GL10.GL_ALPHA_TEST);
     OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); 
     OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);
     // Turns the per-vertex colour array off so later draws take the current colour set by
     // glColor4f.
     OpenGLRenderer.GL.glDisableClientState(GL11.GL_COLOR_ARRAY);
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
