/*
 * One curve sample: an x position and its value, both -1 when built with no arguments.
 */
package dormerix.particles;

public class CGCurvePoint {
	public CGCurvePoint ()
	{
		m_fX = -1;
		m_fValue = -1;
	}

	public CGCurvePoint(float fX, float fV)
	{
		m_fX = fX;
		m_fValue = fV;
	}

	public CGCurvePoint(CGCurvePoint pCurvePoint)
	{
		m_fX = pCurvePoint.m_fX;
		m_fValue = pCurvePoint.m_fValue;
	}
	

    public float m_fX;
    public float m_fValue;
}
