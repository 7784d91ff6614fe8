package dormerix.core;

// MatrixF22 - Matrix 2x2
class MatrixF22 {
    /**
     * Shared scratch vector, so GetTransformMatrix is not reentrant across threads.
     */
    static VectorF2 v = new VectorF2();
    public float _00;
    public float _10;
    public float _01;
    public float _11;

    /**
     * dst may be vec, because both components are read before either is written.
     */
    public void MatrixF22_Mul_VectorF2(VectorF2 vec, VectorF2 dst) {
        float x = vec.x, y = vec.y;
        dst.x = x * _00 + y * _10;
        dst.y = x * _01 + y * _11;
    }

    public void MatrixF22_Copy(MatrixF22 pSrc) {
        _00 = pSrc._00;
        _01 = pSrc._01;
        _10 = pSrc._10;
        _11 = pSrc._11;
    }

    public void MatrixF22_Identity() {
        _00 = 1.0F;
        _01 = 0.0F;
        _10 = 0.0F;
        _11 = 1.0F;
    }

    public void MatrixF22_Scale(float x, float y) {
        // Возвращает матрицу, содержащую масштабирование по X и Y
        _00 = x;
        _01 = 0;
        _10 = 0;
        _11 = y;
    }

    public void MatrixF22_Rot(float fSinX, float fCosX, float fAngle) {
        // Возвращает матрицу поворота.
        // Параметры fSinX: sinf(fAngle), fCosX:cos(fAngle) заданы явно, для
        // более быстрых расчетов.
        _00 = fCosX;
        _10 = -fSinX;
        _01 = fSinX;
        _11 = fCosX;
    }

    public void MatrixF22_Rot(float fAngle) {
        // Возвращает матрицу поворота на fAngle радиан.Медленная функция

        _00 = (float) Math.cos(fAngle);
        _10 = -(float) Math.sin(fAngle);
        _01 = (float) Math.sin(fAngle);
        _11 = (float) Math.cos(fAngle);
    }

    /**
     * This may be one of a or b, because every element is computed before any field is written.
     */
    public void MatrixF22_Multiply(MatrixF22 a, MatrixF22 b) {
        float f00 = a._00 * b._00 + a._10 * b._01;
        float f10 = a._00 * b._10 + a._10 * b._11;
        float f01 = a._01 * b._00 + a._11 * b._01;
        float f11 = a._01 * b._10 + a._11 * b._11;
        _00 = f00;
        _10 = f10;
        _01 = f01;
        _11 = f11;
    }

    // Fills dst from the normalized direction of vec.
    public static void GetTransformMatrix(VectorF2 vec, MatrixF22 dst) {
        v.x = vec.x;
        v.y = vec.y;
        v.Normalize();

        // With x = 0, v.y is +-1, so the result is +-identity.
        if (v.x == 0) {
            dst._00 = 1.0f / v.y;
            dst._10 = 0;
            dst._01 = 0;
            dst._11 = 1.0f / v.y;
        } else {
            float fL2 = v.x * v.x + v.y * v.y;
            dst._00 = v.y / fL2;
            dst._10 = -v.x / fL2;
            dst._01 = v.x / fL2;
            dst._11 = v.y / fL2;
        }
    }
}
