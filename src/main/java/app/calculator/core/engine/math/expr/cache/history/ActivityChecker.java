package app.calculator.core.engine.math.expr.cache.history;

import app.calculator.core.engine.math.expr.cache.numeric.Point2D;
import app.history.model.SolveResult;

import java.util.ArrayList;
import java.util.List;

public class ActivityChecker {
    public String expression;
    public int[] openIndexes;
    public int[] closeIndexes;

    /**
     * Callers must pass 0 <= i < expression.length(); index 0 never needs a multiply because there
     * is no preceding character.
     */
    public final boolean needsImplicitMultiply(int i) {
        if (i == 0) return false;
        char current = expression.charAt(i);
        char prev = expression.charAt(i - 1);

        boolean prevClosePostfix = prev == ')' || prev == '∞' || prev == 'π' || prev == '°' || prev == '!' || prev == '%';
        // A decimal point counts as a digit, so "2.(" and ".5π" trigger the multiply like plain
        // digits.
        boolean prevDigit = prev >= '0' && prev <= '9' || prev == '.';
        boolean prevConstInserted = AppStorage.isConstantChar(prev);
        boolean prevAlpha = prev >= 'a' && prev <= 'z';
        boolean currDigit = current >= '0' && current <= '9' || current == '.';

        // 当前：字母函数、左括号前，前面需要有 数字/闭合后缀/常量
        if ((current >= 'a' && current <= 'z' || current == '(') && (prevDigit || prevClosePostfix || prevConstInserted)) return true;
        // 当前：数字 前，前面需要有 闭合后缀/字母
        if (currDigit && (prevClosePostfix || prevAlpha)) return true;
        // 当前：闭合后缀、常量、阶乘、根号、Γ 前，前面需要有 数字/闭合后缀/常量/字母
        if ((current == '∞' || current == 'π' || current == '°' || current == '%' || current == 'Γ' || current == '√' || current == '!') && (prevDigit || prevClosePostfix || prevConstInserted || prevAlpha)) return true;
        return false;
    }

    public SolveResult solve(int index, int x0, Point2D p0, Point2D direction) {
        // A zero direction would make directionNorm zero and the step components NaN.
        if (direction.x == 0 && direction.y == 0) {
            SolveResult r = new SolveResult(1);
            r.setError("无效的方向值");
            return r;
        }
        if (!direction.isValid()) {
            SolveResult r = new SolveResult(1);
            r.setError("无效的方向值");
            return r;
        }

        List<Point2D> points = new ArrayList<>();
        int minIndex = -1;
        double minError = 1e200;
        // The step is divided by this norm and multiplied by scale, so only the direction's
        // orientation matters, not its length.
        double directionNorm = direction.abs().x;
        double scale = 0.1;
        int unimproved = 0;

        // 沿方向逐步缩小步长逼近，取相邻结果之差最小处
        for (int k = 0; scale >= 1e-10; k++) {
            double dx = direction.x / directionNorm * scale;
            double dy = direction.y / directionNorm * scale;

            SolveResult result = evaluateAt(index, x0, p0,
                    new Point2D(dx, dy));
            if (result.hasError()) {
                SolveResult r = new SolveResult(1);
                r.setError("未找到极限");
                return r;
            }
            Point2D pa = result.value;
            if (k > 0) {
                Point2D diff = Point2D.subtract(pa, points.get(k - 1));
                double dist = diff.abs().x;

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

        // minIndex stays -1 when fewer than two samples exist or every difference is NaN.
        if (minIndex < 1) {
            SolveResult r = new SolveResult(1);
            r.setError("函数在给定点上可能没有收敛");
            return r;
        }

        // Of the two closest consecutive samples, the earlier, larger-step one is returned.
        Point2D limit = points.get(minIndex - 1);

        if (minError <= 1e-5) return new SolveResult(limit);

        SolveResult r = new SolveResult(1);
        r.setError("函数在给定点上可能没有收敛");
        return r;
    }

    public class EntryList {
        public List<CardTipDialog> items = new ArrayList<>();

        /**
         * This is a linear scan where the first entry with a matching key wins. It returns null
         * when no entry matches.
         */
        public CardTipDialog find(int key) {
            for (int i = 0; i < items.size(); i++) {
                CardTipDialog item = items.get(i);
                if (item.key == key)
                    return item;
            }
            return null;
        }

        public void add(int key, int from, int to) {
            items.add(new CardTipDialog(key, from, to, new Point2D()));
        }

        public void addItem(int key, int from, Point2D point) {
            // A to of -1 marks entries added with a point rather than a range.
            items.add(new CardTipDialog(key, from, -1, point));
        }
    }

    public class CardTipDialog {
        public int from;
        public Point2D point;
        public int key;
        public int to;

        public CardTipDialog(int key, int from, int to, Point2D point) {
            this.key = key;
            this.from = from;
            this.to = to;
            this.point = point;
        }
    }
}
