/*
 * A LinearLayout cell that inflates a drawer grid layout and forwards taps on its icon, label or
 * whole content to a listener, together with its NavigateItem. The three standard view
 * constructors only inflate. bind() must then run before the cell shows data or reacts to taps,
 * while the four-argument constructor does both.
 */
package drawer.grid;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.sty.Iface.IAdapterListerner;
import com.valbelix.sty.entity.UIBean;
import com.fey.power.smart.booster.R;

public class DrawerGridItem extends LinearLayout implements View.OnClickListener {
    UIBean.NavigateItem item;
    IAdapterListerner listener;
    private View contentView;
    private Context context;
    private ImageButton iconButton;
    private TextView label;

    public DrawerGridItem(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public DrawerGridItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public DrawerGridItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    public DrawerGridItem(Context context, UIBean.NavigateItem item, IAdapterListerner listener) {
        super(context);
        this.context = context;
        inflateLayout();
        bind(item, listener);
    }

    /**
     * An item with id NONE makes the cell INVISIBLE, which keeps its space in the grid; its icon
     * and text are still set below.
     */
    private void refresh() {
        if (item != null) {
            if (item.getItemId() == UIBean.NavigateItemType.NONE) {
                this.setVisibility(INVISIBLE);
            }

            iconButton.setImageResource(item.getIconResId());
            label.setText(item.getTextResId());

        }
    }

    private void inflateLayout() {
        // Inflating with a null parent drops the layout root's own params, so MATCH_PARENT,
        // centred params are supplied when adding.
        contentView = LayoutInflater.from(context).inflate(R.layout.drawer_grid_item, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // 将视图添加到布局中，this 代表当前的 LinearLayout
        this.addView(contentView, params);
    }

    /**
     * The child views are looked up here, not at inflation, so iconButton and label stay null
     * until the first bind.
     */
    public void bind(UIBean.NavigateItem item, IAdapterListerner listener) {
        this.item = item;
        this.listener = listener;
        iconButton = (ImageButton) findViewById(R.id.iv);
        label = (TextView) findViewById(R.id.tv);
        iconButton.setOnClickListener(this);
        label.setOnClickListener(this);
        contentView.setOnClickListener(this);
        this.refresh();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
        if (null != listener) {
            listener.onClick(item, v);
        }
    }
}
