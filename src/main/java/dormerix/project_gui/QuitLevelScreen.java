/*
 * Asks the player to confirm leaving the current level and draws over its parent. Yes queues
 * LoadingMenuScreen, starts the out animation and the black out transition, and clears the
 * engine's active and pause flags. No or back sets a null next screen and only starts the out
 * animation.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.project_gameplay.CGEngine;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.system.Options;

public class QuitLevelScreen extends UIScreen 
{
	protected static final int ID_STATIC_TEXT   	= 60;

	protected static final int ID_BUTTON_YES		     = 61;
	protected static final int ID_BUTTON_NO	    	= 63;

	public QuitLevelScreen()
	{	
		loadFromFile("/yesno_view.lrs");

		bDrawParent = true;
		m_nModalScreen = 1;

		UIStaticText sText = (UIStaticText) findByID(ID_STATIC_TEXT);
			sText.setFontSize(35);
        	sText.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_SURE_QUIT_ANDROID"));
        	sText.setAlignment(17);

			SetTransition(UIScreen.eTransitionType_None, UIScreen.eTransitionType_Black, 300);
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
			
			SetNextScreen(new LoadingMenuScreen(true));
			readyForClose = true;		
			StartAnimationOut();
			StartTransitionOut();
            // The engine flags are cleared in this branch only, so choosing No leaves the game
            // state untouched.
            CGEngine.m_bGameActive = false;
            CGEngine.m_bPause = false;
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
