/*
 * Holds the static state of a running game and drives it: screen scaling, timing, the character,
 * ground textures and the game-over sequence. Load1 fits a 480x800 layout onto the real screen
 * with a uniform scale and centering offsets. Load2 then loads textures, builds and starts the
 * character, and calls RestartLevel to reset per-level state. Update advances time only while the
 * game is active and not paused. EventWin and EventLost start a delay that UpdateInternal counts
 * down, and on a loss it replaces the current screen with the survival score screen. Render2D
 * draws the background, a scrolling detail strip, the character, the dynamics and an optional
 * flash.
 */
package dormerix.project_gameplay;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;
import dormerix.graphic3d.CGCamera;
import dormerix.particles.CGDynamicObj;
import dormerix.project_gui.SurvivalScoreScreen;

import java.io.DataInputStream;

public class CGEngine 
{
    // Worlds
    public static final int eLevelsPerWorld = 6;
    public static final int eGameWorld_1 = 0;
    public static final int eGameWorld_2 = 1;
    public static final int eGameWorld_3 = 2;

    // Modes
    public static final int eGameMode_Story = 0;
    public static final int eGameMode_Survival = 1;
    public static final int eGameMode_Menu = 2;

    public static float m_fCameraX;

    // Engine scaling
    public static float m_fScreenOffsetX = 0.0f;
    public static float m_fScreenOffsetY = 0.0f;
    public static float m_fEngineScale = 1.0f;

    public static boolean m_bPause = false;
    protected static int m_nUpdateDeltaTime = 0;
    protected static int m_nTime = 0;
    protected static int m_nUpdateTick = 0;

    public static Character m_Character = null;
    public static boolean m_bGameActive = false;
    public static boolean m_bGameOver = false;
    public static int m_nGameOverDelay = 0;
    public static int m_nGameResult = 0;

    public static CGTexture[] m_GroundTextures = null;
    public static CGTexture m_FlashTexture = null;
    public static float m_flashTime = 0.0f;
         
    public static void Load1(DataInputStream dis)
    {
        // Init engine scaling factors
        int nScreenX = 480;
        int nScreenY = 800;
        float fScaleX = (float)ApplicationData.screenWidth / nScreenX;
        float fScaleY = (float)ApplicationData.screenHeight / nScreenY;
        
        // The smaller factor is used so the whole 480x800 area fits on screen. For a 960x1280
        // screen, scaleX is 2.0 and scaleY is 1.6, so the scale is 1.6.
        if (fScaleX < fScaleY)
        {
            m_fEngineScale = fScaleX;
        }
        else
        {
            m_fEngineScale = fScaleY;
        }

        // The offsets centre the scaled area. Continuing the example, 480 * 1.6 = 768, so the X
        // offset is (960 - 768) / 2 = 96 and the Y offset is 0.
        m_fScreenOffsetX = (ApplicationData.screenWidth - m_fEngineScale * nScreenX) / 2.0f;
        m_fScreenOffsetY = (ApplicationData.screenHeight - m_fEngineScale * nScreenY) / 2.0f;

        Destroy();
    }

    public static void Load2(DataInputStream dis)
    {
        // Index 0 is the full-screen background and index 1 the tiled detail strip, both drawn in
        // Render2D.
        m_GroundTextures = new CGTexture[2];
        m_GroundTextures[0] = TextureManager.CreateFilteredTexture("/gameplay/lvl1_main_bg_0.png");
        m_GroundTextures[1] = TextureManager.CreateFilteredTexture("/gameplay/lvl1_main_1.png");
        m_FlashTexture = TextureManager.CreateFilteredTexture("/gameplay/flash.png");

        CGEngineRenderer.Init();
           
        m_Character = new Character();
        m_Character.Init();        
        m_Character.Start();

        m_nTime = 0;
        // Update returns early until this is true, so no game time passes before Load2 has built
        // the character.
        m_bGameActive = true;

        RestartLevel();
        ApplicationData.setGameMode();
        ApplicationData.CheckMusic();
    }

    public static void RestartLevel()
    {        
        m_Character.Start();
        
        m_bPause = false;
        
        m_nUpdateTick = 0;
               
        ApplicationData.setGameMode();
        
        // Level stats are cleared here, so the score handed to the survival score screen covers
        // only the current attempt.
        CGLevelStats.Reset();
        
        m_bGameOver = false;
        m_nGameOverDelay = 0;
        m_nGameResult = 0;

        // reset the per level dynamics
        CGDynamicObj.ClearCurrentDynamics();
        
        // step the tutorial state back when restarting
        if(CGUserCareer.m_nTutorialState == 2)
        {
            // A restart moves tutorial state 2 back to 1 and state 4 back to 3; every other state
            // is left unchanged.
            CGUserCareer.m_nTutorialState = 1;
        }
        else if(CGUserCareer.m_nTutorialState == 4)
        {
            CGUserCareer.m_nTutorialState = 3;
        }
    }

    public static int Init()
    {
        return 1;
    }

    public static void Destroy()
    {

    }    

    public static void Update(int nDeltaTimeInMs)
    {
        // While inactive or paused, neither m_nTime nor the game-over delay advances.
        if(!m_bGameActive || m_bPause)
        {
            return;
        }
        
        // Render2D steps the dynamics with this stored delta. It is not updated when Update
        // returns early, so Render2D reuses the last stored value.
        m_nUpdateDeltaTime = nDeltaTimeInMs;
        m_nTime += m_nUpdateDeltaTime;
        UpdateInternal(nDeltaTimeInMs);
    }

    public static void UpdateInternal(int nDeltaTimeInMs)
    {
        m_nUpdateTick++;
        
        // Main character movement   
        m_Character.Update(nDeltaTimeInMs);  
        
        // Check if we need to update Game Over state (delay that accounts for animations duration)
        if( m_bGameActive && m_bGameOver && (m_nGameOverDelay > 0))
        {            
            // The delay counts down by frame time. For example, EventLost sets 2000, so at 16 ms
            // per update about 125 updates pass before the score screen opens.
            m_nGameOverDelay -= nDeltaTimeInMs;
            if(m_nGameOverDelay <= 0)
            {
                // Game over is over..
                m_nGameOverDelay = 0;

                // Only a loss (-1) changes screens here; a win (1) just clears the delay.
                if(m_nGameResult < 0)
                {
                    // Both the current and the next screen are cleared before the score screen is
                    // set.
                    UIScreen.SetCurrentScreen(null);
                    UIScreen.SetNextScreen(null);
                    
                    int nScore = CGLevelStats.m_nScore;

                    UIScreen.SetCurrentScreen(new SurvivalScoreScreen(nScore));
                }

                // Else = game won
            }
        }
    }

    public static void Render()
    {      
    }

    public static void Render2D()
    {    
        Graphic2D.Prepare2DView(CGCamera.m_nViewDX, CGCamera.m_nViewDY);
        
        // Draw background skyline
        Graphic2D.DrawRegion(
			m_GroundTextures[0],
			0.0f, 
			0.0f, 
			0.0f,
			0.0f,
			ApplicationData.screenWidth, 
			ApplicationData.screenHeight, 
			1.0f,
			1.0f);

        // Draw detail level
        int nPX = (int) (m_fCameraX / 2.0f) % 512;
        // nPX is half the camera X wrapped to 512, so the strip scrolls at half speed. For camera
        // X 1500, 750 % 512 = 238, and the three tiles start at -238, 274 and 786.
        CGEngineRenderer.RenderHorizont( m_GroundTextures[1], -nPX, 850.0f, 512.0f, 512.0f);
        CGEngineRenderer.RenderHorizont( m_GroundTextures[1], -nPX + 512.0f, 850.0f, 512.0f, 512.0f);
        CGEngineRenderer.RenderHorizont( m_GroundTextures[1], -nPX + 1024.0f, 850.0f, 512.0f, 512.0f);        

        // Draw main character
        m_Character.Render();
        
        // Dynamics step
        CGDynamicObj.StepCurrentDynamics(m_nUpdateDeltaTime);        
       
        // The flash texture covers the whole screen on top of everything else while m_flashTime is
        // positive.
        if (m_flashTime > 0)
        {
            Graphic2D.DrawRegion(
			    m_FlashTexture,
			    0.0f, 
			    0.0f, 
			    0.0f,
			    0.0f,
			    ApplicationData.screenWidth, 
			    ApplicationData.screenHeight, 
			    1.0f,
			    1.0f);
        }
    }
    
    // EVENTS

    public static void EventWin()
    {
        // The first of EventWin or EventLost decides the result; later events are ignored until
        // RestartLevel clears m_bGameOver.
        if (!m_bGameOver)
        {
            m_bGameOver = true;
            m_nGameOverDelay = 1000;
            m_nGameResult = 1;

            CGSoundSystem.Play(CGSoundSystemEnums.eAplause, false);
        }
    }

    public static void EventLost(boolean bPlaySound)
    {
        // If flag already set ignore it
        if (!m_bGameOver)
        {
            m_bGameOver = true;
            // A loss waits 2000 ms before UpdateInternal acts, twice the 1000 ms used for a win.
            m_nGameOverDelay = 2000;
            m_nGameResult = -1;

            if(bPlaySound)
            {
                CGSoundSystem.Play(CGSoundSystemEnums.eUuuaaa, false);
            }
        }
    }
}
