/*
 * Checks the matrix and vector helpers with plain numbers. The Z rotation and the 2D angle helper
 * must turn a vector the same way, and a product must apply its first matrix first and stay right
 * when the output is also an input. Vector multiplication must ignore translation, and
 * normalisation and the cross product are checked too. No engine setup is needed: every call is
 * static and writes into a passed output.
 */
package dormerix.graphic3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import dormerix.core.VectorF2;

/** The matrix and vector rules the stick and the particle effects are drawn with. */
public class MatrixF44Test {
    private static final float E = 1e-5f;

    @Test
    public void rotZTakesRadiansAndTurnsUpTheWayTheStickEndCapGoes() {
        // The stick is drawn along (0, -1) rotated by MatrixF44_RotZ; its end cap is placed with
        // VectorF2.VectorFromAngleRadians. Both must agree for the cap to meet the beam.
        float fAngle = 3.1415f * 90 / 180;
        // 3.1415 is just under pi, so the quarter turn is slightly short and the checks allow
        // 1e-3; (0, -1) turned by it comes out near (1, 0).
        MatrixF44 m = new MatrixF44();
        MatrixF44.MatrixF44_RotZ(m, fAngle);
        VectorF3 up = new VectorF3(0, -1, 0), out = new VectorF3();
        MatrixF44.MatrixF44_Mul_VectorF3(up, m, out);
        VectorF2 cap = new VectorF2();
        VectorF2 stick = new VectorF2();
        stick.y = -1;
        VectorF2.VectorFromAngleRadians(stick, fAngle, cap);
        assertEquals(1, out.x, 1e-3f);
        assertEquals(0, out.y, 1e-3f);
        assertEquals(cap.x, out.x, 1e-3f);
        assertEquals(cap.y, out.y, 1e-3f);
    }

    @Test
    public void multiplyAppliesTheFirstMatrixFirstAndAllowsAliasing() {
        MatrixF44 scale = new MatrixF44(), rot = new MatrixF44(), m = new MatrixF44();
        MatrixF44.MatrixF44_Scale(scale, 2, 1, 1);
        MatrixF44.MatrixF44_RotZ(rot, 1, 0, 0);
        MatrixF44.MatrixF44_Multiply(scale, rot, m);
        VectorF3 out = new VectorF3();
        // (1,0,0) scaled to (2,0,0), then turned a quarter to (0,2,0)
        MatrixF44.MatrixF44_Mul_VectorF3(new VectorF3(1, 0, 0), m, out);
        assertEquals(0, out.x, E);
        assertEquals(2, out.y, E);

        // The output is also the first input here, yet the result matches m.
        MatrixF44.MatrixF44_Multiply(scale, rot, scale);
        assertArrayEquals(m.a, scale.a, E);
        // MultiplyQ writes into scale, then Multiply writes over its own first input; equal
        // results show that both give the same product.
        MatrixF44.MatrixF44_MultiplyQ(m, rot, scale);
        MatrixF44.MatrixF44_Multiply(m, rot, m);
        assertArrayEquals(scale.a, m.a, E);
    }

    @Test
    public void mulVectorLeavesOutTranslation() {
        MatrixF44 m = new MatrixF44();
        // Indices 12 to 14 hold translation, which a direction must not pick up.
        m.a[12] = 5;
        m.a[13] = 6;
        m.a[14] = 7;
        VectorF3 out = new VectorF3();
        MatrixF44.MatrixF44_Mul_VectorF3(new VectorF3(1, 2, 3), m, out);
        assertEquals(1, out.x, E);
        assertEquals(2, out.y, E);
        assertEquals(3, out.z, E);
    }

    @Test
    public void normalizeKeepsZeroAndCrossProductFollowsTheRightHand() {
        VectorF3 v = new VectorF3();
        // The zero vector stays zero rather than turning into NaN, which would fail the check.
        VectorF3.VectorF3_Normalize(v, v);
        assertEquals(0, v.x + v.y + v.z, 0);
        v = new VectorF3(3, 0, 4);
        // (3, 0, 4) has length 5, giving 0.6 and 0.8.
        VectorF3.VectorF3_Normalize(v, v);
        assertEquals(0.6f, v.x, E);
        assertEquals(0.8f, v.z, E);
        VectorF3 z = new VectorF3();
        VectorF3.VectorF3_CrossProduct(new VectorF3(1, 0, 0), new VectorF3(0, 1, 0), z);
        assertEquals(1, z.z, E);
    }
}
