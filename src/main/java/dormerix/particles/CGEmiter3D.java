/*
 * Runs one 3D particle emitter: each frame it moves the emitter along keyframed curves, starts new
 * particles from a fixed pool and updates the live ones. A caller sets the emitter and particle
 * params and refreshes the precomputed constants with CheckConst, which CopyFrom and Bezier call.
 * It then calls Initialize, then Update once per frame with a millisecond clock. Update samples
 * the trajectory and rotation curves at the fraction of life elapsed to build the emitter's local
 * matrix, places new particles through EmitParticles and InitializeNewParticle, and steps the
 * Enabled/Disabled/WaitForDestroying/Destroyed cycle. It then updates live particles between the
 * planar object's prepare and restore calls. Live particles fill the front of m_pParticlesList,
 * counted by m_nNumParticles, and the shared static scratch matrices and vectors only hold their
 * contents within one step.
 */
package dormerix.particles;

import dormerix.core.CGDIS;
import dormerix.core.RandSync;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic3d.MatrixF44;
import dormerix.graphic3d.VectorF3;

import java.io.DataInputStream;
import java.io.IOException;

public class CGEmiter3D
{
    /**
     * Default cap set by the constructor; Initialize, Load and SetMaxParticles lower any cap above
     * __NUM_PARTICLES__ to that pool size.
     */
    public static final int eMaxParticles       = 1024;
    
    /**
     * Life-cycle states held in m_nFlags as plain values, not bits: Enabled emits, Disabled waits
     * out a delay, WaitForDestroying lets live particles finish, and Destroyed makes Update return
     * at once.
     */
    public static final int eFlag_Destroyed     = 0;
    public static final int eFlag_Enabled       = 1;
    public static final int eFlag_Disabled      = 2;
    public static final int eFlag_WaitForDestroying = 3;
    
    /**
     * Bit flags combined in m_bType; Simple and Looped exclude each other through their setters,
     * while RandomStart is independent of both.
     */
    public static final int eType_Simple        = 1;
    public static final int eType_Looped        = 2;
    public static final int eType_RandomStart   = 4;
    
    /**
     * Size of the particle pool each emitter allocates; every cap on m_nMaxParticles is clamped to
     * it so slot indices stay inside the pool.
     */
    public static final int __NUM_PARTICLES__ = 80;
    
    /**
     * Corner positions of a particle quad lying in the XY plane (z = 0), rebuilt by Initialize
     * from the particle size, centre offset and global scale.
     */
    public VectorF3 [] m_pParticleMeshBillboard = null;
    /**
     * Same quad laid flat in the XZ plane (y = 0), with the SizeZ extent placed on z.
     */
    public VectorF3 [] m_pParticleMeshNormal = null;

    // local matrix with trajectory and rotations
    public MatrixF44 m_CurrentLocalMatrix = new MatrixF44();
    /**
     * Emitter rotation about Z only, times the world matrix, with none of the trajectory offset or
     * X/Y rotation; new particles receive it as their billboard start matrix.
     */
    public MatrixF44 m_CurrentLocalMatrixForBillboards = new MatrixF44();
    
    /**
     * Pool of __NUM_PARTICLES__ reused particle objects, allocated on the first Initialize;
     * entries below m_nNumParticles are live and the rest are free.
     */
    protected CGParticle3D [] m_pParticlesList = null;
    /**
     * Placement of the whole emitter, set by SetWorldMatrix and multiplied after the trajectory
     * matrix on each timed Update.
     */
    protected MatrixF44       m_WorldMatrix = new MatrixF44();

    protected byte            m_bDisplay;
    protected int             m_nMaxParticles;
    protected byte            m_bDisplayEmiter;
    protected byte            m_bType;
    /**
     * Delays are in seconds; Initialize and Update multiply them by 1000 to compare with the
     * millisecond clock. A negative m_fDelayBetweenLifes restarts a looped emitter with no
     * disabled phase.
     */
    protected float           m_fDelayBetweenLifes;
    protected float           m_fDelayToStart;
    /**
     * Number of live particles, which always sit in slots 0 to m_nNumParticles - 1 of the pool.
     */
    protected int             m_nNumParticles;
    protected int             m_nFlags;
    
    protected String          m_szName;
    
    /**
     * Clock value at which the current life began; elapsed life time and the curve fraction are
     * measured from it.
     */
    protected int             m_nInitTime;
    
    /**
     * Time stamp handed to particles started by InitializeNewParticle.
     */
    protected int             m_nCurrentTime;
    /**
     * Clock value of the previous Update, used for the emission and disabled-time deltas.
     */
    protected int             m_nLastTime;
    protected int             m_nTime;
    /**
     * Length of one life in ms, from the emitter params' time of life.
     */
    protected int             m_nFullTime;

    /**
     * Milliseconds spent disabled so far, counted up to m_nFullDisableTime before the next life
     * starts.
     */
    protected int             m_nDisableTime;
    protected int             m_nFullDisableTime;
    
    /**
     * Emission rate per ms and the fractional particle count carried between frames, so low rates
     * still emit a particle every few frames.
     */
    protected float           m_fParticlesPerMiliseconds;
    protected float           m_fCurrentParticlesValue;
    
    /**
     * Set once the first particle of a life has been emitted, so that start particle is emitted
     * only once per life.
     */
    protected byte            m_bFirstEmit;               // 0 - false, 1 - true
    protected CGTexture       m_pTexture;
    protected CGEmiterParams      m_pEmiterParams;
    protected CGParticleParams    m_pParticleParams;
    
    /**
     * Per-axis trajectory offsets and rotation angles precomputed by CheckConst when the matching
     * curve is constant; otherwise they hold F32_UNDEFINED and Update samples the curve each
     * frame. Until CheckConst first runs they hold 0, which Update takes as a fixed value.
     */
    protected float m_fConstPosX;
    protected float m_fConstPosY;
    protected float m_fConstPosZ;
    protected float m_fConstRotX;
    protected float m_fConstRotY;
    protected float m_fConstRotZ;
    
    /**
     * The same precomputed values for the second (_2) curves, filled the same way by CheckConst.
     */
    protected float m_fConstPosX2;
    protected float m_fConstPosY2;
    protected float m_fConstPosZ2;
    protected float m_fConstRotX2;
    protected float m_fConstRotY2;
    protected float m_fConstRotZ2;
    
    /**
     * Blend weights drawn once per life, by Initialize and on each re-enable, that mix a curve
     * with its _2 partner.
     */
    protected float m_fRandomTrajectoryX;
    protected float m_fRandomTrajectoryY;
    protected float m_fRandomTrajectoryZ;
    protected float m_fRandomRotationX;
    protected float m_fRandomRotationY;
    protected float m_fRandomRotationZ;
    protected float m_fRandomPlaneScaleX;
    protected float m_fRandomPlaneScaleZ;
    protected float m_fRandomParticlesToEmit;
    
    /**
     * Marker meaning no precomputed constant in the m_fConst fields; a constant that works out to
     * exactly -16384 reads as the marker and is resampled each frame instead.
     */
    public static final int F32_UNDEFINED                   = (-16384); 
    
    /**
     * Names of the params read by Load; the params objects themselves are set through
     * SetEmiterParams, SetParticleParams or CopyFrom.
     */
    public String m_szEmiterParamsName;
    public String m_szParticleParamsName;
    
    /**
     * Sets defaults only; no pool and no params are attached, so both params must be set before
     * Initialize, which dereferences them.
     */
    public CGEmiter3D()
    {
        m_pParticleMeshBillboard = new VectorF3[4];
        m_pParticleMeshNormal    = new VectorF3[4];
        
        for (int i = 0; i < 4; i++)
        {
          m_pParticleMeshBillboard[i] = new VectorF3();
          m_pParticleMeshNormal[i]    = new VectorF3();
        }
        
        m_nMaxParticles             = eMaxParticles;
        m_bDisplay                  = 1;
        m_bDisplayEmiter            = 0;
        m_bType                     = eType_Looped;
        m_fDelayToStart             = 0.0f;
        m_fDelayBetweenLifes        = 0.0f;
        m_nInitTime                 = 0;
        m_nLastTime                 = 0;
        m_nNumParticles             = 0;
        // Flag 0 is eFlag_Destroyed, so Update ignores a new emitter until Initialize sets it
        // Enabled or Disabled.
        m_nFlags                    = 0;
        m_pParticlesList            = null;
        m_pTexture                  = null;
        m_pEmiterParams             = null;
        m_pParticleParams           = null;
        
        MatrixF44.MatrixF44_Identity(m_WorldMatrix);
        m_bFirstEmit               = 0;
        
        m_szEmiterParamsName       = "";
        m_szParticleParamsName     = "";
    }
  
    /**
     * Prepares a fresh life: clamps the cap, allocates or resets the pool, derives timing from the
     * emitter params, picks the start state, rebuilds both quad meshes, clamps the animation
     * frames and draws new blend weights. Both params must already be set.
     */
    public void Initialize(int nMaxParticles)
    {
        m_nMaxParticles = nMaxParticles;
        if (m_nMaxParticles > __NUM_PARTICLES__)
            m_nMaxParticles = __NUM_PARTICLES__;
        
        if (m_pParticlesList == null)
        {
            // The pool always holds the full __NUM_PARTICLES__ whatever nMaxParticles is, so any
            // later cap up to that size still fits.
            m_pParticlesList = new CGParticle3D[__NUM_PARTICLES__];
            for (int i = 0; i < __NUM_PARTICLES__; i++)
                m_pParticlesList[i] = CGDynamicObj3D.NewParticle();
        }
        else
        {
            // On a repeat call the existing particle objects are reset and reused rather than
            // reallocated.
            for (int i = 0; i < __NUM_PARTICLES__; i++)
                m_pParticlesList[i].Reset();
        }
        
        // Zeroes every clock field so a reused emitter starts its life at time 0.
        m_nNumParticles           = 0;
        m_nInitTime               = 0;
        m_nLastTime               = 0;
        m_nTime                   = 0;
        // Example: a 4.0 s life gives 4000 ms, and 50 particles to emit per second gives 0.05 per
        // ms.
        m_nFullTime               = (int)(m_pEmiterParams.m_fTimeOfLife * 1000);
        m_fParticlesPerMiliseconds = m_pEmiterParams.m_fNrOfParticlesToEmit / 1000.0f;
        m_fCurrentParticlesValue  = 0.0f;
        
        m_nDisableTime            = 0;
        // Start delay in ms; e.g. 1.5 s gives 1500.
        m_nFullDisableTime        = (int)(m_fDelayToStart * 1000);
        
        if ((m_fDelayToStart > 0) && (IsTypeRandomStart() > 0))
        {
            // With RandomStart the delay becomes a random share of the delay time, up to 999/1000
            // of it for a non-negative draw; e.g. a remainder of 350 with a 2.0 s delay gives 700
            // ms.
            m_nFullDisableTime    = (int)((RandSync.nextInt() % 1000) * m_fDelayToStart);
        }
        
        // Any positive delay starts the emitter Disabled; Update counts the disabled time from
        // m_nLastTime, which is 0 at this point.
        if (m_nFullDisableTime > 0)
            m_nFlags = eFlag_Disabled;
        else
            m_nFlags = eFlag_Enabled;

        //
        // set mesh
        m_pParticleMeshBillboard[0].x = CGDynamicObj3D.GetGlobalScale() * (-(m_pParticleParams.m_fSizeX / 2) - m_pParticleParams.m_fCenterX);
        // Each corner is plus or minus half the size minus the centre offset, times the global
        // scale; e.g. SizeX 2, CenterX 0.5 and scale 1 give x = -1.5 on the left corners and 0.5
        // on the right, shifting the quad by -CenterX.
        m_pParticleMeshBillboard[0].y = CGDynamicObj3D.GetGlobalScale() * (m_pParticleParams.m_fSizeZ / 2   - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshBillboard[0].z = 0;

        m_pParticleMeshBillboard[1].x = CGDynamicObj3D.GetGlobalScale() * (m_pParticleParams.m_fSizeX / 2   - m_pParticleParams.m_fCenterX);
        m_pParticleMeshBillboard[1].y = CGDynamicObj3D.GetGlobalScale() * (m_pParticleParams.m_fSizeZ / 2   - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshBillboard[1].z = 0;

        m_pParticleMeshBillboard[2].x = CGDynamicObj3D.GetGlobalScale() * (-(m_pParticleParams.m_fSizeX / 2) - m_pParticleParams.m_fCenterX);
        m_pParticleMeshBillboard[2].y = CGDynamicObj3D.GetGlobalScale() * (-(m_pParticleParams.m_fSizeZ / 2) - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshBillboard[2].z = 0;

        m_pParticleMeshBillboard[3].x = CGDynamicObj3D.GetGlobalScale() * (m_pParticleParams.m_fSizeX / 2   - m_pParticleParams.m_fCenterX);
        m_pParticleMeshBillboard[3].y = CGDynamicObj3D.GetGlobalScale() * (-(m_pParticleParams.m_fSizeZ / 2) - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshBillboard[3].z = 0;
        
        // Same numbers as the billboard quad, but the Z extent goes on z and y stays 0, so this
        // quad lies flat in the XZ plane.
        m_pParticleMeshNormal[0].x = CGDynamicObj3D.GetGlobalScale() * (-(m_pParticleParams.m_fSizeX / 2) - m_pParticleParams.m_fCenterX);
        m_pParticleMeshNormal[0].z = CGDynamicObj3D.GetGlobalScale() * (m_pParticleParams.m_fSizeZ / 2   - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshNormal[0].y = 0;
        
        m_pParticleMeshNormal[1].x = CGDynamicObj3D.GetGlobalScale() * (m_pParticleParams.m_fSizeX / 2   - m_pParticleParams.m_fCenterX);
        m_pParticleMeshNormal[1].z = CGDynamicObj3D.GetGlobalScale() * (m_pParticleParams.m_fSizeZ / 2   - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshNormal[1].y = 0;
        
        m_pParticleMeshNormal[2].x = CGDynamicObj3D.GetGlobalScale() * (-(m_pParticleParams.m_fSizeX / 2) - m_pParticleParams.m_fCenterX);
        m_pParticleMeshNormal[2].z = CGDynamicObj3D.GetGlobalScale() * (-(m_pParticleParams.m_fSizeZ / 2) - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshNormal[2].y = 0;
        
        m_pParticleMeshNormal[3].x = CGDynamicObj3D.GetGlobalScale() * (m_pParticleParams.m_fSizeX / 2   - m_pParticleParams.m_fCenterX);
        m_pParticleMeshNormal[3].z = CGDynamicObj3D.GetGlobalScale() * (-(m_pParticleParams.m_fSizeZ / 2) - m_pParticleParams.m_fCenterZ);
        m_pParticleMeshNormal[3].y = 0;
        
        //
        // check texture frame
        {
            // These clamps write back into the particle params object, which CopyFrom shares
            // between emitters, so every emitter holding it sees the adjusted values.
            if (m_pParticleParams.m_nTextureFrameWidth < 1)
                m_pParticleParams.m_nTextureFrameWidth = 1;
            if (m_pParticleParams.m_nTextureFrameHeight < 1)
                m_pParticleParams.m_nTextureFrameHeight = 1;
            
            if (m_pParticleParams.m_nAnimationFrameFirst < 0)
                m_pParticleParams.m_nAnimationFrameFirst = 0;
            
            // Caps the last frame at width times height, cast to byte; e.g. a 4 by 2 grid turns a
            // last frame of 10 into 8.
            if (m_pParticleParams.m_nAnimationFrameLast >= (m_pParticleParams.m_nTextureFrameWidth * m_pParticleParams.m_nTextureFrameHeight))
                m_pParticleParams.m_nAnimationFrameLast = (byte)(m_pParticleParams.m_nTextureFrameWidth * m_pParticleParams.m_nTextureFrameHeight);
            
            // A reversed range is swapped so first never exceeds last.
            if (m_pParticleParams.m_nAnimationFrameFirst > m_pParticleParams.m_nAnimationFrameLast)
            {
                int iTmp = m_pParticleParams.m_nAnimationFrameFirst;
                m_pParticleParams.m_nAnimationFrameFirst = m_pParticleParams.m_nAnimationFrameLast;
                m_pParticleParams.m_nAnimationFrameLast = (byte)iTmp;
            }
        }
        
        //
        // prepare random variables
        m_fRandomTrajectoryX     = (RandSync.nextInt() % 1001) / 1000.0f;
        // Each weight is the draw's remainder by 1001 over 1000, in steps of 0.001 and up to 1.0
        // for a non-negative draw; e.g. a remainder of 501 gives 0.501.
        m_fRandomTrajectoryY     = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomTrajectoryZ     = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomRotationX       = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomRotationY       = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomRotationZ       = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomPlaneScaleX     = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomPlaneScaleZ     = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomParticlesToEmit = (RandSync.nextInt() % 1001) / 1000.0f;
        
        // Cleared so the next enabled timed Update emits this life's first particle.
        m_bFirstEmit = 0;
    }
    
    /**
     * Ends the emitter at once: the next Update returns before touching particles, so live
     * particles are no longer updated.
     */
    public void Stop()
    {
        m_nFlags = eFlag_Destroyed;
    }
    
    /**
     * Stops emission and life-cycle changes but keeps updating live particles; Update switches to
     * Destroyed once none remain.
     */
    public void StopWait()
    {
        m_nFlags = eFlag_WaitForDestroying;
    }
    
    /**
     * Drops the texture reference and the live count; pooled particle objects stay allocated for a
     * later Initialize.
     */
    public void Destroy()
    {
        m_nNumParticles = 0;
        m_pTexture      = null;
        m_nInitTime     = 0;
        m_nFlags        = eFlag_Destroyed;
    }
    
    /**
     * Advances the emitter to nCurrentTime in ms. bIncrementalTimeMode 1 skips trajectory,
     * emission and life-cycle work and only updates live particles; m_nLastTime still moves, so
     * the skipped span never counts toward emission or disabled time.
     */
    public void Update(final int nCurrentTime, byte bIncrementalTimeMode)
    {
        if (m_nFlags == eFlag_Destroyed)
            return;
        
        int nIncrementTime = 1;
        if (bIncrementalTimeMode == 1)
            nIncrementTime = 0;
        
        ///////////////////////////////////////////
        // prepare trajectory matrix
        if (nIncrementTime > 0)
        {
            // Elapsed time within the current life.
            int nTime = nCurrentTime - m_nInitTime;
            m_nCurrentTime = nCurrentTime;

            ////////////////////////////////////////////
            // modifier
            float fCurveX = 0.0f;
            // Life fraction that every curve is sampled at; e.g. 1000 ms into a 4000 ms life gives
            // 0.25. A zero-length life leaves it at 0, and past the end it is held at 1.
            if (m_nFullTime > 0.0f)
                fCurveX = (float)nTime / (float)m_nFullTime;

            if (fCurveX > 1.0f)
                fCurveX = 1.0f;

            // create matrix translate and rotation
            float fPosX = m_fConstPosX;
            // Uses the constant from CheckConst when there is one, otherwise global scale times
            // trajectory times the curve value at this fraction.
            if (fPosX == F32_UNDEFINED)
                fPosX = CGDynamicObj3D.GetGlobalScale() * m_pEmiterParams.m_fTrajectoryX * m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX].GetValueAtX(fCurveX);

            float fPosY = m_fConstPosY;
            if (fPosY == F32_UNDEFINED)
                fPosY = CGDynamicObj3D.GetGlobalScale() * m_pEmiterParams.m_fTrajectoryY * m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY].GetValueAtX(fCurveX);

            float fPosZ = m_fConstPosZ;
            if (fPosZ == F32_UNDEFINED)
                fPosZ = CGDynamicObj3D.GetGlobalScale() * m_pEmiterParams.m_fTrajectoryZ * m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ].GetValueAtX(fCurveX);

            float fRotX = m_fConstRotX;
            // Rotation is curve value times turns times 360, truncated to whole degrees and
            // wrapped with %, which keeps the sign: 0.5 * 1.5 * 360 = 270, 1.25 turns gives 450
            // then 90, and -30 stays -30.
            if (fRotX == F32_UNDEFINED)
                fRotX = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX].GetValueAtX(fCurveX) * m_pEmiterParams.m_fRotationX * 360.0f);
            fRotX = (int)fRotX % 360;

            float fRotY = m_fConstRotY;
            if (fRotY == F32_UNDEFINED)
                fRotY = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY].GetValueAtX(fCurveX) * m_pEmiterParams.m_fRotationY * 360.0f);
            fRotY = (int)fRotY % 360;

            float fRotZ = m_fConstRotZ;
            if (fRotZ == F32_UNDEFINED)
                fRotZ = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ].GetValueAtX(fCurveX) * m_pEmiterParams.m_fRotationZ * 360.0f);
            fRotZ = (int)fRotZ % 360;

            // trajectory matrix
            MatrixF44 matX = MatrixF44.g_Matrix1;
            // Sine and cosine are looked up for the whole-degree angle and passed along with the
            // angle to the rotation builder.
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

            // multiply matrix
            MatrixF44.MatrixF44_MultiplyQ(matZ, matX, MatrixF44.g_Matrix4);
            MatrixF44.MatrixF44_MultiplyQ(MatrixF44.g_Matrix4, matY, matX);

            // add translation
            matX.a[12] = fPosX;
            matX.a[13] = fPosY;
            matX.a[14] = fPosZ;

            // multiply by world matrix
            MatrixF44.MatrixF44_MultiplyQ(matX, m_WorldMatrix, m_CurrentLocalMatrix);
            MatrixF44.MatrixF44_MultiplyQ(matZ, m_WorldMatrix, m_CurrentLocalMatrixForBillboards);

            ///////////////////////////////
            // create particles
            if ((m_nFlags == eFlag_Enabled) && (fCurveX < 1.0f))
            {
               // The first particle of a life is stamped with the life's start time instead of
               // now, by switching m_nCurrentTime around the call.
               if (m_bFirstEmit == 0)
               {
                   m_nCurrentTime = m_nInitTime;
                   EmitParticles(1, 0.0f);
                   m_nCurrentTime = nCurrentTime;
                   
                   m_bFirstEmit = 1;
                   m_fCurrentParticlesValue = 0.0f;
               }
               else
               {
                   // Adds elapsed ms times the per-ms rate times a blend of the two emission
                   // curves; e.g. a 33 ms frame at 0.05 per ms with both curves at 1 adds 1.65.
                   float fAddToCurrentParticlesValue = (nCurrentTime - m_nLastTime) * m_fParticlesPerMiliseconds;
                   fAddToCurrentParticlesValue *= m_pEmiterParams.m_Curve[CGEmiterParams.eCurveNrOfParticlesToEmit].GetValueAtX(fCurveX) * m_fRandomParticlesToEmit +
                       m_pEmiterParams.m_Curve[CGEmiterParams.eCurveNrOfParticlesToEmit_2].GetValueAtX(fCurveX) * (1.0f - m_fRandomParticlesToEmit);

                   m_fCurrentParticlesValue += fAddToCurrentParticlesValue;

                   // Whole particles are emitted and the fraction kept: 1.65 emits 1 and carries
                   // 0.65. Particles refused by a full pool are not retried, since the count
                   // EmitParticles returns is not used here.
                   if (m_fCurrentParticlesValue >= 1.0f)
                   {
                       int nParticlesToEmit = (int)(m_fCurrentParticlesValue);
                       m_fCurrentParticlesValue -= nParticlesToEmit;

                       EmitParticles(nParticlesToEmit, fCurveX);
                   }
               }
            }
        }
        
        ///////////////////////////////////////////
        // emiter life time
        int nDelayedTime = 0;
        if (nIncrementTime > 0)
        {
            
            // Clamped to m_nFullTime below when a life ends.
            m_nTime = nCurrentTime - m_nInitTime;
            // Only an Enabled emitter can finish a life; the overshoot past the end, e.g. 4030 -
            // 4000 = 30 ms, backdates the next start so the cadence does not drift.
            if ((m_nFlags == eFlag_Enabled) && (m_nTime >= m_nFullTime))
            {
                nDelayedTime = m_nTime - m_nFullTime;
                m_nTime = m_nFullTime;

                // Any type without the Simple bit, including one with neither bit set, takes the
                // looping branch.
                if (IsTypeSimple() > 0)
                {
                    m_nFlags = eFlag_WaitForDestroying;
                }
                else
                {
                    // A looped emitter with a non-negative delay passes through the disabled
                    // state; a zero delay re-enables on the same frame. A negative delay starts
                    // the next life at once.
                    if (m_fDelayBetweenLifes >= 0.0f)
                    {
                        m_nFlags = eFlag_Disabled;
                        m_nDisableTime = 0;
                        m_nFullDisableTime = (int)(m_fDelayBetweenLifes * 1000);
                        // With a real pause the overshoot is dropped and the next life starts when
                        // the pause completes.
                        if (m_nFullDisableTime > 0)
                            nDelayedTime = 0;
                    }
                    else
                    {
                        m_nTime = 0;
                        // The next life starts immediately, backdated by the overshoot, and the
                        // emitter stays Enabled.
                        m_nInitTime = nCurrentTime - nDelayedTime;
                    }
                }
            }

            if (m_nFlags == eFlag_Disabled)
            {
                // Grows by the delta since the previous Update, so a pause is measured in clock
                // time between timed and incremental calls alike.
                m_nDisableTime += nCurrentTime - m_nLastTime;
                if (m_nDisableTime >= m_nFullDisableTime)
                {
                    // Re-enabling starts a new life with fresh blend weights, and the first
                    // particle is emitted right here at the new start time; m_bFirstEmit is then
                    // set so the emission code does not repeat it next frame.
                    m_nFlags       = eFlag_Enabled;
                    m_nTime        = 0;
                    m_nInitTime    = nCurrentTime - nDelayedTime;

                    // resume same states
                    m_fCurrentParticlesValue = 0.0f;
                    m_bFirstEmit = 0;

                    //
                    // prepare random variables
                    m_fRandomTrajectoryX     = (RandSync.nextInt() % 1001) / 1000.0f;
                    m_fRandomTrajectoryY     = (RandSync.nextInt() % 1001) / 1000.0f;
                    m_fRandomTrajectoryZ     = (RandSync.nextInt() % 1001) / 1000.0f;
                    m_fRandomRotationX       = (RandSync.nextInt() % 1001) / 1000.0f;
                    m_fRandomRotationY       = (RandSync.nextInt() % 1001) / 1000.0f;
                    m_fRandomRotationZ       = (RandSync.nextInt() % 1001) / 1000.0f;
                    m_fRandomPlaneScaleX     = (RandSync.nextInt() % 1001) / 1000.0f;
                    m_fRandomPlaneScaleZ     = (RandSync.nextInt() % 1001) / 1000.0f;
                    m_fRandomParticlesToEmit = (RandSync.nextInt() % 1001) / 1000.0f;
                    
                    // call first particle emit
                    {
                        // m_nCurrentTime stays at the life start until the next timed Update sets
                        // it to that frame's time.
                        m_nCurrentTime = m_nInitTime;
                        EmitParticles(1, 0.0f);
                        m_fCurrentParticlesValue = 0.0f;
                        m_bFirstEmit = 1;
                    }
                }
            }
        }
        
        ///////////////////////////////////////////
        // update particles
        if (m_bDisplay > 0)
        {
            // Sets texture and additive mode on the shared planar object; RestoreGraphicDevice
            // undoes this after the loop.
            PrepareGraphicDevice();
            if (m_pParticleParams.IsBillboard() > 0)
            {
                // The billboard switch lives on the shared planar object, so it applies to every
                // particle updated in this loop.
                CGDynamicObj3D.GetParticlePlanarObject().SetBillboard(1);
                
                // A particle whose update returns 0 swaps with the last live one and the count
                // drops, without advancing i so the swapped-in particle is checked too; e.g. with
                // 5 live and slot 1 finished, slot 4 moves to 1 and the count becomes 4. Order is
                // not kept and the finished object stays pooled.
                for (int i = 0; i < m_nNumParticles; )
                {
                    if (m_pParticlesList[i].UpdateBillboard(nCurrentTime) == 0)
                    {
                        // swap with last particle and decrement number
                        CGParticle3D p = m_pParticlesList[m_nNumParticles - 1];
                        m_pParticlesList[m_nNumParticles - 1] = m_pParticlesList[i];
                        m_pParticlesList[i] = p;
                        m_nNumParticles--;
                    }
                    else
                        i++;
                }
            }
            else
            {
                CGDynamicObj3D.GetParticlePlanarObject().SetBillboard(0);
                
                // Same compaction, using the non-billboard update.
                for (int i = 0; i < m_nNumParticles; )
                {
                    if (m_pParticlesList[i].Update(nCurrentTime) == 0)
                    {
                        // swap with last particle and decrement number
                        CGParticle3D p = m_pParticlesList[m_nNumParticles - 1];
                        m_pParticlesList[m_nNumParticles - 1] = m_pParticlesList[i];
                        m_pParticlesList[i] = p;
                        m_nNumParticles--;
                    }
                    else
                        i++;
                }
            }  
            RestoreGraphicDevice();
        }

        // Final transition once the last live particle has gone.
        if ((m_nFlags == eFlag_WaitForDestroying) && (m_nNumParticles <= 0))
            m_nFlags = eFlag_Destroyed;
       
        // Kept as the base for the emission and disabled-time deltas on the next call.
        m_nLastTime = nCurrentTime;
    }

    public void SetName(String szName, String szNumber)
    {
        // Plain concatenation; e.g. "Smoke" and "2" give "Smoke2".
        m_szName = szName + szNumber;
    }

    public String GetName() 
    {
        return m_szName;
    }

    /**
     * Starts up to nNumParticles new particles in the free slots after the live ones and returns
     * how many did not fit; e.g. 78 live with a cap of 80 and 5 requested emits 2 and returns 3.
     */
    public int EmitParticles(int nNumParticles, float fCurveX)
    {
        float fSurfaceX = 0.0f;
        float fSurfaceZ = 0.0f;
        
        // Plane size is computed once per call: a blend of two scale curves by the random weight,
        // times global scale, emitter scale and plane size. Other surface types leave it at 0.
        if (m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Plane)
        {
            fSurfaceX = CGDynamicObj3D.GetGlobalScale() * (m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleX].GetValueAtX(fCurveX) * m_fRandomPlaneScaleX +
                    m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleX_2].GetValueAtX(fCurveX) * (1.0f - m_fRandomPlaneScaleX)) * m_pEmiterParams.m_fScaleX * m_pEmiterParams.m_fSurfacePlaneX;
                
            fSurfaceZ = CGDynamicObj3D.GetGlobalScale() * (m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleZ].GetValueAtX(fCurveX) * m_fRandomPlaneScaleZ +
                    m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleZ_2].GetValueAtX(fCurveX) * (1.0f - m_fRandomPlaneScaleZ)) * m_pEmiterParams.m_fScaleZ * m_pEmiterParams.m_fSurfacePlaneZ;
        }
        while ((nNumParticles > 0) && (m_nNumParticles < m_nMaxParticles))
        {
            // Slot m_nNumParticles is the first free pool entry; the increment after it makes that
            // slot live.
            InitializeNewParticle(m_nNumParticles, fCurveX, fSurfaceX, fSurfaceZ);
            m_nNumParticles++;
            
            --nNumParticles;
        }
        
        //return num particles to emit wasn't emited
        return nNumParticles;
    }

    public void SetWorldMatrix(MatrixF44 mat)
    {
        // Takes effect on the next timed Update, which multiplies the trajectory matrix by
        // m_WorldMatrix.
        MatrixF44.MatrixF44_Copy(mat, m_WorldMatrix);
    }

    public void Load(DataInputStream dis) throws IOException
    {
        // Reads in a fixed order: name, type byte, delay between lives, start delay, cap, then the
        // two params names; the params objects are not looked up here.
        m_szName = CGDIS.readString(dis);
        m_bType = CGDIS.readByte(dis);
        m_fDelayBetweenLifes = CGDIS.readFloat(dis);
        m_fDelayToStart = CGDIS.readFloat(dis);
        m_nMaxParticles = CGDIS.readInt(dis);
        if (m_nMaxParticles > __NUM_PARTICLES__)
            m_nMaxParticles = __NUM_PARTICLES__;

        m_szEmiterParamsName = CGDIS.readString(dis);
        m_szParticleParamsName = CGDIS.readString(dis);
    }

    
    public void SetTexture(CGTexture pT)
    {
        m_pTexture = pT;
    }

    public void SetTexture(String szFileName)
    {
        // Loads through the shared planar object, and the result replaces any texture set earlier.
        m_pTexture = CGDynamicObj3D.GetParticlePlanarObject().LoadTexture(szFileName);
    }
    
    public void SetEmiterParams(CGEmiterParams p)
    {
        // Must be set before Initialize, CheckConst or Update, all of which read it without a null
        // check.
        m_pEmiterParams = p;
    }

    public void SetParticleParams(CGParticleParams p)
    {
        // Must be set before Initialize, emission or display, which read it without a null check.
        m_pParticleParams = p;
    }

    
    public CGEmiterParams GetEmiterParams()
    {
        return m_pEmiterParams;
    }

    public CGParticleParams GetParticleParams()
    {
        return m_pParticleParams;
    }

    public int GetFlag() 
    {
        return m_nFlags;
    }

    public void SetTypeSimple()
    {
        // E.g. a type of Looped plus RandomStart (6) becomes Simple plus RandomStart (5).
        m_bType |= eType_Simple;
        m_bType &= ~eType_Looped;
    }

    public int IsTypeSimple()
    {
        // Returns the masked bit value, not a boolean, so callers test it with > 0;
        // IsTypeRandomStart likewise returns 4 or 0.
        return m_bType & eType_Simple;
    }

    public void SetTypeLooped()
    {
        m_bType |= eType_Looped;
        m_bType &= ~eType_Simple;
    }

    public int IsTypeLooped()
    {
        return m_bType & eType_Looped;
    }
    
    public void SetTypeRandomStart(final byte bV)
    {
        // Any positive bV sets the bit; zero or negative clears it.
        if (bV > 0)
            m_bType |= eType_RandomStart;
        else
            m_bType &= ~eType_RandomStart;
    }
    
    public int IsTypeRandomStart()
    {
        return m_bType & eType_RandomStart;
    }

    /**
     * Copies configuration only; params and texture references are shared with pE, and no pool or
     * clock state is copied, so Initialize is still needed. CheckConst at the end needs pE's
     * emitter params to be non-null.
     */
    public void CopyFrom(final CGEmiter3D pE)
    {
        m_bType              = pE.m_bType;
        m_fDelayBetweenLifes = pE.m_fDelayBetweenLifes;
        m_fDelayToStart      = pE.m_fDelayToStart;
        m_nMaxParticles      = pE.m_nMaxParticles;
        
        m_pEmiterParams   = pE.m_pEmiterParams;
        m_pParticleParams = pE.m_pParticleParams;
        
        m_szEmiterParamsName = pE.m_szEmiterParamsName;
        m_szParticleParamsName = pE.m_szParticleParamsName;
        
        m_pTexture = pE.m_pTexture;
        
        CheckConst();
    }
    
    public void SetDisplay(byte bV)
    {
        m_bDisplay = bV;
    }

    public byte IsDisplayed()
    {
        return m_bDisplay;
    }

    void SetDisplayEmiter(byte bV)
    {
        m_bDisplayEmiter = bV;
    }

    public byte IsDisplayedEmiter()
    {
        return m_bDisplayEmiter;
    }
    
    /**
     * Lets each params object that is present rebuild its curves, then refreshes the precomputed
     * constants from them; CheckConst still needs the emitter params.
     */
    public void Bezier()
    {
        if (m_pEmiterParams != null)
            m_pEmiterParams.Bezier();
        if (m_pParticleParams != null)
            m_pParticleParams.Bezier();
        
        CheckConst();
    }
    
    /**
     * For each axis a constant curve's value at 0 is stored with the same formula Update applies,
     * including whole-degree truncation for rotations; other axes get F32_UNDEFINED. Rotations are
     * not wrapped here, because Update applies % 360 to constants too.
     */
    public void CheckConst()
    {
        m_fConstPosX = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX].IsConstCurve() > 0)
            m_fConstPosX = CGDynamicObj3D.GetGlobalScale() * m_pEmiterParams.m_fTrajectoryX * m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX].GetValueAtX(0);

        m_fConstPosY = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY].IsConstCurve() > 0)
            m_fConstPosY = CGDynamicObj3D.GetGlobalScale() * m_pEmiterParams.m_fTrajectoryY * m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY].GetValueAtX(0);

        m_fConstPosZ = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ].IsConstCurve() > 0)
            m_fConstPosZ = CGDynamicObj3D.GetGlobalScale() * m_pEmiterParams.m_fTrajectoryZ * m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ].GetValueAtX(0);

        m_fConstRotX = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX].IsConstCurve() > 0)
            m_fConstRotX = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX].GetValueAtX(0) * m_pEmiterParams.m_fRotationX * 360.0f);

        m_fConstRotY = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY].IsConstCurve() > 0)
            m_fConstRotY = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY].GetValueAtX(0) * m_pEmiterParams.m_fRotationY * 360.0f);

        m_fConstRotZ = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ].IsConstCurve() > 0)
            m_fConstRotZ = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ].GetValueAtX(0) * m_pEmiterParams.m_fRotationZ * 360.0f);
        
        ///////////////////
        // spread position, rotation
        m_fConstPosX2 = F32_UNDEFINED;
        // The _2 curves reuse the first curves' trajectory and rotation scale factors.
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX_2].IsConstCurve() > 0)
            m_fConstPosX2 = CGDynamicObj3D.GetGlobalScale() * m_pEmiterParams.m_fTrajectoryX * m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryX_2].GetValueAtX(0);

        m_fConstPosY2 = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY_2].IsConstCurve() > 0)
            m_fConstPosY2 = CGDynamicObj3D.GetGlobalScale() * m_pEmiterParams.m_fTrajectoryY * m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryY_2].GetValueAtX(0);

        m_fConstPosZ2 = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ_2].IsConstCurve() > 0)
            m_fConstPosZ2 = CGDynamicObj3D.GetGlobalScale() * m_pEmiterParams.m_fTrajectoryZ * m_pEmiterParams.m_Curve[CGEmiterParams.eCurveTrajectoryZ_2].GetValueAtX(0);

        m_fConstRotX2 = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX_2].IsConstCurve() > 0)
            m_fConstRotX2 = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationX_2].GetValueAtX(0) * m_pEmiterParams.m_fRotationX * 360.0f);

        m_fConstRotY2 = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY_2].IsConstCurve() > 0)
            m_fConstRotY2 = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationY_2].GetValueAtX(0) * m_pEmiterParams.m_fRotationY * 360.0f);

        m_fConstRotZ2 = F32_UNDEFINED;
        if (m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ_2].IsConstCurve() > 0)
            m_fConstRotZ2 = (int)(m_pEmiterParams.m_Curve[CGEmiterParams.eCurveRotationZ_2].GetValueAtX(0) * m_pEmiterParams.m_fRotationZ * 360.0f);
    }
    
    /**
     * Fills pool slot nIndex: random speed and scale between two curves, start matrices from the
     * surface type, then starts it at m_nCurrentTime. A surface type other than point, plane or
     * sphere leaves the slot's start matrices as they were.
     */
    protected void InitializeNewParticle(int nIndex, float fCurveX, float fPlaneSurfaceX, float fPlaneSurfaceZ)
    {
        // for spread
        float fMin = m_pEmiterParams.m_Curve[CGEmiterParams.eCurveEmitedParticlesSpeed].GetValueAtX(fCurveX);
        // Only the first curve is floored at 0, and the blend is min * r + max * (1 - r); e.g. min
        // 0.2, max 1.0 and r 0.25 give 0.05 + 0.75 = 0.8, times the base speed.
        if (fMin < 0.0f)
            fMin = 0.0f;
        float fMax = m_pEmiterParams.m_Curve[CGEmiterParams.eCurveEmitedParticlesSpeed_2].GetValueAtX(fCurveX);

        float fV  = (RandSync.nextInt() % 1001) / 1000.0f;
        fV = (fMin * fV + (1.0f - fV) * fMax);
        
        float fSpeed = fV * m_pEmiterParams.m_fEmitedParticlesSpeed;
        
        // Scale is blended the same way and times the base particle scale.
        fMin = m_pEmiterParams.m_Curve[CGEmiterParams.eCurveEmitedParticlesScale].GetValueAtX(fCurveX);
        if (fMin < 0.0f)
            fMin = 0.0f;
        fMax = m_pEmiterParams.m_Curve[CGEmiterParams.eCurveEmitedParticlesScale_2].GetValueAtX(fCurveX);

        fV  = (RandSync.nextInt() % 1001) / 1000.0f;
        fV = (fMin * fV + (1.0f - fV) * fMax);
        
        float fScale = fV * m_pEmiterParams.m_fEmitedParticlesScale;

        if (m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Point)
        {
            // With the World setting the particle starts from the emitter's current local and
            // billboard matrices; otherwise both start as identity.
            if (m_pParticleParams.m_bCoordinatesType == CGParticleParams.eCoordinates_World) // coordinates relative to position of emiter/particle
            {
                m_pParticlesList[nIndex].SetInitMatrix(m_CurrentLocalMatrix);
                m_pParticlesList[nIndex].SetInitMatrixForBillboards(m_CurrentLocalMatrixForBillboards);
            }
            else    // coordinates absolute
            {
                MatrixF44 current = MatrixF44.g_Matrix1;
                MatrixF44.MatrixF44_Identity(current);

                m_pParticlesList[nIndex].SetInitMatrix(current);
                m_pParticlesList[nIndex].SetInitMatrixForBillboards(current);
            }
        }
        else if (m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Plane)
        {
            // Offset is the draw's remainder by 1000, minus 500, times plane size, over 1000; for
            // a non-negative draw it lies in [-0.5, 0.5) of the size, e.g. remainder 750 with size
            // 4 gives 1.0.
            float fRandomX = (((RandSync.nextInt() % 1000) - 500) * fPlaneSurfaceX) / 1000.0f;
            float fRandomZ = (((RandSync.nextInt() % 1000) - 500) * fPlaneSurfaceZ) / 1000.0f;
            float fRandomY = 0.0f;

            MatrixF44 current = MatrixF44.g_Matrix1;
            MatrixF44.MatrixF44_Identity(current);
            
            current.a[12] = fRandomX;
            current.a[13] = fRandomY;
            current.a[14] = fRandomZ;

            if (m_pParticleParams.m_bCoordinatesType == CGParticleParams.eCoordinates_World) // coordinates relative to position of emiter/particle
            {
                // With World the offset is carried into the emitter frame; otherwise the particle
                // sits at the raw offset from the origin with an identity billboard matrix.
                MatrixF44.MatrixF44_Multiply(current, m_CurrentLocalMatrix, current);
                m_pParticlesList[nIndex].SetInitMatrixForBillboards(m_CurrentLocalMatrixForBillboards);
            }
            else
            {
                MatrixF44 cur = MatrixF44.g_Matrix2;
                MatrixF44.MatrixF44_Identity(cur);
                m_pParticlesList[nIndex].SetInitMatrixForBillboards(cur);
            }
            m_pParticlesList[nIndex].SetInitMatrix(current);
        }
        else if (m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Sphere) // sphere
        {
            // Radius uses only the first plane-X scale curve, with no _2 blend; e.g. global scale
            // 1, ScaleX 1, SphereR 4 and curve 1 give 2.
            float fSurfaceR = ((0.5f * CGDynamicObj3D.GetGlobalScale()) * m_pEmiterParams.m_fScaleX * m_pEmiterParams.m_fSurfaceSphereR * m_pEmiterParams.m_Curve[CGEmiterParams.eCurvePlaneScaleX].GetValueAtX(fCurveX));
            
            // Whole-degree angle: a random offset below the truncated span plus the truncated
            // minimum. A zero span gives the minimum, and a negative span is not randomised, so
            // min 30 and max 10 give -20 + 30 = 10.
            int nDelta  = (int)(m_pEmiterParams.m_fSurfaceSphereMaxAngleGenerateXY - m_pEmiterParams.m_fSurfaceSphereMinAngleGenerateXY);
            if (nDelta > 0)
                nDelta = RandSync.nextInt() % nDelta;
            nDelta += (int)m_pEmiterParams.m_fSurfaceSphereMinAngleGenerateXY;
            float fAngle1 = nDelta;
            
            nDelta  = (int)(m_pEmiterParams.m_fSurfaceSphereMaxAngleGenerateXZ - m_pEmiterParams.m_fSurfaceSphereMinAngleGenerateXZ);
            if (nDelta > 0)
                nDelta = RandSync.nextInt() % nDelta;
            nDelta += (int)m_pEmiterParams.m_fSurfaceSphereMinAngleGenerateXZ;
            
            float fAngle2 = nDelta;
            
            // Angle1 is elevation above the XZ plane and angle2 turns around Y; e.g. radius 2 at
            // 30 and 0 degrees gives y = 1, x about 1.732, z = 0.
            float fY = fSurfaceR * CGSinCosUtility.GetFSinX((int)fAngle1);
            float r  = fSurfaceR * CGSinCosUtility.GetFCosX((int)fAngle1);
            float fZ = r * CGSinCosUtility.GetFSinX((int)fAngle2);
            float fX = r * CGSinCosUtility.GetFCosX((int)fAngle2);
            
            // AxisY == PosNormalized
            VectorF3 AxisY = VectorF3.g_Vector1;
            AxisY.x  = fX;
            AxisY.y  = fY;
            AxisY.z  = fZ;
            
            VectorF3.VectorF3_Normalize(AxisY, AxisY);
                
            VectorF3 AxisX = VectorF3.g_Vector2;
            AxisX.x = -fZ;
            AxisX.y = 0.0f;
            AxisX.z = fX;
            
            VectorF3.VectorF3_Normalize(AxisX, AxisX);
           
            VectorF3 AxisZ = VectorF3.g_Vector3;
            VectorF3.VectorF3_CrossProduct(AxisX, AxisY, AxisZ);
            
            // create init matrix
            MatrixF44 current = MatrixF44.g_Matrix1;
            MatrixF44.MatrixF44_Identity(current);
            
            // Elements 0-2, 4-6 and 8-10 take the X, Y and Z axes and 12-14 the surface point,
            // matching the translation slots used in Update.
            current.a[0] = AxisX.x;
            current.a[1] = AxisX.y;
            current.a[2] = AxisX.z;
            current.a[3] = 0.0f;
            
            current.a[4] = AxisY.x;
            current.a[5] = AxisY.y;
            current.a[6] = AxisY.z;
            current.a[7] = 0.0f;
            
            current.a[8] = AxisZ.x;
            current.a[9] = AxisZ.y;
            current.a[10] = AxisZ.z;
            current.a[11] = 0.0f;
            
            current.a[12] = fX;
            current.a[13] = fY;
            current.a[14] = fZ;
            current.a[15] = 1.0f;
            
            if (m_pParticleParams.m_bCoordinatesType == CGParticleParams.eCoordinates_World) // coordinates relative to position of emiter/particle
            {
                MatrixF44.MatrixF44_Multiply(current, m_CurrentLocalMatrix, current);
                m_pParticlesList[nIndex].SetInitMatrixForBillboards(m_CurrentLocalMatrixForBillboards);
            }
            else
            {
                MatrixF44 cur = MatrixF44.g_Matrix2;
                MatrixF44.MatrixF44_Identity(cur);
                m_pParticlesList[nIndex].SetInitMatrixForBillboards(cur);
            }
            
            m_pParticlesList[nIndex].SetInitMatrix(current);
        }

        // Start uses m_nCurrentTime, which Update sets to the frame time, or to the life start for
        // a life's first particle.
        m_pParticlesList[nIndex].SetEmiter(this);
        m_pParticlesList[nIndex].SetInitSpeed(fSpeed);
        m_pParticlesList[nIndex].SetInitScale(fScale);
        m_pParticlesList[nIndex].Start(m_nCurrentTime);
    }

    protected void PrepareGraphicDevice()
    {
        // Reads the particle params through GetParticleParams, so they must be set before display.
        CGDynamicObj3D.GetParticlePlanarObject().PrepareToDisplay(m_pTexture, GetParticleParams().IsAdditive());
    }

    protected void RestoreGraphicDevice()
    {
        CGDynamicObj3D.GetParticlePlanarObject().RestoreAfterDisplay();
    }

    public void PrepareTexture()
    {
        // Needs particle params; the texture is loaded by the name they hold.
        SetTexture(m_pParticleParams.m_szTextureName);
    }

    
    public void SetMaxParticles(int i)
    {
        // Clamps to __NUM_PARTICLES__, the pool size, as Initialize does.
        m_nMaxParticles = i;
        if (m_nMaxParticles > __NUM_PARTICLES__)
            m_nMaxParticles = __NUM_PARTICLES__;
    }
    
    public int GetMaxParticles()
    {
        return m_nMaxParticles;
    }
    
    public void SetInitTime(int nTime)
    {
        // Initialize resets this base to 0, so a start time has to be set after Initialize.
        m_nInitTime = nTime;
    }
    
}
