package dormerix.project_gameplay;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIStaticTextField;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;
import dormerix.system.Options;

import java.util.Vector;

public class AchievementPopup
{
	/**
	 * Layout in the 480-unit design space, set in Init. Render maps it to the screen through
	 * CGEngine's scale and offsets.
	 */
	private static float m_xpos;
	private static float m_ypos;
	private static float m_width;
	private static float m_height;

	// UI for showing text
	private static UIStaticTextField textField;
    private static UIStaticTextField textFieldHeader;
    
    // list of new achievements waiting to be shown
    private static Vector infoList = new Vector();

	// current time, 0 -> finished
	private static long startTime = 0;
	private static CGTexture backTexture = null;

	private static String text = new String();
	
	public static void Init()
	{
        startTime = 0;
        backTexture = TextureManager.CreateFilteredTexture("/menu/achievement_popup.png");

        m_width = 512.0f;
		m_height = 64.0f;
		m_xpos = 144.0f;
		m_ypos = 480.0f - m_height;

		textFieldHeader = new UIStaticTextField(m_xpos, m_ypos, m_width, m_height);

        // Alignment code 3 is passed through unchanged to UIStaticTextField.
        textFieldHeader.SetTextAlignment(3);
	}
    	
	public static boolean IsEnabled()
	{
        // A start time of 0 means no popup is showing. Any other value is the app time at which
        // the current one began.
        return (startTime > 0);
	}
    
	// advances the popup: after its display time shows the next queued
	// achievement, or disables the popup if none is left
	public static void Step()
	{
        if (startTime > 0)
        {
           long lDeltaTime = ApplicationData.getAppTime() - startTime;

            // Each popup stays on screen for 3000 ms, the length of Render's fade in, hold and fade
            // out. After that, the next queued index is shown and its timer restarts, so queued
            // achievements appear one after another in the order they arrived.
            if (lDeltaTime > 3000)
            {
                // go to next obj or disable current
                if (infoList.size() > 0)
                {
                    int nCurrentID = ((ListInt)infoList.elementAt(0)).nValue;
                    infoList.removeElementAt(0);
                    AchievementPopup.NewAchievementInfoInternal(nCurrentID);
                }
                else
                {
                    startTime = 0;
                }
            }
            else
            {
                Render(lDeltaTime);   
            }
        }
	}

	// called when a new achievement has to be displayed
	public static void NewAchievement( int nIndex)
	{
        // While a popup is running, new indices are queued instead of replacing it. Duplicate
        // indices are queued as often as they are passed.
        if (startTime > 0)
        {
            // current drawing, save in list
            ListInt obj = new ListInt();
            obj.nValue = nIndex;
            infoList.addElement(obj);
        }
        else
        {
            // not current drawing
            NewAchievementInfoInternal(nIndex);
        }	
	}

    private static void NewAchievementInfoInternal( int nIndex)
    {
        // The timer restarts for every index. An index of 100 or more changes no text, so the
        // previous header text is shown again for a full period.
        startTime = ApplicationData.getAppTime();
 
        if( nIndex < 100)
        {
            // The string key is built from the index, for example index 3 gives "TID_ACHI_NAME_3".
            text = ApplicationData.lp.getTranslatedString(Options.languageID, "TID_ACHI_NAME_" + nIndex);

            textFieldHeader.setFontSize(36.0f);
            textFieldHeader.setText(text);
        }        
    }
	
	private static void Render(long lDeltaTime)
	{
        float fAlpha = 0.0f;
        // Fade-in over the first 300 ms. For example, 150 ms gives alpha 0.5.
        if (lDeltaTime <= 300)
        {
            fAlpha = (float)lDeltaTime / 300.0f;
        }
        else if(lDeltaTime <= 2500)
        {
            fAlpha = 1.0f;
        }
        else if(lDeltaTime <= 2800)
        {
           fAlpha = 1.0f - (float)(lDeltaTime - 2500) / 300.0f;
        }
        else if(lDeltaTime <= 3000)
        {
           fAlpha = 0.0f;
        }

        // Below half alpha nothing is drawn, so the popup appears only after about 150 ms.
        if (fAlpha >= 0.5f)
        {
			Graphic2D.DrawRegion( 
			backTexture,
			CGEngine.m_fScreenOffsetX + m_xpos * CGEngine.m_fEngineScale, 
			CGEngine.m_fScreenOffsetY + m_ypos * CGEngine.m_fEngineScale,
			0.0f,
			0.0f,
			CGEngine.m_fScreenOffsetX + ( m_xpos + m_width) * CGEngine.m_fEngineScale, 
			CGEngine.m_fScreenOffsetY + ( m_ypos + m_height) * CGEngine.m_fEngineScale,
			1.0f,
			1.0f);

            // Text is drawn white at up to 75% opacity, for example alpha 1.0 gives 191.
            textFieldHeader.draw(255, 255, 255, (int)(.75f * fAlpha * 255));
        }      
	}
}
