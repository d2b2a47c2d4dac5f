package display.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a percentage in the colour of the gauge it belongs to.
 */
public class NumberTextView extends TextView {

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberText(int number) {
        setText(number + "%");
    }

    public void setTypeColor(int color) {
        setTextColor(color);
    }
}
