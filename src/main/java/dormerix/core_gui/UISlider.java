/*
 * Draws a horizontal slider: a track texture stretched over the control's rectangle, optionally
 * cut from a sprite-sheet frame, with a knob texture centred at the point along the width given by
 * the control's value. The value is the base class's touch-width fraction, so setValue, getValue
 * and touch handling all share one number. update turns accumulated lifetime into a sheet frame
 * index, and draw reads that index. During the owning screen's in, idle and out phases, draw
 * replaces left and top with keyed positions before applying the screen's scale and offset.
 * loadFrom reads the layout, two texture names with their animation descriptors, then the base
 * class's animations.
 */
package dormerix.core_gui;

import dormerix.core.Log;
import dormerix.core.Utils;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;

import java.io.DataInputStream;

public class UISlider extends UIControll {
	
    /**
     * Slot 0 is the track and slot 1 the knob; a slot left null is simply not drawn.
     */
    protected CGTexture textures[];
    /**
     * Animation descriptors paired with the texture slots; update picks slot 1 while selected and
     * slot 0 otherwise.
     */
    protected AnimationData animData[];

	/**
	 * Sheet frame index, recomputed on every update and zero whenever no animation applies.
	 */
	protected int m_nCurrentAnimationFrame;
	
	public UISlider() {
		super();
		textures = new CGTexture[2];
		animData = new AnimationData[] { new AnimationData(), new AnimationData() };
		m_nType = eControllType_Slider;
		m_nCurrentAnimationFrame = 0;
	}
	
	public UISlider(int l, int t, int w, int h, int bID) {
		super(l, t, w, h, bID);
		textures = new CGTexture[2];
		animData = new AnimationData[] { new AnimationData(), new AnimationData() };
		m_nType = eControllType_Slider;
		m_nCurrentAnimationFrame = 0;
	}

	/**
	 * A null texture argument is skipped, so that slot stays null as allocated.
	 */
	public UISlider(int l, int t, int w, int h, CGTexture NormalTexture, CGTexture SelectTexture, int bID) {
		super();
		m_nType = eControllType_Slider;
		controllID = bID;
		top = t;
		left = l;
		width = w;
		height = h;		
		m_nCurrentAnimationFrame = 0;
		
		animData = new AnimationData[] { new AnimationData(), new AnimationData() };
		textures = new CGTexture[2];
		
		if(NormalTexture!=null)
			textures[0] = NormalTexture;
		if(SelectTexture!=null)
			textures[1] = SelectTexture;
			
		isSelected = false;
		isVisible = true;
		isActive = true;
	}

	public UISlider(int l, int t, int w, int h, String csNormalTexture, String csSelectTexture, int bID) {
		super();
		m_nType = eControllType_Slider;
		m_nCurrentAnimationFrame = 0;
		
		animData = new AnimationData[] { new AnimationData(), new AnimationData() };
		textures = new CGTexture[2];
		
		textures[0] = TextureManager.CreateFilteredTexture(csNormalTexture);			
		textures[1] = TextureManager.CreateFilteredTexture(csSelectTexture);
		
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

	public void changeNormalTextures(CGTexture NormalTexture)
	{
		textures[0] = NormalTexture;
	}
	public void changeSelectedTextures(CGTexture texture)
	{
		textures[1] = texture;
	}
	
	public void setTextures(CGTexture NormalTexture, CGTexture SelectTexture)
	{
		textures[0] = NormalTexture;
		textures[1] = SelectTexture;
	}
	
	public void setTextures(String csNormalTexture, String csSelectTexture)
	{
		textures[0] = TextureManager.CreateFilteredTexture(csNormalTexture);			
		textures[1] = TextureManager.CreateFilteredTexture(csSelectTexture);		
	}
	
	/**
	 * Each slot holds one still frame until loadFrom reads the real animation data.
	 */
	public AnimationData getAnimationData(int index) {
		return animData[index];
	}
	
	/**
	 * The value is a fraction of the width; draw multiplies width by it, so 0 puts the knob on the
	 * left edge and 1 on the right.
	 */
	public void setValue(float f) {
		SetTouchWidthPercent(f);
	}
	
	public float getValue() {
		return GetTouchWidthPercent();
	}
	
	public void draw() {
		if(isVisible) {
			int nIndex = 0;
			
			if(textures[nIndex]!=null) {
				//renew animation-handled offset
				if(m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_In) {
					// Frame index is elapsed milliseconds divided by 33.33, about 30 frames a
					// second; 100 ms gives frame 3, and the keyed values overwrite the layout
					// position.
					int nFrame = (int)(ownScreen.m_nCurrentAnimationTime/33.33f);
					left = m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
					top = m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
				} else if(m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_Idle) {
					// The idle phase loops: with the last key at 1000 ms there are 31 frames, so
					// 1500 ms gives frame 45 % 31 = 14.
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
				
				// A grid of 4x2 with frame 5 gives cell (1,1), u 0.25..0.5 and v 0.5..1.0.
				if(animData[nIndex].m_nSize>1) {  //renderuje z animacji
					// Frames run row by row: column is frame mod GridSizeX, row is frame div
					// GridSizeX.
					int nX = m_nCurrentAnimationFrame % animData[nIndex].m_nGridSizeX;
					int nY = m_nCurrentAnimationFrame / animData[nIndex].m_nGridSizeX;
					
					float u1 = nX / (float)animData[nIndex].m_nGridSizeX;
					float v1= nY / (float)animData[nIndex].m_nGridSizeY;
					float u2 = u1 + 1.0f / animData[nIndex].m_nGridSizeX;
					float v2 = v1+ 1.0f / animData[nIndex].m_nGridSizeY;
					
					Graphic2D.DrawRegion(textures[nIndex], ownScreen.m_fScreenOffsetX + left * UIScreen.m_fScreenScale, 
							ownScreen.m_fScreenOffsetY + top * UIScreen.m_fScreenScale,
							u1, v1,
							ownScreen.m_fScreenOffsetX + (left + width) * UIScreen.m_fScreenScale, 
							ownScreen.m_fScreenOffsetY + (top + height) * UIScreen.m_fScreenScale,
							u2, v2);
					
				} else { //renderuje tekstury
					// A single image maps the whole texture, UV 0..1, onto the rectangle.
					Graphic2D.DrawRegion(textures[nIndex], ownScreen.m_fScreenOffsetX + left * UIScreen.m_fScreenScale, 
							ownScreen.m_fScreenOffsetY + top * UIScreen.m_fScreenScale,
							0.0f, 0.0f,
							ownScreen.m_fScreenOffsetX + (left + width) * UIScreen.m_fScreenScale, 
							ownScreen.m_fScreenOffsetY + (top + height) * UIScreen.m_fScreenScale,
							1.0f, 1.0f);
				}
			}
			
			//RYSOWANIE SLIDERA, WIDTH ZALATWI RATIO
			if(textures[1]!=null) {
				// The knob is a square whose side is the track texture's height times the screen
				// scale, so it follows the track image, not the control's height.
				float fSize = UIScreen.m_fScreenScale * textures[0].GetHeight();
				// Knob centre before scaling: left 100, width 200, value 0.25 gives x 150; y is
				// the vertical middle of the rectangle.
				float x = ownScreen.m_fScreenOffsetX + (left + width * getValue()) * UIScreen.m_fScreenScale;
				float y = ownScreen.m_fScreenOffsetY + (top + height / 2.0f) * UIScreen.m_fScreenScale;
				Graphic2D.DrawRegion(textures[1], x - fSize / 2.0f, y - fSize / 2.0f, 0.0f, 0.0f, x + fSize / 2.0f, y + fSize / 2.0f, 1.0f, 1.0f);
			}
		}
	}
	
	public void update(int nDeltaTimeInMs){
		if(isVisible) {
			// Resetting to 0 first means inactive or non-animated states always show the first
			// frame.
			m_nCurrentAnimationFrame = 0; 			
			m_nLifeTime += nDeltaTimeInMs;
			
			if(isActive) {
				if(isSelected) {
					if(animData[1].m_nSize > 1) {
						// Frame is lifetime over frame time, wrapped by frame count: 250 ms at 100
						// ms per frame with 2 frames gives 2 % 2 = 0.
						m_nCurrentAnimationFrame = m_nLifeTime / animData[1].m_nFrameTime;
						m_nCurrentAnimationFrame = m_nCurrentAnimationFrame % animData[1].m_nSize;
					}
				} else {
					if(animData[0].m_nSize > 1) {
						m_nCurrentAnimationFrame = m_nLifeTime / animData[0].m_nFrameTime;
						m_nCurrentAnimationFrame = m_nCurrentAnimationFrame % animData[0].m_nSize;
					}
				}
			}
		}
	}
		
    /**
     * Stream order is an int id, four floats truncated to int for the rectangle, then per slot a
     * name and four ints, then the base animations. Any exception returns false, leaving the
     * fields read before it already set.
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

    		for(int i=0;i<2;i++)
    		{
    			String szTextureName = Utils.importString(dis);
    			// An empty name keeps the slot's current texture; other names are looked up under
    			// "/menu/".
    			if(szTextureName.length()>0)
    				textures[i] = TextureManager.CreateFilteredTexture("/menu/"+szTextureName);

    			// A new descriptor replaces the old one, so objects fetched earlier through
    			// getAnimationData no longer belong to this control.
    			animData[i] = new AnimationData();
    			animData[i].m_nSize = dis.readInt();
    			animData[i].m_nGridSizeX = dis.readInt();
    			animData[i].m_nGridSizeY = dis.readInt();
    			animData[i].m_nFrameTime = dis.readInt();
    		}
    		loadAnimations(dis);
    	}
    	catch (Exception e) 
    	{
    		Log.DEBUG_LOG(Log.LOG_INFOS, "UICheckButton loading error!!!");
    		return false;
    	}
    	
    	return true;
    }
   
}
