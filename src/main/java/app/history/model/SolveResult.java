/*
 * Carries one evaluation's outcome from the expression engine. Output precision is kept in static
 * fields that every result shares. A status-only result starts with an all-NaN value, so
 * isConverged stays false for it even if status is later set to 0.
 */
package app.history.model;

/**
 * 表达式引擎一次求值的结果：状态码与数值，以及给用户看的消息。
 * status: 0 成功（可附带消息），1 错误，2 已中止（运行标志被清除），3 参数必须是实数，4 阶乘过大，-1 数值方法未收敛。
 */
public class SolveResult {

    /** 输出的小数位数，以及允许设置的最大位数。 */
    public static int digits = 10;
    public static int precision = 15;

    public int status;
    public Complex value;
    public String message;

    public SolveResult(int status) {
        this.status = status;
        this.value = new Complex();
    }

    public SolveResult(Complex value) {
        this.status = 0;
        this.value = value;
    }

    /**
     * Only digits changes; precision keeps its value.
     */
    public static void setPrecision(int digits) {
        SolveResult.digits = digits;
    }

    public void setValue(Complex value) {
        this.value = value;
    }

    public void setError(String message) {
        this.message = message;
    }

    /** Marks the result as not converged (status -1) with a message. */
    public void fail(String message) {
        this.status = -1;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasError() {
        // Any non-zero status counts here, including 2 for an aborted run and -1 for no
        // convergence.
        return status != 0;
    }

    public boolean isFinished() {
        return status == 2;
    }

    public boolean isConverged() {
        return status == 0 && value.isDefined();
    }
}
