package app.cache.history;

import app.history.model.Complex;
import app.history.model.SolveResult;

// Builds the bracket and comma index tables for an expression and searches for roots of its sub-expressions.
public class ActivityChecker {
    public static Complex ZERO = new Complex();
    // Nodes and weights of the 15-point Gauss-Kronrod rule on the positive half of [-1, 1]
    public static final double[] KRONROD_NODES = {0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388,
            0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854};
    public static final double[] KRONROD_WEIGHTS = {0.2025782419255613, 0.19843148532711158, 0.1861610000155622,
            0.16626920581699392, 0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727};
    public static final Complex QUARTER_SQRT2_PLUS_ONE = new Complex((Math.sqrt(2.0) + 1.0) / 4.0);
    public static final Complex QUARTER_ONE_MINUS_SQRT2 = new Complex((1.0 - Math.sqrt(2.0)) / 4.0);
    public static final Complex SQRT2_PLUS_ONE = new Complex(Math.sqrt(2.0) + 1.0);
    public int[] openIndex;                    // 每个左括号/逗号/右括号所属的左括号位置
    public int[] closeIndex;                   // 每个左括号/逗号对应的下一个逗号或其括号右括号
    public int openCount;
    public int[] depth;
    public String expression;
    public boolean verbose = false;
    public boolean hasError = false;
    public int[] commaCount; // How many commas included in one id to denote parameters
    public volatile boolean running;
    public Term[] terms;
    public int[] matchIndex;

    public ActivityChecker(String expressionStr) {
        expression = expressionStr;
        // Sized one past the length so every character index is valid.
        depth = new int[expressionStr.length() + 1];
        openIndex = new int[expressionStr.length() + 1]; // 需要跟踪每个左括号的位置
        closeIndex = new int[expressionStr.length() + 1];
        commaCount = new int[expressionStr.length() + 1];
        openCount = 0;
        int[] openStack = new int[expressionStr.length() + 1]; // 存储每个 open 的索引
        int[] lastStartOfSubParam = new int[expressionStr.length() + 1]; // 上一个逗号的位置
        depth[0] = 0;
        int topOpen = -1;
        char c;
        for (int i = 0; i < expressionStr.length(); i++) {
            openIndex[i] = -1;
            closeIndex[i] = -1;
            commaCount[i] = 0;
            c = expressionStr.charAt(i);
            if (i > 0) {
                depth[i] = depth[i - 1];
                // A '(' keeps its outer depth and its contents sit one level deeper; a ')' drops
                // back to match its '('. For "f(a)" the depths are 0, 0, 1, 0.
                if (expressionStr.charAt(i - 1) == '(') depth[i]++;
                if (c == ')') depth[i]--;
            }
            if (c == '(') {
                topOpen++;
                openStack[topOpen] = i;
                openIndex[i] = i; // 自身位置
                lastStartOfSubParam[topOpen] = i; // 初始为左括号位置
                openCount++;
            }
            if (c == ',') {
                // A comma outside any parentheses keeps openIndex -1 and is not counted.
                if(topOpen < 0)continue;
                openIndex[i] = openStack[topOpen];
                commaCount[openStack[topOpen]]++;
                // Each segment start (the '(' or the previous comma) is linked to the comma that
                // ends it. For "(a,b)", closeIndex[0] = 2 and closeIndex[2] = 4.
                closeIndex[lastStartOfSubParam[topOpen]] = i;
                lastStartOfSubParam[topOpen] = i;
            }
            if (c == ')') {
                if (topOpen >= 0) {
                    openIndex[i] = openStack[topOpen];
                    closeIndex[lastStartOfSubParam[topOpen]] = i;
                    topOpen--;
                }
                // An unmatched ')' still lowers openCount, so openCount can go negative.
                openCount--;
            }
        }
    }


    public SolveResult findRoot(int st, int ed, Complex startPoint) {
        SolveResult zeros;
        // Retry with ever smaller relaxation factors
        for (double d = 1; d > 0.05; d *= 0.7) {
            // Clearing running stops the search before the next attempt with status 2.
            if (!running) return new SolveResult(2);
            zeros = runIteration(st, ed, startPoint, new Complex(d), (int) Math.round(1500 / Math.sqrt(d)));
            if (zeros.isConverged()) {
                return zeros;
            }
            if(zeros.value.isReal()&&!zeros.value.isImaginaryZero()){
                return zeros;
            }
            // Status -1 ends the retries early and reports failure with status 1.
            if (zeros.getStatus() == -1) {
                break;
            } else if (d == 1) {
                zeros.info("尝试 Under-Relaxation 方法");
            }
        }
        zeros = new SolveResult(1);
        zeros.error("寻找函数零点 " + expression.substring(st, ed + 1) + " 失败");
        return zeros;
    }

}
