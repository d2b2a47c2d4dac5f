/*
 * Row that inflates a layout holding three DrawerGridItem slots and binds the first three entries
 * of a NavigateItem list to them, passing the same IAdapterListerner to each. The slots are looked
 * up only in setItems, so items must come through it or the three-argument constructor after init
 * has inflated the layout.
 */
package net.milelia;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valbelix.sty.Iface.IAdapterListerner;
import com.valbelix.sty.entity.UIBean;
import com.fey.power.smart.booster.R;

import java.util.List;

import drawer.grid.DrawerGridItem;

public class NavThreeView extends LinearLayout {

	// Context
	private Context context;

	// Data
	List<UIBean.NavigateItem> navigateItems;

	// UI
	private View itemView;
	DrawerGridItem navItem1, navItem2, navItem3;

	//Listener
	IAdapterListerner listener;
	
	public NavThreeView(Context context) {
		super(context);
		init(context);
	}

 

	public NavThreeView(Context context, List<UIBean.NavigateItem> items, IAdapterListerner l) {
		super(context);
		init(context);
		setItems(items,l);
	}

	/**
	 * A null list changes nothing. One entry binds the first slot and hides the other two; an
	 * empty list hides the second and third and leaves the first as it was. Entries past the third
	 * are ignored.
	 */
	private void bindItems() {
		if (navigateItems != null) {
			if (navigateItems.size() > 0) {
				navItem1.bind(navigateItems.get(0),listener);
			}
			if (navigateItems.size() > 1) {
				navItem2.bind(navigateItems.get(1),listener);
			} else {
				navItem2.setVisibility(View.INVISIBLE);
			}
			if (navigateItems.size() > 2) {
				navItem3.bind(navigateItems.get(2),listener);

			} else {
				navItem3.setVisibility(View.INVISIBLE);
			}
		}
	}

	// init item views
	private void inflateItems() {
		// Inflated without a parent; the layout params are supplied when it is added below.
		itemView = LayoutInflater.from(context).inflate(
				R.layout.nav_three_item, null);
		LinearLayout.LayoutParams believeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		believeLayoutParams.gravity = Gravity.CENTER;
		addView(itemView, believeLayoutParams);
	}

 

	// init view
	void init(Context ctx) {
		this.context = ctx;
		
		//UI
		inflateItems(); 
		   
	}

	public void setItems(List<UIBean.NavigateItem> items, IAdapterListerner l) {
		this.navigateItems = items;
		this.listener = l;
		
		// These lookups search this view's children, which exist only after inflateItems.
		navItem1 = (DrawerGridItem) findViewById(R.id.nav_1);
		navItem2 = (DrawerGridItem) findViewById(R.id.nav_2);
		navItem3 = (DrawerGridItem) findViewById(R.id.nav_3);
		
		bindItems();
	}
}
