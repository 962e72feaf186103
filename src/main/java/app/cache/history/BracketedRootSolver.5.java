package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;
import java.util.ArrayList;
import java.util.List;

/**
 * 极限求解器
 *
 * 从多个方向逐步逼近某点，以估计函数在该点处的极限
 */
public class BracketedRootSolver {

    public SolveResult findLimit(int variable, int equation,
                                 Complex startA) {
        int maxRoots = 8;

        // An infinite real part is handed to findBoundedRoot with the unit direction +1 or -1 that
        // matches its sign.
        if (Double.isInfinite(startA.real))
            return findBoundedRoot(variable, equation, startA,
                    new Complex(startA.real > 0 ? 1 : -1));

        if (Double.isInfinite(startA.imag))
            return findBoundedRoot(variable, equation, startA,
                    new Complex(0, startA.imag > 0 ? 1 : -1));

        int rootCount = 0;
        Complex[] roots = new Complex[maxRoots];

        Complex sum = new Complex(0.0);
        final double LOOP_RADIUS = 0.1;
        final double MIN_LOOP = 1e-10;

        // 沿 8 个方向（每次转 π/8）逼近，半径逐步缩小
        for (int r = 0; r < maxRoots; r++) {
            // The angle is r·π/8, so r = 0..7 gives directions from 0 to 7π/8.
            double along = Math.PI / 8.0 * r;
            final double shrink = 0.9;
            double minDiff = 1e200;

            int times = 0;
            int countWithoutDecrease = 0;
            int bestTime = -1;

            List<Complex> results = new ArrayList<>();
            // The radius shrinks from 0.1 by 0.9 per step down to 1e-10, which is at most 197
            // steps.
            for (double radius = LOOP_RADIUS;
                 radius >= MIN_LOOP; radius *= shrink, times++) {
                Complex offsetToStart = new Complex(
                        radius * Math.cos(along),
                        radius * Math.sin(along));
                SolveResult solved =
                        iterateLimit(variable, equation, startA,
                                offsetToStart);
                // One failed step ends the whole search with code 1.
                if (solved.isError()) {
                    SolveResult limitNotFound =
                            new SolveResult(1);
                    limitNotFound.setError("未找到极限");
                    return limitNotFound;
                }

                Complex result = solved.point;

                if (times > 0) {
                    double diff = Complex.subtract(result,
                            results.get(times - 1)).conjugate().real;
                    if (diff < minDiff) {
                        minDiff = diff;
                        bestTime = times;
                        countWithoutDecrease = 0;
                    } else {
                        countWithoutDecrease++;
                    }

                    // Stops the direction after more than 20 steps in a row without a smaller
                    // change.
                    if (countWithoutDecrease > 20) {
                        break;
                    }
                }
                results.add(result);
            }

            // Only directions whose smallest change is at most 1e-5 are added to the average.
            if (minDiff > 1e-5) {
                SolveResult notConverge = new SolveResult(-1);
                notConverge.setError("函数可能没有收敛");

            } else {
                // minDiff was updated here, so bestTime is at least 1.
                Complex lastResult = results.get(bestTime - 1);

                sum = Complex.add(sum, lastResult);
                roots[rootCount] = lastResult;
                rootCount++;
            }
        }

        if (rootCount == 0) {
            SolveResult notFound = new SolveResult(1);
            notFound.setError("未找到极限");
            return notFound;
        }

        // rootCount is at least 1 here, so the division is defined.
        sum.real /= rootCount;
        sum.imag /= rootCount;

        double sumDiff = 0;
        for (int r = 0; r < rootCount; r++) {
            sumDiff += Complex.subtract(roots[r],
                    sum).abs();
        }

        SolveResult result = new SolveResult(sum);
        if (sumDiff > 1e-5) {
            result.setWarning("函数可能没有收敛到预期精度");
        }

        return result;
    }

}
