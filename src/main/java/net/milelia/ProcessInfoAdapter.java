/*
 * Adapter for a list of running processes, showing each one's icon, app name, CPU share and memory
 * size. Entries of type 0 get a green stop button; a tap reports a statistics event, kills the app
 * by package name, removes the entry and redraws the list. Other types get a grey system label
 * with no click action. The list given to the constructor is kept by reference and shrunk in
 * place.
 */
package net.milelia;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.entity.ProcessInfoBean;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.manager.AppManager;

import java.util.List;

import app.booster.BoosterApp;

public class ProcessInfoAdapter extends BaseAdapter {

    /**
     * Both format strings are read once in the constructor and reused for every row.
     */
    final String cpuFormat;
    final String memFormat;
    Context context;
    List<ProcessInfoBean> processes = null;

    public ProcessInfoAdapter(List<ProcessInfoBean> info, Context context) {
        this.processes = info;
        this.context = context;
        cpuFormat = context.getResources().getString(R.string.cpu_percent);
        memFormat = context.getResources().getString(R.string.mem_string);
    }

    @Override
    public final int getCount() {
        // The list must be non-null; the constructor does not check it.
        return processes.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed, not the process entry.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final ProcessInfoBean info = processes.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_process_info, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.nativeAdIcon);
            holder.appName = (TextView)convertView.findViewById(R.id.nativeAdTitle);
            holder.actionButton = (TextView)convertView.findViewById(R.id
                    .nativeAdCallToAction);
            holder.cpuInfo = (TextView)convertView.findViewById(R.id.cpu_info);
            holder.memInfo = (TextView)convertView.findViewById(R.id.mem_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppIconLoader.loadIcon(BoosterApp.getInstance(), info.getpName(), BoosterApp.getInstance()
                .getPackageManager(), holder.icon);
        holder.appName.setText(info.getAppName());

        holder.cpuInfo.setText(String.format(cpuFormat, info.getPecentCPU()));
        // Memory size is divided by 1024 as a float. A value of 2048 is passed to memFormat as
        // 2.0.
        holder.memInfo.setText(String.format(memFormat, info.getMemorySize() / 1024F));

        if (info.getType() == 0) {
            holder.actionButton.setText(R.string.stop_app);
            holder.actionButton.setTextColor(Color.WHITE);
            holder.actionButton.setBackgroundResource(R.drawable.bg_home_check_green_button);
            // position is captured at this bind. killProcess redraws the list, so surviving rows
            // are rebound and their listeners get updated positions.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    killProcess(BoosterApp.getInstance(), info.getpName(), position);
                }
            });
        } else {
            holder.actionButton.setBackgroundResource(R.drawable.bg_deepgray_button);
            holder.actionButton.setText(R.string.system);
            // Clearing the listener stops a recycled row that was a stop button from killing an
            // app.
            holder.actionButton.setOnClickListener(null);
        }



        return convertView;

    }

    /**
     * Steps run in this order: report, kill, then remove and redraw. position must still index the
     * entry for this process, or another row is removed.
     */
    public void killProcess(Context context, String process, int position) {
        StatisticsReporter.getInstance().reportEvent(ReportKeys.Category.PROCESS_LIST, "kill", 1L);
        AppManager.killApp(context, process);
        processes.remove(position);
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView icon;
        TextView appName;
        TextView cpuInfo;
        TextView memInfo;
        TextView actionButton;
    }
}
