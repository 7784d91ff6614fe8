/*
 * Loads the perfect effect as a template and checks emitter pool limits in 2D and 3D, the timing
 * of a random texture frame, and that curves and particle parameters copy by value. Setup installs
 * the GL stub and seeds RandSync. It then sets up CGDynamicObj with a planar object and a global
 * scale of 30 before the template is created and started, and the cases read emitters from it.
 */
package dormerix.particles;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Flow;
import device.GL11Stub;
import dormerix.core.RandSync;

/** The particle rules the game's effects (perfect, combo, coin, record) are played with. */
@RunWith(RobolectricTestRunner.class)
public class ParticlesTest {
    private CGDynamicObj effect;

    @Before
    public void loadAnEffect() {
        Flow.engine(GL11Stub.create());
        RandSync.Init();
        CGDynamicObj.Initialize();
        CGDynamicObj.SetParticlePlanarObject(new CGParticlePlanarObject());
        CGDynamicObj.SetGlobalScale(30.0f);
        effect = CGDynamicObj.CreateDynamicObjectTemplate("/DO/perfect.do", "perfect.do");
        effect.Start();
    }

    @Test
    public void noEmitterTakesMoreParticlesThanItsPoolHolds() {
        CGEmiter emiter = effect.GetEmiter(0);
        emiter.SetMaxParticles(200);
        // EmitParticles returns what it could not place: asking 200 of a pool holding
        // __NUM_PARTICLES__ leaves 200 minus that.
        assertEquals(200 - CGEmiter.__NUM_PARTICLES__, emiter.EmitParticles(200, 0));

        CGDynamicObj3D.Initialize();
        CGDynamicObj3D.SetParticlePlanarObject(new CGParticlePlanarObject3D());
        CGDynamicObj3D effect3D = new CGDynamicObj3D();
        // Load returns 1 on success.
        assertEquals(1, effect3D.Load("/DO/perfect.do"));
        CGEmiter3D emiter3D = effect3D.GetEmiter(0);
        emiter3D.Initialize(10);
        emiter3D.SetMaxParticles(200);
        assertEquals(200 - CGEmiter3D.__NUM_PARTICLES__, emiter3D.EmitParticles(200, 0));
    }

    @Test
    public void aRandomFrameChangesWithTheParticlesOwnTime() {
        CGEmiter emiter = effect.GetEmiter(0);
        CGParticleParams params = emiter.GetParticleParams();
        params.m_bFlag |= CGParticleParams.eFlag_RandomTextureAnimation;
        params.m_nAnimationFrameLast = 3;
        params.m_nTextureFrameWidth = 2;
        params.m_nAnimationFramePerSec = 10;
        params.m_fTimeOfLife = 10;
        CGParticle particle = new CGParticle();
        particle.SetEmiter(emiter);
        particle.SetInitSpeed(1);
        particle.Start(5000); // five seconds into the scene
        particle.UpdateBillboard(5200); // 200 ms at 10 frames a second: two frames due
        // The change time is kept on the particle's own clock: 5200 - 5000 = 200, not the scene
        // time 5200.
        assertEquals(200, particle.m_nLastAnimTextureChangeTime);
    }

    @Test
    public void copiesShareNoPointsOrScales() {
        CGCurve curve = new CGCurve(), copy = new CGCurve();
        curve.m_nBezierPointsSize = 1;
        curve.m_arrBezierPoints = new CGCurvePoint[] { new CGCurvePoint(0, 2) };
        copy.CopyFrom(curve);
        // Inverting the copy negates only its own point, so CopyFrom made new points rather than
        // sharing them.
        copy.InvertBezierValues();
        assertEquals(2, curve.m_arrBezierPoints[0].m_fValue, 0);
        assertEquals(-2, copy.m_arrBezierPoints[0].m_fValue, 0);

        CGParticleParams params = new CGParticleParams(), copied = new CGParticleParams();
        params.m_fConstScaleY = 3;
        params.m_fConstScaleY2 = 4;
        copied.CopyFrom(params);
        // Both Y scales carry over through CopyFrom.
        assertEquals(3, copied.m_fConstScaleY, 0);
        assertEquals(4, copied.m_fConstScaleY2, 0);
    }
}
