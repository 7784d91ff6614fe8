/*
 * Base for the GUI's controls: it holds a rectangle in layout units, an ID, a type code and the
 * selected, checked, visible and active flags. checkTouch hit-tests that rectangle and records
 * where across its width the touch fell. draw, update and loadFrom are empty hooks for subclasses;
 * a subclass's loadFrom reads its own fields and then calls loadAnimations on the same stream.
 * setScreen supplies the owning screen, whose offsets and animation state drawing subclasses read.
 */
package dormerix.core_gui;

import java.io.DataInputStream;

public class UIControll
{	
	public static final int eControllType_Button  = 1;
	public static final int eControllType_CheckButton  = 2;	
	public static final int eControllType_Slider  = 3;
	public static final int eControllType_StaticText  = 4;
	public static final int eControllType_Image  = 5;
	
	protected int              m_nType;
	/**
	 * setSelect(false) and setCheck(false) both reset these two fields to -1 and 0.
	 */
	protected int              m_nLastTouchY = -1;
	protected float				m_fTouchDY = 0;
	protected float				m_fChangeSizeOnSelect = 1;

	protected boolean		   isSelected;
	protected boolean		   isChecked;
	protected boolean		   isVisible;
	protected boolean		   isActive;
	protected int			   controllID;			
	protected float 		   top; 
    protected float			   left;
    protected float			   width; 
    protected float			   height;	
	/**
	 * Fraction of the width, from 0 at the left edge to 1 at the right, where the last hit from
	 * checkTouch landed; a miss keeps the old value.
	 */
	protected float                     m_fTouchWidthPercent;
	
    protected UIScreen	       ownScreen  = null;

	protected int m_nLifeTime  = 0;

	/**
	 * Each array has three entries after loadAnimations. They are indexed by the owning screen's
	 * current animation state, and they stay null until loadAnimations runs: a control built in
	 * code has none and draws at its own left and top.
	 */
	protected Animation[] m_AnimationTranslateX;	
	protected Animation[] m_AnimationTranslateY;		
	protected Animation[] m_AnimationScale;		
	protected Animation[] m_AnimationRotation;	
	
    /**
     * Position, size, ID and type stay 0; neither constructor sets the type, so it stays 0 until
     * setType or a subclass sets it.
     */
    public 			UIControll()
	{
	    isSelected = false;
	    isChecked  = false;
	    isVisible = true;   
		isActive = true;    
		m_fTouchWidthPercent = 0;
	}	
    
	public 			UIControll(int l , int t , int w , int h ,int  bID)
	{
		top = t;
		left = l;
		width = w;
		height = h;								
		controllID = bID;		
	    
		isSelected = false;
		isChecked  = false;
	    isVisible = true;
		isActive = true;
		m_fTouchWidthPercent = 0;
	}		
	
	public int 			getType(){return m_nType;}
    public float		getHeight(){return height;}
    public float		getWidth() {return width;}
    public void         setScreen(UIScreen screen){ownScreen = screen;}
	public void			SetChangeSizeOnSelect(float fSize){m_fChangeSizeOnSelect = fSize;}
	public void			SetTouchWidthPercent(float fPercent){m_fTouchWidthPercent = fPercent;}
	public float		GetTouchWidthPercent(){return m_fTouchWidthPercent;}
	
	public void 	setType(int nType){m_nType = nType;}
	
    public void 	setPositionAndSize(int l , int t , int w , int h)
	{
	    top    = t;
		left   = l;
		width  = w;
		height = h;
		
	}	
    
    public void 	setPosition(int l , int t)
	{
	    top    = t;
		left   = l;		
	}	
	
	
	public void 	setID(int nID){controllID = nID;}	
	public int  	getID(){return controllID;}	

	/**
	 * Only clearing the selection drops the stored touch Y and delta; setting it keeps them.
	 */
	public void 	setSelect(boolean bSelect)
	{
		isSelected=bSelect;
		if(!isSelected)
		{
			m_nLastTouchY = -1 ;
			m_fTouchDY = 0.0f;
		}
	}
    public boolean  getSelect(){return isSelected;}

	public void 	setCheck(boolean bCheck)
	{
		isChecked=bCheck;
		if(!isChecked)
		{
			m_nLastTouchY = -1 ;
			m_fTouchDY = 0.0f;
		}
	}
	public boolean  getCheck(){return isChecked;}	
	

			
	public void 	setVisible (boolean bVisible){isVisible=bVisible;}		
	public boolean  getVisible(){return isVisible;}	
	
	public void 	setActive  (boolean bActive) {isActive=bActive;	}		
	public boolean  getActive()				    {return isActive;}	
		
	public void draw(){ }
	public void update(int nDeltaTimeInMs){}
	
	/**
	 * Both edges are inclusive, so with left 100 and width 200 any x from 100 to 300 hits, and x =
	 * 150 stores (150-100)/200 = 0.25. Hidden or inactive controls never hit.
	 */
	public boolean checkTouch(int x , int y)
	{
		boolean bResult = false;
	    if(isVisible && isActive)
		{
			if( x >= left && x <= (left+width) && y >= top && y <= (top+height))
			{
			    m_fTouchWidthPercent = (x-left)/width;
				bResult = true;	
			}
		}
        return bResult;
	}
	
	/**
	 * The base reads nothing and returns false.
	 */
	public boolean  loadFrom  (DataInputStream dis){return false;} 
	/**
	 * The stream must hold three translate-X records, then three translate-Y, three scale and
	 * three rotation, in exactly this order. Returns true unless a read throws.
	 */
	public boolean  loadAnimations(DataInputStream dis)
	{
		m_AnimationTranslateX = new Animation[3];
		m_AnimationTranslateX[0] = new Animation();
		m_AnimationTranslateX[1] = new Animation();
		m_AnimationTranslateX[2] = new Animation();

		m_AnimationTranslateY = new Animation[3];
		m_AnimationTranslateY[0] = new Animation();
		m_AnimationTranslateY[1] = new Animation();
		m_AnimationTranslateY[2] = new Animation();

		m_AnimationScale = new Animation[3];
		m_AnimationScale[0] = new Animation();
		m_AnimationScale[1] = new Animation();
		m_AnimationScale[2] = new Animation();

		m_AnimationRotation = new Animation[3];
		m_AnimationRotation[0] = new Animation();
		m_AnimationRotation[1] = new Animation();
		m_AnimationRotation[2] = new Animation();
		
		m_AnimationTranslateX[0].loadFrom(dis);
		m_AnimationTranslateX[1].loadFrom(dis);
		m_AnimationTranslateX[2].loadFrom(dis);

		m_AnimationTranslateY[0].loadFrom(dis);
		m_AnimationTranslateY[1].loadFrom(dis);
		m_AnimationTranslateY[2].loadFrom(dis);

		m_AnimationScale[0].loadFrom(dis);
		m_AnimationScale[1].loadFrom(dis);
		m_AnimationScale[2].loadFrom(dis);

		m_AnimationRotation[0].loadFrom(dis);
		m_AnimationRotation[1].loadFrom(dis);
		m_AnimationRotation[2].loadFrom(dis);

	    return true;
	}
	/**
	 * Each getter needs loadAnimations to have run and an index from 0 to 2, or it throws.
	 */
	public int	GetTimeTranslateXAnimation(int i){return(m_AnimationTranslateX[i].m_nLastKeyTimeInMs);}
	public int	GetTimeTranslateYAnimation(int i){return(m_AnimationTranslateY[i].m_nLastKeyTimeInMs);}
	public int	GetTimeScaleAnimation(int i){return(m_AnimationScale[i].m_nLastKeyTimeInMs);}
	public int	GetTimeRotationAnimation(int i){return(m_AnimationRotation[i].m_nLastKeyTimeInMs);}	
}
