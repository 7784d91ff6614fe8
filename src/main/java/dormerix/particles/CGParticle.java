/*
 * Simulates and draws one particle over its lifetime. Start seeds timing, texture cell sizes and
 * the first animation frame from the emitter's particle params. On each frame the caller invokes
 * Update (full X/Y/Z rotation) or UpdateBillboard (Z rotation only). Both evaluate the params'
 * curves at the particle's scaled age, write the quad's four corners, color and UVs into the
 * single shared planar object from CGDynamicObj, then display it. SetEmiter and SetInitSpeed must
 * come before Start, and the init matrices before the first update; Reset clears everything, the
 * emitter included.
 */
package dormerix.particles;

import dormerix.core.RandSync;
import dormerix.graphic3d.MatrixF44;
import dormerix.graphic3d.VectorF3;

/**
 * Instances are reused: Reset puts every field back to its zero state so the object can be set up
 * again for a new emission.
 */
public class CGParticle {

    /**
     * Set to eFlag_Enabled by Start and to 0 by Reset.
     */
    protected int m_nFlag;
    /**
     * Absolute time passed to Start; the lifetime test and the curve position are measured from
     * it.
     */
    protected int m_nInitTime;
    /**
     * Particle time in ms since Start, advanced by the real elapsed time after each drawn update
     * and used for texture animation.
     */
    protected int m_nTime;
    /**
     * Absolute time of the previous update, or of Start, so the next update adds only the new
     * delta to m_nTime.
     */
    protected int m_nLastTime;
    protected CGEmiter m_pEmiter;
    protected MatrixF44 m_InitMatrix = new MatrixF44();
    protected MatrixF44 m_InitMatrixForBillboards = new MatrixF44();
    /**
     * Sentinel for the m_fConstRot params: an angle equal to it means the rotation is taken from
     * the curve instead of a fixed value.
     */
    static public final int F32_UNDEFINED = -16384;
    static public final int eFlag_Enabled = 1;
    static public final int eFlag_Disabled = 2;
    /**
     * Lifetime in ms, from m_fTimeOfLife seconds; 1.5 s gives 1500.
     */
    protected int  m_nFullTime;
    protected float m_fInitSpeed;
    protected float m_fInitScale;
    protected MatrixF44 m_CurrentMatrix = new MatrixF44();
    /**
     * Width and height of one animation cell in UV space: 1/frames-per-row and
     * 1/frames-per-column, or 1 when the sheet has a single cell in that direction.
     */
    protected float m_fTextureDU;
    protected float m_fTextureDV;
    /**
     * Frames per ms with the particle's speed factor already applied; see Start.
     */
    protected float m_fAnimationFramesPerMs;
    /**
     * Particle time, on the m_nTime scale, of the last random frame pick.
     */
    protected int m_nLastAnimTextureChangeTime;
    /**
     * Absolute cell index in the texture sheet, already offset by m_nAnimationFrameFirst.
     */
    protected int m_nCurAnimTexture;
    /**
     * Per-particle random factors drawn in Start and zeroed by Reset.
     */
    protected float m_fRandomTrajectoryX;
    protected float m_fRandomTrajectoryY;
    protected float m_fRandomTrajectoryZ;
    protected float m_fRandomRotationX;
    protected float m_fRandomRotationY;
    protected float m_fRandomRotationZ;
    protected float m_fRandomScaleX;
    protected float m_fRandomScaleY;
    protected float m_fRandomScaleZ;
    protected float m_fRandomColorR;
    protected float m_fRandomColorG;
    protected float m_fRandomColorB;
    protected float m_fRandomColorA;
    /**
     * Random frame offset chosen in Start when random start animation is on, else 0; it shifts
     * sequential animation per particle.
     */
    protected int   nStartTextureAnimationOffset;
    
    /**
     * Draws the particle as a billboard quad. Position, color and UV steps match Update, but
     * orientation uses a single angle about Z and a scale on the first two axes, combined with a
     * billboard matrix. Returns 0 without drawing once the unscaled elapsed time reaches
     * m_nFullTime, else 1.
     */
    int UpdateBillboard(int nCurrentTime) 
    {
        // Curve position uses elapsed time scaled by the speed factor, while the lifetime test
        // below uses unscaled time. With speed 2 and a 2000 ms life, 500 ms elapsed gives 1000 and
        // fIntValue 0.5, so values above 1 can reach the curves before the particle expires.
        float nTime = nCurrentTime - m_nInitTime;
        nTime *= m_fInitSpeed;
        if((nCurrentTime - m_nInitTime) >= m_nFullTime)
        {
          return 0;
        }
        // calculate current state of particle (position, rotation, scale, color)
        float fIntValue = nTime;
        fIntValue /= m_nFullTime;
        // Trajectory offset is the curve value times the param amplitude times the global scale; Y
        // is negated here.
        float xPos = (CGDynamicObj.GetGlobalScale() * 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveTrajectoryX].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fTrajectoryX);
        float zPos = (CGDynamicObj.GetGlobalScale() * 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveTrajectoryZ].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fTrajectoryZ);
        float yPos = -(CGDynamicObj.GetGlobalScale() * 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveTrajectoryY].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fTrajectoryY);
        // Scale is not multiplied by the global scale, only by the per-particle m_fInitScale.
        float xScale = 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveScaleX].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fScaleX * m_fInitScale;

        float yScale = 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveScaleY].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fScaleY * m_fInitScale;

        float zScale = 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveScaleZ].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fScaleZ * m_fInitScale;

        // Sphere emitters negate Y a second time, so there the Y offset keeps the curve's sign.
        if(m_pEmiter.m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Sphere)
        {
            yPos = -yPos;
        }
        // g_Matrix1 and the other g_Matrix/g_Vector objects are static scratch values in MatrixF44
        // and VectorF3, so their contents hold only until other code writes them.
        MatrixF44 m = MatrixF44.g_Matrix1;
        MatrixF44.MatrixF44_Identity(m);
        // Indices 12-14 hold the translation, so m starts as a pure translation by the curve
        // offset.
        m.a[12] = xPos; m.a[13] = yPos; m.a[14] = zPos;

        // World particles place the offset only through the matrix captured at spawn. Local
        // particles also pass through the emitter's current local matrix each frame, so they move
        // with the emitter.
        if( m_pEmiter.GetParticleParams() .m_bCoordinatesType == CGParticleParams.eCoordinates_World )
        {
            MatrixF44.MatrixF44_Multiply(m, m_InitMatrix, m);
        }
        else
        {// eCoordinates_Local
            MatrixF44.MatrixF44_MultiplyQ( m, m_InitMatrix, MatrixF44.g_Matrix6 );
            MatrixF44.MatrixF44_MultiplyQ( MatrixF44.g_Matrix6, m_pEmiter.m_CurrentLocalMatrix, m );
        }
        
        // Read the combined translation back; from here on m is reused for orientation, and
        // xPos/yPos/zPos hold the particle centre.
        xPos = m.a[12];
        yPos = m.a[13];
        zPos = m.a[14];

        // CURRENT ROTATION
        float nAngle;
        // Billboards rotate only about Z: by a fixed m_fConstRotZ, or, when that equals
        // F32_UNDEFINED, by the rotation-Y curve times m_fRotationY in turns, converted to
        // degrees. A curve value of 0.25 with m_fRotationY 2 gives 180.
        nAngle = m_pEmiter.GetParticleParams().m_fConstRotZ;
        if( nAngle == F32_UNDEFINED )
        {
            nAngle = (int) 
              (m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveRotationY].GetValueAtX(fIntValue) 
              *m_pEmiter.GetParticleParams().m_fRotationY*360.0f);
        }
        // The cast binds before %, so the angle is truncated to whole degrees and then wrapped;
        // 450 becomes 90.
        nAngle = (int) nAngle % 360;
        float sinz = CGSinCosUtility.GetFSinX((int)nAngle);
        float cosz = CGSinCosUtility.GetFCosX((int)nAngle);
        // ROTATION TO MATRIX
        MatrixF44 mr = MatrixF44.g_Matrix2;
        MatrixF44 temp = MatrixF44.g_Matrix3;
        
        MatrixF44.MatrixF44_RotZ(mr, sinz, cosz, nAngle);
        
        // SCALE MATRIX
        MatrixF44 ms = MatrixF44.g_Matrix4;
        
        
        // Scale applies xScale and zScale to the quad's first two axes and 1 to the third; the
        // result is then combined with the rotation into temp.
        MatrixF44.MatrixF44_Scale(ms, xScale, zScale, 1.0f);
        // MULTIPLTY
        
        
        MatrixF44.MatrixF44_MultiplyQ(ms, mr, temp);

        // The scale-rotation product is oriented by the billboard matrix: the one captured at
        // spawn for world particles, or the emitter's current one for local particles.
        if( m_pEmiter.GetParticleParams() .m_bCoordinatesType == CGParticleParams.eCoordinates_World )
        {
            MatrixF44.MatrixF44_MultiplyQ( temp, m_InitMatrixForBillboards, m);
        }
        else
        {// eCoordinates_Local
            MatrixF44.MatrixF44_MultiplyQ( temp, m_pEmiter.m_CurrentLocalMatrixForBillboards, m );
        }
        MatrixF44 m3x3 =  m;       
        VectorF3 v1 = VectorF3.g_Vector8;
        // Each of the four billboard mesh corners is transformed by m, offset by the particle
        // centre and written into the shared planar object's vertex slots 0-3.
        MatrixF44.MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshBillboard[0], m3x3, v1);
        CGDynamicObj.GetParticlePlanarObject().SetPos(0, v1.x+xPos,v1.y+yPos,v1.z+zPos);
        MatrixF44.MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshBillboard[1], m3x3, v1);
        CGDynamicObj.GetParticlePlanarObject().SetPos(1, v1.x+xPos,v1.y+yPos,v1.z+zPos);
        MatrixF44.MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshBillboard[2], m3x3, v1);
        CGDynamicObj.GetParticlePlanarObject().SetPos(2, v1.x+xPos,v1.y+yPos,v1.z+zPos);
        MatrixF44.MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshBillboard[3], m3x3, v1);
        CGDynamicObj.GetParticlePlanarObject().SetPos(3, v1.x+xPos,v1.y+yPos,v1.z+zPos);
        
        
        // Color channels come straight from the curves and are clamped to 0..1; here they are
        // passed as floats.
        float fRed=m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorR].GetValueAtX(fIntValue);
        fRed = fRed > 1 ? 1 : fRed < 0 ? 0 : fRed;

        float fGreen=
        m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorG].GetValueAtX(fIntValue);
        fGreen = fGreen > 1 ? 1 : fGreen < 0 ? 0 : fGreen;

        float fBlue=m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorB].
        GetValueAtX(fIntValue);
        fBlue = fBlue > 1 ? 1 : fBlue < 0 ? 0 : fBlue;

        float fAlpha=
        m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorA].GetValueAtX(fIntValue);
        fAlpha = fAlpha > 1 ? 1 : fAlpha < 0 ? 0 : fAlpha;

        CGDynamicObj.GetParticlePlanarObject().SetColor(fRed,fGreen,fBlue,fAlpha);

        // Frame span between first and last animation frame. At 0 or less the cell stays as Start
        // set it.
        int nFrames = m_pEmiter.GetParticleParams().m_nAnimationFrameLast -
          m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
          
        if( nFrames > 0 )
        {//  UPDATE TEXTURE ANIMATION
            if( m_pEmiter.GetParticleParams().IsRandomTextureAnimation() > 0)
            {
                // Particle time including this frame's delta, since m_nTime is only advanced after
                // drawing.
                int nTCurrent = m_nTime + (nCurrentTime - m_nLastTime);
                // m_fAnimationFramesPerMs is frames per millisecond. At 10 fps and speed 1 that is
                // 0.01, so a new random frame is picked after 100 ms.
                if( m_fAnimationFramesPerMs*(nTCurrent - m_nLastAnimTextureChangeTime) >= 1.0f )
                {            
                    
                    // Picks a cell in 0..nFrames and shifts it by the first frame; with first 2
                    // and last 5 the result is one of 2..5.
                    m_nCurAnimTexture = RandSync.nextInt();
                    m_nCurAnimTexture = m_nCurAnimTexture % (nFrames+1);// Last value included
                    m_nLastAnimTextureChangeTime = nTCurrent;
                    m_nCurAnimTexture+=m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
                }
            }
            else
            {
                // Sequential mode: frame = particle ms times frames per ms, plus the start offset,
                // wrapped over the span. m_nTime 1500 at 0.01 frames/ms gives 15, and with frames
                // 2..5 that is 15 % 4 = 3, so cell 5.
                if(m_pEmiter.GetParticleParams().IsRandomStartTextureAnimation() > 0)
                    m_nCurAnimTexture = (int)((m_nTime*m_fAnimationFramesPerMs) + nStartTextureAnimationOffset)%(nFrames+1);
                else
                    m_nCurAnimTexture = (int)((m_nTime*m_fAnimationFramesPerMs))%(nFrames+1);
                
                m_nCurAnimTexture+=m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
            }
        }
        // Turns the cell index into a UV origin. Column is index modulo frames per row and row is
        // index divided by it; with 4 per row, DU = DV = 0.25 and cell 6, that is column 2, row 1,
        // origin (0.5, 0.25). xPos and zPos are reused as u and v.
        xPos = m_fTextureDU*(m_nCurAnimTexture%m_pEmiter.GetParticleParams().
        m_nTextureFrameWidth);
        zPos = m_fTextureDV*(m_nCurAnimTexture/
        m_pEmiter.GetParticleParams().m_nTextureFrameWidth);

        // Corners 0-3 get the cell's UV corners in the mesh corner order: (u,v), (u+du,v),
        // (u,v+dv), (u+du,v+dv).
        CGDynamicObj.GetParticlePlanarObject().SetUV(0, xPos, zPos);
        CGDynamicObj.GetParticlePlanarObject().SetUV(1, m_fTextureDU+xPos, zPos);
        CGDynamicObj.GetParticlePlanarObject().SetUV(2, xPos, m_fTextureDV + zPos);
        CGDynamicObj.GetParticlePlanarObject().SetUV(3, m_fTextureDU+xPos, m_fTextureDV + zPos);

        // Display must follow all the SetPos/SetUV/SetColor calls, because the planar object is
        // one shared quad that the next particle overwrites.
        Draw();
        // Advance particle time by the real elapsed ms after drawing, so the next call measures
        // its delta from now.
        m_nTime += (nCurrentTime - m_nLastTime);
        m_nLastTime = nCurrentTime;
        return 1;
    }
    /**
     * Draws the particle as a freely oriented quad. The lifetime test, curve position, translation
     * and texture steps match UpdateBillboard, but orientation comes from three rotation angles
     * and a scale, and color is sent as bytes. Returns 0 once the unscaled elapsed time reaches
     * m_nFullTime, else 1 after drawing.
     */
    int Update(int nCurrentTime) 
    {
        float nTime = nCurrentTime - m_nInitTime;
        nTime *= m_fInitSpeed;
        if((nCurrentTime - m_nInitTime) >= m_nFullTime)
        {
        return 0;
        }
        // calculate current state of particle (position, rotation, scale, color)
        float fIntValue = nTime;
        fIntValue /= m_nFullTime;
        // POSITION
        float xPos = (CGDynamicObj.GetGlobalScale() * 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveTrajectoryX].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fTrajectoryX);
        float zPos = (CGDynamicObj.GetGlobalScale() * 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveTrajectoryZ].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fTrajectoryZ);
        float yPos = -(CGDynamicObj.GetGlobalScale() * 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveTrajectoryY].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fTrajectoryY);
        float xScale = 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveScaleX].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fScaleX * m_fInitScale;

        float yScale = 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveScaleY].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fScaleY * m_fInitScale;

        float zScale = 
          m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveScaleZ].GetValueAtX(fIntValue) * 
          m_pEmiter.GetParticleParams().m_fScaleZ * m_fInitScale;

        if(m_pEmiter.m_pEmiterParams.m_bSurfaceType == CGEmiterParams.eSurfaceType_Sphere)
        {
            yPos = -yPos;
        }

        MatrixF44 m = MatrixF44.g_Matrix1;
        MatrixF44.MatrixF44_Identity(m);
        
        m.a[12] = xPos; m.a[13] = yPos; m.a[14] = zPos;

        // Local particles also pass through the emitter's current local matrix each frame, so they
        // follow it; world particles use only the spawn matrix.
        if( m_pEmiter.GetParticleParams() .m_bCoordinatesType == CGParticleParams.eCoordinates_World )
        {
            MatrixF44.MatrixF44_Multiply(m, m_InitMatrix, m);
        }
        else
        {
        // eCoordinates_Local
            MatrixF44.MatrixF44_Multiply(m, m_InitMatrix, m );
            MatrixF44.MatrixF44_Multiply(m, m_pEmiter.m_CurrentLocalMatrix, m );
        }

        xPos = m.a[12];
        yPos = m.a[13];
        zPos = m.a[14];

        // CURRENT ROTATION

        // X
        float  nAngle;

        // Each axis angle is a fixed m_fConstRot value, or, when that equals F32_UNDEFINED, its
        // curve value times the param's turns times 360, truncated to whole degrees and wrapped by
        // % 360.
        nAngle = m_pEmiter.GetParticleParams().m_fConstRotX;
        if( nAngle == F32_UNDEFINED )
        {
            nAngle = (int)(m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveRotationX].GetValueAtX(fIntValue) * 
            m_pEmiter.GetParticleParams().m_fRotationX * 360.0f);
        }
        nAngle = (int) nAngle % 360;
        float sinx = CGSinCosUtility.GetFSinX((int) nAngle);
        float cosx = CGSinCosUtility.GetFCosX((int) nAngle);
        MatrixF44 matx = MatrixF44.g_Matrix2;
        MatrixF44.MatrixF44_RotX(matx, sinx, cosx,nAngle);

        nAngle = m_pEmiter.GetParticleParams().m_fConstRotY;
        if( nAngle == F32_UNDEFINED )
        {
            nAngle = (int)(m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveRotationY].GetValueAtX(fIntValue) * 
            m_pEmiter.GetParticleParams().m_fRotationY * 360.0f);
        }
        nAngle = (int) nAngle % 360;
        float siny = CGSinCosUtility.GetFSinX((int) nAngle);
        float cosy = CGSinCosUtility.GetFCosX((int) nAngle);
        MatrixF44 maty = MatrixF44.g_Matrix3;
        MatrixF44.MatrixF44_RotY(maty, siny, cosy,nAngle);
        
        nAngle = m_pEmiter.GetParticleParams().m_fConstRotZ;
        if( nAngle == F32_UNDEFINED )
        {
            nAngle = (int)(m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveRotationZ].GetValueAtX(fIntValue) * 
            m_pEmiter.GetParticleParams().m_fRotationZ * 360.0f);
        }
        nAngle = (int) nAngle % 360;
        float sinz = CGSinCosUtility.GetFSinX((int) nAngle);
        float cosz = CGSinCosUtility.GetFCosX((int) nAngle);
        MatrixF44 matz = MatrixF44.g_Matrix4;
        MatrixF44.MatrixF44_RotZ(matz, sinz, cosz,nAngle);

        MatrixF44 mr = MatrixF44.g_Matrix5;
        MatrixF44 temp = MatrixF44.g_Matrix6;
        MatrixF44 ms = MatrixF44.g_Matrix7;

        // Rotation order: Z and X are combined first, then Y, into temp.
        MatrixF44.MatrixF44_Multiply(matz, matx, mr);
        MatrixF44.MatrixF44_Multiply(mr, maty, temp);

        // SCALE MATRIX


        MatrixF44.MatrixF44_Scale(ms, xScale, 1.0f, zScale);
        // The scale (xScale on the first axis, 1 on the second, zScale on the third) is combined
        // with the rotation, then with m, which still carries the spawn and emitter transforms.
        MatrixF44.MatrixF44_Multiply(ms, temp, ms);

        MatrixF44.MatrixF44_Multiply(ms, m , m);

        // Only the 3x3 rotation-scale part of m is copied, with a[3], a[7] and a[11] zeroed, so
        // transforming the mesh corners leaves translation out; the centre is added per corner
        // below.
        MatrixF44 m3x3 = MatrixF44.g_Matrix8;
        m3x3.a[0] = m.a[0]; m3x3.a[1] = m.a[1]; m3x3.a[2] = m.a[2]; m3x3.a[3] = 0.0f;
        m3x3.a[4] = m.a[4]; m3x3.a[5] = m.a[5]; m3x3.a[6] = m.a[6]; m3x3.a[7] = 0.0f;
        m3x3.a[8] = m.a[8]; m3x3.a[9] = m.a[9]; m3x3.a[10]= m.a[10];m3x3.a[11]= 0.0f;

        VectorF3 v1 = VectorF3.g_Vector8;
        // Corners come from the emitter's normal particle mesh, not the billboard mesh.
        MatrixF44.MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshNormal[0], m3x3, v1);
        CGDynamicObj.GetParticlePlanarObject().SetPos(0, v1.x+xPos,v1.y+yPos,v1.z+zPos);
        MatrixF44.MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshNormal[1], m3x3, v1);
        CGDynamicObj.GetParticlePlanarObject().SetPos(1, v1.x+xPos,v1.y+yPos,v1.z+zPos);
        MatrixF44.MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshNormal[2], m3x3, v1);
        CGDynamicObj.GetParticlePlanarObject().SetPos(2, v1.x+xPos,v1.y+yPos,v1.z+zPos);
        MatrixF44.MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshNormal[3], m3x3, v1);
        CGDynamicObj.GetParticlePlanarObject().SetPos(3, v1.x+xPos,v1.y+yPos,v1.z+zPos);

        //color -> to bytes and bytes to color every frame
        float fRed=m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorR].GetValueAtX(fIntValue);
        fRed = fRed > 1 ? 1 : fRed < 0 ? 0 : fRed;

        float fGreen=
        m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorG].GetValueAtX(fIntValue);
        fGreen = fGreen > 1 ? 1 : fGreen < 0 ? 0 : fGreen;

        float fBlue=m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorB].
        GetValueAtX(fIntValue);
        fBlue = fBlue > 1 ? 1 : fBlue < 0 ? 0 : fBlue;

        float fAlpha=
        m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorA].GetValueAtX(fIntValue);
        fAlpha = fAlpha > 1 ? 1 : fAlpha < 0 ? 0 : fAlpha;

        // Clamped channels are scaled to 0..255 and cast to Java's signed byte. 1.0 gives 255,
        // stored as -1 with the same low eight bits, and 0.5 gives 127.
        CGDynamicObj.GetParticlePlanarObject().SetColor((byte)(255.0f*fRed),
                                                      (byte)(255.0f*fGreen),
                                                      (byte)(255.0f*fBlue),
                                                      (byte)(255.0f*fAlpha));


        // The texture animation and UV steps match UpdateBillboard; see the worked numbers there.
        int nFrames = m_pEmiter.GetParticleParams().m_nAnimationFrameLast -
          m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
        if( nFrames > 0 )
        {//  UPDATE TEXTURE ANIMATION
            if( m_pEmiter.GetParticleParams().IsRandomTextureAnimation() > 0)
            {
            int nTCurrent = m_nTime + (nCurrentTime - m_nLastTime);
            if( m_fAnimationFramesPerMs*(nTCurrent - m_nLastAnimTextureChangeTime) >= 1.0f )
            {            
                m_nCurAnimTexture = RandSync.nextInt();
                m_nCurAnimTexture = m_nCurAnimTexture % (nFrames+1);// Last value included

                m_nLastAnimTextureChangeTime = nTCurrent;
                m_nCurAnimTexture+=m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
            }
            }
            else
            {
            if(m_pEmiter.GetParticleParams().IsRandomStartTextureAnimation() > 0)
                m_nCurAnimTexture = (int)((m_nTime*m_fAnimationFramesPerMs) + nStartTextureAnimationOffset)%(nFrames+1);
            else
                m_nCurAnimTexture = (int)((m_nTime*m_fAnimationFramesPerMs))%(nFrames+1);

            m_nCurAnimTexture+=m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
            }
        }

        xPos = m_fTextureDU*(m_nCurAnimTexture%m_pEmiter.GetParticleParams().
        m_nTextureFrameWidth);
        zPos = m_fTextureDV*(m_nCurAnimTexture/
        m_pEmiter.GetParticleParams().m_nTextureFrameWidth);

        CGDynamicObj.GetParticlePlanarObject().SetUV(0, xPos, zPos);
        CGDynamicObj.GetParticlePlanarObject().SetUV(1, m_fTextureDU+xPos, zPos);
        CGDynamicObj.GetParticlePlanarObject().SetUV(2, xPos, m_fTextureDV + zPos);
        CGDynamicObj.GetParticlePlanarObject().SetUV(3, m_fTextureDU+xPos, m_fTextureDV + zPos);

        Draw();

        // Particle time advances only after drawing, so the texture step above read the value from
        // before this frame.
        m_nTime += (nCurrentTime - m_nLastTime);
        m_nLastTime = nCurrentTime;
        return 1;
    }
    
    /**
     * Prepares the particle for a new life starting at nInitTime. It reads the emitter's particle
     * params, so SetEmiter must come first, and it uses m_fInitSpeed, so SetInitSpeed must too.
     */
    void Start(int nInitTime)
    {
        // Initialize fractions of animation frames
        m_fTextureDU = 1.0f;
        // A frame width or height of 1 or less leaves a full-texture cell of 1; a width of 4 gives
        // 0.25.
        if( m_pEmiter.GetParticleParams().m_nTextureFrameWidth > 1 )
        {
            m_fTextureDU = 1.0f/m_pEmiter.GetParticleParams().m_nTextureFrameWidth;
        }
        m_fTextureDV = 1.0f;
        if(m_pEmiter.GetParticleParams().m_nTextureFrameHeight>1)
        {
            m_fTextureDV = 1.0f/m_pEmiter.GetParticleParams().m_nTextureFrameHeight;
        }

        // The animation rate includes the speed factor: speed 1.5 at 20 fps gives 0.03 frames per
        // ms.
        m_fAnimationFramesPerMs = (m_fInitSpeed * m_pEmiter.GetParticleParams().m_nAnimationFramePerSec)/ 1000.0f;


        m_nInitTime = nInitTime;
        m_nTime = 0;
        // The first update's delta is measured from the start time, so m_nTime stays 0 until then.
        m_nLastTime = m_nInitTime;
        // Truncated to whole ms.
        m_nFullTime = (int)(m_pEmiter.GetParticleParams().m_fTimeOfLife*1000);
        m_nFlag = eFlag_Enabled;

        // Particle time counts from 0 at the start of its life.
        m_nLastAnimTextureChangeTime = 0;
        m_nCurAnimTexture = 0;
        // RANDOM VALUES
        m_fRandomTrajectoryX = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomTrajectoryY = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomTrajectoryZ = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomRotationX = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomRotationY = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomRotationZ = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomScaleX = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomScaleY = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomScaleZ = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomColorR = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomColorG = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomColorB = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f
        m_fRandomColorA = (float)(RandSync.nextInt() % 1001)/1000.0f; // 0.0f-1.0f

        // This offset is used by sequential animation when random start is on.
        if(m_pEmiter.GetParticleParams().IsRandomStartTextureAnimation() > 0)
        {
            nStartTextureAnimationOffset = RandSync.nextInt()%64;
        }
        else
            nStartTextureAnimationOffset = 0;

        int nFrames = m_pEmiter.GetParticleParams().m_nAnimationFrameLast -
          m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;

        // Initial cell before any update: the offset wrapped over the frame span, plus the first
        // frame. Offset 10 with frames 2..5 gives 10 % 4 = 2, so cell 4; with no random start it
        // is just the first frame.
        m_nCurAnimTexture = nStartTextureAnimationOffset%(nFrames+1);


        m_nCurAnimTexture+=m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
    }
    /**
     * Shows whatever the shared planar object currently holds; the update methods fill it just
     * before calling this.
     */
    public void  Draw(){
       CGDynamicObj.GetParticlePlanarObject().Display();
    }

    /**
     * Spawn transform read by both updates; m_InitMatrix keeps its own object, and mat itself is
     * not stored.
     */
    public void SetInitMatrix(MatrixF44 mat)
    {
        MatrixF44.MatrixF44_Copy( mat, m_InitMatrix );

    }
    /**
     * Spawn orientation for world-space billboards, read by UpdateBillboard.
     */
    public void SetInitMatrixForBillboards(MatrixF44 mat)
    {
        MatrixF44.MatrixF44_Copy( mat, m_InitMatrixForBillboards );
    }
    /**
     * Speed factor that scales curve time and animation rate; it must be set before Start, which
     * folds it into m_fAnimationFramesPerMs.
     */
    public void SetInitSpeed(float fSpeed)
    {
        m_fInitSpeed = fSpeed;
    }
    /**
     * Per-particle multiplier applied to all three scale curves.
     */
    public void SetInitScale(float fScale)
    {
        m_fInitScale = fScale;
    }
    public void SetEmiter(CGEmiter pE)
    {
        m_pEmiter = pE;
    }

    /**
     * Returns the particle to its zero state for reuse. The emitter is cleared, so SetEmiter and
     * Start are needed again before any update, which would otherwise dereference null.
     */
    public void Reset()
    {
        m_pEmiter = null;
        m_nTime = m_nFullTime = m_nLastTime = m_nInitTime = 0;
        MatrixF44.IdentityMatrix( m_InitMatrix.a );
        MatrixF44.IdentityMatrix( m_InitMatrixForBillboards.a );
        m_fInitSpeed = m_fInitScale = 0.0f;
        m_nFlag = 0;
        MatrixF44.IdentityMatrix( m_CurrentMatrix.a );

        m_fTextureDU = m_fTextureDV = m_fAnimationFramesPerMs = 0.0f;
        m_nLastAnimTextureChangeTime = 0;
        m_nCurAnimTexture = 0;

        m_fRandomTrajectoryX = 0.0f; m_fRandomTrajectoryY = 0.0f;m_fRandomTrajectoryZ = 0.0f;
        m_fRandomRotationX = 0.0f;m_fRandomRotationY = 0.0f;m_fRandomRotationZ = 0.0f;
        m_fRandomScaleX = 0.0f;m_fRandomScaleY = 0.0f;m_fRandomScaleZ = 0.0f;

        m_fRandomColorR = 0.0f;m_fRandomColorG = 0.0f;m_fRandomColorB = 0.0f;m_fRandomColorA = 0.0f;

        nStartTextureAnimationOffset = 0;
    }
                       
}
