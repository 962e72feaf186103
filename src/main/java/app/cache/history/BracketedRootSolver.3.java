package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

public class BracketedRootSolver {

    // Non-negative nodes of the 15-point Gauss-Legendre rule
    public static final double[] TABLE_A = {
        0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388,
        0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854
    };

    // Weights matching TABLE_A
    public static final double[] TABLE_B = {
        0.2025782419255613, 0.19843148532711158, 0.1861610000155622, 0.16626920581699392,
        0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727
    };

    public volatile boolean solving;

    public boolean found = false;
    public boolean failed = false;

    public String expression;

    public int bracketDepth;

    public SolveResult solve() {
        solving = true;
        failed = false;
        found = false;

        // Any nonzero depth, positive or negative, is rejected before prepare() runs. Solving
        // stays true on this path.
        if (bracketDepth != 0) {
            SolveResult err = new SolveResult(1);
            err.setError("\u62ec\u53f7\u4e0d\u5339\u914d");
            return err;
        }

        prepare();
        // The end index is inclusive, so an empty expression gives the range 0..-1.
        return evaluate(0, expression.length() - 1, new Complex(0, Double.NaN));
    }

    public SolveResult solveRange(int start, int end, Complex lower, Complex upper) {
        if (lower.isNaN()) {
            SolveResult err = new SolveResult(1);
            err.setError("无效的下界");
            return err;
        }
        if (upper.isNaN()) {
            SolveResult err = new SolveResult(1);
            err.setError("无效的上界");
            return err;
        }

        // Evaluating at lower first returns any evaluation error before splitting or refinement.
        SolveResult scan = evaluate(start, end, lower);
        if (scan.hasError()) return scan;

        // Only the real part decides infiniteness. Each recursive call gets one finite end at (0,
        // mid), so the recursion stops within two levels. For example, lower.im 2 and upper.im 4
        // give mid 3, and a non-finite imaginary part counts as 0.
        if (Double.isInfinite(lower.re)) {
            if (Double.isInfinite(upper.re)) {
                // Both ends infinite: split at real part 0 and add the two halves
                double upperBound = Complex.isFinite(lower.im) ? lower.im : 0;
                double lowerBound = Complex.isFinite(upper.im) ? upper.im : 0;
                double mid = (upperBound + lowerBound) / 2;

                SolveResult leftHalf = solveRange(start, end, lower, new Complex(0, mid));
                SolveResult rightHalf = solveRange(start, end, new Complex(0, mid), upper);

                return new SolveResult(Complex.add(leftHalf.value, rightHalf.value));
            }

            // Only the lower end is infinite: swap the bounds and negate the result
            SolveResult upperHalf = solveRange(start, end, upper, lower);
            Complex root = upperHalf.value;
            return new SolveResult(new Complex(-root.re, -root.im));
        }

        return refine(start, end, lower, upper,
                estimate(start, end, lower, upper),
                1e-16, 0);
    }

}
