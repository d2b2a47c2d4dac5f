/*
 * Shows the upgrade notice: the remote version name, a list of change lines, and close and update
 * buttons. onCreate inflates dialog_upgrade, and initView binds the views and creates the adapter
 * before refreshContent fills them. Both values come from UpgradeManager. The update button opens
 * the store listing for the app's package and then dismisses. The close button only dismisses. The
 * inner UpgradeAdapter renders each string in an upgrade_lsv_item row.
 */
package net.milelia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private ListView upgradeList;
    private TextView versionView;

    private List<String> contentItems;
    private ImageButton closeButton;
    private View updateButton;

    private UpgradeAdapter adapter;

    public UpgradeDialog(Context context) {
        super(context, R.style.upgrade_dialog_style);
        this.context = context;

        // Outside touches are ignored, so the dialog closes only through the close or update
        // button or Back.
        this.setCanceledOnTouchOutside(false);

    }

    private void refreshContent() {

        contentItems = UpgradeManager.getInstance(context).getUpgradeContentList();
        // The version name gets a "v" prefix, so "2.1" is shown as "v2.1".
        versionView.setText("v" + UpgradeManager.getInstance(context).getVersionName());

        adapter.setItems(contentItems);
        // The adapter is attached after its items are set, so the first layout pass already sees
        // the list. Nothing calls notifyDataSetChanged, so new items show only through a fresh
        // setAdapter.
        upgradeList.setAdapter(adapter);
    }

    private void initView(View contentView) {

        closeButton = (ImageButton) contentView.findViewById(R.id.upgrade_close);
        updateButton = contentView.findViewById(R.id.upgrade_update_btn);
        upgradeList = (ListView) contentView.findViewById(R.id.upgrade_lsv);
        versionView = (TextView) contentView.findViewById(R.id.upgrade_version);

        closeButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        adapter = new UpgradeAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);
        setContentView(contentView);
        // The views and the adapter are created here and must exist before refreshContent() uses
        // them.
        initView(contentView);

        refreshContent();
    }

    @Override
    public void show(){
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void openStore() {

        GuideLauncher.launch(context, "com.fey.power.smart.booster");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upgrade_update_btn:
                openStore();
                dismiss();
                break;
            case R.id.upgrade_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The adapter is an inner, non-static class because its constructor uses the dialog's context
     * to get the inflater.
     */
    public class UpgradeAdapter extends BaseAdapter {

        private List<String> items = new ArrayList<String>();
        private LayoutInflater inflater;

        public UpgradeAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered. Otherwise the
            // ViewHolder stored in the tag is reused and only the text changes.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.upgrade_lsv_item, null);
                holder.contentText = (TextView)convertView.findViewById(R.id.upgrade_item_content);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder)convertView.getTag();
            }

            String s = items.get(pos);
            holder.contentText.setText(s);

            return convertView;
        }

        public void setItems(List<String> data) {
            // The caller's list is kept by reference, not copied. getCount and getView read it
            // directly.
            this.items = data;
        }

        public final class ViewHolder {
            public TextView contentText;
        }
    }
}
