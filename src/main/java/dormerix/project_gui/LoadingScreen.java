/*
 * Loads the level over several update ticks in the same way as the menu loading screen, but sets
 * no next screen when finished. At tick 6 it ends loading, starts closing and clears its parent.
 * Which screen follows is not chosen here. Touch and back input are ignored.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.Graphic2D;
import dormerix.system.Options;

public class LoadingScreen extends UIScreen {
	
	//ID Controlls
	
	protected static final int ID_STATIC_TEXT = 32;
	
	/**
	 * Counts onUpdate calls. Tick 2 starts loading, tick 4 runs four steps and tick 6 ends loading
	 * and begins closing.
	 */
	int nTicker = 0;
	
	public LoadingScreen()
	{
		loadFromFile( "/loadinglevel_view.lrs" );
		
		ApplicationData.setMainMenuMode();
		
        UIStaticText st = (UIStaticText) findByID(ID_STATIC_TEXT);
        // The text control is optional. The label drawn in drawBackground appears whether or not
        // the control exists.
        if (st!=null) {
        	st.setFontSize(46);
            st.setAlignment(3);
            st.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_LOADING"));
        }
		
		
		m_nModalScreen = 2;
	}
	
	@Override
	public void drawBackground()
	{
		Graphic2D.FillRect(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0,0,0,1.0f);

		ApplicationData.getFontByID(0).SetSize( 40 );
        String str = ApplicationData.lp.getTranslatedString(Options.languageID, "TID_LOADING");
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
		// lifeTime is advanced by hand because super.onUpdate is not called.
		lifeTime += deltaTimeInMs;

	    nTicker++;
	    // Each stage matches an exact tick, so none repeats once closing has begun.
	    if(!readyForClose)
	    {
	    	if(nTicker == 2)
	    	{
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
	    		
	        	readyForClose = true;
				StartTransitionOut();
				StartAnimationOut();
				
				setParent( null );
	    	}
	    }
	}
}
