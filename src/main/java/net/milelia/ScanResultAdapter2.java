/*
 * Shows scan result entries, each with an icon resource, a count label, a title and a content
 * line. setResults swaps in the list by reference and redraws every row; a null list gives no
 * rows.
 */
package net.milelia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.entity.ScanResultInfoBean;
import com.fey.power.smart.booster.R;

import java.util.List;

public class ScanResultAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private List<ScanResultInfoBean> results;

    public ScanResultAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView count;
        private TextView countDesc;
        private TextView description;

        /**
         * Each view is looked up once per holder and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.result_icon);
            count = (TextView) itemView.findViewById(R.id.result_num);
            countDesc = (TextView) itemView.findViewById(R.id.result_num_desc);
            description = (TextView) itemView.findViewById(R.id.result_desc);
        }
    }

    /**
     * Inflated against the parent with attachToRoot false, so the XML's layout params apply and
     * RecyclerView attaches the view itself.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_scan_result, parent, false);
        ViewHolder viewHolder = new ViewHolder(contentView);
        return viewHolder;
    }

    public void setResults(List<ScanResultInfoBean> results) {
        // The list is not copied. Changes the caller makes later need another notify to show.
        this.results = results;
        notifyDataSetChanged();
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // getIcon supplies a drawable resource id.
        holder.icon.setImageResource(results.get(position).getIcon());
        // The count text is the same literal for every entry, whatever the result holds.
        holder.count.setText("0  ");
        holder.countDesc.setText(results.get(position).getTitle());
        holder.description.setText(results.get(position).getContent());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
