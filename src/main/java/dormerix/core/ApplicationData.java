/*
 * Runs the app's lifecycle and its per-frame loop through static state shared by all callers.
 * startApp creates the canvas on the first call only, then loadApp loads the saved career,
 * achievements and options, picks a language from the device locale, loads fonts before texts and
 * shows the first screen. Step is meant to run once per frame: it advances the game and the
 * current UI screen by a clamped time delta, hands queued key and touch commands to the screen
 * first and the game second, handles deferred back requests and swaps screens once the current one
 * has finished closing. pauseApp, resumeApp and destroyApp save state and control sound through
 * the incomingCall and pauseApp flags that Step reads.
 */
package dormerix.core;

import android.app.Activity;

import dormerix.core_gui.UIScreen;
import dormerix.font.CGFont;
import dormerix.gameplay.Game;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic3d.CGCamera;
import dormerix.particles.CGDynamicObj;
import dormerix.project_gameplay.AchievementPopup;
import dormerix.project_gameplay.CGAchievements;
import dormerix.project_gameplay.CGEngine;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.project_gameplay.MyGame;
import dormerix.project_gui.Logo1Screen;
import dormerix.system.MainCanvas;
import dormerix.system.Options;
import dormerix.system.Platform;

import java.util.Locale;
import java.util.Random;

public class ApplicationData {
	public static final int GAME_MODE_MAIN_MENU = 3;
	public static final int GAME_MODE_IN_GAME = 4;
	public static final int UPDATE_TIME = 5;

	/**
	 * Delta of the last frame in ms; it is left unchanged while incomingCall is set.
	 */
	public static long m_deltaTime;
	public static long previousTime;
	public static int screenWidth;
	public static int screenHeight;

    public static Activity m_AppActivity = null;

	private static boolean firstTimeInit = true;
	private static boolean incomingCall = false;
	private static boolean pauseApp = false;
    private static Random rnd = new Random();
	/**
	 * While true, the next Step restarts the timing from the current clock and reports a delta of
	 * 0, so time spent before the first frame is not simulated.
	 */
	public static boolean modeFirstFrame = true;
    public static String Midlet_Version = "v1.0";

	public static CGFont defaultFont = null;
	public static CGFont hudFont = null;
	public static LanguagePack lp = null;

    public static Game game=null;
	
	public static MainCanvas gameCanvas = null;
	
	/**
	 * Only GAME_MODE_MAIN_MENU and GAME_MODE_IN_GAME are assigned here; loadApp resets it to the
	 * main menu.
	 */
	protected static int generalGameMode = GAME_MODE_MAIN_MENU;

	public static boolean isInGameMode()
	{
		return generalGameMode == GAME_MODE_IN_GAME;
	}
	
	public static void setGameMode()
	{
		generalGameMode = GAME_MODE_IN_GAME;
	}
	public static boolean isMainMenuMode()
	{
		return generalGameMode == GAME_MODE_MAIN_MENU;
	}
	
	public static void setMainMenuMode()
	{
		generalGameMode = GAME_MODE_MAIN_MENU;
	}
	
	/**
	 * Id 0 gives the default font; any other id, negative ones included, gives the HUD font.
	 */
	public static CGFont getFontByID(int id) {
        if(id == 0) return defaultFont;
        else return hudFont;
    }
    public static Game getGame() {
        return game;
    }

	public static void startGameTimer()
	{
	}
	
	/**
	 * The chosen id is used by LanguagePack.create as the index of the language block in the text
	 * file, so these numbers must follow that file's language order. Any locale not listed falls
	 * back to 0, and isLanguageSelected is set on every path.
	 */
	public static void selectLanguage()
	{
		String lang = (Locale.getDefault()).getDisplayLanguage(Locale.ENGLISH);

		if(lang.equals("English"))
		{
			Options.languageID = 0;
			Options.isLanguageSelected = true;
		}
		else if(lang.equals("German"))
		{
			Options.languageID = 1;
			Options.isLanguageSelected = true;
		}
		else if(lang.equals("French"))
		{
			Options.languageID = 4;
			Options.isLanguageSelected = true;
		}
		else if(lang.equals("Italian"))
		{
			Options.languageID = 3;
			Options.isLanguageSelected = true;
		}
		else if(lang.equals("Spanish"))
		{
			Options.languageID = 2;
			Options.isLanguageSelected = true;
		}
		else if(lang.equals("Portuguese"))
		{
			Options.languageID = 5;
			Options.isLanguageSelected = true;
		}
		else
		{
			Options.languageID = 0;
			Options.isLanguageSelected = true;
		}
	}

	/**
	 * Needs gameCanvas, which startApp creates. The language must be chosen before
	 * initFontAndLanguage, and fonts load before texts because decoding the texts maps characters
	 * through the default font.
	 */
	public static void loadApp()
	{
		readFromStore();
		Options.readConfigurationFromStore();

		screenWidth = gameCanvas.getWidth();
		screenHeight = gameCanvas.getHeight();
		generalGameMode = GAME_MODE_MAIN_MENU;

		selectLanguage();
		initFontAndLanguage();
		
		UIScreen.SetCurrentScreen(new Logo1Screen());
	}

	public static void loadFonts()
	{
		defaultFont = new CGFont();
		defaultFont.Load(Platform.mainFolder + "/font.txt");
		hudFont = new CGFont();
		hudFont.Load(Platform.mainFolder + "/hud_font.txt");
	}

	public static void loadLanguages()
	{
		// -1 marks "no language chosen"; it becomes 0 so the pack still loads the first language.
		if (Options.languageID == -1)
		{
			Options.languageID = 0;
		}
		
		lp = LanguagePack.create("/gameTexts.EEE", Options.languageID);
	}

	public static void initFontAndLanguage()
	{
		loadFonts();
		loadLanguages();
	}
	
	public static void initGame() {
        game = new MyGame();
        game.init();
    }
	
	/**
	 * Only sets a flag; the screen's onBack runs later in Step, after input handling. With no
	 * current screen the press is ignored.
	 */
	public static void backPressed()
	{
		if (UIScreen.GetCurrentScreen() != null)
		{
			UIScreen.m_bOnBackFlag = true;
		}
	}
	
	public static void readFromStore()
	{
		CGUserCareer.Load();
		CGAchievements.Load();
	}
	
	public static void writeToStore()
	{
		CGUserCareer.Save();
		CGAchievements.Save();
	}
	
	/**
	 * Later calls skip creating the canvas but still reload stored data, fonts and texts and reset
	 * to the first screen.
	 */
	public static void startApp()
	{
		if(firstTimeInit)
		{
			gameCanvas = new MainCanvas();
			
			firstTimeInit = false;
		}

		incomingCall = false;
		pauseApp = false;

		startGameTimer();
		loadApp();
	}

	/**
	 * Saves options and progress and silences all sound first. In game, if the engine is not
	 * already paused and the current screen is not the get-ready screen, onBack is sent to that
	 * screen; this path assumes a current screen exists while in game mode.
	 */
	public static void pauseApp()
	{
		incomingCall = true;
		pauseApp = true;
		
		Options.writeConfigurationToStore();
		writeToStore();
		
		CGSoundSystem.StopAll();
		CGSoundSystem.StopMusic();

		if(isInGameMode() && !CGEngine.m_bPause &&
			UIScreen.GetCurrentScreen().getName() != "GetReadyScreen")
		{
			UIScreen.GetCurrentScreen().onBack();
		}
	}

	public static void resumeApp() {
        // Sound enums are reinitialised only when a pause really happened. Both flags must be
        // cleared before CheckMusic, which plays nothing while either is set.
        if(pauseApp) CGSoundSystemEnums.initialize();
		incomingCall = false;
		pauseApp = false;
		
		CheckMusic();
    }
    public static boolean getPauseApp() {
        return pauseApp;
    }

	public static void destroyApp(boolean unconditional)
	{
		// State is saved before the game is torn down; m_AppActivity must have been set, since
		// finish is called on it without a check.
		Options.writeConfigurationToStore();
		writeToStore();

		if (game != null)
			game.destroy();

        m_AppActivity.finish();
    }
	
	public static void quitApp() {
        m_bDestroyApp = true;
        destroyApp(true);
   }

	public static void PlayMusicMenu() {
		CGSoundSystem.PlayMusicMenu();
	}

	public static void PlayMusicInGame() {
		CGSoundSystem.PlayMusicInGame();
	}

	public static void StopMusic() {
		CGSoundSystem.StopMusic();
	}
	
	public static void CheckMusic() {
		// Music starts only when no call or pause is active and music is enabled; any mode other
		// than main menu gets the in-game track.
		if (!incomingCall && !pauseApp && Options.MusicOnOff)
        {  
            if ( isMainMenuMode() )
            {
            	PlayMusicMenu();
            }
            else
            {
            	PlayMusicInGame();
            }  
        }
	}

	/**
	 * Drains the key queue: each command is peeked, offered to the current screen, passed to the
	 * game only if the screen did not consume it and no modal screen is open, then removed. The
	 * queue is cleared at the end.
	 */
	public static void processKeyCommands()
	{
		KeyCommand cmd = null;
		boolean bServed;
		while ( true ){
			cmd = MsgManager.getKeyCommand(false);
			bServed = false;

			if (cmd == null) break;
			if (UIScreen.GetCurrentScreen() != null)
				bServed = UIScreen.GetCurrentScreen().keyEvent(cmd);
			
			if (!bServed && (UIScreen.GetCurrentScreen() == null || UIScreen.GetCurrentScreen().GetModalScreen() == 0) && game != null)
				game.processKeyCommand(cmd);
			
			MsgManager.removeKeyCommand();
		}

		MsgManager.clearKeyCommands();
	}
	
	public static void processTouchCommands()
	{
		TouchCommand cmd = null;
		boolean bServed;
		while ( true ){
			cmd = MsgManager.getTouchCommand(false);
			bServed = false;
		
			if (cmd == null) break;
			if (UIScreen.GetCurrentScreen() != null)
				bServed = UIScreen.GetCurrentScreen().keyTouchEvent(cmd);
			// Unlike keys, touches reach the game only in in-game mode, and otherwise follow the
			// same screen-first, then non-modal rule.
			if (!bServed && generalGameMode == GAME_MODE_IN_GAME && (UIScreen.GetCurrentScreen() == null || UIScreen.GetCurrentScreen().GetModalScreen() == 0) && game != null)
				game.processTouchCommand(cmd);
			MsgManager.removeTouchCommand();
		}
		MsgManager.clearTouchCommands();
	}

	public static long m_nStats_PrevTime = 0;
	public static int m_nStats_CurrFrame = 0;
	public static int m_nStats_FPS = 0;

	public static void Step()
	{
		// Frames are counted and, once at least 1000 ms have passed, m_nStats_FPS takes the count;
		// 60 calls within one second give 60.
		m_nStats_CurrFrame++;

        if ((System.currentTimeMillis() - m_nStats_PrevTime) >= 1000)        
        {
        	m_nStats_FPS = m_nStats_CurrFrame;
        	m_nStats_PrevTime = System.currentTimeMillis();
        	m_nStats_CurrFrame = 0;
        }

        long currentTime;
        long deltaTime;
    	
    	 if (modeFirstFrame)
         {
             modeFirstFrame = false;
             currentTime = System.currentTimeMillis();
             previousTime = currentTime;
             deltaTime = currentTime - previousTime;
         }
         else
         {
             // With a value of 0, real elapsed time is used but capped at 50 ms, so a 120 ms stall
             // advances the game by only 50 ms. A non-zero value gives a fixed step, and the
             // simulated clock moves by that amount whatever the wall clock does.
             if (Platform.STEP_DELTA_TIME_IN_MS == 0)
             {
                 currentTime = System.currentTimeMillis();
                 deltaTime = currentTime - previousTime;
                 if (deltaTime > 50)
                      deltaTime = 50;
             }
             else
             {
                 currentTime = previousTime + (deltaTime = Platform.STEP_DELTA_TIME_IN_MS);                    
             }
         }
         previousTime = currentTime;  
         
         // During an incoming call nothing is updated or drawn, and previousTime follows the wall
         // clock so the next frame does not get the whole gap as its delta.
         if (!incomingCall)
         {
	         m_deltaTime = deltaTime;
	         
	         if (!pauseApp)
	         {
		         // Modal level 0 or 1 still lets the game update and draw under the UI; level 2 or
		         // above freezes it.
		         if((UIScreen.GetCurrentScreen() == null || UIScreen.GetCurrentScreen().GetModalScreen() < 2) && game != null)
		         {
		            game.updateLogic(deltaTime);
		            game.drawGamePlay();
		         }
		         
		         Graphic2D.Prepare2DView(CGCamera.m_nViewDX, CGCamera.m_nViewDY);
		         if (UIScreen.GetCurrentScreen() != null)
		          {
		             UIScreen.GetCurrentScreen().onUpdate((int)deltaTime);
		             UIScreen.GetCurrentScreen().paint();
		         }
		         Graphic2D.FlushGraphics();
		         
	       }        
	       else
	       {
	       	 //if we are in pause we just keep drawing the menus
	         previousTime = System.currentTimeMillis();
	         
	         // While paused, only the UI screen is updated and painted; the game logic does not
	         // advance.
	         Graphic2D.Prepare2DView(CGCamera.m_nViewDX, CGCamera.m_nViewDY);
		        if (UIScreen.GetCurrentScreen() != null)
		        {
		        	UIScreen.GetCurrentScreen().onUpdate((int)deltaTime);
		          UIScreen.GetCurrentScreen().paint();
		        }
		        Graphic2D.FlushGraphics();
	       }
        }
        else
        {
        	previousTime = System.currentTimeMillis();
        }

        processKeyCommands();
        processTouchCommands();
		
		// A back request from backPressed is handled here, once per frame, after input has been
		// dispatched.
		if (UIScreen.m_bOnBackFlag) {
			if (UIScreen.GetCurrentScreen() != null)
				UIScreen.GetCurrentScreen().onBack();
			
			UIScreen.m_bOnBackFlag = false;
		}
		
		// A screen is replaced only after it reports ready to close and both its transition and
		// its out-animation are over. Then it is destroyed, and either the queued next screen
		// starts its in-transition and animation, or the parent becomes current and gets
		// onFocusBack; a null parent leaves no screen.
		if (UIScreen.GetCurrentScreen() != null && UIScreen.GetCurrentScreen().isReadyForClose( ) && 
				UIScreen.GetCurrentScreen().IsTransitionOver() && UIScreen.GetCurrentScreen().IsAnimationOutOver())
        {         
			UIScreen.GetCurrentScreen().onDestroy();
			if (UIScreen.GetNextScreen() != null)
			{				
				UIScreen.SetCurrentScreen(UIScreen.GetNextScreen());								
				UIScreen.GetCurrentScreen().StartTransitionIn();
	            UIScreen.GetCurrentScreen().StartAnimationIn();
	            UIScreen.SetNextScreen(null);
			}
			else
			{
				UIScreen scr = UIScreen.GetCurrentScreen().getParent(); 
				
				UIScreen.SetCurrentScreen(scr);
				if (scr != null)
					scr.onFocusBack();
			}
        }
		
		AchievementPopup.Step();
		
		// Runs every frame, also during pause and incoming calls, using this frame's delta.
		CGDynamicObj.StepCurrentDynamics((int) deltaTime); // Dynamic objects
	}
	
	/**
	 * Set by quitApp just before destroyApp runs.
	 */
	public static boolean m_bDestroyApp = false;

    public static long getAppTime()
    {
        return System.currentTimeMillis();        
    }

}
