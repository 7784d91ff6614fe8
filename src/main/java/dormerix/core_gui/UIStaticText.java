/*
 * Draws a label: an optional background texture, possibly an animated sprite sheet, and text
 * rendered through a shared font fetched from ApplicationData by id. With one line the raw text is
 * aligned inside the rectangle; otherwise Utils.getEncodedTextLines wraps it into m_szLines, and
 * isScrollersNeeded measures their total height. That height bounds the scroll offset, which
 * changes through Scroll, automateScroll or, when interactive, the drag deltas that checkTouch
 * records and update applies. Because the font object is shared, every measuring or drawing step
 * saves its size, sets this label's size and restores the old one. loadFrom reads the rectangle,
 * texture, animation data, alignment codes and text.
 */
package dormerix.core_gui;

import dormerix.core.ApplicationData;
import dormerix.core.Log;
import dormerix.core.Utils;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;

import java.io.DataInputStream;
import java.util.Vector;

public class UIStaticText extends UIControll {
	
    protected CGTexture texture;    
    protected AnimationData animData;
    protected String m_szText = new String("");
    /**
     * Alignment bit flags, also passed to the font. Single-line draw uses 4 and 8 for left and
     * right, 0x10 and 0x20 for top and bottom, centring otherwise; multi-line draw uses 1 for
     * centre and 8 for right. The default 3 centres a single line both ways.
     */
    protected int m_nAlignment = 3;

	protected int m_nCurrentAnimationFrame;
	
	protected float m_fFontSize = 30.0f;
	
	/**
	 * Wrapped lines; while m_nLines is 1, draw ignores this list and renders m_szText.
	 */
	protected Vector<String> m_szLines = new Vector<String>();
	protected int m_nLines = 1;
	/**
	 * Total height of all lines at m_fFontSize, set only by isScrollersNeeded when m_nLines is not
	 * 1.
	 */
	protected float m_fLinesHeight = 0;
	/**
	 * Scroll offset in layout units, subtracted from top when the text overflows.
	 */
	protected float m_fMultiLineOffset = 0.0f;
	
	protected int m_nFontID = 0;
	
	/**
	 * All four at 255 selects the plain RenderString path with no SetColor call.
	 */
	protected int m_nR = 255;
	protected int m_nG = 255;
	protected int m_nB = 255;
	protected int m_nA = 255;
	
	/**
	 * When set, multi-line drawing is clipped to the control's scaled rectangle.
	 */
	protected boolean m_bClipping = false;
	
	/**
	 * Enables touch hit testing in checkTouch and drag scrolling in update.
	 */
	protected boolean m_bInteractive = false;

	public UIStaticText() {
		super();
		texture = null;
		animData = new AnimationData();
		m_nType = eControllType_StaticText;
		m_nCurrentAnimationFrame = 0;
	}
	
	public UIStaticText(int l, int t, int w, int h, int bID) {
		super(l, t, w, h, bID);
		texture = null;
		animData = new AnimationData();
		m_nType = eControllType_StaticText;
		m_nCurrentAnimationFrame = 0;
	}

	public UIStaticText(int l, int t, int w, int h, CGTexture NormalTexture, int bID) {
		super();
		m_nType = eControllType_StaticText;
		controllID = bID;
		top = t;
		left = l;
		width = w;
		height = h;		
		m_nCurrentAnimationFrame = 0;
		animData = new AnimationData();
		
		texture = NormalTexture;
			
		isSelected = false;
		isVisible = true;
		isActive = true;
	}

	public UIStaticText(int l, int t, int w, int h, String csNormalTexture, int bID) {
		super();
		m_nType = eControllType_StaticText;
		m_nCurrentAnimationFrame = 0;
		animData = new AnimationData();
		texture = TextureManager.CreateFilteredTexture(csNormalTexture);
		top = t;
		left = l;
		width = w;
		height = h;		
		controllID = bID;
		isSelected = false;
		isChecked = false;
		isVisible = true;
		isActive = true;
	}

	public void SetInteractive(boolean b) {
		m_bInteractive = b;
	}
	public boolean GetInteractive() {
		return m_bInteractive;
	}
	
	public void SetColor(int r, int g, int b, int a) {
		m_nR = r;
		m_nG = g;
		m_nB = b;
		m_nA = a;
	}
	
	public void SetClipping(boolean b) {
		m_bClipping = b;
	}
	
	public void SetFontID(int id) {
		m_nFontID = id;
	}
	
	public void Scroll(float fS) {
		m_fMultiLineOffset += fS;
		if (fS < 0.0f) {
			if (m_fMultiLineOffset < 0.0f) {
				m_fMultiLineOffset = 0.0f;
			}
		} else if (fS > 0.0f) {
			if (m_fMultiLineOffset > m_fLinesHeight-height) {
				m_fMultiLineOffset = m_fLinesHeight-height;
			}
		}
	}
	
	public void setMultiLineScrollPos(float f) {
		m_fMultiLineOffset = f;
	}
	
    /**
     * No clamping; resetting to -height makes draw place the first line just below the box, so the
     * text re-enters from the bottom.
     */
    public void automateScroll( final float fAdd ) {
    	m_fMultiLineOffset += fAdd;

    	// wrap around once the text has scrolled past its end
    	if( m_fMultiLineOffset > m_fLinesHeight)
    	{
    		m_fMultiLineOffset = -height;
    	}
    }
    
    public boolean isScrollMin( ) {
    	return m_fMultiLineOffset <= 0.0f;
    }

    /**
     * Depends on m_fLinesHeight, so it holds only after isScrollersNeeded has measured the lines.
     */
    public boolean isScrollMax( ) {
    	return m_fMultiLineOffset >= (m_fLinesHeight - height);
    }
    
	public void setFontSize(float fS) {
		m_fFontSize = fS;
		isScrollersNeeded();
	}	
	
	/**
	 * Its side effect matters as much as the result: it stores m_fLinesHeight, which the scroll
	 * methods read, so setters call it and ignore the return. The shared font's size is restored
	 * in both branches; a single line returns false and leaves the height unchanged.
	 */
	public boolean isScrollersNeeded() {		
    	if(m_nLines != 1) { 
			float fS = ApplicationData.getFontByID(m_nFontID).GetSize();
			ApplicationData.getFontByID(m_nFontID).SetSize(m_fFontSize);
    		m_fLinesHeight = m_szLines.size() * ApplicationData.getFontByID(m_nFontID).GetHeight();
    		if(m_fLinesHeight > height) {
    			ApplicationData.getFontByID(m_nFontID).SetSize(fS);
    			return true;
    		} else {
    			ApplicationData.getFontByID(m_nFontID).SetSize(fS);    			
    		}
    	}
    	return false;
    }

	/**
	 * Wrapping uses the current font id, font size and width, so set those first; setFontSize
	 * later only re-measures and does not re-wrap.
	 */
	public void setText(String s) {
		m_szLines.clear();
		m_szText = s;
		m_nLines = Utils.getEncodedTextLines(m_nFontID, m_szText, m_szLines, m_fFontSize, width);
		isScrollersNeeded();
	}	

	/**
	 * Appends one line without wrapping; since m_nLines grows, a single-line label becomes
	 * multi-line (1 to 2) and draw switches to the list.
	 */
	public void addText(String text) {
		m_szLines.addElement(text);
		m_nLines = m_nLines + 1;
		isScrollersNeeded();
	}	
	
	public void setTexture(CGTexture NormalTexture) {
		texture = NormalTexture;
	}
	
	public void setTexture(String csNormalTexture) {
		texture = TextureManager.CreateFilteredTexture(csNormalTexture);
	}
	
	public AnimationData getAnimationData() {
		return animData;
	}
	
	public void draw() {
		if(isVisible) {
			
			// Same keyed-position lookup as other controls: about 30 frames a second, looping
			// during the idle phase.
			if(m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_In) {
				int nFrame = (int)(ownScreen.m_nCurrentAnimationTime/33.33f);
				left = m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
				top = m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
			} else if(m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_Idle) {
				int nMaxTime = (int)(m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_nLastKeyTimeInMs/33.33f) + 1; // frames
				int nFrame = (int)(ownScreen.m_nCurrentAnimationTime/33.33f); // frames
				nFrame = nFrame % nMaxTime;
				left = m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
				top = m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
			} 
			if(m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_Out) {
				int nFrame = (int)(ownScreen.m_nCurrentAnimationTime/33.33f);
				left = m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
				top = m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
			}
			
			if(texture!=null) {
				// The sheet cell is chosen row by row from the current frame, as in the slider.
				if(animData.m_nSize>1) {  //renderuje z animacji
					int nX = m_nCurrentAnimationFrame % animData.m_nGridSizeX;
					int nY = m_nCurrentAnimationFrame / animData.m_nGridSizeX;
					
					float u1 = nX / (float)animData.m_nGridSizeX;
					float v1= nY / (float)animData.m_nGridSizeY;
					float u2 = u1 + 1.0f / animData.m_nGridSizeX;
					float v2 = v1+ 1.0f / animData.m_nGridSizeY;
					
					Graphic2D.DrawRegion(texture, ownScreen.m_fScreenOffsetX + left * UIScreen.m_fScreenScale, 
							ownScreen.m_fScreenOffsetY + top * UIScreen.m_fScreenScale,
							u1, v1,
							ownScreen.m_fScreenOffsetX + (left + width) * UIScreen.m_fScreenScale, 
							ownScreen.m_fScreenOffsetY + (top + height) * UIScreen.m_fScreenScale,
							u2, v2);
					
				} else { //renderuje tekstury
					Graphic2D.DrawRegion(texture, ownScreen.m_fScreenOffsetX + left * UIScreen.m_fScreenScale, 
							ownScreen.m_fScreenOffsetY + top * UIScreen.m_fScreenScale,
							1.0f, 1.0f,
							ownScreen.m_fScreenOffsetX + (left + width) * UIScreen.m_fScreenScale, 
							ownScreen.m_fScreenOffsetY + (top + height) * UIScreen.m_fScreenScale,
							0.0f, 0.0f);
				}
			}
			
			// Default anchor is the centre; with left 10, width 100 and bit 8 the anchor x is 110.
			if(m_nLines == 1) {
				float xx = left + width / 2.0f;
				if( (m_nAlignment & 4) > 0 ) {
					xx = left;
				}
				if( (m_nAlignment & 8) > 0 ) {
					xx = left + width;
				}
				float yy = top + height / 2.0f;
				if( (m_nAlignment & 0x10) > 0 ) {
					yy = top;
				}
				if( (m_nAlignment & 0x20) > 0) {
					yy = top + height;
				}
				// Save the shared font's size so other users of that font keep theirs after this
				// draw.
				float fFS = ApplicationData.getFontByID(m_nFontID).GetSize();
				ApplicationData.getFontByID(m_nFontID).SetSize(m_fFontSize);
				if( m_nR == 255 && m_nG == 255 && m_nB == 255 && m_nA == 255) {
					ApplicationData.getFontByID(m_nFontID).RenderString(m_szText, xx, yy, m_nAlignment);
 
				} else {
					ApplicationData.getFontByID(m_nFontID).SetColor(m_nR,m_nG,m_nB,m_nA);
					ApplicationData.getFontByID(m_nFontID).RenderStringColor(m_szText, xx, yy, m_nAlignment);
				}
				ApplicationData.getFontByID(m_nFontID).SetSize(fFS);
				
			} else {
				if(isScrollersNeeded() == false) {
		    		// The clip is global renderer state, so it is saved here and restored after
		    		// the lines are drawn.
		    		int nCL = Graphic2D.GetClipX();
		    		int nCT = Graphic2D.GetClipY();
		    		int nCW = Graphic2D.GetClipWidth();
		    		int nCH = Graphic2D.GetClipHeight();	    		
		    		
		    		if(m_bClipping)
		    			Graphic2D.SetClip((int)(ownScreen.m_fScreenOffsetX + left * UIScreen.m_fScreenScale), 
		    					(int)(ownScreen.m_fScreenOffsetY + top * UIScreen.m_fScreenScale),
		    					(int)(width * UIScreen.m_fScreenScale), (int)(height * UIScreen.m_fScreenScale));
					float fFS = ApplicationData.getFontByID(m_nFontID).GetSize();
					ApplicationData.getFontByID(m_nFontID).SetSize(m_fFontSize);
					int nAlignment = m_nAlignment;
					// The block is centred vertically: top 0, height 100, 3 lines of 20 gives a
					// start of 20, with lines at 20, 40 and 60.
					float fCurrY = top + (height/2.0f);
					fCurrY = fCurrY - m_nLines * (ApplicationData.getFontByID(m_nFontID).GetHeight()/2.0f);
					float xx = left;
	    			if( (nAlignment & 1) != 0) {
	    				xx = xx + width/2.0f;
	    			} else if((nAlignment & 8) != 0) {
	    				xx = xx + width;
	    			}
					if( m_nR == 255 && m_nG == 255 && m_nB == 255 && m_nA == 255)
						for(int i=0;i<m_szLines.size();i++) {
							ApplicationData.getFontByID(m_nFontID).RenderString(m_szLines.elementAt(i), xx, fCurrY + i * ApplicationData.getFontByID(m_nFontID).GetHeight(), nAlignment);
						}
					else {
						ApplicationData.getFontByID(m_nFontID).SetColor(m_nR, m_nG, m_nB, m_nA);
						for(int i=0;i<m_szLines.size();i++) {
							ApplicationData.getFontByID(m_nFontID).RenderStringColor(m_szLines.elementAt(i), xx, fCurrY + i * ApplicationData.getFontByID(m_nFontID).GetHeight(), nAlignment);
						}
					}
					ApplicationData.getFontByID(m_nFontID).SetSize(fFS);
					Graphic2D.SetClip(nCL, nCT, nCW, nCH);						
				} else {													
		    		int nCL = Graphic2D.GetClipX();
		    		int nCT = Graphic2D.GetClipY();
		    		int nCW = Graphic2D.GetClipWidth();
		    		int nCH = Graphic2D.GetClipHeight();
		    		
		    		if(m_bClipping)
		    			Graphic2D.SetClip((int)(ownScreen.m_fScreenOffsetX + left * UIScreen.m_fScreenScale), 
		    					(int)(ownScreen.m_fScreenOffsetY + top * UIScreen.m_fScreenScale),
		    					(int)(width * UIScreen.m_fScreenScale), (int)(height * UIScreen.m_fScreenScale));
					float fFS = ApplicationData.getFontByID(m_nFontID).GetSize();
					ApplicationData.getFontByID(m_nFontID).SetSize(m_fFontSize);
					int nAlignment = m_nAlignment;
					// Overflowing text is not centred; the first line starts at top, shifted up by
					// the scroll offset.
					float fCurrY = top - m_fMultiLineOffset ;
					float xx = left;
	    			if( (nAlignment & 1) != 0) {
	    				xx = xx + width/2.0f;
	    			} else if((nAlignment & 8) != 0) {
	    				xx = xx + width;
	    			}
					if( m_nR == 255 && m_nG == 255 && m_nB == 255 && m_nA == 255)
						for(int i=0;i<m_szLines.size();i++) {
							ApplicationData.getFontByID(m_nFontID).RenderString(m_szLines.elementAt(i), xx, fCurrY + i * ApplicationData.getFontByID(m_nFontID).GetHeight(), nAlignment);
						}
					else {
						ApplicationData.getFontByID(m_nFontID).SetColor(m_nR, m_nG, m_nB, m_nA);
						for(int i=0;i<m_szLines.size();i++) {
							ApplicationData.getFontByID(m_nFontID).RenderStringColor(m_szLines.elementAt(i), xx, fCurrY + i * ApplicationData.getFontByID(m_nFontID).GetHeight(), nAlignment);
						}
					}
					ApplicationData.getFontByID(m_nFontID).SetSize(fFS);
					Graphic2D.SetClip(nCL, nCT, nCW, nCH);						
				}				
			}
			
			
		}	
	}
	
	/**
	 * Frame is lifetime over frame time, wrapped by frame count, as in the slider; then, for
	 * interactive labels, the drag is applied.
	 */
	public void update(int nDeltaTimeInMs){
		if(isVisible) {
			m_nCurrentAnimationFrame = 0; 			
			m_nLifeTime += nDeltaTimeInMs;
			
			m_nCurrentAnimationFrame = m_nLifeTime / animData.m_nFrameTime;
			m_nCurrentAnimationFrame = m_nCurrentAnimationFrame % animData.m_nSize;
			
			if(m_bInteractive) {
				// A positive drag delta (finger moving down) lowers the offset, moving the text
				// down with the finger.
				m_fMultiLineOffset = m_fMultiLineOffset - m_fTouchDY;
				// The offset is kept between 0 and the overflow, lines height minus box height.
				if(m_fMultiLineOffset < 0.0f) {
					m_fMultiLineOffset = 0.0f;
				} else if(m_fMultiLineOffset >= m_fLinesHeight - height) {
					m_fMultiLineOffset = m_fLinesHeight - height;
				}
			}
		}
	}

	@Override
	public boolean checkTouch(int x, int y) {
		if(m_bInteractive && isVisible && isActive) {
			if( x >= left && x <= left + width && y >= top && y <= top + height) {
				m_fTouchWidthPercent = (x - left) / width;
				if(m_nLastTouchY >= 0) {
					m_fTouchDY = y - m_nLastTouchY;
				}
				m_nLastTouchY = y;
				return true;
			}
		}
		return false;
	}
	
	public void setAlignment(int a) {
		m_nAlignment = a;
	}
	
    /**
     * Stream order is an int id, four floats truncated to int, texture name, four animation ints,
     * vertical and horizontal alignment codes, the text, then the base animations. Any exception
     * returns false with earlier fields already set.
     */
    public boolean loadFrom(DataInputStream dis)
    {
    	try
    	{
    		controllID = dis.readInt();
    		left = (int)dis.readFloat();
    		top = (int)dis.readFloat();
    		width = (int)dis.readFloat();
    		height =(int)dis.readFloat();

			String szTextureName = Utils.importString(dis);
			if(szTextureName.length()>0)
				texture = TextureManager.CreateFilteredTexture("/menu/"+szTextureName);

			// Written into the existing descriptor, so an object from getAnimationData stays this
			// control's own.
			animData.m_nSize = dis.readInt();
			animData.m_nGridSizeX = dis.readInt();
			animData.m_nGridSizeY = dis.readInt();
			animData.m_nFrameTime = dis.readInt();
			
			int nAlignmentV = dis.readInt();
			int nAlignmentH = dis.readInt();
			
			// The vertical value selects 4 or 2, otherwise 8. The horizontal value works the same
			// way with 0x10, 1 and 0x20.
			m_nAlignment = 0;
			
			if(nAlignmentV == 1) m_nAlignment |= 4;
			else if(nAlignmentV == 2) m_nAlignment |= 2;
			else m_nAlignment |= 8;
			
			if(nAlignmentH == 1) m_nAlignment |= 0x10;
			else if(nAlignmentH == 2) m_nAlignment |= 1;
			else m_nAlignment |= 0x20;

			// Stored without wrapping; m_szLines and m_nLines are left as they were.
			m_szText = Utils.importString(dis);
			
    		loadAnimations(dis);
    	}
    	catch (Exception e) 
    	{
    		Log.DEBUG_LOG(Log.LOG_INFOS, "UIImage loading error!!!");
    		return false;
    	}
    	
    	return true;
    }
   
}
