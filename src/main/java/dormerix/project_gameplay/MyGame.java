/*
 * Connects the gameplay to the Game lifecycle, mostly by forwarding to CGEngine. init sets up the
 * 2D quad helpers, dynamic-object templates and the achievement popup, seeds RandSync, then starts
 * the engine. Loading is a small state machine held in m_nLoadingStepNr and m_dis: startLoading
 * rewinds it, each stepLoading call advances one stage, and endLoading switches to the HUD. Touch
 * presses and releases drive the character through its stand, jump and rotate states.
 */
package dormerix.project_gameplay;

import dormerix.core.ApplicationData;
import dormerix.core.KeyCommand;
import dormerix.core.Log;
import dormerix.core.RandSync;
import dormerix.core.TouchCommand;
import dormerix.core_gui.UIScreen;
import dormerix.gameplay.Game;
import dormerix.graphic2d.TextureManager;
import dormerix.particles.CGDynamicObj;
import dormerix.particles.CGDynamicObj3D;
import dormerix.particles.CGParticlePlanarObject;
import dormerix.project_gui.HudScreen;
import dormerix.system.FileManager;

import java.io.DataInputStream;
import java.io.InputStream;


public class MyGame extends Game {

	public MyGame() {}

	protected DataInputStream m_dis = null;
	
	public int m_nLoadingStepNr = 0;
	
	@Override
	public int init()
	{
		Plane2D.Init();
		Plane2DCenter.Init();
		CGDynamicObj.Initialize();
		CGDynamicObj.SetParticlePlanarObject(new CGParticlePlanarObject());
		CGDynamicObj.SetGlobalScale(30.0f);
		
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/ft_new_record.do", "ft_new_record.do");
		
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x1.do", "combo_x1.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x2.do", "combo_x2.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x3.do", "combo_x3.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x4.do", "combo_x4.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x5.do", "combo_x5.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x6.do", "combo_x6.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x7.do", "combo_x7.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x8.do", "combo_x8.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x9.do", "combo_x9.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/combo_x10.do", "combo_x10.do");

		CGDynamicObj.CreateDynamicObjectTemplate("/DO/perfect.do", "perfect.do");
        CGDynamicObj.CreateDynamicObjectTemplate("/DO/powerup.do", "powerup.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/new_record.do", "new_record.do");
		CGDynamicObj.CreateDynamicObjectTemplate("/DO/bonus.do", "bonus.do");
		
		AchievementPopup.Init();
		
		RandSync.Init();
		// Casting the millisecond clock to int can give a negative number, so the seed lands
		// anywhere in -999..999 rather than 0..999.
		RandSync.SetStartValue(((int)System.currentTimeMillis()) % 1000);
		
		// The engine starts last, after the templates and the random source exist, and its result
		// is what init returns.
		return CGEngine.Init();
	}


	@Override
	public void destroy()
	{
		CGDynamicObj3D.Uninitialize();
		
		CGEngine.Destroy();
	}


	@Override
	public int startLoading(String szLevelName)
	{
		// Drops the previous level's textures and rewinds the step counter, so the next
		// stepLoading opens the file again.
		TextureManager.ClearTextures();

		m_dis = null;
		m_nLoadingStepNr = 0;
		
		return 1;
	}


	@Override
	public int stepLoading(String szLevelName)
	{
		try
		{
			// Each call does one stage: 0 opens the level from a file or else a URL, 1 only
			// advances, 2 runs Load1, and 3 runs Load2 and closes the stream. At step 4 or beyond
			// a call does nothing and returns 1.
			if (m_nLoadingStepNr == 0)
			{
				InputStream is = FileManager.OpenFile(szLevelName);
				if (is == null)
					is = FileManager.OpenURLFile(szLevelName);		    				

				// When neither source opens, the step still moves to 1 and 0 is returned, with
				// m_dis left null for the later stages.
				if (is == null)
				{
					m_nLoadingStepNr = 1;
					return 0;
				}

				m_dis = new DataInputStream(is);
				
				m_nLoadingStepNr = 1;
			}
			else if (m_nLoadingStepNr == 1)
			{
				m_nLoadingStepNr = 2;
			}
			else if (m_nLoadingStepNr == 2)
			{
				CGEngine.Load1(m_dis);
				
				m_nLoadingStepNr = 3;
			}
			else if (m_nLoadingStepNr == 3)
			{
				CGEngine.Load2(m_dis);
				if (m_dis != null)
					m_dis.close();
				
				m_nLoadingStepNr = 4;
			}
		}
		catch (Exception ex)
		{
			// Closes the stream and returns 0 but keeps the step counter, so a further call
			// repeats the same stage.
			Log.DEBUG_LOG(16, "Engine " + szLevelName + " loading error!!!");
			try { if (m_dis != null) m_dis.close(); } catch (Exception e) {}
			return 0;
		}

		return 1;
	}


	@Override
	public int endLoading(String szLevelName)
	{
		UIScreen.SetNextScreen(new HudScreen());
		ApplicationData.setGameMode();
		
		return 1;
	}





	@Override
	public void updateLogic(long nDT)
	{
		// The long frame delta is narrowed to int for the engine.
		CGEngine.Update((int) nDT);
	}




	@Override
	public void drawGamePlay()
	{
		CGEngine.Render();
		CGEngine.Render2D();
	}



	/**
	 * All three are -1 while no touch is held; a press records position and app time, and a
	 * release clears them.
	 */
	protected int m_nLastTouchX = -1;
	protected int m_nLastTouchY = -1;
	protected long m_nLastTouchT = -1;


	@Override
	public void processTouchCommand( TouchCommand cmd )
	{
		// Touches are ignored while the engine reports the game as inactive.
		if (CGEngine.m_bGameActive)
		{
			try {
				if ( cmd.onPressed == 1 ) // pressed
				{
					m_nLastTouchX = cmd.areaX;
					m_nLastTouchY = cmd.areaY;
					m_nLastTouchT = ApplicationData.getAppTime();
		
					if (CGEngine.m_Character.GetState() == Character.eState_Stand)
					{
						// A press while standing starts the footbridge timer from engine time only
						// if it is not already running, so repeated presses do not restart it.
						if (CGEngine.m_Character.GetFootBridgeTime() <= 0)
							CGEngine.m_Character.StartFootBridgeTime(CGEngine.m_nTime );
					}
					else if (CGEngine.m_Character.GetState() == Character.eState_Move)
					{
						CGEngine.m_Character.Jump();
					}
				}
				else if ( cmd.onPressed == 0 ) // released
				{
					m_nLastTouchX = -1;
					m_nLastTouchY = -1;
					m_nLastTouchT = -1;
					
					// With the timer running, releasing a standing hold rotates the character,
					// using the tutorial variant while the tutorial state is 0.
					if (CGEngine.m_Character.GetState() == Character.eState_Stand &&
						CGEngine.m_Character.GetFootBridgeTime() > 0)
					{
						if (CGUserCareer.m_nTutorialState == 0)
							CGEngine.m_Character.SetState_RotateTutorial();
						else
							CGEngine.m_Character.SetState_Rotate();
					}
				}
			} catch (Exception e) {
				// Exceptions from the character calls are logged and swallowed, and the touch is
				// not retried.
				Log.DEBUG_LOG(8, "Warning: Exception when processing touch commands");
				e.printStackTrace();
			}
		}
	}


	@Override
	public void processKeyCommand(KeyCommand cmd)
	{
		boolean pressed = cmd.pressed;
	}
 



 
}
