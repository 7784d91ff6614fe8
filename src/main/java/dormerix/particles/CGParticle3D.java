/*
 * Animates one particle over its lifetime and draws it as a four-corner quad through the single
 * planar object returned by CGDynamicObj3D.GetParticlePlanarObject(). After SetEmiter, the init
 * setters and Start(nInitTime), the emitter side calls Update (fully rotated quad) or
 * UpdateBillboard (quad spun only about Z) once per frame. Each call returns 0 once the lifetime
 * has passed; otherwise it returns 1. Each update samples the emitter's CGParticleParams curves at
 * the normalized life fraction to get position, scale, rotation, colour and atlas frame. It writes
 * the quad's vertices, colour and UVs, draws it at once, then advances the particle's clock. The
 * MatrixF44 g_Matrix slots and VectorF3.g_Vector8 are shared static scratch that every update
 * overwrites.
 */
package dormerix.particles;

import dormerix.core.RandSync;
import dormerix.graphic3d.MatrixF44;
import dormerix.graphic3d.VectorF3;

import static dormerix.graphic3d.MatrixF44.*;

public class CGParticle3D {

    /**
     * Supplies the particle params, the current local and billboard matrices, and the corner
     * meshes; Start and both updates dereference it, so it must be set first.
     */
    protected CGEmiter3D m_pEmiter;  // ptr to parent
    /**
     * Particle time: milliseconds accumulated since Start, advanced at the end of each drawn
     * update and used to step the texture animation.
     */
    protected int m_nTime;
    /**
     * Absolute time of the previous update; Start sets it to the init time, so the first delta is
     * measured from the start.
     */
    protected int m_nLastTime;
    /**
     * Lifetime in milliseconds, from m_fTimeOfLife * 1000 in Start.
     */
    protected int m_nFullTime;

    protected int m_nInitTime;
    /**
     * Random frame offset, 0 when random start animation is off, added before the frame wraps.
     */
    protected int nStartTextureAnimationOffset;


    /**
     * Placement at spawn, copied in by SetInitMatrix; the particle's trajectory offset is
     * multiplied by it.
     */
    protected MatrixF44 m_InitMatrix = new MatrixF44();
    protected MatrixF44 m_InitMatrixForBillboards = new MatrixF44();

    /**
     * Multiplies elapsed time for curve sampling and animation rate, but not for the lifetime
     * test, so a speed above 1 runs past the curve ends before the particle dies.
     */
    protected float m_fInitSpeed;
    protected float m_fInitScale;

    // marks a constant rotation as unset, so the rotation curve is used instead
    public static final int F32_UNDEFINED = -0x4000;

    /**
     * Start sets eFlag_Enabled; Reset clears it to 0, so neither bit is set.
     */
    protected int m_nFlag;

    public static final int eFlag_Enabled = (1 << 0);

    public static final int eFlag_Disabled = (1 << 1);

    protected MatrixF44 m_CurrentMatrix = new MatrixF44();

    /**
     * Width and height of one atlas cell in UV units, 1 / frame count per row or column, set by
     * Start.
     */
    protected float m_fTextureDU;
    protected float m_fTextureDV;
    /**
     * Animation frames advanced per millisecond of particle time, already scaled by the init
     * speed.
     */
    protected float m_fAnimationFramesPerMs;

    /**
     * Particle time of the last random frame pick; it shares m_nTime's clock, not the absolute
     * one.
     */
    protected int m_nLastAnimTextureChangeTime;
    /**
     * Current atlas cell index, already offset by m_nAnimationFrameFirst.
     */
    protected int m_nCurAnimTexture;

    //params of randomizing in emiter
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

    int UpdateBillboard(int nCurrentTime) {
        // Example: init 1000, now 1500, speed 2, lifetime 2000: elapsed 500 passes the check
        // below, t = 1000, and t0 = 0.5.
        float t = (nCurrentTime - m_nInitTime) * m_fInitSpeed;

        // The lifetime test uses unscaled elapsed time; returning 0 tells the caller the particle
        // is dead and nothing was drawn.
        if ((float) (nCurrentTime - m_nInitTime) >= m_nFullTime) {
            return 0;
        }

        float t0 = t / m_nFullTime;

        CGParticleParams pp = m_pEmiter.GetParticleParams();
        float global_scale = CGDynamicObj3D.GetGlobalScale();
        // Trajectory curves give a normalized offset that is scaled by the param magnitude and the
        // global scale.
        float x = global_scale * pp.m_Curve[CGParticleParams.eCurveTrajectoryX].GetValueAtX(t0) * pp.m_fTrajectoryX;
        float z = global_scale * pp.m_Curve[CGParticleParams.eCurveTrajectoryZ].GetValueAtX(t0) * pp.m_fTrajectoryZ;
        float y = global_scale * pp.m_Curve[CGParticleParams.eCurveTrajectoryY].GetValueAtX(t0) * pp.m_fTrajectoryY;

        float scale_x = pp.m_Curve[CGParticleParams.eCurveScaleX].GetValueAtX(t0) * pp.m_fScaleX * m_fInitScale;
        float scale_y = pp.m_Curve[CGParticleParams.eCurveScaleY].GetValueAtX(t0) * pp.m_fScaleY * m_fInitScale;
        float scale_z = pp.m_Curve[CGParticleParams.eCurveScaleZ].GetValueAtX(t0) * pp.m_fScaleZ * m_fInitScale;

        // g_Matrix1 is shared scratch: it first holds the placed translation and is later reused
        // for the billboard orientation.
        MatrixF44 mat = g_Matrix1;
        MatrixF44_Identity(mat);
        mat.a[12] = x;
        mat.a[13] = y;
        mat.a[14] = z;

        // World particles stay where they spawned; otherwise the result is also carried by the
        // emitter's current local matrix, so they follow the emitter.
        if (pp.m_bCoordinatesType == CGParticleParams.eCoordinates_World) {
            MatrixF44_Multiply(mat, m_InitMatrix, mat);
        } else {
            MatrixF44_MultiplyQ(mat, m_InitMatrix, g_Matrix6);
            MatrixF44_MultiplyQ(g_Matrix6, m_pEmiter.m_CurrentLocalMatrix, mat);
        }

        // The position is read out here because mat is overwritten by the orientation product
        // below.
        float cur_x = mat.a[12];
        float cur_y = mat.a[13];
        float cur_z = mat.a[14];

        float rot_z = pp.m_fConstRotZ;
        // A constant rotation wins; only the F32_UNDEFINED marker makes the rotation come from the
        // eCurveRotationY curve times m_fRotationY turns.
        if (rot_z == F32_UNDEFINED) {
            rot_z = (int) (pp.m_Curve[CGParticleParams.eCurveRotationY].GetValueAtX(t0) * pp.m_fRotationY * 360.0f);
        }

        // Java's % keeps the sign, so 400 becomes 40 and -400 becomes -40; the sin/cos helpers
        // receive whole degrees.
        rot_z = (((int) rot_z) % 360);

        float sin_cache_z = CGSinCosUtility.GetFSinX((int) rot_z);
        float cos_cache_z = CGSinCosUtility.GetFCosX((int)rot_z);

        MatrixF44 mat2 = g_Matrix2;
        MatrixF44 mat3 = g_Matrix3;
        MatrixF44_RotZ(mat2, sin_cache_z, cos_cache_z, rot_z);
        MatrixF44 scale_mat = g_Matrix4;
        // Only scale_x and scale_z size the quad, with Z pinned to 1.
        MatrixF44_Scale(scale_mat, scale_x, scale_z, 1.f);
        MatrixF44_MultiplyQ(scale_mat, mat2, mat3);

        // Billboard orientation comes from the spawn-time billboard matrix in world mode, or from
        // the emitter's current one otherwise.
        if (pp.m_bCoordinatesType == CGParticleParams.eCoordinates_World) {
            MatrixF44_MultiplyQ(mat3, m_InitMatrixForBillboards, mat);
        } else {
            MatrixF44_MultiplyQ(mat3, m_pEmiter.m_CurrentLocalMatrixForBillboards, mat);
        }

        MatrixF44 mat2_3x3 = mat;

        VectorF3 tmp = VectorF3.g_Vector8;
        // Each of the four billboard mesh corners is oriented by mat, then shifted by the saved
        // position into the shared planar object.
        MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshBillboard[0], mat2_3x3, tmp);
        CGDynamicObj3D.GetParticlePlanarObject().SetPos(0, tmp.x + cur_x, tmp.y + cur_y, tmp.z + cur_z);
        MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshBillboard[1], mat2_3x3, tmp);
        CGDynamicObj3D.GetParticlePlanarObject().SetPos(1, tmp.x + cur_x, tmp.y + cur_y, tmp.z + cur_z);
        MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshBillboard[2], mat2_3x3, tmp);
        CGDynamicObj3D.GetParticlePlanarObject().SetPos(2, tmp.x + cur_x, tmp.y + cur_y, tmp.z + cur_z);
        MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshBillboard[3], mat2_3x3, tmp);
        CGDynamicObj3D.GetParticlePlanarObject().SetPos(3, tmp.x + cur_x, tmp.y + cur_y, tmp.z + cur_z);


        // Colour curves are clamped to 0..1 before use.
        float r = pp.m_Curve[CGParticleParams.eCurveColorR].GetValueAtX(t0);
        if (r > 1.0f) r = 1.0f;
        else if (r < 0.f) r = 0.f;

        float g = pp.m_Curve[CGParticleParams.eCurveColorG].GetValueAtX(t0);
        if (g > 1.0f) g = 1.0f;
        else if (g < 0.f) g = 0.f;

        float b = pp.m_Curve[CGParticleParams.eCurveColorB].GetValueAtX(t0);
        if (b > 1.0f) b = 1.0f;
        else if (b < 0.f) b = 0.f;

        float a = pp.m_Curve[CGParticleParams.eCurveColorA].GetValueAtX(t0);
        if (a > 1.0f) a = 1.0f;
        else if (a < 0.f) a = 0.f;

        CGDynamicObj3D.GetParticlePlanarObject().SetColor(r, g, b, a);

        // With fewer than two frames the frame set by Start is kept.
        int maxframe = pp.m_nAnimationFrameLast - m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
        if (maxframe > 0) {
            if (pp.IsRandomTextureAnimation() > 0) {
                // add_time is what m_nTime will become after this update, so the gap is measured
                // on the particle clock.
                int add_time = m_nTime + (nCurrentTime - m_nLastTime);
                int dtime = (add_time - m_nLastAnimTextureChangeTime);

                // A new random frame is picked only once at least one frame's worth of time has
                // passed; at 0.03 frames/ms that is 34 ms.
                if ((m_fAnimationFramesPerMs * dtime) >= 1.0) {
                    m_nLastAnimTextureChangeTime = add_time;
                    m_nCurAnimTexture = RandSync.nextInt() % (maxframe + 1);
                    m_nCurAnimTexture += pp.m_nAnimationFrameFirst;
                }
            } else {
                if (pp.IsRandomStartTextureAnimation() > 0) {
                    // Sequential frame: floor of time × rate plus offset, wrapped over the range;
                    // 500 ms at 0.03 gives 15, and with 8 frames 15 % 8 = 7.
                    m_nCurAnimTexture = (int) ((m_nTime * m_fAnimationFramesPerMs) + nStartTextureAnimationOffset) % (maxframe + 1);
                } else {
                    m_nCurAnimTexture = (int) (m_nTime * m_fAnimationFramesPerMs) % (maxframe + 1);
                }

                m_nCurAnimTexture += pp.m_nAnimationFrameFirst;
            }
        }

        // Column is index % width, row is index / width; width 4, height 4, frame 6 gives column
        // 2, row 1, u = 0.5, v = 0.25. A width of 0 would throw ArithmeticException.
        float div_u = (m_nCurAnimTexture % m_pEmiter.GetParticleParams().m_nTextureFrameWidth);
        float div_v = (m_nCurAnimTexture / m_pEmiter.GetParticleParams().m_nTextureFrameWidth);
        float u = m_fTextureDU * div_u;
        float v = m_fTextureDV * div_v;

        // Corners 0..3 receive the cell's top-left, +u, +v and +u+v UVs, matching the mesh corner
        // order.
        CGDynamicObj3D.GetParticlePlanarObject().SetUV(0, u, v);
        CGDynamicObj3D.GetParticlePlanarObject().SetUV(1, m_fTextureDU + u, v);
        CGDynamicObj3D.GetParticlePlanarObject().SetUV(2, u, m_fTextureDV + v);
        CGDynamicObj3D.GetParticlePlanarObject().SetUV(3, m_fTextureDU + u, m_fTextureDV + v);

        // Drawing must follow the vertex, colour and UV writes, because the next particle
        // overwrites the same shared object.
        Draw();

        // The clock advances only after drawing, so this frame's animation used the previous
        // m_nTime.
        m_nTime += nCurrentTime - m_nLastTime;
        m_nLastTime = nCurrentTime;
        return 1;
    }

    /**
     * Same lifetime, curve, colour and animation logic as UpdateBillboard, but the quad is built
     * from m_pParticleMeshNormal and turned about X, Y and Z.
     */
    int Update(int nCurrentTime) {
        float t = (nCurrentTime - m_nInitTime) * m_fInitSpeed;

        if ((float) (nCurrentTime - m_nInitTime) >= m_nFullTime) {
            return 0;
        }

        float t0 = t / m_nFullTime;

        float x = CGDynamicObj3D.GetGlobalScale() * m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveTrajectoryX].GetValueAtX(t0) * m_pEmiter.GetParticleParams().m_fTrajectoryX;
        float z = CGDynamicObj3D.GetGlobalScale() * m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveTrajectoryZ].GetValueAtX(t0) * m_pEmiter.GetParticleParams().m_fTrajectoryZ;
        float y = CGDynamicObj3D.GetGlobalScale() * m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveTrajectoryY].GetValueAtX(t0) * m_pEmiter.GetParticleParams().m_fTrajectoryY;

        float scale_x = m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveScaleX].GetValueAtX(t0) * m_pEmiter.GetParticleParams().m_fScaleX * m_fInitScale;
        float scale_y = m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveScaleY].GetValueAtX(t0) * m_pEmiter.GetParticleParams().m_fScaleY * m_fInitScale;
        float scale_z = m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveScaleZ].GetValueAtX(t0) * m_pEmiter.GetParticleParams().m_fScaleZ * m_fInitScale;

        MatrixF44 mat = g_Matrix1;
        MatrixF44_Identity(mat);

        mat.a[12] = x;
        mat.a[13] = y;
        mat.a[14] = z;

        if (m_pEmiter.GetParticleParams().m_bCoordinatesType == CGParticleParams.eCoordinates_World) {
            MatrixF44_Multiply(mat, m_InitMatrix, mat);
        } else {
            // Local mode applies the spawn matrix and then the emitter's current local matrix to
            // the translation.
            MatrixF44_Multiply(mat, m_InitMatrix, mat);
            MatrixF44_Multiply(mat, m_pEmiter.m_CurrentLocalMatrix, mat);
        }

        float cur_x = mat.a[12];
        float cur_y = mat.a[13];
        float cur_z = mat.a[14];

        // Each axis takes its constant rotation unless it holds F32_UNDEFINED; then it takes its
        // own curve times the matching rotation turns, wrapped to whole degrees.
        float rot_x = m_pEmiter.GetParticleParams().m_fConstRotX;
        if (rot_x == F32_UNDEFINED) {
            rot_x = (int) (m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveRotationX].GetValueAtX(t0) * m_pEmiter.GetParticleParams().m_fRotationX * 360.0f);
        }
        rot_x = (((int) rot_x) % 360);

        float sin_cache_x = CGSinCosUtility.GetFSinX((int) rot_x);
        float cos_cache_x = CGSinCosUtility.GetFCosX((int) rot_x);

        float rot_y = m_pEmiter.GetParticleParams().m_fConstRotY;
        if (rot_y == F32_UNDEFINED) {
            rot_y = (int) (m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveRotationY].GetValueAtX(t0) * m_pEmiter.GetParticleParams().m_fRotationY * 360.0f);
        }
        rot_y = (((int) rot_y) % 360);

        float sin_cache_y = CGSinCosUtility.GetFSinX((int) rot_y);
        float cos_cache_y = CGSinCosUtility.GetFCosX((int) rot_y);

        float rot_z = m_pEmiter.GetParticleParams().m_fConstRotZ;
        if (rot_z == F32_UNDEFINED) {
            rot_z = (int) (m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveRotationZ].GetValueAtX(t0) * m_pEmiter.GetParticleParams().m_fRotationZ * 360.0f);
        }
        rot_z = (((int) rot_z) % 360);

        float sin_cache_z = CGSinCosUtility.GetFSinX((int) rot_z);
        float cos_cache_z = CGSinCosUtility.GetFCosX((int)rot_z);

        MatrixF44 mat_rotx = g_Matrix2;
        MatrixF44_RotX(mat_rotx, sin_cache_x, cos_cache_x, rot_x);
        MatrixF44 mat_roty = g_Matrix3;
        MatrixF44_RotY(mat_roty, sin_cache_y, cos_cache_y, rot_y);
        MatrixF44 mat_rotz = g_Matrix4;
        MatrixF44_RotZ(mat_rotz, sin_cache_z, cos_cache_z, rot_z);
        MatrixF44 mat_I = g_Matrix5;
        MatrixF44 mat_II = g_Matrix6;
        MatrixF44 mat_III = g_Matrix7;
        // Rotations combine as Z·X, then ·Y, with the scale applied in front; Y scale stays 1.
        MatrixF44_Multiply(mat_rotz, mat_rotx, mat_I);
        MatrixF44_Multiply(mat_I, mat_roty, mat_II);
        MatrixF44_Scale(mat_III, scale_x, 1.f, scale_z);
        MatrixF44_Multiply(mat_III, mat_II, mat_III);

        // The scaled rotation is combined with the placed translation in mat.
        MatrixF44_Multiply(mat_III, mat, mat);

        MatrixF44 mat2_3x3 = g_Matrix8;

        // Only the upper 3x3 block of mat is copied, with a[3], a[7] and a[11] zeroed; the
        // position is added separately below from cur_x, cur_y and cur_z.
        mat2_3x3.a[0] = mat.a[0];
        mat2_3x3.a[1] = mat.a[1];
        mat2_3x3.a[2] = mat.a[2];
        mat2_3x3.a[3] = 0;

        mat2_3x3.a[4] = mat.a[4];
        mat2_3x3.a[5] = mat.a[5];
        mat2_3x3.a[6] = mat.a[6];
        mat2_3x3.a[7] = 0;

        mat2_3x3.a[8] = mat.a[8];
        mat2_3x3.a[9] = mat.a[9];
        mat2_3x3.a[10] = mat.a[10];
        mat2_3x3.a[11] = 0;


        VectorF3 tmp = VectorF3.g_Vector8;


        // Corner order 0..3 must match the UV order set below.
        MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshNormal[0], mat2_3x3, tmp);
        CGDynamicObj3D.GetParticlePlanarObject().SetPos(0, tmp.x + cur_x, tmp.y + cur_y, tmp.z + cur_z);
        MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshNormal[1], mat2_3x3, tmp);

        CGDynamicObj3D.GetParticlePlanarObject().SetPos(1, tmp.x + cur_x, tmp.y + cur_y, tmp.z + cur_z);

        MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshNormal[2], mat2_3x3, tmp);

        CGDynamicObj3D.GetParticlePlanarObject().SetPos(2, tmp.x + cur_x, tmp.y + cur_y, tmp.z + cur_z);
        MatrixF44_Mul_VectorF3(m_pEmiter.m_pParticleMeshNormal[3], mat2_3x3, tmp);

        CGDynamicObj3D.GetParticlePlanarObject().SetPos(3, tmp.x + cur_x, tmp.y + cur_y, tmp.z + cur_z);

        float r = m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorR].GetValueAtX(t0);
        if (r > 1.0f) r = 1.0f;
        else if (r < 0.f) r = 0.f;

        float g = m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorG].GetValueAtX(t0);
        if (g > 1.0f) g = 1.0f;
        else if (g < 0.f) g = 0.f;

        float b = m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorB].GetValueAtX(t0);
        if (b > 1.0f) b = 1.0f;
        else if (b < 0.f) b = 0.f;

        float a = m_pEmiter.GetParticleParams().m_Curve[CGParticleParams.eCurveColorA].GetValueAtX(t0);
        if (a > 1.0f) a = 1.0f;
        else if (a < 0.f) a = 0.f;

        // The colour is scaled to 0..255 and cast to byte; 1.0 gives 255, which as a Java byte is
        // -1, so the 0xFF bit pattern is what SetColor receives.
        CGDynamicObj3D.GetParticlePlanarObject().SetColor((byte) (r * 255.0f), (byte) (g * 255.0f), (byte) (b * 255.0f), (byte) (a * 255.0f));

        // maxframe + 1 is the number of frames in the animation range.
        int maxframe = m_pEmiter.GetParticleParams().m_nAnimationFrameLast - m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;

        if (maxframe > 0) {
            if (m_pEmiter.GetParticleParams().IsRandomTextureAnimation() > 0) {
                int add_time = m_nTime + (nCurrentTime - m_nLastTime);
                int dtime = (add_time - m_nLastAnimTextureChangeTime);
                if ((m_fAnimationFramesPerMs * dtime) >= 1.0) {
                    m_nLastAnimTextureChangeTime = add_time;
                    m_nCurAnimTexture = RandSync.nextInt() % (maxframe + 1);
                    m_nCurAnimTexture += m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
                }
            } else {
                if (m_pEmiter.GetParticleParams().IsRandomStartTextureAnimation() > 0) {
                    m_nCurAnimTexture = (int) ((m_nTime * m_fAnimationFramesPerMs) + nStartTextureAnimationOffset) % (maxframe + 1);
                } else {
                    m_nCurAnimTexture = (int) (m_nTime * m_fAnimationFramesPerMs) % (maxframe + 1);
                }
                m_nCurAnimTexture += m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
            }
        }

        // Same atlas cell-to-UV mapping as in UpdateBillboard.
        float div_u = (m_nCurAnimTexture % m_pEmiter.GetParticleParams().m_nTextureFrameWidth);
        float div_v = (m_nCurAnimTexture / m_pEmiter.GetParticleParams().m_nTextureFrameWidth);

        float u = m_fTextureDU * div_u;
        float v = m_fTextureDV * div_v;

        CGDynamicObj3D.GetParticlePlanarObject().SetUV(0, u, v);
        CGDynamicObj3D.GetParticlePlanarObject().SetUV(1, m_fTextureDU + u, v);
        CGDynamicObj3D.GetParticlePlanarObject().SetUV(2, u, m_fTextureDV + v);
        CGDynamicObj3D.GetParticlePlanarObject().SetUV(3, m_fTextureDU + u, m_fTextureDV + v);

        Draw();

        // The time is advanced after drawing, matching UpdateBillboard.
        m_nTime += nCurrentTime - m_nLastTime;
        m_nLastTime = nCurrentTime;
        return 1;
    }

    /**
     * Must follow SetEmiter and SetInitSpeed, since it reads the emitter params and m_fInitSpeed.
     */
    void Start(int nInitTime) {
        m_fTextureDU = 1;
        // A frame count of 0 or 1 leaves the cell at full size 1; width 4 gives 0.25.
        if (m_pEmiter.GetParticleParams().m_nTextureFrameWidth > 1) {
            m_fTextureDU = 1.0f / m_pEmiter.GetParticleParams().m_nTextureFrameWidth;
        }

        m_fTextureDV = 1;
        if (m_pEmiter.GetParticleParams().m_nTextureFrameHeight > 1) {
            m_fTextureDV = 1.0f / m_pEmiter.GetParticleParams().m_nTextureFrameHeight;
        }

        // Example: speed 1.5 and 20 frames/s give 1.5 × 20 / 1000 = 0.03 frames per ms.
        m_fAnimationFramesPerMs = m_fInitSpeed * m_pEmiter.GetParticleParams().m_nAnimationFramePerSec / 1000.0f;

        m_nInitTime = nInitTime;
        m_nTime = 0;
        // Setting the last time to the start makes the first update's delta cover the time since
        // spawn.
        m_nLastTime = m_nInitTime;
        // Example: 2.5 s of life becomes 2500 ms; the float is truncated to whole milliseconds.
        m_nFullTime = (int) (m_pEmiter.GetParticleParams().m_fTimeOfLife * 1000.0f);
        m_nFlag = eFlag_Enabled;


        // Particle time counts from 0 at the start of its life.
        m_nLastAnimTextureChangeTime = 0;
        // Overwritten further down once the start offset is known.
        m_nCurAnimTexture = 0;


        // Each value is RandSync.nextInt() modulo 1001 divided by 1000; a non-negative draw gives
        // 0..1 in steps of 0.001.
        m_fRandomTrajectoryX = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomTrajectoryY = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomTrajectoryZ = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomRotationX = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomRotationY = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomRotationZ = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomScaleX = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomScaleY = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomScaleZ = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomColorR = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomColorG = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomColorB = (RandSync.nextInt() % 1001) / 1000.0f;
        m_fRandomColorA = (RandSync.nextInt() % 1001) / 1000.0f;

        if (m_pEmiter.GetParticleParams().IsRandomStartTextureAnimation() > 0) {
            // The offset is a draw modulo 64, later wrapped to the frame range.
            nStartTextureAnimationOffset = RandSync.nextInt() % 64;
        } else {
            nStartTextureAnimationOffset = 0;
        }


        int maxframe = m_pEmiter.GetParticleParams().m_nAnimationFrameLast
                - m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;

        // The initial frame is the offset wrapped over the frame range, plus the first frame.
        // m_nAnimationFrameLast must not be one less than first, since maxframe + 1 would then be
        // 0 and % would throw.
        m_nCurAnimTexture = nStartTextureAnimationOffset % (maxframe + 1);
        m_nCurAnimTexture += m_pEmiter.GetParticleParams().m_nAnimationFrameFirst;
    }

    /**
     * Renders whatever vertices, colour and UVs the planar object currently holds.
     */
    public void Draw() {
        CGDynamicObj3D.GetParticlePlanarObject().Display();
    }

    public void SetInitMatrix(MatrixF44 mat) {
        // Copies the given matrix into this particle's own matrix, so the caller can reuse its
        // source.
        MatrixF44_Copy(mat, m_InitMatrix);
    }

    public void SetInitMatrixForBillboards(MatrixF44 mat) {
        MatrixF44_Copy(mat, m_InitMatrixForBillboards);
    }

    public void SetInitSpeed(float fInitSpeed) {
        m_fInitSpeed = fInitSpeed;
    }

    public void SetInitScale(float fInitScale) {
        m_fInitScale = fInitScale;
    }

    public void SetEmiter(CGEmiter3D pEmiter) {
        m_pEmiter = pEmiter;
    }

    /**
     * Returns the particle to a blank state: emitter null, matrices identity, counters and random
     * values zero. SetEmiter and Start are needed again before any update.
     */
    public void Reset() {
        m_pEmiter = null;
        m_nTime = 0;

        m_nFullTime = 0;
        m_nLastTime = 0;
        m_nInitTime = 0;

        MatrixF44.IdentityMatrix(m_InitMatrix.a);
        MatrixF44.IdentityMatrix(m_InitMatrixForBillboards.a);

        m_fInitSpeed = 0;
        m_fInitScale = 0;
        m_nFlag = 0;

        MatrixF44.IdentityMatrix(m_CurrentMatrix.a);

        m_fTextureDU = 0;
        m_fTextureDV = 0;
        m_fAnimationFramesPerMs = 0;

        m_nLastAnimTextureChangeTime = 0;
        m_nCurAnimTexture = 0;
        m_fRandomTrajectoryX = 0.0f;
        m_fRandomTrajectoryY = 0.0f;
        m_fRandomTrajectoryZ = 0.0f;
        m_fRandomRotationX = 0.0f;
        m_fRandomRotationY = 0.0f;
        m_fRandomRotationZ = 0.0f;
        m_fRandomScaleX = 0.0f;
        m_fRandomScaleY = 0.0f;
        m_fRandomScaleZ = 0.0f;
        m_fRandomColorR = 0.0f;
        m_fRandomColorG = 0.0f;
        m_fRandomColorB = 0.0f;
        m_fRandomColorA = 0.0f;

        nStartTextureAnimationOffset = 0;
    }

}
