/*
 * Shows a popup listing notification history entries, each with icon, name and time of day, under
 * a title that states how many entries there are. The constructor builds the title once, and both
 * bindViews and buildStyle use it. onShowed asks AppUsageChecker to launch the result screen, but
 * only when AppUsageChecker reports it is enabled. The inner adapter reads the outer histories
 * list and context directly.
 */
package net.milelia;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.fey.power.smart.booster.R;
import com.notice.intercept.mvp.model.data.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.booster.BoosterApp;
import qe.z.eenpa.ResultSafetyActivity;

public class HistoryPopup extends AdPopup {

    RecyclerView recycler;
    HistoryAdapter adapter;
    List<HistoryBean> histories;
    /**
     * Filled in the constructor; shown in the layout title and used as showStyle content.
     */
    String title = "";

    /**
     * histories must be non-null, since size() is called at once; the adapter also relies on this,
     * as it has no null check.
     */
    public HistoryPopup(Context context, List<HistoryBean> histories) {
        super(context);
        this.histories = histories;
        int num = this.histories.size();
        // The count becomes a string for the format pattern; for example, three entries put "3"
        // into the text.
        title = String.format(BoosterApp.getAppContext().getResources().getString(R.string.remote_view_title_text), num + "");
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopConfigKeys.NOTICE_HISTORY;
    }

    @Override
    public View getView() {
        super.getView();
        return rootView;
    }

    @Override
    public void onShowed() {
        super.onShowed();
        if (AppUsageChecker.isEnabled(context)) {
            // The launch result is not acted on; the call is made for its side effect only.
            if (AppUsageChecker.launch(BoosterApp.getAppContext(), Constant.ProcessKey.ProcessTypeFromSource.fromsidebar, ResultSafetyActivity.class.getName())) {
            }
        }
    }

    @Override
    void initView() {
        super.initView();
        // Reuses the battery popup layout, which holds the recycler, title and both buttons.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        recycler = (RecyclerView) rootView.findViewById(R.id.recycleview);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // cancelButton and okButton are not assigned in this class, so they must already be set
        // when super.bindViews returns.
        cancelButton.setText(R.string.not_now);
        okButton.setText(R.string.clean);
        adapter = new HistoryAdapter();
        recycler.setAdapter(adapter);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }

    @Override
    public void buildStyle() {
        // Does not call super.buildStyle and sets no title or fakeStyle; the count title becomes
        // the content.
        showStyle = new BaseShow.ShowInfo();
        showStyle.content = title;
        showStyle.iconRes = R.drawable.pop_notice_icon;
        showStyle.buttonText = BoosterApp.getInstance().getResources().getString(R.string.clean);
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {

        @Override
        public int getItemCount() {
            return histories.size();
        }

        @Override
        public void onBindViewHolder(HistoryAdapter.HistoryHolder historyHolder, int i) {
            HistoryBean historyBean = histories.get(i);
            historyHolder.icon.setImageDrawable(historyBean.getDrawable(context));
            // HH:mm:ss is a 24-hour time of day in the default time zone, for example "14:05:09";
            // the date part of postTime is not shown.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            String time = timeFormat.format(new Date(historyBean.getPostTime()));
            historyHolder.value.setText(time);
            historyHolder.name.setText(historyBean.getName(context));
        }

        @Override
        public HistoryAdapter.HistoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // inflater is inherited; rows share the item layout used by CpuCoolPopup's process
            // list.
            return new HistoryHolder(inflater.inflate(R.layout.item_pop_clean_memory_cpu_layout, viewGroup, false));
        }

        class HistoryHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView value;

            public HistoryHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                value = (TextView) itemView.findViewById(R.id.tv_value);
                // The grey time colour is set once per holder, so binds do not need to reset it.
                value.setTextColor(context.getResources().getColor(R.color.line_gray));
            }
        }
    }

}
