/*
 * Runs particle effects made of emitters, emitter parameter sets and particle parameter sets,
 * together with the static pools and registries that recycle them. Load reads the three lists from
 * a binary stream and links each emitter to its two parameter sets by name.
 * CreateDynamicObjectTemplate registers a loaded object under a template name, and
 * CreateDynamicObject clones that template's emitters into a pooled object. AddToCurrentDynamics
 * places and starts an instance in a shared active list, which StepCurrentDynamics advances each
 * frame and prunes once an object reports stopped. Initialize prefills the pools; the New calls
 * pop from them or allocate when empty, and the Delete calls push back up to a fixed cap.
 */
package dormerix.particles;

import dormerix.core.CGDIS;
import dormerix.core.Log;
import dormerix.graphic3d.MatrixF44;
import dormerix.system.FileManager;
import dormerix.system.Platform;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class CGDynamicObj
{
	/**
	 * Run states; m_bIsStarted takes the values of eStop, eStart and ePause (0, 1, 2) through
	 * Stop, Start and Pause.
	 */
	public static final int eStop  = 0;
	public static final int eStart = 1;
	public static final int eStep  = 3;
	public static final int ePause = 2;

	protected MatrixF44	m_WorldMatrix = new MatrixF44();
	
	Vector<CGEmiter> m_arrEmitersArray = new Vector<CGEmiter>();
	Vector<CGEmiterParams> m_arrEmiterParamsArray = new Vector<CGEmiterParams>();
	Vector<CGParticleParams> m_arrParticleParamsArray = new Vector<CGParticleParams>();
	
	/**
	 * 0 stopped, 1 running, 2 paused; Render returns at once when 0, freezes the clock when 2, and
	 * resets this to 0 itself when no emitter has a nonzero flag.
	 */
	int m_bIsStarted = 0;
	/**
	 * Index into m_arrEmitersArray, or -1 for no selection.
	 */
	int m_nSelectedIndex = -1;
	/**
	 * Milliseconds accumulated by Render since Start; emitters receive this running total, not the
	 * per-frame delta.
	 */
	int m_dwLastTime;
	
	String m_szTemplateName;
	
	char m_bVisible; 
	/**
	 * Nonzero marks a registered template, which makes Destroy return its parameter sets to the
	 * static caches.
	 */
	char m_bIsTemplate = 0;

	
	public CGDynamicObj()
	{
		MatrixF44.MatrixF44_Identity( m_WorldMatrix );
		m_bVisible = 1;
	}
	//==============================================================================
	
	public int Load( String szFileName )
	{
		// Clears emitters, parameter lists and the template flag first, so a reload never mixes
		// old and new data; a template caller must set the flag again after loading.
		Destroy();
		InputStream is = null;		
		try
		{
			// With network reading enabled a URL is tried first, and a null result falls through
			// to the local file.
			if (CGDynamicObj3D.m_bReadFromNetwork) 
			{
				is = FileManager.OpenURLFile(szFileName);
			}
			if (is == null)
			{
				is = FileManager.OpenFile(szFileName);
			}
			if( is != null)
			{
				DataInputStream dis = new DataInputStream( is );
				// The stream holds three counted sections in fixed order: emitter parameter sets,
				// particle parameter sets, then emitters; each count is read just before its
				// records.
				int iSize = CGDIS.readInt(dis);
				for( int k = 0; k < iSize; k++ )
				{
					CGEmiterParams pEP = NewEmiterParams();
					pEP.Load(dis);
					m_arrEmiterParamsArray.addElement( pEP );
				}
		
				iSize = CGDIS.readInt(dis);
				for( int k = 0; k < iSize; k++ )
				{
					CGParticleParams pPP = NewParticleParams();
					pPP.Load(dis);
					m_arrParticleParamsArray.addElement( pPP );
				}
		
				// Emitters come last because each one names its parameter sets, and both parameter
				// lists must already be filled for the lookups below.
				iSize = CGDIS.readInt(dis);
				for( int k = 0; k < iSize; k++ )
				{
					CGEmiter p = NewEmiter();
					p.Load(dis);
			
					CGEmiterParams pE= FindEmiterParamsByName (p.m_szEmiterParamsName);
					CGParticleParams pP= FindParticleParamsByName (p.m_szParticleParamsName);
					// An emitter whose parameter names match nothing is read past and left out of
					// the list, so the remaining records keep their stream position.
					if( pP == null || pE == null )
						continue;
					
					p.SetEmiterParams( pE );
					p.SetParticleParams( pP );
					
					m_arrEmitersArray.addElement( p );
				}

				m_nSelectedIndex = -1;
				
				// Bezier runs only after linking, on the emitters that were kept.
				int nEmSize = m_arrEmitersArray.size();
				for( int k = 0; k < nEmSize; k++ )
					m_arrEmitersArray.elementAt( k ).Bezier();
				
				return 1;
			}
			else
			{
				return 0;
			}
		}
		catch( Exception e )
		{
			Log.DEBUG_LOG(16, "DynamicObj " + szFileName + " loading error!!!" );
			return 0;
		}
		finally
		{
			// Runs on success, on the null-stream path and after an exception, so the stream is
			// closed on every exit.
			try { if( is != null ) is.close(); } catch( Exception e ) {}
		}
	}
	//==============================================================================
	
	public void Start()
	{
		// Only a stopped object reinitializes its emitters with their maximum particle counts and
		// restarts the clock; from paused or running this just sets the state to running.
		if( m_bIsStarted == 0 )
		for( int i = 0; i < m_arrEmitersArray.size(); i++ )
		{
			m_arrEmitersArray.elementAt( i ).Initialize( m_arrEmitersArray.elementAt( i ).GetMaxParticles() );
			m_arrEmitersArray.elementAt( i ).SetWorldMatrix( m_WorldMatrix );
			m_dwLastTime = 0;
		}
		m_bIsStarted = 1;
	}
	//==============================================================================

	public void Step()
	{
		// Forces one 25 ms advance even while paused, then leaves the object paused so later
		// Render calls keep the clock frozen until Start resumes it.
		m_bIsStarted = 1;
		Render( 25 );
		m_bIsStarted = 2;
	}
	//==============================================================================
	public void Stop()
	{
		for( int i = 0; i < m_arrEmitersArray.size(); i++ )
		{
			m_arrEmitersArray.elementAt(i).Stop();
		}
		m_bIsStarted = 0;
	}
//==============================================================================

	public void StopWait()
	{
		// Passes StopWait to each emitter but leaves m_bIsStarted alone; the object keeps
		// rendering until Render finds no emitter with a nonzero flag and sets it to stopped.
		for( int i = 0; i < m_arrEmitersArray.size(); i++ )
		{
			m_arrEmitersArray.elementAt( i ).StopWait();
		}
	}
//==============================================================================

	public void Pause()
	{
		m_bIsStarted = 2;
	}
//==============================================================================
	
	public boolean IsStarted()
	{
		return ( m_bIsStarted == 1 );
	}
//==============================================================================
	public boolean IsPaused()
	{
		return ( m_bIsStarted == 2 );
	}
//==============================================================================
	public boolean IsStoped()
	{
		return ( m_bIsStarted == 0 );
	}
//==============================================================================
	
	public int IsLooped()
	{
		// Returns 1 as soon as any emitter reports a looped type; an empty list gives 0.
		for( int i = 0; i < m_arrEmitersArray.size(); i++ )
			if( m_arrEmitersArray.elementAt( i ).IsTypeLooped() > 0 )
				return 1;

		return 0;	
	}
//==============================================================================
	
	public void SetDisplayEmiters( byte bV )
	{
		for( int i = 0; i < m_arrEmitersArray.size(); i++ )
		{
			m_arrEmitersArray.elementAt( i ).SetDisplayEmiter( bV );
		}
	}

//==============================================================================	
	
	public byte GetDisplayEmiters( )
	{
		// Reports only the first emitter's display state, and 0 when there are no emitters.
		return ( m_arrEmitersArray.size() > 0 ) ? m_arrEmitersArray.elementAt( 0 ).IsDisplayedEmiter() : 0;
	}
	
	//==============================================================================
	
	public void SetWorldMatrix( MatrixF44 mat )
	{
		// Copies into the object's own matrix and hands that same matrix to every emitter, so
		// later writes such as SetPosition reach the emitters without another call.
		MatrixF44.MatrixF44_Copy( mat, m_WorldMatrix );
		for( int i = 0; i < m_arrEmitersArray.size(); i++ )
			m_arrEmitersArray.elementAt( i ).SetWorldMatrix( m_WorldMatrix );
	}		
//==============================================================================

	public void AddEmiter()
	{
		CGEmiterParams pEP = NewEmiterParams();
		
		// Names are derived from the last entry: the first parameter sets are "E" and "P", the
		// next "E*" and "P*", then "E**" and "P**".
		if( m_arrEmiterParamsArray.size() == 0 )
			pEP.m_szName            = "E";
		else
		{
			pEP.m_szName = m_arrEmiterParamsArray.elementAt( m_arrEmiterParamsArray.size() - 1 ).m_szName;
			pEP.m_szName = pEP.m_szName + "*";
		}
		m_arrEmiterParamsArray.addElement( pEP );
		CGParticleParams pPP = NewParticleParams();
		
		if( m_arrParticleParamsArray.size() == 0 )
			pPP.m_szName = "P";
		else
		{
			pPP.m_szName = m_arrParticleParamsArray.elementAt( m_arrParticleParamsArray.size() - 1 ).m_szName;
			pPP.m_szName = pPP.m_szName + "*";
		}
		m_arrParticleParamsArray.addElement( pPP );

		CGEmiter p = NewEmiter();
		m_arrEmitersArray.addElement( p );
		p.SetEmiterParams( pEP );
		p.SetParticleParams( pPP );
		
		// The first emitter is named from "G" and ""; each later one passes the previous emitter's
		// name with "*".
		if( m_arrEmitersArray.size() == 1 )
			p.SetName("G","");
		else
		{
			p.SetName( m_arrEmitersArray.elementAt( m_arrEmitersArray.size() - 2 ).GetName(), "*" );
		}
		
	}
//==============================================================================

	public void AddEmiterCopyFrom( int nIndex )
	{
		// The index is checked before appending, and the append goes to the end, so nIndex still
		// points at the same source emitter.
		if( nIndex < 0 || nIndex >= m_arrEmitersArray.size() ) 
			return;
		
		CGEmiter p = NewEmiter();
		m_arrEmitersArray.addElement( p );

		p.SetName( m_arrEmitersArray.elementAt( m_arrEmitersArray.size() - 2 ).GetName(), "*" );

		p.CopyFrom( m_arrEmitersArray.elementAt( nIndex ) );
	}
//==============================================================================
	
	public void RemoveEmiter( int nIndex )
	{
		if( nIndex < 0 || nIndex >= m_arrEmitersArray.size() ) 
			return;
		
		// m_nSelectedIndex is not adjusted here; GetSelectedEmiter rechecks the bounds on every
		// call.
		m_arrEmitersArray.removeElementAt( nIndex );
	}
//==============================================================================
	
	public CGEmiter GetEmiter( int nIndex )
	{
		return ( nIndex >= 0 && nIndex < m_arrEmitersArray.size() ) ? m_arrEmitersArray.elementAt( nIndex ) : null;
	}
//==============================================================================

	public int GetEmitersSize( )
	{
		return m_arrEmitersArray.size();
	}
//==============================================================================
	
	void SelectEmiter ( int nIndex )
	{
		// An out-of-range index clears the selection to -1 instead of keeping the old one.
		if( nIndex >= 0 && nIndex < m_arrEmitersArray.size() )
			m_nSelectedIndex = nIndex;
		else
			m_nSelectedIndex = -1;
	}
//==============================================================================
	
	CGEmiter GetSelectedEmiter ( )
	{
		return ( ( m_nSelectedIndex >= 0 && m_nSelectedIndex < m_arrEmitersArray.size() ) ? m_arrEmitersArray.elementAt( m_nSelectedIndex ) : null );
	}
//==============================================================================
	
	public int EmiterUp( int nIndex )
	{
		return -1;
	}
//==============================================================================
	
	public int EmiterDown( int nIndex )
	{
		return -1;
	}	
//==============================================================================

	public void Update( int nDeltaTimeInMs )
	{
		// Sets a static flag on CGParticlePlanarObject on every update before rendering this
		// object.
		CGParticlePlanarObject.m_nActive = 1;
		Render( nDeltaTimeInMs );
	}
//==============================================================================
	
	public void Render( int nDeltaTimeInMs )
	{
		// A stopped object neither advances its clock nor touches its emitters.
		if( m_bIsStarted == 0 )
			return;

		byte bNotUpdateTime = 0;
		
		// while paused the clock is frozen
		if( m_bIsStarted != 2 )
			m_dwLastTime += nDeltaTimeInMs;
		else
			bNotUpdateTime = 1;

		// Reapplies the world matrix each frame so that translation written straight into
		// m_WorldMatrix, as SetPosition does, reaches every emitter before it updates.
		if( IsLooped() > 0 ) 
			SetWorldMatrix( m_WorldMatrix );
		else
			SetWorldMatrix( m_WorldMatrix );

		int nNr = 0;
		int i = 0;
		while(i < m_arrEmitersArray.size() )
		{
			// Emitters whose flag is 0 are skipped and do not count as active.
			if( m_arrEmitersArray.elementAt( i ).GetFlag() == 0 )
			{
				i++;
				continue;
			}
			
			// Each emitter gets the total elapsed time; for example three Update(16) calls after
			// Start pass 16, 32 and 48, while paused the value stays put and bNotUpdateTime is 1.
			m_arrEmitersArray.elementAt( i ).Update( m_dwLastTime, bNotUpdateTime );
			i++;
			nNr++;
		}
		// With no active emitter the object becomes stopped, and StepCurrentDynamics then removes
		// it from the active list and returns it to the pool.
		if( nNr == 0 )
			m_bIsStarted = 0;
		
	}
//==============================================================================
	
	public void Destroy()
	{
		CGEmiter pE;

		int i = 0;
		// Each emitter is destroyed and then pushed back to the emitter cache, which keeps it only
		// while under its cap.
		for( i = 0; i < m_arrEmitersArray.size(); i++ )
		{
			pE = m_arrEmitersArray.elementAt( i );
			if( pE != null )
			{
				pE.Destroy();
				DeleteEmiter( pE );
			}
		}
		m_arrEmitersArray.removeAllElements();

		// Only templates give their parameter objects back to the caches; for any other object the
		// lists are just emptied.
		if( GetTemplateFlag() > 0  ) 
		{
			for( i = 0; i < m_arrEmiterParamsArray.size(); i++ )
			{
				CGEmiterParams pEP = m_arrEmiterParamsArray.elementAt( i );
				if( pEP != null )
				{
					DeleteEmiterParams( pEP );
				}
			}
			m_arrEmiterParamsArray.removeAllElements();
			
			for( i = 0; i < m_arrParticleParamsArray.size(); i++ )
			{
				if( m_arrParticleParamsArray.elementAt( i ) != null )
					DeleteParticleParams( m_arrParticleParamsArray.elementAt( i ) );
			}
			m_arrParticleParamsArray.removeAllElements();
		}
		else
		{
			m_arrEmiterParamsArray.removeAllElements();
			m_arrParticleParamsArray.removeAllElements();
		}
		
		// Resets the run state, selection and template flag, so a pooled object that is reused
		// starts as a stopped non-template.
		m_bIsStarted = 0;
		m_nSelectedIndex = -1;
		m_bIsTemplate = 0;
		
}

//==============================================================================
	public int GetEmiterParamsSize() 
	{
		return m_arrEmiterParamsArray.size();
	}

	CGEmiterParams GetEmiterParams( int nIndex ) 
	{
		if( !( nIndex >= 0 && nIndex < m_arrEmiterParamsArray.size() ) )
			return null;
		
		return m_arrEmiterParamsArray.elementAt(nIndex);
	}

	int GetParticleParamsSize() 
	{ 
		return m_arrParticleParamsArray.size(); 
	}

	CGParticleParams GetParticleParams( int nIndex )
	{
		if( !( nIndex >= 0 && nIndex < m_arrParticleParamsArray.size() ) )
			return null;
		
		return m_arrParticleParamsArray.elementAt( nIndex );
	}
	
	//==============================================================================
	
	
	public CGEmiterParams FindEmiterParamsByName( String sName )
	{

		// Comparing interned strings by reference matches on equal content; a null sName or a null
		// stored name throws NullPointerException.
		for( int i = 0; i < m_arrEmiterParamsArray.size(); i++ ) {
			if( sName.intern() == m_arrEmiterParamsArray.elementAt( i ).m_szName.intern() )
				return m_arrEmiterParamsArray.elementAt( i );
		}
		
		return null;
	}
//==============================================================================

	public CGParticleParams FindParticleParamsByName( String sName ) 
	{
		for( int i = 0; i < m_arrParticleParamsArray.size(); i++ ) {
			if( sName.intern() == m_arrParticleParamsArray.elementAt( i ).m_szName.intern() )
				return m_arrParticleParamsArray.elementAt( i );
		}
				
		return null;
	}	
	
	//==============================================================================
	
	 public void Clone( CGDynamicObj pSrcObject )
	 {
		 pSrcObject.GetTemplateFlag();

		 // Destroy runs before copying; a pooled object that last served as a template still has
		 // its flag set here, so its parameter sets go back to the caches now.
		 Destroy();
		
		int nSize = pSrcObject.GetEmitersSize();
		// Only emitters are copied, so the parameter lists of a clone stay empty after Destroy.
		for( int i = 0; i < nSize; i++ )
		{
			CGEmiter p = NewEmiter();

			p.CopyFrom( pSrcObject.GetEmiter( i ) );
			
			m_arrEmitersArray.addElement( p );
		}
		
	}
	
//==============================================================================
	
	public void SetTemplateName( String str )
	{
		m_szTemplateName = str;
	}
	public String GetTemplateName() { return m_szTemplateName; }
	
	public void SetTemplateFlag( char b ) { m_bIsTemplate  = b; }
	public char GetTemplateFlag() { return m_bIsTemplate; }
	
	
//==============================================================================
	
	
	public void PrepareTextures()
	{
		for( int i = 0; i < m_arrEmitersArray.size(); i++ )
		{
			m_arrEmitersArray.elementAt( i ).PrepareTexture();
		}
	}	

	public void SetVisible( char bVisible )	
	{ 
		
		m_bVisible = bVisible; 
	}
	
	public char GetVisible()
	{ 
		return m_bVisible; 
	}
	
	public void SetInitMatrix()
	{
		MatrixF44.MatrixF44_Identity(m_WorldMatrix);
	}
	
	public void SetPosition(float x, float y, float z)
	{
		// Writes x, y, z into a[12], a[13] and a[14], the same slots AddToCurrentDynamics fills
		// from its position arguments; emitters see the change on the next Render or
		// SetWorldMatrix.
		m_WorldMatrix.a[12] = x;
		m_WorldMatrix.a[13] = y;
		m_WorldMatrix.a[14] = z;
	}
	
	//===============================================================================
	//===============================================================================
	public static final int __CACHE_SIZE__ = 64;	
	/**
	 * The caches are emptied first, so calling this again rebuilds them instead of growing them.
	 */
	public static void  Initialize()
	{
		ClearDynamicObjectsCacheArray();
		ClearEmiterParamsCacheArray();
		ClearParticleParamsCacheArray();
		ClearEmitersCacheArray();
		ClearParticlesCacheArray();
	
		int i = 0;
		// Prefill sizes follow the caps the Delete calls enforce: 64 objects, 256 of each
		// parameter type, 256 emitters and 1024 particles.
		for(i = 0; i < __CACHE_SIZE__; i++)
		{
			CGDynamicObj pDO = new CGDynamicObj();
			m_DynamicObjectsCacheArray.addElement(pDO);
		}
		
		for(i = 0; i < __CACHE_SIZE__ * 4; i++)
		{
			CGEmiterParams pEP = new CGEmiterParams();
			m_EmiterParamsCacheArray.addElement(pEP);
			CGParticleParams pPP = new CGParticleParams();
			m_ParticleParamsCacheArray.addElement(pPP);
		}

		for(i = 0; i < __CACHE_SIZE__ * 4; i++)
		{
			CGEmiter pE = new CGEmiter();
			m_EmitersCacheArray.addElement(pE);
		}
		
		for(i = 0; i < __CACHE_SIZE__ * 16; i++)
		{
			CGParticle pP = new CGParticle();
			m_ParticlesCacheArray.addElement(pP);
		}
	}

	//===============================================================================
	public static void  Uninitialize()
	{
		// Empties the five caches and drops the planar object; the template registry and the
		// active list are emptied only by ClearTemplatesMap and ClearCurrentDynamics.
		ClearDynamicObjectsCacheArray();
		ClearEmiterParamsCacheArray();
		ClearParticleParamsCacheArray();
		ClearEmitersCacheArray();
		ClearParticlesCacheArray();
		m_pParticlePlanarObject = null;

	}
	//===============================================================================
	static private Vector<CGDynamicObj> m_TemplatesMap = new Vector<CGDynamicObj>();

	public static CGDynamicObj CreateDynamicObjectTemplate( String szFileName, String szTN )
	{
		// The object comes from the pool and may hold data left over from earlier use; Load
		// destroys that before reading.
		CGDynamicObj	pNew = NewDynamicObject();
		if( pNew.Load( szFileName ) > 0 )
		{
			// The flag is set after Load because Load's Destroy resets it.
			pNew.SetTemplateFlag( (char) 1 );
			pNew.SetTemplateName( szTN );
			m_TemplatesMap.addElement( pNew );
			pNew.PrepareTextures();
		}
		else
		{
			// A failed load returns the object to the pool, and the caller gets null.
			DeleteDynamicObject( pNew );
			pNew = null;
		}
		return pNew;
	}
	
	public static void PrepareTemplates()
	{
	}	
	
	public static void ClearTemplatesMap()
	{
		// Templates go back to the pool without Destroy; their contents are released when the
		// reused object is next loaded or cloned.
		for( int i = 0; i < m_TemplatesMap.size(); i++ )
		{
			CGDynamicObj pDO = m_TemplatesMap.elementAt(i);
			DeleteDynamicObject( pDO );
		}
		m_TemplatesMap.removeAllElements();
	}
	
	//===============================================================================
	public static CGDynamicObj CreateDynamicObject( String szTemplateName )
	{
		CGDynamicObj pNew = null;
		
		// Returns null when dynamics are disabled on the platform or no template carries the name.
		if(Platform.m_bDynamicsEnabled)
		{
			CGDynamicObj pT = FindInTemplates( szTemplateName );
			
			if( pT != null )
			{
				pNew = NewDynamicObject();
				pNew.Clone( pT );
			}
		}
		return pNew;
	}

	//===============================================================================
	public static CGDynamicObj FindInTemplates( String szTemplateName )
	{
		// Names are matched by interned reference, which equals a content match; a null
		// szTemplateName throws NullPointerException.
		int nS = m_TemplatesMap.size();
		for( int i = 0; i < nS; i++ )
			if( m_TemplatesMap.elementAt( i ).GetTemplateName().intern() == szTemplateName.intern() )
				return m_TemplatesMap.elementAt(i);
		return null;
	}

	//===============================================================================
	static private Vector<CGDynamicObj> m_DynamicObjectsCacheArray = new Vector<CGDynamicObj>();
	
	/**
	 * Pops the most recently returned object, or allocates one when the pool is empty; the object
	 * is not destroyed or reset here.
	 */
	public static CGDynamicObj NewDynamicObject()
	{
		CGDynamicObj		pDO = null;

		int nSize = m_DynamicObjectsCacheArray.size();
		if( nSize > 0 )
		{
			pDO = m_DynamicObjectsCacheArray.elementAt( nSize - 1 );
			m_DynamicObjectsCacheArray.removeElementAt( nSize - 1 );
		}
		else
		{
			pDO = new CGDynamicObj();
		}
		return pDO;
	}
	//===============================================================================
	
	public static void DeleteDynamicObject( CGDynamicObj pDO )
	{
		// Once the pool holds 64 objects, further returns are not kept and are left to the garbage
		// collector.
		if( m_DynamicObjectsCacheArray.size() < __CACHE_SIZE__ )
		{
			m_DynamicObjectsCacheArray.addElement( pDO );
		}
	}
	//===============================================================================

	static private Vector<CGDynamicObj> m_CurrentDynamicsArray = new Vector<CGDynamicObj>();

	public static CGDynamicObj AddToCurrentDynamics( String szTN, float x, float y, float z )
	{
		CGDynamicObj	pDO;
		if(!Platform.m_bDynamicsEnabled)
		{
			pDO = null;
		}
		else
		{
			// An empty name returns null at once; a null name throws NullPointerException on
			// length.
			if(szTN.length() == 0)
			{
				return null;
			}
			pDO = CreateDynamicObject( szTN );
			if( pDO != null )
			{
				// Builds the placement in the shared static scratch matrix; SetWorldMatrix copies
				// it, so later reuse of g_Matrix1 does not move this object.
				MatrixF44 mat = MatrixF44.g_Matrix1;
				MatrixF44.MatrixF44_Identity( mat );
				mat.a[12] = x;
				mat.a[13] = y;
				mat.a[14] = z;
				pDO.SetWorldMatrix( mat );
				pDO.Start();
				// Start runs before the object joins the active list, so the first
				// StepCurrentDynamics sees it running and does not recycle it.
				m_CurrentDynamicsArray.addElement( pDO );
			}
			else
			{
				pDO = null;
			}
		}
		
		return pDO;
	}
	
	public static void AddToCurrentDynamics( CGDynamicObj pDO )
	{
		// A stopped object is reinitialized by Start; one that was running or paused just resumes.
		pDO.Start();
		m_CurrentDynamicsArray.addElement( pDO );
	}
	
	//===============================================================================
	
	public static void StopCurrentDynamics()
	{
		int nS = m_CurrentDynamicsArray.size();
		// Walking backwards keeps removeElementAt from shifting entries that have not been visited
		// yet.
		for( int i = nS - 1; i >= 0; i-- )
		{
			m_CurrentDynamicsArray.elementAt( i ).Stop();
			DeleteDynamicObject( m_CurrentDynamicsArray.elementAt( i ) );
			m_CurrentDynamicsArray.removeElementAt( i );
		}
	}
	
	//===============================================================================
	
	public static void ClearCurrentDynamics()
	{
		// Returns every active object to the pool without stopping its emitters, then empties the
		// list in one call.
		int nS = m_CurrentDynamicsArray.size();
		for( int i = nS - 1; i >= 0; i-- )
		{
			DeleteDynamicObject( m_CurrentDynamicsArray.elementAt( i ) );
		}
		m_CurrentDynamicsArray.removeAllElements();
	}
	
	//===============================================================================
	
	public static void StepCurrentDynamics( int nDeltaTimeInMs )
	{
		int nS = m_CurrentDynamicsArray.size();
		// Iterates from the end because stopped objects are removed in the loop; the rest advance
		// through Update, which may stop them for the next call to collect.
		for( int i = nS - 1; i >= 0 ; i-- )
		{
			if( m_CurrentDynamicsArray.elementAt(i).IsStoped() )
			{
				DeleteDynamicObject( m_CurrentDynamicsArray.elementAt(i) );
				m_CurrentDynamicsArray.removeElementAt(i);
			}
			else
				m_CurrentDynamicsArray.elementAt(i).Update( nDeltaTimeInMs );
		}
	}
	//===============================================================================
	
	public static void RemoveFromCurrentDynamics( CGDynamicObj pDO, char bWait )
	{
		int nS = m_CurrentDynamicsArray.size();
		for( int i = 0; i < nS; i++ )
		{
			if( m_CurrentDynamicsArray.elementAt( i ) == pDO )
			{
				
				// Leaves the object in the list: Stop sets it to stopped so the next
				// StepCurrentDynamics removes it, while StopWait lets it run until its emitters
				// are no longer active.
				if( bWait > 0 )
					m_CurrentDynamicsArray.elementAt(i).StopWait();
				else
					m_CurrentDynamicsArray.elementAt(i).Stop();
				
				break;
			}
		}		
	}

	
	//===============================================================================

	public static  boolean FindInCurrentDynamics( CGDynamicObj pDO )
	{
		int nS = m_CurrentDynamicsArray.size();
		for( int i = 0; i < nS; i++ )
		{
			if( m_CurrentDynamicsArray.elementAt(i ) == pDO )
				return true;
		}
		
		return false;
	}
//===============================================================================

	public static CGParticlePlanarObject GetParticlePlanarObject() 
	{ 
		return m_pParticlePlanarObject; 
	}

	public static void SetParticlePlanarObject(CGParticlePlanarObject pO) 
	{ 
		m_pParticlePlanarObject = pO; 
	}

    static void InitFromFolder()
	{
	}
//===============================================================================
	
	
	static int GetTemplatesSize() { return m_TemplatesMap.size(); }

//===============================================================================

	static CGDynamicObj GetTemplate( int i ) { return m_TemplatesMap.elementAt(i); } 
	
//===============================================================================
	
	public static void	SetGlobalScale( float f ) {  m_fGlobalScale = f;   }
//===============================================================================
	public static float GetGlobalScale() {  return m_fGlobalScale;  }
	
//===============================================================================
////////////////////////////////////////////////////////////////////////////////////////////
	private static CGParticlePlanarObject	m_pParticlePlanarObject;
   /**
    * Static scale shared by every dynamic object, set and read only through SetGlobalScale and
    * GetGlobalScale.
    */
   static private float m_fGlobalScale;
	
//===============================================================================
   
   //===============================================================================
   static private Vector<CGEmiter> m_EmitersCacheArray = new Vector<CGEmiter>();

	public static CGEmiter NewEmiter()
	{
		CGEmiter	pP = null;

		int nSize = m_EmitersCacheArray.size();
		if( nSize > 0 )
		{
			pP = m_EmitersCacheArray.elementAt( nSize - 1 );
			m_EmitersCacheArray.removeElementAt( nSize - 1 );
			// A reused emitter has its display set back to 1; a newly allocated one keeps whatever
			// its constructor sets.
			pP.SetDisplay( (byte) 1 );
		}
		else
		{
			pP = new CGEmiter();
		}
		return pP;
	}
	//===============================================================================
	static private Vector<CGParticle> m_ParticlesCacheArray = new Vector<CGParticle>();

	public static CGParticle NewParticle()
	{
		CGParticle	pP = null;
		
		int nSize = m_ParticlesCacheArray.size();
		if( nSize > 0 )
		{
			pP = m_ParticlesCacheArray.elementAt( nSize - 1 );
			m_ParticlesCacheArray.removeElementAt( nSize - 1 );
			// Reused particles are reset here before reuse, unlike reused parameter sets, which
			// are returned as they were left and get refilled by Load or by AddEmiter's naming.
			pP.Reset();
		}
		else
		{
			pP = new CGParticle();
		}
		return pP;
	}

	//===============================================================================
	static private Vector<CGEmiterParams> m_EmiterParamsCacheArray = new Vector<CGEmiterParams>();

	public static CGEmiterParams NewEmiterParams()
	{
		CGEmiterParams pP = null;

		int nSize = m_EmiterParamsCacheArray.size();
		if( nSize > 0 )
		{
			pP = m_EmiterParamsCacheArray.elementAt(nSize - 1);
			m_EmiterParamsCacheArray.removeElementAt(nSize - 1);
		}
		else
		{
			pP = new CGEmiterParams();
		}
		
		return pP;
	}
	//===============================================================================
	
	static private Vector<CGParticleParams> m_ParticleParamsCacheArray = new Vector<CGParticleParams>();
	public static CGParticleParams NewParticleParams()
	{
		CGParticleParams pP = null;

		int nSize = m_ParticleParamsCacheArray.size();
		if( nSize > 0 )
		{
			pP = m_ParticleParamsCacheArray.elementAt( nSize - 1 );
			m_ParticleParamsCacheArray.removeElementAt( nSize - 1 );
		}
		else
		{
			pP = new CGParticleParams();
		}
		
		return pP;
	}
	
	//===============================================================================
	
	public static void DeleteEmiterParams( CGEmiterParams pEP )
	{
		// Emitter and particle parameter caches each keep at most 256 entries; anything returned
		// beyond that is not kept.
		if( m_EmiterParamsCacheArray.size() < __CACHE_SIZE__ * 4 )
		{
			m_EmiterParamsCacheArray.addElement(pEP);
		}
	}
	
	//===============================================================================
	
	public static void DeleteParticleParams( CGParticleParams pPP ) 
	{
		if( m_ParticleParamsCacheArray.size() < __CACHE_SIZE__ * 4 )
		{
			m_ParticleParamsCacheArray.addElement( pPP );
		}
	}
	
	//===============================================================================
	
	public static void DeleteEmiter( CGEmiter pEP )
	{
		if( m_EmitersCacheArray.size() < __CACHE_SIZE__ * 4 )
		{
			m_EmitersCacheArray.addElement( pEP );
		}
	}
	
	//===============================================================================
	
	public static void DeleteParticle( CGParticle pEP )
	{
		// The particle cache has the largest cap, 1024, matching the prefill done by Initialize.
		if( m_ParticlesCacheArray.size() < __CACHE_SIZE__ * 16 )
		{
			m_ParticlesCacheArray.addElement( pEP );
		}
	}
	
	//===============================================================================
	
	public static void ClearDynamicObjectsCacheArray()
	{
		m_DynamicObjectsCacheArray.removeAllElements();
	}
	
	//===============================================================================
	
	public static void ClearEmiterParamsCacheArray()
	{
		m_EmiterParamsCacheArray.removeAllElements();
	}
	
	//===============================================================================
	
	public static void ClearParticleParamsCacheArray()
	{
		m_ParticleParamsCacheArray.removeAllElements();
	}
	
	//===============================================================================
	
	public static void ClearEmitersCacheArray()
	{
		m_EmitersCacheArray.removeAllElements();
	}
	
	//===============================================================================
	
	public static void ClearParticlesCacheArray()
	{
		m_ParticlesCacheArray.removeAllElements();
	}
	
	//===============================================================================
	
}

//////////////////////////////////////////////////////////////////////////////////////////
