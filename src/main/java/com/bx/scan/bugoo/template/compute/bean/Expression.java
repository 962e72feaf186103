package com.bx.scan.bugoo.template.compute.bean;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/** The numbers and operators typed on a keypad before the current value, as CalcInput keeps them. */
public class Expression {
    public final List<BigDecimal> numbers = new ArrayList<>();
    public final List<String> operators = new ArrayList<>();

    public void clear() {
        numbers.clear();
        operators.clear();
    }

    public boolean isEmpty() {
        return numbers.isEmpty();
    }

    /** "1 + 2 ×" style text: each number followed by its operator. */
    public String format(NumberFormat format) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) {
            if (i > 0) text.append(' ');
            text.append(format.format(numbers.get(i)));
            if (i < operators.size()) text.append(' ').append(operators.get(i));
        }
        return text.toString();
    }
}
