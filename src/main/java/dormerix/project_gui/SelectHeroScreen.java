/*
 * Shows a carousel of three heroes where the player steps through them, buys locked ones with
 * career money, and confirms an owned one as the current hero. The constructor loads the layout,
 * styles its texts and takes the starting index from CGUserCareer.m_nCurrentHero. UpdateHeroInfo
 * then refreshes the buttons, the texts and the 13 animation textures for the selected index, and
 * it runs again after every purchase or step. onUpdate cycles those textures over time, and onBack
 * writes the index back to the career only when that hero is owned.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIImage;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.TextureManager;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;

public class SelectHeroScreen extends UIScreen
{
  protected static final int ID_IMAGE_HERO = 50;
  protected static final int ID_BUTTON_EXIT = 64;
  protected static final int ID_BUTTON_BUY = 90;
  protected static final int ID_BUTTON_LEFT = 51;
  protected static final int ID_BUTTON_RIGHT = 52;
  protected static final int ID_STATIC_COINS = 551;
  protected static final int ID_STATIC_NAME = 80;
  protected static final int ID_STATIC_DESC = 81;
  protected static final int ID_STATIC_PRICE = 82;
  protected static final int ID_STATIC_BUY = 600;

  /**
   * Indexed by hero number 0 to 2, matching the two TID arrays and the wrap-around in
   * onTouchUpAction; hero 0 costs nothing.
   */
  protected static final int[]    m_arrHeroPrice    = {0, 400, 800};
  protected static final String[] m_arrHeroNameTID  ={"TID_HERO_NAME_0", "TID_HERO_NAME_1", "TID_HERO_NAME_2"};
  protected static final String[] m_arrHeroDescTID  ={"TID_HERO_DESC_0", "TID_HERO_DESC_1", "TID_HERO_DESC_2"};

  int m_nCurrentHeroIndex = 0;
  /**
   * Holds the 13 animation frames of the selected hero; UpdateHeroInfo replaces every entry on
   * each call.
   */
  CGTexture[] m_arrTextures = new CGTexture[13];

  UIStaticText m_TextName;
  UIStaticText m_TextDesc;
  UIStaticText m_TextPrice;
  UIStaticText m_TextCoins;
  UIImage m_Image;

  public SelectHeroScreen()
  {
    loadFromFile("/select_hero_view.lrs");
    
    findByID(ID_BUTTON_LEFT).SetChangeSizeOnSelect(1.2f);
    findByID(ID_BUTTON_RIGHT).SetChangeSizeOnSelect(1.2f);
    findByID(ID_BUTTON_EXIT).SetChangeSizeOnSelect(1.2f);
    findByID(ID_BUTTON_BUY).SetChangeSizeOnSelect(1.2f);
    
    ((UIStaticText)findByID(ID_STATIC_BUY)).setAlignment(3);
    ((UIStaticText)findByID(ID_STATIC_BUY)).setFontSize(45);
    ((UIStaticText)findByID(ID_STATIC_BUY)).setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_BUY"));
    
    m_TextName = (UIStaticText)findByID(ID_STATIC_NAME);
    m_TextName.setAlignment(3);
    m_TextName.setFontSize(50);
    
    m_TextDesc = (UIStaticText)findByID(ID_STATIC_DESC);
    m_TextDesc.SetClipping(true);
    m_TextDesc.setAlignment(3);
    m_TextDesc.setFontSize(30);

    m_TextPrice = (UIStaticText)findByID(ID_STATIC_PRICE);
    m_TextPrice.setAlignment(3);
    m_TextPrice.setFontSize(40);
   
    m_TextCoins = (UIStaticText)findByID(ID_STATIC_COINS);
    m_TextCoins.setAlignment(10);
    m_TextCoins.setFontSize(36);
    
    m_Image = (UIImage)findByID(ID_IMAGE_HERO);
    

    // Must be set before UpdateHeroInfo, which uses it for every array lookup and texture path.
    m_nCurrentHeroIndex = CGUserCareer.m_nCurrentHero;
    UpdateHeroInfo();
    
    m_nModalScreen = 1;
    
    SetTransition(eTransitionType_None, eTransitionType_None, 200);
  }
  
  void UpdateHeroInfo()
  {
    // An owned hero shows only the exit button, while a locked one hides exit and shows price and
    // buy, so a locked hero cannot be confirmed from this screen.
    if(CGUserCareer.m_bHeroAvailable[m_nCurrentHeroIndex])
    {
      findByID(ID_STATIC_PRICE).setVisible(false);
      findByID(ID_BUTTON_BUY).setVisible(false);
      findByID(ID_STATIC_BUY).setVisible(false);
      
      findByID(ID_BUTTON_EXIT).setVisible(true);
    }
    else
    {
      findByID(ID_BUTTON_EXIT).setVisible(false);
      
      findByID(ID_STATIC_PRICE).setVisible(true);
      findByID(ID_BUTTON_BUY).setVisible(true);
      findByID(ID_STATIC_BUY).setVisible(true);
      
      // This is where the price is compared with the balance: with 400 coins, hero 1 (price 400)
      // leaves buy active, but hero 2 (price 800) makes it inactive.
      if(m_arrHeroPrice[m_nCurrentHeroIndex]>CGUserCareer.m_nMoney)
        findByID(ID_BUTTON_BUY).setActive(false);
      else
        findByID(ID_BUTTON_BUY).setActive(true);
      
      m_TextPrice.setText(ApplicationData.defaultFont.encodeDynamicString(""+m_arrHeroPrice[m_nCurrentHeroIndex]));
    }
    
    m_TextCoins.setText(ApplicationData.defaultFont.encodeDynamicString(""+CGUserCareer.m_nMoney));
    
    m_TextName.setText(ApplicationData.lp.getTranslatedString(Options.languageID, m_arrHeroNameTID[m_nCurrentHeroIndex]));
    m_TextDesc.setText(ApplicationData.lp.getTranslatedString(Options.languageID, m_arrHeroDescTID[m_nCurrentHeroIndex]));
    
    // Builds paths such as /gameplay/CHARACTER/1/duck_1.png through duck_13.png when hero 1 is
    // selected.
    for(int i=0;i<13;i++)
      m_arrTextures[i] = TextureManager.CreateTexture("/gameplay/CHARACTER/"+m_nCurrentHeroIndex+"/duck_"+(i+1)+".png");
  }
  public void drawBackground() 
  {
  }  
  
  public void onBack() 
  {
    // Closing does nothing while a locked hero is shown.
    if(CGUserCareer.m_bHeroAvailable[m_nCurrentHeroIndex])
    {
      CGUserCareer.m_nCurrentHero = m_nCurrentHeroIndex;
      readyForClose = true;
      StartAnimationOut();
      getParent().StartAnimationIdle();
    }
  }
  
  public void onUpdate(int deltaTimeInMs) 
  {
    super.onUpdate(deltaTimeInMs);
    // The cast applies to lifeTime before the division, giving one frame per 100 ms; for example,
    // lifeTime 2750 gives 27, and 27 % 13 selects frame 1.
    int nFrame = (int)lifeTime/100;
    nFrame %= 13;
    m_Image.setTexture(m_arrTextures[nFrame]);
  }
  
  public boolean onTouchUpAction(int nID)
  {
    boolean bEventProcessed = true;
    if(nID == ID_BUTTON_BUY)
    {
      CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
      // Marks the hero owned and deducts its price without checking the balance again here;
      // UpdateHeroInfo then switches to the owned layout and refreshes the coin text.
      CGUserCareer.m_bHeroAvailable[m_nCurrentHeroIndex] = true;
      CGUserCareer.m_nMoney -= m_arrHeroPrice[m_nCurrentHeroIndex];
      UpdateHeroInfo();
    }
    else if(nID==ID_BUTTON_LEFT)
    {
      CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
      // The index wraps from 0 to 2 going left and from 2 to 0 going right, so it stays valid for
      // the three-entry arrays.
      m_nCurrentHeroIndex--;
      if(m_nCurrentHeroIndex<0)
        m_nCurrentHeroIndex=2;
      UpdateHeroInfo();
    }
    else if(nID==ID_BUTTON_RIGHT)
    {
      CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
      m_nCurrentHeroIndex++;
      if(m_nCurrentHeroIndex>2)
        m_nCurrentHeroIndex=0;
      UpdateHeroInfo();
    }
    else if(nID==ID_BUTTON_EXIT)
    {
      CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
      onBack();
    }
    else
      bEventProcessed =  false;
    return bEventProcessed;
  }
  
}
