/*
 * Keeps the view ids of the ten digit buttons, in order, so buttonIds[d] is digit d's button.
 */
package app.calc.ui;

import com.bx.scan.bugoo.R;

public enum ButtonLayout {
    CALCULATOR(R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine);

    public int[] buttonIds;

    ButtonLayout(int... buttons) {
        buttonIds = buttons;
    }
}
