package dormerix.graphic3d;

// MatrixF44 - Matrix 4x4, column-major as glLoadMatrixf takes it: a[12..14] translation,
// a[0..2] right, a[4..6] up, a[8..10] back.
public class MatrixF44 {
    public float[] a = new float[16];

    /**
     * Shared scratch matrices, one instance each for the whole program; any caller may overwrite
     * them.
     */
    public static MatrixF44 g_Matrix1 = new MatrixF44();
    public static MatrixF44 g_Matrix2 = new MatrixF44();
    public static MatrixF44 g_Matrix3 = new MatrixF44();
    public static MatrixF44 g_Matrix4 = new MatrixF44();
    public static MatrixF44 g_Matrix5 = new MatrixF44();
    public static MatrixF44 g_Matrix6 = new MatrixF44();
    public static MatrixF44 g_Matrix7 = new MatrixF44();
    public static MatrixF44 g_Matrix8 = new MatrixF44();

    /**
     * All multiplications share this one temp, so two multiplications running at once on different
     * threads would mix their results.
     */
    private static float[] temp = new float[16];

    public MatrixF44() {
        IdentityMatrix(a);
    }

    public static void IdentityMatrix(float[] m) {
        for (int i = 0; i < 16; i++) {
            // Indexes 0, 5, 10 and 15 are the diagonal, the ones where i % 5 == 0.
            m[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
    }

    public static void CopyMatrix(float[] src, float[] dst) {
        System.arraycopy(src, 0, dst, 0, 16);
    }

    /**
     * dst = a * b: a is applied first, then b. dst may be a or b, the product goes through a
     * temporary first.
     */
    public static void MultiplyMatrixes(float[] a, float[] b, float[] dst) {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                // Entry r*4+c sums a's entries r*4 to r*4+3, each times b's entry c, 4+c, 8+c or
                // 12+c.
                temp[r * 4 + c] = a[r * 4] * b[c] + a[r * 4 + 1] * b[4 + c] + a[r * 4 + 2] * b[8 + c] + a[r * 4 + 3] * b[12 + c];
            }
        }
        CopyMatrix(temp, dst);
    }

    public static void MatrixF44_Identity(MatrixF44 m) {
        IdentityMatrix(m.a);
    }

    public static void MatrixF44_Copy(MatrixF44 src, MatrixF44 dst) {
        CopyMatrix(src.a, dst.a);
    }

    public static void MatrixF44_Multiply(MatrixF44 a, MatrixF44 b, MatrixF44 dst) {
        MultiplyMatrixes(a.a, b.a, dst.a);
    }

    /**
     * This gives the same product as MatrixF44_Multiply.
     */
    public static void MatrixF44_MultiplyQ(MatrixF44 a, MatrixF44 b, MatrixF44 dst) {
        MultiplyMatrixes(a.a, b.a, dst.a);
    }

    // Rotation matrices; fSin and fCos are given for speed, fAngle is not used.
    public static void MatrixF44_RotX(MatrixF44 m, float fSin, float fCos, float fAngle) {
        IdentityMatrix(m.a);
        m.a[5] = fCos;
        m.a[6] = fSin;
        m.a[9] = -fSin;
        m.a[10] = fCos;
    }

    public static void MatrixF44_RotY(MatrixF44 m, float fSin, float fCos, float fAngle) {
        IdentityMatrix(m.a);
        m.a[0] = fCos;
        // Unlike RotX and RotZ, the negative sine sits in a[2] and the positive one in a[8].
        m.a[2] = -fSin;
        m.a[8] = fSin;
        m.a[10] = fCos;
    }

    public static void MatrixF44_RotZ(MatrixF44 m, float fSin, float fCos, float fAngle) {
        IdentityMatrix(m.a);
        // Example: a quarter turn (sin 1, cos 0) makes a[0..2] equal (0, 1, 0).
        m.a[0] = fCos;
        m.a[1] = fSin;
        m.a[4] = -fSin;
        m.a[5] = fCos;
    }

    // Rotation by fAngle radians around Z.
    public static void MatrixF44_RotZ(MatrixF44 m, float fAngle) {
        // fAngle is passed along only to fill the signature.
        MatrixF44_RotZ(m, (float) Math.sin(fAngle), (float) Math.cos(fAngle), fAngle);
    }

    public static void MatrixF44_Scale(MatrixF44 m, float x, float y, float z) {
        // Any earlier content of m is discarded, translation included.
        IdentityMatrix(m.a);
        m.a[0] = x;
        m.a[5] = y;
        m.a[10] = z;
    }

    // dst = v * upper 3x3 of m; the translation is left out.
    public static void MatrixF44_Mul_VectorF3(VectorF3 v, MatrixF44 m, VectorF3 dst) {
        // The results are read into locals first, so dst may be v. Example: after a RotZ quarter
        // turn, (1, 0, 0) maps to (0, 1, 0).
        float x = v.x * m.a[0] + v.y * m.a[4] + v.z * m.a[8];
        float y = v.x * m.a[1] + v.y * m.a[5] + v.z * m.a[9];
        float z = v.x * m.a[2] + v.y * m.a[6] + v.z * m.a[10];
        dst.x = x;
        dst.y = y;
        dst.z = z;
    }
}
