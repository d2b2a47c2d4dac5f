/*
 * Popup that lists junk items and, on confirm, opens either the junk clean screen or the clean
 * result page. The constructor stores the list and title. inflateView creates rootView from the
 * pop_battery layout. initView reads that rootView to set the title, the button texts and a
 * RecyclerView, whose inner adapter reads junkList directly. initBaseShow fills a BaseShow.Info
 * with the same title, an icon and the clean button text.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.data.AbstractJunkInfo;

import java.util.List;

import app.booster.BoosterApp;

import cleaner.main.ui.junk.JunkCleanActivity;

import qe.z.eenpa.ResultSafetyActivity;

public class JunkCleanPop extends AdPopup {
    RecyclerView recyclerView;
    JunkAdapter adapter;

    String title = "";

    /**
     * Held by reference and read on every bind and count, so it must be non-null before the
     * RecyclerView lays out.
     */
    List<AbstractJunkInfo> junkList;

    public JunkCleanPop(Context context, List<AbstractJunkInfo> junkList) {
        super(context);
        this.junkList = junkList;
        title = PopupStrings.JUNK_CLEAN_TITLE;
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopConfigKeys.JUNK_CLEAN;
    }

    @Override
    public View getView() {
        // Runs the base implementation for its side effects, then returns this class's rootView.
        super.getView();
        return rootView;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        // When the scan has finished, the junk list is ready, so the clean screen opens directly.
        // Otherwise the clean result page opens with clean space 0.
        if(BoostChecker.getInstance().isScanFinished()) {
            Intent intent = new Intent(context, JunkCleanActivity.class);
            // NEW_TASK is required because context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The source extra marks this launch as coming from a dialog, in both branches.
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            context.startActivity(intent);
        }
    }

    @Override
    void inflateView() {
        super.inflateView();
        // The battery popup layout is reused here; initView expects it to contain tv_title and
        // recycleview.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null, false);
    }

    @Override
    void initView() {
        super.initView();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // cancelButton and okButton come from the base popup, so they must exist once
        // super.initView has run.
        cancelButton.setText(R.string.not_now);
        okButton.setText(R.string.clean);
        adapter = new JunkAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }

    @Override
    public void initBaseShow() {
        baseShow = new BaseShow.Info();
        baseShow.title = title;
        baseShow.iconRes = R.drawable.pop_security_icon;
        baseShow.buttonText = BoosterApp.getInstance().getResources().getString(R.string.clean);
    }

    class JunkAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflater belongs to the enclosing popup; each row uses the memory/CPU item layout
            // with iv_icon, tv_name and tv_value.
            return new JunkViewHolder(inflater.inflate(R.layout.item_pop_clean_memory_cpu_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AbstractJunkInfo junkInfo = junkList.get(position);
            JunkViewHolder junkViewHolder = (JunkViewHolder) holder;
            junkViewHolder.icon.setImageDrawable(junkInfo.getIconDrawable());
            // The size text is the formatted number followed by its unit, both derived from the
            // same getFileSize value.
            junkViewHolder.size.setText(AppIconLoader.formatSizeValue(junkInfo.getFileSize()) + AppIconLoader.getUnit(junkInfo.getFileSize()));
            junkViewHolder.name.setText(junkInfo.getJunkName());
        }

        @Override
        public int getItemCount() {
            // The row count tracks junkList.size() at each call, so changes to the shared list
            // show up on the next refresh.
            return junkList.size();
        }

        class JunkViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView size;

            public JunkViewHolder(View itemView) {
                super(itemView);

                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                size = (TextView) itemView.findViewById(R.id.tv_value);
            }
        }
    }
}
