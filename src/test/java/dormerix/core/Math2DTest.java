package dormerix.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The 2D angle and matrix rules of MathExt and MatrixF22. */
public class Math2DTest {
    private static final float E = 1e-3f;

    @Test
    public void angleFromVectorCountsBelowTheXAxisPast180() {
        // Angles are in degrees from 0 to 360, counted from +x toward +y.
        assertEquals(90, MathExt.AngleFromVector(0, 1), E);
        assertEquals(270, MathExt.AngleFromVector(0, -1), E);
        assertEquals(315, MathExt.AngleFromVector(1, -1), E);
        assertEquals(135, MathExt.AngleFromVector(-1, 1), E);
        // the same as VectorF2's
        assertEquals(VectorF2.AngleFromVector(-1, -2), MathExt.AngleFromVector(-1, -2), E);
    }

    @Test
    public void matrixF22MayWorkInPlace() {
        MatrixF22 rot = new MatrixF22();
        rot.MatrixF22_Rot(1, 0, 0); // a quarter turn: (1, 2) -> (-2, 1)
        VectorF2 v = new VectorF2();
        v.x = 1;
        v.y = 2;
        // Passing v as both source and destination must still give the rotated vector.
        rot.MatrixF22_Mul_VectorF2(v, v);
        assertEquals(-2, v.x, E);
        assertEquals(1, v.y, E);

        // two quarter turns composed into the receiver make a half turn
        rot.MatrixF22_Multiply(rot, rot);
        assertEquals(-1, rot._00, E);
        assertEquals(0, rot._10, E);
        assertEquals(0, rot._01, E);
        assertEquals(-1, rot._11, E);
    }
}
