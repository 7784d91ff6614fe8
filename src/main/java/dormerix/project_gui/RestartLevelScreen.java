/*
 * Confirmation dialog shown over the level with the retry prompt. Yes switches the application to
 * main-menu mode, clears the engine's active and pause flags, detaches from its parent and queues
 * LoadingScreen with a black out transition. No or back sets a null next screen and only plays the
 * out animation.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.Graphic2D;
import dormerix.project_gameplay.CGEngine;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.system.Options;

//=======================================================================================
public class RestartLevelScreen extends UIScreen 
{	
		/**
		 * These IDs refer to yesno_view.lrs, the layout shared with the other confirmation
		 * dialogs.
		 */
		protected static final int ID_STATIC_TEXT   	= 60;

		protected static final int ID_BUTTON_YES		     = 61;
		protected static final int ID_BUTTON_NO	    	 = 63;

		public RestartLevelScreen()
		{	
			loadFromFile("/yesno_view.lrs");

			m_nModalScreen = 1;

			bDrawParent = true;

			UIStaticText sText = (UIStaticText) findByID(ID_STATIC_TEXT);
				sText.setFontSize(35);
            	sText.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_SURE_RETRY"));
            	sText.setAlignment(17);

				SetTransition(UIScreen.eTransitionType_None, UIScreen.eTransitionType_Black, 300);
		}

		public void drawBackground()
		{
			Graphic2D.ClearScreen(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0x88000000);
		}
		
		public void onBack()
		{			
			SetNextScreen(null);
					
			readyForClose = true;		
			StartAnimationOut();
		}

		public boolean onTouchUpAction(int nID)
		{		
			boolean bRet = true;

			if (nID == ID_BUTTON_YES)
			{
				CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
				
				// The game is marked inactive and unpaused before the loading screen is queued.
				ApplicationData.setMainMenuMode();
	            CGEngine.m_bGameActive = false;
	            CGEngine.m_bPause = false;
	            
	 			// Setting the parent to null detaches this dialog, as MainMenuScreen does for
	 			// Play.
	 			setParent(null);
	 			SetNextScreen(new LoadingScreen());
	 			
				readyForClose = true;
				StartTransitionOut();
	 			StartAnimationOut();
			}
			else if (nID == ID_BUTTON_NO)
			{
				CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
				
				onBack();
			}
			else
				bRet = false;
			
			return bRet;
		}
}
