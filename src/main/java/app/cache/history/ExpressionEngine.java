/*
 * Parses and evaluates a text expression over complex numbers. A volatile running flag is checked
 * by the long loops, so work can be stopped with status 2. The constructor builds bracket-depth,
 * argument-link and comma-count tables once. solve() checks bracket balance, prepare() resets the
 * per-position caches, and evaluate() splits a range by precedence, remembering in nodes which
 * split or value it chose for each start and end. Function calls go through parseFunction, which
 * hands the first argument's range to the numeric methods for integrals, limits, sums, products,
 * derivatives and roots; these call evaluate again at many values of x. The fields register and
 * warned keep their values between calls.
 */
package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;
import java.util.ArrayList;
import java.util.List;

/**
 * 表达式求值引擎：括号与逗号表、递归求值，以及积分、极限、求和、求导与求根等数值方法。
 */
public class ExpressionEngine {
    // Builds the bracket and comma index tables for an expression and searches for roots of its sub-expressions.
    public static Complex ZERO = new Complex();
    // Nodes and weights of the 15-point Gauss-Kronrod rule on the positive half of [-1, 1]
    public static final Complex QUARTER_SQRT2_PLUS_ONE = new Complex((Math.sqrt(2.0) + 1.0) / 4.0);
    /**
     * Exponents used by the real branch of solve(lower, upper, base, step): the product v1·v3 is
     * raised to this value and v2·v4 to the one above. The two exponents, (1 − √2)/4 and (1 +
     * √2)/4, add up to 1/2.
     */
    public static final Complex QUARTER_ONE_MINUS_SQRT2 = new Complex((1.0 - Math.sqrt(2.0)) / 4.0);
    /**
     * Power applied to step in the real branch of solve(lower, upper, base, step), giving the
     * trial points base·step^(√2+1) and base/step^(√2+1).
     */
    public static final Complex SQRT2_PLUS_ONE = new Complex(Math.sqrt(2.0) + 1.0);
    /**
     * For other characters the slot stays -1; a comma outside every bracket also keeps -1 because
     * the constructor skips it.
     */
    public int[] openIndex;                    // 每个左括号/逗号/右括号所属的左括号位置
    /**
     * Forms a chain per bracket: for "f(a,b)" the '(' at 1 links to the ',' at 3, that comma links
     * to the ')' at 5, and the ')' keeps -1. That -1 is how parseFunction knows the walk has
     * ended.
     */
    public int[] closeIndex;                   // 每个左括号/逗号对应的下一个逗号或其括号右括号
    /**
     * Net count of '(' minus ')', lowered for every ')' even when no '(' is open; solve() refuses
     * to evaluate unless it is 0.
     */
    public int openCount;
    /**
     * Bracket level of each character: a '(' keeps the level outside it, the characters after it
     * are one deeper, and its ')' returns to the outer level, so "(a)" gives 0, 1, 0. The operator
     * searches in evaluate() only split at characters whose level equals that of the range's first
     * character.
     */
    public int[] depth;
    public String expression;
    public boolean verbose = false;
    public boolean hasError = false;
    /**
     * Indexed by the position of a '(' and counting only commas directly inside that bracket, so
     * "f(a,g(b,c))" gives 1 for the outer bracket; parseFunction adds 1 to get the argument count.
     */
    public int[] commaCount; // How many commas included in one id to denote parameters
    /**
     * Set true by solve(). It is checked at the start of evaluate and inside the longer loops,
     * which return a status-2 result once it turns false.
     */
    public volatile boolean running;
    public int[] matchIndex;

    /**
     * Builds every table in one left-to-right pass. openStack holds the positions of the '(' still
     * open. lastStartOfSubParam holds, for each open level, the position of its '(' or of its
     * latest comma, so the next comma or ')' at that level can be written into closeIndex as that
     * element's end.
     */
    public ExpressionEngine(String expressionStr) {
        expression = expressionStr;
        // Each table gets one slot more than the expression length; the loop fills only the slots
        // up to length − 1.
        depth = new int[expressionStr.length() + 1];
        openIndex = new int[expressionStr.length() + 1]; // 需要跟踪每个左括号的位置
        closeIndex = new int[expressionStr.length() + 1];
        commaCount = new int[expressionStr.length() + 1];
        openCount = 0;
        int[] openStack = new int[expressionStr.length() + 1]; // 存储每个 open 的索引
        int[] lastStartOfSubParam = new int[expressionStr.length() + 1]; // 上一个逗号的位置
        depth[0] = 0;
        int topOpen = -1;
        char c;
        for (int i = 0; i < expressionStr.length(); i++) {
            openIndex[i] = -1;
            closeIndex[i] = -1;
            commaCount[i] = 0;
            c = expressionStr.charAt(i);
            if (i > 0) {
                // depth rises on the character after a '(' and falls on the ')' itself, which is
                // why a bracket pair shares the level of the text around it.
                depth[i] = depth[i - 1];
                if (expressionStr.charAt(i - 1) == '(') depth[i]++;
                if (c == ')') depth[i]--;
            }
            if (c == '(') {
                topOpen++;
                openStack[topOpen] = i;
                openIndex[i] = i; // 自身位置
                lastStartOfSubParam[topOpen] = i; // 初始为左括号位置
                openCount++;
            }
            if (c == ',') {
                // A comma with no open bracket changes nothing in any table.
                if(topOpen < 0)continue;
                openIndex[i] = openStack[topOpen];
                commaCount[openStack[topOpen]]++;
                // Closes the previous element of this bracket at the comma and makes the comma the
                // start of the next element.
                closeIndex[lastStartOfSubParam[topOpen]] = i;
                lastStartOfSubParam[topOpen] = i;
            }
            if (c == ')') {
                if (topOpen >= 0) {
                    openIndex[i] = openStack[topOpen];
                    // The last element of the bracket ends at the ')'. A ')' never becomes a
                    // start, so its own closeIndex slot stays -1.
                    closeIndex[lastStartOfSubParam[topOpen]] = i;
                    topOpen--;
                }
                openCount--;
            }
        }
    }


    /**
     * Runs iterateRoot with relaxation factors d = 1, 0.7, 0.49, ... while d stays above 0.05:
     * nine tries in all, the last at about 0.0576. Each try gets about 1500/√d iterations, so 1500
     * for d = 1 and about 2143 for d = 0.49. It stops early when running is false, when a try
     * converges, when it passes the real-value check below, or on status -1.
     */
    public SolveResult findRoot(int st, int ed, Complex startPoint) {
        SolveResult zeros;
        // Retry with ever smaller relaxation factors
        for (double d = 1; d > 0.05; d *= 0.7) {
            if (!running) return new SolveResult(2);
            zeros = iterateRoot(st, ed, startPoint, new Complex(d), (int) Math.round(1500 / Math.sqrt(d)));
            if (zeros.isConverged()) {
                return zeros;
            }
            if(zeros.value.isReal()&&!zeros.value.isImaginaryZero()){
                return zeros;
            }
            // Status -1 from iterateRoot ends the retries at once, skipping the smaller factors,
            // and control falls to the failure result below.
            if (zeros.getStatus() == -1) {
                break;
            } else if (d == 1) {
                zeros.setError("尝试 Under-Relaxation 方法");
            }
        }
        // Reached after every factor has failed or after status -1; the message embeds the text of
        // the range st..ed.
        zeros = new SolveResult(1);
        zeros.setError("寻找函数零点 " + expression.substring(st, ed + 1) + " 失败");
        return zeros;
    }

    /**
     * 求根器。将区间不断二分，直到两半的结果之和与整段的结果足够接近。
     */

    /**
     * 有效标志。为 false 时停止求解。
     */

    /**
     * 已经输出过警告
     */
    public boolean warned = false;

    public String message;

    /**
     * 在 from 与 to 之间二分求解。
     *
     * @param from      区间起点
     * @param to        区间终点，实部可为无穷
     * @param whole     整段的结果，用于与两半之和比较
     * @param tolerance 容差。数值计算所需容差
     * @param depth     当前递归深度。请在第一次调用时输入 0
     */
    public SolveResult refine(int start, int end, Complex from, Complex to, Complex whole, double tolerance, int depth) {
        // 1.终止条件
        // 1.1 求解已停止
        if (!running) {
            // Checked on every recursion step, so a stopped solve returns status 2 from the
            // innermost call.
            return new SolveResult(2);
        }
        // 1.2 起点无量级
        if (Double.isInfinite(from.re)) {
            // An infinite start point makes this piece contribute 0, with status 1.
            SolveResult result = new SolveResult(1);
            result.setValue(new Complex(0.0));
            return result;
        }

        // 1.3 终点无量级
        Complex p;
        if (Double.isInfinite(to.re)) {
            // An infinite end is approached through a finite point p farther out on the same side,
            // so the piece from..p is ordinary and p..to is split again on the next level.
            double r = Math.abs(from.re);

            // Written as a negated test so that a NaN start also ends here, with status -1 and
            // value 0.
            if (!(r <= 1e5)) {
                // 数值溢出
                SolveResult result = new SolveResult(-1);
                result.setValue(new Complex(0.0));
                return result;
            }

            // The new point grows from |from.re|: for from.re = 0 it is e^0 = 1, for 0.4 it is
            // e^0.8 ≈ 2.23, and from 0.5 on it is e² times larger, so 2 gives about 14.78. The
            // sign follows to.re, and the imaginary part stays that of from.
            if (2 * r < 1) {
                r = Math.exp(2 * r);
            } else {
                // e² × r
                r *= 7.3890560989306495;
            }
            p = new Complex(
                    to.re > 0 ? r : -r,
                    from.im
            );
        } else {
            // 二分点坐标
            p = new Complex(
                    (from.re + to.re) / 2,
                    (from.im + to.im) / 2
            );
        }

        // 2.起点到二分点
        Complex left = estimate(start, end, from, p);

        // 3.二分点到终点
        Complex right = estimate(start, end, p, to);

        // 4.拼合两半的结果
        Complex solved = new Complex(0.0);
        // A half whose estimate fails isDefined is left out of the sum, so it counts as 0.
        if (left.isDefined()) {
            solved = Complex.add(solved, left);
        }
        if (right.isDefined()) {
            solved = Complex.add(solved, right);
        }

        // 5.容差检验。
        Complex de = Complex.subtract(whole, solved);

        // The halves are accepted when their sum differs from the whole-segment estimate by less
        // than 200 times the tolerance; with the starting tolerance 1e-16 from integral() that
        // threshold is 2e-14.
        if (de.isFinite() && de.module() < 200 * tolerance) {
            return new SolveResult(solved);
        }

        // 6.终止返回条件
        if (depth >= 20) {
            SolveResult result = new SolveResult(solved);
            if (!warned && de.module() > 1000 * tolerance) {
                warned = true;
                result.setError("某些情况下函数失效");
            }
            return result;
        }

        // 7.两半分别递归并拼合结果
        int nextDepth = depth + 1;
        // The tolerance is quartered per level, so at depth 3 it is 1e-16/64 ≈ 1.56e-18.
        double nextTolerance = tolerance / 4;
        // Each half is refined with its own estimate as the new whole. Only the values of the two
        // recursive results are added, so their status and messages are not passed up.
        solved = Complex.add(
                refine(start, end, from, p, left, nextTolerance, nextDepth).value,
                refine(start, end, p, to, right, nextTolerance, nextDepth).value
        );

        return new SolveResult(solved);
    }

  /**
   * Index 0 is the centre node; estimate() uses indices 1 to 7 both above and below the centre,
   * giving 15 evaluation points per segment.
   */
  public static final double[] ABSCISSAS = {0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388, 0.7244177313601701,
      0.8482065834104272, 0.937273392400706, 0.9879925180204854};
  /**
   * Matches ABSCISSAS by index: index 0 weights the centre value, and each other weight multiplies
   * the sum of its mirrored pair. The centre weight plus twice the others comes to 2, the length
   * of [-1, 1], so for the integrand 1 estimate returns 2·halfWidth, the segment's full extent.
   */
  public static final double[] COEFFICIENTS =
      {0.2025782419255613, 0.19843148532711158, 0.1861610000155622, 0.16626920581699392, 0.13957067792615432,
          0.10715922046717194, 0.07036604748810812, 0.03075324199611727};

  public boolean finished = false;

  // Finds the n-th prime for a real argument n by trial division; stops early once the solver is no longer active.
  public final SolveResult nthPrime(Complex n) {
    // A complex argument is refused with status 3.
    if (n.im != 0) {
      return new SolveResult(3);
    }

    // counter walks the candidates 2, 3, 4, ... and val counts down once per prime found; the
    // candidate that brings val to 0 is returned. For n = 3 the primes 2, 3 and 5 are found, and 5
    // is returned.
    double counter = 2;
    double val = n.re;
    while (true) {
      double j = 1;
      do {
        if (!running) {
          return new SolveResult(2);
        }
        j = j + 1;
        // j > counter/j means j² > counter, so no divisor up to √counter was found and counter is
        // prime. For 5, j = 2 fails this test and 5 % 2 ≠ 0; then j = 3 passes it.
        if (j > counter / j) {
          val = val - 1;
          if (val == 0) {
            return new SolveResult(new Complex(counter));
          } else {
            // Resetting j to 1 makes counter % j equal 0, which ends the inner loop so the next
            // candidate is tried.
            j = 1;
          }
        }
      } while (counter % j != 0);

      // Reached after a divisor was found or after a prime was counted.
      counter = counter + 1;
    }
  }

  /**
   * Computes n!/(n−r)! through factorialQuotient; for example, 5 and 2 give 5·4 = 20.
   * factorialQuotient lowers the re fields of the objects it receives, so the n passed in can be
   * changed by this call.
   */
  public Complex permutations(final Complex n, final Complex r) {
    return this.factorialQuotient(n, Complex.subtract(n, r));
  }

  // Weighted quadrature over the segment from guess to yield, sampling symmetric nodes around its center.
  public Complex estimate(int exponent, int precision, Complex guess, Complex yield) {
    // The segment from guess to yield is mapped onto [-1, 1] as centre ± a·halfWidth. Both ends
    // may be complex, so the nodes lie on the straight line between them in the complex plane.
    // exponent and precision are passed unchanged to evaluate as the range bounds.
    final Complex stepRange = new Complex(yield.re - guess.re, yield.im - guess.im);
    final Complex halfWidth = new Complex(stepRange.re / 2, stepRange.im / 2);
    final Complex center = new Complex((guess.re + yield.re) / 2, (guess.im + yield.im) / 2);
    Complex[] positiveRoots = new Complex[7];
    Complex[] negativeRoots = new Complex[7];

    for (int i = 0; i < 7; i++) {
      positiveRoots[i] =
          new Complex(center.re + ABSCISSAS[i + 1] * halfWidth.re, center.im + ABSCISSAS[i + 1] * halfWidth.im);
      negativeRoots[i] =
          new Complex(center.re - ABSCISSAS[i + 1] * halfWidth.re, center.im - ABSCISSAS[i + 1] * halfWidth.im);
    }

    Complex midpointImag = evaluate(exponent, precision, center).value;
    // Starts the weighted sum with the centre value times its weight.
    Complex total = new Complex(midpointImag.re * COEFFICIENTS[0], midpointImag.im * COEFFICIENTS[0]);

    for (int i = 0; i < 7; i++) {
      positiveRoots[i] = evaluate(exponent, precision, positiveRoots[i]).value;
      negativeRoots[i] = evaluate(exponent, precision, negativeRoots[i]).value;
      total = Complex.add(total, new Complex((positiveRoots[i].re + negativeRoots[i].re) * COEFFICIENTS[i + 1],
          (positiveRoots[i].im + negativeRoots[i].im) * COEFFICIENTS[i + 1]));
    }

    // Multiplying by halfWidth rescales the [-1, 1] rule to the segment. From 0 to 2 halfWidth is
    // 1; from 0 to 2i it is i, which also rotates the sum by a quarter turn.
    return Complex.multiply(total, halfWidth);
  }


    public boolean found = false;
    public boolean failed = false;



    /**
     * Entry point for a whole evaluation: it resets running, failed and found, checks bracket
     * balance, clears the caches and evaluates the full text with x set to the point (0, NaN).
     */
    public SolveResult solve() {
        running = true;
        failed = false;
        found = false;

        // A nonzero net bracket count gives a status-1 result before any caching or evaluation.
        if (openCount != 0) {
            SolveResult err = new SolveResult(1);
            err.setError("\u62ec\u53f7\u4e0d\u5339\u914d");
            return err;
        }

        // prepare() must run before evaluate, which reads nodes[start], and before parseFunction,
        // which reads pivots[start]. Calling it here drops every decision cached by an earlier
        // solve.
        prepare();
        return evaluate(0, expression.length() - 1, new Complex(0, Double.NaN));
    }

    /**
     * Integrates the range start..end over x from lower to upper along a straight path. Infinite
     * real parts are handled by splitting or swapping the bounds before refine() does the adaptive
     * work.
     */
    public SolveResult integral(int start, int end, Complex lower, Complex upper) {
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

        // One probe at the lower bound returns an error from the integrand, such as a syntax
        // error, before any quadrature begins.
        SolveResult scan = evaluate(start, end, lower);
        if (scan.hasError()) return scan;

        // With an infinite lower real part there are two cases. If both ends are infinite, the
        // range is split at a point with real part 0. If only the lower end is, the bounds are
        // swapped so the infinite end becomes the upper one, which refine() can handle.
        if (Double.isInfinite(lower.re)) {
            if (Double.isInfinite(upper.re)) {
                // Both ends infinite: split at real part 0 and add the two halves
                double upperBound = Complex.isFinite(lower.im) ? lower.im : 0;
                // For lower = (−∞, 0) and upper = (+∞, 2) both imaginary parts are finite, so mid
                // = 1 and the two pieces meet at (0, 1); an imaginary part that is not finite
                // counts as 0.
                double lowerBound = Complex.isFinite(upper.im) ? upper.im : 0;
                double mid = (upperBound + lowerBound) / 2;

                SolveResult leftHalf = integral(start, end, lower, new Complex(0, mid));
                SolveResult rightHalf = integral(start, end, new Complex(0, mid), upper);
                if (leftHalf.hasError()) return leftHalf;
                if (rightHalf.hasError()) return rightHalf;

                return new SolveResult(Complex.add(leftHalf.value, rightHalf.value));
            }

            // Only the lower end is infinite: swap the bounds and negate the result
            SolveResult upperHalf = integral(start, end, upper, lower);
            if (upperHalf.hasError()) return upperHalf;
            Complex root = upperHalf.value;
            // The swapped integral is negated, since reversing the bounds changes the sign.
            return new SolveResult(new Complex(-root.re, -root.im));
        }

        // A finite lower bound goes straight to refine, with the one-segment estimate as the
        // whole, tolerance 1e-16 and depth 0; an infinite upper bound is handled inside refine.
        return refine(start, end, lower, upper,
                estimate(start, end, lower, upper),
                1e-16, 0);
    }

    /**
     * Per start position, the index in MathFunction.functions found by parseFunction, or -1 until
     * found; prepare() resets it.
     */
    public int[] pivots;
    public int[] digitsA;
    public int[] digitsB;
    public int count;

    /**
     * Mutates A.re and B.re of the caller's objects. While both real parts exceed 1, it adds
     * A.re/B.re to C and lowers both by 1. It then adds factorialQuotient(A, B) times the
     * conjugate of (B.re + 1, B.im).
     */
    public final Complex factorialRatio(Complex A, Complex B) {
        Complex C = new Complex(1.0d);
        while (A.re > 1.0d && B.re > 1.0d) {
            C = Complex.add(new Complex(A.re / B.re), C);
            A.re -= 1.0d;
            B.re -= 1.0d;
            // An invalid C is returned at once; while C stays valid, a cleared running flag
            // returns a Complex carrying status 2.
            if (C.isValid()) {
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
        C = Complex.add(Complex.multiply(factorialQuotient(A, B), Complex.conjugate(new Complex(B.re + 1.0d, B.im))), C);
        return C;
    }

    /**
     * Evaluates the range at the midpoint of Pa and Pb. A converged result is returned directly
     * and a non-finite value gives status -1; otherwise the mean of the two results times 2·Pb is
     * returned.
     */
    public SolveResult solveBracket(int x1, int x2, Complex Pa, Complex Pb) {
        SolveResult ra = evaluate(x1, x2, Complex.midpoint(Pa, Pb));
        if (ra.isConverged()) {
            return ra;
        }
        if (!ra.value.isFinite()) {
            return new SolveResult(-1);
        }
        SolveResult rb = evaluate(x1, x2, Complex.midpoint(Pa, Pb));
        if (rb.isConverged()) {
            return rb;
        }
        return new SolveResult(Complex.multiply(Complex.midpoint(rb.value, ra.value), new Complex(Pb.re * 2.0d, Pb.im * 2.0d)));
    }

    // Normalizes the decimal digits r[0..l], carrying overflow into the next place;
    // the last place may spill past l.
    public final void propagateCarry(int[] r, int l) {
        // carry holds what the previous place passes on; c walks the places 0..l, least
        // significant first.
        int carry = 0;
        int c = 0;
        while (c <= l) {
            int c2 = c;
            // The incoming carry is added and stored before the place is checked, so a place can
            // briefly hold a value above 9.
            int c3 = r[c] + carry;
            r[c] = c3;
            if (c3 <= 9) {
                carry = 0;
            } else if (r[c] <= 9 || c2 >= l) {
                // At the last place the value spills forward: for r[0] = 24 with l = 0, the loop
                // leaves 4 in r[0] and writes 2 into r[1], and it continues while the new place is
                // still above 9. The array needs room past l, which factorial() provides.
                if (r[c] > 9 && c2 >= l) {
                    int c4 = c2;
                    while (r[c4] > 9) {
                        carry = r[c4] / 10;
                        r[c4] = r[c4] % 10;
                        c4++;
                        r[c4] = carry;
                    }
                }
            } else {
                // Below the last place, the tens and higher go into carry and the units stay. For
                // [12, 3] with l = 1 the result is [2, 4], which reads as 42 from the top.
                carry = r[c2] / 10;
                r[c2] = r[c2] % 10;
            }
            c = c2 + 1;
        }
    }

    /**
     * Gives each character position an empty RangeCache and a pivot of -1; both arrays have
     * exactly the expression's length, one slot per possible range start.
     */
    public final void prepare() {
        this.pivots = new int[this.expression.length()];
        this.nodes = new RangeCache[this.expression.length()];
        int r = 0;
        while (true) {
            int r2 = r;
            RangeCache[] memoRowArr = this.nodes;
            if (r2 < memoRowArr.length) {
                memoRowArr[r2] = new RangeCache();
                this.pivots[r2] = -1;
                r = r2 + 1;
            } else {
                return;
            }
        }
    }

    /**
     * Returns false at position 0, for characters other than + and -, and after a decimal digit or
     * 'E'. After a letter accepted by NumberLiterals.isRadixLetter, it scans the digits that
     * follow the sign. It returns false if they run to the end of the expression, and true if
     * there are none or they stop at a radix letter, at A to F, or at '.'. Any other sign position
     * gives true.
     */
    public final boolean isExponentSign(int i) {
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
        if (NumberLiterals.isRadixLetter(p)) {
                int start = i + 1;
                int e = start;
                while (e < this.expression.length()) {
                    p = this.expression.charAt(e);
                    if (p < '0' || p > '9') {
                        break;
                    }
                    e++;
                }
                if (e == this.expression.length()) {
                    return false;
                }
                return e == start || NumberLiterals.isRadixLetter(p) || (p >= 'A' && p <= 'F') || p == '.';
            }
        return true;
    }
    /**
     * 极限求解器
     *
     * 从多个方向逐步逼近某点，以估计函数在该点处的极限
     */

    public SolveResult findLimit(int start, int end,
                                 Complex point) {
        // Each of the 8 directions can add one value to roots and sum.
        int maxRoots = 8;

        // An infinite real or imaginary part is handed to directionalLimit along the real or
        // imaginary axis, with the sign of that infinity.
        if (Double.isInfinite(point.re))
            return directionalLimit(start, end, point,
                    new Complex(point.re > 0 ? 1 : -1));

        if (Double.isInfinite(point.im))
            return directionalLimit(start, end, point,
                    new Complex(0, point.im > 0 ? 1 : -1));

        int rootCount = 0;
        Complex[] roots = new Complex[maxRoots];

        Complex sum = new Complex(0.0);
        final double LOOP_RADIUS = 0.1;
        final double MIN_LOOP = 1e-10;

        // 沿 8 个方向（每次转 π/4）逼近，半径逐步缩小
        for (int r = 0; r < maxRoots; r++) {
            // The angle is r·π/4, so r = 0..7 gives directions around the whole circle, 0 to 7π/4.
            double along = Math.PI / 4.0 * r;
            // The radius starts at 0.1 and is multiplied by 0.9 until it drops below 1e-10, which
            // allows about 197 samples per direction.
            final double shrink = 0.9;
            double minDiff = 1e200;

            int times = 0;
            int countWithoutDecrease = 0;
            int bestTime = -1;

            List<Complex> results = new ArrayList<>();
            for (double radius = LOOP_RADIUS;
                 radius >= MIN_LOOP; radius *= shrink, times++) {
                Complex offsetToStart = new Complex(
                        radius * Math.cos(along),
                        radius * Math.sin(along));
                SolveResult solved =
                        evaluateAt(start, end, point,
                                offsetToStart);
                if (solved.hasError()) {
                    SolveResult limitNotFound =
                            new SolveResult(1);
                    limitNotFound.setError("未找到极限");
                    return limitNotFound;
                }

                Complex result = solved.value;

                // Each sample is compared with the previous one, and the smallest step is
                // remembered. More than 20 samples in a row without a new smallest step end the
                // direction early.
                if (times > 0) {
                    double diff = Complex.subtract(result,
                            results.get(times - 1)).module();
                    if (diff < minDiff) {
                        minDiff = diff;
                        bestTime = times;
                        countWithoutDecrease = 0;
                    } else {
                        countWithoutDecrease++;
                    }

                    if (countWithoutDecrease > 20) {
                        break;
                    }
                }
                results.add(result);
            }

            // A direction whose smallest step is above 1e-5 adds nothing to sum or roots, and the
            // loop goes on with the next direction.
            if (minDiff > 1e-5) {
                SolveResult notConverge = new SolveResult(-1);
                notConverge.setError("函数可能没有收敛");

            } else {
                // bestTime is at least 1 here, because minDiff can only fall below 1e200 at times
                // > 0; the value taken is the earlier sample of the closest pair.
                Complex lastResult = results.get(bestTime - 1);

                sum = Complex.add(sum, lastResult);
                roots[rootCount] = lastResult;
                rootCount++;
            }
        }

        // With no converging direction there is no value to average, so status 1 is returned.
        if (rootCount == 0) {
            SolveResult notFound = new SolveResult(1);
            notFound.setError("未找到极限");
            return notFound;
        }

        // Mean over the directions that converged.
        sum.re /= rootCount;
        sum.im /= rootCount;

        // sumDiff adds up each direction's distance from the mean. Above 1e-5 the mean is still
        // returned, but with a message that the expected precision may not have been reached.
        double sumDiff = 0;
        for (int r = 0; r < rootCount; r++) {
            sumDiff += Complex.subtract(roots[r],
                    sum).module();
        }

        SolveResult result = new SolveResult(sum);
        if (sumDiff > 1e-5) {
            result.setError("函数可能没有收敛到预期精度");
        }

        return result;
    }


    public int[] argStarts;

    /**
     * Evaluates the function call written in the input between start and end (both inclusive)
     * and builds its result from the arguments.
     */
    public final SolveResult parseFunction(int start, int end, Complex arg) {
        // The whole call text, name and brackets included, for example "f(a,b)".
        String text = expression.substring(start, end + 1);
        // The table scan runs only on the first visit to this start position. The first entry
        // whose name followed by '(' begins the text is cached in pivots, so later evaluations of
        // the same call skip the scan.
        if (pivots[start] < 0) {
            for (int k = 0; k < MathFunction.functions.length; k++) {
                if (text.startsWith(MathFunction.functions[k].name + "(")) {
                    pivots[start] = k;
                    break;
                }
            }
        }
        int fnIndex = pivots[start];
        // No table entry matched, so the result is status 1 naming the text.
        if (fnIndex < 0) {
            SolveResult result = new SolveResult(1);
            result.setError("\u6ca1\u6709\u51fd\u6570 \u201c" + text.substring(0, text.length()) + "\u201d");
            return result;
        }
        int id = MathFunction.functions[fnIndex].id;
        // Position of the '(' right after the name; its closeIndex and commaCount entries describe
        // the arguments.
        int parenPos = start + MathFunction.functions[fnIndex].name.length();
        int maxArgs = MathFunction.functions[fnIndex].arity;
        int argCount;
        // "f()" has ')' right after '(' and so zero arguments; otherwise the count is the direct
        // commas plus 1, so "f(a,b)" has 2.
        if (expression.charAt(parenPos + 1) == ')') {
            argCount = 0;
        } else {
            argCount = commaCount[parenPos] + 1;
        }
        // args has 10 slots, so more than 9 arguments are refused before any is evaluated.
        if (argCount > 9) {
            SolveResult result = new SolveResult(1);
            result.setError("\u51fd\u6570 \u201c" + MathFunction.functions[fnIndex].name + "\u201d \u53c2\u6570\u9519\u8bef");
            return result;
        }
        Complex[] args = new Complex[10];
        if (argCount > 0) {
            // closeIndex[] links the separators of the call: each argument spans pos+1 to closeIndex[pos]-1,
            // and a negative link ends the walk.
            int pos = parenPos;
            // only the arguments from index maxArgs on are evaluated here
            for (int i = 0; closeIndex[pos] >= 0; i++) {
                if (i >= maxArgs) {
                    SolveResult result = evaluate(pos + 1, closeIndex[pos] - 1, arg);
                    if (result.hasError()) {
                        result.setError("\u51fd\u6570 \u201c" + MathFunction.functions[fnIndex].name + "\u201d \u53c2\u6570\u65e0\u6548");
                        return result;
                    } else {
                        args[i] = result.value;
                    }
                }
                // Steps to the next comma or to the ')'; the ')' has closeIndex -1, which ends the
                // loop after the last argument.
                pos = closeIndex[pos];
            }
        }
        // each case is the function's id plus the number of its arguments
        switch (id + argCount) {
            case 11: {
                return new SolveResult(Complex.identity(args[0]));
            }
            case 21: {
                return new SolveResult(Complex.negate(args[0]));
            }
            // Keeps the real part only, as a real value.
            case 31: {
                return new SolveResult(new Complex(args[0].re));
            }
            // The imaginary part becomes the real part of the result.
            case 41: {
                return new SolveResult(new Complex(args[0].im));
            }
            case 51: {
                return new SolveResult(Complex.reciprocal(args[0]));
            }
            case 61: {
                return new SolveResult(args[0].abs());
            }
            case 71: {
                return new SolveResult(args[0].sin());
            }
            case 81: {
                return new SolveResult(args[0].cos());
            }
            case 91: {
                return new SolveResult(Complex.asin(args[0]));
            }
            case 101: {
                return new SolveResult(Complex.acos(args[0]));
            }
            case 111: {
                // In angle mode 2 (degrees) only a real part of exactly 90 is rejected here; every
                // other value goes on to Complex.tan.
                if (Complex.angleMode == 2) {
                    if (args[0].re == 90) {
                        SolveResult result = new SolveResult(1);
                        result.setError("\u8868\u8fbe\u5f0f\u9519\u8bef");
                        return result;
                    } else {
                        return new SolveResult(Complex.tan(args[0]));
                    }
                } else {
                    return new SolveResult(Complex.tan(args[0]));
                }
            }
            case 121: {
                return new SolveResult(Complex.atan(args[0]));
            }
            case 131: {
                return new SolveResult(Complex.exp(args[0]));
            }
            case 141: {
                return new SolveResult(Complex.ln(args[0]));
            }
            case 151: {
                return new SolveResult(Complex.tan(args[0]));
            }
            case 161: {
                // floor is applied to the real and imaginary parts separately; (2.7, −1.2) gives
                // (2, −2).
                return new SolveResult(new Complex(Math.floor(args[0].re), Math.floor(args[0].im)));
            }
            case 171: {
                return new SolveResult(new Complex(Math.ceil(args[0].re), Math.ceil(args[0].im)));
            }
            case 180: {
                return new SolveResult(register);
            }
            case 181: {
                // Case 181 stores its argument in register and case 180 returns it, so the value
                // outlives this call.
                register = args[0];
                return new SolveResult(args[0]);
            }
            case 191: {
                return new SolveResult(new Complex(args[0].re, -args[0].im));
            }
            // Each part is an independent Math.random() value in [0, 1).
            case 200: {
                return new SolveResult(new Complex(Math.random(), Math.random()));
            }
            case 201: {
                return new SolveResult(new Complex(args[0].re * Math.random(), args[0].im * Math.random()));
            }
            case 211: {
                return new SolveResult(new Complex(Math.round(args[0].re), Math.round(args[0].im)));
            }
            case 212: {
                // The digit count is the rounded real part of the second argument and must lie in
                // 0..15. With 2, the value 3.14159 becomes round(314.159)/100 = 3.14.
                double digit = Math.round(args[1].re);
                if (digit < 0) {
                    SolveResult result = new SolveResult(1);
                    result.setError("\u8bbe\u7f6e\u7684\u7cbe\u5ea6\u8fc7\u4f4e");
                    return result;
                } else if (digit > 15) {
                    SolveResult result = new SolveResult(1);
                    result.setError("\u8bbe\u7f6e\u7684\u7cbe\u5ea6\u8fc7\u9ad8");
                    return result;
                } else {
                    digit = Math.pow(10, digit);
                    return new SolveResult(new Complex(Math.round(args[0].re * digit) / digit, Math.round(args[0].im * digit) / digit));
                }
            }
            case 222: {
                // The range-based cases pass the text of the first argument, from parenPos + 1 to
                // the character before its first comma, rather than its value, so the numeric
                // method can evaluate it at many x. For "f(x^2,1,3)" that range is "x^2".
                return findLimit(parenPos + 1, closeIndex[parenPos] - 1, args[1]);
            }
            case 223: {
                return directionalLimit(parenPos + 1, closeIndex[parenPos] - 1, args[1], args[2]);
            }
            case 232: {
                // The two-argument form integrates from 0 to the second argument.
                return integral(parenPos + 1, closeIndex[parenPos] - 1, new Complex(0.0), args[1]);
            }
            case 233: {
                return integral(parenPos + 1, closeIndex[parenPos] - 1, args[1], args[2]);
            }
            case 242: {
                return findRoot(parenPos + 1, closeIndex[parenPos] - 1, args[1]);
            }
            case 251: {
                // Without a point, the derivative is taken at a random point whose parts each lie
                // in [−1, 1).
                return derivative(parenPos + 1, closeIndex[parenPos] - 1, new Complex((Math.random() * 2 - 1), Math.random() * 2 - 1));
            }
            case 252: {
                return derivative(parenPos + 1, closeIndex[parenPos] - 1, args[1]);
            }
            case 263: {
                return sum(parenPos + 1, closeIndex[parenPos] - 1, args[1], args[2]);
            }
            case 273: {
                return product(parenPos + 1, closeIndex[parenPos] - 1, args[1], args[2]);
            }
            case 282: {
                // max and min compare only real parts.
                return new SolveResult(max(args[0], args[1]));
            }
            case 292: {
                return new SolveResult(min(args[0], args[1]));
            }
            case 300: {
                // Returns status 0 and uses the error text as a message; the message reads
                // SolveResult.digits after setPrecision(10) has run.
                SolveResult.setPrecision(10);
                SolveResult result = new SolveResult(0);
                result.setError("\u7cbe\u5ea6\u8bbe\u7f6e\u4e3a " + SolveResult.digits + " \u4f4d\u5c0f\u6570");
                return result;
            }
            case 301: {
                if (args[0].im != 0) {
                    return new SolveResult(3);
                }
                // The rounded real part must lie between 0 and SolveResult.precision; it is then
                // stored in the static SolveResult.digits.
                int digits = (int) Math.round(args[0].re);
                if (digits < 0) {
                    SolveResult result = new SolveResult(1);
                    result.setValue(new Complex(1.0));
                    result.setError("\u7cbe\u5ea6\u8fc7\u4f4e");
                    return result;
                } else if (digits > SolveResult.precision) {
                    SolveResult result = new SolveResult(1);
                    result.setValue(new Complex(1.0));
                    result.setError("\u8bbe\u7f6e\u7684\u7cbe\u5ea6\u8fc7\u9ad8\uff0c\u6700\u5927\u7cbe\u5ea6\u662f " + SolveResult.precision + " \u4f4d\u5c0f\u6570");
                    return result;
                } else {
                    SolveResult.digits = digits;
                    SolveResult result = new SolveResult(0);
                    result.setError("\u7cbe\u5ea6\u8bbe\u7f6e\u4e3a " + digits + " \u4f4d\u5c0f\u6570");
                    return result;
                }
            }
            case 310: {
                SolveResult.setPrecision(10);
                SolveResult result = new SolveResult(0);
                result.setError("\u8f93\u51fa\u8fdb\u5236\u88ab\u8bbe\u7f6e\u4e3a 10 \u8fdb\u5236\uff0c\u7cbe\u5ea6\u4e3a " + SolveResult.digits + " \u4f4d\u5c0f\u6570");
                return result;
            }
            case 311: {
                if (args[0].im != 0) {
                    return new SolveResult(3);
                }
                int radix = (int) Math.round(args[0].re);
                // Accepted radices are 2 to 10, 12 and 16; any other rounded value gives status 1
                // with value 1.
                if ((radix >= 2 && radix <= 10) || radix == 12 || radix == 16) {
                    SolveResult.setPrecision(10);
                    SolveResult result = new SolveResult(0);
                    result.setError("\u8f93\u51fa\u8fdb\u5236\u88ab\u8bbe\u7f6e\u4e3a " + radix + " \u8fdb\u5236\uff0c\u7cbe\u5ea6\u4e3a " + SolveResult.digits + " \u4f4d\u5c0f\u6570");
                    return result;
                } else {
                    SolveResult result = new SolveResult(1);
                    result.setValue(new Complex(1.0));
                    result.setError("\u51fd\u6570\u7684\u53c2\u6570\u65e0\u6548");
                    return result;
                }
            }
            case 321: {
                return new SolveResult(Complex.log(args[0]));
            }
            case 331: {
                return new SolveResult(Complex.cbrt(args[0]));
            }
            case 342: {
                return new SolveResult(Complex.pow(args[0], args[1]));
            }
            case 352: {
                return new SolveResult(Complex.mod(args[0], args[1]));
            }
            case 361: {
                // Factorial needs a real part that is a whole number and not negative: 4 passes,
                // while 4.5 and −1 do not. The imaginary part is checked inside factorial().
                if (args[0].re % 1 == 0D && args[0].re >= 0) {
                    return factorial(args[0]);
                }
                SolveResult result = new SolveResult(1);
                result.setError("\u9636\u4e58\u51fd\u6570\u7684\u53c2\u6570\u5fc5\u987b\u662f\u81ea\u7136\u6570");
                return result;
            }
            case 371: {
                if (args[0].re % 1 == 0D && args[0].re > 0) {
                    return nthPrime(args[0]);
                } else {
                    SolveResult result = new SolveResult(1);
                    result.setError("\u5bfb\u627e\u8d28\u6570\u7684\u53c2\u6570\u5fc5\u987b\u662f\u6b63\u6574\u6570");
                    return result;
                }
            }
            case 381: {
                if (args[0].re % 1 == 0D && args[0].re > 0) {
                    return new SolveResult(isPrime(args[0]));
                } else {
                    SolveResult result = new SolveResult(1);
                    result.setError("\u53c2\u6570\u5fc5\u987b\u662f\u6b63\u6574\u6570");
                    return result;
                }
            }
            case 392: {
                if (args[0].re % 1 == 0D && args[1].re % 1 == 0D && args[0].re > 0 && args[1].re > 0) {
                    return gcd(args[0], args[1]);
                } else {
                    SolveResult result = new SolveResult(1);
                    result.setError("\u53c2\u6570\u5fc5\u987b\u662f\u6b63\u6574\u6570");
                    return result;
                }
            }
            case 402: {
                if (args[0].re % 1 == 0D && args[1].re % 1 == 0D && args[0].re > 0 && args[1].re > 0) {
                    return lcm(args[0], args[1]);
                } else {
                    SolveResult result = new SolveResult(1);
                    result.setError("\u53c2\u6570\u5fc5\u987b\u662f\u6b63\u6574\u6570");
                    return result;
                }
            }
            case 412: {
                return new SolveResult(Complex.combine(args[0], args[1]));
            }
            case 421: {
                if (args[0].im != 0) {
                    return new SolveResult(3);
                }
                return new SolveResult(new Complex(Math.signum(args[0].re)));
            }
            case 430: {
                // Math.round(Math.random()) gives 0 or 1.
                return new SolveResult(new Complex(Math.round(Math.random())));
            }
            case 431: {
                if (args[0].im != 0) {
                    return new SolveResult(3);
                }
                // Rounds random times the argument, so 6 gives an integer from 0 to 6.
                return new SolveResult(new Complex(Math.round(Math.random() * args[0].re)));
            }
            case 432: {
                if (args[0].im == 0 && args[1].im == 0) {
                    // A value between the two real parts, rounded; for 1 and 6 the results run
                    // from 1 to 6.
                    return new SolveResult(new Complex(Math.round(args[0].re + Math.random() * (args[1].re - args[0].re))));
                }
                return new SolveResult(3);
            }
            case 442: {
                if (args[0].im == 0 && args[1].im == 0) {
                    // Java's % keeps the sign of the first operand, so −7 and 3 give −1.
                    return new SolveResult(new Complex(args[0].re % args[1].re));
                }
                return new SolveResult(3);
            }
            case 452: {
                // The root is computed as args[0] raised to 1/args[1], so 8 and 3 give the cube
                // root.
                return new SolveResult(Complex.pow(args[0], Complex.divide(new Complex(1.0), args[1])));
            }
            case 461: {
                // In angle mode 2 (degrees) the pole at 0 is rejected here, as tan rejects 90.
                if (Complex.angleMode == 2) {
                    if (args[0].re == 0 && args[0].im == 0) {
                        SolveResult result = new SolveResult(1);
                        result.setError("\u8868\u8fbe\u5f0f\u9519\u8bef");
                        return result;
                    } else {
                        return new SolveResult(Complex.cot(args[0]));
                    }
                } else {
                    return new SolveResult(Complex.cot(args[0]));
                }
            }
            case 471: {
                return new SolveResult(Complex.acot(args[0]));
            }
            default: {
                // Any id and argument-count sum not listed above gives status 1.
                SolveResult result = new SolveResult(1);
                result.setError("\u51fd\u6570 \u201c" + MathFunction.functions[fnIndex].name + "\u201d \u53c2\u6570\u9519\u8bef");
                return result;
            }
        }
    }
    /**
     * 区间求和与按方向求解。
     */
    private static final int TYPE_ERROR = 1;
    /**
     * Status codes passed to SolveResult by sum and product: 1 for an error, 2 for a stopped
     * solve.
     */
    private static final int TYPE_FINISHED = 2;
    /** 后台求解线程是否继续运行 */
    public int[] sampleCounts;
    public int[] indices;

    /**
     * Adds the range's values at x = from, from + 1, ... while the real part stays at or below
     * to.re; the imaginary part moves linearly between the two ends.
     */
    public SolveResult sum(int start, int end, Complex from, Complex to) {
        double packedStart = from.re;
        double packedEnd = to.re;
        /**
         * 是否无界
         */
        boolean unbounded = Double.isInfinite(packedStart) || Double.isInfinite(packedEnd);

        // Only real parts are compared, so a sum from 5 to 3 is refused.
        if (packedEnd < packedStart) {
            SolveResult r = new SolveResult(TYPE_ERROR);
            r.setError("上界小于下界");
            return r;
        }

        Complex sumZ = new Complex(0.0);
        Complex zStart = new Complex(0.0);

        // 两端点之间的斜率，用于沿路径插值虚部
        double divisor = (to.im - from.im) / (packedEnd - packedStart);

        // A slope that is not finite, as when both real parts are equal but the imaginary parts
        // differ, cannot define the path.
        if (!Complex.isFinite(divisor)) {
            SolveResult r = new SolveResult(TYPE_ERROR);
            r.setError("无法运算求和的路径");
            return r;
        }

        zStart.re = packedStart;

        // 当前值成为极限的次数，超过一定阈值后结束
        int t = 0;
        while (zStart.re <= packedEnd) {
            // 求解被中断
            if (!running) return new SolveResult(TYPE_FINISHED);

            // For from = (1, 0) and to = (5, 4) the slope is 1, so the term at real part 3 is
            // taken at (3, 2).
            zStart.im = (zStart.re - packedStart) * divisor + from.im;

            SolveResult start_r = evaluate(start, end, zStart);

            // A stopped evaluation is passed straight back.
            if (start_r.isFinished()) return start_r;

            // A term that is not finite ends the sum, returning the partial total together with
            // the point where it happened.
            if (!start_r.value.isFinite()) {
                SolveResult r = new SolveResult(sumZ);
                r.setError("求和时发现错误 x=" + zStart.toString() + " ，求和可能不是有限的");
                return r;
            }

            // When either end is infinite the loop condition cannot end the loop, so it stops
            // after more than 1000 consecutive terms with modulus below 1e-16; those small terms
            // are still added.
            if (unbounded) {
                if (start_r.value.module() < 1e-16) {
                    t++;
                } else {
                    t = 0;
                }
                if (t > 1000) {
                    break;
                }
            }

            sumZ = Complex.add(sumZ, start_r.value);
            // The step is exactly 1 in the real part, so from 1 to 3.5 the terms are at 1, 2 and
            // 3.
            zStart.re += 1.0;
        }

        return new SolveResult(sumZ);
    }

    /**
     * Rejects a zero or non-finite direction, scales it to length 1e-5 and lets limitAlong
     * approach center along it.
     */
    public SolveResult directionalLimit(int start, int end, Complex center, Complex dir) {
        if (dir.re == 0 && dir.im == 0 || !dir.isFinite()) {
            SolveResult r = new SolveResult(TYPE_ERROR);
            r.setError("无效的方向值");

            return r;
        }

        double scale = dir.module();

        // limitAlong divides by the direction's modulus again, so only the direction's angle
        // decides the sample points.
        SolveResult r = limitAlong(start, end, center,
                new Complex(dir.re / scale * 1e-05, dir.im / scale * 1e-05));

        if (r.isFinished()) return r;

        // Any other result is rebuilt from its value alone, so its status and message are not
        // kept.
        return new SolveResult(r.value);
    }

    /**
     * Sums the whole expression rather than a sub-range and keeps only the value.
     */
    public Complex sumRange(Complex zStart, Complex zEnd) {
        return sum(0, expression.length() - 1, zStart, zEnd).value;
    }

    private static final char PLUS  = '+';
    private static final char MINUS = '-';
    private static final char MULT1 = '*';
    private static final char MULT2 = '\u2022';
    private static final char DIV1  = '/';
    private static final char CARET = '^';
    private static final char SQRT  = '\u221a';

    /**
     * After any of these characters, isSplitPoint treats a following + or − as a sign, as in
     * "3*-2".
     */
    private static final String OPERATORS     = "" + PLUS + MINUS + MULT1 + MULT2 + DIV1 + CARET + SQRT;
    /**
     * factorial() answers status 4 for any argument whose truncated value is at least this limit.
     */
    private static final int    MAX_FACTORIAL = 100;

    public int[] digits;

    /**
     * Computes n! exactly as a decimal string, one digit per array cell, and turns that string
     * into a Complex.
     */
    public final SolveResult factorial(Complex x) {
        if (x.im != 0.0) return new SolveResult(3);
        // The real part is truncated toward zero, so 5.9 would be treated as 5. Both parseFunction
        // and evaluate check for whole numbers before calling.
        int fact = (int)x.re;
        if (fact >= MAX_FACTORIAL) return new SolveResult(4);

        // buffSize becomes 1 + 2 + ... + n = n(n+1)/2, a generous digit count: for n = 10 it is
        // 55, while 10! = 3628800 has 7 digits.
        double buffSize = 0;
        for (int i = 1; i <= fact; i++) {
            if (!running) return new SolveResult(2);
            buffSize += i;
        }

        // One cell per decimal position, least significant first
        int[] cells = new int[(int)buffSize + 1];
        // Starts from 1; for n = 0 or 1 the loops below do nothing and the result is "1".
        cells[0] = 1;
        int maxIdx = 0;
        // For each factor i, the loop finds the highest nonzero cell, multiplies cells 0..maxIdx
        // by i, then lets propagateCarry normalize them, spilling into higher cells. For 4! the
        // cells go 1, 2, 6, and then 24 becomes [4, 2].
        for (int i = 2; i <= fact; i++) {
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
            propagateCarry(cells, maxIdx);
        }

        // Finds the top digit again after the last carry.
        for (int i = cells.length - 1; i >= 0; i--) {
            if (cells[i] != 0) {
                maxIdx = i;
                break;
            }
        }
        // Reads the cells from the top down, so [4, 2] becomes "24".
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
    public final Complex factorialQuotient(Complex x, Complex y) {
        // Mutates x.re and y.re of the objects passed in. While both exceed 1, it multiplies by
        // x.re when x is at least 1 above y, and divides by y.re when y is at least 1 above x.
        // Otherwise it multiplies by x.re/y.re and lowers both.
        Complex result = new Complex(1.0);
        // For x = 5 and y = 3 the steps are ×5 (x = 4), then ×4 (x = 3), then ×3/3 twice, giving
        // 20 = 5!/3!. For x = 3 and y = 5 the same steps divide by 5 and by 4, giving 1/20.
        while (x.re > 1 && y.re > 1) {
            if ((x.re - y.re) >= 1) {
                result = Complex.multiply(new Complex(x.re), result);
                x.re--;
            } else if ((y.re - x.re) >= 1) {
                result = Complex.divide(result, new Complex(y.re));
                y.re--;
            } else {
                result = Complex.multiply(new Complex(x.re / y.re), result);
                x.re--;
                y.re--;
            }
            // An invalid product is returned as it is, before the running check.
            if (!result.isValid()) return result;
            if (!running) {
                Complex interrupted = new Complex();
                interrupted.setStatus(2);
                return interrupted;
            }
        }
        // Any gap left when the loop stops is closed with Γ(x+1)/Γ(y+1); for x = 2.5 and y = 1 the
        // loop does not run, and the result is Γ(3.5)/Γ(2).
        if (x.re != y.re || x.im != y.im) {
            result = Complex.multiply(new Complex(Complex.gamma(x.re + 1) / Complex.gamma(y.re + 1)), result);
        }
        return result;
    }
    // Tries four points built from two complex values and returns the first result
    // that is a root; otherwise the four results are combined into one value.

    public final SolveResult solve(int lower, int upper, Complex base, Complex step) {
        // A real base selects geometric trial points around base; otherwise the trial points are
        // 1, 2, 3 and 4 times the step scaled to length 1.
        boolean isReal = base.isReal();

        /// Pré-calcule les quatre points d'essai.
        Complex c2;
        Complex c3;
        Complex c4;
        Complex c6;

        // For base 2 and step 3 the points are 6, 2·3^(√2+1), 2/3 and 2/3^(√2+1).
        if (isReal) {
            c2 = Complex.multiply(base, step);
            c3 = Complex.multiply(base, Complex.pow(step, SQRT2_PLUS_ONE));
            c4 = Complex.divide(base, step);
            c6 = Complex.divide(base, Complex.pow(step, SQRT2_PLUS_ONE));
        } else {
            /// Ramène le pas sur le cercle unité, puis en prend les multiples 2, 3 et 4.
            double magnitude = step.module();
            // For step 3+4i the modulus is 5, so the points are (0.6, 0.8), (1.2, 1.6), (1.8, 2.4)
            // and (2.4, 3.2).
            c2 = new Complex(step.re / magnitude, step.im / magnitude);
            c3 = new Complex(c2.re * 2.0, c2.im * 2.0);
            c4 = new Complex(c2.re * 3.0, c2.im * 3.0);
            c6 = new Complex(c2.re * 4.0, c2.im * 4.0);
        }

        // The four evaluations run in this order, and the first error ends the method with that
        // result.
        SolveResult r0 = evaluate(lower, upper, c2);
        if (r0.hasError()) return r0;

        SolveResult r1 = evaluate(lower, upper, c3);
        if (r1.hasError()) return r1;

        SolveResult r3 = evaluate(lower, upper, c4);
        if (r3.hasError()) return r3;

        SolveResult r4 = evaluate(lower, upper, c6);
        if (r4.hasError()) return r4;

        /// Aucun point n'a donné de racine : combine les quatre valeurs obtenues.
        /// Cas non réel : 1/6·(−v1 + 24·v2 − 81·v3 + 64·v4).
        Complex v1 = r0.value;
        Complex v2 = r1.value;
        Complex v3 = r3.value;
        Complex v4 = r4.value;

        // In the real case the result is (v1·v3)^((1−√2)/4) · (v2·v4)^((1+√2)/4).
        Complex point = isReal
                ? Complex.multiply(Complex.pow(Complex.multiply(v1, v3), QUARTER_ONE_MINUS_SQRT2), Complex.pow(Complex.multiply(v2, v4), QUARTER_SQRT2_PLUS_ONE))
                : new Complex((-v1.re + v2.re * 24.0 - v3.re * 81.0 + v4.re * 64.0) / 6.0, (-v1.im + v2.im * 24.0 - v3.im * 81.0 + v4.im * 64.0) / 6.0);

        return new SolveResult(point);
    }



    /**
     * Richardson extrapolation: central differences with steps h and 2h are combined as (4·D(h) −
     * D(2h))/3, which cancels the h² error term. For x³ at 1 with h = 0.1, D(h) = 3.01 and D(2h) =
     * 3.04, and (12.04 − 3.04)/3 = 3 exactly.
     */
    public SolveResult richardsonDerivative(int start, int end, Complex x, Complex h) {
        SolveResult first = centralDifference(start, end, x, h);
        if (first.hasError()) return first;
        // A first quotient that fails isValid gives status -1 before the second evaluation.
        if (!first.value.isValid()) return new SolveResult(-1);

        // Retry with the second coefficient doubled and combine both results.
        Complex doubledB = new Complex(h.re * 2.0, h.im * 2.0);
        SolveResult second = centralDifference(start, end, x, doubledB);
        if (second.hasError()) return second;

        Complex inner = new Complex(4.0 * first.value.re - second.value.re,
                                    4.0 * first.value.im - second.value.im);
        Complex sixth = Complex.divide(inner, new Complex(3.0));
        return new SolveResult(sixth);
    }

    /**
     * Computes a·b/gcd(a, b) on the real parts; for 4 and 6 the gcd is 2 and the result is 12. A
     * stopped gcd (status 2) is passed back unchanged.
     */
    public final SolveResult lcm(Complex a, Complex b) {
        if (a.im != 0.0 || b.im != 0.0) return new SolveResult(3);
        double aVal = a.re;
        double bVal = b.re;
        SolveResult real = gcd(a, b);
        if (real.getStatus() == 2) return real;
        Complex quotient = new Complex(aVal * bVal / real.value.re);
        return new SolveResult(quotient);
    }

    /**
     * Trial division by d from 2 up to √n: 2 and 3 skip the loop and count as prime, while 9 is
     * rejected at d = 3.
     */
    public final Complex isPrime(Complex c) {
        if (c.im != 0.0) {
            Complex flag = new Complex();
            flag.setStatus(3);
            return flag;
        }
        double n = c.re;
        // 1 is not prime.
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
    /**
     * One RangeCache per start position, filled by evaluate with the decision taken for each end;
     * prepare() replaces them.
     */
    public RangeCache[] nodes;
    public boolean busy = false;

    /**
     * Evaluates the sub-range [start, end] of the expression recursively. The operator found for a
     * range is remembered in {@code nodes[start]}, so later passes can skip the scan.
     */
    public SolveResult evaluate(int start, int end, Complex x) {
        // Checked on every call, so a cleared flag stops the whole recursion with status 2.
        if (!this.running) {
            return new SolveResult(2);
        }
        // An empty range, such as the right side of "3+", is a syntax error.
        if (start > end) {
            SolveResult err = new SolveResult(1);
            err.setError("表达式语法错误");
            return err;
        }
        // A cached decision for this exact range is replayed by kind without rescanning the text:
        // 0 and 10 are stored values, 13 a bracketed range, 1, 3, 5, 6 and 8 binary operators
        // split at position, 7 an implied product, 2 and 4 unary signs, 9 a square root and 11 a
        // function call. Kind 14, factorial, falls to the default and is parsed again.
        Token node = this.nodes[start].lookup(end);
        if (node != null) {
            switch (node.kind) {
                case 0:
                case 10:
                    return new SolveResult(node.value);
                case 13:
                    return this.evaluate(start + 1, end - 1, x);
                case 3: {
                    SolveResult left = this.evaluate(start, node.position - 1, x);
                    if (left.hasError()) return left;
                    SolveResult right = this.evaluate(node.position + 1, end, x);
                    if (right.hasError()) return right;
                    return new SolveResult(Complex.subtract(left.value, right.value));
                }
                case 5: {
                    SolveResult left = this.evaluate(start, node.position - 1, x);
                    if (left.hasError()) return left;
                    SolveResult right = this.evaluate(node.position + 1, end, x);
                    if (right.hasError()) return right;
                    return new SolveResult(Complex.multiply(left.value, right.value));
                }
                case 7: {
                    SolveResult left = this.evaluate(start, node.position - 1, x);
                    if (left.hasError()) return left;
                    // An implied product has no operator character, so the right side starts at
                    // the split position itself.
                    SolveResult right = this.evaluate(node.position, end, x);
                    if (right.hasError()) return right;
                    return new SolveResult(Complex.multiply(left.value, right.value));
                }
                case 1: {
                    SolveResult left = this.evaluate(start, node.position - 1, x);
                    if (left.hasError()) return left;
                    SolveResult right = this.evaluate(node.position + 1, end, x);
                    if (right.hasError()) return right;
                    return new SolveResult(Complex.add(left.value, right.value));
                }
                case 6: {
                    SolveResult left = this.evaluate(start, node.position - 1, x);
                    if (left.hasError()) return left;
                    SolveResult right = this.evaluate(node.position + 1, end, x);
                    if (right.hasError()) return right;
                    return new SolveResult(Complex.divide(left.value, right.value));
                }
                case 8: {
                    SolveResult left = this.evaluate(start, node.position - 1, x);
                    if (left.hasError()) return left;
                    SolveResult right = this.evaluate(node.position + 1, end, x);
                    if (right.hasError()) return right;
                    return new SolveResult(Complex.pow(left.value, right.value));
                }
                case 4: {
                    SolveResult inner = this.evaluate(start + 1, end, x);
                    if (inner.hasError()) return inner;
                    return new SolveResult(Complex.negate(inner.value));
                }
                case 9: {
                    SolveResult inner = this.evaluate(start + 1, end, x);
                    if (inner.hasError()) return inner;
                    return new SolveResult(Complex.sqrt(inner.value));
                }
                case 2:
                    return this.evaluate(start + 1, end, x);
                case 11:
                    return this.parseFunction(start, end, x);
                default:
                    break;
            }
        }
        // Names and numbers are tried on the raw text before any operator search.
        String raw = this.expression.substring(start, end + 1);
        // "x" is bound only when x is a variable or unknown; otherwise it falls
        // through to the normal parsing below.
        if (raw.equals("x") && (x.isVariable() || x.isUnknown())) {
            return new SolveResult(x);
        }
        // The bare text "reg" reads the value stored by the register function.
        if (raw.equals("reg")) {
            return new SolveResult(this.register);
        }

        String trimmed = raw;
        // Skip leading and trailing whitespace.
        if (this.expression.charAt(start) == ' '
                || this.expression.charAt(start) == '\n'
                || this.expression.charAt(start) == '\r') {
            return this.evaluate(start + 1, end, x);
        }
        if (this.expression.charAt(end) == ' '
                || this.expression.charAt(end) == '\n'
                || this.expression.charAt(end) == '\r') {
            return this.evaluate(start, end - 1, x);
        }

        Complex num = null;
        // Known constants are cached as kind 10, so later evaluations of this range return them
        // from the lookup above.
        if (raw.equals("e")) {
            num = Complex.E;
        } else if (raw.equals("π")) {
            num = Complex.PI;
        } else if (raw.equals("i")) {
            num = Complex.I;
        } else if (raw.equals("∞")) {
            num = Complex.INFINITY;
        } else if (raw.equals("°")) {
            num = new Complex(0.017453292519943295);
        } else if (raw.equals("%")) {
            num = new Complex(0.01);
        } else {
            // Named constants
            String sym = (String) Token.symbols().get(trimmed);
            // Token.symbols() builds a fresh map on every call; its values are decimal text turned
            // into a Complex.
            if (sym != null) {
                num = new Complex(sym);
            }
        }
        if (num != null) {
            this.nodes[start].store(end, 10, num);
            return new SolveResult(num);
        }
        try {
            // Text containing any of the listed character codes is not read as a number; the
            // thrown exception sends it to the operator search in the outer handler.
            if (trimmed.indexOf(101) >= 0 || trimmed.indexOf(73) >= 0
                    || trimmed.indexOf(78) >= 0 || trimmed.indexOf(88) >= 0
                    || trimmed.indexOf(80) >= 0 || trimmed.indexOf(120) >= 0
                    || trimmed.indexOf(112) >= 0) {
                throw new NumberFormatException();
            }
            try {
                // These codes skip Double.parseDouble but still get NumberLiterals.parseValue.
                if (trimmed.indexOf(68) >= 0 || trimmed.indexOf(70) >= 0) {
                    throw new NumberFormatException();
                }
                double d = Double.parseDouble(trimmed);
                this.nodes[start].store(end, 0, new Complex(d));
                return new SolveResult(new Complex(d));
            } catch (NumberFormatException nfe2) {
                // If parseValue throws NumberFormatException, that exception is still inside the
                // outer try, so the text also goes on to the operator search.
                double d2 = NumberLiterals.parseValue(trimmed);
                this.nodes[start].store(end, 0, new Complex(d2));
                return new SolveResult(new Complex(d2));
            }
        } catch (NumberFormatException nfe) {
            int i;
            // Binary + and -, rightmost at the same bracket depth.
            for (i = end; i > start; i--) {
                // The loop runs from the right, so "5-3-1" splits at its last '-' into (5−3) − 1 =
                // 1. The first character is never a split point, which leaves leading signs to the
                // unary step.
                char c = this.expression.charAt(i);
                // Only characters at the range's top bracket level count, and isSplitPoint rules
                // out signs such as the '-' in "3*-2" or "1E-5".
                if (this.depth[i] == this.depth[start] && this.isSplitPoint(i)) {
                    if (c == '+') {
                        // The decision is cached before the sub-ranges are evaluated.
                        this.nodes[start].mark(end, 1, i);
                        SolveResult left = this.evaluate(start, i - 1, x);
                        if (left.hasError()) {
                            return left;
                        }
                        SolveResult right = this.evaluate(i + 1, end, x);
                        if (right.hasError()) {
                            return right;
                        }
                        return new SolveResult(Complex.add(left.value, right.value));
                    }
                    if (c == '-') {
                        this.nodes[start].mark(end, 3, i);
                        SolveResult left = this.evaluate(start, i - 1, x);
                        if (left.hasError()) {
                            return left;
                        }
                        SolveResult right = this.evaluate(i + 1, end, x);
                        if (right.hasError()) {
                            return right;
                        }
                        return new SolveResult(Complex.subtract(left.value, right.value));
                    }
                }
            }
            // Unary sign.
            if (this.expression.charAt(start) == '+') {
                // Reached only when no binary + or − exists at this level, so "-2^2" becomes
                // −(2^2) = −4.
                this.nodes[start].mark(end, 2, -1);
                return this.evaluate(start + 1, end, x);
            }
            if (this.expression.charAt(start) == '-') {
                this.nodes[start].mark(end, 4, -1);
                SolveResult left = this.evaluate(start + 1, end, x);
                if (left.hasError()) {
                    return left;
                }
                return new SolveResult(Complex.negate(left.value));
            }
            // Multiplication, division, factorial and implicit multiplication.
            for (i = end; i > start; i--) {
                // Also scanned from the right, so "8/4/2" splits at the last '/' into (8/4)/2 = 1.
                // An implied product is tested at each position, so "2sin(x)" splits before the
                // 's' and "2(3)" before the '('.
                if (this.depth[i] == this.depth[start]) {
                    char c = this.expression.charAt(i);
                    if (c == '*' || c == '•') {
                        this.nodes[start].mark(end, 5, i);
                        SolveResult left = this.evaluate(start, i - 1, x);
                        if (left.hasError()) {
                            return left;
                        }
                        SolveResult right = this.evaluate(i + 1, end, x);
                        if (right.hasError()) {
                            return right;
                        }
                        return new SolveResult(Complex.multiply(left.value, right.value));
                    }
                    if (c == '/') {
                        this.nodes[start].mark(end, 6, i);
                        SolveResult left = this.evaluate(start, i - 1, x);
                        if (left.hasError()) {
                            return left;
                        }
                        SolveResult right = this.evaluate(i + 1, end, x);
                        if (right.hasError()) {
                            return right;
                        }
                        return new SolveResult(Complex.divide(left.value, right.value));
                    }
                    if (c == '!') {
                        this.nodes[start].mark(end, 14, i);
                        SolveResult left = this.evaluate(start, i - 1, x);
                        if (left.hasError()) {
                            return left;
                        }
                        // The '!' must be the last character of the range. "3!2" never gets here,
                        // because the digit after '!' is split off first as an implied product.
                        if (i != end) {
                            SolveResult err2 = new SolveResult(1);
                            err2.setError("无法计算 “" + raw + "”");
                            return err2;
                        }
                        Complex fc = left.value;
                        double fv = fc.re;
                        // Only a non-negative whole real part is accepted: "4!" gives 24, while
                        // "2.5!" is an error.
                        if (fv % 1.0 == 0.0 && !(fv < 0.0)) {
                            return this.factorial(fc);
                        }
                        SolveResult err3 = new SolveResult(1);
                        err3.setError("阶乘只能作用于自然数");
                        return err3;
                    }
                    if (this.needsImplicitMultiply(i)) {
                        this.nodes[start].mark(end, 7, i);
                        SolveResult left = this.evaluate(start, i - 1, x);
                        if (left.hasError()) {
                            return left;
                        }
                        SolveResult right = this.evaluate(i, end, x);
                        if (right.hasError()) {
                            return right;
                        }
                        return new SolveResult(Complex.multiply(left.value, right.value));
                    }
                }
            }
            // Power, leftmost at the same bracket depth.
            for (i = start; i <= end; i++) {
                // The power search runs from the left, so "2^3^2" splits at the first '^' and
                // gives 2^(3^2) = 512.
                if (this.depth[i] == this.depth[start]) {
                    char c = this.expression.charAt(i);
                    if (c == '^') {
                        this.nodes[start].mark(end, 8, i);
                        SolveResult left = this.evaluate(start, i - 1, x);
                        if (left.hasError()) {
                            return left;
                        }
                        SolveResult right = this.evaluate(i + 1, end, x);
                        if (right.hasError()) {
                            return right;
                        }
                        return new SolveResult(Complex.pow(left.value, right.value));
                    }
                }
            }
            // A leading '√' applies to the rest of the range, as in "√4" = 2; "√4+1" never gets
            // here, because the '+' split comes first.
            if (this.expression.charAt(start) == '√') {
                this.nodes[start].mark(end, 9, -1);
                SolveResult inner = this.evaluate(start + 1, end, x);
                if (inner.hasError()) {
                    return inner;
                }
                return new SolveResult(Complex.sqrt(inner.value));
            }
            // A range ending in ')' is either a bracketed expression, when it also starts with
            // '(', or a function call such as "sin(x)".
            if (this.expression.charAt(end) == ')') {
                if (this.expression.charAt(start) == '(') {
                    this.nodes[start].mark(end, 13, -1);
                    return this.evaluate(start + 1, end - 1, x);
                }
                this.nodes[start].mark(end, 11, -1);
                return this.parseFunction(start, end, x);
            }
        }
        // Nothing matched, so the raw text is reported.
        SolveResult err = new SolveResult(1);
        err.setError("无法计算 “" + raw + "”");
        return err;
    }


    // Subtractive Euclid on the real parts of two real values; stops early
    // with status 2 once the checker is no longer running, and answers with
    // status 3 when either value has an imaginary part.
    public final SolveResult gcd(Complex a, Complex b) {
        if (a.im == 0.0 && b.im == 0.0) {
            double x = a.re;
            double y = b.re;

            // Subtracts the smaller value from the larger until they meet: 12 and 18 go to (12,
            // 6), then (6, 6), giving 6. parseFunction checks for positive whole numbers before
            // calling.
            while (x != y) {
                if (!running) {
                    return new SolveResult(2);
                }

                if (x > y) {
                    x -= y;
                } else {
                    y -= x;
                }
            }

            return new SolveResult(new Complex(x));
        }

        return new SolveResult(3);
    }
    public int[] counts;

    // Probes eight points around the guess; returns the first converged result,
    // otherwise the mean of all eight roots.
    public SolveResult derivative(int start, int end, Complex guess) {
        // Step length of each probe.
        final double eps = 1e-5;
        Complex sum = new Complex(0.0);
        Complex[] roots = new Complex[8];
        double deviation = 0;
        for (int k = 0; k < 8; k++) {
            // The angles k·π/8 for k = 0..7 cover half a turn; a central difference is unchanged
            // when h is negated, so the other half would repeat the same steps.
            double angle = Math.PI / 8 * k;
            Complex offset = new Complex(Math.cos(angle) * eps, Math.sin(angle) * eps);
            SolveResult sr = richardsonDerivative(start, end, guess, offset);
            // A result reported as converged is returned at once, without averaging.
            if (sr.isConverged()) return sr;
            sum = Complex.add(sum, roots[k] = sr.value);
        }
        sum.re /= 8;
        sum.im /= 8;
        for (int i = 0; i < roots.length; i++) {
            deviation += Complex.subtract(roots[i], sum).module();
        }
        SolveResult result = new SolveResult(sum);
        // When no probe converged, the mean is returned; the warning is added only once per
        // engine, when the eight values spread by more than 1e-5 in total.
        if (!warned && deviation > 1e-5) {
            warned = true;
            result.setError("某些情况下函数失效");
        }
        return result;
    }

    public int[] lookupA;
    public int[] lookupB;

    /**
     * 从初始值 x 出发迭代求解方程。
     *
     * @param x         初始值。
     * @param scale     每一步迭代结果的缩放系数。
     * @param iteration 最大允许的迭代次数。
     * @return 求解结果；运行标志被清除时返回状态为 2 的结果。
     */
    public SolveResult iterateRoot(int start, int end, Complex x, Complex scale, int iteration) {
        // An error at the start point is returned unchanged.
        SolveResult r = evaluate(start, end, x);
        if (r.hasError()) return r;

        // old is f(x) minus the derivative estimate at x, and the first new point k is x·old; an
        // infinite or NaN old ends the method with status 1.
        Complex old = Complex.subtract(r.value, derivative(start, end, x).value);
        if (!old.isFinite()) {
            SolveResult invalid = new SolveResult(1);
            invalid.setError("无效的初始值");
            return invalid;
        }
        Complex ko = x,
                k = Complex.multiply(x, old);
        Complex now = evaluate(start, end, k).value;
        // A start where both old and f(k) have modulus below 1e-20 is taken as the root.
        if (old.module() < 1e-20 && now.module() < 1e-20) {
            return new SolveResult(k);
        }
        // nk is f(k) minus f(k + old); together with old, ko and k it feeds the update below.
        Complex nk = Complex.subtract(now, evaluateAt(start, end, k, old).value);
        if (!nk.isFinite()) {
            SolveResult invalid = new SolveResult(1);
            invalid.setError("无效的初始值");
            return invalid;
        }
        // r is the status-0 result returned when the loop runs out, or when it ends on a
        // non-finite step with a scale other than 1.
        r = new SolveResult(0);
        List<Complex> list = new ArrayList<>();
        double lowestDist = 1E200;
        int n = 0;
        int m = 0;
        // 距离最小值未改善的连续次数
        int stall = 0;
        // m counts only steps whose new nk was finite, so at most iteration + 1 updates are made.
        while (m <= iteration) {
            if (!running) {
                return new SolveResult(2);
            }
            // next = k·(k·ko/nk − nk·old)/scale, where scale is the relaxation factor from
            // findRoot: 1 on the first try and smaller later.
            Complex next = Complex.divide(Complex.multiply(k,
                    Complex.subtract(Complex.divide(Complex.multiply(k, ko), nk),
                            Complex.multiply(nk, old))), scale);
            // dist is the size of the last step; list keeps every new point so the best one can be
            // picked by index.
            double dist = Complex.subtract(k, next).module();
            list.add(next);
            if (m > 0) {
                if (dist < lowestDist) {
                    n = m;
                    lowestDist = dist;
                    stall = 0;
                } else {
                    stall++;
                }
                // 结果无定义或长时间没有改善时，取距离最小的一步作为结果
                if (!next.isDefined() || stall > 20) {
                    // n stays 0 until some step after the first improves lowestDist; lowestDist then
                    // stays 1E200, so the step is not taken as the result.
                    Complex best = list.get(n);
                    // The best point is returned only when the smallest step is at most 1e-20 and
                    // the last f value is not above 1e-18 in modulus; otherwise r fails with a
                    // message.
                    if (!(lowestDist > 1e-20) && !(now.module() > 1e-18)) {
                        return new SolveResult(best);
                    }
                    r.fail("某些情况下函数失效");
                    return r;
                }
            }
            now = evaluate(start, end, next).value;
            // The next nk is f(next) minus the derivative estimate at next.
            Complex nextNk = Complex.subtract(now, derivative(start, end, next).value);

            // Shifts the history by one step: old takes nk, nk takes nextNk, ko takes k, and k
            // takes next.
            if (nextNk.isFinite()) {
                m++;
                old = nk;
                nk = nextNk;
                ko = k;
                k = next;
                continue;
            }
            // Only the first try, with scale 1, turns a non-finite step into an error; smaller
            // factors leave r as the status-0 result.
            if (scale.re == 1.0) {
                r = new SolveResult(1);
                r.setError("无效的迭代器，某些情况下函数失效");
            }
            break;
        }

        return r;
    }

    /**
     * Decides whether an implied '*' sits between positions i−1 and i. It is true at 'π' in "2π"
     * and at '2' in "x2". It is false at '(' in "sin(" because 'n' is a letter, which keeps
     * function names joined to their brackets.
     */
    public final boolean needsImplicitMultiply(int i) {
        if (i == 0) return false;
        char current = expression.charAt(i);
        char prev = expression.charAt(i - 1);

        boolean prevClosePostfix = prev == ')' || prev == '∞' || prev == 'π' || prev == '°' || prev == '!' || prev == '%';
        boolean prevDigit = prev >= '0' && prev <= '9' || prev == '.';
        boolean prevConstInserted = NumberLiterals.isConstantChar(prev);
        boolean prevAlpha = prev >= 'a' && prev <= 'z';
        boolean currDigit = current >= '0' && current <= '9' || current == '.';

        // 当前：字母函数、左括号前，前面需要有 数字/闭合后缀/常量
        if ((current >= 'a' && current <= 'z' || current == '(') && (prevDigit || prevClosePostfix || prevConstInserted)) return true;
        // 当前：数字 前，前面需要有 闭合后缀/字母
        if (currDigit && (prevClosePostfix || prevAlpha)) return true;
        // 当前：闭合后缀、常量、阶乘、根号、Γ 前，前面需要有 数字/闭合后缀/常量/字母
        if ((current == '∞' || current == 'π' || current == '°' || current == '%' || current == 'Γ' || current == '√' || current == '!') && (prevDigit || prevClosePostfix || prevConstInserted || prevAlpha)) return true;
        // Any other pair, including two letters such as "si", is not split.
        return false;
    }

    /**
     * index and x0 are the range bounds passed to evaluateAt. The step length starts at 0.1 and
     * shrinks by 0.9 per sample down to 1e-10, about 197 samples, moving toward p0 along the
     * direction's angle.
     */
    public SolveResult limitAlong(int index, int x0, Complex p0, Complex direction) {
        if (direction.re == 0 && direction.im == 0) {
            SolveResult r = new SolveResult(1);
            r.setError("无效的方向值");
            return r;
        }
        if (!direction.isValid()) {
            SolveResult r = new SolveResult(1);
            r.setError("无效的方向值");
            return r;
        }

        List<Complex> points = new ArrayList<>();
        int minIndex = -1;
        double minError = 1e200;
        double directionNorm = direction.module();
        double scale = 0.1;
        int unimproved = 0;

        // 沿方向逐步缩小步长逼近，取相邻结果之差最小处
        for (int k = 0; scale >= 1e-10; k++) {
            // Only the direction's angle matters here, since it is divided by its modulus.
            double dx = direction.re / directionNorm * scale;
            double dy = direction.im / directionNorm * scale;

            SolveResult result = evaluateAt(index, x0, p0,
                    new Complex(dx, dy));
            if (result.hasError()) {
                SolveResult r = new SolveResult(1);
                r.setError("未找到极限");
                return r;
            }
            Complex pa = result.value;
            // From the second sample on, the distance to the previous sample is compared with the
            // best so far; more than 20 samples without a new best end the approach.
            if (k > 0) {
                Complex diff = Complex.subtract(pa, points.get(k - 1));
                double dist = diff.module();

                if (dist < minError) {
                    minError = dist;
                    minIndex = k;
                    unimproved = 0;
                } else
                    unimproved++;
                if (unimproved > 20) break;
            }
            points.add(pa);
            scale *= 0.9;
        }

        // minIndex stays below 1 when no distance ever beat the start value 1e200, so there is no
        // pair to choose from.
        if (minIndex < 1) {
            SolveResult r = new SolveResult(1);
            r.setError("函数在给定点上可能没有收敛");
            return r;
        }

        // The earlier sample of the closest consecutive pair is the estimate, accepted when that
        // pair is at most 1e-5 apart.
        Complex limit = points.get(minIndex - 1);

        if (minError <= 1e-5) return new SolveResult(limit);

        SolveResult r = new SolveResult(1);
        r.setError("函数在给定点上可能没有收敛");
        return r;
    }

    /**
     * Holds every cached decision for one start position as Tokens keyed by range end; the list
     * grows with each mark or store.
     */
    public static class RangeCache {
        public List<Token> items = new ArrayList<>();

        /**
         * Linear search that returns the first Token with this end, so a later entry for the same
         * end is not read.
         */
        public Token lookup(int key) {
            for (int i = 0; i < items.size(); i++) {
                Token item = items.get(i);
                if (item.key == key)
                    return item;
            }
            return null;
        }

        /**
         * Records a split kind and position; the value field gets a placeholder Complex.
         */
        public void mark(int key, int kind, int position) {
            items.add(new Token(key, kind, position, new Complex()));
        }

        /**
         * Records a parsed value with position -1.
         */
        public void store(int key, int kind, Complex value) {
            items.add(new Token(key, kind, -1, value));
        }
    }

    /**
     * One cached decision: key is the range end, kind the decision code evaluate switches on,
     * position the split character or -1, and value the number for kinds 0 and 10.
     */
    public static class Token {
        public int kind;
        public Complex value;
        public int key;
        public int position;

        /** Named constants: name to value text. */
        public static java.util.Map<String, String> symbols() {
            java.util.Map<String, String> map = new java.util.HashMap<>();
            map.put("φ", "1.618033988749895");
            map.put("γ", "0.5772156649015329");
            return map;
        }

        public Token(int key, int kind, int position, Complex value) {
            this.key = key;
            this.kind = kind;
            this.position = position;
            this.value = value;
        }
    }

    /** The value function "reg" stores and returns. */
    public Complex register = new Complex(0.0);

    /**
     * Used by isExponentSign and isSplitPoint.
     */
    public static boolean isDecimalDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /** A binary + or - that may split a range: not a sign after an operator, "(" or ",", nor an exponent's sign. */
    public final boolean isSplitPoint(int i) {
        char c = expression.charAt(i);
        // Position 0 and characters other than + and − cannot split.
        if (i == 0 || (c != '+' && c != '-')) return false;
        char p = expression.charAt(i - 1);
        // A sign right after an operator, '(' or ',' is unary, so "3*-2" and "f(-1)" are not split
        // there.
        if (isOperator(p) || p == '(' || p == ',') return false;
        // Also keeps the sign of a decimal exponent whole: in "2+1E-5" the '-' after "1E" is
        // skipped, and the split happens at '+'.
        return !(p == 'E' && i >= 2 && (isDecimalDigit(expression.charAt(i - 2)) || expression.charAt(i - 2) == '.'));
    }

    /** Evaluates the range at point + offset. */
    public SolveResult evaluateAt(int start, int end, Complex point, Complex offset) {
        return evaluate(start, end, Complex.add(point, offset));
    }

    /** Central difference quotient (f(x + h) - f(x - h)) / 2h. */
    public SolveResult centralDifference(int start, int end, Complex x, Complex h) {
        SolveResult a = evaluateAt(start, end, x, h);
        if (a.hasError()) return a;
        // f(x − h) is formed directly rather than through evaluateAt.
        SolveResult b = evaluate(start, end, Complex.subtract(x, h));
        if (b.hasError()) return b;
        // For x = 1, h = 0.1 and f = x², the quotient is (1.21 − 0.81)/0.2 = 2.
        return new SolveResult(Complex.divide(Complex.subtract(a.value, b.value), Complex.multiply(new Complex(2.0), h)));
    }

    /** Product of the range over x = from, from + 1, ... up to to. */
    public SolveResult product(int start, int end, Complex from, Complex to) {
        // Only real parts are compared.
        if (to.re < from.re) {
            SolveResult r = new SolveResult(TYPE_ERROR);
            r.setError("上界小于下界");
            return r;
        }
        Complex product = new Complex(1.0);
        // Steps the real part by 1 with the imaginary part fixed at from.im; "x" from 1 to 4 gives
        // 24.
        for (double x = from.re; x <= to.re; x += 1.0) {
            if (!running) return new SolveResult(TYPE_FINISHED);
            // An error in any term ends the product with that result.
            SolveResult term = evaluate(start, end, new Complex(x, from.im));
            if (term.hasError()) return term;
            product = Complex.multiply(product, term.value);
        }
        return new SolveResult(product);
    }

    /** The argument with the larger real part. */
    public Complex max(Complex a, Complex b) {
        // Ties in the real part return a; imaginary parts are ignored.
        return a.re >= b.re ? a : b;
    }

    /**
     * Ties also return a.
     */
    public Complex min(Complex a, Complex b) {
        return a.re <= b.re ? a : b;
    }
}
