package app.cache.history;

import app.history.model.SolveResult;

/**
 * Evaluates a calculator expression with the engine. Returns {text, "true"} when the text is to be
 * shown as it is (a non-real value or a message), otherwise {text, "false"} with a plain number,
 * "NaN"/"Infinity", "表达式错误" or "值太大了，超出范围".
 */
public class Evaluator {

    public static String[] evaluate(String expression) {
        SolveResult result = new ExpressionEngine(expression).solve();
        if (result.status == 4) {
            return new String[]{"值太大了，超出范围", "false"};
        }
        if (result.hasError()) {
            return new String[]{"表达式错误", "false"};
        }
        if (result.message != null && result.value.isNaN()) {
            return new String[]{result.message, "true"};
        }
        if (!result.value.isReal() && !result.value.isNaN()) {
            return new String[]{result.value.toString(), "true"};
        }
        return new String[]{result.value.isNaN() ? "NaN" : Double.toString(result.value.re), "false"};
    }
}
