/*
 * Confirmation dialog that wipes saved progress. Yes resets the user career and the achievements,
 * then closes exactly like No or back: a null next screen and only the out animation. It draws
 * over its parent and clears the screen with its own background colour first. Unlike the other
 * yes/no dialogs, it sets no transition, and both buttons grow by a factor of 1.2 when selected.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.Graphic2D;
import dormerix.project_gameplay.CGAchievements;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;

//=======================================================================================
public class ResetAppScreen extends UIScreen 
{
	
	protected static final int ID_STATIC_TEXT   	= 60;
	protected static final int ID_BUTTON_YES		= 61;	
	protected static final int ID_BUTTON_NO	    	= 63;

	public ResetAppScreen()
	{	
		loadFromFile("/yesno_view.lrs");
		findByID(ID_BUTTON_YES).SetChangeSizeOnSelect(1.2f);
		findByID(ID_BUTTON_NO).SetChangeSizeOnSelect(1.2f);
		
		m_nModalScreen = 1;

		bDrawParent = true;

		UIStaticText sText = (UIStaticText) findByID(ID_STATIC_TEXT);
		sText.setFontSize(40);
        sText.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_SURE_RESETGAME"));
        sText.setAlignment(17);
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
			
			// The career and achievements are reset together, before the dialog starts closing.
			CGUserCareer.Reset();
			CGAchievements.Reset();
			
			onBack();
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
