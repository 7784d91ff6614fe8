package dormerix.core;

/**
 * Holds one key event: its code and a pressed flag, by default pressed.
 */
public class KeyCommand {
	
	public int keyCode = 0;
	public boolean pressed = true;
	
	public KeyCommand() {;}

	public KeyCommand(int kc, boolean press)
	{
		keyCode = kc;
		pressed = press;
	}
}
