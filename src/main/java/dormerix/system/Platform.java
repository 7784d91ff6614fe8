/*
 * Global, mostly mutable settings read across the engine: feature flags, asset folders, font files
 * and metrics, UI sizes and the frame step length. OpenGLRenderer calls one of Set100Percent,
 * Set50Percent or Set25Percent on its first surface change, choosing by screen width; until then
 * the declared values apply. The three methods write identical values except mainFolder. Each also
 * switches mainFolder3D from "/Low/" to "/Hi/" and the small grey font to the default font. Fields
 * marked final keep their values whatever tier is chosen.
 */
package dormerix.system;

public class Platform {
	
	//-----------------------------------------------------------------------
    // GLOBAL VARIABLES PROPERTIES
    //-----------------------------------------------------------------------
    public static boolean isQWERTY  = false;
  
	//-----------------------------------------------------------------------
	// GLOBAL CONSTANTS
	//-----------------------------------------------------------------------	

    public static final boolean m_bDemoVersion = false;	
    public static final boolean m_bLowAppAssetsVersion = false;	
	
	public static boolean m_bHiMusic = true;
	public static boolean m_bDraw3DGround = true;
	public static boolean m_bDynamicsEnabled = true;
	public static boolean m_bDrawLayers = true;	
	public static boolean m_bDrawFullEngine = true;
	/**
	 * Read in OpenGLRenderer.onSurfaceCreated: true selects GL_LINEAR and false selects GL_NEAREST
	 * for both minifying and magnifying.
	 */
	public static boolean m_bFilteredTexture = true;

    public static boolean enableAds = true;
    public static boolean enableMicropayments = true;
    
    /**
     * None of the Set methods changes this scale or the window margins below.
     */
    public static float rescaleFactor = 1.0f;
    
	public static int WND_MARGIN_LEFT  		= 0;
	public static int WND_MARGIN_RIGHT 		= 0;
	public static int WND_MARGIN_TOP   		= 0;
	public static int WND_MARGIN_BOTTOM		= 0;
	
    public static final int BACKGROUND_COLOR  			   	= 0x000000;
	public static final int MAX_RAIN_SNOW_PARTICLES  		=  120;
	
	public static	final long tickTime 	= 				    0;
	/**
	 * OpenGLRenderer.onDrawFrame sleeps only when this is above 0; a value of 33 would cap drawing
	 * near 30 frames per second, since 1000/33 is about 30.
	 */
	public static long STEP_DELTA_TIME_IN_MS 			    = 0;  // Control de FPS = longitud del step en ms
    
    /**
     * Replaced by "/100", "/50" or "/25" once a tier is chosen, so this value holds only before
     * the first surface change.
     */
    public static String mainFolder 				        = "/480x320";
    /**
     * Every tier sets "/Hi/", so "/Low/" is seen only before the first surface change.
     */
    public static String mainFolder3D 				        = "/Low/";
        
    public static String  defaultFont        				= "/kimberly.fte";
    public static String  defaultFontBitmap        			= "/kimberly.png";
    public static int     defaultFontSpacing       		    = -4;
    public static int     defaultFontTopOffset       		    = 0;
    public static int     defaultFontBottomOffset       	= -14;
    public static int     defaultFontVCenterOffset       	= -6;
        
    /**
     * Each Set method replaces this font and its metrics with the default font's files and values
     * (-4, 0, -14, -6), so after setup both fonts are the same.
     */
    public static String  smallGreyFont       		        = "/font_off_road2.fte";
    public static String  smallGreyFontBitmap          	    = "/font_off_road2.png";
    public static int     smallGreyFontSpacing              = -3;
    public static int     smallGreyFontTopOffset            = 0;
    public static int     smallGreyFontBottomOffset         = -11;
    public static int     smallGreyFontVCenterOffset        = -6;
    
	public static int     WND_CAPTION_TEXT_X_OFFSET	        = 6;
	public static int     WND_CAPTION_TEXT_Y_OFFSET	        = -2;
	
	public static int     SNOW_NUM_PARTICLES			    = 200;
	public static int     SNOW_PARTICLES_SIZE		        = 2;
	
	
	/**
	 * Every tier assigns these sizes the values they already hold, 480 by 320 and 360 by 320.
	 */
	public static int BASE_DISPLAY_WIDTH	    = 480;
	public static int BASE_DISPLAY_HEIGHT	    = 320;
	
	public static int BASE_BACKGROUND_WIDTH   = 360;
	public static int BASE_BACKGROUND_HEIGHT  = 320;
	                                        
	/**
	 * The menu, list and text-box layout values are also rewritten unchanged by each tier.
	 */
	public static int MENU_FOOTER_HEIGHT      = 73;
	public static int MENU_WINDOW_AREA_HEIGHT = 150;
	public static int UI_LIST_ITEMS_SPACING   = 23;
	                                          
	public static int DEFAULT_TEXTBOX_X       = 5;
	public static int DEFAULT_TEXTBOX_Y       = 80;
	public static int DEFAULT_TEXTBOX_H       = 170;
	
	
	//virtual keys for shooting/rotating screen controls
	public static final int VIRT_KEY_UP_X		= 175;
	public static final int VIRT_KEY_UP_Y		=  100;
	
	public static final int VIRT_KEY_DOWN_X		= 78;
	public static final int VIRT_KEY_DOWN_Y		= 220;
	
	public static final int VIRT_KEY_LR_X		=   25;
	public static final int VIRT_KEY_LR_Y		= 170;
	
	//deletekey codes
	public static final int DELETE_KEY_CODE    = -8;
	
    //-----------------------------------------------------------------------
    // QUALITY CONSTANTS METHODS
	
	public static void Set100Percent(){	
		// Chosen for surfaces wider than 540. Of all the values these methods write, only the
		// folder "/100" differs from the other two tiers.
		m_bHiMusic = true;
		m_bDraw3DGround = true;
		
		mainFolder = "/100";
		mainFolder3D = "/Hi/";
		
		defaultFont        				= "/kimberly.fte";
		defaultFontBitmap        		= "/kimberly.png";
				
		defaultFontSpacing       		= -4;
		defaultFontTopOffset            = 0;
		defaultFontBottomOffset         = -14;
		defaultFontVCenterOffset        = -6;
		
		smallGreyFont       		    = "/kimberly.fte";
	    smallGreyFontBitmap          	= "/kimberly.png";
	    smallGreyFontSpacing            = -4;
	    smallGreyFontTopOffset          = 0;
	    smallGreyFontBottomOffset       = -14;
	    smallGreyFontVCenterOffset      = -6;
	    
		WND_CAPTION_TEXT_X_OFFSET		= 6;
		WND_CAPTION_TEXT_Y_OFFSET		= -2;	
			
		SNOW_NUM_PARTICLES				= 200;
		SNOW_PARTICLES_SIZE 			= 2;	
			
		BASE_DISPLAY_WIDTH	    = 480;
		BASE_DISPLAY_HEIGHT	    = 320;
		
		BASE_BACKGROUND_WIDTH   = 360;
		BASE_BACKGROUND_HEIGHT  = 320;
		                                        
		MENU_FOOTER_HEIGHT      = 73;
		MENU_WINDOW_AREA_HEIGHT = 150;
		UI_LIST_ITEMS_SPACING   = 23;
		                                           
		DEFAULT_TEXTBOX_X       = 5;
		DEFAULT_TEXTBOX_Y       = 80;
		DEFAULT_TEXTBOX_H       = 170;
	}
	
	/**
	 * Chosen for widths from 241 to 540, such as 480; it writes the same values as Set100Percent
	 * but with the folder "/50".
	 */
	public static void Set50Percent(){	
		m_bHiMusic = true;
		m_bDraw3DGround = true;
		
		mainFolder = "/50";
		mainFolder3D = "/Hi/";
		
		defaultFont        				= "/kimberly.fte";
		defaultFontBitmap        		= "/kimberly.png";
				
		defaultFontSpacing       		= -4;
		defaultFontTopOffset            = 0;
		defaultFontBottomOffset         = -14;
		defaultFontVCenterOffset        = -6;
		
		smallGreyFont       		    = "/kimberly.fte";
	    smallGreyFontBitmap          	= "/kimberly.png";
	    smallGreyFontSpacing            = -4;
	    smallGreyFontTopOffset          = 0;
	    smallGreyFontBottomOffset       = -14;
	    smallGreyFontVCenterOffset      = -6;
	    
		WND_CAPTION_TEXT_X_OFFSET		= 6;
		WND_CAPTION_TEXT_Y_OFFSET		= -2;	
			
		SNOW_NUM_PARTICLES				= 200;
		SNOW_PARTICLES_SIZE 			= 2;			
		
			
		BASE_DISPLAY_WIDTH	    = 480;
		BASE_DISPLAY_HEIGHT	    = 320;
		
		BASE_BACKGROUND_WIDTH   = 360;
		BASE_BACKGROUND_HEIGHT  = 320;
		                                        
		MENU_FOOTER_HEIGHT      = 73;
		MENU_WINDOW_AREA_HEIGHT = 150;
		UI_LIST_ITEMS_SPACING   = 23;
		                                           
		DEFAULT_TEXTBOX_X       = 5;
		DEFAULT_TEXTBOX_Y       = 80;
		DEFAULT_TEXTBOX_H       = 170;
		
	}
	
	/**
	 * Chosen for widths of 240 or less; it writes the same values again with the folder "/25", and
	 * m_bHiMusic and m_bDraw3DGround stay true here as well.
	 */
	public static void Set25Percent(){		
		m_bHiMusic = true;
		m_bDraw3DGround = true;
		
		mainFolder = "/25";
		mainFolder3D = "/Hi/";
		
		defaultFont        				= "/kimberly.fte";
		defaultFontBitmap        		= "/kimberly.png";
				
		defaultFontSpacing       		= -4;
		defaultFontTopOffset            = 0;
		defaultFontBottomOffset         = -14;
		defaultFontVCenterOffset        = -6;
		
		smallGreyFont       		    = "/kimberly.fte";
	    smallGreyFontBitmap          	= "/kimberly.png";
	    smallGreyFontSpacing            = -4;
	    smallGreyFontTopOffset          = 0;
	    smallGreyFontBottomOffset       = -14;
	    smallGreyFontVCenterOffset      = -6;
	    
		WND_CAPTION_TEXT_X_OFFSET		= 6;
		WND_CAPTION_TEXT_Y_OFFSET		= -2;	
			
		SNOW_NUM_PARTICLES				= 200;
		SNOW_PARTICLES_SIZE 			= 2;
		

		BASE_DISPLAY_WIDTH	    = 480;
		BASE_DISPLAY_HEIGHT	    = 320;
		
		BASE_BACKGROUND_WIDTH   = 360;
		BASE_BACKGROUND_HEIGHT  = 320;
		                                        
		MENU_FOOTER_HEIGHT      = 73;
		MENU_WINDOW_AREA_HEIGHT = 150;
		UI_LIST_ITEMS_SPACING   = 23;
		                                           
		DEFAULT_TEXTBOX_X       = 5;
		DEFAULT_TEXTBOX_Y       = 80;
		DEFAULT_TEXTBOX_H       = 170;
	}	
	
}
