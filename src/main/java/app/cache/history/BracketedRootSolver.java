package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

/**
 * 求根器。将区间不断二分，直到两半的结果之和与整段的结果足够接近。
 */
public class BracketedRootSolver {

    /**
     * 有效标志。为 false 时停止求解。
     */
    public volatile boolean valid;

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
    public SolveResult solve(int n, int k, Complex from, Complex to, Complex whole, double tolerance, int depth) {
        // 1.终止条件
        // 1.1 求解已停止
        if (!valid) {
            // Checked first, so clearing the flag stops every pending recursive call before it
            // estimates more segments.
            return new SolveResult(2);
        }
        // 1.2 起点无量级
        if (Double.isInfinite(from.real)) {
            SolveResult result = new SolveResult(1);
            result.setSolve(new Complex(0.0));
            return result;
        }

        // 1.3 终点无量级
        Complex p;
        if (Double.isInfinite(to.real)) {
            double r = Math.abs(from.real);

            // The negated comparison also rejects a NaN magnitude.
            if (!(r <= 1e5)) {
                // 数值溢出
                SolveResult result = new SolveResult(-1);
                result.setSolve(new Complex(0.0));
                return result;
            }

            // Chooses a finite split point past from, on the side of to's sign, keeping from's
            // imaginary part. For example, r=0.25 gives e^0.5≈1.65 and r=2 gives 2e²≈14.78.
            if (2 * r < 1) {
                r = Math.exp(2 * r);
            } else {
                // e² × r
                r *= 7.3890560989306495;
            }
            p = new Complex(
                    to.real > 0 ? r : -r,
                    from.imaginary
            );
        } else {
            // 二分点坐标
            p = new Complex(
                    (from.real + to.real) / 2,
                    (from.imaginary + to.imaginary) / 2
            );
        }

        // 2.起点到二分点
        Complex left = estimateSegment(n, k, from, p);

        // 3.二分点到终点
        Complex right = estimateSegment(n, k, p, to);

        // 4.拼合两半的结果
        Complex solved = new Complex(0.0);
        // An undefined half is left out of the sum.
        if (left.isDefined()) {
            solved = Complex.add(solved, left);
        }
        if (right.isDefined()) {
            solved = Complex.add(solved, right);
        }

        // 5.容差检验。
        Complex de = Complex.sub(whole, solved);

        // A non-finite difference never passes, so it forces a further split.
        if (de.isFinite() && de.module() < 200 * tolerance) {
            return new SolveResult(solved);
        }

        // 6.终止返回条件
        if (depth >= 20) {
            SolveResult result = new SolveResult(solved);
            // Warns at most once per solver, because warned is never reset here.
            if (!warned && de.abs().real > 1000 * tolerance) {
                warned = true;
                result.setMessage("某些情况下函数失效");
            }
            return result;
        }

        // 7.两半分别递归并拼合结果
        int nextDepth = depth + 1;
        // Each half gets a quarter of the tolerance, so at depth 20 it has shrunk by 4^20.
        double nextTolerance = tolerance / 4;
        solved = Complex.add(
                solve(n, k, from, p, left, nextTolerance, nextDepth).solve,
                solve(n, k, p, to, right, nextTolerance, nextDepth).solve
        );

        return new SolveResult(solved);
    }
}
