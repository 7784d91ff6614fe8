/*
 * Shows a pause overlay over a running level. When built, it saves the engine's pause flag, forces
 * pause on and sets the music and sound checkboxes from the shared options. A checkbox that is
 * checked means that option is off. Resume and device back both reactivate the game and close the
 * overlay. The back and restart buttons instead open confirmation screens whose parent is this
 * overlay. The checkboxes update the options on touch-down, and music is stopped or restarted to
 * match.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UICheckButton;
import dormerix.core_gui.UIScreen;
import dormerix.graphic2d.Graphic2D;
import dormerix.project_gameplay.CGEngine;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.system.Options;

public class LevelPauseScreen extends UIScreen {
	
	//ID Controlls
	protected static final int ID_STATIC_TITLE = 15;	
	protected static final int ID_BUTTON_BACK = 40;
	protected static final int ID_BUTTON_RESTART = 50;
	protected static final int ID_BUTTON_RESUME = 60;
	
	protected static final int ID_CHECK_SOUND = 70;
	protected static final int ID_CHECK_MUSIC = 80;
	
	/**
	 * Holds the pause flag from before this screen opened. onBack restores it, so opening this
	 * screen over an already paused game leaves the game paused.
	 */
	private boolean m_bWasPause = false;
	
	public LevelPauseScreen()
	{
		loadFromFile( "/pause_view.lrs" );
		
		findByID( ID_BUTTON_BACK ).SetChangeSizeOnSelect( 1.2f );
		findByID( ID_BUTTON_RESUME ).SetChangeSizeOnSelect( 1.2f );
		findByID( ID_BUTTON_RESTART ).SetChangeSizeOnSelect( 1.2f );
		m_nModalScreen = 1;
		m_bWasPause = CGEngine.m_bPause;
		CGEngine.m_bPause = true;
		
		bDrawParent = true;
		
		// The mapping is inverted: music on leaves the box unchecked. onTouchDownAction reads it
		// the same way, treating checked as off.
		if(Options.MusicOnOff == true)
			((UICheckButton)findByID(ID_CHECK_MUSIC)).setCheck(false);
		else
			((UICheckButton)findByID(ID_CHECK_MUSIC)).setCheck(true);
			
		if(Options.SoundOnOff == true)
			((UICheckButton)findByID(ID_CHECK_SOUND)).setCheck(false);
		else
			((UICheckButton)findByID(ID_CHECK_SOUND)).setCheck(true);
		
		CGEngine.m_flashTime = 0;
	}

	@Override
	public void onBack() {	
		// Device back resumes play with no next screen. It restores the saved pause state instead
		// of clearing it.
		SetNextScreen( null );
		CGEngine.m_bGameActive = true;
		CGEngine.m_bPause = m_bWasPause;
		
		readyForClose = true;
		StartAnimationOut();
	}
	
	@Override
	public void drawBackground()
	{
		// Half-transparent black, drawn as a dim layer over the level.
		Graphic2D.ClearScreen( 0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0x88000000 );
	}
	
	@Override
	public void onFocusBack()
	{
		super.onFocusBack();		
		
		// After the base handling runs, focus returning here switches the application back to game
		// mode.
		ApplicationData.setGameMode();
	}

	@Override
	public boolean onTouchUpAction(int nID) 
	{
		if( nID == ID_BUTTON_BACK )
		{
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			// The quit confirmation screen gets this pause screen as its parent before this screen
			// starts to close.
			SetNextScreen( new QuitLevelScreen() );
			GetNextScreen().setParent( this );
			
			readyForClose = true;
			StartAnimationOut();
		}
		else if( nID == ID_BUTTON_RESTART )
		{
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			SetNextScreen( new RestartLevelScreen() );
			GetNextScreen().setParent( this );
			
			readyForClose = true;
			StartAnimationOut();
		}
		else if( nID == ID_BUTTON_RESUME )
		{
			CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
			SetNextScreen( null );
			CGEngine.m_bGameActive = true;
			// Unlike onBack, resume clears the pause flag outright instead of restoring
			// m_bWasPause.
			CGEngine.m_bPause = false;
			
			readyForClose = true;
			StartAnimationOut();
			
			if(!m_bWasPause)
				CGEngine.m_bPause = false;
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean onTouchDownAction(int nID)
	{
		if( nID == ID_CHECK_MUSIC )
		{
			// Checked means off. Turning music off stops it, and turning it on starts the menu
			// music again.
			if(((UICheckButton)findByID(ID_CHECK_MUSIC)).getCheck())
			{
				Options.MusicOnOff = false;
				CGSoundSystem.StopMusic();
			}
			else
			{
				Options.MusicOnOff = true;
				ApplicationData.PlayMusicMenu();
			}
		}
		else if( nID == ID_CHECK_SOUND )
		{
			if(((UICheckButton)findByID(ID_CHECK_SOUND)).getCheck())
			{
				Options.SoundOnOff = false;
			}
			else
			{
				Options.SoundOnOff = true;
			}
		}
		else
			return false;

		return true;
	}
}
