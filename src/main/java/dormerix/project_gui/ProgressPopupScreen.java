/*
 * Shows a popup with the player's rank, chosen by comparing career money against four thresholds,
 * and closes it on OK or back. It draws over its parent without clearing the screen. When it
 * closes it calls StartAnimationIdle on the parent, so it needs a non-null parent, as
 * MainMenuScreen sets.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIImage;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.TextureManager;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;

//=======================================================================================
public class ProgressPopupScreen extends UIScreen 
{	
	public static final int ID_BUTTON_OK    = 50;
	public static final int ID_IMAGE_RANK   = 20;
	public static final int ID_STATIC_TEXT  = 102;
	
	public ProgressPopupScreen()
	{		
		loadFromFile("/progress_popup.lrs");	
		
		SetTransition(UIScreen.eTransitionType_None, UIScreen.eTransitionType_None, 300);

		UIImage 		im 		= (UIImage)			findByID(ID_IMAGE_RANK);
		UIStaticText 	text    = (UIStaticText)	findByID(ID_STATIC_TEXT);
		text.setFontSize(45);
		text.setAlignment(3);
		
		// The thresholds are checked from highest to lowest, so the highest one reached wins;
		// money equal to threshold 2 but below threshold 3 shows rank 3. Below threshold 0,
		// neither the text nor the image is set, and the layout defaults remain.
		if (CGUserCareer.m_nMoney >= CGUserCareer.m_arrProgressThreshold[3])
		{
			text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_NEW_RANK_4"));
			im.setTexture(TextureManager.AddTexture("/menu/rank_4_big.png"));
		}
		else if (CGUserCareer.m_nMoney >= CGUserCareer.m_arrProgressThreshold[2])
		{
			text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_NEW_RANK_3"));
			im.setTexture(TextureManager.AddTexture("/menu/rank_3_big.png"));
		}
		else if (CGUserCareer.m_nMoney >= CGUserCareer.m_arrProgressThreshold[1])
		{
			text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_NEW_RANK_2"));
			im.setTexture(TextureManager.AddTexture("/menu/rank_2_big.png"));
		}
		else if (CGUserCareer.m_nMoney >= CGUserCareer.m_arrProgressThreshold[0])
		{
			text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_NEW_RANK_1"));
			im.setTexture(TextureManager.AddTexture("/menu/rank_1_big.png"));
		}
		bDrawParent = true;		
		m_nModalScreen = 0;
	}	
	
	/**
	 * Left empty, so nothing is cleared and the parent stays visible underneath.
	 */
	public void drawBackground(){};
	
	public void onBack()
	{			
		readyForClose = true;		

		StartAnimationOut();
		getParent().StartAnimationIdle();
	}

	/**
	 * OK plays the click sound, closes the popup like back and reports the touch as handled; other
	 * IDs return false.
	 */
	public boolean onTouchUpAction(int nID)
	{		
		boolean bRet = false;
		
		if (nID == ID_BUTTON_OK)
		{
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			
			onBack();
			bRet = true;
		}
		
		return bRet;
	}

	public void onUpdate(int deltaTimeInMs)
	{	
	    super.onUpdate(deltaTimeInMs);
	}

	public String getName()
	{
		return "ProgressPopup";
	}
}
