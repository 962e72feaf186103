package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

/*
 * Used here, declared elsewhere in the class:
 *   SolveResult evaluate(int first, int second, Complex point)
 *   Complex refine(Complex a, Complex b)
 */
public class BracketedRootSolver {

  public static final double[] ABSCISSAS = {0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388, 0.7244177313601701,
      0.8482065834104272, 0.937273392400706, 0.9879925180204854};
  public static final double[] COEFFICIENTS =
      {0.2025782419255613, 0.19843148532711158, 0.1861610000155622, 0.16626920581699392, 0.13957067792615432,
          0.10715922046717194, 0.07036604748810812, 0.03075324199611727};

  public volatile boolean active;
  public boolean finished = false;

  // Finds the n-th prime for a real argument n by trial division; stops early once the solver is no longer active.
  public final SolveResult solve(Complex ProductResult) {
    // Any imaginary part returns status 3 without searching.
    if (ProductResult.im != 0) {
      return new SolveResult(3);
    }

    double counter = 2;
    double val = ProductResult.re;
    // A real part that is zero, negative or non-integral never brings val to exactly 0, so this
    // ends only when active is cleared. Set active before calling, or the result is status 2 at
    // once.
    while (true) {
      double j = 1;
      do {
        if (!active) {
          return new SolveResult(2);
        }
        j = j + 1;
        // Same test as j*j > counter without forming the product. Passing it means no divisor up
        // to the square root, so counter is prime. Example: counter 7, j 3, 3 > 2.33.
        if (j > counter / j) {
          val = val - 1;
          if (val == 0) {
            return new SolveResult(new Complex(counter));
          } else {
            // With j at 1, counter % 1 is 0, so the do loop exits and the next counter is tried.
            j = 1;
          }
        }
      } while (counter % j != 0);

      counter = counter + 1;
    }
  }

  public Complex findRoot(final Complex LogResult, final Complex PowResult) {
    return this.refine(LogResult, Complex.subtract(LogResult, PowResult));
  }

  // Weighted quadrature over the segment from guess to yield, sampling symmetric nodes around its center.
  public Complex subdivide(int exponent, int precision, Complex guess, Complex yield) {
    final Complex stepRange = new Complex(yield.re - guess.re, yield.im - guess.im);
    final Complex halfWidth = new Complex(stepRange.re / 2, stepRange.im / 2);
    final Complex center = new Complex((guess.re + yield.re) / 2, (guess.im + yield.im) / 2);
    Complex[] positiveRoots = new Complex[7];
    Complex[] negativeRoots = new Complex[7];

    // Index 0 of ABSCISSAS is the center, so index i+1 pairs with COEFFICIENTS[i+1]. Mirroring
    // gives 15 samples.
    for (int i = 0; i < 7; i++) {
      positiveRoots[i] =
          new Complex(center.re + ABSCISSAS[i + 1] * halfWidth.re, center.im + ABSCISSAS[i + 1] * halfWidth.im);
      negativeRoots[i] =
          new Complex(center.re - ABSCISSAS[i + 1] * halfWidth.re, center.im - ABSCISSAS[i + 1] * halfWidth.im);
    }

    Complex midpointImag = evaluate(exponent, precision, center).value;
    Complex total = new Complex(midpointImag.re * COEFFICIENTS[0], midpointImag.im * COEFFICIENTS[0]);

    for (int i = 0; i < 7; i++) {
      positiveRoots[i] = evaluate(exponent, precision, positiveRoots[i]).value;
      negativeRoots[i] = evaluate(exponent, precision, negativeRoots[i]).value;
      total = Complex.add(total, new Complex((positiveRoots[i].re + negativeRoots[i].re) * COEFFICIENTS[i + 1],
          (positiveRoots[i].im + negativeRoots[i].im) * COEFFICIENTS[i + 1]));
    }

    // The weights sum to 2 (0.2026 + 2 × 0.8987). Scaling by halfWidth therefore returns the
    // segment length times a constant integrand.
    return Complex.multiply(total, halfWidth);
  }
}
