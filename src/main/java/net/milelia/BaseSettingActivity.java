/*
 * Builds a settings screen from a list of row descriptions that a subclass supplies. onCreate sets
 * the container layout, stores this activity in context and activity, fills the toolbar, lets the
 * subclass prepare its content, then calls setupItems. setupItems asks getSetItem for the rows.
 * For each one, createItemView inflates a layout picked by the row type, fills its title, icon,
 * message and detail, and adds it to the container, and then setItemAction lets the subclass wire
 * its behaviour. reloadContent clears the container and runs the last two steps again.
 */
package net.milelia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.sty.Iface.SettingInterface;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.util.List;

public abstract class BaseSettingActivity extends ThemedActivity implements SettingInterface {


    /**
     * Set to this activity in onCreate before any row is built; createItemView reads it for the
     * inflater, resources and language code, so rows cannot be created before onCreate has run.
     */
    public Context context;
    protected Activity activity;
    /**
     * Holds the list from the latest getSetItem call; it stays null until setupItems runs and is
     * replaced on every reload.
     */
    protected List<AppEntity.AppSetItem> setItems = null;

    @Override
    public abstract void initContentView();
    public abstract String getPageTitle();

    @Override
    public abstract List<AppEntity.AppSetItem> getSetItem();
    /**
     * Called once per row, right after that row has been added to the container, with the row's
     * root layout and its description, so lookups on itemView find the ids of the layout chosen
     * for the row type.
     */
    @Override
    public abstract void setItemAction(final LinearLayout itemView, AppEntity.AppSetItem setItem);

    @Override
    public void initHeadView() {
        // Needs a Toolbar with this id in the container layout; the title is set before
        // setSupportActionBar so the action bar starts out showing the page title.
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setTitle(getPageTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    /**
     * Returns the row's root layout after adding it to the container, so rows appear in list
     * order. A negative title, icon or message id means that part is absent, and its view is
     * hidden instead of being set.
     */
    private LinearLayout createItemView(AppEntity.AppSetItem setItem) {
        LinearLayout mContent = (LinearLayout) findViewById(R.id.container);
        mContent.setVerticalScrollBarEnabled(false);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout listItemView = null;
        switch (setItem.mGapType) {
            case GPAGROUP:
                listItemView = (LinearLayout) li.inflate(R.layout.div_gap_group, null);
                break;
            case GAPLINE:
                listItemView = (LinearLayout) li.inflate(R.layout.div_gap_line, null);
                break;
            case NONE:
                listItemView = (LinearLayout) li.inflate(R.layout.div_gap_none, null);
                break;
        }

        // The row type decides which layout the row uses, and each case reads only views that its
        // own layout contains.
        switch (setItem.mType) {
            case TOGGLE: {
                listItemView = (LinearLayout) li.inflate(R.layout.setting_toggle_item,null);
                listItemView.findViewById(R.id.layout_item).setBackgroundResource
                        (R.drawable.item_bg_selector);
                TextView contentTitle = (TextView) listItemView.findViewById(R.id.content_title);
                SwitchCompat toggleButton = (SwitchCompat) listItemView.findViewById(R.id.cb_action);
                if (setItem.mTitleId >= 0) {
                    contentTitle.setText(setItem.mTitleId);
                }
                if (setItem.mIconId < 0) {
                    listItemView.findViewById(R.id.content_img).setVisibility(View.GONE);
                } else {
                    listItemView.findViewById(R.id.content_img).setVisibility(View.VISIBLE);
                    ((ImageView) listItemView.findViewById(R.id.content_img)).setImageResource(setItem.mIconId);
                }
                TextView contentMessage = (TextView) listItemView.findViewById(R.id.content_message);
                // Hidden with GONE, so a row without a message collapses to its title line.
                if (setItem.mMessage < 0) {
                    contentMessage.setVisibility(View.GONE);
                } else {
                    contentMessage.setText(setItem.mMessage);
                }
                // When the language code is "el", the message size is set in pixels from a
                // dimension kept for that language, overriding the size given in the layout.
                if("el".equals(AppIconLoader.getLanguageCode(context))) {
                    contentMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX ,
                            context.getResources().getDimension(R.dimen.setting_item_message_el_language));
                }
            }
            break;
            case NORMALTEXT: {
                listItemView = (LinearLayout) li.inflate(R.layout.setting_text_item, null);
                listItemView.findViewById(R.id.layout_item);
                TextView contentTitle = (TextView) listItemView.findViewById(R.id.content_title);

            }
            break;
            case MIDTEXT: {
                listItemView = (LinearLayout) li.inflate(R.layout.setting_mid_text_item, null);
                listItemView.findViewById(R.id.layout_item);
                TextView contentTitle = (TextView) listItemView.findViewById(R.id.content_title);
            }
            break;
            case MORE: {
                listItemView = (LinearLayout) li.inflate(R.layout.setting_more_item, null);
                listItemView.findViewById(R.id.layout_item).setBackgroundResource
                        (R.drawable.item_bg_selector);
                TextView contentTitle = (TextView) listItemView.findViewById(R.id.content_title);
                TextView contentDetail = (TextView) listItemView.findViewById(R.id.content_detail);
                if (setItem.mIconId < 0) {
                    listItemView.findViewById(R.id.content_img).setVisibility(View.GONE);
                } else {
                    listItemView.findViewById(R.id.content_img).setVisibility(View.VISIBLE);
                    ((ImageView) listItemView.findViewById(R.id.content_img)).setImageResource(setItem.mIconId);
                }
                TextView contentMessage = (TextView) listItemView.findViewById(R.id.content_message);
                if (setItem.mMessage < 0) {
                    contentMessage.setVisibility(View.GONE);
                } else {
                    contentMessage.setText(setItem.mMessage);
                }
                // An empty or null description hides the detail text and the action image with
                // INVISIBLE, so both still take their space and the row keeps the same layout
                // whether or not it has detail.
                if (TextUtils.isEmpty(setItem.mDesc)) {
                    listItemView.findViewById(R.id.content_detail).setVisibility(View.INVISIBLE);
                    listItemView.findViewById(R.id.action_img).setVisibility(View.INVISIBLE);
                } else {
                    listItemView.findViewById(R.id.action_img).setVisibility(View.VISIBLE);
                    listItemView.findViewById(R.id.content_detail).setVisibility(View.VISIBLE);
                    ((TextView) listItemView.findViewById(R.id.content_detail)).setText(setItem.mDesc);
                }
                if("el".equals(AppIconLoader.getLanguageCode(context))) {
                    contentMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().
                            getDimension(R.dimen.setting_item_message_el_language));
                }
            }
            break;
            case TOGGLECHECK: {
                listItemView = (LinearLayout) li.inflate(R.layout.setting_toggle_check_item,null);
                listItemView.findViewById(R.id.layout_item).setBackgroundResource
                        (R.drawable.item_bg_selector);
                TextView contentTitle = (TextView) listItemView.findViewById(R.id.content_title);
                TextView contentMessage = (TextView) listItemView.findViewById(R.id.content_message);
                if (setItem.mMessage < 0) {
                    contentMessage.setVisibility(View.GONE);
                } else {
                    contentMessage.setText(setItem.mMessage);
                }
                if (setItem.mIconId < 0) {
                    listItemView.findViewById(R.id.content_img).setVisibility(View.GONE);
                } else {
                    listItemView.findViewById(R.id.content_img).setVisibility(View.VISIBLE);
                    ((ImageView) listItemView.findViewById(R.id.content_img)).setImageResource(setItem.mIconId);
                }
                if("el".equals(AppIconLoader.getLanguageCode(context))) {
                    contentMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().
                            getDimension(R.dimen.setting_item_message_el_language));
                }
            }
            break;

            case TOGGLETEMP: {
                listItemView = (LinearLayout) li.inflate(R.layout.setting_toggle_temp, null);
                listItemView.findViewById(R.id.layout_item).setBackgroundResource(
                        R.drawable.item_bg_selector);
                TextView contentTitle = (TextView) listItemView.findViewById(R.id.content_title);

                if (setItem.mTitleId >= 0) {
                    contentTitle.setText(setItem.mTitleId);
                }

                final ImageView toggleIcon = (ImageView) listItemView.findViewById(R.id.cb_action);
                if (toggleIcon != null) {
                    // Each tap flips the temperature unit stored in ScanManager, then picks the
                    // icon from the value read back, so the icon follows the stored state rather
                    // than a local flag.
                    toggleIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ScanManager.getInstance().getFcFlag(!ScanManager.getInstance().isFahrenheit());
                            if (ScanManager.getInstance().isFahrenheit()) {
                                toggleIcon.setImageResource(R.drawable.f_btn_set);
                            } else {
                                toggleIcon.setImageResource(R.drawable.c_btn_set);
                            }
                        }
                    });
                    // Sets the starting icon from the current unit, because the click listener
                    // only updates it after a tap.
                    if (ScanManager.getInstance().isFahrenheit()) {
                        toggleIcon.setImageResource(R.drawable.f_btn_set);
                    } else {
                        toggleIcon.setImageResource(R.drawable.c_btn_set);
                    }
                }
            }
            break;
            default:
                listItemView = null;
                break;
        }
        // The title and gap handling below looks up views in the row after it is added, so every
        // row layout must contain content_title and gap_line.
        mContent.addView(listItemView);
        // Runs for every type. For TOGGLE and TOGGLETEMP the title was already set above, and this
        // step also hides the title when its id is negative.
        if (setItem.mTitleId < 0) {
            listItemView.findViewById(R.id.content_title).setVisibility(View.GONE);
        } else {
            listItemView.findViewById(R.id.content_title).setVisibility(View.VISIBLE);
            ((TextView) listItemView.findViewById(R.id.content_title)).setText(setItem.mTitleId);
        }
        // A row whose mEnable flag is false loses its gap_line view; enabled rows keep whatever
        // the layout shows.
        if (!setItem.mEnable) {
            listItemView.findViewById(R.id.gap_line).setVisibility(View.GONE);
        }
        return listItemView;
    }

    /**
     * Returning true makes ThemedActivity.setContentView use the layout as it is, without adding
     * its status bar strip.
     */
    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seting_general_container);
        // context and activity must be set before setupItems, which builds rows through context.
        context = this;
        activity = this;
        initHeadView();
        initContentView();
        // Rows are built last, after initContentView, so anything the subclass prepares there is
        // ready when getSetItem and setItemAction run.
        setupItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setupItems() {
        setItems = getSetItem();
        if (setItems != null) {
            for (AppEntity.AppSetItem setItem : setItems) {
                final View createdView = createItemView(setItem);
                setItemAction((LinearLayout)createdView, setItem);
            }
        }
    }

    /**
     * Removes every row first; without this, setupItems would append a second copy of each row
     * below the old ones.
     */
    public void reloadContent() {
        ((LinearLayout) findViewById(R.id.container)).removeAllViews();
        initContentView();
        setupItems();
    }

    /**
     * Closes the screen for any selected menu item, which includes the toolbar's up button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onThemeSettings() {
        super.onThemeSettings();
    }
}
