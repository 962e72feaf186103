package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

public class BracketedRootSolver {
    public static final double[] WEIGHTS = {0.0d, 0.20119409399743451d, 0.3941513470775634d, 0.5709721726085388d, 0.7244177313601701d, 0.8482065834104272d, 0.937273392400706d, 0.9879925180204854d};
    public int[] pivots;
    public volatile boolean running;
    public MemoRow[] rows;
    public String expression;
    public int[] digitsA;
    public int[] digitsB;
    public int count;

    public final Complex findRoot(Complex A, Complex B) {
        Complex C = new Complex(1.0d);
        // A and B are the caller's objects, and each pass takes 1 from their real parts.
        while (A.real > 1.0d && B.real > 1.0d) {
            C = Complex.add(new Complex(A.real / B.real), C);
            A.real -= 1.0d;
            B.real -= 1.0d;
            if (C.isValid()) {
                // The running flag is checked only while the sum stays valid; an invalid sum is
                // returned as it is.
                if (!this.running) {
                    // stopped from outside: hand back a result flagged with status 2
                    Complex cp = new Complex();
                    cp.setStatus(2);
                    return cp;
                }
            } else {
                return C;
            }
        }
        C = Complex.add(Complex.multiply(ratio(A, B), Complex.conjugate(new Complex(B.real + 1.0d, B.imag))), C);
        return C;
    }

    public SolveResult solveBracket(int x1, int x2, Complex Pa, Complex Pb) {
        SolveResult ra = solveAt(x1, x2, Complex.midpoint(Pa, Pb));
        if (ra.isFound()) {
            return ra;
        }
        // If the first miss is not bracketed, the search ends with -1 and the second try is
        // skipped.
        if (!ra.root.isBracketed()) {
            return new SolveResult(-1);
        }
        SolveResult rb = solveAt(x1, x2, Complex.average(Pa, Pb));
        if (rb.isFound()) {
            return rb;
        }
        return new SolveResult(Complex.multiply(Complex.midpoint(rb.root, ra.root), new Complex(Pb.real * 2.0d, Pb.imag * 2.0d)));
    }

    // Normalizes the decimal digits r[0..l], carrying overflow into the next place;
    // the last place may spill past l.
    public final void propagateCarry(int[] r, int l) {
        int carry = 0;
        int c = 0;
        while (c <= l) {
            int c2 = c;
            int c3 = r[c] + carry;
            r[c] = c3;
            if (c3 <= 9) {
                carry = 0;
            } else if (r[c] <= 9 || c2 >= l) {
                if (r[c] > 9 && c2 >= l) {
                    int c4 = c2;
                    // r needs spare slots past l, since a last place of 123 becomes 3, 2, 1 across
                    // l..l+2.
                    while (r[c4] > 9) {
                        carry = r[c4] / 10;
                        r[c4] = r[c4] % 10;
                        c4++;
                        r[c4] = carry;
                    }
                }
            } else {
                // The next pass adds this carry to the next place, so {15, 3} becomes {5, 4}.
                carry = r[c2] / 10;
                r[c2] = r[c2] % 10;
            }
            c = c2 + 1;
        }
    }

    public final void initRows() {
        this.pivots = new int[this.expression.length()];
        this.rows = new MemoRow[this.expression.length()];
        int r = 0;
        while (true) {
            int r2 = r;
            MemoRow[] memoRowArr = this.rows;
            if (r2 < memoRowArr.length) {
                memoRowArr[r2] = new MemoRow();
                // Every pivot starts at -1. An empty expression gives empty arrays.
                this.pivots[r2] = -1;
                r = r2 + 1;
            } else {
                return;
            }
        }
    }

    public final boolean isExponentSign(int i) {
        // i must be below the expression length; index 0 never counts as a sign.
        if (i == 0) {
            return false;
        }
        char c = this.expression.charAt(i);
        if (c != '+' && c != '-') {
            return false;
        }
        char p = this.expression.charAt(i - 1);
        if (isDecimalDigit(p) || p == 'E') {
            return false;
        }
        if (AppStorage.isRadixLetter(p)) {
                int start = i + 1;
                int e = start;
                while (e < this.expression.length()) {
                    p = this.expression.charAt(e);
                    if (p < '0' || p > '9') {
                        break;
                    }
                    e++;
                }
                // After a radix letter, digits that run to the end give false. Otherwise the
                // result is true when no digits follow or they stop at a radix letter, A-F or '.'.
                if (e == this.expression.length()) {
                    return false;
                }
                return e == start || AppStorage.isRadixLetter(p) || (p >= 'A' && p <= 'F') || p == '.';
            }
        return true;
    }
}
