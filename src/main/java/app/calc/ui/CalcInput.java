/*
 * Holds the state of calculator entry: the number being typed as a BigDecimal, with decimalPlaces
 * tracking how many digits follow the point, plus the expression built so far and the
 * clear/pending/equals flags. Each key handler (appendDigit, onDecimalPoint, onBackspace,
 * onClearAll) first calls ensureInit, then changes this state, then pushes text to the Listener
 * through refreshDisplay and updateExpression. Both display methods format with the one shared
 * numberFormat, which refreshDisplay adjusts only briefly and always restores.
 */
package app.calc.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bx.scan.bugoo.template.compute.bean.Expression;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 控制计算器输入数据
 * 显示输入的精度格式：当前有没有小数点，小数点后现在有几位数字？
 * 是否清除了当前的值：如果这个标志为假，当前值会在下一个数字输入前被清除。
 * 等待的操作代码：-1 表示没有操作。
 * 显示指示器：等号或无
 */
public class CalcInput {
    /**
     * Stays false until ensureInit or resetAll runs, so the expression is cleared once before the
     * first key is handled.
     */
    public boolean initialized;

    /** 控制是否显示小数点，以及小数点后有几位数字，-1 未显示（即没有小数位） */
    public int decimalPlaces;

    /** 输入框表达式 */
    @NonNull
    public Expression expression;

    /** 当前值，null 表示没有正在输入 */
    @Nullable
    public BigDecimal currentValue;

    /** 当前输入的值是否已清除，为 false 时，下一次输入数字前会先清除当前值 */
    public boolean valueCleared;

    /** 等待的操作代码，-1 表示没有操作 */
    public int pendingAction;

    /** 显示等号的标志 */
    public boolean showEqualsSign;

    /** 数字格式化器 */
    @NonNull
    public NumberFormat numberFormat;

    /** 操作监听 */
    public Listener listener;

    /**
     * Uses the default-locale format; the integer part has no digit limit, and displayed fractions
     * round after 10 digits.
     */
    public CalcInput() {
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumIntegerDigits(Integer.MAX_VALUE);
        numberFormat.setMaximumFractionDigits(10);

        expression = new Expression();
        decimalPlaces = -1;
    }

    public interface Listener {
        /**
         * 展示表达式
         * @param expression 表达式文本
         */
        void showExpression(String expression);

        /**
         * 展示结果
         * @param result 数字结果
         */
        void showResult(String result);
    }

    /**
     * 如果还没有初始化，请初始化计算器。
     */
    public final void ensureInit() {
        // Only the first call clears the expression and shows it; later calls return at once, so
        // every handler can call this.
        if (!initialized) {
            expression.clear();
            initialized = true;
            showEqualsSign = false;
            updateExpression();
        }
    }

    /**
     * Shows the entry, or 0 when nothing is being typed.
     */
    public final void refreshDisplay() {
        BigDecimal value = currentValue;
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        String text = null;
        if (value != null) {
            // 小数位数大于 0 时保留末尾的 0；小数位数为 0 时保留小数点。
            if (decimalPlaces > 0 && numberFormat.getMinimumFractionDigits() < decimalPlaces) {
                // The previous minimum is restored afterwards so updateExpression does not inherit
                // it; e.g. 1.50 with decimalPlaces 2 shows "1.50" rather than "1.5".
                int prevMinimum = numberFormat.getMinimumFractionDigits();

                numberFormat.setMinimumFractionDigits(decimalPlaces);
                text = numberFormat.format(value);
                numberFormat.setMinimumFractionDigits(prevMinimum);
            } else if (decimalPlaces == 0 && numberFormat.getMinimumFractionDigits() == 0) {
                // With a point but no digits after it, the separator is added as a suffix so 5
                // shows as "5."; negative values use the negative suffix instead.
                if (numberFormat instanceof DecimalFormat) {
                    DecimalFormat format = (DecimalFormat) numberFormat;
                    char decimalSeparator = format.getDecimalFormatSymbols().getDecimalSeparator();
                    if (value.compareTo(BigDecimal.ZERO) >= 0) {
                        String positiveSuffixBackup = format.getPositiveSuffix();
                        format.setPositiveSuffix(decimalSeparator + positiveSuffixBackup);
                        text = numberFormat.format(value);
                        format.setPositiveSuffix(positiveSuffixBackup);
                    } else {
                        String negativeSuffixBackup = format.getNegativeSuffix();
                        format.setNegativeSuffix(decimalSeparator + negativeSuffixBackup);
                        text = numberFormat.format(value);
                        format.setNegativeSuffix(negativeSuffixBackup);
                    }
                } else {
                    text = numberFormat.format(value);
                }
            } else {
                text = numberFormat.format(value);
            }
        }
        // With no listener the text is dropped.
        if (listener != null) {
            listener.showResult(text);
        }
    }

    /**
     * 按下一个数字
     */
    public void appendDigit(int digit) {
        ensureInit();

        // If the shown value was not typed by the user (valueCleared false), this starts a new
        // number instead of extending it.
        clearEntry();

        String preStr = currentText();

        // E.g. "1." becomes decimalPlaces 1 and then "1.5"; "1.2" becomes decimalPlaces 2 and then
        // "1.25".
        if (preStr.indexOf('.') != -1) {
            decimalPlaces ++; //小数点后增加一位
        }

        currentValue = new BigDecimal(preStr + digit);

        refreshDisplay();
    }

    public final String currentText() {
        if (currentValue == null) {
            return "";
        }
        final int numDigits = Math.max(0, decimalPlaces);
        // UNNECESSARY throws ArithmeticException if currentValue has more fraction digits than
        // max(0, decimalPlaces); e.g. 2.50 with decimalPlaces 2 gives "2.50", and 2 with
        // decimalPlaces 0 gives "2.".
        String text = currentValue.setScale(numDigits, RoundingMode.UNNECESSARY)
                .toPlainString();
        if (decimalPlaces == 0) {
            text += ".";
        }
        return text;
    }

    /**
     * Returns true only when an action was pending, which lets callers make the key press do
     * nothing else.
     */
    public final boolean cancelPending() {
        if (pendingAction != -1) {
            pendingAction = -1;
            refreshDisplay();
            return true;
        }
        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 按下小数点按钮
     */
    public void onDecimalPoint() {
        ensureInit();

        clearEntry();

        // A second point is ignored because decimalPlaces is already 0 or more.
        if (decimalPlaces == -1) { // 没有小数点的位数，现在开始输入小数点和小数位数
            if (currentValue == null) {
                currentValue = BigDecimal.ZERO;
            }
            decimalPlaces = 0;
            refreshDisplay();
        }
    }

    /**
     * 清空当前输入
     */
    public final void clearEntry() {
        cancelPending();
        if (!valueCleared) { // 已清除的话，不再执行任何操作
            currentValue = null;
            valueCleared = true;
            decimalPlaces = -1; // 输入数据清空时，小数点也应该清空
        }
    }

    /**
     * 重置所有
     */
    public final void resetAll() {
        // Does not notify the listener; onClearAll refreshes both displays afterwards.
        expression.clear();

        // 输入值相关的属性
        currentValue = null;
        decimalPlaces = -1;

        // 操作相关的属性
        pendingAction = -1;
        showEqualsSign = false;

        valueCleared = false;

        initialized = true;
    }

    /**
     * 按下清空所有的按钮
     */
    public void onClearAll() {
        ensureInit();
        // The first press only cancels a pending action; a further press resets everything.
        if (cancelPending()) {
            // 有正在执行的操作的话，取消即可
            return;
        }
        // 初始化
        resetAll();

        // 刷新显示
        refreshDisplay();
        updateExpression();
    }

    public final void updateExpression() {
        // Uses the same format as the result so numbers look alike in both displays.
        String expressionText = expression.format(numberFormat);
        if (showEqualsSign) {
            expressionText += " =";
        }
        if (listener != null) {
            listener.showExpression(expressionText);
        }
    }

    /**
     * 按下退格键按钮
     */
    public void onBackspace() {
        ensureInit();

        if (cancelPending()) {
            return;
        }

        showEqualsSign = false;

        // There are three cases: a shown result is dropped whole, typed text loses its last
        // character, or, with nothing typed, the last number is taken back from the expression.
        if (!valueCleared) {
            currentValue = null;
            valueCleared = true;
        } else if (currentValue != null) {
            String currentText = currentText();
            // E.g. "1.25" becomes "1.2" and decimalPlaces goes from 2 to 1, and "1." becomes "1"
            // with decimalPlaces -1.
            String text = currentText.substring(0, currentText.length() - 1);
            try {
                currentValue = new BigDecimal(text);
                if (decimalPlaces >= 0) {
                    decimalPlaces --; // 可能减到 -1，即没有小数点
                }
            } catch (NumberFormatException nfe) {
                // A single digit such as "5" leaves "", which BigDecimal rejects, so the entry
                // becomes empty.
                currentValue = null;
                decimalPlaces = -1;
            }
        } else if (!expression.isEmpty()) {
            // The last operator is removed together with the last number, and the number's scale
            // sets how many decimals it shows.
            currentValue = expression.numbers.remove(expression.numbers.size() - 1);
            expression.operators.remove(expression.operators.size() - 1);

            decimalPlaces = currentValue.scale();
            if (decimalPlaces == 0) {
                decimalPlaces = -1; // 禁用小数点
            }
            updateExpression();
        }

        refreshDisplay();
    }
}
