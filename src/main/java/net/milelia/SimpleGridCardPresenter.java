/*
 * bind takes the app name of each ThreatInfo item in list order and sets them, comma-separated, as
 * the body under the data's title.
 */
package net.milelia;

import android.content.Context;
import android.text.TextUtils;

import com.valbelix.sty.view.card.model.SimpleGridCardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Title over the names of the apps in the card.
 */
public class SimpleGridCardPresenter extends PlainCard<SimpleGridCardData> {

    public SimpleGridCardPresenter(Context context, SimpleGridCardData data) {
        super(context, data);
    }

    @Override
    public void bind() {
        List<String> names = new ArrayList<>();
        for (ThreatInfo item : data.items) {
            names.add(item.getAppName());
        }
        // E.g. items A, B and C give "A, B, C", and no items give an empty body.
        setTexts(data.title, TextUtils.join(", ", names));
    }
}
