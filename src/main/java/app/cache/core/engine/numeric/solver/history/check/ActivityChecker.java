package app.cache.core.engine.numeric.solver.history.check;

import app.history.model.Complex;
import app.history.model.SolveResult;

public class ActivityChecker {
    public int[] counts;
    public Root[] roots;
    public boolean reported = false;

    // Probes eight points around the guess; returns the first converged result,
    // otherwise the mean of all eight roots.
    public SolveResult solveAveraged(int startX, int startY, Complex guess) {
        final double eps = 1e-5;
        Complex sum = new Complex(0.0);
        Complex[] roots = new Complex[8];
        double deviation = 0;
        for (int k = 0; k < 8; k++) {
            // Angles run from 0 to 7π/8 in steps of π/8, each offset eps = 1e-5 from the guess.
            double angle = Math.PI / 8 * k;
            Complex offset = new Complex(Math.cos(angle) * eps, Math.sin(angle) * eps);
            SolveResult sr = trySolve(startX, startY, guess, offset);
            if (sr.isConverged()) return sr;
            sum = Complex.add(sum, roots[k] = sr.root);
        }
        // This point is reached only when no probe converged, so all eight slots are filled.
        sum.re /= 8;
        sum.im /= 8;
        for (int i = 0; i < roots.length; i++) {
            deviation += Complex.divide(roots[i], sum).abs();
        }
        SolveResult result = new SolveResult(sum);
        // The message is attached at most once per checker instance.
        if (!reported && deviation > 1e-5) {
            reported = true;
            result.setMessage("某些情况下函数失效");
        }
        return result;
    }
}
