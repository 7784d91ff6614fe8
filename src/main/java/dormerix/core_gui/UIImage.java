/*
 * Draws a texture, or one cell of a sprite-sheet grid, inside the control's rectangle on the
 * owning screen. loadFrom reads the rectangle, a texture name and the grid data, then the
 * inherited animation tracks. update turns the time spent visible into a grid frame, and draw
 * moves the image along the screen's current translate track before mapping the padding fractions
 * onto the quad and the texture coordinates. checkTouch returns false, so images never take
 * touches.
 */
package dormerix.core_gui;

import dormerix.core.Log;
import dormerix.core.Utils;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;

import java.io.DataInputStream;

public class UIImage extends UIControll
{

	protected    CGTexture		texture;			
	protected    AnimationData	animData;
	
	protected	 int m_nCurrentAnimationFrame;


	/**
	 * Each padding value is a fraction of the rectangle and of the texture or cell at once;
	 * defaults 0, 1, 0, 1 draw everything. Width 200 with left 0.1 and right 0.9 draws from
	 * left+20 to left+180 and samples u 0.1 to 0.9.
	 */
	public float m_fPaddingLeft;
	public float m_fPaddingRight;
	public float m_fPaddingTop;
	public float m_fPaddingBottom;
	
    public UIImage()
	{
		texture    = null;
		m_nType		= eControllType_Image;
		animData 	= new AnimationData();
		m_nCurrentAnimationFrame = 0;
		m_fPaddingLeft = 0.0f;
		m_fPaddingRight = 1.0f;
		m_fPaddingTop = 0.0f;
		m_fPaddingBottom = 1.0f;
	}

    public UIImage(int l , int t , int w , int h , int  bID)
	{
		super(l, t, w, h, bID);
		texture    = null;
		m_nType		= eControllType_Image;
		animData 	= new AnimationData();
		m_nCurrentAnimationFrame = 0;
		m_fPaddingLeft = 0.0f;
		m_fPaddingRight = 1.0f;
		m_fPaddingTop = 0.0f;
		m_fPaddingBottom = 1.0f;
	}
    
	public 	UIImage(int l , int t , int w , int h , CGTexture NormalTexture , int  bID)
    {
	    m_nType		= eControllType_Image;
		animData 	= new AnimationData();
		m_nCurrentAnimationFrame = 0;
		m_fPaddingLeft = 0.0f;
		m_fPaddingRight = 1.0f;
		m_fPaddingTop = 0.0f;
		m_fPaddingBottom = 1.0f;
	
		controllID = bID;
		top = t;
		left = l;
		width = w;
		height = h;		
		texture = NormalTexture;
	    isSelected = false;
	    isVisible = true;
		isActive = true;
	}

	/**
	 * The name is used as given; loadFrom prefixes the menu folder.
	 */
	public UIImage( int l , int t , int w , int h , String csNormalTexture, int  bID)
	{
		m_nType		= eControllType_Image;
		animData 	= new AnimationData();
		m_nCurrentAnimationFrame = 0;
		m_fPaddingLeft = 0.0f;
		m_fPaddingRight = 1.0f;
		m_fPaddingTop = 0.0f;
		m_fPaddingBottom = 1.0f;

	    texture    = TextureManager.CreateFilteredTexture(csNormalTexture);
		top = t;
		left = l;
		width = w;
		height = h;		
		controllID = bID;
	    isSelected = false;
	    isChecked  = false;
	    isVisible = true;
		isActive = true;
	}		
	
	public void setTexture(CGTexture NormalTexture) {texture = NormalTexture;}	
	public void setTexture(String csNormalTexture) {texture = TextureManager.CreateFilteredTexture(csNormalTexture);}		

	public AnimationData getAnimationData(){ return animData; }
	
	/**
	 * ownScreen must be set: its offsets are read for every visible image that has a texture.
	 */
	public void draw()
	{
		if( isVisible ){
			
		 if( texture != null )
		 {
				// Screen time becomes a frame at 33.33 ms each, so 500 ms is frame 15. In and Out
				// do not wrap, so their value arrays must reach the last frame the time gets to.
				// left and top keep the last animated value afterwards.
				if(m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_In)
				{
					int nFrame=(int) (ownScreen.m_nCurrentAnimationTime/33.33f);
					left=m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
					top=m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
				}else
				if(m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_Idle)
				{
					// Idle loops: a last key at 1000 ms gives 31 frames, so 1500 ms is frame 45,
					// wrapped to 14.
					int nMaxTime=(int) (m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_nLastKeyTimeInMs/33.33f)+1;
					int nFrame=(int) (ownScreen.m_nCurrentAnimationTime/33.33f);
					nFrame %=nMaxTime;
					left=m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
					top=m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
				}					
				if(m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_Out)
				{
					int nFrame=(int) (ownScreen.m_nCurrentAnimationTime/33.33f);
					left=m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
					top=m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
				}					
				
				float l = width*m_fPaddingLeft;
				float r = width*m_fPaddingRight;
				float t = height*m_fPaddingTop;
				float b = height*m_fPaddingBottom;
				
			 // Cells run row by row: in a 4 by 2 grid, frame 5 is column 1, row 1, giving u 0.25
			 // to 0.5 and v 0.5 to 1.0, with padding scaled into the cell.
			 if( animData.m_nSize > 1 )
			 {
				int nX = m_nCurrentAnimationFrame%animData.m_nGridSizeX;
				int nY = m_nCurrentAnimationFrame/animData.m_nGridSizeX;
				
				float u1 = nX/(float)animData.m_nGridSizeX	     		+  m_fPaddingLeft/animData.m_nGridSizeX;
				float v1 = nY/(float)animData.m_nGridSizeY	     		+  m_fPaddingTop/animData.m_nGridSizeY;
				float u2 = nX/(float)animData.m_nGridSizeX	     		+ m_fPaddingRight/animData.m_nGridSizeX;
				float v2 = nY/(float)animData.m_nGridSizeY	     		+ m_fPaddingBottom/animData.m_nGridSizeY;
				
				Graphic2D.DrawRegion(texture, ownScreen.m_fScreenOffsetX + (left+l)*UIScreen.m_fScreenScale    , ownScreen.m_fScreenOffsetY + (top+t)*UIScreen.m_fScreenScale ,u1,v1, ownScreen.m_fScreenOffsetX + (left+r)*UIScreen.m_fScreenScale , ownScreen.m_fScreenOffsetY + (top+b)*UIScreen.m_fScreenScale ,u2,v2);
			 } else {
					Graphic2D.DrawRegion(texture, ownScreen.m_fScreenOffsetX + (left+l)*UIScreen.m_fScreenScale    , ownScreen.m_fScreenOffsetY + (top+t)*UIScreen.m_fScreenScale ,m_fPaddingLeft,m_fPaddingTop, ownScreen.m_fScreenOffsetX + (left+r)*UIScreen.m_fScreenScale , ownScreen.m_fScreenOffsetY + (top+b)*UIScreen.m_fScreenScale ,m_fPaddingRight,m_fPaddingBottom);
	       }			
		 }
	    }
	}
	
	/**
	 * Lifetime grows only while visible, so hidden images pause. Frame time 100 ms and m_nSize 8
	 * at 950 ms give frame 9, wrapped to 1. Both must be nonzero, or the integer division throws
	 * ArithmeticException.
	 */
	public void update(int nDeltaTimeInMs)
	{
	 if( isVisible )
	 {
		m_nCurrentAnimationFrame = 0;
		m_nLifeTime += nDeltaTimeInMs;
		m_nCurrentAnimationFrame = m_nLifeTime/animData.m_nFrameTime;
		m_nCurrentAnimationFrame = m_nCurrentAnimationFrame%animData.m_nSize;
	 }
	}
	
	public boolean checkTouch(int x , int y)
	{
		return false;
	}
	/**
	 * Reads an int ID, four floats for the rectangle cut to whole numbers, the texture name, four
	 * ints, then the tracks. An empty name keeps the current texture. Any exception is logged and
	 * returns false, leaving fields already read as set.
	 */
	public boolean loadFrom  (DataInputStream dis)
	{ 
	  boolean bSuccess = true;
		
	 try
	 {
		controllID = dis.readInt();
		left =  (int)dis.readFloat();
		top = (int)dis.readFloat();
		width = (int)dis.readFloat();
		height =  (int)dis.readFloat();	
		String szTextureName = Utils.importString(dis);		
	    
		if(szTextureName.length() > 0 ){		
			texture = TextureManager.CreateFilteredTexture("/menu/"+szTextureName);		
		}
		
		animData.m_nSize 			= dis.readInt();
		animData.m_nGridSizeX		= dis.readInt();
		animData.m_nGridSizeY	    = dis.readInt();
		animData.m_nFrameTime		= dis.readInt();		
		
		loadAnimations(dis);
		
	
	 } catch(Exception e) {
		Log.DEBUG_LOG(Log.LOG_INFOS,"UIImage loading error!!!");
		bSuccess = false;
     }
	 return bSuccess;
	} 
}
