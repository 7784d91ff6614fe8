/*
 * Runs the main menu. The constructor loads the layout and styles the buttons and labels from
 * career and option values, then preloads 32 animation frames. onUpdate advances a three-state
 * animation on one image and opens the progress popup when one is requested. Touch-up handlers
 * change screens in the same way each time: queue the next screen with SetNextScreen, set
 * readyForClose, then start the out animation. Touch-down handlers flip the shared music and sound
 * flags in Options. Overlay screens get this menu as their parent, while Play detaches the menu
 * first.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core.RandSync;
import dormerix.core_gui.UICheckButton;
import dormerix.core_gui.UIImage;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;

//=======================================================================================
public class MainMenuScreen extends UIScreen 
{
	/**
	 * These IDs must match the elements in main_menu_view.lrs, because the constructor casts the
	 * findByID results to specific control types.
	 */
	protected static final int ID_BUTTON_PLAY	    	= 60;
	protected static final int ID_BUTTON_INFO			= 63;
	protected static final int ID_BUTTON_EXIT			= 64;
	
	protected static final int ID_IMAGE_ANIMATION       = 51; 
	
	protected static final int ID_BUTTON_HERO           = 200; 
	protected static final int ID_BUTTON_HELP          = 201; 
	
	protected static final int ID_CHECK_SOUND			= 70;
	protected static final int ID_CHECK_MUSIC			= 80;
	
	protected static final int ID_REMOVE_ADS_BUTTON 	= 9;
	protected static final int ID_REMOVE_ADS_TEXT   	= 10;
	
	protected static final int ID_IMAGE_PROGRESSBAR 		= 901;
	
	protected static final int ID_STATIC_COINS= 551;
	protected static final int ID_STATIC_BESTSCORE= 552;
	/**
	 * Shared request flag: any value of zero or more makes onUpdate open ProgressPopupScreen once,
	 * and onUpdate then sets it back to -1.
	 */
	public static int             m_nProgressInfo = -1;
	
	public MainMenuScreen()
	{
		loadFromFile("/main_menu_view.lrs");
			
		findByID(ID_BUTTON_PLAY).SetChangeSizeOnSelect(1.2f);
		findByID(ID_BUTTON_INFO).SetChangeSizeOnSelect(1.2f);
		findByID(ID_BUTTON_EXIT).SetChangeSizeOnSelect(1.2f);
		findByID(ID_BUTTON_HERO).SetChangeSizeOnSelect(1.2f); 
		findByID(ID_BUTTON_HELP).SetChangeSizeOnSelect(1.2f); 
		
		
		UIStaticText removeAdsText = (UIStaticText) findByID(ID_REMOVE_ADS_TEXT);
		removeAdsText.setText(ApplicationData.defaultFont.encodeDynamicString("\nRemove ads"));
		removeAdsText.setAlignment(3);
		
		
		// The remove-ads, hero and help controls start hidden, so the hero and help touch handlers
		// below only run if something shows those buttons again.
		findByID(ID_REMOVE_ADS_BUTTON).setVisible(false);
		findByID(ID_REMOVE_ADS_TEXT).setVisible(false);
		findByID(ID_BUTTON_HERO).setVisible(false); 
		findByID(ID_BUTTON_HELP).setVisible(false); 
		
		
		m_Image = (UIImage)findByID(ID_IMAGE_ANIMATION);
		UIStaticText coinsText = (UIStaticText) findByID(ID_STATIC_COINS);        
        coinsText.setAlignment(10);
        coinsText.setFontSize(36);
		// The coin count goes through encodeDynamicString, and onExternalMethod rewrites this
		// label the same way after changing the money.
		coinsText.setText(ApplicationData.defaultFont.encodeDynamicString(CGUserCareer.m_nMoney + ""));
		// The best-score label is only filled once a score above zero exists; otherwise the
		// layout's default text stays.
		if (CGUserCareer.m_nBestScore > 0)
		{
	        UIStaticText bestScoreText = (UIStaticText) findByID(ID_STATIC_BESTSCORE);        
	        bestScoreText.setAlignment(3);
	        bestScoreText.setFontSize(36);        
			bestScoreText.setText(ApplicationData.lp.getTranslatedString(Options.languageID,"TID_BESTSCORE") + ApplicationData.defaultFont.encodeDynamicString(": " + CGUserCareer.m_nBestScore));
	     }
			
		// The check state is the inverse of the option: a checked box means the channel is off,
		// and onTouchDownAction reads it back the same way.
		if (Options.MusicOnOff)  
			{((UICheckButton)findByID(ID_CHECK_MUSIC)).setCheck(false);}
		else 				   	 
			{((UICheckButton)findByID(ID_CHECK_MUSIC)).setCheck(true);}
		
		
		if (Options.SoundOnOff)	 
			{((UICheckButton)findByID(ID_CHECK_SOUND)).setCheck(false);}
		else 					
			{((UICheckButton)findByID(ID_CHECK_SOUND)).setCheck(true);}
			
		m_nModalScreen = 1;
		
		UIImage         im      = (UIImage)findByID(ID_IMAGE_PROGRESSBAR);
		// The career progress value is written straight into the bar image's right padding.
		im.m_fPaddingRight = CGUserCareer.GetProgress();

		SetTransition(UIScreen.eTransitionType_Black, UIScreen.eTransitionType_None, 200);
		
		// textures for the menu animation
		
		m_arrTextures = new CGTexture[32];
		
		// Slots 0-15 hold the first 16-frame sequence and slots 16-31 the second; onUpdate indexes
		// the second set as frame plus 16.
		m_arrTextures[0] = TextureManager.AddTexture("/menu/anim1_00.png");
		m_arrTextures[1] = TextureManager.AddTexture("/menu/anim1_01.png");
		m_arrTextures[2] = TextureManager.AddTexture("/menu/anim1_02.png");
		m_arrTextures[3] = TextureManager.AddTexture("/menu/anim1_03.png");
		m_arrTextures[4] = TextureManager.AddTexture("/menu/anim1_04.png");
		m_arrTextures[5] = TextureManager.AddTexture("/menu/anim1_05.png");
		m_arrTextures[6] = TextureManager.AddTexture("/menu/anim1_06.png");
		m_arrTextures[7] = TextureManager.AddTexture("/menu/anim1_07.png");
		m_arrTextures[8] = TextureManager.AddTexture("/menu/anim1_08.png");
		m_arrTextures[9] = TextureManager.AddTexture("/menu/anim1_09.png");
		m_arrTextures[10] = TextureManager.AddTexture("/menu/anim1_10.png");
		m_arrTextures[11] = TextureManager.AddTexture("/menu/anim1_11.png");
		m_arrTextures[12] = TextureManager.AddTexture("/menu/anim1_12.png");
		m_arrTextures[13] = TextureManager.AddTexture("/menu/anim1_13.png");
		m_arrTextures[14] = TextureManager.AddTexture("/menu/anim1_14.png");
		m_arrTextures[15] = TextureManager.AddTexture("/menu/anim1_15.png");
	
		m_arrTextures[16] = TextureManager.AddTexture("/menu/anim2_00.png");
		m_arrTextures[17] = TextureManager.AddTexture("/menu/anim2_01.png");
		m_arrTextures[18] = TextureManager.AddTexture("/menu/anim2_02.png");
		m_arrTextures[19] = TextureManager.AddTexture("/menu/anim2_03.png");
		m_arrTextures[20] = TextureManager.AddTexture("/menu/anim2_04.png");
		m_arrTextures[21] = TextureManager.AddTexture("/menu/anim2_05.png");
		m_arrTextures[22] = TextureManager.AddTexture("/menu/anim2_06.png");
		m_arrTextures[23] = TextureManager.AddTexture("/menu/anim2_07.png");
		m_arrTextures[24] = TextureManager.AddTexture("/menu/anim2_08.png");
		m_arrTextures[25] = TextureManager.AddTexture("/menu/anim2_09.png");
		m_arrTextures[26] = TextureManager.AddTexture("/menu/anim2_10.png");
		m_arrTextures[27] = TextureManager.AddTexture("/menu/anim2_11.png");
		m_arrTextures[28] = TextureManager.AddTexture("/menu/anim2_12.png");
		m_arrTextures[29] = TextureManager.AddTexture("/menu/anim2_13.png");
		m_arrTextures[30] = TextureManager.AddTexture("/menu/anim2_14.png");
		m_arrTextures[31] = TextureManager.AddTexture("/menu/anim2_15.png");
		
		m_nAnimIndex = 0;
		m_nAnimTime  = 0;
	}		
	
    public void drawBackground()
	{
    	Graphic2D.ClearScreen(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0x88000000);
	}
	
	/**
	 * Back and Exit queue the quit confirmation with this menu as parent and play only the out
	 * animation, with no transition out.
	 */
	public void onBack()
	{			
		SetNextScreen(new AbortAppScreen());
		
		GetNextScreen().setParent(this);
		
		readyForClose = true;

		StartAnimationOut();
	}
	
	public void onUpdate(int deltaTimeInMs)
	{	
	    super.onUpdate(deltaTimeInMs);
	    
	    // Here nFrame counts 100 ms steps of lifeTime, modulo 100. It equals 10 for lifeTime
	    // 1000-1099 ms and again every 10000 ms, so a pending request opens the popup in the next
	    // such window.
	    int nFrame = ((int)lifeTime) / 100;
	    
	    nFrame%=100;
		if (m_nProgressInfo >= 0 && nFrame == 10)
		{
	    	// The menu detaches from its own parent before it becomes the popup's parent.
	    	setParent(null);
		    
	    	SetNextScreen(new ProgressPopupScreen());
			
			
	    	GetNextScreen().setParent(this);
			
	    	readyForClose = true;

	    	StartTransitionOut();
			StartAnimationOut();

	    	// Clearing the request stops the popup from reopening in the next window.
	    	m_nProgressInfo = -1;
		}
	    
		//in tych if'ach uruchmiam swoją animację
		if (m_nAnimIndex == 0)
		{
			// State 0 plays frames 0-15 at 50 ms each; for example, m_nAnimTime 760 gives 760/50 =
			// 15, the last frame.
			m_nAnimTime += deltaTimeInMs;
			
			nFrame = (m_nAnimTime / 50) % 16;
			m_Image.setTexture(m_arrTextures[nFrame]);
			
			// On frame 15 the time resets, so the last frame shows only for that one update. A
			// roll above 60 moves to state 1; otherwise state 0 repeats.
			if (nFrame == 15)
			{
				if (RandSync.nextInt(100) > 60)
				{
					m_nAnimIndex = 1;
					m_nAnimTime = 0;		
				}
				else
				{
					m_nAnimIndex = 0;
					m_nAnimTime = 0;		
				}
			}
		}
		
		else if (m_nAnimIndex == 1)
		{
			// State 1 uses the same timing but is offset by 16 into the texture array.
			m_nAnimTime += deltaTimeInMs;
			
			nFrame = (m_nAnimTime / 50) % 16;
			m_Image.setTexture(m_arrTextures[nFrame+16]);
			
			if (nFrame == 15)
			{
				// A roll above 80 leads to the pause state 2; otherwise the animation returns to
				// state 0.
				if (RandSync.nextInt(100) > 80)
				{
					m_nAnimIndex = 2;
					m_nAnimTime = 0;		
				}
				else
				{
					m_nAnimIndex = 0;
					m_nAnimTime = 0;		
				}
			}
		}	
		
		else
		{
			// State 2 holds frame 0 until more than 2000 ms have passed, then restarts state 0.
			m_Image.setTexture(m_arrTextures[0]);
			
			m_nAnimTime += deltaTimeInMs;
			
			if(m_nAnimTime > 2000)
			{
				m_nAnimIndex = 0;
				m_nAnimTime = 0;	
			}
		}
	}
	
	/**
	 * Returns true when the ID is one of the five menu buttons and false for any other ID.
	 */
	public boolean onTouchUpAction(int nID)
	{	
		boolean bRet = true;
				
		if (nID == ID_BUTTON_PLAY)
		{	
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			
			// Play detaches the menu and gives LoadingScreen no parent, unlike the overlay screens
			// below.
			setParent(null);
			SetNextScreen(new LoadingScreen());
			
			readyForClose = true;

			StartTransitionOut();
			StartAnimationOut();
		}
		else if (nID == ID_BUTTON_INFO)
		{
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			
			SetNextScreen(new AboutScreen());
			GetNextScreen().setParent(this);
			
			readyForClose = true;

			StartTransitionOut();
			StartAnimationOut();
		}
		else if (nID == ID_BUTTON_HERO)
		{
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			
			SetNextScreen(new SelectHeroScreen());
			GetNextScreen().setParent(this);
			
			readyForClose = true;

			StartTransitionOut();
			StartAnimationOut();
		}
		else if (nID == ID_BUTTON_HELP)
		{
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			
			SetNextScreen(new HelpScreen());
			GetNextScreen().setParent(this);
			
			readyForClose = true;

			StartTransitionOut();
			StartAnimationOut();
		}
		else if (nID == ID_BUTTON_EXIT)
		{
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			
			// Exit takes the same path as Back after its click sound.
			onBack();
		}
		else
			bRet = false;
			
		return bRet;
	}
	
	/**
	 * Handles the two check boxes; returns true only for those IDs.
	 */
	public boolean onTouchDownAction(int nID)
	{
		boolean bRet = true;
		
		if (nID == ID_CHECK_MUSIC)
		{
			if (((UICheckButton) findByID(ID_CHECK_MUSIC)).getCheck())
			{
				Options.MusicOnOff = false;
				// Turning music off stops it at once; turning it on restarts the menu music.
				CGSoundSystem.StopMusic();
			}
			else 
			{
				Options.MusicOnOff = true;
				ApplicationData.PlayMusicMenu();
			}
		}
		else if (nID == ID_CHECK_SOUND)
		{
			if (((UICheckButton) findByID(ID_CHECK_SOUND)).getCheck())
				Options.SoundOnOff = false;
			else 
				Options.SoundOnOff = true;
		}
		else
			bRet = false;
		
		return bRet;
	}
	
	public void onExternalMethod(int nCommand)
	{
		// Command 1000 adds 200 coins to the career and refreshes the coin label; other commands
		// are ignored.
		if (nCommand == 1000)
		{
			CGUserCareer.m_nMoney += 200;
			((UIStaticText) findByID(ID_STATIC_COINS)).setText(ApplicationData.defaultFont.encodeDynamicString(CGUserCareer.m_nMoney + ""));
    	}
	}

	
	/**
	 * The image whose texture onUpdate swaps on each update.
	 */
	UIImage m_Image;
	CGTexture[] m_arrTextures;	
	/**
	 * Animation state: 0 is the first sequence, 1 the second sequence, 2 the pause on frame 0.
	 */
	int m_nAnimIndex = 0;
	/**
	 * Milliseconds spent in the current state, reset to 0 on every state change.
	 */
	int m_nAnimTime  = 0;

}
