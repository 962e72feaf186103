package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

// Members used here but declared in other parts of this class:
//   Complex register;
//   boolean isImplicitAt(int k);
//   boolean isSplitPoint(int k);
//   SolveResult parseTerm(int start, int end, Complex ProductResult);
//   SolveResult factorial(Complex value);
public class BracketedRootSolver {
    public volatile boolean initialized;
    public RangeCache[] nodes;
    public boolean busy = false;
    public String expression;
    public int[] groups;

    /**
     * Evaluates the sub-range [start, end] of the expression recursively. The operator found for a
     * range is remembered in {@code nodes[start]}, so later passes can skip the scan.
     */
    public SolveResult parseRange(int start, int end, Complex ProductResult) {
        if (!this.initialized) {
            return new SolveResult(2);
        }
        if (start > end) {
            SolveResult err = new SolveResult(1);
            err.setError("表达式语法错误");
            return err;
        }
        // The operator found by an earlier scan of this exact [start, end] pair is replayed here
        // without rescanning. So nodes and groups need an entry for every index of expression.
        // Replayed operands are combined without checking isError().
        Token node = this.nodes[start].lookup(end);
        if (node != null) {
            switch (node.kind) {
                case 0:
                // Kind 0 (number) and kind 10 (constant) both hold a finished value, so no
                // recursion is needed.
                case 10:
                    return new SolveResult(node.value);
                case 13:
                    return this.parseRange(start + 1, end - 1, ProductResult);
                case 3: {
                    SolveResult left = this.parseRange(start, node.position - 1, ProductResult);
                    SolveResult right = this.parseRange(node.position + 1, end, ProductResult);
                    return new SolveResult(Complex.subtract(left.result, right.result));
                }
                case 5: {
                    SolveResult left = this.parseRange(start, node.position - 1, ProductResult);
                    SolveResult right = this.parseRange(node.position + 1, end, ProductResult);
                    return new SolveResult(Complex.multiply(left.result, right.result));
                }
                case 7: {
                    SolveResult left = this.parseRange(start, node.position - 1, ProductResult);
                    // Implicit multiplication has no operator character, so the character at
                    // position begins the right operand instead of being skipped.
                    SolveResult right = this.parseRange(node.position, end, ProductResult);
                    return new SolveResult(Complex.multiply(left.result, right.result));
                }
                case 1: {
                    SolveResult left = this.parseRange(start, node.position - 1, ProductResult);
                    SolveResult right = this.parseRange(node.position + 1, end, ProductResult);
                    return new SolveResult(Complex.add(left.result, right.result));
                }
                case 6: {
                    SolveResult left = this.parseRange(start, node.position - 1, ProductResult);
                    SolveResult right = this.parseRange(node.position + 1, end, ProductResult);
                    return new SolveResult(Complex.divide(left.result, right.result));
                }
                case 8: {
                    SolveResult left = this.parseRange(start, node.position - 1, ProductResult);
                    SolveResult right = this.parseRange(node.position + 1, end, ProductResult);
                    return new SolveResult(Complex.power(left.result, right.result));
                }
                case 4: {
                    SolveResult inner = this.parseRange(start + 1, end, ProductResult);
                    return new SolveResult(Complex.negate(inner.result));
                }
                case 9: {
                    SolveResult inner = this.parseRange(start + 1, end, ProductResult);
                    return new SolveResult(Complex.sqrt(inner.result));
                }
                case 2:
                    return this.parseRange(start + 1, end, ProductResult);
                case 11:
                    return this.parseTerm(start, end, ProductResult);
                default:
                    break;
            }
        }
        String raw = this.expression.substring(start, end + 1);
        // "x" is bound only when ProductResult is a variable or unknown; otherwise it falls
        // through to the normal parsing below.
        if (raw.equals("x") && (ProductResult.isVariable() || ProductResult.isUnknown())) {
            return new SolveResult(ProductResult);
        }
        if (raw.equals("reg")) {
            return new SolveResult(this.register);
        }

        String trimmed = raw;
        // Skip leading and trailing whitespace.
        if (this.expression.charAt(start) == ' '
                || this.expression.charAt(start) == '\n'
                || this.expression.charAt(start) == '\r') {
            return this.parseRange(start + 1, end, ProductResult);
        }
        if (this.expression.charAt(end) == ' '
                || this.expression.charAt(end) == '\n'
                || this.expression.charAt(end) == '\r') {
            return this.parseRange(start, end - 1, ProductResult);
        }

        Complex num = null;
        if (raw.equals("e")) {
            num = Complex.E;
        } else if (raw.equals("π")) {
            num = Complex.PI;
        } else if (raw.equals("i")) {
            num = Complex.I;
        } else if (raw.equals("∞")) {
            num = Complex.INFINITY;
        } else if (raw.equals("°")) {
            // This equals π/180, so a degree factor multiplied in turns degrees into radians, e.g.
            // 180° evaluates to π.
            num = new Complex(0.017453292519943295);
        } else if (raw.equals("%")) {
            num = new Complex(0.01);
        } else {
            // Named constants
            String sym = (String) Token.symbols().get(trimmed);
            if (sym != null) {
                num = new Complex(sym);
            }
        }
        if (num != null) {
            // Constants are cached as kind 10 so the next pass for this range returns at once.
            this.nodes[start].store(end, 10, num);
            return new SolveResult(num);
        }
        try {
            // Text holding any of these character codes skips number parsing and goes straight to
            // the operator scan in the outer catch.
            if (trimmed.indexOf(101) >= 0 || trimmed.indexOf(73) >= 0
                    || trimmed.indexOf(78) >= 0 || trimmed.indexOf(88) >= 0
                    || trimmed.indexOf(80) >= 0 || trimmed.indexOf(120) >= 0
                    || trimmed.indexOf(112) >= 0) {
                throw new NumberFormatException();
            }
            try {
                // These codes skip Double.parseDouble but still get AppStorage.parseValue.
                if (trimmed.indexOf(68) >= 0 || trimmed.indexOf(70) >= 0) {
                    throw new NumberFormatException();
                }
                double d = Double.parseDouble(trimmed);
                this.nodes[start].store(end, 0, new Complex(d));
                return new SolveResult(new Complex(d));
            } catch (NumberFormatException nfe2) {
                // A NumberFormatException thrown here is caught by the outer catch, so unparsable
                // text still reaches the operator scan.
                double d2 = AppStorage.parseValue(trimmed);
                this.nodes[start].store(end, 0, new Complex(d2));
                return new SolveResult(new Complex(d2));
            }
        } catch (NumberFormatException nfe) {
            int i;
            // Binary + and -, rightmost at the same bracket depth.
            for (i = end; i > start; i--) {
                char c = this.expression.charAt(i);
                // Only operators at the same bracket depth as the first character may split the
                // range.
                if (this.groups[i] == this.groups[start] && this.isSplitPoint(i)) {
                    if (c == '+') {
                        // The split is cached before its operands are evaluated, so it stays
                        // cached even if an operand fails.
                        this.nodes[start].mark(end, 1, i);
                        SolveResult left = this.parseRange(start, i - 1, ProductResult);
                        if (left.isError()) {
                            return left;
                        }
                        SolveResult right = this.parseRange(i + 1, end, ProductResult);
                        if (right.isError()) {
                            return right;
                        }
                        return new SolveResult(Complex.add(left.result, right.result));
                    }
                    if (c == '-') {
                        this.nodes[start].mark(end, 3, i);
                        SolveResult left = this.parseRange(start, i - 1, ProductResult);
                        if (left.isError()) {
                            return left;
                        }
                        SolveResult right = this.parseRange(i + 1, end, ProductResult);
                        if (right.isError()) {
                            return right;
                        }
                        return new SolveResult(Complex.subtract(left.result, right.result));
                    }
                }
            }
            // Unary sign.
            if (this.expression.charAt(start) == '+') {
                this.nodes[start].mark(end, 2, -1);
                return this.parseRange(start + 1, end, ProductResult);
            }
            if (this.expression.charAt(start) == '-') {
                this.nodes[start].mark(end, 4, -1);
                SolveResult left = this.parseRange(start + 1, end, ProductResult);
                if (left.isError()) {
                    return left;
                }
                return new SolveResult(Complex.negate(left.result));
            }
            // Multiplication, division, factorial and implicit multiplication.
            for (i = end; i > start; i--) {
                if (this.groups[i] == this.groups[start]) {
                    char c = this.expression.charAt(i);
                    if (c == '*' || c == '•') {
                        this.nodes[start].mark(end, 5, i);
                        SolveResult left = this.parseRange(start, i - 1, ProductResult);
                        if (left.isError()) {
                            return left;
                        }
                        SolveResult right = this.parseRange(i + 1, end, ProductResult);
                        if (right.isError()) {
                            return right;
                        }
                        return new SolveResult(Complex.multiply(left.result, right.result));
                    }
                    if (c == '/') {
                        this.nodes[start].mark(end, 6, i);
                        SolveResult left = this.parseRange(start, i - 1, ProductResult);
                        if (left.isError()) {
                            return left;
                        }
                        SolveResult right = this.parseRange(i + 1, end, ProductResult);
                        if (right.isError()) {
                            return right;
                        }
                        return new SolveResult(Complex.divide(left.result, right.result));
                    }
                    if (c == '!') {
                        this.nodes[start].mark(end, 14, i);
                        SolveResult left = this.parseRange(start, i - 1, ProductResult);
                        if (left.isError()) {
                            return left;
                        }
                        // '!' is accepted only as the last character; "3!2" reports the whole text
                        // as not computable.
                        if (i != end) {
                            SolveResult err2 = new SolveResult(1);
                            err2.setError("无法计算 “" + raw + "”");
                            return err2;
                        }
                        Complex fc = left.result;
                        double fv = fc.value;
                        // Only the real part is tested. NaN fails the % test, and -0.0 passes
                        // because it is not < 0.
                        if (fv % 1.0 == 0.0 && !(fv < 0.0)) {
                            return this.factorial(fc);
                        }
                        SolveResult err3 = new SolveResult(1);
                        err3.setError("阶乘只能作用于自然数");
                        return err3;
                    }
                    if (this.isImplicitAt(i)) {
                        this.nodes[start].mark(end, 7, i);
                        SolveResult left = this.parseRange(start, i - 1, ProductResult);
                        if (left.isError()) {
                            return left;
                        }
                        // The right operand starts at i, because the character at i belongs to it.
                        SolveResult right = this.parseRange(i, end, ProductResult);
                        if (right.isError()) {
                            return right;
                        }
                        return new SolveResult(Complex.multiply(left.result, right.result));
                    }
                }
            }
            // Power, leftmost at the same bracket depth.
            for (i = start; i <= end; i++) {
                if (this.groups[i] == this.groups[start]) {
                    char c = this.expression.charAt(i);
                    if (c == '^') {
                        this.nodes[start].mark(end, 8, i);
                        SolveResult left = this.parseRange(start, i - 1, ProductResult);
                        if (left.isError()) {
                            return left;
                        }
                        SolveResult right = this.parseRange(i + 1, end, ProductResult);
                        if (right.isError()) {
                            return right;
                        }
                        return new SolveResult(Complex.power(left.result, right.result));
                    }
                }
            }
            // '√' is tried only after every binary operator, so it binds tighter than all of them.
            if (this.expression.charAt(start) == '√') {
                this.nodes[start].mark(end, 9, -1);
                SolveResult inner = this.parseRange(start + 1, end, ProductResult);
                if (inner.isError()) {
                    return inner;
                }
                return new SolveResult(Complex.sqrt(inner.result));
            }
            // Text fully wrapped in brackets is unwrapped as kind 13. Text that ends in ')' but
            // does not start with '(' is handed to parseTerm as kind 11.
            if (this.expression.charAt(end) == ')') {
                if (this.expression.charAt(start) == '(') {
                    this.nodes[start].mark(end, 13, -1);
                    return this.parseRange(start + 1, end - 1, ProductResult);
                }
                this.nodes[start].mark(end, 11, -1);
                return this.parseTerm(start, end, ProductResult);
            }
        }
        // This is reached when nothing matched, including for the first characters of "x" when no
        // variable is bound.
        SolveResult err = new SolveResult(1);
        err.setError("无法计算 “" + raw + "”");
        return err;
    }
}
