/*
 * Runs one particle emitter with a fixed pool of particle objects. The emitter moves its own
 * transform along curve-driven trajectory and rotation, and spawns particles over repeated lives.
 * SetEmiterParams and SetParticleParams must come before Initialize, which reads both. CheckConst,
 * reached through CopyFrom or Bezier, must run before the first Update, because the cached
 * position and rotation fields start at 0 rather than F32_UNDEFINED and would otherwise be taken
 * as fixed values. Each Update takes an absolute time in milliseconds and builds the emitter
 * matrix from curves sampled at the fraction of life elapsed. It then adds fractional emission,
 * steps the life/disabled state machine, and updates the live particles, which always occupy the
 * first m_nNumParticles pool slots.
 */
package dormerix.particles;

import dormerix.core.CGDIS;
import dormerix.core.RandSync;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic3d.MatrixF44;
import dormerix.graphic3d.VectorF3;

import java.io.DataInputStream;
import java.io.IOException;

public class CGEmiter {

	//struktura klasy
	protected String m_szName;
	/**
	 * Bit set of eType_* values. SetTypeSimple and SetTypeLooped keep Simple and Looped mutually
	 * exclusive, while RandomStart is set independently.
	 */
	protected byte m_bType;
	/**
	 * Seconds; Initialize multiplies by 1000 to get the length of the disabled phase before the
	 * first life.
	 */
	protected float m_fDelayToStart;
	/**
	 * Seconds of disabled time between lives of a non-simple emitter; Update multiplies it by
	 * 1000.
	 */
	protected float m_fDelayBetweenLifes;
	/**
	 * Upper bound for the live count checked in EmitParticles. Initialize, SetMaxParticles and
	 * Load all clamp it to __NUM_PARTICLES__, the pool size.
	 */
	protected int m_nMaxParticles;
	
	/**
	 * Names read by Load and copied by CopyFrom; nothing in this class turns them into the params
	 * objects.
	 */
	public String m_szEmiterParamsName;
	public String m_szParticleParamsName;
	
	//dane tworzone dynamicznie
	protected int m_nInitTime;
	/**
	 * Milliseconds elapsed in the current life, measured from m_nInitTime (the absolute start of
	 * that life) and clamped to m_nFullTime at life end.
	 */
	protected int m_nTime;
	/**
	 * Life length in ms, from m_fTimeOfLife; for example 2.5 s gives 2500.
	 */
	protected int m_nFullTime;
	/**
	 * Absolute time of the previous Update, used both for the emission delta and for counting
	 * disabled time.
	 */
	protected int m_nLastTime;
	/**
	 * Particles per millisecond; for example 50 particles per second gives 0.05.
	 */
	protected float m_fParticlesPerMiliseconds;
	protected int m_nNumParticles;
	/**
	 * Holds exactly one eFlag_* state value, not a bit mask.
	 */
	protected int m_nFlags;
	protected CGTexture m_pTexture;
	protected CGEmiterParams m_pEmiterParams;
	protected CGParticleParams m_pParticleParams;
	/**
	 * 0 until the single opening particle of the current life has been emitted; Update then sets
	 * it to 1 and switches to rate-based emission.
	 */
	protected byte m_bFirstEmit;
	
	/**
	 * Time stamp handed to CGParticle.Start; it is set to m_nInitTime while the opening particle
	 * is created, so that particle starts exactly at life start.
	 */
	protected int m_nCurrentTime;
	
	//zmienne pomocnicze
	protected byte m_bDisplay;	
	protected byte m_bDisplayEmiter;
	
	/**
	 * Disabled-phase counter: m_nDisableTime accumulates frame deltas until it reaches
	 * m_nFullDisableTime, then the emitter re-enables.
	 */
	protected int m_nDisableTime;
	protected int m_nFullDisableTime;

	//aktualna ilosc nowych czasteczek
	protected float m_fCurrentParticlesValue;
	
	//cache wartosci stalych
	protected float m_fConstPosX, m_fConstPosY, m_fConstPosZ;
	/**
	 * Filled by CheckConst: each holds F32_UNDEFINED unless its curve is constant, in which case
	 * Update uses the stored value instead of sampling the curve. Rotations are whole degrees, not
	 * yet reduced mod 360.
	 */
	protected float m_fConstRotX, m_fConstRotY, m_fConstRotZ;
	
	/**
	 * Same caching for the second curve of each pair (the _2 curves).
	 */
	protected float m_fConstPosX2, m_fConstPosY2, m_fConstPosZ2;
	protected float m_fConstRotX2, m_fConstRotY2, m_fConstRotZ2;
	
	/**
	 * Pool size: Initialize allocates exactly this many particles, and every max-particle setting
	 * is clamped to it.
	 */
	public static final int __NUM_PARTICLES__ = 80; 
	
	//mesz czastek
	public VectorF3[] m_pParticleMeshBillboard = null;
	/**
	 * Both four-corner quads are filled by Initialize from particle size, center and global scale.
	 * The billboard quad lies in the XY plane (z = 0) and this one in the XZ plane (y = 0).
	 */
	public VectorF3[] m_pParticleMeshNormal = null;
	
	//macierze kierunku emitera
	public MatrixF44 m_CurrentLocalMatrix = new MatrixF44();
	/**
	 * The full local matrix is rotation plus trajectory position times the world matrix; the
	 * billboard one is only the Z rotation times the world matrix, with no translation.
	 */
	public MatrixF44 m_CurrentLocalMatrixForBillboards = new MatrixF44();
	
	//czasteczki
	protected CGParticle[] m_pParticlesList = null;
	
	//macierz transformacji calego swiata
	protected MatrixF44 m_WorldMatrix = new MatrixF44();
	
	/**
	 * Bit values combined in m_bType.
	 */
	public static final int eType_Simple = 1;
	public static final int eType_Looped = 2;
	public static final int eType_RandomStart = 4;	
	
	/**
	 * Sentinel stored in the float caches to mean "curve not constant, sample it each frame".
	 */
	public static final int F32_UNDEFINED = -16384;
	
	/**
	 * Default cap, above the pool size; Initialize, Load and SetMaxParticles lower it.
	 */
	public static final int eMaxParticles = 1024;
	
	//flagi sterujace
	public static final int eFlag_Destroyed = 0;
	public static final int eFlag_Enabled = 1;
	public static final int eFlag_Disabled = 2;
	public static final int eFlag_WaitForDestroying = 3;
	
	/**
	 * Starts in the Destroyed state, so Update is a no-op until Initialize picks Enabled or
	 * Disabled.
	 */
	public CGEmiter(){
		//mesz czastek
		m_pParticleMeshBillboard = new VectorF3[4];
		m_pParticleMeshNormal = new VectorF3[4];
		
		for(int i=0;i<4;i++){
			m_pParticleMeshBillboard[i] = new VectorF3();
			m_pParticleMeshNormal[i] = new VectorF3();
		}
		
		m_nMaxParticles = eMaxParticles;
		m_bDisplay = 1;
		m_bDisplayEmiter = 0;
		m_bType = eType_Looped;
		m_fDelayToStart = 0.0f;
		m_fDelayBetweenLifes = 0.0f;
		m_nInitTime = 0;
		m_nLastTime = 0;
		m_nNumParticles = 0;
		m_nFlags = eFlag_Destroyed;
		
		m_pParticlesList = null;
		
		m_pTexture = null;
		m_pEmiterParams = null;
		m_pParticleParams = null;
		
		// The world matrix stays identity until SetWorldMatrix copies one in.
		MatrixF44.MatrixF44_Identity(m_WorldMatrix);
		
		m_bFirstEmit = 0;
		
		m_szEmiterParamsName = "";
		m_szParticleParamsName = "";
	}
	
	/**
	 * Resets the pool and timing, chooses the initial state, builds both particle quads,
	 * normalises the animation frame range and rolls the per-life random weights. Both params
	 * objects must already be set.
	 */
	public void Initialize(int nMaxParticles){
		m_nMaxParticles = nMaxParticles;
		if(m_nMaxParticles > CGEmiter.__NUM_PARTICLES__)	
			m_nMaxParticles = CGEmiter.__NUM_PARTICLES__;
		
		//tworze liste czasteczek
		if(m_pParticlesList == null){
			m_pParticlesList = new CGParticle[CGEmiter.__NUM_PARTICLES__];
			for(int i=0;i<CGEmiter.__NUM_PARTICLES__;i++){
				m_pParticlesList[i] = CGDynamicObj.NewParticle();
			}
		}else{
			//resetuje wszystkie czasteczki
			for(int i=0;i<CGEmiter.__NUM_PARTICLES__;i++)
				m_pParticlesList[i].Reset();
		}
		
		m_nNumParticles = 0;
		
		m_nInitTime = 0;
		m_nLastTime = 0;
	
		m_nTime = 0;
		m_nFullTime = (int)(m_pEmiterParams.m_fTimeOfLife*1000.0f);
		
		m_fParticlesPerMiliseconds = m_pEmiterParams.m_fNrOfParticlesToEmit/1000.0f;
		m_fCurrentParticlesValue = 0;
		
		m_nDisableTime = 0;
		m_nFullDisableTime = (int)(m_fDelayToStart*1000.0f);
		
		// With RandomStart the fixed delay is replaced by a random one, using (roll % 1000) times
		// the delay in seconds as milliseconds. For example, a roll of 500 with a 2 s delay gives
		// 1000 ms instead of 2000.
		if((m_fDelayToStart > 0) && (m_bType & eType_RandomStart) > 0)
			m_nFullDisableTime = (int)((RandSync.nextInt() % 1000)*m_fDelayToStart);


		
		// A positive wait starts Disabled; Update then counts it down before the first particle is
		// emitted.
		if(m_nFullDisableTime > 0){
			m_nFlags = eFlag_Disabled;
		}else{
			m_nFlags = eFlag_Enabled;
		}
	
		
		// Corners 0..3 are top-left, top-right, bottom-left and bottom-right, shifted by the
		// center. For example, size 2, center 0 and scale 1 give x = -1 and x = 1.
		m_pParticleMeshBillboard[0].x = CGDynamicObj.GetGlobalScale()*(-(m_pParticleParams.m_fSizeX/2.0f) - m_pParticleParams.m_fCenterX);
        m_pParticleMeshBillboard[0].y = CGDynamicObj.GetGlobalScale()*(m_pParticleParams.m_fSizeZ/2.0f - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshBillboard[0].z = 0;

        m_pParticleMeshBillboard[1].x = CGDynamicObj.GetGlobalScale()*(m_pParticleParams.m_fSizeX/2.0f - m_pParticleParams.m_fCenterX);
        m_pParticleMeshBillboard[1].y = CGDynamicObj.GetGlobalScale()*(m_pParticleParams.m_fSizeZ/2.0f - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshBillboard[1].z = 0;

        m_pParticleMeshBillboard[2].x = CGDynamicObj.GetGlobalScale()*(-(m_pParticleParams.m_fSizeX/2.0f) - m_pParticleParams.m_fCenterX);
        m_pParticleMeshBillboard[2].y = CGDynamicObj.GetGlobalScale()*(-(m_pParticleParams.m_fSizeZ/2.0f) - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshBillboard[2].z = 0;

        m_pParticleMeshBillboard[3].x = CGDynamicObj.GetGlobalScale()*(m_pParticleParams.m_fSizeX/2.0f - m_pParticleParams.m_fCenterX);
        m_pParticleMeshBillboard[3].y = CGDynamicObj.GetGlobalScale()*(-(m_pParticleParams.m_fSizeZ/2.0f) - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshBillboard[3].z = 0;

        //-------------------------------------------------------------------

        m_pParticleMeshNormal[0].x = CGDynamicObj.GetGlobalScale()*(-(m_pParticleParams.m_fSizeX/2.0f) - m_pParticleParams.m_fCenterX);
        m_pParticleMeshNormal[0].z = CGDynamicObj.GetGlobalScale()*(m_pParticleParams.m_fSizeZ/2.0f - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshNormal[0].y = 0;

        m_pParticleMeshNormal[1].x = CGDynamicObj.GetGlobalScale()*(m_pParticleParams.m_fSizeX/2.0f - m_pParticleParams.m_fCenterX);
        m_pParticleMeshNormal[1].z = CGDynamicObj.GetGlobalScale()*(m_pParticleParams.m_fSizeZ/2.0f - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshNormal[1].y = 0;

        m_pParticleMeshNormal[2].x = CGDynamicObj.GetGlobalScale()*(-(m_pParticleParams.m_fSizeX/2.0f) - m_pParticleParams.m_fCenterX);
        m_pParticleMeshNormal[2].z = CGDynamicObj.GetGlobalScale()*(-(m_pParticleParams.m_fSizeZ/2.0f) - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshNormal[2].y = 0;

        m_pParticleMeshNormal[3].x = CGDynamicObj.GetGlobalScale()*(m_pParticleParams.m_fSizeX/2.0f - m_pParticleParams.m_fCenterX);
        m_pParticleMeshNormal[3].z = CGDynamicObj.GetGlobalScale()*(-(m_pParticleParams.m_fSizeZ/2.0f) - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshNormal[3].y = 0;
        
        // Forces at least a 1x1 frame grid so the frame count width*height is positive.
        if(m_pParticleParams.m_nTextureFrameWidth < 1)
        	m_pParticleParams.m_nTextureFrameWidth = 1;
        
        if(m_pParticleParams.m_nTextureFrameHeight < 1)
        	m_pParticleParams.m_nTextureFrameHeight = 1;
   	
        if(m_pParticleParams.m_nAnimationFrameFirst < 0)
        	m_pParticleParams.m_nAnimationFrameFirst = 0;
        
        // Caps the last frame at width*height, stored back as a byte.
        if(m_pParticleParams.m_nAnimationFrameLast >= 
        	m_pParticleParams.m_nTextureFrameWidth*m_pParticleParams.m_nTextureFrameHeight)
        	m_pParticleParams.m_nAnimationFrameLast = (byte)(m_pParticleParams.m_nTextureFrameWidth*m_pParticleParams.m_nTextureFrameHeight);
        
        // Swaps the frame bounds so that first never exceeds last.
        if(m_pParticleParams.m_nAnimationFrameFirst > m_pParticleParams.m_nAnimationFrameLast){
        	int iTmp = m_pParticleParams.m_nAnimationFrameFirst;
        	m_pParticleParams.m_nAnimationFrameFirst = m_pParticleParams.m_nAnimationFrameLast;
        	m_pParticleParams.m_nAnimationFrameLast = (byte)iTmp;
        }
        
        //inicjalizuje losowe wspolczynniki dla tworzonego emitera
		m_fRandomTrajectoryX = (float)(RandSync.nextInt() %1001)/1000.0f;
		m_fRandomTrajectoryY = (float)(RandSync.nextInt() %1001)/1000.0f;
		m_fRandomTrajectoryZ = (float)(RandSync.nextInt() %1001)/1000.0f;
		
		m_fRandomRotationX = (float)(RandSync.nextInt() %1001)/1000.0f;
		m_fRandomRotationY = (float)(RandSync.nextInt() %1001)/1000.0f;
		m_fRandomRotationZ = (float)(RandSync.nextInt() %1001)/1000.0f;
		
		m_fRandomPlaneScaleX = (float)(RandSync.nextInt() %1001)/1000.0f;
		m_fRandomPlaneScaleZ = (float)(RandSync.nextInt() %1001)/1000.0f;
		
		m_fRandomParticlesToEmit = (float)(RandSync.nextInt() %1001)/1000.0f;
		
		m_bFirstEmit = 0;
	}
	
	public void Stop(){
		// Immediate stop: Update returns at once, so existing particles are no longer updated or
		// drawn.
		m_nFlags = eFlag_Destroyed;
	}

	public void StopWait(){
		// Stops further emission but keeps updating particles; Update moves to Destroyed once the
		// live count reaches 0.
		m_nFlags = eFlag_WaitForDestroying;
	}
	
	
	//likwiduje emiter
	public void Destroy(){
		// Clears the count and texture but keeps the pool objects, so a later Initialize reuses
		// them.
		m_nNumParticles = 0;
		m_pTexture = null;
		m_nInitTime = 0;
		m_nFlags = eFlag_Destroyed;
	}
	
	/**
	 * nCurrentTime is absolute in ms. When bIncrementalTimeMode is 1, the whole time-driven part
	 * (matrix, emission, lives) is skipped; only the particle update and the wait-for-destroy
	 * check run.
	 */
	public void Update(int nCurrentTime, byte bIncrementalTimeMode){
		
		if(m_nFlags == eFlag_Destroyed){
			return;
		}
		
		int nIncrementTime = 1;
		
		if(bIncrementalTimeMode == 1){
			nIncrementTime = 0;
		}
		
		float fCurveX;
		int nTime;
		
		//update systemu
		if(nIncrementTime > 0){
			// Fraction of life elapsed; for example init 1000, now 1750 and a 1500 ms life give
			// 0.5. A zero-length life leaves it at 0.
			nTime = (nCurrentTime - m_nInitTime);
			fCurveX = 0;
			
			m_nCurrentTime = nCurrentTime;

			if(m_nFullTime > 0.0f){
				fCurveX = (float)nTime/(float)m_nFullTime;
			}
			
			if(fCurveX > 1.0f)
				fCurveX = 1.0f;
			
			float fPosX = m_fConstPosX;
			// Uses the constant cached by CheckConst unless it holds the sentinel.
			if(fPosX == F32_UNDEFINED){
				fPosX = CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fTrajectoryX*m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX].GetValueAtX(fCurveX);
			}
			
			float fPosY = m_fConstPosY;
			if(fPosY == F32_UNDEFINED){
				fPosY = CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fTrajectoryY*m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY].GetValueAtX(fCurveX);	
			}
			// The Y trajectory is negated, for cached and sampled values alike.
			fPosY = -fPosY;
			
			float fPosZ = m_fConstPosZ;
			if(fPosZ == F32_UNDEFINED){
				fPosZ = CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fTrajectoryZ*m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ].GetValueAtX(fCurveX);
			}
			
			float fRotX = m_fConstRotX;
			if(fRotX == F32_UNDEFINED){	
				// Degrees = curve value × rotation turns × 360, truncated. For example, 0.75 × 2 ×
				// 360 = 540, which the next % 360 turns into 180; Java's % keeps the sign, so -90
				// stays -90.
				fRotX = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX].GetValueAtX(fCurveX)*m_pEmiterParams.m_fRotationX*360.0f);
			}
			
			fRotX = ((int)fRotX)%360;
			
			float fRotY = m_fConstRotY;
			if(fRotY == F32_UNDEFINED){
				fRotY = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY].GetValueAtX(fCurveX)*m_pEmiterParams.m_fRotationY*360.0f);
			}
			
			fRotY = ((int)fRotY)%360;
			
			float fRotZ = m_fConstRotZ;
			if(fRotZ == F32_UNDEFINED){
				fRotZ = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ].GetValueAtX(fCurveX)*m_pEmiterParams.m_fRotationZ*360.0f);
			}
			
			fRotZ = ((int)fRotZ)%360;
			
			// These are shared static scratch matrices. g_Matrix1 and g_Matrix2 are reused by
			// InitializeNewParticle, so both emitter matrices must be finished before
			// EmitParticles runs below.
			MatrixF44 matX = MatrixF44.g_Matrix1;
			float fSinX = CGSinCosUtility.GetFSinX((int)fRotX);
			float fCosX = CGSinCosUtility.GetFCosX((int)fRotX);
			MatrixF44.MatrixF44_RotX(matX, fSinX, fCosX, fRotX);

			
			MatrixF44 matY = MatrixF44.g_Matrix2;
			float fSinY = CGSinCosUtility.GetFSinX((int)fRotY);
			float fCosY = CGSinCosUtility.GetFCosX((int)fRotY);
			MatrixF44.MatrixF44_RotY(matY, fSinY, fCosY, fRotY);
			
			
			MatrixF44 matZ = MatrixF44.g_Matrix3;
			fSinY = CGSinCosUtility.GetFSinX((int)fRotZ);
			fCosY = CGSinCosUtility.GetFCosX((int)fRotZ);
			MatrixF44.MatrixF44_RotZ(matZ, fSinY, fCosY, fRotZ);
			
			// Combines the rotations as (Z × X) × Y in MultiplyQ's argument order, with the result
			// written back into g_Matrix1.
			MatrixF44.MatrixF44_MultiplyQ(matZ, matX, MatrixF44.g_Matrix4);
			MatrixF44.MatrixF44_MultiplyQ(MatrixF44.g_Matrix4, matY, matX);
			
			// Elements 12..14 hold the translation, the same layout InitializeNewParticle uses for
			// its sphere basis.
			matX.a[12] = fPosX;
			matX.a[13] = fPosY;
			matX.a[14] = fPosZ;
			
			MatrixF44.MatrixF44_MultiplyQ(matX, m_WorldMatrix, m_CurrentLocalMatrix);
                
			// Billboards get only the Z rotation combined with the world matrix, without
			// trajectory position or X/Y rotation.
			MatrixF44.MatrixF44_MultiplyQ(matZ, m_WorldMatrix, m_CurrentLocalMatrixForBillboards);
			
			// Emission happens only while Enabled and before the curves reach their end.
			if(m_nFlags == eFlag_Enabled && fCurveX < 1.0f){
				// At life start, exactly one particle is stamped at m_nInitTime and the
				// accumulator is cleared, so rate-based emission begins on the next frame.
				if(m_bFirstEmit == 0){
					m_nCurrentTime = m_nInitTime;
					EmitParticles(1, 0);
				
					m_nCurrentTime = nCurrentTime;
					m_bFirstEmit = 1;
					m_fCurrentParticlesValue = 0;
				}else{			
					// Example: 40 ms since the last frame at 0.05/ms gives 2.0. With curve values
					// 1.0 and 0.5 and weight 0.5 this is scaled by 0.75 to 1.5. Added to a carried
					// 0.3 it makes 1.8, so 1 particle is emitted and 0.8 carries over.
					float fAddToCurrentParticlesValue = ((nCurrentTime-m_nLastTime)*m_fParticlesPerMiliseconds);
					fAddToCurrentParticlesValue *= m_pEmiterParams.m_Curve[CGEmiterParams.eCurveNrOfParticlesToEmit].GetValueAtX(fCurveX)*m_fRandomParticlesToEmit+m_pEmiterParams.m_Curve[CGEmiterParams.eCurveNrOfParticlesToEmit_2].GetValueAtX(fCurveX)*(1.0f-m_fRandomParticlesToEmit);
					m_fCurrentParticlesValue += fAddToCurrentParticlesValue;
					
					if(m_fCurrentParticlesValue >= 1.0f){
						int nNewParticles = (int)m_fCurrentParticlesValue;
						m_fCurrentParticlesValue -= nNewParticles;
						
						// The fraction is already removed, and the count EmitParticles could not
						// place because of the cap is not fed back.
						EmitParticles(nNewParticles, fCurveX);
					}
				}
			}
			
		}
		
		int nDelayedTime = 0;
		
		if(nIncrementTime > 0){
			m_nTime = (nCurrentTime - m_nInitTime);

			// At life end, the overshoot is kept. For example, a 2000 ms life reached at 2030
			// gives 30, and the next life's m_nInitTime is then set 30 ms earlier than the current
			// time.
			if(m_nFlags == eFlag_Enabled && m_nTime >= m_nFullTime){
				//zapamietuje o ile emiter powinien byc opozniony w tworzeniu nastepnych czasteczek
				nDelayedTime = m_nTime - m_nFullTime;
				m_nTime = m_nFullTime;
				
				// Simple emitters get no further lives and just wait for their particles to die.
				if((m_bType & eType_Simple) > 0){
					m_nFlags = eFlag_WaitForDestroying;
				}else{
					// A negative delay between lives skips the disabled phase and starts the next
					// life at once.
					if(m_fDelayBetweenLifes >= 0){
						// With a delay of 0, the disabled check below re-enables in this same
						// call, because 0 plus a non-negative frame delta reaches 0, and the
						// overshoot is kept. A positive delay drops the overshoot.
						m_nFlags = eFlag_Disabled;
						m_nDisableTime = 0;
						m_nFullDisableTime = (int)(m_fDelayBetweenLifes*1000.0f);
						
						if(m_nFullDisableTime > 0){
							nDelayedTime = 0;
						}
					}else{
						// This immediate restart keeps m_bFirstEmit and the random weights, unlike
						// the disabled path below, which resets both.
						m_nTime = 0;
						m_nInitTime = nCurrentTime - nDelayedTime;
					}
				}
			}
				
			if(m_nFlags == eFlag_Disabled){
				// Counts real frame time; the same branch also handles the initial delay set by
				// Initialize.
				m_nDisableTime += (nCurrentTime - m_nLastTime);
				if(m_nDisableTime >= m_nFullDisableTime){
					m_nFlags = eFlag_Enabled;
					m_nTime = 0;
					m_nInitTime = nCurrentTime - nDelayedTime;
					
					m_fCurrentParticlesValue = 0;
					
					m_bFirstEmit = 0;
					
					//inicjalizuje losowe wspolczynniki dla tworzonego emitera
			        m_fRandomTrajectoryX = (float)(RandSync.nextInt() %1001)/1000.0f;
			        m_fRandomTrajectoryY = (float)(RandSync.nextInt() %1001)/1000.0f;
			        m_fRandomTrajectoryZ = (float)(RandSync.nextInt() %1001)/1000.0f;
			        
			        m_fRandomRotationX = (float)(RandSync.nextInt() %1001)/1000.0f;
			        m_fRandomRotationY = (float)(RandSync.nextInt() %1001)/1000.0f;
			        m_fRandomRotationZ = (float)(RandSync.nextInt() %1001)/1000.0f;
			        
			        m_fRandomPlaneScaleX = (float)(RandSync.nextInt() %1001)/1000.0f;
			        m_fRandomPlaneScaleZ = (float)(RandSync.nextInt() %1001)/1000.0f;
			        
			        m_fRandomParticlesToEmit = (float)(RandSync.nextInt() %1001)/1000.0f;
					
					// The opening particle of the new life is stamped at the new start time.
					m_nCurrentTime = m_nInitTime;
					EmitParticles(1, 0);
					
					m_fCurrentParticlesValue = 0;
					m_bFirstEmit = 1;
				}
			}
		}
		
		//uaktualnia czastki
		if(m_bDisplay > 0){
			PrepareGraphicDevice();
			
			if(m_pParticleParams.IsBillboard() > 0){
				CGDynamicObj.GetParticlePlanarObject().SetBillboard(1);
				// Swap-remove: a dead particle trades places with the last live one and the count
				// drops, without advancing i, so the swapped-in particle is checked next. For
				// example, with count 3 and slot 0 dead, slots 0 and 2 swap, the count becomes 2
				// and slot 0 is tested again.
				for(int i=0;i<m_nNumParticles;){
					if(m_pParticlesList[i].UpdateBillboard(nCurrentTime) == 0){
						CGParticle p = m_pParticlesList[m_nNumParticles-1];
						m_pParticlesList[m_nNumParticles-1] = m_pParticlesList[i];
						m_pParticlesList[i] = p;
						m_nNumParticles--;
					}else{
						i++;
					}
				}
			}else{
				CGDynamicObj.GetParticlePlanarObject().SetBillboard(0);
				for(int i=0;i<m_nNumParticles;){
					if(m_pParticlesList[i].Update(nCurrentTime) == 0){
						CGParticle p = m_pParticlesList[m_nNumParticles-1];
						m_pParticlesList[m_nNumParticles-1] = m_pParticlesList[i];
						m_pParticlesList[i] = p;
						m_nNumParticles--;
					}else{
						i++;
					}
				}
			}
			
			RestoreGraphicDevice();
		}
		
		
		// Waits until every particle is gone before the emitter is finally destroyed.
		if(m_nFlags == eFlag_WaitForDestroying){
			if(m_nNumParticles <= 0){
				m_nFlags = eFlag_Destroyed;
			}
		}

		
		
		// Stored even in incremental mode, so the next delta is measured from this call.
		m_nLastTime = nCurrentTime;
	}
	
	public void SetName(String szName, String szExt){
		m_szName = szName+szExt;
	}
	
	
	public String GetName(){
		return m_szName;
	}
	
	/**
	 * Per-life random weights, rerolled by Initialize and at each re-enable after a disabled
	 * phase.
	 */
	protected float m_fRandomTrajectoryX, m_fRandomTrajectoryY, m_fRandomTrajectoryZ;
	protected float m_fRandomRotationX, m_fRandomRotationY, m_fRandomRotationZ;
	protected float m_fRandomPlaneScaleX, m_fRandomPlaneScaleZ;
	protected float m_fRandomParticlesToEmit;
	
	/**
	 * Places up to nNumParticles new particles in the slots after the live ones, stopping at
	 * m_nMaxParticles. It returns how many could not be placed. The plane extent is computed once
	 * per batch.
	 */
	public int EmitParticles(int nNumParticles, float fCurveX){
		
		float fInitPlaneSurfaceX = 0.0f;
		float fInitPlaneSurfaceZ = 0.0f;
		
		if(m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Plane){
			// Extent = global scale × weighted blend of the two plane-scale curves × emitter scale
			// × plane size.
			fInitPlaneSurfaceX = 
				CGDynamicObj.GetGlobalScale()*
				(m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleX].GetValueAtX(fCurveX)*m_fRandomPlaneScaleX+
				m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleX_2].GetValueAtX(fCurveX)*(1.0f-m_fRandomPlaneScaleX))*
				m_pEmiterParams.m_fScaleX*
				m_pEmiterParams.m_fSurfacePlaneX;
			
			fInitPlaneSurfaceZ =
				CGDynamicObj.GetGlobalScale()*
				(m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleZ].GetValueAtX(fCurveX)*m_fRandomPlaneScaleZ+
				m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleZ_2].GetValueAtX(fCurveX)*(1.0f-m_fRandomPlaneScaleZ))*
				m_pEmiterParams.m_fScaleZ*
				m_pEmiterParams.m_fSurfacePlaneZ;
		}
		
		while(nNumParticles > 0 && m_nNumParticles < m_nMaxParticles){
			
			InitializeNewParticle(m_nNumParticles, fCurveX, fInitPlaneSurfaceX, fInitPlaneSurfaceZ);
			m_nNumParticles++;
			nNumParticles--;
		}
		
		return nNumParticles;
	}
	
	
	public void SetWorldMatrix(MatrixF44 mat){
		MatrixF44.MatrixF44_Copy(mat, m_WorldMatrix);
	}
	
	/**
	 * Stream order is fixed: name, type byte, delay between lives, delay to start, max count, then
	 * the emitter and particle params names.
	 */
	public void Load(DataInputStream dis)  throws IOException{
		m_szName = CGDIS.readString(dis);
		m_bType = CGDIS.readByte(dis);
		m_fDelayBetweenLifes = CGDIS.readFloat(dis);
		m_fDelayToStart = CGDIS.readFloat(dis);
		m_nMaxParticles = CGDIS.readInt(dis);
		if(m_nMaxParticles > CGEmiter.__NUM_PARTICLES__)	
			m_nMaxParticles = CGEmiter.__NUM_PARTICLES__;
		
		m_szEmiterParamsName = CGDIS.readString(dis);	
		m_szParticleParamsName = CGDIS.readString(dis);	
	}
	
	public void SetTexture(CGTexture pT){
		m_pTexture = pT;
	}

	public void SetTexture(String szFileName){
		// The texture is loaded through the shared planar particle object.
		m_pTexture = CGDynamicObj.GetParticlePlanarObject().LoadTexture(szFileName);
	}
	
	public void SetEmiterParams(CGEmiterParams p){
		m_pEmiterParams = p;
	}
	
	public void SetParticleParams(CGParticleParams p){
		m_pParticleParams = p;
	}
	
	public CGEmiterParams GetEmiterParams(){
		return m_pEmiterParams;
	}
	
	public CGParticleParams GetParticleParams(){
		return m_pParticleParams;
	}
	
	
	public int GetFlag(){
		return m_nFlags;
	}
	
	public void SetTypeSimple(){
		// Setting Simple clears Looped and vice versa.
		m_bType |= eType_Simple; 
		m_bType &= ~eType_Looped;
	}
	
	public int IsTypeSimple(){
		return m_bType & eType_Simple;
	}
	
	public void SetTypeLooped(){
		m_bType |= eType_Looped;
		m_bType &= ~eType_Simple;
	}
	
	public int IsTypeLooped(){
		return m_bType & eType_Looped;
	}
	
	public void SetTypeRandomStart(byte bV){
		if(bV > 0){
			m_bType |= eType_RandomStart;
		}else{
			m_bType &= ~eType_RandomStart;
		}
	}
	
	public int IsTypeRandomStart(){
		return m_bType & eType_RandomStart;
	}
	
	/**
	 * Copies the configuration but shares the params and texture references; the name, timing
	 * state and pool are untouched. CheckConst then reads the copied emitter params, so they must
	 * not be null.
	 */
	public void CopyFrom(CGEmiter pE){
		m_bType = pE.m_bType;
		m_fDelayBetweenLifes = pE.m_fDelayBetweenLifes;
		m_fDelayToStart = pE.m_fDelayToStart;
	
		m_nMaxParticles = pE.m_nMaxParticles;
		
		m_pEmiterParams = pE.m_pEmiterParams;
		m_pParticleParams = pE.m_pParticleParams;
		
		m_szEmiterParamsName = pE.m_szEmiterParamsName;
		m_szParticleParamsName = pE.m_szParticleParamsName;
		
		m_pTexture = pE.m_pTexture;
		
		CheckConst();
	}
	
	public void SetDisplay(byte bV){
		m_bDisplay = bV;
	}
	
	public byte IsDisplayed(){
		return m_bDisplay;
	}
	
	/**
	 * Package-private; the value is only stored and read back here.
	 */
	void SetDisplayEmiter(byte bV){
		m_bDisplayEmiter = bV;
	}
	
	public byte IsDisplayedEmiter(){
		return m_bDisplayEmiter;
	}
	
	public void Bezier(){	
		if(m_pEmiterParams != null)
			m_pEmiterParams.Bezier();
		
		if(m_pParticleParams != null)
			m_pParticleParams.Bezier();
		
		// Refreshes the constant caches from the curves Bezier just rebuilt; CheckConst reads
		// m_pEmiterParams.
		CheckConst();
	}
	
	/**
	 * For each curve that reports itself constant, stores its value at x = 0, scaled the same way
	 * Update scales sampled values; every other cache gets F32_UNDEFINED.
	 */
	public void CheckConst(){
		m_fConstPosX = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX].IsConstCurve() > 0){
			m_fConstPosX = CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fTrajectoryX*m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX].GetValueAtX(0.0f);
		}
		
		m_fConstPosY = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY].IsConstCurve() > 0)
			m_fConstPosY = CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fTrajectoryY*m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY].GetValueAtX(0.0f);	
			
		m_fConstPosZ = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ].IsConstCurve() > 0)
			m_fConstPosZ = CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fTrajectoryZ*m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ].GetValueAtX(0.0f);
		
		m_fConstRotX = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX].IsConstCurve() > 0)
			m_fConstRotX = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX].GetValueAtX(0.0f)*m_pEmiterParams.m_fRotationX*360.0f);

		m_fConstRotY = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY].IsConstCurve() > 0)
			m_fConstRotY = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY].GetValueAtX(0.0f)*m_pEmiterParams.m_fRotationY*360.0f);

		m_fConstRotZ = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ].IsConstCurve() > 0)
			m_fConstRotZ = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ].GetValueAtX(0.0f)*m_pEmiterParams.m_fRotationZ*360.0f);
		
		
		m_fConstPosX2 = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX_2].IsConstCurve() > 0)
			m_fConstPosX2 = CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fTrajectoryX*m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX_2].GetValueAtX(0.0f);
		
		m_fConstPosY2 = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY_2].IsConstCurve() > 0)
			m_fConstPosY2 = CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fTrajectoryY*m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY_2].GetValueAtX(0.0f);
				
		m_fConstPosZ2 = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ_2].IsConstCurve() > 0)
			m_fConstPosZ2 = CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fTrajectoryZ*m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ_2].GetValueAtX(0.0f);
				
		m_fConstRotX2 = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX_2].IsConstCurve() > 0)
			m_fConstRotX2 = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX_2].GetValueAtX(0.0f)*m_pEmiterParams.m_fRotationX*360.0f);

		m_fConstRotY2 = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY_2].IsConstCurve() > 0)
			m_fConstRotY2 = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY_2].GetValueAtX(0.0f)*m_pEmiterParams.m_fRotationY*360.0f);

		m_fConstRotZ2 = F32_UNDEFINED;
		if(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ_2].IsConstCurve() > 0)
			m_fConstRotZ2 = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ_2].GetValueAtX(0.0f)*m_pEmiterParams.m_fRotationZ*360.0f);				
	}	
	
	/**
	 * Speed and scale are each a weighted blend of a curve pair, using a fresh roll. For example,
	 * speed curves 0.2 and 1.0 with roll 250 (weight 0.25) give 0.05 + 0.75 = 0.8, times
	 * m_fEmitedParticlesSpeed. Only the first curve of each pair is clamped at 0.
	 */
	protected void InitializeNewParticle(int nIndex, float fCurveX, float fPlaneSurfaceX, float fPlaneSurfaceZ){
		float fMin;
		float fMax;
		float fV;
		
		//pobieram predkosc czasteczki
		fMin = m_pEmiterParams.m_Curve[CGEmiterParams.eCurveEmitedParticlesSpeed].GetValueAtX(fCurveX);
		if(fMin < 0.0f)
			fMin = 0.0f;
		fMax = m_pEmiterParams.m_Curve[CGEmiterParams.eCurveEmitedParticlesSpeed_2].GetValueAtX(fCurveX);
		fV = (float)(RandSync.nextInt() %1001)/1000.0f;
		fV = fMin*fV+(1.0f-fV)*fMax;
			
		float fSpeed = fV*m_pEmiterParams.m_fEmitedParticlesSpeed;
			
		//pobieram skale czasteczki
		fMin = m_pEmiterParams.m_Curve[CGEmiterParams.eCurveEmitedParticlesScale].GetValueAtX(fCurveX);
		if(fMin < 0.0f)
			fMin = 0.0f;
		fMax = m_pEmiterParams.m_Curve[CGEmiterParams.eCurveEmitedParticlesScale_2].GetValueAtX(fCurveX);
		fV = (float)(RandSync.nextInt() %1001)/1000.0f;
		fV = fMin*fV+(1.0f-fV)*fMax;
		
		float fScale = fV*m_pEmiterParams.m_fEmitedParticlesScale;
			
		//pobieram kierunek czasteczki
		if(m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Point){
			//beda emitowane z lokalnej pozycji emitera
			if(m_pParticleParams.m_bCoordinatesType == CGParticleParams.eCoordinates_World){
				//billboard
				m_pParticlesList[nIndex].SetInitMatrix(m_CurrentLocalMatrix);
				m_pParticlesList[nIndex].SetInitMatrixForBillboards(m_CurrentLocalMatrixForBillboards);
			}else{
				//world matrix
				MatrixF44 current = MatrixF44.g_Matrix1;
				MatrixF44.MatrixF44_Identity(current);
				m_pParticlesList[nIndex].SetInitMatrix(current);
				m_pParticlesList[nIndex].SetInitMatrixForBillboards(current);
			}
		}else if(m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Plane){
			//beda emitowane z powierzchni wylosowanej na plaszczyznie
			//generuje punkt na plaszczyznie
			float fRandomX = (float)((RandSync.nextInt()%1000)-500)*fPlaneSurfaceX/1000.0f;
			float fRandomY = 0.0f;
			float fRandomZ = (float)((RandSync.nextInt()%1000)-500)*fPlaneSurfaceZ/1000.0f;
			
			MatrixF44 current = MatrixF44.g_Matrix1;
			MatrixF44.MatrixF44_Identity(current);
			current.a[12] = fRandomX;
			current.a[13] = fRandomY;
			current.a[14] = fRandomZ;
			
			if(m_pParticleParams.m_bCoordinatesType == CGParticleParams.eCoordinates_World){
				//billboard
				MatrixF44.MatrixF44_Multiply(current, m_CurrentLocalMatrix, current);
				m_pParticlesList[nIndex].SetInitMatrixForBillboards(m_CurrentLocalMatrixForBillboards);
			}else{
				//world matrix
				MatrixF44 cur = MatrixF44.g_Matrix2;
				MatrixF44.MatrixF44_Identity(cur);
				m_pParticlesList[nIndex].SetInitMatrixForBillboards(cur);
			}
			
			m_pParticlesList[nIndex].SetInitMatrix(current);
		}else if(m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Sphere){
			//tworze macierz z vektorem jednostkowym
			float fRadius = 0.5f*CGDynamicObj.GetGlobalScale()*m_pEmiterParams.m_fScaleX*m_pEmiterParams.m_fSurfaceSphereR*m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleX].GetValueAtX(fCurveX);
			
			// Picks a whole-degree angle in [min, max). When max - min is not positive, the angle
			// is just min.
			int nDiffrence = 
				(int)(m_pEmiterParams.m_fSurfaceSphereMaxAngleGenerateXY - 
				m_pEmiterParams.m_fSurfaceSphereMinAngleGenerateXY);
			
			if(nDiffrence > 0){
				nDiffrence = RandSync.nextInt() % nDiffrence;
			}
			
			nDiffrence += (int)m_pEmiterParams.m_fSurfaceSphereMinAngleGenerateXY;
			
			float fAngleXY = nDiffrence;
			
			nDiffrence = 
				(int)(m_pEmiterParams.m_fSurfaceSphereMaxAngleGenerateXZ - 
				m_pEmiterParams.m_fSurfaceSphereMinAngleGenerateXZ);
			
			if(nDiffrence > 0){
				nDiffrence = RandSync.nextInt() % nDiffrence;
			}
			nDiffrence += (int)m_pEmiterParams.m_fSurfaceSphereMinAngleGenerateXZ;
			
			float fAngleXZ = nDiffrence;
			
			//generuje losowa wartosc
			float y = fRadius*CGSinCosUtility.GetFSinX((int)fAngleXY);
			float ys = fRadius*CGSinCosUtility.GetFCosX((int)fAngleXY);
			float z = ys*CGSinCosUtility.GetFSinX((int)fAngleXZ);
			float x = ys*CGSinCosUtility.GetFCosX((int)fAngleXZ);
			
			//tworze macierz i wymnazam ja razem z macierza kierunku
			VectorF3 AxisY = VectorF3.g_Vector1;
			AxisY.x = x;AxisY.y = y;AxisY.z = z;
			VectorF3.VectorF3_Normalize(AxisY, AxisY);
			
			VectorF3 AxisX = VectorF3.g_Vector2;
			AxisX.x = -z;AxisX.y = 0.0f;AxisX.z = x;
			VectorF3.VectorF3_Normalize(AxisX, AxisX);
			
			VectorF3 AxisZ = VectorF3.g_Vector3;
			VectorF3.VectorF3_CrossProduct(AxisX, AxisY, AxisZ);
			
			
			MatrixF44 current = MatrixF44.g_Matrix1;
			MatrixF44.MatrixF44_Identity(current);
			
			// Axes go in elements 0..2, 4..6 and 8..10, and the point on the sphere in 12..14.
			current.a[0] = AxisX.x; current.a[1] = AxisX.y; current.a[2] = AxisX.z; current.a[3] = 0.0f;
			current.a[4] = AxisY.x; current.a[5] = AxisY.y; current.a[6] = AxisY.z; current.a[7] = 0.0f;
			current.a[8] = AxisZ.x; current.a[9] = AxisZ.y; current.a[10] = AxisZ.z; current.a[11] = 0.0f;
			current.a[12] = x; current.a[13] = y; current.a[14] = z; current.a[15] = 1.0f;
			
			if(m_pParticleParams.m_bCoordinatesType == CGParticleParams.eCoordinates_World){
				//billboard
				MatrixF44.MatrixF44_Multiply(current, m_CurrentLocalMatrix, current);
				m_pParticlesList[nIndex].SetInitMatrixForBillboards(m_CurrentLocalMatrixForBillboards);
			}else{
				//world matrix
				MatrixF44 cur = MatrixF44.g_Matrix2;
				MatrixF44.MatrixF44_Identity(cur);
				m_pParticlesList[nIndex].SetInitMatrixForBillboards(cur);
			}
			
			m_pParticlesList[nIndex].SetInitMatrix(current);
		}
		
		//inicjalizuje czastke
		m_pParticlesList[nIndex].SetEmiter(this);
		m_pParticlesList[nIndex].SetInitSpeed(fSpeed);
		m_pParticlesList[nIndex].SetInitScale(fScale);
		
		m_pParticlesList[nIndex].Start(m_nCurrentTime);
	}
	
	protected void PrepareGraphicDevice(){
		//ustawiam texture i tryb mieszania
		CGDynamicObj.GetParticlePlanarObject().PrepareToDisplay(m_pTexture, GetParticleParams().IsAdditive());
	}
	
	protected void RestoreGraphicDevice(){
		CGDynamicObj.GetParticlePlanarObject().RestoreAfterDisplay();
	}
	
	public void PrepareTexture(){
		// The texture name comes from the particle params, which must be set.
		SetTexture(m_pParticleParams.m_szTextureName);
	}
	
	/**
	 * Clamps to the pool size set by __NUM_PARTICLES__, as Initialize does.
	 */
	public void SetMaxParticles(int i){
		m_nMaxParticles = i;	
		if(m_nMaxParticles > CGEmiter.__NUM_PARTICLES__)	
			m_nMaxParticles = CGEmiter.__NUM_PARTICLES__;
	}
	
	public int GetMaxParticles(){
		return m_nMaxParticles;
	}
	
	/**
	 * Initialize resets the life start to 0, so this has to be called after Initialize to take
	 * effect.
	 */
	public void SetInitTime(int nTime){
		m_nInitTime = nTime;
	}
}
