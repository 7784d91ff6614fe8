/*
 * Shows a full-screen loading screen that spreads level loading across several update calls and
 * then opens the main menu. Each update raises a tick counter. Tick 2 starts loading, tick 4 runs
 * four loading steps, and tick 6 ends loading, sets main-menu mode and closes toward
 * MainMenuScreen. The black background also draws the translated loading label with font 0, next
 * to the text control set up in the constructor. Touch and back input are ignored.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.Graphic2D;
import dormerix.system.Options;

public class LoadingMenuScreen extends UIScreen {
	
	//ID Controlls
	
	protected static final int ID_STATIC_TEXT = 32;
	
	/**
	 * Counts calls to onUpdate, not milliseconds. With one update per frame, loading starts on the
	 * second frame and ends on the sixth.
	 */
	int nTicker = 0;
	
	boolean m_bToMainMenu = true;
	
	public LoadingMenuScreen( boolean bToMainMenu )
	{	
		loadFromFile( "/loadinglevel_view.lrs" );
		
		ApplicationData.setMainMenuMode();
		
        UIStaticText st = (UIStaticText) findByID(ID_STATIC_TEXT);
        // The text control may be missing from the layout. If it is, only the label drawn in
        // drawBackground appears.
        if (st!=null) {
        	st.setFontSize(46);
            st.setAlignment(3);
            st.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_LOADING"));
        }
        
		m_bToMainMenu = bToMainMenu;
		m_nModalScreen = 2;
	}
	
	@Override
	public void drawBackground()
	{
		Graphic2D.FillRect(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0,0,0,1.0f);

		ApplicationData.getFontByID(0).SetSize( 40 );
        String str = ApplicationData.lp.getTranslatedString(Options.languageID, "TID_LOADING");
        // The label's y is 480 minus twice the default font height. With a 30-pixel font that
        // gives 420, at x 400.
        ApplicationData.getFontByID(0).RenderString(str,400.0f,480.0f-2*ApplicationData.defaultFont.GetHeight(),3);
	}

	@Override
	public void onBack() {	
	}

	@Override
	public boolean onTouchUpAction(int nID) 
	{
		return false;
	}
	
	@Override
	public void onUpdate(int deltaTimeInMs) 
	{
		// This override does not call super.onUpdate, so lifeTime is advanced here by hand.
		lifeTime += deltaTimeInMs;

	    nTicker++;
	    // Each stage matches one exact tick value. After readyForClose is set the counter keeps
	    // rising, but no stage runs again.
	    if(!readyForClose)
	    {
	    	if(nTicker == 2)
	    	{
	    		// The stages must run in start, step, end order, and each is given the same level
	    		// resource name.
	    		ApplicationData.getGame().startLoading("level.lrs");
	    	}
	    	else if(nTicker == 4)
	    	{
	    		ApplicationData.getGame().stepLoading("level.lrs");
	    		ApplicationData.getGame().stepLoading("level.lrs");
	    		ApplicationData.getGame().stepLoading("level.lrs");
	    		ApplicationData.getGame().stepLoading("level.lrs");
	    	}
	    	else if(nTicker == 6)
	    	{
	    		ApplicationData.getGame().endLoading("level.lrs");

	    		ApplicationData.setMainMenuMode();
	    		
	        	SetNextScreen( new MainMenuScreen() );
	        	
	        	readyForClose = true;
				StartTransitionOut();
				StartAnimationOut();
				
				setParent( null );
	    	}
	    }
	}
}
