/*
 * Pre-level screen that shows a translated start prompt and clears no background. Its onBack
 * replaces it with a new HUD, parented to this screen and made current at once.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.system.Options;

public class GetReadyScreen extends UIScreen
{
    public static final int ID_GET_READY_TEXT   = 102;
    public static final int ID_BUTTON_START     = 100;

    public GetReadyScreen()
    {
        super();

        loadFromFile("/get_ready_view.lrs");

        // Enters through a black transition with a duration of 300 and has no exit transition.
        SetTransition(eTransitionType_Black, eTransitionType_None, 300);

        UIStaticText text             = ((UIStaticText)findByID(ID_GET_READY_TEXT));
        text.setFontSize(46.f);
        text.setAlignment(3);
        text.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "ID_START_TAP"));

        m_nModalScreen = 0;
    }

    public void onBack()
    {
        SetNextScreen(new HudScreen());
        GetNextScreen().setParent(this);
        // The HUD becomes current right away, with no out animation, and the pending next screen
        // is then cleared.
        SetCurrentScreen(GetNextScreen());
        SetNextScreen(null);

        readyForClose = true;
    }

    public void drawBackground()
    {
    }

    public String getName() { return "GetReadyScreen";}

    public void onUpdate(int deltaTimeMS)

    {
        super.onUpdate(deltaTimeMS);
    }

}
