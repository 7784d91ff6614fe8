/*
 * Scrolling credits panel that builds one multi-line text from the translated title, version and
 * credits strings. onUpdate then scrolls that text automatically at a fixed speed. The back button
 * goes through onBack, which closes the screen with the same parent fallback as the other modal
 * menus.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.Graphic2D;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.system.Options;

public class AboutScreen extends UIScreen
{
    protected static final int ID_STATIC_TEXT       = 11;
    protected static final int ID_BUTTON_BACK       = 300;

    public AboutScreen()
    {
        super();

        loadFromFile("/credits_view.lrs");

        findByID(ID_BUTTON_BACK).SetChangeSizeOnSelect(1.2f);

        UIStaticText staticText = (UIStaticText)findByID(ID_STATIC_TEXT);
        staticText.setFontSize(40.f);

        String sText = "";

        // '\u00ff' breaks the line in multi-line text
        sText += ApplicationData.lp.getTranslatedString(Options.languageID, "GAME_TITLE");
        sText += '\u00ff';
        sText += ApplicationData.lp.getTranslatedString(Options.languageID, "GAME_VERSION");
        sText += '\u00ff';
        sText += ApplicationData.lp.getTranslatedString(Options.languageID, "TID_CREDITS_TEXT");

        ((UIStaticText)findByID(ID_STATIC_TEXT)).setText(sText);

        // The text is clipped to its box and ignores touches, so only the automatic scroll moves
        // it; its start position is minus the box height, one full box height from the top.
        m_nModalScreen = 1;
        ((UIStaticText)findByID(ID_STATIC_TEXT)).SetClipping(true);
        ((UIStaticText)findByID(ID_STATIC_TEXT)).SetInteractive(false);
        ((UIStaticText)findByID(ID_STATIC_TEXT)).setAlignment(17);
        ((UIStaticText)findByID(ID_STATIC_TEXT)).setMultiLineScrollPos(-findByID(ID_STATIC_TEXT).getHeight());
    }

    public void drawBackground() { Graphic2D.ClearScreen(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0x88000000);}

    public void onBack()
    {
        // Creates a new main menu when there is no parent, so getParent() below never returns
        // null.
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

        // Speed is per second and is scaled by frame time, so scrolling does not depend on frame
        // rate; e.g. a 20 ms frame scrolls 30 × 20 / 1000 = 0.6.
        float fSpeed = 30;
        ((UIStaticText)findByID(ID_STATIC_TEXT)).automateScroll(fSpeed * deltaTimeMS / 1000.f);
    }
}
