/*
 * Lists process entries with an icon, a name and a check mark, followed by one blank trailing row.
 * Tapping the row, icon, name or check mark flips the entry's selected flag and redraws the mark
 * in place. processes stays null until addProcesses runs, and that call sends no change
 * notification, so a notify such as the one in enableAnimation is needed to show the entries. Once
 * enableAnimation runs, binding an entry at positions 0 to 8 slides its row off screen to the
 * left, after a delay of 50 ms per position.
 */
package net.milelia;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.entity.AppEntity;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.data.process.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

public class CoolingAppAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * No method here clears it. After enableAnimation, every later bind of positions 0 to 8 starts
     * a swipe-out again.
     */
    boolean animateItems = false;
    /**
     * Null until addProcesses runs. getItemCount and isEmpty treat null as empty, while removeItem
     * and removeAll require it to be non-null.
     */
    private List<AppEntity.ProcessInfoWrapper> processes = null;

    public CoolingAppAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Adds one extra row after the entries: 4 entries give 5 rows, and position 4 is the blank
        // one.
        return processes == null ? 0 : processes.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView name;

        ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.cooling_app_icon);
            name = (TextView) itemView.findViewById(R.id.cooling_app_name);
            checkBox = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cooling_app_item,
                parent, false);

        return new ViewHolder(contentView);
    }

    /**
     * position must index an entry, not the blank row. notifyItemRemoved animates the removal and
     * shifts the rows below.
     */
    public void removeItem(int position) {
        processes.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll() {
        processes.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to any existing entries rather than replacing them.
     */
    public void addProcesses(List<AppEntity.ProcessInfoWrapper> processes) {
        if (this.processes == null) {
            this.processes = new ArrayList<AppEntity.ProcessInfoWrapper>();
        }
        this.processes.addAll(processes);
    }

    /**
     * Animates the row's x from 0 to minus the screen width minus 16 dp over 500 ms, which places
     * it wholly past the left edge. Example: a width of 1080 and 16 dp as 48 px end at x = -1128.
     */
    public void animateSwipeOut(final ViewHolder holder) {
        int endX = -DensityUtils.getScreenWidth(BoosterApp.getAppContext())
                - DensityUtils.dpToPx(BoosterApp.getAppContext(), 16);
        ValueAnimator animator = ValueAnimator.ofInt(0, endX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                holder.itemView.setX(value);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // This is the blank trailing row. INVISIBLE keeps the views' space, so the row still has
        // the height of a normal row.
        if (position >= processes.size()) {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.name.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is restored because a recycled holder may last have shown the blank row.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            // The listeners below capture this wrapper, so a tap changes the entry itself and the
            // choice survives rebinding.
            final AppEntity.ProcessInfoWrapper wrapper = processes.get(position);
            ProcessInfo procInfo = wrapper.processInfo;
            holder.icon.setImageDrawable(wrapper.appIcon);
            holder.name.setText(procInfo.getProcess_Name());
            //checkbox
            if (wrapper.selected) {
                holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
            }
            // All four listeners are replaced on every bind, so a recycled holder never toggles
            // the entry it showed before.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapper.selected = !wrapper.selected;

                    if (wrapper.selected) {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });

            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapper.selected = !wrapper.selected;

                    if (wrapper.selected) {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapper.selected = !wrapper.selected;

                    if (wrapper.selected) {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapper.selected = !wrapper.selected;

                    if (wrapper.selected) {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_true);
                    } else {
                        holder.checkBox.setBackgroundResource(R.drawable.clean_check_false);
                    }
                }
            });

            // The check 50 * position <= 400 limits this to positions 0 to 8. Position 3, for
            // example, starts after 150 ms.
            if (animateItems && (50 * position) <= 400) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSwipeOut(holder);
                    }
                }, position * 50);
            }
        }

    }

    /**
     * Counts entries only; the blank trailing row does not count.
     */
    public boolean isEmpty() {
        return processes == null || processes.size() == 0;
    }

    /**
     * notifyDataSetChanged rebinds the shown rows, and that rebind is what starts the staggered
     * swipe-out.
     */
    public void enableAnimation() {
        animateItems = true;
        notifyDataSetChanged();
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
