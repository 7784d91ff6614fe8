package dormerix.graphic3d;

// Helper wektora 3D
public class VectorF3 {

    public float x;
    public float y;
    public float z;

    /**
     * Shared scratch vectors, one instance each for the whole program; any caller may overwrite
     * them.
     */
    public static VectorF3 g_Vector1 = new VectorF3();
    public static VectorF3 g_Vector2 = new VectorF3();
    public static VectorF3 g_Vector3 = new VectorF3();
    public static VectorF3 g_Vector4 = new VectorF3();
    public static VectorF3 g_Vector5 = new VectorF3();
    public static VectorF3 g_Vector6 = new VectorF3();
    public static VectorF3 g_Vector7 = new VectorF3();
    public static VectorF3 g_Vector8 = new VectorF3();

    public VectorF3() {
    }

    public VectorF3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // A zero-length vector stays (0, 0, 0); src may be dst.
    public static void VectorF3_Normalize(VectorF3 src, VectorF3 dst) {
        // Example: (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0).
        float fL = (float) Math.sqrt(src.x * src.x + src.y * src.y + src.z * src.z);
        // This avoids dividing by zero. A NaN length also fails the test, so it gives zero too.
        if (fL > 0.0f) {
            dst.x = src.x / fL;
            dst.y = src.y / fL;
            dst.z = src.z / fL;
        } else {
            dst.x = 0.0f;
            dst.y = 0.0f;
            dst.z = 0.0f;
        }
    }

    // dst = a x b; dst must be neither a nor b.
    public static void VectorF3_CrossProduct(VectorF3 a, VectorF3 b, VectorF3 dst) {
        // Writing dst.x first would change an input that y and z still read.
        dst.x = a.y * b.z - a.z * b.y;
        dst.y = a.z * b.x - a.x * b.z;
        dst.z = a.x * b.y - a.y * b.x;
    }
}
