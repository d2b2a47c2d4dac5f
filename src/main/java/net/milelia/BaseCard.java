/*
 * Base for result cards: holds the context, the card data and a LayoutInflater, and inflates the
 * card's view lazily through the subclass's inflateLayout.
 */
package net.milelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCard<T> {

    protected T data;

    public Context context;

    protected LayoutInflater inflater;

    public View view;
    
    public BaseCard(Context context, T data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public View getView(ViewGroup parent) {
        // Inflation happens once; later calls reuse view but still run bindViews each time. Each
        // subclass's bind reads view, so getView must come first.
        if (view == null) {
            inflateLayout(parent);
        }
        bindViews();
        return view;
    }

    public void bind() {

    }

    protected abstract void release();

    protected abstract void inflateLayout(ViewGroup parent);

    protected abstract void bindViews();

}
