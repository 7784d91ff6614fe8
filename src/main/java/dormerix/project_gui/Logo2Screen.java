/*
 * Shows the second splash screen. When its lifetime passes 2500 ms it chooses the next screen: the
 * sound screen if a language was already chosen, after reloading the language data, or the
 * language picker otherwise. The configuration is saved before closing either way. Any touch skips
 * the wait.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core.TouchCommand;
import dormerix.core_gui.UIScreen;
import dormerix.graphic2d.Graphic2D;
import dormerix.system.Options;

public class Logo2Screen extends UIScreen {
	
	public Logo2Screen()
	{
		loadFromFile( "/logo_view.lrs" );
		
		SetTransition( UIScreen.eTransitionType_None, UIScreen.eTransitionType_Black, 500 );
		
		m_nModalScreen = 2;
	}
	
	@Override
    public void onUpdate(int nDeltaTime)
	{
		super.onUpdate(nDeltaTime);
		
		
		if(lifeTime > 2500 && !readyForClose)
		{
    		// isLanguageSelected is set by LanguageScreen, so the picker is only skipped once a
    		// language has been chosen.
    		if(Options.isLanguageSelected) {
    	        ApplicationData.loadLanguages();
    	        SetNextScreen( new SoundScreen() );
    		}
    		else {
    			SetNextScreen( new LanguageScreen() );
    		}

            // The configuration is written on both paths, before the close starts.
            Options.writeConfigurationToStore();
			
			readyForClose = true;
			StartTransitionOut();
			StartAnimationOut();
		}
	}
	
	@Override
	public void paint()
	{
		Graphic2D.SetColor(0xFFFFFFFF);
		Graphic2D.FillRect(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight);
		drawControlls();
		drawTransition();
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
	public boolean keyTouchEvent( TouchCommand cmd )
	{
		// 3000 is more than the 2500 ms threshold, so one touch is enough even when the lifetime
		// is still zero.
		lifeTime += 3000;

		return true;
	}
}
