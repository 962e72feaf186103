package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

public class BracketedRootSolver {

    public MemoRow[] memo;

    public int count;

    public SolveResult findRoot(int limit, int mod, Complex coeffA, Complex coeffB) {
        SolveResult first = bracketRoot(limit, mod, coeffA, coeffB);
        if (first.isRoot()) return first;
        // An invalid first root returns code -1 at once, skipping the doubled retry.
        if (!first.root.isValid()) return new SolveResult(-1);

        // Retry with the second coefficient doubled and combine both results.
        Complex doubledB = new Complex(coeffB.re * 2.0, coeffB.im * 2.0);
        SolveResult second = bracketRoot(limit, mod, coeffA, doubledB);
        if (second.isRoot()) return second;

        // The retry result is weighted against four times the first, then passed to nthRoot with
        // 3. For example, real parts 2 and 5 give an inner value of 8 - 5 = 3.
        Complex inner = new Complex(4.0 * first.root.re - second.root.re,
                                    4.0 * first.root.im - second.root.im);
        Complex sixth = Complex.nthRoot(inner, new Complex(3.0));
        return new SolveResult(sixth);
    }

    public final SolveResult solveFor(Complex a, Complex b) {
        // Only inputs with zero imaginary parts reach solveReal; anything else gets code 3.
        if (a.im != 0.0 || b.im != 0.0) return new SolveResult(3);
        double aVal = a.re;
        double bVal = b.re;
        SolveResult real = solveReal(a, b);
        if (real.code() == 2) return real;
        Complex quotient = new Complex(aVal * bVal / real.root.re);
        return new SolveResult(quotient);
    }

    public final Complex primeTest(Complex c) {
        if (c.im != 0.0) {
            Complex flag = new Complex();
            flag.setKind(3);
            return flag;
        }
        double n = c.re;
        // The value 1 needs its own check because the loop below runs no passes for it and would
        // report true.
        if (n == 1.0) {
            return new Complex(false);
        }
        // Trial division up to the square root.
        for (int d = 2; d <= Math.sqrt(n); d++) {
            if (n % d == 0) {
                return new Complex(false);
            }
        }
        return new Complex(true);
    }
}
