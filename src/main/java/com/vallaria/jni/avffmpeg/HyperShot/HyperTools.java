/*
 * Provides 3×3 matrix product and inverse on row-major arrays of nine doubles, returning null when
 * an input does not have exactly nine entries.
 */
package com.vallaria.jni.avffmpeg.HyperShot;

public class HyperTools {
    /**
     * Entry r*3+c of the result is the dot product of row r of a with column c of b.
     */
    static public double[] Mul3(double[] a, double[] b) {
        if (a.length != 9 || b.length != 9) {
            return null;
        }
        double[] c = new double[]{
                a[0]*b[0]+a[1]*b[3]+a[2]*b[6],
                a[0]*b[1]+a[1]*b[4]+a[2]*b[7],
                a[0]*b[2]+a[1]*b[5]+a[2]*b[8],

                a[3]*b[0]+a[4]*b[3]+a[5]*b[6],
                a[3]*b[1]+a[4]*b[4]+a[5]*b[7],
                a[3]*b[2]+a[4]*b[5]+a[5]*b[8],

                a[6]*b[0]+a[7]*b[3]+a[8]*b[6],
                a[6]*b[1]+a[7]*b[4]+a[8]*b[7],
                a[6]*b[2]+a[7]*b[5]+a[8]*b[8]
        };
        return c;
    }

    /**
     * Each entry is a cofactor of the transpose divided by the determinant expanded along the
     * first column; for diag(2,2,2) the determinant is 8 and each diagonal entry is 4/8 = 0.5,
     * while a singular matrix yields infinities or NaN rather than an exception.
     */
    static public double[] Inv3(double[] H) {
        if (H == null || H.length != 9) {
            return null;
        }
        double[] Hinv = new double[] {
                (H[4]*H[8] - H[5]*H[7]) / (H[0]*H[4]*H[8]-H[0]*H[5]*H[7]-H[3]*H[1]*H[8]+H[3]*H[2]*H[7]+H[6]*H[1]*H[5]-H[6]*H[2]*H[4]),
                -(H[1]*H[8] - H[2]*H[7]) / (H[0]*H[4]*H[8]-H[0]*H[5]*H[7]-H[3]*H[1]*H[8]+H[3]*H[2]*H[7]+H[6]*H[1]*H[5]-H[6]*H[2]*H[4]),
                (H[1]*H[5] - H[2]*H[4]) / (H[0]*H[4]*H[8]-H[0]*H[5]*H[7]-H[3]*H[1]*H[8]+H[3]*H[2]*H[7]+H[6]*H[1]*H[5]-H[6]*H[2]*H[4]),

                -(H[3]*H[8] - H[5]*H[6]) / (H[0]*H[4]*H[8]-H[0]*H[5]*H[7]-H[3]*H[1]*H[8]+H[3]*H[2]*H[7]+H[6]*H[1]*H[5]-H[6]*H[2]*H[4]),
                (H[0]*H[8] - H[2]*H[6]) / (H[0]*H[4]*H[8]-H[0]*H[5]*H[7]-H[3]*H[1]*H[8]+H[3]*H[2]*H[7]+H[6]*H[1]*H[5]-H[6]*H[2]*H[4]),
                -(H[0]*H[5] - H[2]*H[3]) / (H[0]*H[4]*H[8]-H[0]*H[5]*H[7]-H[3]*H[1]*H[8]+H[3]*H[2]*H[7]+H[6]*H[1]*H[5]-H[6]*H[2]*H[4]),

                (H[3]*H[7] - H[4]*H[6]) / (H[0]*H[4]*H[8]-H[0]*H[5]*H[7]-H[3]*H[1]*H[8]+H[3]*H[2]*H[7]+H[6]*H[1]*H[5]-H[6]*H[2]*H[4]),
                -(H[0]*H[7] - H[1]*H[6]) / (H[0]*H[4]*H[8]-H[0]*H[5]*H[7]-H[3]*H[1]*H[8]+H[3]*H[2]*H[7]+H[6]*H[1]*H[5]-H[6]*H[2]*H[4]),
                (H[0]*H[4] - H[1]*H[3]) / (H[0]*H[4]*H[8]-H[0]*H[5]*H[7]-H[3]*H[1]*H[8]+H[3]*H[2]*H[7]+H[6]*H[1]*H[5]-H[6]*H[2]*H[4]),
        };
        return Hinv;
    }
}
