package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

public class BracketedRootSolver {

    public static final double[] COEFFS = {
            0.2025782419255613, 0.19843148532711158, 0.1861610000155622,
            0.16626920581699392, 0.13957067792615432, 0.10715922046717194,
            0.07036604748810812, 0.03075324199611727,
    };

    public String input;
    public int[] next;
    public int[] functionIndex;
    public boolean failed = false;
    public int[] argStarts;
    public int[] closeIndex;
    public volatile boolean flag;

    /**
     * Evaluates the function call written in the input between start and end (both inclusive)
     * and builds its result from the arguments.
     */
    public final SolveResult parseFunction(int start, int end, Complex arg) {
        // end is inclusive, hence end + 1 for substring.
        String text = input.substring(start, end + 1);
        // A negative entry means this position has not been matched yet. A found index is cached
        // at the call's start position, so later evaluations of the same input skip the scan; a
        // miss stays negative and is scanned again on every call.
        if (functionIndex[start] < 0) {
            for (int k = 0; k < FileHelper.functions.length; k++) {
                // The name must be followed directly by "(", so a shorter name never matches a
                // longer one; the first matching entry in table order wins.
                if (text.startsWith(FileHelper.functions[k].name + "(")) {
                    functionIndex[start] = k;
                    break;
                }
            }
        }
        int fnIndex = functionIndex[start];
        if (fnIndex < 0) {
            SolveResult result = new SolveResult(1);
            result.setError("\u6ca1\u6709\u51fd\u6570 \u201c" + text.substring(0, text.length()) + "\u201d");
            return result;
        }
        int id = FileHelper.functions[fnIndex].id;
        // Index of the opening parenthesis in input, since the matched text starts with the name
        // followed by "(".
        int parenPos = start + FileHelper.functions[fnIndex].name.length();
        int maxArgs = FileHelper.functions[fnIndex].arity;
        int argCount;
        // A ")" right after "(" is an empty call, which gives argCount 0 and selects the cases
        // ending in 0.
        if (input.charAt(parenPos + 1) == ')') {
            argCount = 0;
        } else {
            // The count is closeIndex at the parenthesis plus one, so a stored 1 yields two
            // arguments.
            argCount = closeIndex[parenPos] + 1;
        }
        // The switch below adds argCount to an id whose cases all end in zero, so argCount must
        // stay a single digit; ten or more would run into the next id's cases.
        if (argCount > 9) {
            SolveResult result = new SolveResult(1);
            result.setError("\u51fd\u6570 \u201c" + FileHelper.functions[fnIndex].name + "\u201d \u53c2\u6570\u9519\u8bef");
            return result;
        }
        Complex[] args = new Complex[10];
        if (argCount > 0) {
            // next[] links the separators of the call: each argument spans pos+1 to next[pos]-1,
            // and a negative link ends the walk.
            int pos = parenPos;
            // only the arguments from index maxArgs on are evaluated here
            for (int i = 0; next[pos] >= 0; i++) {
                if (i >= maxArgs) {
                    SolveResult result = parseRoot(pos + 1, next[pos] - 1, arg);
                    if (result.hasError()) {
                        // The callee's own error text is replaced by one naming this function, so
                        // the inner cause is not passed on.
                        result.setError("\u51fd\u6570 \u201c" + FileHelper.functions[fnIndex].name + "\u201d \u53c2\u6570\u65e0\u6548");
                        return result;
                    } else {
                        args[i] = result.value;
                    }
                }
                pos = next[pos];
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
            case 31: {
                return new SolveResult(new Complex(args[0].re));
            }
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
                // In angle mode 1 only a real part of exactly 90 is rejected here; every other
                // value goes on to Complex.tan.
                if (Complex.angleMode == 1) {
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
                return new SolveResult(new Complex(Math.floor(args[0].re), Math.floor(args[0].im)));
            }
            case 171: {
                return new SolveResult(new Complex(Math.ceil(args[0].re), Math.ceil(args[0].im)));
            }
            case 180: {
                return new SolveResult(lastValue);
            }
            case 181: {
                // Case 181 stores its argument in lastValue and case 180 returns it, so the value
                // outlives this call.
                lastValue = args[0];
                return new SolveResult(args[0]);
            }
            case 191: {
                return new SolveResult(new Complex(args[0].re, -args[0].im));
            }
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
                    // With 3.14159 and 2, digit becomes 100, the real part rounds 314.159 to 314,
                    // and the result is 3.14.
                    digit = Math.pow(10, digit);
                    return new SolveResult(new Complex(Math.round(args[0].re * digit) / digit, Math.round(args[0].im * digit) / digit));
                }
            }
            case 222: {
                // These cases pass the text span of the first argument, from after "(" to before
                // its separator, rather than a value; only args[1] and args[2] arrive evaluated.
                return parseLimit(parenPos + 1, next[parenPos] - 1, args[1]);
            }
            case 223: {
                return parseSum(parenPos + 1, next[parenPos] - 1, args[1], args[2]);
            }
            case 232: {
                return parseProduct(parenPos + 1, next[parenPos] - 1, args[1]);
            }
            case 233: {
                return parseSeries(parenPos + 1, next[parenPos] - 1, args[1], args[2]);
            }
            case 242: {
                return parseRoot(parenPos + 1, next[parenPos] - 1, args[1]);
            }
            case 251: {
                // Without a given point the derivative is taken at a random point whose parts each
                // lie in [-1, 1).
                return parseDerivative(parenPos + 1, next[parenPos] - 1, new Complex((Math.random() * 2 - 1), Math.random() * 2 - 1));
            }
            case 252: {
                return parseDerivative(parenPos + 1, next[parenPos] - 1, args[1]);
            }
            case 263: {
                return parseSumRange(parenPos + 1, next[parenPos] - 1, args[1], args[2]);
            }
            case 273: {
                return parseProductRange(parenPos + 1, next[parenPos] - 1, args[1], args[2]);
            }
            case 282: {
                return new SolveResult(parseMax(args[0], args[1]));
            }
            case 292: {
                return new SolveResult(parseMin(args[0], args[1]));
            }
            case 300: {
                // A bare call runs setPrecision(10) and reports SolveResult.digits; status 0
                // carries the message through setError.
                SolveResult.setPrecision(10);
                SolveResult result = new SolveResult(0);
                result.setError("\u7cbe\u5ea6\u8bbe\u7f6e\u4e3a " + SolveResult.digits + " \u4f4d\u5c0f\u6570");
                return result;
            }
            case 301: {
                // A non-real argument gives status 3 before any rounding.
                if (args[0].im != 0) {
                    return new SolveResult(3);
                }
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
                // Accepted radices are 2 through 10, 12 and 16; any other, such as 11, is rejected
                // with status 1.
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
                // x % 1 is 0 only for whole numbers; NaN and infinities give NaN and fail. Zero
                // passes here, while cases 371 and 381 need a value above zero.
                if (args[0].re % 1 == 0D && args[0].re >= 0) {
                    return parseFactorial(args[0]);
                }
                SolveResult result = new SolveResult(1);
                result.setError("\u9636\u4e58\u51fd\u6570\u7684\u53c2\u6570\u5fc5\u987b\u662f\u81ea\u7136\u6570");
                return result;
            }
            case 371: {
                if (args[0].re % 1 == 0D && args[0].re > 0) {
                    return parseFactors(args[0]);
                } else {
                    SolveResult result = new SolveResult(1);
                    result.setError("\u5bfb\u627e\u8d28\u6570\u7684\u53c2\u6570\u5fc5\u987b\u662f\u6b63\u6574\u6570");
                    return result;
                }
            }
            case 381: {
                if (args[0].re % 1 == 0D && args[0].re > 0) {
                    return new SolveResult(parsePrimeCheck(args[0]));
                } else {
                    SolveResult result = new SolveResult(1);
                    result.setError("\u53c2\u6570\u5fc5\u987b\u662f\u6b63\u6574\u6570");
                    return result;
                }
            }
            case 392: {
                if (args[0].re % 1 == 0D && args[1].re % 1 == 0D && args[0].re > 0 && args[1].re > 0) {
                    return parseGcd(args[0], args[1]);
                } else {
                    SolveResult result = new SolveResult(1);
                    result.setError("\u53c2\u6570\u5fc5\u987b\u662f\u6b63\u6574\u6570");
                    return result;
                }
            }
            case 402: {
                if (args[0].re % 1 == 0D && args[1].re % 1 == 0D && args[0].re > 0 && args[1].re > 0) {
                    return parseLcm(args[0], args[1]);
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
                // signum of the real part yields -1, 0 or 1.
                return new SolveResult(new Complex(Math.signum(args[0].re)));
            }
            case 430: {
                // Rounding a value in [0, 1) gives 0 or 1 with equal odds.
                return new SolveResult(new Complex(Math.round(Math.random())));
            }
            case 431: {
                if (args[0].im != 0) {
                    return new SolveResult(3);
                }
                return new SolveResult(new Complex(Math.round(Math.random() * args[0].re)));
            }
            case 432: {
                if (args[0].im == 0 && args[1].im == 0) {
                    // Rounding halves the odds of the end values: for 1 and 3, the results 1, 2
                    // and 3 come out about 25%, 50% and 25% of the time.
                    return new SolveResult(new Complex(Math.round(args[0].re + Math.random() * (args[1].re - args[0].re))));
                }
                return new SolveResult(3);
            }
            case 442: {
                if (args[0].im == 0 && args[1].im == 0) {
                    // Java's % keeps the sign of the dividend, so -7 and 3 give -1; a zero divisor
                    // gives NaN.
                    return new SolveResult(new Complex(args[0].re % args[1].re));
                }
                return new SolveResult(3);
            }
            case 452: {
                // The root is taken as a power, so 8 and 3 give 8 raised to 1/3.
                return new SolveResult(Complex.powRoot(args[0], Complex.divide(new Complex(1.0), args[1])));
            }
            case 461: {
                if (Complex.angleMode == 1) {
                    if (args[0].re == 90) {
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
                return new SolveResult(Complex.transform(args[0]));
            }
            // Reached by an id with no case, or by an argument count the function has no case for.
            default: {
                SolveResult result = new SolveResult(1);
                result.setError("\u51fd\u6570 \u201c" + FileHelper.functions[fnIndex].name + "\u201d \u53c2\u6570\u9519\u8bef");
                return result;
            }
        }
    }
}
