/*
 * Modal help panel with one translated text block. The text scrolls automatically, and touch
 * interaction on it stays enabled. Back goes through onBack, which uses a new main menu as parent
 * when none is set.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.Graphic2D;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.system.Options;

public class HelpScreen extends UIScreen
{
    protected static final int ID_STATIC_TEXT       = 11;
    protected static final int ID_BUTTON_BACK       = 300;

    public HelpScreen()
    {
        super();

        loadFromFile("/help_view.lrs");

        findByID(ID_BUTTON_BACK).SetChangeSizeOnSelect(1.2f);

        ((UIStaticText)findByID(ID_STATIC_TEXT)).setFontSize(35.f);
        String txt = ApplicationData.lp.getTranslatedString(Options.languageID, "TID_HELP_TEXT");
        ((UIStaticText)findByID(ID_STATIC_TEXT)).setText(txt);

        // Unlike the credits text, no starting scroll offset is set here.
        m_nModalScreen = 1;
        ((UIStaticText)findByID(ID_STATIC_TEXT)).SetClipping(true);
        ((UIStaticText)findByID(ID_STATIC_TEXT)).SetInteractive(true);
        ((UIStaticText)findByID(ID_STATIC_TEXT)).setAlignment(17);
    }

    public void drawBackground() { Graphic2D.ClearScreen(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0x88000000);}

    public void onBack()
    {
        if (getParent() == null) setParent(new MainMenuScreen());

        SetNextScreen(null);

        readyForClose = true;
        StartAnimationOut();
        getParent().StartAnimationIdle();
    }

    public boolean onTouchUpAction(int buttonID)
    {
        if(buttonID == ID_BUTTON_BACK)
        {
            CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
            onBack();
            return true;
        }
            // Any other ID is left unhandled.
            return false;
    }

    public void onUpdate(int deltaTimeMS)
    {
        super.onUpdate(deltaTimeMS);

        // 30 per second times frame time, e.g. a 16 ms frame scrolls 30 × 16 / 1000 = 0.48.
        float fSpeed = 30;
        ((UIStaticText)findByID(ID_STATIC_TEXT)).automateScroll(fSpeed * deltaTimeMS / 1000.f);
    }
}
