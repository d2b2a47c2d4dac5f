/*
 * Base for cards on the item_card_simple layout. Subclasses fill the title and content with
 * setTexts() and may show the button with showButton(). Button clicks reach onClick(), which is
 * empty here so subclasses can override it.
 */
package net.milelia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

/**
 * Card on the item_card_simple layout: icon, title, content and an optional button.
 */
abstract class PlainCard<T> extends BaseCard<T> implements View.OnClickListener {

    PlainCard(Context context, T data) {
        super(context, data);
    }

    /**
     * Looks up views in the layout that inflateLayout() assigned to view, so it must run after
     * inflation.
     */
    void setTexts(CharSequence title, CharSequence content) {
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.content)).setText(content);
    }

    /**
     * The button stays hidden unless this is called; its clicks go to this card's onClick().
     */
    void showButton(int textRes) {
        TextView button = (TextView) view.findViewById(R.id.btn);
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_simple, parent, false);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void release() {
    }
}
