/*
 * Shows the result of a survival run: the score, the stored best score and a coin string, plus a
 * record effect and a medal when the best score is beaten. The constructor applies the hero bonus,
 * fills the texts, updates CGUserCareer.m_nBestScore and pauses the engine. Touch handling then
 * either retries through LoadingScreen or exits through onBack to LoadingMenuScreen, and both wait
 * until any record effect has stopped.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.Graphic2D;
import dormerix.particles.CGDynamicObj;
import dormerix.project_gameplay.CGEngine;
import dormerix.project_gameplay.CGLevelStats;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;

public class SurvivalScoreScreen extends UIScreen
{
  protected static final int ID_BUTTON_RETRY = 50;
  protected static final int ID_BUTTON_EXIT = 40;
  protected static final int ID_STATIC_TITLE = 15;
  protected static final int ID_STATIC_STATS1 = 16;
  protected static final int ID_STATIC_STATS2 = 17;
  protected static final int ID_STATIC_STATS3 = 18;
  protected static final int ID_STATIC_STATS4 = 19;
  protected static final int ID_STATIC_POWERUPS = 401;
  protected static final int ID_IMAGE_MEDAL = 80;
  
  /**
   * Medal frame sequence that onUpdate cycles through, one entry per 200 ms.
   */
  protected static int[] m_nMedalIndexes = {1, 2, 3, 2};
  
  protected boolean m_bEndOfCareer = false;
  /**
   * Static, so the count of touch-ups outside the full version keeps growing across every instance
   * of this screen.
   */
  protected static int m_AdCounter = 0;
  protected int m_nCurrentMedalIndex = 0;
  
  protected CGDynamicObj particleObj = null;

  public SurvivalScoreScreen(int nScore)
  {
    CGEngine.m_bPause = true;
    
    // Hero 2 gets a 20% bonus in integer arithmetic, applied to the shared CGLevelStats.m_nScore
    // itself: 1005 becomes 120600 and then 1206. Multiplying before dividing keeps the fractional
    // part, and each construction of this screen applies the bonus again.
    if(CGUserCareer.m_nCurrentHero==2)
    {
      CGLevelStats.m_nScore*=120;
      CGLevelStats.m_nScore/=100;
    }
    
    loadFromFile("/survivalscore_view.lrs");
    
    findByID(ID_BUTTON_RETRY).SetChangeSizeOnSelect(1.2f);
    findByID(ID_BUTTON_EXIT).SetChangeSizeOnSelect(1.2f);

    ((UIStaticText)findByID(ID_STATIC_TITLE)).setFontSize(50);
    ((UIStaticText)findByID(ID_STATIC_TITLE)).setAlignment(3);
    ((UIStaticText)findByID(ID_STATIC_STATS1)).setFontSize(36);
    ((UIStaticText)findByID(ID_STATIC_STATS1)).setAlignment(3);
    ((UIStaticText)findByID(ID_STATIC_STATS1)).setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_YOURSCORE"));
    
    ((UIStaticText)findByID(ID_STATIC_STATS2)).setFontSize(36);
    ((UIStaticText)findByID(ID_STATIC_STATS2)).setAlignment(3);
    ((UIStaticText)findByID(ID_STATIC_STATS2)).setText(ApplicationData.defaultFont.encodeDynamicString(""+CGLevelStats.m_nScore));    
    
    ((UIStaticText)findByID(ID_STATIC_STATS3)).setFontSize(36);
    ((UIStaticText)findByID(ID_STATIC_STATS3)).setAlignment(3);
    ((UIStaticText)findByID(ID_STATIC_STATS3)).setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_TOPSCORE"));
    
    ((UIStaticText)findByID(ID_STATIC_POWERUPS)).setFontSize(36);
    ((UIStaticText)findByID(ID_STATIC_POWERUPS)).setAlignment(6);
    ((UIStaticText)findByID(ID_STATIC_POWERUPS)).setText(ApplicationData.defaultFont.encodeDynamicString(CGLevelStats.m_CoinsString));
    
    // The medal and the record effect appear only when the score is strictly higher, and the best
    // score is updated before STATS4 displays it.
    findByID(ID_IMAGE_MEDAL).setVisible(false);
    if(CGLevelStats.m_nScore>CGUserCareer.m_nBestScore)
    {
      particleObj = CGDynamicObj.AddToCurrentDynamics("ft_new_record.do", 400, 670, 0);
      CGUserCareer.m_nBestScore = CGLevelStats.m_nScore;
      findByID(ID_IMAGE_MEDAL).setVisible(true);
    }

    ((UIStaticText)findByID(ID_STATIC_STATS4)).setFontSize(36);
    ((UIStaticText)findByID(ID_STATIC_STATS4)).setAlignment(3);
    ((UIStaticText)findByID(ID_STATIC_STATS4)).setText(ApplicationData.defaultFont.encodeDynamicString(""+CGUserCareer.m_nBestScore));
    
    m_nModalScreen = 1;
    
    CGEngine.m_bGameActive = false;
    CGEngine.m_bPause = true;
    // The parent screen is not drawn behind this one.
    bDrawParent = false;
    
    SetTransition(eTransitionType_None, eTransitionType_Black, 300);
  }
  
  /**
   * When focus returns to this screen, game mode is restored.
   */
  public void onFocusBack() 
  {
    super.onFocusBack();
    ApplicationData.setGameMode();
  }
  
  public void drawBackground() 
  {
    Graphic2D.ClearScreen(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0x88000000);
  }  
  
  public void onBack() 
  {
    UIScreen.SetNextScreen(new LoadingMenuScreen(true));
    readyForClose = true;
    StartAnimationOut();
    StartTransitionOut();
    CGEngine.m_bGameActive = false;
    CGEngine.m_bPause = false;
  }
  
  public void onUpdate(int deltaTimeInMs) 
  {
    super.onUpdate(deltaTimeInMs);
    if(findByID(ID_IMAGE_MEDAL).getVisible())
    {
      // The cast applies to lifeTime first; lifeTime 1300 gives 6, and 6 % 4 = 2 selects medal 3.
      m_nCurrentMedalIndex = (int)lifeTime/200;
      m_nCurrentMedalIndex %= m_nMedalIndexes.length;
      m_nCurrentMedalIndex = m_nMedalIndexes[m_nCurrentMedalIndex];
    }
  }
  public boolean onTouchUpAction(int nID)
  {
    if(!CGUserCareer.m_nIsFullVersion)
    {
      m_AdCounter++;
    }
    boolean bEventProcessed = false;
    // Buttons are ignored until the record effect has finished, or respond immediately when no
    // record was set.
    if(particleObj==null || particleObj.IsStoped())
    {
    
      if(nID == ID_BUTTON_EXIT)
      {
        bEventProcessed = true;
        CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
        onBack();
      }
      else if(nID == ID_BUTTON_RETRY)
      {
        CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
        ApplicationData.setMainMenuMode();
        CGEngine.m_bGameActive = false;
        CGEngine.m_bPause = false;
        // Retry detaches this screen from its parent and switches to main menu mode before queuing
        // LoadingScreen, while exit goes through onBack, which also unpauses the engine.
        this.setParent(null);
        UIScreen.SetNextScreen(new LoadingScreen());
        readyForClose = true;
        StartTransitionOut();
        StartAnimationOut();
        bEventProcessed = true;
      }
    }
    return bEventProcessed;
  }
  
}
