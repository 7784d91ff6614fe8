/*
 * Hidden code keypad: ten digit buttons feed three-digit codes, and complete codes toggle the
 * static debug display flags or play a sound. Digits go into m_arrCode in entry order while
 * m_nCodeIndex counts from 0 to 2. The third digit triggers evaluation and resets the count.
 */
package dormerix.project_gui;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIScreen;
import dormerix.core_gui.UIStaticText;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;

public class ConsoleScreen extends UIScreen
{
    protected static final int ID_BUTTON_BACK                = 120;
    protected static final int ID_BUTTON_FIRSTLEVEL          = 100;
    protected static final int ID_BUTTON_FIRSTLEVELTEXT      = 200;

    protected int[] m_arrCode = new int[3];
    protected int m_nCodeIndex = 0;

    /**
     * Static, so the toggled flags outlive this screen and any class can read them; each holds 0
     * or 1.
     */
    public static int m_nShowMemory = 0;
    public static int m_nShowFPS = 0;
    public static int m_nShowVersion = 0;

    public ConsoleScreen()
    {
        super();

        loadFromFile("/console_view.lrs");

        // Button IDs 100–109 and label IDs 200–209 match digits 0–9, and each label shows its own
        // digit.
        for(int n = 0; n < 10; n++)
        {
            findByID(ID_BUTTON_FIRSTLEVEL + n).SetChangeSizeOnSelect(1.2f);
            ((UIStaticText)findByID(ID_BUTTON_FIRSTLEVELTEXT + n)).setAlignment(3);
            ((UIStaticText)findByID(ID_BUTTON_FIRSTLEVELTEXT + n)).setFontSize(40);
            String s = ApplicationData.defaultFont.encodeDynamicString(n+"");
            ((UIStaticText)findByID(ID_BUTTON_FIRSTLEVELTEXT + n)).setText(s);
        }
    }

    public boolean onTouchUpAction(int buttonID)
    {
        if(buttonID == ID_BUTTON_BACK)
        {
            onBack();
            return true;
        }

        // Only the ten digit buttons reach the code logic; all other IDs return false.
        if(!(buttonID >= ID_BUTTON_FIRSTLEVEL && buttonID < ID_BUTTON_FIRSTLEVEL + 10)) return false;

        int n = buttonID - ID_BUTTON_FIRSTLEVEL;

        // collect three digits, then evaluate the code
        m_arrCode[m_nCodeIndex] = n;
        if(m_nCodeIndex == 2)
        {
            // The three digits form a decimal number, e.g. presses 9, 9, 8 give 9×100 + 9×10 + 8 =
            // 998.
            n = m_arrCode[0] * 100 + m_arrCode[1] * 10 + m_arrCode[2];
            if (n == 100)
            {
                CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
            }
            else if (n == 101)
            {
            }
            else if (n == 103)
            {
            }
            else if (n == 104)
            {
            }
            else if (n >= 200 && n <= 225)
            {
            }
            else if (n == 998)
            {
                // Subtracting from 1 flips the flag between 0 and 1.
                m_nShowMemory = 1 - m_nShowMemory;
            }
            else
            if (n == 999)
            {
                m_nShowFPS = 1 - m_nShowFPS;
                CGSoundSystem.Play(CGSoundSystemEnums.eMenu1, false);
            }
            // The index resets after every third digit, whether or not the code matched, so it
            // never goes past the array's three slots.
            m_nCodeIndex = 0;
        }
        else m_nCodeIndex++;
        return true;
    }

    public void onBack()
    {
        // Unlike the other menus, there is no parent fallback and no sound; the screen just
        // animates out and closes.
        SetNextScreen(null);
        StartAnimationOut();
        readyForClose = true;

    }
}
