/*
 * Draws gameplay objects as textured rectangles through Graphic2D, turning each world coordinate
 * into screen space as m_fScreenOffset plus the world value times CGEngine.m_fEngineScale. Init
 * must run once before any render call, because every method except RenderCharacter and
 * RenderHorizont draws with textures that Init loads into the static fields. The methods differ
 * mainly in where they anchor the rectangle on the given point: bottom centre, centre, top centre,
 * bottom-left, or a rotated strip with caps in RenderFootBridge.
 */
package dormerix.project_gameplay;

import dormerix.core.VectorF2;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;

public class CGEngineRenderer
{
    public static CGTexture m_BlackTexture;
    public static CGTexture m_RedTexture;
    /**
     * RenderFootBridge draws index 0 as the base cap, index 1 as the stretched body and index 2 as
     * the far end cap, so all three must be loaded.
     */
    public static CGTexture []m_LaserTextures;
    /**
     * Until this runs, every texture field is null.
     */
    public static void Init()
    {
        m_BlackTexture = TextureManager.CreateTexture("/gameplay/black.png");
        m_RedTexture = TextureManager.CreateTexture("/gameplay/red.png");
        m_LaserTextures = new CGTexture[3];
        m_LaserTextures[0] = TextureManager.CreateTexture("/gameplay/laser_01.png");
        m_LaserTextures[1] = TextureManager.CreateTexture("/gameplay/laser_02.png");        
        m_LaserTextures[2] = TextureManager.CreateTexture("/gameplay/laser_03.png");
        m_PowerupTexture = TextureManager.CreateTexture("/menu/powerup_ico.png");
    }
    /**
     * These offsets are added after scaling, so they are in screen units: with scale 2 and offset
     * 10, world x 5 lands at 20.
     */
    public static float m_fScreenOffsetX = 0.0f;
    public static float m_fScreenOffsetY = 0.0f;
    public static CGTexture m_PowerupTexture;
    /**
     * Anchors the sprite at its bottom centre: with offset 0, scale 1, ax 100, ay 50, width 20 and
     * height 40, the corners are (90, 10) and (110, 50). The orientation is read from
     * CGEngine.m_Character, not from any argument, so every texture passed here follows the
     * player's facing.
     */
    public static void RenderCharacter(CGTexture character, float ax, float ay, float a_fWidth, float a_fHeight)
    {
        // In the non-zero case the rectangle hangs below the point instead, running from ay to
        // ay+height, so (ax, ay) stays on the same edge of the flipped image.
        if( CGEngine.m_Character.GetMoveOrientation() == 0)
        Graphic2D.DrawRegion(character,
                             m_fScreenOffsetX + (ax-a_fWidth/2) * CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay-a_fHeight) * CGEngine.m_fEngineScale,
                             0, 0,
                             m_fScreenOffsetX + (ax+a_fWidth/2) *CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay+0) * CGEngine.m_fEngineScale,
                             1, 1);
        else
            // Flipped vertically: texture v runs from 1 to 0
            Graphic2D.DrawRegion(character,
                                 m_fScreenOffsetX + (ax-a_fWidth/2) * CGEngine.m_fEngineScale,
                                 m_fScreenOffsetY + (ay) * CGEngine.m_fEngineScale,
                                 0, 1,
                                 m_fScreenOffsetX + (ax+a_fWidth/2) *CGEngine.m_fEngineScale,
                                 m_fScreenOffsetY + (ay+a_fHeight) * CGEngine.m_fEngineScale,
                                 1, 0);
    }
    /**
     * The icon is a fixed 24 by 24 world units centred on (x, y), so x 100 spans 88 to 112 before
     * scaling.
     */
    public static void RenderPowerup(float x, float y)
    {
        float fWidth = 24;
        float fHeight = 24;
        Graphic2D.DrawRegion(m_PowerupTexture,
                             m_fScreenOffsetX + (x-fWidth/2) * CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (y-fHeight/2)* CGEngine.m_fEngineScale,
                             0, 0,
                             m_fScreenOffsetX + (x+fWidth/2)* CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (y+fHeight/2) * CGEngine.m_fEngineScale,
                             1, 1);
    }


    /**
     * Draws tex fWidth wide and a fixed 200 world units tall, running from ay to ay+200. It then
     * draws a red strip along that top edge, 16 units wide and 32/6 (about 5.33) units tall. The
     * red strip is drawn after the texture.
     */
    public static void RenderSquareObject( float  ax, float  ay, float  fWidth, CGTexture tex )
    {
        Graphic2D.DrawRegion(tex,
                             m_fScreenOffsetX + (ax-fWidth/2) * CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay+0) * CGEngine.m_fEngineScale,
                             0, 0,
                             m_fScreenOffsetX +(ax+fWidth/2) *CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay+(200)) * CGEngine.m_fEngineScale,
                             1, 1);
        Graphic2D.DrawRegion(m_RedTexture,
                             m_fScreenOffsetX + (ax-8) * CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay+0) * CGEngine.m_fEngineScale,
                             0, 0,
                             m_fScreenOffsetX +(ax+8) * CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay+(32.0f/6)) * CGEngine.m_fEngineScale,
                             1, 1);
    }
    /**
     * Draws a strip Width wide that reaches Height units from (ax, ay) along (0, -1) rotated by
     * fAngle. The strip is made of a body, a base cap and an optional end cap. A Height of zero or
     * less draws nothing.
     */
    public static void RenderFootBridge( float ax, float ay, float Width, float Height, float fAngle )
    {
        if( Height <= 0.0f)
            return;
        if( Height > Width/2 )
        {
            // Corners here are relative to (ax, ay), whose screen position and fAngle go in the
            // last three arguments. The body stops Width/2 short of Height so that the end cap
            // covers the tip. For Width 20 and Height 100, the body spans 0 to -90 and the cap
            // spans -90 to -110.
            Graphic2D.DrawRegion( m_LaserTextures[1],
                                  -(Width/2) * CGEngine.m_fEngineScale,
                                  -(Height-Width/2) * CGEngine.m_fEngineScale,
                                  0, 0,
                                  (Width/2) * CGEngine.m_fEngineScale,
                                  0,
                                  1, 1,
                                  m_fScreenOffsetX + ax*CGEngine.m_fEngineScale,
                                  m_fScreenOffsetY + ay*CGEngine.m_fEngineScale,
                                  fAngle);
        }
        else
        {
            // No end cap is drawn in this case, so the body runs the full Height. For Width 20 and
            // Height 8, the body spans -8 to 0, inside the base cap's -10 to 10.
            Graphic2D.DrawRegion( m_LaserTextures[1],
                                  -(Width/2) * CGEngine.m_fEngineScale,
                                  -(Height) * CGEngine.m_fEngineScale,
                                  0, 0,
                                  (Width/2) * CGEngine.m_fEngineScale,
                                  0,
                                  1, 1,
                                  m_fScreenOffsetX + ax*CGEngine.m_fEngineScale,
                                  m_fScreenOffsetY + ay*CGEngine.m_fEngineScale,
                                  fAngle);
        }
        // The base cap is a Width square centred on (ax, ay), drawn after the body so it lies over
        // the body's near end.
        Graphic2D.DrawRegion( m_LaserTextures[0],
                              -(Width/2) * CGEngine.m_fEngineScale,
                              -(Width/2) * CGEngine.m_fEngineScale,
                              0, 0,
                              (Width/2) * CGEngine.m_fEngineScale,
                              (Width/2) * CGEngine.m_fEngineScale,
                              1, 1,
                              m_fScreenOffsetX + ax*CGEngine.m_fEngineScale,
                              m_fScreenOffsetY + ay*CGEngine.m_fEngineScale,
                              fAngle);
        if( Height > Width/2 )
        {
            // End cap placed at distance Height along the rotated up-vector
            VectorF2.g_Vector1.x = 0;
            VectorF2.g_Vector1.y = -1;
            // g_Vector1 and g_Vector2 are shared static vectors, so whatever they held before is
            // overwritten here.
            VectorF2.VectorFromAngleRadians(VectorF2.g_Vector1, fAngle, VectorF2.g_Vector2);
            // The cap is a Width square centred at the far end; with fAngle 0 and Height 100, its
            // centre is (ax, ay-100).
            Graphic2D.DrawRegion( m_LaserTextures[2],
                                  -(Width/2) * CGEngine.m_fEngineScale,
                                  -(Width/2) * CGEngine.m_fEngineScale,
                                  0, 0,
                                  (Width/2) * CGEngine.m_fEngineScale,
                                  (Width/2) * CGEngine.m_fEngineScale,
                                  1, 1,
                                  m_fScreenOffsetX + (ax+VectorF2.g_Vector2.x * Height) * CGEngine.m_fEngineScale,
                                  m_fScreenOffsetY + (ay+VectorF2.g_Vector2.y * Height) * CGEngine.m_fEngineScale,
                                  fAngle);
        }
 
    }
    /**
     * Unlike RenderFootBridge, this draws an unrotated black bar, Width wide, centred on ax, from
     * ay-Height up to ay.
     */
    public static void RenderVerticalFootBridge( float ax, float ay, float Width, float Height )
    {
        Graphic2D.DrawRegion(m_BlackTexture,
                             m_fScreenOffsetX + (ax-Width/2) * CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay-Height) * CGEngine.m_fEngineScale,
                             0, 0,
                             m_fScreenOffsetX + (ax+Width/2) *CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay-(0)) * CGEngine.m_fEngineScale,
                             1, 1);
    }
    /**
     * Here Height is the length along x and Width is the thickness centred on ay: Width 10 and
     * Height 50 at (0, 0) give (0, -5) to (50, 5).
     */
    public static void RenderHorizontalFootBridge( float ax, float ay, float Width, float Height )
    {
        Graphic2D.DrawRegion(m_BlackTexture,
                             m_fScreenOffsetX + (ax+0) * CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay-Width/2) * CGEngine.m_fEngineScale,
                             0, 0,
                             m_fScreenOffsetX + (ax+(Height)) *CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay+Width/2) * CGEngine.m_fEngineScale,
                             1, 1);
    }
    /**
     * Anchors tex at its bottom-left corner (ax, ay), extending fWidth to the right and up to
     * ay-fHeight.
     */
    public static void RenderHorizont( CGTexture tex, float ax, float ay, float fWidth, float fHeight )
    {
        Graphic2D.DrawRegion(tex,
                             m_fScreenOffsetX + ax * CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay-fHeight) * CGEngine.m_fEngineScale,
                             0, 0,
                             m_fScreenOffsetX + (ax+fWidth) *CGEngine.m_fEngineScale,
                             m_fScreenOffsetY + (ay-0) * CGEngine.m_fEngineScale,
                             1, 1);
    }
}
