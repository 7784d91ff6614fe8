/*
 * Draws text inside a fixed rectangle of a 480×800 design space, either as one string placed by
 * alignment bits or as wrapped lines stacked around the rectangle's middle. setText wraps through
 * Utils.getEncodedTextLines with the font ID, font size and width, so SetFontID and setFontSize
 * must come first. draw borrows a shared font from ApplicationData and puts its size and colour
 * back afterwards. SetAlignment only sets the screen offsets used for clipping; the text anchor
 * comes from SetTextAlignment.
 */
package dormerix.core_gui;

import dormerix.core.ApplicationData;
import dormerix.core.Utils;
import dormerix.graphic2d.Graphic2D;

import java.util.Vector;

public class UIStaticTextField
{
	protected float top;
	protected float left;
	protected float width;
	protected float height;
	protected int m_nFontID;
	protected String m_szText = new String("");
	// alignment bits: 1 h-center, 2 v-center, 4 left, 8 right, 0x10 top, 0x20 bottom
	protected int m_nAlignment=3;
	protected Vector<String> m_szLines = new Vector<String>();
	protected int m_nLines=1;
	protected float m_fLinesHeight=0;
	protected float m_fFontSize;
	protected float m_fScreenOffsetX = 0;
	protected float m_fScreenOffsetY = 0;
	protected float m_fScreenScale = 1;

	public UIStaticTextField(float l,float t,float w,float h)
	{
		top=t;
		left=l;
		width=w;
		height=h;
		m_fScreenOffsetX = 0;
		m_fScreenOffsetY = 0;
		SetAlignment(3);
	}

	public void SetFontID(int id)
	{
		m_nFontID=id;
	}

	public void SetTextAlignment(int nA)
	{
		m_nAlignment=nA;
	}
	
	/**
	 * Fits the 480×800 design area to the screen with the smaller axis ratio. For a 720×1280
	 * screen the ratios are 1.5 and 1.6, so the scale is 1.5, bit 2 gives a y offset of (1280 -
	 * 1200) / 2 = 40 and bit 1 an x offset of 0. Bits 8 and 0x20 are tested later, so they
	 * override bits 1 and 2.
	 */
	public void SetAlignment(int nA)
	{
		float fScaleX = ApplicationData.screenWidth / 480.0f;
		float fScaleY = ApplicationData.screenHeight / 800.0f;
		if(fScaleX < fScaleY)
			m_fScreenScale = fScaleX;
		else
			m_fScreenScale = fScaleY;

		m_fScreenOffsetX = 0;
		if((nA & 1) > 0)
			m_fScreenOffsetX = (ApplicationData.screenWidth - m_fScreenScale * 480.0f) / 2.0f;
		if((nA & 8) > 0)
			m_fScreenOffsetX = ApplicationData.screenWidth - m_fScreenScale * 480.0f;

		m_fScreenOffsetY = 0;
		if((nA & 2) > 0)
			m_fScreenOffsetY = (ApplicationData.screenHeight - m_fScreenScale * 800.0f) / 2.0f;
		if((nA & 0x20) > 0)
			m_fScreenOffsetY = ApplicationData.screenHeight - m_fScreenScale * 800.0f;
	}

	public void setFontSize(float fS)
	{
		m_fFontSize=fS;
	}

	public void setText(String s)
	{
		m_szLines.removeAllElements();
		m_szText=s;
		// A count other than 1 makes draw stack m_szLines instead of drawing m_szText.
		m_nLines = Utils.getEncodedTextLines(m_nFontID, m_szText, m_szLines, m_fFontSize, width);
	}

	public void addText(String text)
	{
		// Appends without re-wrapping, and the extra count can move draw from the single-string
		// path to the stacked one.
		m_szLines.addElement(text);
		++m_nLines;
	}

	public void draw(int r, int g, int b, int a)
	{
		if(m_nLines==1)
		{
			// The same mask picks this anchor point and goes to RenderString as the anchor, so
			// with the default 3 the text is centred on the rectangle's middle.
			float xx = left + width / 2;
			if((m_nAlignment & 4) > 0)
				xx = left;
			if((m_nAlignment & 8) > 0)
				xx = left + width;
			
			float yy = top + height / 2;
			if((m_nAlignment & 0x10) > 0)
				yy = top;
			if((m_nAlignment & 0x20) > 0)
				yy = top + height;

			float fFS = ApplicationData.getFontByID(m_nFontID).GetSize();
			ApplicationData.getFontByID(m_nFontID).SetSize(m_fFontSize);
			int rr=ApplicationData.getFontByID(m_nFontID).GetR();
			int gg=ApplicationData.getFontByID(m_nFontID).GetG();
			int bb=ApplicationData.getFontByID(m_nFontID).GetB();
			int aa=ApplicationData.getFontByID(m_nFontID).GetA();
			ApplicationData.getFontByID(m_nFontID).SetColor(r, g, b, a);
			
			ApplicationData.getFontByID(m_nFontID).RenderString(m_szText, xx, yy, m_nAlignment);

			ApplicationData.getFontByID(m_nFontID).SetColor(rr, gg, bb, aa);
			ApplicationData.getFontByID(m_nFontID).SetSize(fFS);
		}
		else
		{
			int nCL = Graphic2D.GetClipX();
			int nCT = Graphic2D.GetClipY();
			int nCW = Graphic2D.GetClipWidth();
			int nCH = Graphic2D.GetClipHeight();
			// The clip is in screen pixels: the rectangle scaled by UIScreen's scale and shifted
			// by this field's own offsets; the previous clip is restored at the end.
			Graphic2D.SetClip((int) (m_fScreenOffsetX + left * UIScreen.m_fScreenScale), (int) (m_fScreenOffsetY + top * UIScreen.m_fScreenScale), (int) (width * UIScreen.m_fScreenScale), (int) (height * UIScreen.m_fScreenScale));

			float fFS = ApplicationData.getFontByID(m_nFontID).GetSize();
			ApplicationData.getFontByID(m_nFontID).SetSize(m_fFontSize);
			int rr=ApplicationData.getFontByID(m_nFontID).GetR();
			int gg=ApplicationData.getFontByID(m_nFontID).GetG();
			int bb=ApplicationData.getFontByID(m_nFontID).GetB();
			int aa=ApplicationData.getFontByID(m_nFontID).GetA();
			ApplicationData.getFontByID(m_nFontID).SetColor(r, g, b, a);

			// Wrapped lines are always centred on x and on their own y, whatever m_nAlignment
			// says.
			int nAlignment = 3;
			float fCurrY=top+height/2;
			// Each line is drawn centred on its y, so the first line's centre sits half the block
			// height less half a line above mid-height; with 3 lines of height 20 that is 20.
			fCurrY-=(m_nLines-1)*ApplicationData.getFontByID(m_nFontID).GetHeight()/2;

			float xx=left+width/2;
			
			for(int i=0;i<m_szLines.size();++i)
				ApplicationData.getFontByID(m_nFontID).RenderString(m_szLines.elementAt(i), xx, fCurrY+i*ApplicationData.getFontByID(m_nFontID).GetHeight(), nAlignment);

			ApplicationData.getFontByID(m_nFontID).SetColor(rr, gg, bb, aa);
			ApplicationData.getFontByID(m_nFontID).SetSize(fFS);
			Graphic2D.SetClip(nCL, nCT, nCW, nCH);
		}
	}
}
