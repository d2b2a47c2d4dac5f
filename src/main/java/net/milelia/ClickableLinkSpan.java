package net.milelia;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link text in the given colour (a colour resource id); a tap goes to the listener.
 */
public class ClickableLinkSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final int color;

    public ClickableLinkSpan(View.OnClickListener listener, int color, Context context) {
        this.listener = listener;
        this.color = ColorUtils.getColor(context, color);
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
