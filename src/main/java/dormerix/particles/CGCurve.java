/*
 * Holds a curve read from a binary stream as two lists of (x, value) points, and samples the
 * second list by linear interpolation over x in [0, 1]. Load fills both lists in stream order, and
 * CopyFrom makes independent copies of another curve's points. Bezier or CheckConstCurve sets the
 * flag that IsConstCurve reports, which marks whether every sampled point shares one value.
 */
package dormerix.particles;

import dormerix.core.CGDIS;

import java.io.DataInputStream;
import java.io.IOException;

public class CGCurve {
	/**
	 * Expects the sampled points sorted by x from 0 to 1; inputs outside [0, 1] give -100. For
	 * points (0,0), (0.5,1), (1,3) and fX 0.75, the middle point's x of 0.5 is below fX, so the
	 * scan starts at index 1, stops at index 2, and returns 1 + 0.25 / 0.5 * 2 = 2.
	 */
	public float GetValueAtX(float fX) {
		if(fX < 0 || fX > 1.0f)
			return -100;

		// Given the range check above, this branch is reached only when fX is exactly 0.
		if(fX <= 0)
		{
			// since the array is sorted, return the first point value
			return m_arrBezierPoints[0].m_fValue;
		}
		else if(fX >= 1.f)
		{
			// since the array is sorted, return the last point value
			return m_arrBezierPoints[m_nBezierPointsSize - 1].m_fValue;
		}

		// Starting at the middle point halves the scan when fX lies in the upper half of the
		// points.
		int nStart = 0;
		if(m_arrBezierPoints[m_nBezierPointsSize / 2].m_fX < fX)
			nStart = m_nBezierPointsSize / 2;

		for(int i = nStart; i < m_nBezierPointsSize; ++i)
		{
			if(m_arrBezierPoints[i].m_fX >= fX)
			{
				float fDX = m_arrBezierPoints[i].m_fX - m_arrBezierPoints[i - 1].m_fX;
				float fDValue = m_arrBezierPoints[i].m_fValue - m_arrBezierPoints[i - 1].m_fValue;

				float fCurDX = fX - m_arrBezierPoints[i - 1].m_fX;
				return m_arrBezierPoints[i - 1].m_fValue + fCurDX / fDX * fDValue;
			}
		}

		return -100;
	}
	
	/**
	 * Stream order is: point count, that many x/value float pairs, one ignored float, 32 reserved
	 * bytes, then the sampled point count and its pairs. The constant-curve flag is left as it
	 * was.
	 */
	public void Load(DataInputStream dis) throws IOException
	{
		if(m_arrPointsArray != null)
		{
			m_arrPointsArray = null;
		}
		m_nPointsSize = CGDIS.readInt(dis);
		m_arrPointsArray = new CGCurvePoint[m_nPointsSize];
		int i;
		for (i=0; i<m_nPointsSize; i++)
		{
			m_arrPointsArray[i] = new CGCurvePoint();
		}
		for (i=0; i<m_nPointsSize; i++)
		{
			float fX = CGDIS.readFloat(dis);
			float fV = CGDIS.readFloat(dis);
			m_arrPointsArray[i].m_fX = fX;
			m_arrPointsArray[i].m_fValue = fV;
		}
		// skip a float that is not used
		dis.readFloat();
		byte ch;
		for (i=0; i<32; i++)
		{
			ch = CGDIS.readByte(dis);
			m_bReserved[i] = ch;
		}
        if(m_arrBezierPoints != null)
        {
			m_arrBezierPoints = null;
		}
		m_nBezierPointsSize = CGDIS.readInt(dis);
		m_arrBezierPoints =  new CGCurvePoint[m_nBezierPointsSize];
		for (i=0; i<m_nBezierPointsSize; i++)
		{
			m_arrBezierPoints[i] = new CGCurvePoint();
		}
		for (i=0; i<m_nBezierPointsSize; i++)
		{
			float fX = CGDIS.readFloat(dis);
			float fV = CGDIS.readFloat(dis);
			m_arrBezierPoints[i].m_fX = fX;
			m_arrBezierPoints[i].m_fValue = fV;
		}
	}
	public void CopyFrom(CGCurve pCurve)
	{
		if(m_arrPointsArray != null) m_arrPointsArray = null;
		if(m_arrBezierPoints != null) m_arrBezierPoints = null;

		m_nPointsSize = pCurve.m_nPointsSize;
		m_arrPointsArray = new CGCurvePoint[m_nPointsSize];
		for(int i = 0; i < m_nPointsSize; ++i)
		{
			// Copies the points, so InvertBezierValues on one curve leaves the other as it was.
			m_arrPointsArray[i] = new CGCurvePoint(pCurve.m_arrPointsArray[i]);
		}

		m_nBezierPointsSize = pCurve.m_nBezierPointsSize;
		m_arrBezierPoints = new CGCurvePoint[m_nBezierPointsSize];
		for(int i = 0; i < m_nBezierPointsSize; ++i)
		{
			m_arrBezierPoints[i] = new CGCurvePoint(pCurve.m_arrBezierPoints[i]);
		}

		m_bIsConstCurve = pCurve.m_bIsConstCurve;
	}

	/**
	 * Reads the first sampled point, so at least one must be loaded before this is called.
	 */
	public void CheckConstCurve() 
	{
		m_bIsConstCurve = 1;
		float fVal = m_arrBezierPoints[0].m_fValue;
		for(int i = 1; i < m_nBezierPointsSize; ++i)
		{
			if(fVal != m_arrBezierPoints[i].m_fValue)
			{
				m_bIsConstCurve = 0;
				break;
			}
		}

	}
	public char IsConstCurve()
	{
		return m_bIsConstCurve;
	}

	public void Bezier()
	{
		CheckConstCurve();
	}

	public void Reset()
	{
		m_arrPointsArray = null;
		m_nPointsSize = 0;
		m_arrBezierPoints = null;
		m_nBezierPointsSize = 0;
	}

	public int GetPointsSize()
	{
		return m_nPointsSize;		
	}

	public int GetBezierPointsSize()
	{
		return m_nBezierPointsSize;		
	}

	/**
	 * Only the sampled points change, so GetValueAtX results flip sign while m_arrPointsArray
	 * keeps its values.
	 */
	public void InvertBezierValues()
	{
		for(int i = 0; i < m_nBezierPointsSize; ++i)
		{
			m_arrBezierPoints[i].m_fValue = -m_arrBezierPoints[i].m_fValue;
		}
	}
	protected byte[] m_bReserved = new byte[32];
	protected CGCurvePoint[] m_arrPointsArray = null;
	protected CGCurvePoint[] m_arrBezierPoints = null;
	protected int m_nPointsSize = 0;
	protected int m_nBezierPointsSize = 0;
	protected char m_bIsConstCurve = 0;
}
