/*
 * A clickable text span that passes each click to an optional listener and draws with the color
 * and underline taken from its public fields, which must be set before the text is drawn.
 */
package app.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class LinkSpan extends ClickableSpan {

    public boolean underlined=false;
    public int color;
    public View.OnClickListener listener;

    @Override
    public void onClick(@NonNull View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underlined);
    }
}
