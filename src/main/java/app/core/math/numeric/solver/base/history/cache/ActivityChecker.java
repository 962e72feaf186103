package app.core.math.numeric.solver.base.history.cache;

import app.history.model.Complex;
import app.history.model.SolveResult;
import java.util.ArrayList;
import java.util.List;

public class ActivityChecker {

    public int[] lookupA;
    public volatile boolean running;
    public int[] lookupB;

    /**
     * 从初始值 x 出发迭代求解方程。
     *
     * @param x         初始值。
     * @param scale     每一步迭代结果的缩放系数。
     * @param iteration 最大允许的迭代次数。
     * @return 求解结果；运行标志被清除时返回状态为 2 的结果。
     */
    public SolveResult solve(int pixelX, int pixelY, Complex x, Complex scale, int iteration) {
        SolveResult r = evaluate(pixelX, pixelY, x);
        if (r.isValid()) return r;

        Complex old = Complex.subtract(r.root, derivative(pixelX, pixelY, x).root);
        if (old.isFinite()) {
            SolveResult invalid = new SolveResult(1);
            invalid.setError("无效的初始值");
            return invalid;
        }
        Complex ko = x,
                k = Complex.multiply(x, old);
        Complex now = evaluate(pixelX, pixelY, k).root;
        if (old.abs() < 1e-20 && now.abs() < 1e-20) {
            return new SolveResult(k);
        }
        Complex nk = Complex.subtract(now, interpolate(pixelX, pixelY, k, old).root);
        if (nk.isFinite()) {
            SolveResult invalid = new SolveResult(1);
            invalid.setError("无效的初始值");
            return invalid;
        }
        r = new SolveResult(0);
        List<Complex> list = new ArrayList<>();
        double lowestDist = 1E200;
        int n = -1;
        int m = 0;
        // 距离最小值未改善的连续次数
        int stall = 0;
        // Allows up to iteration + 1 passes.
        while (m <= iteration) {
            // running is volatile, so a clear from another thread is seen on the next pass.
            if (!running) {
                return new SolveResult(2);
            }
            Complex next = Complex.divide(Complex.multiply(k,
                    Complex.subtract(Complex.divide(Complex.multiply(k, ko), nk),
                            Complex.multiply(nk, old))), scale);
            double dist = Complex.multiply(k, next).abs();
            list.add(next);
            // Step 0 is stored so list indexes match m, but it never sets the best distance or
            // counts toward stall.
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
                    // n stays -1 until some step after the first improves lowestDist, so
                    // list.get(n) relies on such a step having happened.
                    Complex best = list.get(n);
                    // The negated comparisons let a NaN distance or residual pass, as well as
                    // values at or below the limits.
                    if (!(lowestDist > 1e-20) && !(now.abs() > 1e-18)) {
                        return new SolveResult(best);
                    }
                    r.fail("某些情况下函数失效");
                    return r;
                }
            }
            now = evaluate(pixelX, pixelY, next).root;
            Complex nextNk = Complex.subtract(now, derivative(pixelX, pixelY, next).root);

            // Shift the history so ko and old hold the previous step's values for the next update.
            if (!nextNk.isFinite()) {
                m++;
                old = nk;
                nk = nextNk;
                ko = k;
                k = next;
                continue;
            }
            if (scale.ratio == 1.0) {
                r = new SolveResult(1);
                r.setError("无效的迭代器，某些情况下函数失效");
            }
            break;
        }

        return r;
    }
}
