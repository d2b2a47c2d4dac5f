/*
 * Feeds a grid of apps from a list of BatteryBean, showing each app's icon, its name and a tick
 * that reflects its selected flag. getView reuses recycled rows through a ViewHolder stored in the
 * view tag, so id lookups happen only when a row is first inflated.
 */
package net.milelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.entity.BatteryBean;
import com.fey.power.smart.booster.R;

import java.util.List;

public class BatteryAppAdapter extends BaseAdapter {

    private Context context;

    List<BatteryBean> batteries;

    public BatteryAppAdapter(Context context, List<BatteryBean> batteries) {
        this.batteries = batteries;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty; getItem and getView still index the list directly.
        return batteries == null ? 0 : batteries.size();
    }

    @Override
    public Object getItem(int position) {
        return batteries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as a tag; only new rows are inflated and
        // looked up.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.battery_grid_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_appname);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_appicon);
            holder.selectIcon = (ImageView) convertView
                    .findViewById(R.id.iv_select);
            convertView.setTag(holder);
        }

        holder.iconView.setImageDrawable(batteries.get(position).getAppIcon());
        holder.nameText.setText(batteries.get(position).getAppName());
        // Both branches set the tick image, so a recycled row never keeps the previous app's
        // selection state.
        if (batteries.get(position).getIsSelected()) {
            holder.selectIcon.setImageResource(R.drawable.tick_icon_batterysaver);
        } else {
            holder.selectIcon
                    .setImageResource(R.drawable.tick_icon_batterysaver_default);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        ImageView iconView;
        ImageView selectIcon;
    }
}
