package app.history.cache;

import app.history.model.Complex;
import app.history.model.SolveResult;

public class ActivityChecker {

    public volatile boolean running;

    // Subtractive Euclid on the real parts of two real values; stops early
    // with status 2 once the checker is no longer running, and answers with
    // status 3 when either value has an imaginary part.
    public final SolveResult solve(Complex a, Complex b) {
        if (a.imaginary == 0.0 && b.imaginary == 0.0) {
            double x = a.real;
            double y = b.real;

            while (x != y) {
                // Checked every step so another thread clearing running can end a loop that never
                // meets, such as with a zero or negative value.
                if (!running) {
                    return new SolveResult(2);
                }

                if (x > y) {
                    x -= y;
                } else {
                    y -= x;
                }
            }

            // For example, 12 and 8 become 4 and 8, then 4 and 4, giving 4.
            return new SolveResult(new Complex(x));
        }

        return new SolveResult(3);
    }
}
