/*
 * In-game HUD overlay. The constructor loads the layout, caches its text controls, loads textures
 * and resets the touch buttons. Each onUpdate copies the score and coin strings from CGLevelStats
 * and counts down the tutorial message timer. Gameplay events arrive as numeric codes through
 * onExternalMethod, which changes the tutorial text or opens a tutorial popup. Both the pause
 * button and back hand control to LevelPauseScreen. Touch-button positions and alphas are public
 * statics, so DefaultTouchButtons can reset them without an instance.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.TextureManager;
import dormerix.project_gameplay.CGLevelStats;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;

public class HudScreen extends UIScreen
{
    CGTexture[] m_Textures                  = null;

    public static final int ID_BUTTON_PAUSE = 100;
    public static final int ID_STATIC_TEXT  = 15;
    public static final int ID_POINTS       = 200;
    public static final int ID_POWERUPS     = 151;
    public static final int ID_BESTSCORE    = 161;
    public static final int ID_STATIC_BESTSCORE     = 202;
    public static final int ID_STATIC_TUTORIAL      = 205;

    /**
     * Shared touch-control layout: screen positions and alpha for the jump and slide buttons, set
     * by DefaultTouchButtons.
     */
    public static boolean m_bHideTouchButtons       = false;

    public static float m_fTouchJumpX               = 0;
    public static float m_fTouchJumpY               = 0;
    public static float m_fTouchJumpAlpha           = 0;
    public static float m_fTouchSlideX              = 0;
    public static float m_fTouchSlideY              = 0;
    public static float m_fTouchSlideAlpha          = 0;

    CGTexture[] m_TouchTextures                  = null;

    /**
     * Milliseconds left before the tutorial line is cleared; at 0 no countdown runs and the
     * current text stays.
     */
    int m_TutorialInfoTime = 0;
    int m_oldScore = 0;
    UIStaticText m_TextScore;
    UIStaticText m_TextPowerups;
    UIStaticText m_TextBest;

    UIStaticText m_TextBestScore;
    UIStaticText m_TextTutorial;

    public HudScreen()
    {
        super();

        m_oldScore = 0;

        loadFromFile("/hud_view.lrs");

        SetTransition(eTransitionType_Black, eTransitionType_None, 300);

        m_TextScore = ((UIStaticText)findByID(ID_POINTS));
        m_TextScore.setFontSize(55.f);
        m_TextScore.setAlignment(3);
        m_TextScore.setText(ApplicationData.defaultFont.encodeDynamicString("0"));

        m_TextPowerups = ((UIStaticText)findByID(ID_POWERUPS));
        m_TextPowerups.setFontSize(34.f);
        m_TextPowerups.setAlignment(10);
        m_TextPowerups.setText(ApplicationData.defaultFont.encodeDynamicString(CGLevelStats.m_CoinsString));

        m_TextBest = ((UIStaticText)findByID(ID_BESTSCORE));
        m_TextBest.setFontSize(34.f);
        m_TextBest.setAlignment(10);
        m_TextBest.setText(ApplicationData.defaultFont.encodeDynamicString(CGUserCareer.m_nBestScore+""));

        m_TextBestScore = ((UIStaticText)findByID(ID_STATIC_BESTSCORE));
        m_TextBestScore.setFontSize(30.f);
        m_TextBestScore.setAlignment(3);
        m_TextBestScore.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_BESTSCORE") + ApplicationData.defaultFont.encodeDynamicString(": " + CGUserCareer.m_nBestScore));
        // Hidden from the start; onUpdate refreshes it only while it is visible.
        m_TextBestScore.setVisible(false);

        m_TextTutorial = ((UIStaticText)findByID(ID_STATIC_TUTORIAL));
        m_TextTutorial.setFontSize(34.f);
        m_TextTutorial.setAlignment(3);
        m_TextTutorial.setText(ApplicationData.defaultFont.encodeDynamicString(""));

        m_nModalScreen = 0;

        m_Textures = new CGTexture[2];
        m_Textures[0] = TextureManager.CreateFilteredTexture("/menu/hud_level_pos.png");
        m_Textures[1] = TextureManager.CreateFilteredTexture("/menu/hud_level_pos_ico.png");

        m_TouchTextures = new CGTexture[2];
        m_TouchTextures[0] = TextureManager.CreateFilteredTexture("/menu/hud_slide.png");
        m_TouchTextures[1] = TextureManager.CreateFilteredTexture("/menu/hud_jump.png");

        // Each new HUD restores the default touch-button layout.
        DefaultTouchButtons();
    }

    /**
     * Moves straight to the pause screen, with this HUD as its parent; the pause screen records
     * whether the game was paused before pausing it.
     */
    public void onBack()
    {
        SetNextScreen(new LevelPauseScreen());
        GetNextScreen().setParent(this);
        // The pause screen becomes current before the pending next screen is cleared, and then
        // this screen animates out.
        SetCurrentScreen(GetNextScreen());
        SetNextScreen(null);

        readyForClose = true;
        StartAnimationOut();
    }

    /**
     * Touch-downs are never consumed; the HUD acts only on releases.
     */
    public boolean onTouchDownAction(int buttonID)
    {
        return false;
    }

    public boolean onTouchUpAction(int buttonID)
    {
        if (buttonID == ID_BUTTON_PAUSE)
        {
            // Takes the same path as the back key, so both open the pause screen.
            onBack();
            return true;
        }
        return false;
    }

    public void onUpdate(int deltaTimeMS)
    {
        super.onUpdate(deltaTimeMS);

        // Set again every frame from the level's preformatted strings, so the HUD follows the
        // score without tracking changes.
        m_TextScore.setText(ApplicationData.defaultFont.encodeDynamicString(CGLevelStats.m_ScoreString));
        m_TextPowerups.setText(ApplicationData.defaultFont.encodeDynamicString(CGLevelStats.m_CoinsString));


        if(m_TutorialInfoTime > 0)
        {
            // Counts down by frame time; a value that drops below zero is clamped to 0 and the
            // text cleared once, e.g. 7000 ms at 16 ms per frame ends after 438 frames.
            m_TutorialInfoTime -= deltaTimeMS;
            if(m_TutorialInfoTime <= 0)
            {
                m_TutorialInfoTime = 0;
                m_TextTutorial.setText(ApplicationData.defaultFont.encodeDynamicString(""));
            }
        }

        // While the running score beats the stored best, the best field shows the running score;
        // the stored best itself does not change here.
        if(CGLevelStats.m_nScore > CGUserCareer.m_nBestScore)
        {
            m_TextBest.setText(ApplicationData.defaultFont.encodeDynamicString("" + CGLevelStats.m_ScoreString));
        }

        if(m_TextBestScore.getVisible())
        {
            if(CGLevelStats.m_nScore > CGUserCareer.m_nBestScore)
                m_TextBestScore.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_BESTSCORE") + ApplicationData.defaultFont.encodeDynamicString(": " + CGLevelStats.m_ScoreString));
        }
    }

    public void drawBackground()
    {
    }

    public void onExternalMethod(int parameter)
    {
        // Code 200 clears the tutorial line but not the timer, so a running countdown still
        // finishes and clears it again.
        if (parameter == 200)
        {
            m_TextTutorial.setText(ApplicationData.defaultFont.encodeDynamicString(""));
        }
        else
        if (parameter == 257)
        {
            ((UIStaticText)findByID(ID_STATIC_TUTORIAL)).setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_TUTORIAL_STICK"));
            // A timer of 0 keeps this stick hint on screen until another code replaces or clears
            // it.
            m_TutorialInfoTime = 0;
        }
        else
        if (parameter == 258)
        {
            m_TextTutorial.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_TUTORIAL_COMBO"));
            // Shown for 7000 ms, after which onUpdate clears it.
            m_TutorialInfoTime = 7000;
        }
        else
        if (parameter == 259)
        {
            // Hands over to the jump tutorial popup with this HUD as its parent; this screen
            // closes with both its out transition and its out animation.
            SetNextScreen(new TutorialPopupScreen(TutorialPopupScreen.eState_Jump));
            GetNextScreen().setParent(this);
            readyForClose = true;
            StartTransitionOut();
            StartAnimationOut();
        }
        else
        if (parameter == 260)
        {
            m_TextTutorial.setText(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_TUTORIAL_JUMPPOWERUP"));
            m_TutorialInfoTime = 7000;
        }
    }

    public static void DefaultTouchButtons()
    {
        m_bHideTouchButtons = false;
        // Jump sits 80 scaled units in from the right edge and slide 80 in from the left, both at
        // half height; e.g. a 1280×720 screen at scale 1 gives jump (1200, 360) and slide (80,
        // 360).
        m_fTouchJumpX = ApplicationData.screenWidth - 80 * UIScreen.m_fScreenScale;
        m_fTouchJumpY = ApplicationData.screenHeight / 2;
        m_fTouchJumpAlpha = 1.f;

        m_fTouchSlideX = 80 * UIScreen.m_fScreenScale;
        m_fTouchSlideY = ApplicationData.screenHeight / 2;
        m_fTouchSlideAlpha = 1.f;

    }
}
