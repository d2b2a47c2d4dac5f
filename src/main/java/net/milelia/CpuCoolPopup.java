/*
 * Shows a CPU warning popup that lists running processes with their CPU share, then opens a
 * cooling screen or a result screen once shown. initView inflates the list layout into rootView,
 * and bindViews fills it, so bindViews needs initView to have run first. bindViews builds the
 * title from label and detail and attaches the inner adapter. The adapter reads the outer
 * processes list and context at bind time. buildStyle separately builds showStyle, a
 * notification-style title in which label plus detail are highlighted.
 */
package net.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.manager.SensorManager;

import java.util.List;

import tallarix.CpuCoolActivity;
import qe.z.eenpa.ResultSafetyActivity;
import app.booster.BoosterApp;

public class CpuCoolPopup extends AdPopup {

    private RecyclerView processList;
    /**
     * May be null; the adapter then reports zero rows instead of failing.
     */
    private List<ProcessInfoBean> processes;
    /**
     * Appended after label, with no separator, in both the list title and the highlighted text.
     */
    private String detail;
    private String label;

    /**
     * Only stores the arguments; no views exist until initView and bindViews run.
     */
    public CpuCoolPopup(Context context, String label, String detail, List<ProcessInfoBean> processes) {
        super(context);
        this.processes = processes;
        this.detail = detail;
        this.label = label;
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopConfigKeys.CPU_COOL;
    }

    @Override
    public View getView() {
        // The inflated list layout held in rootView is what callers get, not whatever the base
        // getView returns.
        super.getView();
        return rootView;
    }

    @Override
    public void onShowed() {
        super.onShowed();

        // Open the cooler unless it already ran within the last five minutes
        if (System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.TallaRixKeys.tallaRixLastTime, Long.valueOf(0)) > (300000L)) {
            // Reached when more than 300000 ms (five minutes) have passed since the stored time.
            // With the default of 0 (never run), the difference is the full current epoch time, so
            // the cooler always opens on first use.
            Intent intent = new Intent(context, CpuCoolActivity.class);
            // Required because context need not be an Activity, and Android only starts an
            // activity from a non-Activity context with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_CARD_CLICK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(intent);
            // Only an Activity can override its transition; (0, 0) removes the animation.
            if(context instanceof Activity){
                ((Activity)context).overridePendingTransition(0, 0);
            }

        } else {
            // Within five minutes, for example 120000 ms after the last run, the result screen
            // opens directly. It gets the CPU_COOLER type, the current sensor temperature, a
            // dropped temperature of 0 and an EMPTY done type.
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
            intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, SensorManager.getCpuTemp());
            intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
            intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
            context.startActivity(intent);
            if(context instanceof Activity){
                ((Activity)context).overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    void initView() {
        super.initView();
        // The null parent means the root layout's own layout params are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_list_layout, null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        // Joins the string resource, label and detail directly, for example prefix + "45" + "°C".
        String title = context.getString(R.string.notice_pop_cpu_cool_title) + label + detail;

        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        ((Button) rootView.findViewById(R.id.btn_ok)).setText(R.string.card_cpu_open);
        processList = (RecyclerView) rootView.findViewById(R.id.recycleview);
        processList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter holds no copy; it reads processes on each bind, so it shows the list passed
        // to the constructor.
        CpuProcessAdapter cpuProcessAdapter = new CpuProcessAdapter();
        processList.setAdapter(cpuProcessAdapter);

    }

    @Override
    public void buildStyle() {
        super.buildStyle();
        // The title template marks the insertion point with "###".
        String title = PopupStrings.CPU_COOL_TITLE;
        String content = PopupStrings.CPU_COOL_CONTENT;
        String okStr = PopupStrings.CPU_COOL_BUTTON;

        String textWillHighLight = label + detail;
        int s = title.indexOf("###");
        if (TextUtils.isEmpty(textWillHighLight)) {
            textWillHighLight = "";
        }
        // e is the end of the inserted text after replacement. If "###" were at index 5 and
        // label+detail were "45°C", then s=5 and e=9, and chars 5 to 8 of the new title get
        // highlighted.
        int e = s + textWillHighLight.length();

        String titleText = title.replace("###", textWillHighLight);
        // With no "###" present, s is -1, so the whole title is highlighted instead.
        if (s < 0) {
            s = 0;
            e = titleText.length();
        }

        SpannableStringBuilder ssb = NoticeTextBuilder.highlight(context, titleText, s, e, context.getResources().getColor(R.color.notify_red));
        // A new object replaces any showStyle set earlier, including by super.buildStyle.
        showStyle = new BaseShow.ShowInfo();
        showStyle.title = ssb;
        showStyle.content = content;
        showStyle.fakeStyle = BaseShow.FakeStyle.NOTIFY;
        showStyle.iconRes = R.drawable.cpu_cool_push;
        showStyle.buttonText = okStr;
        // FakePopup shows iconText and iconTextUnit as an overlay beside the icon; a non-empty
        // label makes that overlay visible.
        showStyle.iconText = label;
        showStyle.iconTextUnit = detail;
    }

    class CpuProcessAdapter extends RecyclerView.Adapter<CpuProcessAdapter.CpuProcessHolder> {
        /**
         * Read once, when the adapter is constructed in bindViews.
         */
        private String cpuFormat = context.getResources().getString(R.string.cpu_percent);

        public CpuProcessAdapter() {
        }

        @Override
        public int getItemCount() {
            if (processes == null)
                return 0;
            return processes.size();
        }

        public CpuProcessHolder createHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pop_clean_memory_cpu_layout, parent, false);
            return new CpuProcessHolder(view);
        }

        public void bindHolder(CpuProcessHolder holder, int i) {
            // Loads the icon by package name through the application PackageManager into the
            // holder's ImageView.
            AppIconLoader.loadIcon(BoosterApp.getInstance(), processes.get(i).getpName(),
                    BoosterApp.getInstance().getPackageManager(), holder.icon);
            holder.name.setText(processes.get(i).getAppName());
            // The percentage is formatted by the resource pattern and prefixed with "CPU:".
            holder.value.setText("CPU:" + String.format(cpuFormat, processes.get(i).getPecentCPU()));
            // Only the row at index 2 (the third row) hides its divider. The else branch restores
            // it, because recycled holders may carry a hidden divider from an earlier bind.
            if (i == 2) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(CpuProcessHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public CpuProcessHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createHolder(parent, position);
        }

        /**
         * Looks up the four child views once, at creation, so binds do no view searches.
         */
        class CpuProcessHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView name;
            private TextView value;
            private View divider;

            public CpuProcessHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.iv_icon);
                name = (TextView) view.findViewById(R.id.tv_name);
                value = (TextView) view.findViewById(R.id.tv_value);
                divider = view.findViewById(R.id.line);
            }
        }
    }
}
