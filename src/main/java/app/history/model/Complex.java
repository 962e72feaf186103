/*
 * Holds complex numbers for the expression engine and computes with them through static functions
 * that each return a new Complex. Most functions first try a real-only fast path on java.lang.Math
 * and fall back to the complex formula when an imaginary part is present or the real result is out
 * of domain. Every caller shares the static angleMode: sin, cos, tan and cot convert their input
 * by it, and the inverse functions convert their output by it.
 */
package app.history.model;

/**
 * 复数。表达式引擎的数值类型：实部 re、虚部 im，以及引擎附带的状态码 status。
 * 三角函数按 angleMode 解释角度：1 弧度，2 角度。
 */
public class Complex {

    /** 1 弧度制，2 角度制；计算器初始显示“角度制”。 */
    public static int angleMode = 2;

    public static final Complex E = new Complex(Math.E);
    public static final Complex PI = new Complex(Math.PI);
    public static final Complex I = new Complex(0, 1);
    public static final Complex INFINITY = new Complex(Double.POSITIVE_INFINITY);

    public double re;
    public double im;
    public int status;

    public Complex() {
        this(Double.NaN, Double.NaN);
    }

    public Complex(double re) {
        this(re, 0);
    }

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    /** A decimal text, such as the digits of a factorial. */
    public Complex(String text) {
        this(Double.parseDouble(text));
    }

    public Complex(boolean value) {
        this(value ? 1 : 0);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private static double toRadians(double x) {
        // In degree mode, 90 becomes about 1.5708; any mode value other than 2 treats x as radians
        // already.
        return angleMode == 2 ? Math.toRadians(x) : x;
    }

    private static Complex fromRadians(Complex z) {
        return angleMode == 2 ? new Complex(Math.toDegrees(z.re), Math.toDegrees(z.im)) : z;
    }

    public static boolean isFinite(double d) {
        return !Double.isNaN(d) && !Double.isInfinite(d);
    }

    public static Complex add(Complex a, Complex b) {
        return new Complex(a.re + b.re, a.im + b.im);
    }

    public static Complex subtract(Complex a, Complex b) {
        return new Complex(a.re - b.re, a.im - b.im);
    }

    public static Complex multiply(Complex a, Complex b) {
        // The real path keeps im at exactly 0. With a.re infinite, the full formula would give an
        // imaginary part of Infinity · 0 = NaN.
        if (a.im == 0 && b.im == 0) return new Complex(a.re * b.re);
        return new Complex(a.re * b.re - a.im * b.im, a.re * b.im + a.im * b.re);
    }

    public static Complex divide(Complex a, Complex b) {
        // Real division keeps Java's rules, so divide(1, 0) is Infinity. The general formula would
        // give d = 0 and NaN for both parts.
        if (a.im == 0 && b.im == 0) return new Complex(a.re / b.re);
        double d = b.re * b.re + b.im * b.im;
        // This multiplies by b's conjugate over d = |b|²: (1 + i)/(1 − i) gives d = 2, re = 0, im
        // = 1, that is i.
        return new Complex((a.re * b.re + a.im * b.im) / d, (a.im * b.re - a.re * b.im) / d);
    }

    public static Complex negate(Complex a) {
        return new Complex(-a.re, -a.im);
    }

    public static Complex reciprocal(Complex a) {
        return divide(new Complex(1.0), a);
    }

    public static Complex identity(Complex a) {
        return new Complex(a.re, a.im);
    }

    public static Complex conjugate(Complex a) {
        return new Complex(a.re, -a.im);
    }

    public Complex conjugate() {
        return conjugate(this);
    }

    public static Complex midpoint(Complex a, Complex b) {
        return new Complex((a.re + b.re) / 2, (a.im + b.im) / 2);
    }

    /** The modulus as a Complex with zero imaginary part. */
    public Complex abs() {
        return new Complex(module());
    }

    public double module() {
        return Math.hypot(re, im);
    }

    public Complex unitVector() {
        double m = module();
        // A zero vector gives 0/0, so both parts come out NaN.
        return new Complex(re / m, im / m);
    }

    public Complex sin() {
        double a = toRadians(re), b = toRadians(im);
        return new Complex(Math.sin(a) * Math.cosh(b), Math.cos(a) * Math.sinh(b));
    }

    public Complex cos() {
        double a = toRadians(re), b = toRadians(im);
        return new Complex(Math.cos(a) * Math.cosh(b), -Math.sin(a) * Math.sinh(b));
    }

    public static Complex tan(Complex a) {
        // Math.toRadians(90) is not exactly π/2, so tan at 90 in degree mode yields about 1.6e16
        // rather than Infinity.
        if (a.im == 0) return new Complex(Math.tan(toRadians(a.re)));
        return divide(a.sin(), a.cos());
    }

    public static Complex cot(Complex a) {
        if (a.im == 0) return new Complex(1 / Math.tan(toRadians(a.re)));
        return divide(a.cos(), a.sin());
    }

    /** asin z = -i ln(iz + √(1 - z²)) */
    public static Complex asin(Complex z) {
        if (z.im == 0 && Math.abs(z.re) <= 1) return fromRadians(new Complex(Math.asin(z.re)));
        Complex w = ln(add(multiply(I, z), sqrt(subtract(new Complex(1.0), multiply(z, z)))));
        return fromRadians(multiply(new Complex(0, -1), w));
    }

    /** acos z = π/2 - asin z (in radians) */
    public static Complex acos(Complex z) {
        if (z.im == 0 && Math.abs(z.re) <= 1) return fromRadians(new Complex(Math.acos(z.re)));
        // asin is made to work in radians so that π/2 − asin z is in radians, and fromRadians then
        // converts the difference only once. The saved mode is restored before that conversion.
        int mode = angleMode;
        angleMode = 1;
        Complex w = subtract(new Complex(Math.PI / 2), asin(z));
        angleMode = mode;
        return fromRadians(w);
    }

    /** atan z = i/2 · ln((i + z)/(i - z)) */
    public static Complex atan(Complex z) {
        if (z.im == 0) return fromRadians(new Complex(Math.atan(z.re)));
        Complex w = ln(divide(add(I, z), subtract(I, z)));
        return fromRadians(multiply(new Complex(0, 0.5), w));
    }

    /** acot z = atan(1/z); acot 0 = 90°. */
    public static Complex acot(Complex z) {
        if (z.im == 0 && z.re == 0) return fromRadians(new Complex(Math.PI / 2));
        return atan(reciprocal(z));
    }

    public static Complex exp(Complex a) {
        double m = Math.exp(a.re);
        if (a.im == 0) return new Complex(m);
        return new Complex(m * Math.cos(a.im), m * Math.sin(a.im));
    }

    public static Complex ln(Complex a) {
        // ln(0) is −Infinity on this path. A negative real such as −1 goes below and gives 0 + πi,
        // because atan2(0, −1) = π.
        if (a.im == 0 && a.re >= 0) return new Complex(Math.log(a.re));
        return new Complex(Math.log(a.module()), Math.atan2(a.im, a.re));
    }

    /** lg: base-10 logarithm. */
    public static Complex log(Complex a) {
        if (a.im == 0 && a.re >= 0) return new Complex(Math.log10(a.re));
        return divide(ln(a), new Complex(Math.log(10)));
    }

    public static Complex sqrt(Complex a) {
        if (a.im == 0 && a.re >= 0) return new Complex(Math.sqrt(a.re));
        double m = a.module();
        // This is the principal square root: for −4, m = 4, r = 0 and i = 2, giving 2i. The
        // imaginary sign follows a.im.
        double r = Math.sqrt((m + a.re) / 2);
        double i = Math.sqrt((m - a.re) / 2);
        return new Complex(r, a.im < 0 ? -i : i);
    }

    public static Complex cbrt(Complex a) {
        // Real input keeps a real root, so cbrt(−8) is −2 rather than the principal complex root
        // the pow path would give.
        if (a.im == 0) return new Complex(Math.cbrt(a.re));
        return pow(a, new Complex(1.0 / 3));
    }

    public static Complex pow(Complex a, Complex b) {
        if (a.im == 0 && b.im == 0) {
            double p = Math.pow(a.re, b.re);
            // Math.pow is NaN for a negative base with a fractional exponent, so such input falls
            // through: pow(−8, 1/3) = exp(⅓(ln 8 + πi)) ≈ 1 + 1.732i.
            if (!Double.isNaN(p)) return new Complex(p);
        }
        // Zero has no logarithm, so a zero base answers 0 for every exponent that gets this far.
        // Real 0^0 has already returned 1 above.
        if (a.re == 0 && a.im == 0) return new Complex(0.0);
        return exp(multiply(b, ln(a)));
    }

    public static Complex mod(Complex a, Complex b) {
        // floor gives the result b's sign: mod(−7, 3) has q = −3 and returns 2. Only the real
        // parts are used.
        double q = Math.floor(a.re / b.re);
        return new Complex(a.re - q * b.re);
    }

    /** Γ(x) of a real x (Lanczos approximation). */
    public static double gamma(double x) {
        if (x < 0.5) return Math.PI / (Math.sin(Math.PI * x) * gamma(1 - x));
        double[] g = {0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313,
                -176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6,
                1.5056327351493116e-7};
        x -= 1;
        double a = g[0];
        double t = x + 7.5;
        for (int i = 1; i < 9; i++) a += g[i] / (x + i);
        return Math.sqrt(2 * Math.PI) * Math.pow(t, x + 0.5) * Math.exp(-t) * a;
    }

    /** nCr = n! / (r! (n - r)!) on the real parts. */
    public static Complex combine(Complex n, Complex r) {
        double v = gamma(n.re + 1) / (gamma(r.re + 1) * gamma(n.re - r.re + 1));
        // Whole n and r are rounded to clear approximation error: combine(5, 2) is about 120 / (2
        // · 6) = 10 and returns exactly 10.
        return new Complex(n.re % 1 == 0 && r.re % 1 == 0 ? Math.round(v) : v);
    }

    public boolean isNaN() {
        return Double.isNaN(re) || Double.isNaN(im);
    }

    public boolean isFinite() {
        return isFinite(re) && isFinite(im);
    }

    /** A number, not NaN (infinite counts as defined). */
    public boolean isDefined() {
        return !isNaN();
    }

    public boolean isValid() {
        // A value with a non-zero status set through setStatus is invalid even when both of its
        // parts are numbers.
        return !isNaN() && status == 0;
    }

    public boolean isReal() {
        return im == 0;
    }

    public boolean isImaginaryZero() {
        return im == 0;
    }

    /** A value for x; solve() passes (0, NaN) when the expression has no x. */
    public boolean isVariable() {
        return !isNaN();
    }

    public boolean isUnknown() {
        return Double.isNaN(re) && Double.isNaN(im);
    }

    @Override
    public String toString() {
        // Negative parts supply their own minus sign: (3, −2) prints 3.0-2.0*i, and (0, 1) prints
        // 1.0*i.
        if (isNaN()) return "nan+nan*i";
        if (im == 0) return Double.toString(re);
        if (re == 0) return im + "*i";
        return re + (im > 0 ? "+" : "") + im + "*i";
    }
}
