/*
 * Supplies static numeric helpers and keeps no mutable state. The arctangent comes from a rational
 * approximation with range reduction: atan gives nonnegative input to msatan, which picks one of
 * three identities before calling mxatan, and atan2, asin and acos are built on atan. The other
 * helpers test 2D segment intersection, turn a direction into degrees and interpolate a triangle's
 * height at an XZ point. Failures come back as values such as NaN, -1, -3000 or -10000 rather than
 * exceptions, so callers must check for them.
 */
package dormerix.core;

import dormerix.graphic3d.VectorF3;

public class MathExt {

    static final double PIO2 = 1.5707963267948966;
// Coefficients of the rational approximation used by mxatan
    static final double p0 = 896.7859740366387;
    static final double p1 = 1780.406316433197;
    static final double p2 = 1153.029351540485;
    static final double p3 = 268.42548195503974;
    static final double p4 = 16.15364129822302;
    static final double q0 = 896.7859740366387;
    static final double q1 = 2079.33497444541;
    static final double q2 = 1666.7838148816338;
    static final double q3 = 536.2653740312153;
    static final double q4 = 58.95697050844462;
// Constants for testing the value of x in the overall range
    static final double sq2p1 = 2.414213562373095;
    static final double sq2m1 = 0.41421356237309503;
// Not-a-number value
    static final double nan = 0d / 0d;

    public MathExt() {
    }

    /**
     * Returns arg times the ratio of a fourth-degree polynomial to a fifth-degree monic polynomial
     * in arg squared. Because p0 equals q0, the result is close to arg for tiny input, and msatan
     * only passes values of magnitude up to about 0.414.
     */
    private static double mxatan(double arg) {
        double argsq = arg * arg;
        double value = ((((p4 * argsq + p3) * argsq + p2) * argsq + p1) * argsq + p0);
        value = value / (((((q4 + argsq) * argsq + q3) * argsq + q2) * argsq + q1) * argsq + q0);
        return value * arg;
    }

    /**
     * Expects arg >= 0. Below sq2m1 it uses arg directly, above sq2p1 it uses π/2 - atan(1/arg),
     * and in between it uses π/4 + atan((arg-1)/(arg+1)). For arg = 1 this gives π/4 + mxatan(0) =
     * π/4.
     */
    private static double msatan(double arg) {
        if (arg < sq2m1) {
            return mxatan(arg);
        } else if (arg > sq2p1) {
            return PIO2 - mxatan(1 / arg);
        } else {
            return PIO2 / 2 + mxatan((arg - 1) / (arg + 1));
        }
    }

// Public methods

    public static double atan(double arg) {
        // Zero and negative values are mirrored with atan(-x) = -atan(x) so msatan never sees a
        // negative, which makes atan(0) return -0.0.
        if (arg > 0) {
            return msatan(arg);
        } else {
            return -msatan(-arg);
        }
    }

    public static double atan2(double arg1, double arg2) {
        double result;
        // True when arg2 is zero or too small to change the sum. The division is then skipped and
        // ±π/2 follows the sign of arg1, so two zero arguments give +π/2.
        if (arg1 + arg2 == arg1) {
            if (arg1 >= 0) {
                result = +PIO2;
            } else {
                result = -PIO2;
            }
        } else {
            result = atan(arg1 / arg2);
            // atan only covers -π/2..π/2, so a negative denominator moves the result to the other
            // half-plane. For example, (1, -1) gives -π/4 + π = 3π/4, and (-1, -1) gives π/4 - π =
            // -3π/4.
            if (arg2 < 0) {
                if (result <= 0) {
                    result += +Math.PI;
                } else {
                    result -= Math.PI;
                }
            }
        }
        return result;
    }

    public static double asin(double arg) {
        int sign = 0;
        double temp, result;
        if (arg < 0.0) {
            arg = -arg;
            sign++;
        }
        if (arg > 1.0) {
            result = nan;
        } else {
            temp = Math.sqrt(1.0 - arg * arg);
            // Near 1, temp approaches zero, so the complement form divides by arg instead. For arg
            // = 1 it gives π/2 - atan(0) = π/2, and for arg = 0.5 it gives atan(0.577) ≈ π/6.
            if (arg > 0.7) {
                result = PIO2 - atan(temp / arg);
            } else {
                result = atan(arg / temp);
            }
            if (sign > 0) {
                result = -result;
            }
        }
        return result;
    }

    // Returns an angle whose cosine is the specified number.
    public static double acos(double arg) {
        if (arg > 1.0 || arg < -1.0) {
            return nan;
        } else {
            return PIO2 - asin(arg);
        }
    }

    public static float Min(float v1, float v2) {
        return (v1 < v2) ? v1 : v2;
    }

    public static float Max(float v1, float v2) {
        return (v1 > v2) ? v1 : v2;
    }

    /**
     * Returns the cross product (B - A) × (P - A), which is zero when P lies on line AB and whose
     * sign tells the side. For A(0,0), B(2,2), P(1,1) the terms are 0 + 2 + 0 - 2 - 0 - 0 = 0.
     */
    private static float Check_PointViaSection(float Ax, float Ay, float Bx, float By, float Px, float Py) {
        return Ax * By + Bx * Py + Ay * Px - By * Px - Py * Ax - Ay * Bx;
    }

    private static boolean Check_PointInSection(float Ax, float Ay, float Bx, float By, float Px, float Py) {
        if (Px < Min(Ax, Bx)) {
            return false;
        }
        if (Px > Max(Ax, Bx)) {
            return false;
        }


        if (Py < Min(Ay, By)) {
            return false;
        }
        if (Py > Max(Ay, By)) {
            return false;
        }


        float Dif = Check_PointViaSection(Ax, Ay, Bx, By, Px, Py);
        if (Dif == 0.0F) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Tests only the bounding box, without collinearity. Because the comparisons are negated, NaN
     * coordinates are rejected.
     */
    private static boolean Check_QuickPointInSection(float Ax, float Ay, float Bx, float By, float Px, float Py) {
        if (!(Px >= Min(Ax, Bx))) {
            return false;
        }
        if (!(Px <= Max(Ax, Bx))) {
            return false;
        }


        if (!(Py >= Min(Ay, By))) {
            return false;
        }
        if (!(Py <= Max(Ay, By))) {
            return false;
        }

        return true;
    }

    /**
     * Returns the crossing's parameter t along the first segment (0 at x1,y1, 1 at x2,y2), or -1
     * for no crossing, including parallel or zero-length segments. For (0,0)-(4,0) against
     * (1,-1)-(1,1), W = 8, the crossing is (1,0) and t = 0.25.
     */
    public static float CheckSections(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float A1, B1, C1, A2, B2, C2, Wx, Wy, W;
        A1 = y2 - y1;
        B1 = x1 - x2;
        C1 = -(A1 * x1 + B1 * y1);
        A2 = y4 - y3;
        B2 = x3 - x4;
        C2 = -(A2 * x3 + B2 * y3);
        W = A1 * B2 - A2 * B1;
        if (W == 0.0F) {
            return -1.0F;
        }
        Wx = -C1 * B2 - -C2 * B1;
        Wy = -C2 * A1 - -C1 * A2;
        float fCrossX = Wx / W;
        float fCrossY = Wy / W;
        // On a vertical segment the exact x is restored, so rounding in Wx / W cannot push the
        // point out of that segment's zero-width bounding box.
        if (x3 == x4) {
            fCrossX = x3;
        }
        if (x1 == x2) {
            fCrossX = x1;
        }
        if (!Check_QuickPointInSection(x1, y1, x2, y2, fCrossX, fCrossY)) {
            return -1.0F;
        }
        if (!Check_QuickPointInSection(x3, y3, x4, y4, fCrossX, fCrossY)) {
            return -1.0F;
        }

        float t;
        if (x1 != x2) {
            t = (fCrossX - x1) / (x2 - x1);
        } else {
            t = (fCrossY - y1) / (y2 - y1);
        }
        return t;
    }

    /**
     * xi and yi are the crossing's fractions along the first and second segment. For (0,0)-(2,0)
     * against (1,-1)-(1,1), d = 4 and both are 0.5, and because the bounds are strict, endpoint
     * contact returns false.
     */
    public static boolean intersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {

        float d = ((y4 - y3) * (x2 - x1)) - ((x4 - x3) * (y2 - y1));
        if (d == 0) {
            return false;
        }

        float xi = (((x4 - x3) * (y1 - y3)) - ((y4 - y3) * (x1 - x3))) / d;
        float yi = (((x2 - x1) * (y1 - y3)) - ((y2 - y1) * (x1 - x3))) / d;
        if ((xi > 0) && (xi < 1) && (yi > 0) && (yi < 1)) {
            return true;
        }
        return false;
    }

    public static float intersectionFloat(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float d = ((y4 - y3) * (x2 - x1)) - ((x4 - x3) * (y2 - y1));
        if (d == 0) {
            return -1.0f;
        }

        float xi = (((x4 - x3) * (y1 - y3)) - ((y4 - y3) * (x1 - x3))) / d;
        float yi = (((x2 - x1) * (y1 - y3)) - ((y2 - y1) * (x1 - x3))) / d;
        // The bounds are inclusive so endpoint contact counts, and the fraction along the first
        // segment is returned, or -1 on a miss.
        if ((xi >= 0) && (xi <= 1) && (yi >= 0) && (yi <= 1)) {
            return xi;
        }
        return -1.0f;
    }

    /**
     * Returns the angle of (dx, dy) in degrees from the positive X axis, growing toward positive
     * y. A vector whose squared length is at most 0.000001 yields -3000.
     */
    public static float AngleFromVector(float dx, float dy) {
        float vec1_X, vec1_Y;
        float vec2_X, vec2_Y;
        float fCos;
        vec1_X = 1.0F;
        vec1_Y = 0.0F;
        float fLength;
        float fAngle = -3000;//выводим ошибку если возникнет

        if ((dx != 0.0F || dy != 0.0F)) {
            fLength = dx * dx + dy * dy;
            if (fLength <= 0.000001F) {
                return fAngle;
            }
            fLength = (float) Math.sqrt(fLength);
            vec2_X = dx / fLength;
            vec2_Y = dy / fLength;


            fCos = vec1_X * vec2_X + vec1_Y * vec2_Y;
            // 57.29579 is 180/pi. acos gives 0..180, so a vector below the X axis is mirrored:
            // (0, -1) gives 90, then 270.
            fAngle = (float) acos(fCos) * 57.29579F;
            if (dy < 0.0F) {
                fAngle = 360.0F - fAngle;
            }
            if (fAngle < 0.0F) {
                fAngle = fAngle + 360.0F;
            }

            return fAngle;
        }
        return fAngle;
    }

    /**
     * Interpolates y at (x, z) with barycentric weights taken in the XZ plane relative to vertex
     * 2, and returns -10000 for a miss or a nearly flat projection. With vertices (1,5,0),
     * (0,3,1), (0,1,0) and point (0.25, 0.25), t0 = t1 = 0.25 and t2 = 0.5, so the height is 2.5.
     */
    public static float TriTestHeight(float x, float z, VectorF3[] Vertexes) {
        float x1 = (Vertexes[0].x - Vertexes[2].x);
        float z1 = (Vertexes[0].z - Vertexes[2].z);
        float x2 = (Vertexes[1].x - Vertexes[2].x);
        float z2 = (Vertexes[1].z - Vertexes[2].z);

        float det = x1 * z2 - z1 * x2;

        if (Math.abs(det) < 0.001f) {
            return -10000.0f;
        }

        float xx = x - Vertexes[2].x;
        float zz = z - Vertexes[2].z;

        float t0 = (xx * z2 - zz * x2) / det;
        if (t0 < 0.0f) {
            return -10000.0f;
        }
        float t1 = (x1 * zz - z1 * xx) / det;
        // Points lying on an edge are accepted.
        if ((t1 < 0.0f) || (t0 + t1 > 1.0f)) {
            return -10000.0f;
        }
        float t2 = 1.0f - t0 - t1;
        return (((Vertexes[0].y) * t0 + (Vertexes[1].y) * t1 + (Vertexes[2].y) * t2));
    }

    /**
     * On a hit, this also writes the cross product (V1-V0)×(V2-V0) into Normal, whose direction
     * follows the vertex winding, and passes it to VectorF3_Normalize. On a -10000 return, Normal
     * is left untouched.
     */
    public static float TriTestHeight(float x, float z, VectorF3[] Vertexes, VectorF3 Normal) {
        float x1 = (Vertexes[0].x - Vertexes[2].x);
        float z1 = (Vertexes[0].z - Vertexes[2].z);
        float x2 = (Vertexes[1].x - Vertexes[2].x);
        float z2 = (Vertexes[1].z - Vertexes[2].z);

        float det = x1 * z2 - z1 * x2;

        if (Math.abs(det) < 0.001f) {
            return -10000.0f;
        }

        float xx = x - Vertexes[2].x;
        float zz = z - Vertexes[2].z;

        float t0 = (xx * z2 - zz * x2) / det;
        if (t0 < 0.0f) {
            return -10000.0f;
        }
        float t1 = (x1 * zz - z1 * xx) / det;
        if ((t1 < 0.0f) || (t0 + t1 > 1.0f)) {
            return -10000.0f;
        }

        float xx1 = (Vertexes[1].x - Vertexes[0].x);
        float yy1 = (Vertexes[1].y - Vertexes[0].y);
        float zz1 = (Vertexes[1].z - Vertexes[0].z);

        float xx2 = (Vertexes[2].x - Vertexes[0].x);
        float yy2 = (Vertexes[2].y - Vertexes[0].y);
        float zz2 = (Vertexes[2].z - Vertexes[0].z);

        Normal.x = yy1 * zz2 - zz1 * yy2;
        Normal.y = zz1 * xx2 - xx1 * zz2;
        Normal.z = xx1 * yy2 - yy1 * xx2;

        VectorF3.VectorF3_Normalize(Normal, Normal);

        float t2 = 1.0f - t0 - t1;
        return (((Vertexes[0].y) * t0 + (Vertexes[1].y) * t1 + (Vertexes[2].y) * t2));
    }


}
