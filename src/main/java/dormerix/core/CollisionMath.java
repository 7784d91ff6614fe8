/*
 * Tests whether two line segments cross and reports where along the first one they meet.
 */
package dormerix.core;

public class CollisionMath
{	
	/**
	 * Writes each segment as the line A*x + B*y + C = 0 and solves both with Cramer's rule. It
	 * returns the crossing's fraction along the first segment (0 at x1,y1, 1 at x2,y2) or -1 when
	 * the lines are parallel or the crossing lies outside either segment. Example: (0,0)-(4,0)
	 * against (1,-1)-(1,1) gives W=8 and a crossing at (1,0), so the result is 0.25.
	 */
	public static float CheckSections(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
	{
	        float A1 =  y2 - y1;
	        float B1 =  x1 - x2;
	        float C1 = -(A1*x1 + B1*y1);

	        float A2 =  y4 - y3;
	        float B2 =  x3 - x4;
	        float C2 = -(A2*x3 + B2*y3);

	        float W,Wx,Wy;

	        W  =  A1*B2 - A2*B1;
            float f;
	        if (W == 0)
	        {
                f = -1.0f;
	        }
	        else
	        {    
	            Wx = -C1*B2 -  -C2*B1;
	            Wy = -C2*A1 -  -C1*A2;
	            float fCrossX = Wx/W, fCrossY = Wy/W;
	            // Special process for horizontal and vertical lines
	            if (x3 == x4)
	            	fCrossX = x3;
	            
	            if (x1 == x2)
	            	fCrossX = x1;
	            
	            // Figure out whether we have intersection
	            if (Check_QuickPointInSection(x1, y1, x2, y2, fCrossX, fCrossY))
	            {
	                if (Check_QuickPointInSection(x3, y3, x4, y4, fCrossX, fCrossY))
	                {
	                	// For a vertical first segment the fraction is taken from y, because
	                	// dividing by x2 - x1 would divide by zero.
	                	if (x1 != x2)
	                		f = (fCrossX - x1)/(x2 - x1);
	                	else
	                		f = (fCrossY - y1)/(y2 - y1);
	                }
	                else
	                {
	                	f = -1.0f;
	                }
	            } 
	            else
	            {
	            	f = -1.0f;
	            }            
	        }

	    return f;
	}
	
	/**
	 * Checks only the bounding box, which is enough for a point already known to lie on the
	 * segment's line.
	 */
	public static boolean Check_QuickPointInSection(float Ax, float Ay, float Bx, float By, float Px, float Py)
	{
	    return (Px >= Min(Ax,Bx)) && 
	    	   (Px <= Max(Ax,Bx)) && 
	    	   (Py >= Min(Ay,By)) && 
	    	   (Py <= Max(Ay,By));
	}
	
	public static float Min(float v1, float v2)
	{
		return (v1<v2)? v1: v2;
	}
	
	public static float Max(float v1, float v2)
	{
		return (v1>v2)? v1: v2;
	}
	
}
