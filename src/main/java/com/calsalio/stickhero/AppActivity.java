/*
 * Android activity that shows the game's OpenGL view full screen and hands itself to the engine's
 * static holders. On creation it stores itself in several static fields, then builds a layout
 * holding the renderer. Focus changes, resume and pause are each forwarded to both the renderer
 * and ApplicationData, and back presses go to ApplicationData. On destroy the process exits only
 * when ApplicationData.m_bDestroyApp is set.
 */
package com.calsalio.stickhero;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import dormerix.core.ApplicationData;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.system.FileManager;
import dormerix.system.InternalStorage;
import dormerix.system.OpenGLRenderer;
import dormerix.system.SoundEngine;

public class AppActivity extends Activity 
{
	
	public static AppActivity instance   = null;
	public static Context     context    = null;
	protected static Vibrator vibrator   = null;
	
	OpenGLRenderer     renderer;
	RelativeLayout     layout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		AppActivity.context = this;
		AppActivity.instance = this;
		vibrator = (Vibrator) getSystemService (VIBRATOR_SERVICE);

		InternalStorage.m_Context =       this;
		FileManager.m_Context     =       this;
		ApplicationData.m_AppActivity =   this;  
		SoundEngine.m_AppActivity =       this;  
		CGSoundSystem.m_AppActivity =     this;  

		
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// OpenGL
		renderer =  new OpenGLRenderer(this);
		layout   =  new          RelativeLayout( this );
        
        setContentView( layout );
        
        layout.addView( renderer );
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{   
		super.onWindowFocusChanged(hasFocus);          
		// Focus changes repeat the resume and pause calls, so the renderer and ApplicationData can
		// get the same call twice in a row.
		if (hasFocus) 
		{              
			renderer.onResume();    
			ApplicationData.resumeApp();
		} 
		else 
		{     
			renderer.onPause();            
			ApplicationData.pauseApp();
		}
	}    

	@Override
	protected void onResume()
	{      
		super.onResume();    
		renderer.onResume();    

		ApplicationData.resumeApp();
	}     

	@Override
	protected void onPause()
	{
		super.onPause();    
		renderer.onPause();    
		ApplicationData.pauseApp();
	}   
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if( ApplicationData.m_bDestroyApp )
			System.exit(0);
	}
	
	/**
	 * Because super is not called, the default finish is skipped, and ApplicationData decides what
	 * back does.
	 */
	@Override
	public void onBackPressed() 
	{
		ApplicationData.backPressed();
	}
	
	public void adWhirlGeneric()
	{
		System.out.println("In adWhirlGeneric()");
	}

	public void vibrate(int nMiliseconds)
	{
		// vibrator stays null when the system gives no vibrator service, and then the call is
		// skipped.
		if( vibrator != null )
		{
			vibrator.vibrate(nMiliseconds);
		}
	}
}
