package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

// Tries four points built from two complex values and returns the first result
// that is a root; otherwise the four results are combined into one value.
public class BracketedRootSolver {

    public final SolveResult solve(int lower, int upper, Complex base, Complex step) {
        boolean isReal = base.isReal();

        /// Pré-calcule les quatre points d'essai.
        Complex c2;
        Complex c3;
        Complex c4;
        Complex c6;

        if (isReal) {
            c2 = Complex.multiply(base, step);
            c3 = Complex.multiply(base, Complex.power(step, rootOrder));
            c4 = Complex.divide(base, step);
            c6 = Complex.divide(base, Complex.power(step, rootOrder));
        } else {
            /// Ramène le pas sur le cercle unité, puis en prend les multiples 2, 3 et 4.
            double magnitude = step.norm();
            // If the norm is zero, Java double division makes these parts NaN or infinite.
            c2 = new Complex(step.re / magnitude, step.im / magnitude);
            // c3, c4 and c6 are the normalized step scaled by 2, 3 and 4.
            c3 = new Complex(c2.re * 2.0, c2.im * 2.0);
            c4 = new Complex(c2.re * 3.0, c2.im * 3.0);
            c6 = new Complex(c2.re * 4.0, c2.im * 4.0);
        }

        // The first root found is returned, so the points are tried in the order c2, c3, c4, c6,
        // and later brackets are not solved.
        SolveResult r0 = solveBracket(lower, upper, c2);
        if (r0.isRoot()) return r0;

        SolveResult r1 = solveBracket(lower, upper, c3);
        if (r1.isRoot()) return r1;

        SolveResult r3 = solveBracket(lower, upper, c4);
        if (r3.isRoot()) return r3;

        SolveResult r4 = solveBracket(lower, upper, c6);
        if (r4.isRoot()) return r4;

        /// Aucun point n'a donné de racine : combine les quatre valeurs obtenues.
        /// Cas non réel : 1/6·(−v1 + 24·v2 − 81·v3 + 64·v4).
        Complex v1 = r0.value;
        Complex v2 = r1.value;
        Complex v3 = r3.value;
        Complex v4 = r4.value;

        // The weights -1, 24, -81 and 64 sum to 6, so dividing by 6 makes them sum to 1. If all
        // four values are equal, that same value comes back.
        Complex point = isReal
                ? Complex.multiply(Complex.power(Complex.multiply(v1, v3), sign), Complex.power(Complex.multiply(v2, v4), offset))
                : new Complex((-v1.re + v2.re * 24.0 - v3.re * 81.0 + v4.re * 64.0) / 6.0, (-v1.im + v2.im * 24.0 - v3.im * 81.0 + v4.im * 64.0) / 6.0);

        return new SolveResult(point);
    }
}
