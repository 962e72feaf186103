package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

/**
 * 区间求和与按方向求解。
 */
public class BracketedRootSolver {
    private static final int TYPE_ERROR = 1;
    private static final int TYPE_FINISHED = 2;
    /** 后台求解线程是否继续运行 */
    public volatile boolean running;
    public int[] sampleCounts;
    public int[] pivots;
    public int[] indices;
    public MemoRow[] memoRows;

    public SolveResult solveSum(int escapeThreshold, int threadIndex, Complex zoomCenter, Complex packedLimits) {
        double packedStart = zoomCenter.re;
        double packedEnd = packedLimits.re;
        /**
         * 是否无界
         */
        boolean unbounded = Double.isInfinite(packedStart) || Double.isInfinite(packedEnd);

        if (packedEnd < packedStart) {
            SolveResult r = new SolveResult(TYPE_ERROR);
            r.setError("上界小于下界");
            return r;
        }

        Complex sumZ = new Complex(0.0);
        Complex zStart = new Complex(0.0);

        // 两端点之间的斜率，用于沿路径插值虚部
        double divisor = (packedLimits.im - zoomCenter.im) / (packedEnd - packedStart);

        // An empty-width range (packedStart equal to packedEnd) divides by zero here, so it is
        // rejected.
        if (!Complex.isFiniteValue(divisor)) {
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

            // The imaginary part is interpolated linearly between the two endpoints. For example,
            // going from (0,0) to (4,2) gives a divisor of 0.5, so at re=2 the value is im=1.
            zStart.im = (zStart.re - packedStart) * divisor + zoomCenter.im;

            SolveResult start_r = stepOnce(escapeThreshold, threadIndex, zStart);

            if (start_r.isFinished()) return start_r;

            // On a non-finite term, the sum accumulated so far is returned with a warning,
            // excluding that term.
            if (!start_r.value.isFinite()) {
                SolveResult r = new SolveResult(sumZ);
                r.setWarning("求和时发现错误 x=" + zStart.toString() + " ，求和可能不是有限的");
                return r;
            }

            if (unbounded) {
                if (start_r.value.magnitude() < 1e-16) {
                    t++;
                } else {
                    t = 0;
                }
                // On an unbounded range the loop ends once more than 1000 consecutive terms have
                // magnitude below 1e-16. Any larger term resets the count.
                if (t > 1000) {
                    break;
                }
            }

            sumZ = Complex.add(sumZ, start_r.value);
            // The real part advances in unit steps, and packedEnd is included only when it lies a
            // whole number of steps from packedStart.
            zStart.re += 1.0;
        }

        return new SolveResult(sumZ);
    }

    public SolveResult solveDirection(int M, int nt, Complex center, Complex dir) {
        if (dir.re == 0 && dir.im == 0 || !dir.isFinite()) {
            SolveResult r = new SolveResult(TYPE_ERROR);
            r.setError("无效的方向值");

            return r;
        }

        double scale = dir.unitVector().re;

        SolveResult r = bracketSearch(M, nt, center,
                new Complex(dir.re / scale * 1e-05, dir.im / scale * 1e-05));

        if (r.isFinished()) return r;

        return new SolveResult(r.value);
    }

    public Complex sumRange(Complex zStart, Complex zEnd) {
        return evaluateRange(zStart, zEnd);
    }

}
