/*
 * Backs a list of language labels and marks the row that matches the saved language with a green
 * check. The saved value is read from PrefsManager on every row bind. A value of "AUTO" checks
 * only row 0; otherwise a row is checked when its label equals the saved value exactly. Row views
 * are reused through a ViewHolder kept in the view's tag.
 */
package net.milelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

/**
 * 语言的Adapter.
 */
public class LanguageAdapter extends BaseAdapter {
    private Context context;
    private String[] languages;
    private LayoutInflater inflater;

    public LanguageAdapter(Context context, String[] languages) {
        this.context = context;
        this.languages = languages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int i) {
        return languages[i];
    }

    @Override
    public long getItemId(int i) {
        // The index doubles as the row id.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout params from the XML are dropped; the
            // lint suppression above covers this.
            convertView = inflater.inflate(R.layout.list_item_language, null);
            holder.label = (TextView) convertView.findViewById(R.id.tvLanguage);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.ivLanguage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String language = languages[i];
        holder.label.setText(language);
        //将语言比较 设定好
        String savedLanguage = PrefsManager.getInstance().getAppLanguage(context);
        if ("AUTO".equals(savedLanguage) && i == 0) {
            holder.checkIcon.setImageResource(R.drawable.language_green_check);
        } else if (savedLanguage.equals(language)) {
            holder.checkIcon.setImageResource(R.drawable.language_green_check);
        } else {
            // The transparent resource clears a check left on a recycled row.
            holder.checkIcon.setImageResource(R.color.transparent);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView label;
        public ImageView checkIcon;
    }


}
