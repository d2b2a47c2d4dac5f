/*
 * Puts the data's icon drawable into the icon view and its title on the card, with an empty body.
 */
package net.milelia;

import android.content.Context;
import android.widget.ImageView;

import com.valbelix.sty.view.card.model.SimpleCardData;
import com.fey.power.smart.booster.R;

public class SimpleCardPresenter extends PlainCard<SimpleCardData> {

    public SimpleCardPresenter(Context context, SimpleCardData data) {
        super(context, data);
    }

    @Override
    public void bind() {
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(data.icon);
        setTexts(data.title, "");
    }
}
