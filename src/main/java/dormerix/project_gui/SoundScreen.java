/*
 * Asks whether sound should be on, records the answer in Options and then hands over to
 * SplashScreen. The constructor persists the current configuration and builds the prompt.
 * onTouchUpAction treats both answers alike except for the sound settings, and onBack ignores the
 * back action so that one of the two buttons must be chosen.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.system.Options;

/**
 * Popup asking whether to enable sound
 */
public class SoundScreen extends UIScreen{
  protected static final int ID_BUTTON_YES  = 61;
  protected static final int ID_BUTTON_NO   = 63;
  protected static final int ID_STATIC_TEXT = 60;
  
  public SoundScreen()
  {
    // Runs before either answer changes Options, so what gets stored is the configuration as it
    // was when the screen opened.
    Options.writeConfigurationToStore();
    loadFromFile("/sound_view.lrs");
    m_nModalScreen = 2;
    
    findByID(ID_BUTTON_YES).SetChangeSizeOnSelect(1.2f);
    findByID(ID_BUTTON_NO).SetChangeSizeOnSelect(1.2f);
    
    UIStaticText st = (UIStaticText)findByID(ID_STATIC_TEXT);
    st.setFontSize(40);
    st.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_ENABLESOUND"));
    
    SetTransition(eTransitionType_Black, eTransitionType_Black, 300);
  }
  
  
  public void onBack() 
  {
  }
  
  
  public void drawBackground() 
  {
    Graphic2D.ClearScreen(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0xFF000000);
  }
  
  
  public boolean onTouchUpAction(int nID)
  {
    boolean bEventProcessed = true;
    
    if(nID == ID_BUTTON_YES)
    {
      // Yes also sets both volumes to 0.5 and plays a click, which the No branch skips because
      // sound is off.
      CGSoundSystemEnums.initialize();
      Options.MusicOnOff = true;
      Options.SoundOnOff = true;
      Options.MusicVolume = 0.5f;
      Options.SoundVolume = 0.5f;
      
      // Frees the splash texture, if it is loaded, before the next screen is created.
      CGTexture texture = TextureManager.FindTexture("/menu/splash.png");
      if(texture!=null)
        TextureManager.DeleteTexture(texture);
    
      CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
      
      UIScreen.SetNextScreen(new SplashScreen());
      readyForClose = true;
      StartTransitionOut();
      StartAnimationOut();
    }
    else if(nID == ID_BUTTON_NO)
    {
      CGSoundSystemEnums.initialize();
      Options.MusicOnOff = false;
      Options.SoundOnOff = false;
      
      CGTexture texture = TextureManager.FindTexture("/menu/splash.png");
      if(texture!=null)
        TextureManager.DeleteTexture(texture);
      
      UIScreen.SetNextScreen(new SplashScreen());
      readyForClose = true;
      StartTransitionOut();
      StartAnimationOut();
    }
    else
      bEventProcessed =  false;
    return bEventProcessed;
  }
}
