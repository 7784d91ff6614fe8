/*
 * Shows a language picker built from a layout resource and waits for a language button to be
 * touched. Each language button stores its index in the shared options, reloads the language data,
 * marks a language as chosen and closes toward the sound screen. Logo2Screen reads that same
 * chosen flag to decide whether to show this screen at all. The sixth button is hidden when the
 * screen is built. Back input is ignored.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.system.Options;

public class LanguageScreen extends UIScreen {
	
	//ID Controlls
	protected static final int ID_BUTTON_LANGUAGE1 = 100;
	/**
	 * The IDs run in order from LANGUAGE1 = 100 up to 105, and onTouchUpAction maps them to
	 * languageID values 0 to 5.
	 */
	protected static final int ID_BUTTON_LANGUAGE2 = 101;
	protected static final int ID_BUTTON_LANGUAGE3 = 102;
	protected static final int ID_BUTTON_LANGUAGE4 = 103;
	protected static final int ID_BUTTON_LANGUAGE5 = 104;
	protected static final int ID_BUTTON_LANGUAGE6 = 105;		
	
	public LanguageScreen()
	{
		loadFromFile( "/language_view.lrs" );
		
		SetTransition( UIScreen.eTransitionType_None, UIScreen.eTransitionType_Black, 200 );
		
		// The sixth language button stays in the layout but is hidden, so only five choices are
		// shown.
		findByID(ID_BUTTON_LANGUAGE6).setVisible(false);
		
		m_nModalScreen = 2;
	}
	

	@Override
	public void onBack() {	
	}

	@Override
	public boolean onTouchUpAction(int nID) 
	{
		if(nID == ID_BUTTON_LANGUAGE1) {
    		// The index is stored before loadLanguages is called, and isLanguageSelected is set
    		// afterwards in every branch.
    		Options.languageID = 0;
        	ApplicationData.loadLanguages();
			Options.isLanguageSelected = true;
			// Every branch runs the same close sequence and differs only in the index. Adding a
			// language needs both a new ID constant and a new branch here.
			SetNextScreen( new SoundScreen() );
			readyForClose = true;
			
			StartTransitionOut();
			StartAnimationOut();
		}
    	else if(nID == ID_BUTTON_LANGUAGE2) {
    		Options.languageID = 1;
        	ApplicationData.loadLanguages();
			Options.isLanguageSelected = true;
			SetNextScreen( new SoundScreen() );
			readyForClose = true;
			
			StartTransitionOut();
			StartAnimationOut();
		}
    	else if(nID == ID_BUTTON_LANGUAGE3)  {
    		Options.languageID = 2;
        	ApplicationData.loadLanguages();
			Options.isLanguageSelected = true;
			SetNextScreen( new SoundScreen() );
			readyForClose = true;
			
			StartTransitionOut();
			StartAnimationOut();
		}
    	else if(nID == ID_BUTTON_LANGUAGE4) {
    		Options.languageID = 3;
        	ApplicationData.loadLanguages();
			Options.isLanguageSelected = true;
			SetNextScreen( new SoundScreen() );
			readyForClose = true;
			
			StartTransitionOut();
			StartAnimationOut();
		}
    	else if(nID == ID_BUTTON_LANGUAGE5) {
    		Options.languageID = 4;
        	ApplicationData.loadLanguages();
			Options.isLanguageSelected = true;
			SetNextScreen( new SoundScreen() );
			readyForClose = true;
			
			StartTransitionOut();
			StartAnimationOut();
		}
    	else if(nID == ID_BUTTON_LANGUAGE6) {
    		Options.languageID = 5;
        	ApplicationData.loadLanguages();
			Options.isLanguageSelected = true;
			SetNextScreen( new SoundScreen() );
			readyForClose = true;
			
			StartTransitionOut();
			StartAnimationOut();
		}
    	else
    	{
    		// Any unrecognised ID returns false, which reports the touch as not handled by this
    		// screen.
    		return false;
    	}

		return true;
	}
}
