/*
 * Holds the four directional key flags, which other code sets directly and the Is...Pressed
 * methods read back. Width and height come from CGCamera's view size, which
 * OpenGLRenderer.onSurfaceChanged fills, so they show the surface size only after that callback
 * has run. The remaining methods return fixed values: GetGraphics gives null, getGameAction gives
 * 0 and isShown gives false.
 */
package dormerix.system;

import android.graphics.Canvas;

import dormerix.graphic3d.CGCamera;

//-----------------------------------------------------------------------
// CLASS MainCanvas
//-----------------------------------------------------------------------
public class MainCanvas
{      
    public boolean isForeground = true;
    public boolean isLeftPressed = false;
    public boolean isRightPressed = false;
    public boolean isUpPressed = false;
    public boolean isDownPressed = false;

    public void Repaint() {}
    public int getHeight() { return CGCamera.m_nViewDY; }
    public int getWidth() { return CGCamera.m_nViewDX; }
    public Canvas GetGraphics() { return null; }
    public void FlushGraphics() {}
   

    private boolean NokiaUIAvailable     = false;

    public void   CheckNokia()
    {
    }                                                 

    public boolean IsLeftPressed()
    {
        return isLeftPressed;
    }
    public boolean IsRightPressed()
    {
        return isRightPressed;
    }
    public boolean IsUpPressed()
    {
        return isUpPressed;
    }
    public int getGameAction( int nKey )
    {
   
        return 0;
    }
    public boolean IsDownPressed()
    {
        return isDownPressed;
    }

    public boolean isShown()
    {
        return false;
    }
}
