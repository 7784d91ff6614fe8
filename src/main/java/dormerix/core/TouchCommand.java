/*
 * Carries one touch input as an area position and a press flag; the empty constructor gives
 * position -1,-1 with the flag at 1.
 */
package dormerix.core;

public class TouchCommand
{
    // pojedynczy input wyglada tak //
    public int areaX;
    public int areaY;
    public int onPressed;
    
    public TouchCommand()
    {
        areaX = -1;
        areaY = -1;
        onPressed = 1;
    }
    
    public TouchCommand(int _x, int _y, int isPress)
    {
        areaX = _x;
        areaY = _y;
        onPressed = isPress;
    }
}
