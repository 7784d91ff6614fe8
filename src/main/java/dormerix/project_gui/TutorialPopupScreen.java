package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.project_gameplay.CGEngine;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.system.Options;

/**
 * Tutorial hint popup that pauses the game until dismissed
 */
public class TutorialPopupScreen extends UIScreen
{
  // Tutorial states
  public static final int eState_Stick = 1;
  /**
   * These state values choose the hint text; any other value leaves the layout's default text.
   */
  public static final int eState_Jump = 2;
  public static final int eState_Powerup = 3;
  public static final int eState_Combo = 4;
  
  // Identifiers
  public static final int ID_BUTTON_OK = 50;
    
  public static final int ID_STATIC_TEXT = 102;
  
  // Constructors

  /**
   * Contructor
   */
  public TutorialPopupScreen(int nState)
  {
    loadFromFile("/tutorial_popup.lrs");
    SetTransition(eTransitionType_None, eTransitionType_None, 300);

    // Assumes the layout contains ID_STATIC_TEXT; the cast and calls fail if it does not.
    UIStaticText text = (UIStaticText)findByID(ID_STATIC_TEXT);
    text.setFontSize(34);
    text.setAlignment(3);
    
    if(nState==eState_Stick)
      text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_TUTORIAL_STICK"));
    else if(nState==eState_Jump)
      text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_TUTORIAL_JUMP"));
    else if(nState==eState_Powerup)
      text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_TUTORIAL_JUMPPOWERUP"));
    else if(nState==eState_Combo)
      text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_TUTORIAL_COMBO"));
    
    // The game is paused while the hint is open, but the parent screen is still drawn behind it.
    CGEngine.m_bPause = true;
    bDrawParent = true;
    m_nModalScreen = 0;
  }  
  
  // Public functions from UIScreen

  /**
   * Closes the popup and resumes the game.
   */
  public void onBack() 
  {
    readyForClose = true;
    StartAnimationOut();
    // Resumes the game here, so every way of closing the popup should go through onBack.
    CGEngine.m_bPause = false;
  }
  
  /**
   * Get name of the current screen.
   * @return Name of the screen
   */
  public String getName()
  {
    return "TutorialPopup";
  }
  
  /**
   * Function that is called when update for particular state is requested.
   * @param deltaTimeInMs time on ms that have passed from last update to current.
   */
  public void onUpdate(int deltaTimeInMs) 
  {
    super.onUpdate(deltaTimeInMs);
  }
  
  /**
   * Draws no background; the parent screen stays visible behind the popup.
   */
  public void drawBackground() 
  {
  }
  
  /**
   * Event for when touch/mouse up happens on screen
   * @param nID Id of the UIVisual object that is selected
   * @return True if an action is taken
   */
  public boolean onTouchUpAction(int nID)
  {
    boolean bEventProcessed = false;

    if(nID == ID_BUTTON_OK)
    {
      CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
      onBack();
      bEventProcessed = true;
      
    }
    return bEventProcessed;
  }
  
}
