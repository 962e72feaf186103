package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

public class BracketedRootSolver {
    private static final char PLUS  = '+';
    private static final char MINUS = '-';
    private static final char MULT1 = '*';
    private static final char MULT2 = '\u2022';
    private static final char DIV1  = '/';
    private static final char CARET = '^';
    private static final char SQRT  = '\u221a';

    private static final String OPERATORS     = "" + PLUS + MINUS + MULT1 + MULT2 + DIV1 + CARET + SQRT;
    private static final int    MAX_FACTORIAL = 100;

    public volatile boolean running;
    public int[] digits;

    public final SolveResult factorial(Complex x) {
        // Only real arguments are accepted; any imaginary part gives code 3.
        if (x.im != 0.0) return new SolveResult(3);
        // The cast truncates the real part, so 5.7 is handled as 5.
        int fact = (int)x.re;
        if (fact >= MAX_FACTORIAL) return new SolveResult(4);

        // Summing 1..fact gives an upper bound on the digits of fact!, e.g. 15 cells for 5 and
        // 4950 for 99.
        double buffSize = 0;
        for (int i = 1; i <= fact; i++) {
            // Clearing running aborts with code 2, and every long loop checks it.
            if (!running) return new SolveResult(2);
            buffSize += i;
        }

        // One cell per decimal position, least significant first
        int[] cells = new int[(int)buffSize + 1];
        cells[0] = 1;
        int maxIdx = 0;
        for (int i = 2; i <= fact; i++) {
            // Finding the highest non-zero cell first limits each multiply to the cells in use.
            for (int j = cells.length - 1; j >= 0; j--) {
                if (cells[j] != 0) {
                    maxIdx = j;
                    break;
                }
            }
            for (int j = 0; j <= maxIdx; j++) {
                if (!running) return new SolveResult(2);
                else cells[j] *= i;
            }
            normalize(cells, maxIdx);
        }

        for (int i = cells.length - 1; i >= 0; i--) {
            if (cells[i] != 0) {
                maxIdx = i;
                break;
            }
        }
        StringBuffer buff = new StringBuffer();
        for (int i = maxIdx; i >= 0; i--) {
            if (!running) return new SolveResult(2);
            else buff.append(cells[i]);
        }
        return new SolveResult(new Complex(buff.toString()));
    }

    public final boolean isOperator(char ch) {
        return (OPERATORS.indexOf(ch) != -1);
    }

    // Works out x!/y! term by term while both are above 1
    public final Complex compute(Complex x, Complex y) {
        Complex result = new Complex(1.0);
        // x.re and y.re are decremented in place, so this call changes the caller's Complex
        // arguments.
        while (x.re > 1 && y.re > 1) {
            if ((x.re - y.re) >= 1) {
                result = Complex.multiply(new Complex(x.re), result);
                x.re--;
            } else if ((y.re - x.re) >= 1) {
                result = Complex.add(result, new Complex(y.re));
                y.re--;
            } else {
                result = Complex.multiply(new Complex(x.re / y.re), result);
                x.re--;
                y.re--;
            }
            if (!result.isValid()) return result;
            // An interrupted run returns a fresh Complex carrying error code 2 instead of the
            // partial result.
            if (!running) {
                Complex interrupted = new Complex();
                interrupted.setErrorCode(2);
                return interrupted;
            }
        }
        if (x.re != y.re || x.im != y.im) {
            result = Complex.multiply(Complex.add(Complex.subtract(new Complex(x.re + 1,  x.im)),
                    Complex.subtract(new Complex(y.re + 1,  y.im))), result);
        }
        return result;
    }
}
