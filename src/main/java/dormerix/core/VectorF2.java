package dormerix.core;

// Helper wektora 2D
public class VectorF2 {

    // Parametry wektora
    public float x;
    public float y;

    /**
     * Shared scratch vectors, one instance each for the whole program; any caller may overwrite
     * them, so a value held in one is only valid until the next call that uses the same slot.
     */
    public static VectorF2 g_Vector1 = new VectorF2();
    public static VectorF2 g_Vector2 = new VectorF2();
    public static VectorF2 g_Vector3 = new VectorF2();
    public static VectorF2 g_Vector4 = new VectorF2();
    public static VectorF2 g_Vector5 = new VectorF2();
    public static VectorF2 g_Vector6 = new VectorF2();
    public static VectorF2 g_Vector7 = new VectorF2();
    public static VectorF2 g_Vector8 = new VectorF2();
//Metody

    public VectorF2() {
        // A new vector starts at the origin, which Normalize and AngleFromVector treat as the
        // degenerate case.
        this.x = 0.0f;
        this.y = 0.0f;

    }

//Normalizacja i zwrócenie dotychczasowej długości
    public float Normalize() {
        // Returns the length before normalizing, e.g. (3, 4) becomes (0.6, 0.8) and returns 5.
        float fL = (float) Math.sqrt(x * x + y * y);
        if (fL > 0.0f) {
            x /= fL;
            y /= fL;
        } else {
            // A zero-length vector stays (0, 0) and returns 0 instead of dividing by zero.
            x = 0.0f;
            y = 0.0f;
        }
        return fL;
    }

    //wyliczenie wektora w zależności od kąta a obrotu (w stopniach)
    public static void VectorFromAngle(float fAngle, VectorF2 dst) {
        // Rotates the unit X axis (1, 0), so the result is a unit vector at fAngle degrees.
        VectorF2 vec = new VectorF2();
        vec.x = 1.0f;
        vec.y = 0.0f;
        // Degrees to radians with pi rounded to 3.1415, so 180 gives about 3.1415 radians,
        // slightly short of Math.PI.
        float fRA = (3.1415f * fAngle) / 180.f;
        MatrixF22 m = new MatrixF22();
        m.MatrixF22_Rot((float) Math.sin(fRA), (float) Math.cos(fRA), fAngle);
        m.MatrixF22_Mul_VectorF2(vec, dst);
    }

    /**
     * Same rotation, but applied to src; dst receives src turned by fAngle degrees and src itself
     * is not changed.
     */
    public static void VectorFromAngle(VectorF2 src, float fAngle, VectorF2 dst) {
        VectorF2 vec = new VectorF2();
        vec.x = src.x;
        vec.y = src.y;
        float fRA = (3.1415f * fAngle) / 180.f;
        MatrixF22 m = new MatrixF22();
        m.MatrixF22_Rot((float) Math.sin(fRA), (float) Math.cos(fRA), fAngle);
        m.MatrixF22_Mul_VectorF2(vec, dst);
    }

    //uwaga, kąt obrotu wejściowy musi już byc w radianach
    public static void VectorFromAngleRadians(VectorF2 src, float fAngle, VectorF2 dst) {
        // src is copied first, so this works even when dst is the same object as src.
        VectorF2 vec = new VectorF2();
        vec.x = src.x;
        vec.y = src.y;
        float fRA = fAngle;
        MatrixF22 m = new MatrixF22();
        m.MatrixF22_Rot((float) Math.sin(fRA), (float) Math.cos(fRA), fAngle);
        m.MatrixF22_Mul_VectorF2(vec, dst);
    }

    //Zwraca kąt wektora względem osi X w stopniach, zakres - (0-360)
    public static float AngleFromVector(VectorF2 src) {
        // -3000 is the sentinel returned for a zero or near-zero vector; callers must check for it
        // before using the result as an angle.
        float fAngle = -3000.0f;

        // jeśli wektor jest zerowy, to zwracamy wyjątkowy kąt
        if (src.x != 0.0f || src.y != 0.0f) {

            float vec1_X = 1.0f;
            float vec1_Y = 0.0f;
            float fCos;

            // zabezpieczenie, jesli to bedzie liczba dodatnia o wartosc mniejszej od 0.001 mogla by sie 'wygubic'
            float fLength = src.x * src.x + src.y * src.y;
            // The squared length is tested, so 0.000001 here means a length of about 0.001 or
            // less.
            if (fLength <= 0.000001f)
            {
                return fAngle;
            }

            // normalizuj wektor wejsciowy i przepisz do drugiego wektora
            fLength = (float) Math.sqrt(fLength);
            float vec2_X = src.x / fLength;
            float vec2_Y = src.y / fLength;

            fCos = vec1_X * vec2_X + vec1_Y * vec2_Y;
            // acos only gives 0..180 degrees; 57.29579 converts radians to degrees.
            fAngle = (float)MathExt.acos(fCos) * 57.29579f;

            // znak iloczynu wektorowego, ujemny znak oznacza
            // ze wektor jest 'pod' osia X (tzn jego Y ma wartosc ujemna)
            if (src.y < 0.0f) {
                // Mirrors angles below the X axis, e.g. (0, -1) gives acos 90, then 270.
                fAngle = 360.f - fAngle;
            }

            if (fAngle < 0.f)
            {
                fAngle += 360.0f;
            }

        }
        return fAngle;
    }

    /**
     * Same as the VectorF2 overload, taking the components directly; results and the -3000
     * sentinel match.
     */
    public static float AngleFromVector(float x, float y) {
        float fAngle = -3000.0f;

        // jeśli wektor jest zerowy, to zwracamy wyjątkowy kąt
        if (x != 0.0f || y != 0.0f) {

            float vec1_X = 1.0f;
            float vec1_Y = 0.0f;
            float fCos;

            // zabezpieczenie, jesli to bedzie liczba dodatnia o wartosc mniejszej od 0.001 mogla by sie 'wygubic'
            float fLength = x * x + y * y;
            if (fLength <= 0.000001f)
            {
                return fAngle;
            }

            // normalizuj wektor wejsciowy i przepisz do drugiego wektora
            fLength = (float) Math.sqrt(fLength);
            float vec2_X = x / fLength;
            float vec2_Y = y / fLength;

            fCos = vec1_X * vec2_X + vec1_Y * vec2_Y;
            fAngle = (float)MathExt.acos(fCos) * 57.29579f;

            // znak iloczynu wektorowego, ujemny znak oznacza
            // ze wektor jest 'pod' osia X (tzn jego Y ma wartosc ujemna)
            if (y < 0.0f) {
                fAngle = 360.f - fAngle;
            }

            if (fAngle < 0.f)
            {
                fAngle += 360.0f;
            }

        }
        return fAngle;
    }
}
