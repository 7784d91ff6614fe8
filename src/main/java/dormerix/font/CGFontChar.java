/*
 * Plain record for one glyph as read by CGFont.Load.
 */
package dormerix.font;

public class CGFontChar
{
	public int m_nChar;
	public int m_nX,m_nY,m_nW,m_nH;
	public int m_nOffsetX, m_nOffsetY;
	
	public float fU1,fV1,fU2,fV2;
	public CGFontChar() { }
}
