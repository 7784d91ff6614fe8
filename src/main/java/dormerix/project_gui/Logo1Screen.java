/*
 * Shows the first splash screen, drawing its layout over a white fill. Once the lifetime kept by
 * the base update passes 2500 ms, it starts closing with a transition toward Logo2Screen.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core.TouchCommand;
import dormerix.core_gui.UIScreen;
import dormerix.graphic2d.Graphic2D;

public class Logo1Screen extends UIScreen {
	
	public Logo1Screen()
	{
		loadFromFile( "/logo_c2m_view.lrs" );

		SetTransition( UIScreen.eTransitionType_Black, UIScreen.eTransitionType_None, 300 );
		
		m_nModalScreen = 2;
	}
	
	@Override
    public void onUpdate(int nDeltaTime)
	{
		super.onUpdate(nDeltaTime);
		
		
		// readyForClose stops a new next screen from being created on every update after the
		// threshold is passed.
		if(lifeTime > 2500 && !readyForClose)
		{
			SetNextScreen( new Logo2Screen() );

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
		// Adding 3000 ms alone clears the 2500 ms threshold, so a single touch ends the wait at
		// the next update.
		lifeTime += 3000;

		return true;
	}
}
