/*
 * Default gameplay object: its lifecycle and loading calls return 0, and its per-frame update,
 * draw and input handlers do nothing unless a subclass overrides them.
 */
package dormerix.gameplay;

import dormerix.core.KeyCommand;
import dormerix.core.Log;
import dormerix.core.TouchCommand;

public class Game
{
	public int init()
	{
		return 0;
	}

	public void destroy()
	{		
	}

	public int startLoading(String strFilename)
	{
		return 0;
	}

	public int stepLoading(String strFilename)
	{
		return 0;
	}

	public int endLoading(String strFilename)
	{
		return 0;
	}

	public void updateLogic(long nTimeMS)
	{
		// Override me !!!
	}

	public void drawGamePlay()
	{
		// Override me !!!
	}

	public void processTouchCommand(TouchCommand pCommand)
	{
		// Override me !!!
		try
		{
			if (pCommand.onPressed == 1)
			{

			}
		}
		catch (Exception e)
		{
			// Any exception thrown while reading the command ends here and is logged at level 8
			// instead of propagating, including the one a null pCommand raises at the check above.
			Log.DEBUG_LOG(8, "Warning: Exception when processing touch commands");
			e.printStackTrace();
		}
	}

	public void processKeyCommand(KeyCommand pCommand)
	{
		// Override me !!!
		if (pCommand.pressed)
		{

		}
		else
		{

		}
	}
}
