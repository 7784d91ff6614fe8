/*
 * A GLSurfaceView that is its own renderer and touch listener, linking Android's GL thread and
 * touch input to the engine. onSurfaceCreated sets fixed GL state. onSurfaceChanged records the
 * surface size in CGCamera and ApplicationData, runs the one-time setup and resets the camera.
 * onDrawFrame optionally throttles, clears and advances the game through ApplicationData.Step. The
 * GL handle is published in the public static GL field, and touches become MsgManager.onTouch
 * calls with 1 for down, 0 for up and 2 for drag.
 */
package dormerix.system;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import dormerix.core.ApplicationData;
import dormerix.core.MsgManager;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;
import dormerix.graphic3d.CGBillboard;
import dormerix.graphic3d.CGCamera;
import dormerix.graphic3d.CGMeshManager;
import dormerix.graphic3d.CGShadowPlanar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class OpenGLRenderer extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener{
		public static GL11 GL = null;
		/**
		 * This flag is static, so it outlives any one view: only the first surface change in the
		 * process picks a quality tier and starts the app.
		 */
		private static boolean firstTimeInit = true;
		private int nLastTouchX, nLastTouchY;
		private long m_nLastRenderTime = 0;
		private long m_nStartRenderTime = 0;
		private Context context;
		
		public OpenGLRenderer( Context context ) {
			super( context );
		    setRenderer(this);
		    
		    requestFocus();
		    setFocusableInTouchMode( true );
		    setOnTouchListener( this );
		    this.context = context;
		    m_nStartRenderTime = 0;
		}

		@Override
		public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
			GL = (GL11)gl;
		    GL.glClearColor(0.0F,0.0F,0.0F,0.0F);
		    GL.glShadeModel(GL11.GL_SMOOTH);      
		    GL.glClearDepthf(1.0F);                  
		    GL.glEnable(GL11.GL_DEPTH_TEST);       
		    GL.glDepthFunc(GL11.GL_LEQUAL);       
		    GL.glFrontFace(GL11.GL_CW);            
		    GL.glDisable(GL11.GL_CULL_FACE);
		    GL.glEnable(GL11.GL_TEXTURE_2D);         
		    GL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
		    GL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
		           
		    if( Platform.m_bFilteredTexture ){
		    	GL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		    	GL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		    }else{
		    	GL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		    	GL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		    } 
		}
	  
		@Override
		public void onDrawFrame(GL10 gl) {
			// Throttling is off while the step length is 0, its value in Platform. With 33 ms and
			// 20 ms since the last stamp, the thread sleeps 13 ms. The first frame measures from
			// 0, so it never sleeps.
			if( Platform.STEP_DELTA_TIME_IN_MS > 0 ){
				m_nLastRenderTime = System.currentTimeMillis();
				long dt = m_nLastRenderTime - m_nStartRenderTime;
				
				if( dt < Platform.STEP_DELTA_TIME_IN_MS ){
					try {
						Thread.sleep( Platform.STEP_DELTA_TIME_IN_MS - dt );
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The stamp is taken after the sleep, so the next frame's gap counts from when
				// this frame began drawing.
				m_nStartRenderTime = System.currentTimeMillis();
			}
			
		    long nCurrentTime = System.currentTimeMillis();
		    GL = (GL11)gl;
		           
		    // Depth, winding, depth writes and culling are set again every frame, overriding the
		    // culling that onSurfaceCreated disabled, so each Step starts with these four settings
		    // the same.
		    GL.glEnable(GL11.GL_DEPTH_TEST);          
		    GL.glFrontFace(GL11.GL_CW);                
		    GL.glDepthMask(true);                    
		    GL.glEnable(GL11.GL_CULL_FACE);
		    
		    gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);     
		    ApplicationData.Step();                                          
		    
		    m_nLastRenderTime = nCurrentTime;       
		}
       
	    @Override
	    public void onSurfaceChanged(GL10 gl, int width, int height) {
            CGCamera.m_nViewDX		 = width;
            CGCamera.m_nViewDY 		 = height;
            CGCamera.m_nViewRectMaxX = width;
            CGCamera.m_nViewRectMaxY = height;
            
            ApplicationData.screenWidth	 = width; 
            ApplicationData.screenHeight = height;
            Graphic2D.SetClip( 0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight);
            
            
            // Tiers go by width: above 540 uses Set100Percent, 241 to 540 uses Set50Percent, and
            // 240 or less uses Set25Percent, so a 480-wide surface gets the 50 tier. Because this
            // runs only on the first call, a later rotation keeps the tier.
            if( firstTimeInit == true ){
            	
            	// SET PLATFORM CONSTANTS BASED ON THIS DEVICE'S SIZE
            	
            	if( ApplicationData.screenWidth > 540 )
            		Platform.Set100Percent();  // GOOD QUALITY 
            	else if( ApplicationData.screenWidth > 240 )
            		Platform.Set50Percent();  // MEDIUM QUALITY
            	else
            		Platform.Set25Percent();  // LOW QUALITY
            	
             	TextureManager.Init();
             	CGMeshManager.Init(); 
             	CGBillboard.Init(); 
             	CGShadowPlanar.Init();
            	
                 ApplicationData.startApp();
                 firstTimeInit = false;
            }else{
           	 	// Later surface changes rerun only TextureManager.Init, without the mesh,
           	 	// billboard and shadow setup or startApp.
           	 	TextureManager.Init();	        	
            }
	        
	        // Reset camera params 
       		CGCamera.m_fCameraX =  0.0f;
       		CGCamera.m_fCameraY =  0.0f;
       		CGCamera.m_fCameraZ =  0.0f;
       		CGCamera.m_fTargetX = 10.0f;
       		CGCamera.m_fTargetY =  0.0f;
       		CGCamera.m_fTargetZ = 10.0f;
	        	   
       		CGCamera.SetFOV( 60.0f );
       		CGCamera.SetNearPlane( 1.0f );
       		CGCamera.SetFarPlane( 500.0f );
       		// The camera origin, the target (10, 0, 10), the 60 degree FOV and the 1 to 500 clip
       		// range are all set before this call, so every surface change starts from the same
       		// view.
       		CGCamera.SetupCamera( gl );
           
            
	    }
        
        @Override
        protected void onDraw(Canvas c) {
            super.onDraw(c);
        }
	    
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {                
        	return super.onKeyUp(keyCode, event);
        }
        
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) { 
        	return super.onKeyDown(keyCode, event);
        }

	    

	    @Override
	    public boolean onTouch(View view, MotionEvent event) {
	    	
	    		// The full action value is compared, so pointer actions from extra fingers and
	    		// ACTION_CANCEL match no branch and send no message.
	    		if( event.getAction() == MotionEvent.ACTION_DOWN ){

	    			nLastTouchX = (int)event.getX();
	    			nLastTouchY = (int)event.getY();

	    			MsgManager.onTouch( (int)event.getX(), (int)event.getY(), 1 /*1 DOWN, 0 UP, 2 DRAG*/ );

	    		}else if( event.getAction() == MotionEvent.ACTION_UP ){

	    			nLastTouchX = -1;
	    			nLastTouchY = -1;

	    			MsgManager.onTouch( (int)event.getX(), (int)event.getY(), 0 /*1 DOWN, 0 UP, 2 DRAG*/ );

	    		}else if( event.getAction() == MotionEvent.ACTION_MOVE ){

	    			// The fields start at 0, so a move before any down is still sent as a drag.
	    			// After an up they are -1, and moves are dropped until the next down.
	    			if( nLastTouchX >= 0 && nLastTouchY >= 0 )
	    				MsgManager.onTouch( (int)event.getX(), (int)event.getY(), 2 /*1 DOWN, 0 UP, 2 DRAG*/ );	    			
	    			
	    			nLastTouchX = (int)event.getX();
	    			nLastTouchY = (int)event.getY();

	    		}
	    	// Returning true consumes every touch event, including the ones that sent no message.
	    	return true;
	    }

	    
	    
}
