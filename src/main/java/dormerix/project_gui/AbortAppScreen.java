/*
 * Modal yes/no confirmation for leaving the app, laid out from a resource file with its parent
 * still drawn. Yes plays the menu sound and quits the application. No plays the same sound and
 * closes this screen through onBack, returning to the parent.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.Graphic2D;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.system.Options;

public class AbortAppScreen extends UIScreen
{
    protected static final int ID_STATIC_TEXT   = 60;
    protected static final int ID_BUTTON_YES    = 61;
    protected static final int ID_BUTTON_NO     = 63;

    public AbortAppScreen()
    {
        super();

        loadFromFile("/yesno_view.lrs");

        findByID(ID_BUTTON_YES).SetChangeSizeOnSelect(1.2f);
        findByID(ID_BUTTON_NO).SetChangeSizeOnSelect(1.2f);

        // Marks the screen modal and keeps the parent screen drawn underneath it.
        m_nModalScreen = 1;
        bDrawParent = true;

        UIStaticText text             = ((UIStaticText)findByID(ID_STATIC_TEXT));
        text.setFontSize(40.f);
        text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_SURE_EXIT"));
        text.setAlignment(17);
    }

    public void drawBackground() { Graphic2D.ClearScreen(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, 0x88000000);}

    public void onBack()
    {
        // Creates a new main menu when there is no parent, so the getParent() call below always
        // has a target.
        if (getParent() == null) setParent(new MainMenuScreen());

        // No next screen is queued, so closing just returns to the parent.
        SetNextScreen(null);

        readyForClose = true;
        StartAnimationOut();
        getParent().StartAnimationIdle();
    }

    public boolean onTouchUpAction(int buttonID)
    {
        // Stays false for any other ID, leaving that touch unhandled.
        boolean consumed = true;

        if(buttonID == ID_BUTTON_YES)
        {
            CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
            ApplicationData.quitApp();
        }
        else
        if(buttonID == ID_BUTTON_NO)
        {
            CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
            onBack();
        }
        else consumed = false;

        return consumed;
    }
}
