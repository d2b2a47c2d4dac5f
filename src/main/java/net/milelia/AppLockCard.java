/*
 * Builds the app-lock promotion card: a grid row listing the apps from the card data, and a button
 * that leads to the lock settings screen. bind wires the button and installs AppAdapter, whose
 * holders show each app's name and icon with a fallback drawable. The card uses the base class's
 * context to inflate rows, resolve icons and start the activity.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;

import app.lock.settings.LockSettingsActivity;

import java.util.List;

/**
 * AppLockCard
 */
public class AppLockCard extends BaseCard<AppLockCardData> {

    public AppLockCard(Context context, AppLockCardData data) {
        super(context, data);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    public void bind() {
        RecyclerView recyclerView = (RecyclerView)
                view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports and records the click before leaving for LockSettingsActivity.
                Analytics.report(LibConstants.AnalyseDealResultEnum.APPLOCK_MORE_APPS);
                PrefsManager.getInstance().setAppLockClickState(true);
                Intent intent = new Intent(context, LockSettingsActivity.class);
                intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                        Constant.ProcessKey.ProcessTypeFromSource.fromResultCard);
                context.startActivity(intent);
            }
        });
        // The span count equals the app count, so all apps share one row; for example, 4 apps give
        // 4 columns with one item each. GridLayoutManager rejects a span count below one, so the
        // app list must not be empty.
        recyclerView.setLayoutManager(new GridLayoutManager(context, data.getApps().size()));
        recyclerView.setAdapter(new AppAdapter(data.getApps()));
    }

    @Override
    protected void release() {

    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_applock_open, parent, false);
    }

    /**
     * AppAdapter
     */
    class AppAdapter extends RecyclerView.Adapter {
        /**
         * The list reference handed in by bind; its size drives getItemCount as well as the grid
         * span set in bind.
         */
        private List<AppInfo> apps;

        private AppAdapter(List<AppInfo> apps) {
            this.apps = apps;
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        public AppViewHolder createItemHolder(ViewGroup parent, int subPosition) {
            // Rows are inflated with the card's context and attached later by RecyclerView, hence
            // attachToRoot false.
            View view = LayoutInflater.from(context).inflate(R.layout.item_applock, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppInfo app = apps.get(position);
            // A null entry is skipped, leaving the holder showing whatever it was bound to before.
            if (app != null) {
                AppViewHolder appHolder = (AppViewHolder)holder;
                appHolder.name.setText(app.getName());
                // When AppInfo yields no icon, the row falls back to the bundled default icon.
                if (app.getIcon(context) != null) {
                    appHolder.icon.setImageDrawable(app.getIcon(context));
                } else {
                    appHolder.icon.setImageResource(R.drawable.default_trojan_icon);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Only one row type exists, so the view type is passed along but createItemHolder
            // ignores it.
            return createItemHolder(parent, type);
        }

        /**
         * AppViewHolder
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;

            public AppViewHolder(View view) {
                super(view);
                // Both lookups expect item_applock to contain iv_icon and tv_app_name; a missing
                // id leaves the field null, and onBindViewHolder would then throw.
                icon = (ImageView)view.findViewById(R.id.iv_icon);
                name = (TextView)view.findViewById(R.id.tv_app_name);
            }

        }
    }
}
