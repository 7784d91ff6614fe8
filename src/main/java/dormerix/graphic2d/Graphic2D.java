/*
 * Draws 2D primitives (textured quads, triangles, filled rectangles and lines) through the
 * fixed-function OpenGL ES 1.x context held in OpenGLRenderer.GL, using only static state.
 * Prepare2DView sets a pixel-space projection and premultiplied-alpha blending, and allocates the
 * shared 8-float scratch arrays and their direct buffers, so it must run before any Create or draw
 * call. Drawing takes two steps: a Create variant writes corners and texture coordinates into the
 * shared buffers, then a Render variant loads a modelview matrix, activates the texture, sets a
 * color and issues the draw. The Draw* helpers pair these steps, apply anchors and check the clip
 * rectangle. The color stored by SetColor feeds FillRect and DrawLine.
 */
package dormerix.graphic2d;

import android.graphics.Canvas;

import dormerix.graphic3d.MatrixF44;
import dormerix.project_gameplay.CGEngine;
import dormerix.system.OpenGLRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Graphic2D {
    /**
     * Anchor bits, combined with |; each has its own bit. The Draw* methods test HCENTER before
     * RIGHT and VCENTER before BOTTOM, and LEFT or TOP give no offset.
     */
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int VCENTER = 2;
    public static final int HCENTER =1;
    
    /**
     * Active color from SetColor, kept both packed and split into 0..255 channels so the int-based
     * FillRect and DrawLine can turn it into GL floats.
     */
    private static int m_nActiveColor = 0;
    private static int m_nActiveColorR = 0;
    private static int m_nActiveColorG = 0;
    private static int m_nActiveColorB = 0;
    
    /**
     * Keeps only the low 24 bits as RGB; any bits above are dropped by the masks. For example,
     * 0xFF8000 gives R=255, G=128, B=0.
     */
    public static void SetColor(int nRGB)
    {
        m_nActiveColor = nRGB;
        m_nActiveColorR = (m_nActiveColor >> 16) & 0xFF;
        m_nActiveColorG = (m_nActiveColor >> 8) & 0xFF;
        m_nActiveColorB = (m_nActiveColor) & 0xFF;
    }
    
    /**
     * Transform codes. DrawRegion tests only the HMIRROR and VMIRROR bits of a transform;
     * TRANS_ROT180 (3) sets both, and flipping both U and V equals a half turn.
     */
    public final static int TRANS_NONE          = 0;
    public final static int TRANS_ROT180        = 3; 
    public final static int TRANS_MIRROR_ROT270 = 4; 
    public final static int TRANS_ROT270        = 6; 
    public final static int TRANS_MIRROR_ROT90  = 7; 
    
    public final static int VMIRROR             = (1<<0);
    public final static int HMIRROR             = (1<<1);
    
    /**
     * Sets up 2D rendering for a screen of the given pixel size and lazily creates the scratch
     * geometry. Call it before any Create, CreateTriangle or Line2D call, because those write into
     * arrays that stay null until then.
     */
    public static void Prepare2DView(int nScreenX, int nScreenY)
    {
        OpenGLRenderer.GL.glViewport(0, 0, nScreenX, nScreenY);
        
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_PROJECTION);
        OpenGLRenderer.GL.glLoadIdentity();
        
        // Bottom is nScreenY and top is 0, so the origin is the top-left corner and y grows
        // downward, matching screen pixel coordinates.
        OpenGLRenderer.GL.glOrthof(0.0f, nScreenX, nScreenY, 0.0f, -10.0f, 10.0f);
        
        // ONE with ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending; FillRect and DrawImageAdd
        // restore this pair after their own work.
        OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);
        
        OpenGLRenderer.GL.glDisable(GL10.GL_LIGHTING);
        
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        OpenGLRenderer.GL.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        OpenGLRenderer.GL.glDisableClientState(GL10.GL_COLOR_ARRAY);
        
        OpenGLRenderer.GL.glFrontFace(GL10.GL_CCW);
        // With depth testing and depth writes off, later draws always land over earlier ones in
        // call order.
        OpenGLRenderer.GL.glDisable(GL10.GL_DEPTH_TEST);
        OpenGLRenderer.GL.glDepthMask(false);
        OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE);
        
        // Allocation happens only on the first call; later calls reuse the same arrays and
        // buffers.
        if(m_Position==null)
        {
            m_Position = new float[8];
            ByteBuffer vbb = ByteBuffer.allocateDirect(m_Position.length * 4); //float - 4 bytes
            vbb.order(ByteOrder.nativeOrder());
            m_fVertexBuffer = vbb.asFloatBuffer();
        }
        if(m_UV==null)
        {
            m_UV = new float[8];
            ByteBuffer vbb = ByteBuffer.allocateDirect(m_UV.length * 4); //float - 4 bytes
            vbb.order(ByteOrder.nativeOrder());
            m_fTexCoordBuffer = vbb.asFloatBuffer();
        }
    }
    
    /**
     * Direct, native-order buffers that GL reads for vertex positions and texture coordinates;
     * every Create variant refills them.
     */
    private static FloatBuffer m_fVertexBuffer = null;
    private static FloatBuffer m_fTexCoordBuffer = null;
    /**
     * Fills the shared buffers with an axis-aligned quad from corner (x1,y1) to (x2,y2), with
     * matching texture corners. The order (x1,y1),(x1,y2),(x2,y1),(x2,y2) lets a 4-vertex triangle
     * strip cover the rectangle with two triangles.
     */
    public static void Create(float x1, float y1, float u1, float v1, float x2, float y2, float u2, float v2)
    {
        m_Position[0] = x1;
        m_Position[1] = y1;
        m_Position[2] = x1;
        m_Position[3] = y2;
        m_Position[4] = x2;
        m_Position[5] = y1;
        m_Position[6] = x2;
        m_Position[7] = y2;
        
        // put advances the buffer position to 8; resetting it to 0 makes GL read from the first
        // vertex.
        m_fVertexBuffer.put(m_Position,0,m_Position.length);
        m_fVertexBuffer.position(0);
        
        m_UV[0] = u1;
        m_UV[1] = v1;
        m_UV[2] = u1;
        m_UV[3] = v2;
        m_UV[4] = u2;
        m_UV[5] = v1;
        m_UV[6] = u2;
        m_UV[7] = v2;
        
        m_fTexCoordBuffer.put(m_UV,0,m_UV.length);
        m_fTexCoordBuffer.position(0);
    }
    /**
     * Single scratch array of 8 floats shared by Create, CreateTriangle, Line2D and Line3D, so
     * each draw must follow its own Create before another call overwrites the data.
     */
    private static float[] m_Position = null;
    private static float[] m_UV       = null;
    
    /**
     * Clip rectangle stored as edges. Right and bottom are exclusive-style sums of origin plus
     * size, set by SetClip. Many draw methods return early when it has zero width or height.
     */
    private static int m_nClipLeft   = 0;
    private static int m_nClipTop    = 0;
    private static int m_nClipRight  = 320;
    private static int m_nClipBottom = 480;
    
    /**
     * Forwards straight to Create and always returns 1, so callers that test the result > 0 always
     * render.
     */
    public static int CreateClipped(float x1, float y1, float u1, float v1, float x2, float y2, float u2, float v2)
    {
        Create(x1, y1, u1, v1, x2, y2, u2, v2);
        return 1;
    }
    /**
     * Clips a quad to the clip rectangle and scales its texture coordinates in proportion. Returns
     * 0 without touching the buffers when the quad lies wholly outside, otherwise 1. It assumes
     * x1<=x2 and y1<=y2.
     */
    public static int CreateClippedGood(float x1, float y1, float u1, float v1, float x2, float y2, float u2, float v2)
    {
        // Whole-quad rejection: the quad starts beyond the right or bottom edge, or ends before
        // the left or top edge.
        if(x1>m_nClipRight)
            return 0;
        else if(x2<m_nClipLeft)
            return 0;
        else if(y1>m_nClipBottom)
            return 0;
        else if(y2<m_nClipTop)
            return 0;
        float nx1 = x1;
        float ny1 = y1;
        float nu1 = u1;
        float nv1 = v1;
        float nx2 = x2;
        float ny2 = y2;
        float nu2 = u2;
        float nv2 = v2;
        
        // fL, fNL and fWsp are reused per edge: full span, the part cut off, and their ratio.
        float fL = x2-x1;
        float fNL = 0;
        float fWsp = 0;
        if(x1<=m_nClipLeft)
        {
            //x
            fL = x2-x1;
            // Example: x1=-20, x2=80, u1=0, u2=1, clip left 0 gives fL=100, fNL=20, fWsp=0.2, so
            // nu1=0.2 and nx1=0.
            fNL = m_nClipLeft-x1;
            fWsp = fNL/fL;
            fL = u2-u1;
            nu1 = u1+fWsp*fL;
            nx1 = m_nClipLeft;
        }
        if(y1<=m_nClipTop)
        {
            //y
            fL = y2-y1;
            fNL = m_nClipTop-y1;
            fWsp = fNL/fL;
            fL = v2-v1;
            nv1 = v1+fWsp*fL;
            ny1 = m_nClipTop;
        }
        if(x2>=m_nClipRight)
        {
            //x
            fL = x2-x1;
            // Measured from the original x1 and u1, not from nx1, so the right cut interpolates
            // along the full span even after the left edge moved.
            fNL = m_nClipRight-x1;
            fWsp = fNL/fL;
            fL = u2-u1;
            nu2 = u1+fWsp*fL;
            nx2 = m_nClipRight;
        }
        if(y2>=m_nClipBottom)
        {
            //y
            fL = y2-y1;
            fNL = m_nClipBottom-y1;
            fWsp = fNL/fL;
            fL = v2-v1;
            nv2 = v1+fWsp*fL;
            ny2 = m_nClipBottom;
        }
        
        m_Position[0] = nx1;
        m_Position[1] = ny1;
        m_Position[2] = nx1;
        m_Position[3] = ny2;
        m_Position[4] = nx2;
        m_Position[5] = ny1;
        m_Position[6] = nx2;
        m_Position[7] = ny2;
        
        m_fVertexBuffer.put(m_Position,0,m_Position.length);
        m_fVertexBuffer.position(0);
        
        m_UV[0] = nu1;
        m_UV[1] = nv1;
        m_UV[2] = nu1;
        m_UV[3] = nv2;
        m_UV[4] = nu2;
        m_UV[5] = nv1;
        m_UV[6] = nu2;
        m_UV[7] = nv2;
        
        m_fTexCoordBuffer.put(m_UV,0,m_UV.length);
        m_fTexCoordBuffer.position(0);
        return 1;
    }
    
    /**
     * Draws the quad from the last Create in raw screen pixels, because the modelview is reset to
     * identity, with white color so the texture shows unchanged.
     */
    public static void Render(CGTexture texture)
    {
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();
        
        texture.Activate();
        
        OpenGLRenderer.GL.glColor4f(1,1,1,1);
        OpenGLRenderer.GL.glVertexPointer(2, GL10.GL_FLOAT, 0, m_fVertexBuffer);
        OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
        
        OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    /**
     * Draws the last quad rotated by fAngle about the origin and then moved to (fPosX, fPosY). The
     * quad corners are therefore local to that pivot.
     */
    public static void Render(CGTexture texture, float fPosX, float fPosY, float fAngle)
    {
        OpenGLRenderer.GL.glFrontFace(GL10.GL_CCW);
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();
        
        // Uses a shared static matrix, so its contents are overwritten on every such call.
        MatrixF44 rotMatrix = MatrixF44.g_Matrix1;
        MatrixF44.MatrixF44_RotZ(rotMatrix,fAngle);
        // In the column-major layout glLoadMatrixf expects, elements 12 and 13 hold the x and y
        // translation.
        rotMatrix.a[12] = fPosX;
        rotMatrix.a[13] = fPosY;
        OpenGLRenderer.GL.glLoadMatrixf(rotMatrix.a,0);
        
        texture.Activate();
        
        OpenGLRenderer.GL.glColor4f(1,1,1,1);
        OpenGLRenderer.GL.glVertexPointer(2, GL10.GL_FLOAT, 0, m_fVertexBuffer);
        OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
        
        OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    /**
     * Same as the positioned Render, but the color is (fAlpha, fAlpha, fAlpha, fAlpha). Under
     * premultiplied blending this fades the texture uniformly, and 0 makes it invisible.
     */
    public static void RenderAlpha(CGTexture texture, float fPosX, float fPosY, float fAngle,float fAlpha)
    {
        OpenGLRenderer.GL.glFrontFace(GL10.GL_CCW);
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();
        
        MatrixF44 rotMatrix = MatrixF44.g_Matrix1;
        MatrixF44.MatrixF44_RotZ(rotMatrix,fAngle);
        rotMatrix.a[12] = fPosX;
        rotMatrix.a[13] = fPosY;
        OpenGLRenderer.GL.glLoadMatrixf(rotMatrix.a,0);
        
        texture.Activate();
        
        OpenGLRenderer.GL.glColor4f(fAlpha,fAlpha,fAlpha,fAlpha);
        OpenGLRenderer.GL.glVertexPointer(2, GL10.GL_FLOAT, 0, m_fVertexBuffer);
        OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
        
        OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    /**
     * Positioned, rotated draw with an arbitrary tint and alpha, applied through glColor4f.
     */
    public static void RenderColorAlpha(CGTexture texture, float fPosX, float fPosY, float fAngle,float fR, float fG, float fB, float fA)
    {
        OpenGLRenderer.GL.glFrontFace(GL10.GL_CCW);
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();
        
        MatrixF44 rotMatrix = MatrixF44.g_Matrix1;
        MatrixF44.MatrixF44_RotZ(rotMatrix,fAngle);
        rotMatrix.a[12] = fPosX;
        rotMatrix.a[13] = fPosY;
        OpenGLRenderer.GL.glLoadMatrixf(rotMatrix.a,0);
        
        texture.Activate();
        
        OpenGLRenderer.GL.glColor4f(fR, fG, fB, fA);
        OpenGLRenderer.GL.glVertexPointer(2, GL10.GL_FLOAT, 0, m_fVertexBuffer);
        OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
        
        OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    /**
     * Draws the last quad at screen coordinates with a tint; the modelview is identity.
     */
    public static void RenderColor(CGTexture texture, float fR, float fG, float fB, float fA)
    {
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();
        
        texture.Activate();
        
        OpenGLRenderer.GL.glColor4f(fR, fG, fB, fA);
        OpenGLRenderer.GL.glVertexPointer(2, GL10.GL_FLOAT, 0, m_fVertexBuffer);
        OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);
        
        OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    /**
     * Fills an untextured rectangle from (x1,y1) to (x2,y2). Texturing and the texture-coordinate
     * array are turned off for the draw and turned back on afterwards, so later textured draws
     * still work.
     */
    public static void FillRect(int x1, int y1, int x2, int y2,float fR, float fG, float fB, float fA)
    {
        Graphic2D.Create(x1, y1, 0, 0, x2, y2, 1, 1);
        OpenGLRenderer.GL.glDisable(GL10.GL_TEXTURE_2D);
        OpenGLRenderer.GL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
        // Re-asserts the 2D blend, cull and depth state in case another draw changed it.
        OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        OpenGLRenderer.GL.glEnable(GL10.GL_BLEND);
        OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE);
        OpenGLRenderer.GL.glDisable(GL10.GL_DEPTH_TEST);
        OpenGLRenderer.GL.glDepthMask(false);
        
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();
        
        OpenGLRenderer.GL.glColor4f(fR, fG, fB, fA);
        OpenGLRenderer.GL.glVertexPointer(2, GL10.GL_FLOAT, 0, m_fVertexBuffer);
        
        OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        OpenGLRenderer.GL.glEnable(GL10.GL_TEXTURE_2D);
    }
    
    /**
     * Width and height form; the alpha is fixed at 1. Example: SetColor(0xFF8000) gives about
     * (1.0, 0.502, 0.0, 1).
     */
    public static void FillRect(int x,int y,int w,int h)
    {
        FillRect(x, y, x+w, y+h, (float)m_nActiveColorR/255f, (float)m_nActiveColorG/255f, (float)m_nActiveColorB/255f, 1f);
    }
    
    /**
     * Cohen-Sutherland region code for a point. 0x10 means y past ymax and 0x20 means y before
     * ymin (downward on screen), 8 means right of xmax and 4 means left of xmin; 0 means inside.
     * Vertical and horizontal bits are each exclusive.
     */
    public static int computeOutCode(int x, int y,int xmin,int ymin, int xmax,int ymax)
    {
        int code = 0;
        // ymax is the bottom edge because y grows downward under the Prepare2DView projection.
        if (y > ymax)
            code |= 0x10;
        else if (y < ymin)
            code |= 0x20;
        if(x > xmax)
            code |= 8;
        else if(x < xmin)
            code |= 4;
        return code;
    }
    
    /**
     * Cohen-Sutherland line clipping using integer math. The early return rejects an empty clip
     * rectangle and lines wholly beyond one of its edges, whichever way the endpoints are given.
     */
    public static void Line2D(int x1,int y1,int x2,int y2,float fR, float fG, float fB)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom 
        || Math.min(x1,x2)>m_nClipRight || Math.max(x1,x2)<m_nClipLeft || Math.min(y1,y2)>m_nClipBottom || Math.max(y1,y2)<m_nClipTop)
            return;
        
        // The endpoints x1,y1,x2,y2 are moved in place as clipping proceeds; accept becomes true
        // only when both ends end up inside.
        int nIterations = 0;
        boolean accept = false;
        boolean done = false;
        int xmin = m_nClipLeft;
        int xmax = m_nClipRight;
        int ymin = m_nClipTop;
        int ymax = m_nClipBottom;
        
        int outcode0 = computeOutCode(x1, y1,xmin,ymin,xmax,ymax);
        int outcode1 = computeOutCode(x2, y2,xmin,ymin,xmax,ymax);
        
        do
        {
            // Both codes 0 means both ends are inside, so the line is accepted. A shared bit means
            // both ends lie past the same edge, so the line is rejected.
            if((outcode0 | outcode1)==0)
            {
                accept = true;
                done = true;
            }
            else
            if((outcode0 & outcode1) > 0)
                done = true;
            else
            {
                int x=0;
                int y=0;
                int outcodeOut;
                // Moves an outside endpoint, preferring the first, onto the edge named by its
                // highest-priority bit.
                if(outcode0!=0)
                    outcodeOut = outcode0;
                else
                    outcodeOut = outcode1;
                // Integer intersection with truncating division. Example: (-10,0) to (10,20) with
                // clip 0..320 by 0..480 takes the left case: y=0+20*10/20=10, x=0, so the line
                // becomes (0,10) to (10,20).
                if((outcodeOut&0x10) > 0)
                {
                    x = x1+(x2-x1)*(ymax-y1)/(y2-y1);
                    y = ymax;
                }
                else
                if((outcodeOut&0x20) > 0)
                {
                    x = x1+(x2-x1)*(ymin-y1)/(y2-y1);
                    y = ymin;
                }
                else
                if((outcodeOut&0x08) > 0)
                {
                    y = y1+(y2-y1)*(xmax-x1)/(x2-x1);
                    x = xmax;
                }
                else
                if((outcodeOut&0x04) > 0)
                {
                    y = y1+(y2-y1)*(xmin-x1)/(x2-x1);
                    x = xmin;
                }
                // The moved endpoint gets a new code; the loop repeats until the line is accepted
                // or rejected.
                if(outcodeOut==outcode0)
                {
                    x1 = x;
                    y1 = y;
                    outcode0 = computeOutCode(x1, y1,xmin,ymin,xmax,ymax);
                }
                else
                {
                    x2 = x;
                    y2 = y;
                    outcode1 = computeOutCode(x2, y2,xmin,ymin,xmax,ymax);
                }
            }
            // Caps the loop at 5000 passes so it always ends.
            nIterations++;
        }
        while(!done && nIterations<5000);
        
        if(accept)
        {
            // Only the first two vertices are drawn; the zeros fill unused slots.
            m_Position[0] = x1;
            m_Position[1] = y1;
            m_Position[2] = x2;
            m_Position[3] = y2;
            m_Position[4] = 0;
            m_Position[5] = 0;
            m_Position[6] = 0;
            m_Position[7] = 0;

            m_fVertexBuffer.put(m_Position,0,m_Position.length);
            m_fVertexBuffer.position(0);

            // Lines are drawn untextured, as in FillRect.
            OpenGLRenderer.GL.glDisable(GL10.GL_TEXTURE_2D);
            OpenGLRenderer.GL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            OpenGLRenderer.GL.glFrontFace(GL10.GL_CCW);
            OpenGLRenderer.GL.glDisable(GL10.GL_DEPTH_TEST);
            OpenGLRenderer.GL.glDepthMask(false);
            OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
            OpenGLRenderer.GL.glLoadIdentity();
            
            OpenGLRenderer.GL.glColor4f(fR,fG,fB,1);
            OpenGLRenderer.GL.glVertexPointer(2, GL10.GL_FLOAT, 0, m_fVertexBuffer);
            
            OpenGLRenderer.GL.glDrawArrays(GL10.GL_LINE_STRIP,0,2);

            // Unlike FillRect, this leaves front face CW; culling is off, so that does not
            // matter. Depth test and writes stay off, as Prepare2DView set them.
            OpenGLRenderer.GL.glFrontFace(GL10.GL_CW);
            OpenGLRenderer.GL.glDisable(GL10.GL_DEPTH_TEST);
            OpenGLRenderer.GL.glDepthMask(false);
            OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            OpenGLRenderer.GL.glEnable(GL10.GL_TEXTURE_2D);
        }
    }
    
    /**
     * Draws one untextured 3D line with identity modelview under whatever projection is current.
     * It reads three floats per vertex from the shared buffer.
     */
    public static void Line3D(float x1,float y1,float z1,float x2,float y2,float z2,float fR, float fG, float fB)
    {
        // Quietly skips drawing when Prepare2DView has not yet allocated the scratch arrays.
        if(m_Position==null)
            return;
        
        m_Position[0] = x1;
        m_Position[1] = y1;
        m_Position[2] = z1;
        m_Position[3] = x2;
        m_Position[4] = y2;
        m_Position[5] = z2;
        m_Position[6] = 0;
        m_Position[7] = 0;
        
        m_fVertexBuffer.put(m_Position,0,m_Position.length);
        m_fVertexBuffer.position(0);
        
        OpenGLRenderer.GL.glDisable(GL10.GL_TEXTURE_2D);
        OpenGLRenderer.GL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();

        OpenGLRenderer.GL.glColor4f(fR,fG,fB,1);
        OpenGLRenderer.GL.glVertexPointer(3, GL10.GL_FLOAT, 0, m_fVertexBuffer);

        OpenGLRenderer.GL.glDrawArrays(GL10.GL_LINE_STRIP,0,2);
        OpenGLRenderer.GL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        OpenGLRenderer.GL.glEnable(GL10.GL_TEXTURE_2D);
    }
    
    /**
     * Fills a rectangle with a packed ARGB color. Example: 0x80FF0000 gives A=128, R=255, G=0,
     * B=0, so about (1.0, 0, 0, 0.502).
     */
    public static void ClearScreen(int x,int y,int w,int h,long color)
    {
        // Alpha takes every bit above the low 24, shifted down by 24, which is the top byte for
        // values up to 0xFFFFFFFF.
        float fA = (color & ~0xFFFFFFL) >> 24;
        float fR = (color & 0xFF0000L) >> 16;
        float fG = (color & 0xFF00L) >> 8;
        float fB = (color & 0xFFL);
        FillRect(x, y, x+w, y+h, fR/255f, fG/255f, fB/255f, fA/255f);
    }
    
    /**
     * Draws a clipped line in the active color at full opacity.
     */
    public static void DrawLine(int x1,int y1,int x2,int y2)
    {
        Line2D(x1, y1, x2, y2, (float)m_nActiveColorR/255f,(float)m_nActiveColorG/255f,(float)m_nActiveColorB/255f);
    }
    /**
     * Draws a whole texture at its size times CGEngine.m_fEngineScale, truncated to int, placed by
     * the anchor. Nothing is drawn when the clip rectangle is empty.
     */
    public static void DrawImage(CGTexture t,int x,int y,int anchor)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom)
            return;
        
        int nW = (int)(t.GetWidth()*CGEngine.m_fEngineScale);
        int nH = (int)(t.GetHeight()*CGEngine.m_fEngineScale);
        int startX = x;
        // Example: a 64x32 texture, scale 1.5, x=100, HCENTER|BOTTOM gives nW=96, nH=48, startX=52
        // and startY=y-48.
        if((anchor&HCENTER)==HCENTER)
            startX-=(nW/2);
        else
        if((anchor&RIGHT)==RIGHT)
            startX-=nW;
            
        int startY = y;
        if((anchor&VCENTER)==VCENTER)
            startY-=(nH/2);
        else
        if((anchor&BOTTOM)==BOTTOM) 
            startY-=nH;
        // Texture coordinates run from 0 to the texture's GetU(1) and GetV(1).
        CreateClipped(startX, startY, 0f, 0f, startX + nW,startY + nH, t.GetU(1),t.GetV(1));
        Render(t);
    }
    /**
     * Additive blending (ONE, ONE) for this one draw, then the premultiplied pair is restored.
     */
    public static void DrawImageAdd(CGTexture t,int x,int y,int anchor)
    {
        OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        DrawImage(t, x, y, anchor);
        OpenGLRenderer.GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
    /**
     * Stretches the whole texture over the given rectangle; the empty-clip check is not made here.
     */
    public static void DrawImage(CGTexture t,int x1,int y1,int x2,int y2)
    {
        CreateClipped(x1, y1, 0f, 0f, x2, y2, t.GetU(1),t.GetV(1));
        Render(t);
    }
    /**
     * Like the anchored DrawImage, but at unscaled texture size and with a tint.
     */
    public static void DrawImageColor(CGTexture t,int x,int y,int anchor,float fR,float fG,float fB, float fA)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom)
            return;
        
        int nW = t.GetWidth();
        int nH = t.GetHeight();
        int startX = x;
        if((anchor&HCENTER)==HCENTER)
            startX-=(nW/2);
        else
        if((anchor&RIGHT)==RIGHT)
            startX-=nW;
            
        int startY = y;
        if((anchor&VCENTER)==VCENTER)
            startY-=(nH/2);
        else
        if((anchor&BOTTOM)==BOTTOM) 
            startY-=nH;
        CreateClipped(startX, startY, 0f, 0f, startX + nW,startY + nH, t.GetU(1),t.GetV(1));
        RenderColor(t,fR,fG,fB,fA);
    }
    
    /**
     * Fills the first three vertex and UV slots with a triangle and zeroes the fourth.
     */
    public static void CreateTriangle(float x1, float y1, float u1, float v1, float x2, float y2, float u2, float v2,float x3, float y3, float u3, float v3)
    {
        m_Position[0] = x1;
        m_Position[1] = y1;
        m_Position[2] = x2;
        m_Position[3] = y2;
        m_Position[4] = x3;
        m_Position[5] = y3;
        m_Position[6] = 0;
        m_Position[7] = 0;
        
        m_fVertexBuffer.put(m_Position,0,m_Position.length);
        m_fVertexBuffer.position(0);
        
        m_UV[0] = u1;
        m_UV[1] = v1;
        m_UV[2] = u2;
        m_UV[3] = v2;
        m_UV[4] = u3;
        m_UV[5] = v3;
        m_UV[6] = 0;
        m_UV[7] = 0;
        
        m_fTexCoordBuffer.put(m_UV,0,m_UV.length);
        m_fTexCoordBuffer.position(0);
    }
    /**
     * Draws one triangle, rotated by fAngle and moved to (fX,fY), with a tint. A null texture
     * draws it as a flat color.
     */
    public static void RenderTriangleColor(CGTexture t,float x1,float y1,float u1,float v1,float x2,float y2,float u2,float v2,
                                    float x3,float y3,float u3,float v3,
                                    float r, float g, float b, float a,float fX, float fY, float fAngle)
    {
        Graphic2D.CreateTriangle(x1, y1, u1, v1, x2, y2, u2, v2,x3, y3, u3, v3);

        // With no texture, texturing is off for this draw and is turned back on at the end.
        if(t==null)
            OpenGLRenderer.GL.glDisable(GL10.GL_TEXTURE_2D);

        OpenGLRenderer.GL.glFrontFace(GL10.GL_CW);
        OpenGLRenderer.GL.glDisable(GL10.GL_CULL_FACE);

        OpenGLRenderer.GL.glMatrixMode(GL10.GL_MODELVIEW);
        OpenGLRenderer.GL.glLoadIdentity();

        MatrixF44 rotMatrix = MatrixF44.g_Matrix1;
        MatrixF44.MatrixF44_RotZ(rotMatrix,fAngle);
        rotMatrix.a[12] = fX;
        rotMatrix.a[13] = fY;
        OpenGLRenderer.GL.glLoadMatrixf(rotMatrix.a,0);

        if(t!=null)
            t.Activate();

        OpenGLRenderer.GL.glColor4f(r, g, b, a);
        OpenGLRenderer.GL.glVertexPointer(2, GL10.GL_FLOAT, 0, m_fVertexBuffer);
        OpenGLRenderer.GL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_fTexCoordBuffer);

        // Three vertices in a strip form exactly one triangle.
        OpenGLRenderer.GL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 3);

        if(t==null)
            OpenGLRenderer.GL.glEnable(GL10.GL_TEXTURE_2D);
    }
    
    /**
     * Draws a pixel sub-rectangle of the texture at its own size, placed by the anchor at (x_dest,
     * y_dest). The HMIRROR and VMIRROR bits of transform flip it.
     */
    public static void DrawRegion(CGTexture t, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
    {
        int nW = t.GetWidth();
        int nH = t.GetHeight();
        int startX = x_dest;
        if((anchor&HCENTER)==HCENTER)
            startX-=(width/2);
        else if((anchor&RIGHT)==RIGHT)
            startX-=width;
        int startY = y_dest;
        if((anchor&VCENTER)==VCENTER)
            startY-=(height/2);
        else if((anchor&BOTTOM)==BOTTOM)
            startY-=height;
        
        // Pixel source to 0..1 coordinates. Example: texture width 256, x_src=64, width=32 gives
        // fU1=0.25 and fU2=0.375.
        float fU1 = (float)x_src/(float)nW;
        float fV1 = (float)y_src/(float)nH;
        float fU2 = (float)(x_src+width)/(float)(nW);
        float fV2 = (float)(y_src+height)/(float)(nH);
        float fTmp = 0;
        // Mirroring swaps the texture coordinate ends, so the quad samples the region in reverse.
        if((transform&HMIRROR)==HMIRROR)
        {
            fTmp = fU1;
            fU1 = fU2;
            fU2 = fTmp;
        }
        if((transform&VMIRROR)==VMIRROR)
        {
            fTmp = fV1;
            fV1 = fV2;
            fV2 = fTmp;
        }
        if(CreateClipped(startX, startY, t.GetU(fU1), t.GetV(fV1), startX + width,startY + height, t.GetU(fU2),t.GetV(fV2))>0)
            Render(t);
    }
    
    /**
     * Draws a screen rectangle with coordinates given in 0..1 space, mapped through GetU and GetV.
     */
    public static void DrawRegion(CGTexture t, float x1,float y1, float u1, float v1, float x2, float y2, float u2, float v2)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom)
            return;
        if(CreateClipped(x1,y1,t.GetU(u1),t.GetV(v1),x2, y2, t.GetU(u2),t.GetV(v2))>0)
            Render(t);
    }
    
    /**
     * Same as the previous overload, tinted through RenderColor.
     */
    public static void DrawRegion(CGTexture t, float x1,float y1, float u1, float v1, float x2, float y2, float u2, float v2,float r, float g, float b, float a)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom)
            return;
        if(CreateClipped(x1,y1,t.GetU(u1),t.GetV(v1),x2, y2, t.GetU(u2),t.GetV(v2))>0)
            RenderColor(t, r, g, b, a);
    }
    
    /**
     * The corners are local to the pivot (fPosX, fPosY), and the quad is rotated by fAngle about
     * it.
     */
    public static void DrawRegion(CGTexture t, float x1,float y1, float u1, float v1, float x2, float y2, float u2, float v2,float fPosX, float fPosY, float fAngle)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom)
            return;
        Create(x1,y1,t.GetU(u1),t.GetV(v1),x2, y2, t.GetU(u2),t.GetV(v2));
        Render(t,fPosX,fPosY,fAngle);
    }
    
    /**
     * Rotates about the rectangle's center and fades by an alpha of 0..255.
     */
    public static void DrawRegionAlpha(CGTexture t, float x1,float y1, float u1, float v1, float x2, float y2, float u2, float v2,float fAngle,int alpha)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom)
            return;
        // Re-centers the quad on the origin so rotation turns it about its middle. Example: x from
        // 10 to 50 and y from 20 to 40 give half sizes 20 and 10, so the quad runs from (-20,-10)
        // to (20,10) and is placed at center (30,30).
        float fHalfWidth = (x2-x1)/2f;
        float fHalfHeight = (y2-y1)/2f;
        Create(-fHalfWidth,-fHalfHeight,t.GetU(u1),t.GetV(v1),fHalfWidth, fHalfHeight, t.GetU(u2),t.GetV(v2));
        // Premultiplied like the textures: all four components scaled by alpha.
        float fA = (float)alpha/255f;
        RenderColorAlpha(t,(x1+x2)/2.f,(y1+y2)/2.f,fAngle,fA,fA,fA,fA);
    }
    
    /**
     * Rotates the rectangle about its center at full opacity.
     */
    public static void DrawRegion(CGTexture t, float x1,float y1, float u1, float v1, float x2, float y2, float u2, float v2,float fAngle)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom)
            return;
        float fHalfWidth = (x2-x1)/2f;
        float fHalfHeight = (y2-y1)/2f;
        Create(-fHalfWidth,-fHalfHeight,t.GetU(u1),t.GetV(v1),fHalfWidth, fHalfHeight, t.GetU(u2),t.GetV(v2));
        Render(t,(x1+x2)/2.f,(y1+y2)/2.f,fAngle);
    }
    
    /**
     * Scales the size about the center before rotating; fScaleX=2 doubles the width and keeps the
     * same center.
     */
    public static void DrawRegionScaleRotate(CGTexture t, float x1,float y1, float u1, float v1, float x2, float y2, float u2, float v2,float fAngle,float fScaleX,float fScaleY)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom)
            return;
        float fHalfWidth = ((x2-x1)*fScaleX)/2f;
        float fHalfHeight = ((y2-y1)*fScaleY)/2f;
        Create(-fHalfWidth,-fHalfHeight,t.GetU(u1),t.GetV(v1),fHalfWidth, fHalfHeight, t.GetU(u2),t.GetV(v2));
        Render(t,(x1+x2)/2.f,(y1+y2)/2.f,fAngle);
    }
    
    /**
     * Scaled and rotated about the center, faded through RenderAlpha with a 0..1 alpha.
     */
    public static void DrawRegionScaleRotateAlpha(CGTexture t, float x1,float y1, float u1, float v1, float x2, float y2, float u2, float v2,float fAngle,float fScaleX,float fScaleY,float fAlpha)
    {
        if(m_nClipLeft==m_nClipRight || m_nClipTop==m_nClipBottom)
            return;
        float fHalfWidth = ((x2-x1)*fScaleX)/2f;
        float fHalfHeight = ((y2-y1)*fScaleY)/2f;
        Create(-fHalfWidth,-fHalfHeight,t.GetU(u1),t.GetV(v1),fHalfWidth, fHalfHeight, t.GetU(u2),t.GetV(v2));
        RenderAlpha(t,(x1+x2)/2.f,(y1+y2)/2.f,fAngle,fAlpha);
    }
    
    /**
     * The clip rectangle reported back as origin and size, derived from the stored edges.
     */
    public static int GetClipX(){return m_nClipLeft;}
    public static int GetClipY(){return m_nClipTop;}
    public static int GetClipWidth(){return m_nClipRight-m_nClipLeft;}
    public static int GetClipHeight(){return m_nClipBottom-m_nClipTop;}
    /**
     * Stores edges, not size. A zero width or height makes the guarded draw methods return at
     * once.
     */
    public static void SetClip(int x,int y,int width,int height)
    {
        m_nClipLeft = x;
        m_nClipTop = y;
        m_nClipRight = x+width;
        m_nClipBottom = y+height;
    }
    
    /**
     * Empty body; the string, position and anchor are ignored.
     */
    public static void DrawDebugString(String str,int x,int y,int anchor)
    {
    
    }
    
    public static void SetDrawContext(Canvas c)
    {
        //Does nothing in OPENGL
    }
    
    /**
     * Empty body; calling it has no effect.
     */
    public static void FlushGraphics()
    {
        
    }
}
