/*
 * Keeps a button-driven calculator's input as two parallel strings: inputText for display, with
 * grouping separators and parenthesised negatives, and eval_num for the evaluation engine, with
 * raw numbers and engine tokens. The current number is built in num1 (raw) and num2 (formatted).
 * The last operator waits in eval_s and is added to both strings only when the next input arrives.
 * onInput routes each button to inline code or to handleSpecial. "=" flushes pending input and
 * calls calculate, which closes parentheses, translates symbols, evaluates through Evaluator and
 * writes the result back so it can start the next expression.
 */
package app.calc;

import java.math.BigDecimal;
import java.text.NumberFormat;

import app.core.ui.main.model.data.AppSettings;
import app.history.model.Complex;
import app.cache.history.Evaluator;
import app.util.LogUtils;

/**
 * 计算器核心逻辑
 * - 管理输入（数字、运算符、特殊功能）
 * - 控制显示内容
 * - 支持角度制/弧度制切换
 * - 支持退格、清空、符号反转等操作
 */
public class Calculator {

    // 显示接口：文本、结果、表达式的输出以及大写切换
    public interface Display {
        /**
         * showText gets the running input line, showResult the result or error text and
         * showExpression the expression line; toggleCase is reached only through the "大写" input.
         */
        void showText(String text);
        void showResult(String text);
        void showExpression(String text);
        void toggleCase();
    }
    // 显示接口：把计算器显示在界面上的“屏幕”
    public Display display;
    // 按下等号时记录的完整表达式，用于表达式显示
    public String fullExpression = "";
    // 面向显示的输入累积字符串；
    // 在按下运算符时会把当前数值 num2 和运算符 eval_s 拼接进去
    public String inputText = ""; // 如果按下运算符号，就需要保存原数据
    // 操作类型常量：通过 onAction(...) 传入的动作
    public int clearAction = 1, deleteAction = 2;  // 用于指令判别
    // 记录当前待拼接的运算符（"+", "×", "÷", "-"）
    public String eval_s = "";
    // 角度单位（弧度/角度）
    public String angle1 = "Radians";
    /**
     * onInput compares the button text exactly against angle1 and angle2, so these strings select
     * radian or degree mode.
     */
    public String angle2 = "degrees";
    /**
     * Only records the last selected label; the mode used in evaluation is Complex.angleMode.
     */
    public String angle = "Radians";
    // 格式化工具，用于把计算结果格式化成字符串
    public NumberFormat defaultFormat = NumberFormat.getInstance();
    // formatted 用于显示的版本（可能包含千分位或替换符号）
    public String num2 = "";   // 格式化后的数字字符串（值保持不变，但可能进行了一些替换和显示格式化）
    // 原始的数字字符串
    public String num1 = "";   // 原始输入字符串（显示中不使用千分位）
    /**
     * Unlike inputText, this holds num1 without separators and engine tokens such as "cbrt(" for
     * "3√" and "√" for "2√", so the two strings can differ.
     */
    public String eval_num = "";  // 用于实际计算的表达式字符串
    // 溢出标志，阶乘的数值过大时置位
    public boolean overflow = false;
    /**
     * Set by calculate and cleared by most inputs; a digit typed while it is set starts a new
     * expression.
     */
    public boolean isAfterEqual = false;
    // 执行计算逻辑：将表达式字符串解析并计算，然后把结果输出到 display
    public final void calculate() {
        // Set first so that a digit typed after the result starts over instead of appending to it.
        isAfterEqual = true; // 标记已经按过=号（标志位）
        // Shows the plain expression; appendClosingParens then replaces it with the closed version
        // followed by "=".
        display.showExpression(this.fullExpression);
        // 先把用户可能漏的括号补齐
        appendClosingParens();
        String displayValue;

        // 基本字符替换：把常用显示符号替换为表达式可识别的形式
        eval_num = eval_num.replaceAll("×", "*");
        // These replaceAll patterns are regular expressions, but none uses special characters, and
        // "-" outside brackets is literal; the "-1" inverse forms are translated only here, so the
        // display keeps "sin-1".
        eval_num = eval_num.replaceAll("÷", "/");
        // Once "mod" becomes ",", the whole expression is wrapped as two arguments of remn, e.g.
        // "7mod3" becomes "7,3" and then "remn(7,3)".
        eval_num = eval_num.replaceAll("mod", ",");// mod 转为逗号，交给 remn 求余
        eval_num = eval_num.replaceAll("sin-1", "asin");
        eval_num = eval_num.replaceAll("cos-1", "acos");
        eval_num = eval_num.replaceAll("tan-1", "atan");
        eval_num = eval_num.replaceAll("cot-1", "acot");

        try {
            // overflow is set by "!" on a long operand; the message is shown without calling
            // Evaluator.
            if (overflow) {
                String doublePart = "值太大了，超出范围";
                display.showText(doublePart);
                display.showResult(doublePart);
            } else {// 进行普通表达式计算；Evaluator.evaluate 返回一个数组，[0] 为结果，[1] 为标志
                String[] results;
                // A comma can only come from the "mod" replacement above.
                if (eval_num.contains(",")) {
                    results = Evaluator.evaluate("remn(" + eval_num + ")");
                } else {
                    results = Evaluator.evaluate(eval_num);
                }
                // results[1] 为 "true" 时直接显示 results[0]
                if (results[1].equals("true")) {
                    String doublePart = results[0];
                    display.showText(doublePart);
                    display.showResult(doublePart);
                } else if ((results[0].equals("∞"))
                        || (results[0].equals("表达式错误"))
                        || (results[0].equals("nan+nan*i"))
                        || (results[0].equals("Infinity"))
                        || (results[0].equals("-Infinity"))
                        || (results[0].equals("NaN"))) {
                    // All these non-numeric outcomes become one message; inputText and eval_num
                    // are left holding the expression.
                    displayValue = "表达式错误";
                    display.showText(displayValue);
                    display.showResult(displayValue);
                } else {
                    // Scientific notation skips the BigDecimal formatting path, so both strings
                    // continue from the exponent form as returned.
                    if (results[0].contains("E")) {
                        inputText = results[0];
                        eval_num = results[0];
                        displayValue = results[0];
                        display.showText(displayValue);
                        display.showResult(displayValue);
                    } else if (results[0].contains("值太大了，超出范围")) {
                        display.showText(results[0]);
                    } else {
                        eval_num = results[0];
                        BigDecimal num3 = new BigDecimal(eval_num);
                        // A point setting of 0 means 10 fraction digits, e.g. 2÷3 shows
                        // "0.6666666667". This changes the shared defaultFormat, which "%" and
                        // "+/-" reuse later.
                        defaultFormat.setMaximumFractionDigits(AppSettings.getInstance().getPoint() == 0 ? 10 : AppSettings.getInstance().getPoint());
                        // inputText gets the grouped form while eval_num keeps results[0], e.g.
                        // 1234.5 gives "1,234.5" in a comma-grouping locale and "1234.5"
                        // respectively.
                        num2 = defaultFormat.format(num3);
                        displayValue = num2;
                        // A zero result clears inputText and eval_num so the next input does not
                        // continue from "0"; any other result carries on as the start of the next expression.
                        if (num2.equals("0.0") || num2.equals("0")) { inputText = ""; eval_num = ""; }
                        else inputText = num2;
                        display.showText(displayValue);
                        display.showResult(displayValue);
                    }
                }
                // Clears the current number so the next input builds on inputText and eval_num
                // only; this does not run in the overflow branch.
                num1 = "";
                num2 = "";
            }
        }
        catch (Exception p) {
            // Errors such as a NumberFormatException from new BigDecimal are only logged, so the
            // display keeps whatever was last shown.
            LogUtils.e(p.toString());
            p.printStackTrace();
        }
        if (eval_num.length() != 0) {
            // indexOf finds the first ".0", so the replacement runs only when that is the last two
            // characters, e.g. "5.0" becomes "5" while "1.05" is kept.
            if (eval_num.indexOf(".0") == (eval_num.length() - 2)) {
                eval_num = eval_num.replace(".0", "");
            }
        }
    }

    // 对外接口：数字/运算符/切换操作入口
    // 根据按钮输入的内容，处理不同类型的输入逻辑（数字、运算符、特殊函数等）
    public void onInput(String str) {
        // Functions, constants, "mod", powers, roots and parentheses all flush the current number
        // before their token is added.
        if ((str.equals("π"))
                || (str.equals("e"))
                || (str.equals("sin"))
                || (str.equals("!"))
                || (str.equals("cos"))
                || (str.equals("tan"))
                || (str.equals("cot"))
                || (str.equals("lg"))
                || (str.equals("^"))
                || (str.equals("√"))
                || (str.equals("sin-1"))
                || (str.equals("cos-1"))
                || (str.equals("tan-1"))
                || (str.equals("cot-1"))
                || (str.equals("ln"))
                || (str.equals("x2"))
                || (str.equals("x3"))
                || (str.equals("2√"))
                || (str.equals("3√"))
                || (str.equals("mod"))
                || (str.equals("("))
                || (str.equals(")"))
        ) {  // 函数、常量、括号等特殊输入：先拼接当前数值，再交给 handleSpecial
            isAfterEqual = false;
            // Flush order is pending operator, then number, e.g. "12", "+", "3", "sin" gives
            // inputText "12+3sin(".
            this.inputText = this.inputText + eval_s;
            this.inputText = this.inputText + num2;
            this.eval_num = this.eval_num + eval_s;
            this.eval_num = this.eval_num + num1;

            // handleSpecial runs before num1 is cleared, so "!" can still check the operand's
            // length.
            handleSpecial(str);
            num2 = "";
            num1 = "";
            eval_s = "";
        } else if (str.equals("大写")) {
            // "大写" only changes case and leaves the input untouched.
            handleSpecial(str);
        } else if (str.equals(this.angle1) || str.equals(this.angle2)) {   // 切换弧度制与角度制
            isAfterEqual = false;
            this.inputText = this.inputText + eval_s;
            this.inputText = this.inputText + num2;
            this.eval_num = this.eval_num + eval_s;
            this.eval_num = this.eval_num + num1;
            this.angle = str;
            // 1 selects radians and 2 degrees. angleMode is a static field of Complex, so every
            // later evaluation uses it.
            if (str.equals(this.angle1)) Complex.angleMode = 1; // 弧度
            else Complex.angleMode = 2; // 角度
            num2 = "";
            num1 = "";
            eval_s = "";
        }
        else if (str.equals(".") || str.equals("%") || str.equals("+/-")) {
            // These edit the current number in place without flushing, so eval_s stays pending;
            // the "." case relies on that.
            isAfterEqual = false;
            handleSpecial(str);
        }
        else if (str.equals("=")) {
            // num2 is not cleared here; calculate clears it after a successful evaluation.
            this.inputText = this.inputText + eval_s;
            this.inputText = this.inputText + num2;
            this.eval_num = this.eval_num + eval_s;
            this.eval_num = this.eval_num + num1;
            String x = this.fullExpression = this.inputText;
            num1 = "";
            eval_s = "";
            display.showText(x);
            // calculate runs only if inputText is non-empty.
            handleSpecial(str);
        }
        else if (str.equals("0") || str.equals("1") || str.equals("2") || str.equals("3") || str.equals("4")
                || str.equals("5") || str.equals("6") || str.equals("7") || str.equals("8") || str.equals("9")) {
            if (isAfterEqual) {
                eval_num = "";
                inputText = "";
                isAfterEqual = false;
                overflow = false;
            }

            // 处理数字输入
            this.inputText = this.inputText + eval_s;
            this.eval_num = this.eval_num + eval_s;
            // 如果当前不是小数，并且数值为零，再输入 0 时保持为单个 0
            this.num1 = this.num1 + str;  //原始字符串中是没有千分位符的,所以后面的都是对这个进行更改
            // Stops leading zeros: "0" then "0" gives "00", which formats as "0", so num1 is reset
            // to "0".
            if (!num1.contains(".")) {
                BigDecimal num3 = new BigDecimal(num1);
                if (defaultFormat.format(num3).equals("0") && str.equals("0")) {
                    num1 = "0";
                }
            }
            // NumberFormat would drop a typed trailing zero, e.g. "1.50" would become "1.5", so
            // the raw text is shown instead, without grouping.
            if (num1.contains(".") && num1.endsWith("0")) {
                num2 = num1;
            }
            else {
                BigDecimal num3 = new BigDecimal(num1);
                // 30 fraction digits keeps typed decimals from being rounded; this also changes
                // the shared defaultFormat.
                defaultFormat.setMaximumFractionDigits(30);
                num2 = defaultFormat.format(num3);  //默认格式化结果,显示加个逗号
            }
            eval_s = "";
            // inputText does not contain the current number yet, so num2 is shown after it.
            display.showText(inputText + num2);
        }
        else if (str.equals("+") || str.equals("×") || str.equals("÷") || str.equals("-")) {
            isAfterEqual = false;
            // While an operator is pending, another one is ignored, e.g. "5", "+", "×" keeps "+".
            if ((eval_s.matches("[+×÷-]"))) {  //不允许连按运算操作符号
                return;
            }
            // Any input, or "-" (which may start a negative), passes unchanged; other operators on
            // empty input get a leading 0, so "+" first gives "0+".
            if (str.equals("-") || !num2.isEmpty() || !num1.isEmpty() || !inputText.isEmpty()) {
            } else {  // 输入值为空则默认转成零
                num2 = "0";
                num1 = "0";
            }
            this.inputText = inputText + num2;  // 拼接格式化后的数值
            this.eval_num = eval_num + num1;
            num1 = "";
            num2 = "";
            // The operator is shown but stays pending; it reaches the strings only with the next
            // input.
            eval_s = str;
            display.showText(inputText + str);
        }
    }
    // 输入文本为空，或以数字、e、π 结尾时返回 true
    public final boolean endsWithValue() {
        // Empty input counts as a value, so "mod", "^" and "!" can start an expression; otherwise
        // the check uses inputText's last character only, after the onInput flush.
        if (!inputText.isEmpty())
            return inputText.substring(inputText.length() - 1).matches("[0-9eπ]");
        else return true;
    }
    public final void appendClosingParens() {
        // Each string's parentheses are counted and closed independently; nothing is added when
        // ")" already equals or outnumbers "(".
        int l = 0, r = 0;
        for (int i = 0; i < fullExpression.length(); i++) {
            if (fullExpression.charAt(i) == '(') l++;
            if (fullExpression.charAt(i) == ')') r++;
        }
        for (int i = 0 ; i < l - r; i++) {
            fullExpression = fullExpression + ")";
        }
        l = 0;
        r = 0;
        for (int i = 0; i < eval_num.length(); i++) {
            if (eval_num.charAt(i) == '(') l++;
            if (eval_num.charAt(i) == ')') r++;
        }
        for (int i = 0 ; i < l - r; i++) {
            eval_num = eval_num + ")";
        }
        display.showExpression(this.fullExpression+"="); //补完括号后加上=号
    }
    // 处理特殊按钮或函数（例如点、百分号、正负号、函数名等）
    public final void handleSpecial(String str) {
        switch (str) {
            case "mod" -> {
                if (endsWithValue()) {
                    eval_num = eval_num + str;
                    inputText = inputText + str;
                    display.showText(inputText);
                }
            }
            // Powers and roots are added only after a value.
            case "^" ,"√","2√" -> {
                if (endsWithValue()) {
                    // "2√" is the square root, so the engine gets "√" (it would read "2√9" as 2×√9).
                    eval_num = eval_num + (str.equals("2√") ? "√" : str);
                    inputText = inputText + str;
                    display.showText(inputText);
                }
            }
            // The cube root opens a parenthesis and is added even when no value precedes it.
            case "3√" -> {
                eval_num = eval_num + "cbrt" + "(";
                inputText = inputText + "3√" + "(";
                display.showText(inputText);
            }
            case "(" , ")" -> {
                eval_num = eval_num + str;
                inputText = inputText + str;
                display.showText(inputText);
            }
            case "大写" ->  // 切换大写
                display.toggleCase();
            case "%" -> {
                // Applies Evaluator's "%" to the current number only; inputText is left unchanged.
                if (!num1.isEmpty()) {
                    String[] result = Evaluator.evaluate(num1 + "%");
                    if ((result[0].equals("∞"))
                            || (result[0].equals("表达式错误"))
                            || (result[0].equals("nan+nan*i"))
                            || (result[0].equals("Infinity"))
                            || (result[0].equals("-Infinity"))) {
                        String y = "表达式错误";
                        display.showText(y);
                        display.showResult(y);
                    } else {
                        BigDecimal num3 = new BigDecimal(result[0]);
                        num2 = defaultFormat.format(num3);
                        // Commas are removed so num1 holds the result without grouping and can be
                        // evaluated again.
                        num1 = num2.replaceAll(",", "");
                        display.showText(inputText + num2);
                    }
                }
            }
            case "." -> {   //点的逻辑需要细分为小数点模式和非小数点模式 【在小数点模式下点将不允许再次输入】
                // A point is added to the current number only once; after an operator it starts the
                // next number as "0."; with no current number, it goes onto inputText only if the
                // number inputText ends with has no point.
                if ((!num2.isEmpty()) && (!num2.contains("."))) {
                    num2 = num2 + ".";
                    num1 = num1 + ".";
                }
                else if (num2.isEmpty() && !eval_s.isEmpty()) {
                    num2 = "0.";
                    num1 = "0.";
                }
                else if (num2.isEmpty() && !inputText.isEmpty() && !inputText.matches(".*\\.[0-9]*")) {
                    inputText = inputText + ".";
                    eval_num = eval_num + ".";
                }
                // eval_s is included because it is still pending here.
                display.showText(inputText + eval_s + num2);
            }
            case "+/-" -> {
                // Empty or "0" operands are skipped; negation evaluates "0-" plus the number, so
                // "-5" gives "0--5".
                if (!num1.isEmpty() && !num1.equals("0")) {
                    String[] result = Evaluator.evaluate("0-" + num1);
                    if ((result[0].equals("∞"))
                            || (result[0].equals("表达式错误"))
                            || (result[0].equals("nan+nan*i"))
                            || (result[0].equals("Infinity"))
                            || (result[0].equals("-Infinity"))) {
                        String y = "表达式错误";
                        display.showText(y);
                        display.showResult(y);
                        return;
                    } else {
                        BigDecimal num3 = new BigDecimal(result[0]);
                        num2 = defaultFormat.format(num3);
                        num1 = num2.replaceAll(",", "");
                        // Only num2 gets parentheses, e.g. num1 "5" becomes num2 "(-5)" and num1
                        // "-5", so inputText shows "(-5)" while eval_num gets "-5".
                        if(Double.parseDouble(num1)<0){
                            num2 = "("+num2+")";
                        }
                        display.showText(inputText + num2);
                    }
                }
                // Removes a trailing ".0" from num1, using the same first-occurrence check as
                // calculate.
                if (!num1.isEmpty()) {
                    if (num1.indexOf(".0") == (num1.length() - 2))
                        num1 = num1.replace(".0", "");
                }
            }
            // Squares and cubes are added as powers in both strings without an endsWithValue
            // check.
            case "x3" -> {
                eval_num = eval_num + "^3";
                inputText = inputText + "^3";
                display.showText(inputText);
            }
            case "x2" -> {
                eval_num = eval_num + "^2";
                inputText = inputText + "^2";
                display.showText(inputText);
            }
            case "ln", "lg"
                    -> {
                eval_num = eval_num + str + "(";
                inputText = inputText + str + "(";
                display.showText(inputText);
            }
            case "=" -> {// 等号：触发计算
                if (!inputText.isEmpty()) calculate();
            }
            case "π", "e" -> {
                eval_num = eval_num + str;
                inputText = inputText + str;
                display.showText(inputText);
            }
            // num1 still holds the operand here. More than two characters, e.g. "100" or "1.5",
            // sets overflow, while "25" or an empty num1, as after ")", clears it.
            case "!" -> {
                if (endsWithValue()) {
                    // 超过两位数时标记溢出
                    if (num1.length() > 2)
                    {
                        overflow = true;
                    }
                    else {
                        overflow = false;
                    }
                    eval_num = eval_num + str;
                    inputText = inputText + str;
                    display.showText(inputText);
                }
            }
            // Inverse functions keep their "-1" form in eval_num until calculate translates them.
            case "tan", "sin", "cot", "cos", "tan-1"
                    , "sin-1"
                    , "cos-1"
                    , "cot-1" -> {
                eval_num = eval_num + str + "(";
                inputText = inputText + str + "(";
                display.showText(inputText);
            }
        }
    }

    // 提供给外部调用的操作接口：清除、删除（退格）
    public void onAction(int action) {
        // The pending operator is flushed first, so a delete can remove it as the last character;
        // any overflow flag is dropped.
        inputText = inputText + eval_s;
        eval_num = eval_num + eval_s;
        overflow = false;
        eval_s = "";
        if (action == clearAction) {
            // Clear resets the strings only; isAfterEqual and the angle mode stay as they are.
            fullExpression = "";   // 清除所有数据
            inputText = "";
            num1 = "";
            eval_num = "";
            num2 = "";
            display.showText("");   // 清除显示与输入框
            display.showExpression(fullExpression);   // 清除表达式
        } else if (action == deleteAction) {
            //正常删除逻辑
            if (!num2.isEmpty()) { //先把当前的数值删除了。如果当前数值为空，再删除其他的
                // The display side (num2, inputText) and the evaluation side (num1, eval_num) are
                // edited in two separate passes.
                num2 = num2.substring(0, num2.length() - 1);
            } else {
                if (!inputText.isEmpty()) {
                    String checkDoublePart = inputText.substring(inputText.length() - 1);
                    if (!checkDoublePart.matches("[0-9]")) {   //最后不是数字
                        // Scans back over the digits and points before the last character, moves
                        // them into num2 and removes the last character, e.g. "3×45+" gives num2
                        // "45" and inputText "3×", while "12+" gives num2 "12" and empty
                        // inputText.
                        for (int i = inputText.length() - 1; i >= 0; i--) {
                            if (i == 0) {  // 循环到头了
                                num2 = inputText.substring(0, inputText.length() - 1);
                                inputText = "";  // 没有运算符，直接是字符串
                                break;
                            }
                            if (!inputText.substring(i - 1, i).matches("[0-9.]")) {
                                num2 = inputText.substring(i, inputText.length() - 1);
                                inputText = inputText.substring(0, i);
                                break;
                            }
                        }
                    } else inputText = inputText.substring(0, inputText.length() - 1);
                }
            }
            // Same scan on eval_num, so deleting an operator puts the number before it back into
            // num1 for editing.
            if (!num1.isEmpty()) {
                num1 = num1.substring(0, num1.length() - 1);
            } else // 先删除当前数值，为空时再删除表达式
            {
                if (!eval_num.isEmpty()) {
                    String checkDoublePart = eval_num.substring(eval_num.length() - 1);
                    if (!checkDoublePart.matches("[0-9]")) {   //最后不是数字
                        for (int i = eval_num.length() - 1; i >= 0; i--) {
                            if (i == 0) {  // 循环到头了
                                num1 = eval_num.substring(0, eval_num.length() - 1);
                                eval_num = "";  // 没有运算符，直接是字符串
                                break;
                            }
                            if (!eval_num.substring(i - 1, i).matches("[0-9.]")) {
                                num1 = eval_num.substring(i, eval_num.length() - 1);
                                eval_num = eval_num.substring(0, i);
                                break;
                            }
                        }
                    } else eval_num = eval_num.substring(0, eval_num.length() - 1);
                }
            }
            // The display side is shown after both passes.
            display.showText(inputText + num2);
        }
    }
    /**
     * Every input and action method calls display without a null check, so this must be called
     * first.
     */
    public void setDisplay(Display display) {
        this.display = display;
    }
}
