/*
 * Shows a black loading screen while the game and the level are loaded, then moves on to
 * MainMenuScreen. The work is driven by nTicker, which counts onUpdate calls. The 20th call loads
 * everything at once, and from the 25th call on the screen closes as soon as lifeTime reaches 4000
 * ms.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core.TouchCommand;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.Graphic2D;
import dormerix.project_gameplay.CGEngine;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.system.Options;

/**
 * Splash screen
 */
public class SplashScreen extends UIScreen
{
  public SplashScreen()
  {
    ApplicationData.loadFonts();
    ApplicationData.loadLanguages();
    loadFromFile("/splash_view.lrs");

    st = (UIStaticText)findByID(ID_STATIC_TEXT);
    // Styling is skipped when the layout has no element with this ID.
    if(st != null)
    {
      st.setFontSize(46);
      st.setAlignment(3);
      st.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_LOADING"));
    }
    m_nModalScreen = 2;
    
    SetTransition(eTransitionType_Black, eTransitionType_Black, 200);

  }
  
  
  public void onBack() 
  {
  }
  
  
  public boolean onTouchUpAction(int nID)
  {
    return false;
  }  
  
  
  public void onUpdate(int deltaTimeInMs) 
  {
    super.onUpdate(deltaTimeInMs);
    
    nTicker++;
    
    if(readyForClose==false)
    {
      // startLoading, the four stepLoading calls and endLoading all run inside this one update, so
      // that frame does not finish until the level is loaded.
      if(nTicker==20)
      {
        ApplicationData.initGame();
        ApplicationData.game.startLoading("/level.lrs");

        ApplicationData.game.stepLoading("/level.lrs");
        ApplicationData.game.stepLoading("/level.lrs");
        ApplicationData.game.stepLoading("/level.lrs");
        ApplicationData.game.stepLoading("/level.lrs");
        
        ApplicationData.game.endLoading("/level.lrs");
        CGEngine.m_bGameActive = false;
        ApplicationData.setMainMenuMode();
      }
      if(nTicker>=25)
      {
        // A touch adds 5000 to lifeTime, so after the 25th update any touch ends the wait on the
        // next call; readyForClose stops the next screen from being set twice.
        if(lifeTime>=4000)
        {
          if(!CGSoundSystem.IsMusicPlayed())
          {
            ApplicationData.PlayMusicMenu();
          }
          UIScreen.SetNextScreen(new MainMenuScreen());
          readyForClose = true;
          StartTransitionOut();
          StartAnimationOut();
        }
      }
    }
  }
  
  
  public void paint() 
  {
    Graphic2D.SetColor(0x000000);
    Graphic2D.FillRect(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight);
    drawControlls();
    drawTransition();
  }
  
  /**
   * Respond on Touch Command. Override from UIScreen.
   * Any touch shortens the remaining splash time.
   * @param cmd Touch information
   * @return Always true
   */
  public boolean keyTouchEvent(TouchCommand cmd)
  {
    lifeTime += 5000;
    return true;
  }
  
  protected static final int ID_STATIC_TEXT = 200;
  int nTicker = 0;
  UIStaticText st = null;
}
