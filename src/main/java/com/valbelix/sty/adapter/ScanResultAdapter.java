/*
 * Builds the cards of a scan-result list in a RecyclerView, picking one of three layouts for each
 * item from its type string and filling it with text, icons and button handlers. getItemViewType
 * sorts each ScanResultItem type into DANGER, PRIVACY or OTHER; onCreateViewHolder inflates the
 * matching layout and routes row clicks to this adapter; onBindViewHolder stores the holder in one
 * of three shared fields and then calls a per-type helper that reads from that field. Two nested
 * grid adapters show up to four icons from shared lists, which bindPrivacyCard and showAppLockCard
 * refill just before attaching them. Button presses go to a ResultActionListener and row clicks to
 * a ResultClickListener, so both must be set before the user can tap a card.
 */
package com.valbelix.sty.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.milelia.AppIconLoader;
import net.milelia.AppInfo;
import net.milelia.LockManager;
import net.milelia.ColorUtils;
import net.milelia.ScanResultItem;
import net.milelia.ThreatInfo;

public class ScanResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Rows in display order; each item's getType picks the layout and the branch in
     * onBindViewHolder, and getContent is cast to a different class per type.
     */
    private List<ScanResultItem> items = null;
    private ResultClickListener clickListener = null;
    private ResultActionListener actionListener = null;
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Last bound holder of each kind; the helper methods read these fields instead of taking a
     * holder argument, so onBindViewHolder must assign the right one before calling them.
     */
    private ResultViewHolder resultHolder;
    private DangerViewHolder dangerHolder;
    private PrivacyViewHolder privacyHolder;
    /**
     * Chooses wording: SECURITY_SCAN gives app-oriented strings, DEEP_SCAN gives file-oriented
     * ones.
     */
    private AppEntity.ProcessType processType;
    /**
     * Most recently inflated root of each layout; written only in onCreateViewHolder.
     */
    private View protectionView;
    private View resultView;
    private View privacyView;
    /**
     * Up to four privacy threats whose icons fill the privacy grid; bindPrivacyCard clears and
     * refills it, and PrivacyGridAdapter and PrivacyGridDecoration read it at layout time.
     */
    private List<ThreatInfo> privacyIcons = new ArrayList();
    /**
     * Up to four locked apps for the app-lock grid; showAppLockCard refills it, and
     * AppLockGridAdapter and AppLockGridDecoration read it.
     */
    private List<AppInfo> appLockIcons = new ArrayList();
    /**
     * Starts true; the first trojan ignore click clears it, so later ignore clicks on any trojan
     * card are dropped until setIgnoreEnabled(true).
     */
    private boolean ignoreEnabled = true;

    /**
     * The list reference is kept as given, so getItemCount and every bind read the caller's list
     * directly.
     */
    public ScanResultAdapter(Context context, List<ScanResultItem> items, AppEntity.ProcessType processType) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.processType = processType;
    }

    /**
     * Adjusts text for some languages, once per inflated danger card: "ru" gets a smaller pixel
     * size on both ignore labels and a capped title width; bg, cs, ro, pt, sv, sk and es get only
     * the _bg title width cap; "tl" caps only the usage ignore label; any other code leaves the
     * text as laid out.
     */
    private void adjustTextForLocale(TextView ignoreText, TextView titleText, TextView usageIgnoreText) {
        if("ru".equals(AppIconLoader.getLanguageCode(this.context))) {
            // COMPLEX_UNIT_PX matches getDimension, which already returns pixels
            ignoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.scan_result_ignore_ru));
            usageIgnoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.scan_result_ignore_ru));
            titleText.setMaxWidth(((int)this.context.getResources().getDimension(R.dimen.usage_card_title_max_width)));
        }
        else if(!"bg".equals(AppIconLoader.getLanguageCode(this.context)) && !"cs".equals(AppIconLoader.getLanguageCode(this.context)) && 
                !"ro".equals(AppIconLoader.getLanguageCode(this.context)) && !"pt".equals(AppIconLoader.getLanguageCode(this.context)) && 
                !"sv".equals(AppIconLoader.getLanguageCode(this.context)) && !"sk".equals(AppIconLoader.getLanguageCode(this.context)) && 
                !"es".equals(AppIconLoader.getLanguageCode(this.context))) {
            if("tl".equals(AppIconLoader.getLanguageCode(this.context))) {
                usageIgnoreText.setMaxWidth(((int)this.context.getResources().getDimension(R.dimen.usage_card_ignore_max_width_tl)));
            }
        }
        else {
            titleText.setMaxWidth(((int)this.context.getResources().getDimension(R.dimen.usage_card_title_max_width_bg)));
        }
    }

    /**
     * Used only for the last row: equal margins on left, top and right, and a bottom margin that
     * is either the same value or, on one device model, the larger recyclerview_height dimension.
     */
    private void applyItemMargins(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
        int margin = (int)this.context.getResources().getDimension(R.dimen.result_last_item_margin_top);
        // The Nexus 5X gets extra bottom space below the last card
        if(Build.MODEL.equals("Nexus 5X")) {
            layoutParams.setMargins(margin, margin, margin, (int)this.context.getResources().getDimension(R.dimen.recyclerview_height));
        }
        else {
            layoutParams.setMargins(margin, margin, margin, margin);
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * Bottom is 0 for every row but the last, so the gap between two cards comes only from the
     * next card's top margin.
     */
    private void applyTopMargin(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
        int margin = (int)this.context.getResources().getDimension(R.dimen.result_last_item_margin_top);
        layoutParams.setMargins(margin, margin, margin, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Fills the OTHER layout; an iconRes of 0 leaves whatever image the view already shows, while
     * every caller here passes a real drawable.
     */
    private void bindResultCard(int iconRes, String num, String numDesc, String desc, int colorRes) {
        this.resultHolder.resultNum.setText(num);
        this.resultHolder.resultNum.setTextColor(ColorUtils.getColor(this.context, colorRes));
        this.resultHolder.resultNumDesc.setText(numDesc);
        this.resultHolder.resultDesc.setText(desc);
        if(iconRes != 0) {
            this.resultHolder.resultIcon.setImageResource(iconRes);
        }
    }

    /**
     * The number shows threats.size() in full, but only the first four threats in the map's
     * iteration order get icons; exactly one icon shows a single image, any other count shows a
     * two-column grid. Example: 6 threats show "6" and a 2x2 grid of 4 icons.
     */
    public void bindPrivacyCard(Map<String, ThreatInfo> threats, int position) {
        if(this.privacyIcons.size() > 0) {
            this.privacyIcons.clear();
        }

        this.privacyHolder.resultNum.setText("" + threats.size());
        String desc = null;
        String numDesc;
        // Any processType other than SECURITY_SCAN uses the file wording.
        if(this.processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            numDesc = this.getString(R.string.result_privacy_num);
            desc = this.getString(R.string.result_privacy_desc);
        }
        else {
            numDesc = this.getString(R.string.result_privacy_file_num);
            desc = this.getString(R.string.result_privacy_file_desc);
        }

        this.privacyHolder.resultNumDesc.setText(numDesc);
        this.privacyHolder.resultDesc.setText(desc);
        Iterator<String> keys = threats.keySet().iterator();
        while(keys.hasNext()) {
            String key = keys.next();
            // The loop still walks every key but adds only while fewer than four are held.
            if(this.privacyIcons.size() < 4) {
                this.privacyIcons.add(threats.get(key));
            }
        }

        if(this.privacyIcons.size() != 1) {
            this.privacyHolder.privacyIcon.setVisibility(View.GONE);
            this.privacyHolder.iconRecycler.setVisibility(View.VISIBLE);
            // Two spans turn up to four icons into two rows of two, which is the layout the grid
            // decoration's per-position offsets expect.
            GridLayoutManager layoutManager = new GridLayoutManager(this.context, 2);
            this.privacyHolder.iconRecycler.setAdapter(new PrivacyGridAdapter());
            this.privacyHolder.iconRecycler.setLayoutManager(layoutManager);
            this.privacyHolder.iconRecycler.addItemDecoration(new PrivacyGridDecoration(((int)this.context.getResources().getDimension(R.dimen.gridview_item_gap)), ((int)this.context.getResources().getDimension(R.dimen.gridview_item_gap_top))));
        }
        else {
            this.privacyHolder.privacyIcon.setVisibility(View.VISIBLE);
            this.privacyHolder.iconRecycler.setVisibility(View.GONE);
            // A threat without its own icon falls back to the default trojan drawable.
            if(this.privacyIcons.get(0).getIcon(this.context) != null) {
                this.privacyHolder.privacyIcon.setImageDrawable(this.privacyIcons.get(0).getIcon(this.context));
            }
            else {
                this.privacyHolder.privacyIcon.setImageResource(R.drawable.default_trojan_icon);
            }
        }
    }

    /**
     * Formats epoch milliseconds in the default time zone, e.g. 0 becomes "1970-01-01" when that
     * zone is UTC.
     */
    private String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private String getString(int resId) {
        return this.context.getResources().getString(resId);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * PROTECTION, TROJAN, TROJAN_FILE, USEAGE, APPLOCK_ONE, APPLOCK_TWO and VULNERABILITY share
     * the DANGER layout; PRIVACY gets its own; every other type, including BROWSING, SEARCH,
     * CLIPBOARD, GARBAGE, VIRUS and PERMISSION, uses OTHER. Ordinals are the view type ids that
     * onCreateViewHolder compares against.
     */
    @Override
    public int getItemViewType(int position) {
        String type = this.items.get(position).getType();
        if(!(type.equals(Constant.ResultType.PROTECTION)) && !(type.equals(Constant.ResultType.TROJAN)) && 
                !(type.equals(Constant.ResultType.TROJAN_FILE)) && !(type.equals(Constant.ResultType.USEAGE)) && 
                !(type.equals(Constant.ResultType.APPLOCK_ONE)) && !(type.equals(Constant.ResultType.APPLOCK_TWO)) && 
                !(type.equals(Constant.ResultType.VULNERABILITY))) {
            return type.equals(Constant.ResultType.PRIVACY) ? ITEM_TYPE.PRIVACY.ordinal() : ITEM_TYPE.OTHER.ordinal();
        }

        return ITEM_TYPE.DANGER.ordinal();
    }

    public void setActionListener(ResultActionListener listener) {
        this.actionListener = listener;
    }

    public void setClickListener(ResultClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Passing true re-arms the trojan ignore action after it has fired once.
     */
    public void setIgnoreEnabled(boolean enabled) {
        this.ignoreEnabled = enabled;
    }

    /**
     * Each show method hides the other four sections and the progress bar because one
     * DangerViewHolder is reused across card types; leaving one out would keep a section from the
     * type it last showed. Here the count text shows every locked app, but only the first four are
     * kept as icons.
     */
    private void showAppLockCard() {
        this.dangerHolder.usageLayout.setVisibility(View.GONE);
        this.dangerHolder.trojanLayout.setVisibility(View.GONE);
        this.dangerHolder.protectionLayout.setVisibility(View.GONE);
        this.dangerHolder.applockLayout.setVisibility(View.VISIBLE);
        this.dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        this.dangerHolder.progressBar.setVisibility(View.GONE);
        this.dangerHolder.openButton.setText(this.getString(R.string.result_applock_btn));
        if(this.appLockIcons.size() > 0) {
            this.appLockIcons.clear();
        }

        List lockedApps = LockManager.getInstance().getLockedApps();
        this.dangerHolder.applockNum.setText(lockedApps.size() + " " + this.getString(R.string.result_applock_apps));
        int index;
        for(index = 0; index < lockedApps.size(); ++index) {
            if(index < 4) {
                this.appLockIcons.add(((AppInfo)lockedApps.get(index)));
            }
        }

        // Fewer than four locked apps (including none) show one static app-lock icon; four or more
        // show the grid. Example: 3 locked apps give the static icon, 7 give a 2x2 grid of the
        // first four.
        if(this.appLockIcons.size() < 4) {
            this.dangerHolder.applockIcon.setVisibility(View.VISIBLE);
            this.dangerHolder.applockRecycler.setVisibility(View.GONE);
            this.dangerHolder.applockIcon.setImageResource(R.drawable.result_icon_applock);
        }
        else {
            this.dangerHolder.applockIcon.setVisibility(View.GONE);
            this.dangerHolder.applockRecycler.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(this.context, 2);
            this.dangerHolder.applockRecycler.setAdapter(new AppLockGridAdapter());
            this.dangerHolder.applockRecycler.setLayoutManager(layoutManager);
            this.dangerHolder.applockRecycler.addItemDecoration(new AppLockGridDecoration(((int)this.context.getResources().getDimension(R.dimen.gridview_item_gap)), ((int)this.context.getResources().getDimension(R.dimen.gridview_item_gap_top))));
        }
    }

    /**
     * Reuses the usage section with app-lock text and, unlike showUsageCard, shows its ignore
     * control.
     */
    private void showAppLockTwoCard() {
        this.dangerHolder.usageLayout.setVisibility(View.VISIBLE);
        this.dangerHolder.trojanLayout.setVisibility(View.GONE);
        this.dangerHolder.protectionLayout.setVisibility(View.GONE);
        this.dangerHolder.applockLayout.setVisibility(View.GONE);
        this.dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        this.dangerHolder.progressBar.setVisibility(View.GONE);
        this.dangerHolder.descOne.setText(this.getString(R.string.result_applock_title_one));
        this.dangerHolder.descTwo.setText(this.getString(R.string.result_applock_desc_two));
        this.dangerHolder.usageIgnoreLayout.setVisibility(View.VISIBLE);
        this.dangerHolder.usageIcon.setImageResource(R.drawable.result_icon_applock);
        this.dangerHolder.titleText.setText(R.string.result_applock_title_two);
        this.dangerHolder.openButton.setText(this.getString(R.string.scan_result_usage_btn));
    }

    private void showProtectionCard() {
        this.dangerHolder.protectionLayout.setVisibility(View.VISIBLE);
        this.dangerHolder.trojanLayout.setVisibility(View.GONE);
        this.dangerHolder.usageLayout.setVisibility(View.GONE);
        this.dangerHolder.applockLayout.setVisibility(View.GONE);
        this.dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        this.dangerHolder.progressBar.setVisibility(View.GONE);
        this.dangerHolder.openButton.setText(this.context.getResources().getString(R.string.result_prtection_open));
    }

    /**
     * The ignore control is hidden and descTwo cleared because the same usage section holds
     * app-lock text when the holder last showed an APPLOCK_TWO card.
     */
    private void showUsageCard() {
        this.dangerHolder.usageLayout.setVisibility(View.VISIBLE);
        this.dangerHolder.trojanLayout.setVisibility(View.GONE);
        this.dangerHolder.protectionLayout.setVisibility(View.GONE);
        this.dangerHolder.applockLayout.setVisibility(View.GONE);
        this.dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        this.dangerHolder.progressBar.setVisibility(View.GONE);
        this.dangerHolder.usageIgnoreLayout.setVisibility(View.GONE);
        this.dangerHolder.usageIcon.setImageResource(R.drawable.icon_securitygrant_finish);
        this.dangerHolder.titleText.setText(R.string.notification_usage);
        this.dangerHolder.descOne.setText(this.getString(R.string.dialog_usage_guide_content));
        this.dangerHolder.descTwo.setText("");
        this.dangerHolder.openButton.setText(this.getString(R.string.scan_result_grant_btn));
    }

    private void showVulnerabilityCard() {
        this.dangerHolder.protectionLayout.setVisibility(View.GONE);
        this.dangerHolder.usageLayout.setVisibility(View.GONE);
        this.dangerHolder.trojanLayout.setVisibility(View.GONE);
        this.dangerHolder.applockLayout.setVisibility(View.GONE);
        this.dangerHolder.vulnerabilityLayout.setVisibility(View.VISIBLE);
        this.dangerHolder.progressBar.setVisibility(View.VISIBLE);
        // Stretch the progress bar over the full measured height of the card
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        // Both specs are mode 0 (UNSPECIFIED) with size 0, so the card measures to the height its
        // content wants, and that height becomes the progress bar's height.
        this.dangerHolder.itemView.measure(widthSpec, heightSpec);
        int measuredHeight = this.dangerHolder.itemView.getMeasuredHeight();
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams)this.dangerHolder.progressBar.getLayoutParams();
        progressParams.height = measuredHeight;
        this.dangerHolder.progressBar.setLayoutParams(progressParams);
        this.dangerHolder.openButton.setText(this.context.getResources().getString(R.string.result_vulnerability_btn));
    }

    /**
     * The item's content must be a ThreatInfo. TROJAN shows the install date and a visible ignore
     * control; TROJAN_FILE shows the version string instead.
     */
    private void bindTrojanItem(String type, int position) {
        this.dangerHolder.usageLayout.setVisibility(View.GONE);
        this.dangerHolder.trojanLayout.setVisibility(View.VISIBLE);
        this.dangerHolder.protectionLayout.setVisibility(View.GONE);
        this.dangerHolder.applockLayout.setVisibility(View.GONE);
        this.dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        this.dangerHolder.progressBar.setVisibility(View.GONE);
        ThreatInfo threat = (ThreatInfo)this.items.get(position).getContent();
        this.dangerHolder.trojanName.setText(threat.getName());
        if(type.equals(Constant.ResultType.TROJAN)) {
            this.dangerHolder.ignoreLayout.setVisibility(View.VISIBLE);
            this.dangerHolder.openButton.setText(this.context.getResources().getString(R.string.result_trojan_unistall));
            this.dangerHolder.descName.setText(this.getString(R.string.result_trojan_time));
            this.dangerHolder.installTime.setText(this.formatDate(threat.getInstallTime()));
        }
        else {
            // INVISIBLE keeps the ignore control's space in the row, but it cannot be seen for
            // files
            this.dangerHolder.ignoreLayout.setVisibility(View.INVISIBLE);
            this.dangerHolder.openButton.setText(this.context.getResources().getString(R.string.result_trojan_delete));
            this.dangerHolder.descName.setText(this.getString(R.string.result_trojan_version));
            this.dangerHolder.installTime.setText(threat.getVersion());
        }

        // With no icon the image view keeps whatever it showed before, which can be a previous
        // item's icon in a recycled holder.
        if(threat.getIcon(this.context) != null) {
            this.dangerHolder.dangerIcon.setImageDrawable(threat.getIcon(this.context));
        }
    }

    /**
     * The last row gets margins on all sides and the rest only on top. The row is tagged with its
     * type for onClick, the holder is stored in its matching field, and then exactly one type
     * branch fills it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(position == this.items.size() - 1) {
            this.applyItemMargins(holder.itemView);
        }
        else {
            this.applyTopMargin(holder.itemView);
        }

        final String type = this.items.get(position).getType();
        holder.itemView.setTag(type);
        // Read on every bind but used only by the VIRUS branch.
        long scanSize = ScanManager.getInstance().getScanSize();
        // This assignment must come before the type branches, because every helper they call reads
        // the shared holder fields.
        if(holder instanceof ResultViewHolder) {
            this.resultHolder = (ResultViewHolder)holder;
        }
        else if(holder instanceof PrivacyViewHolder) {
            this.privacyHolder = (PrivacyViewHolder)holder;
        }
        else {
            this.dangerHolder = (DangerViewHolder)holder;
        }

        // Whole-card types report position -1 to onItemAction; only trojan cards send their row
        // position.
        if(type.equals(Constant.ResultType.APPLOCK_ONE)) {
            this.showAppLockCard();
            this.dangerHolder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScanResultAdapter.this.actionListener.onItemAction(type, -1);
                }
            });
        }
        else if(type.equals(Constant.ResultType.VULNERABILITY)) {
            this.showVulnerabilityCard();
            this.dangerHolder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScanResultAdapter.this.actionListener.onItemAction(type, -1);
                }
            });
        }
        else if(type.equals(Constant.ResultType.APPLOCK_TWO)) {
            this.showAppLockTwoCard();
            this.dangerHolder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScanResultAdapter.this.actionListener.onItemAction(type, -1);
                }
            });
            // This ignore path forwards every click and is not gated by ignoreEnabled.
            this.dangerHolder.usageIgnoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScanResultAdapter.this.actionListener.onItemIgnore(type, position);
                }
            });
        }
        else if(type.equals(Constant.ResultType.USEAGE)) {
            this.showUsageCard();
            this.dangerHolder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScanResultAdapter.this.actionListener.onItemAction(type, -1);
                }
            });
        }
        else if(type.equals(Constant.ResultType.PROTECTION)) {
            this.showProtectionCard();
            this.dangerHolder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScanResultAdapter.this.actionListener.onItemAction(type, -1);
                }
            });
        }
        else if(type.equals(Constant.ResultType.TROJAN) || type.equals(Constant.ResultType.TROJAN_FILE)) {
            this.bindTrojanItem(type, position);
            this.dangerHolder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScanResultAdapter.this.actionListener.onItemAction(type, position);
                }
            });
            // Shared with the gated flag, so after one trojan is ignored, ignore clicks on every
            // other trojan card do nothing until re-armed.
            this.dangerHolder.ignoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first ignore click is forwarded
                    if(ScanResultAdapter.this.ignoreEnabled) {
                        ScanResultAdapter.this.actionListener.onItemIgnore(type, position);
                        ScanResultAdapter.this.ignoreEnabled = false;
                    }
                }
            });
        }
        else if(type.equals(Constant.ResultType.PRIVACY)) {
            // PRIVACY content must be a HashMap of threats.
            this.bindPrivacyCard(((HashMap)this.items.get(position).getContent()), position);
        }
        else if(type.equals(Constant.ResultType.BROWSING)) {
            // Browsing and search cards show the size of their List content as the count.
            this.bindResultCard(R.drawable.icon_browsing_finish, "" + ((List)this.items.get(position).getContent()).size(), this.getString(R.string.result_browsing_num), this.getString(R.string.result_browsing_desc), R.color.result_icon_browsing_color);
        }
        else if(type.equals(Constant.ResultType.SEARCH)) {
            this.bindResultCard(R.drawable.icon_search_finish, "" + ((List)this.items.get(position).getContent()).size(), this.getString(R.string.result_search_num), this.getString(R.string.result_search_desc), R.color.result_icon_search_color);
        }
        else if(type.equals(Constant.ResultType.CLIPBOARD)) {
            // The clipboard card always shows a count of "1".
            this.bindResultCard(R.drawable.icon_clipboard_finish, "1", this.getString(R.string.result_clipboard_num), this.getString(R.string.result_clipboard_desc), R.color.result_icon_clipboard_color);
        }
        else if(type.equals(Constant.ResultType.GARBAGE)) {
            // GARBAGE content is unboxed from a Long byte size and shown as a formatted value
            // followed by its unit.
            long garbageSize = (Long)this.items.get(position).getContent();
            this.bindResultCard(R.drawable.icon_rubbish_finish, AppIconLoader.formatSizeValue(garbageSize) + AppIconLoader.getUnit(garbageSize), this.getString(R.string.result_garbage_num), this.getString(R.string.result_garbage_desc), R.color.result_icon_garbage_color);
        }
        else if(type.equals(Constant.ResultType.VIRUS)) {
            // The count is always "0"; the description joins scanSize, a spaced unit word and a
            // suffix, e.g. scanSize 120 under SECURITY_SCAN reads as 120, the apps string, then
            // the scanned string.
            String numDesc = null;
            String scannedUnit = null;
            if(this.processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                numDesc = this.getString(R.string.result_virus_num);
                scannedUnit = " " + this.getString(R.string.result_apps) + " ";
            }
            else if(this.processType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                numDesc = this.getString(R.string.result_files_num);
                scannedUnit = " " + this.getString(R.string.result_files) + " ";
            }

            this.bindResultCard(R.drawable.icon_virus_finish, "0", numDesc, scanSize + scannedUnit + this.getString(R.string.result_scanned_num), R.color.result_icon_virus_color);
            // The result layout's progress bar is hidden once a count is shown.
            this.resultHolder.progress.setVisibility(View.GONE);
        }
        else if(type.equals(Constant.ResultType.PERMISSION)) {
            String numDesc = null;
            String desc = null;
            if(this.processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                numDesc = this.getString(R.string.result_perimission_num);
                desc = this.getString(R.string.result_perimission_desc);
            }
            else if(this.processType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                numDesc = this.getString(R.string.result_perimission_file_num);
                desc = this.getString(R.string.result_perimission_file_desc);
            }

            this.bindResultCard(R.drawable.icon_risky_finish, "0", numDesc, desc, R.color.result_icon_permission_color);
            this.resultHolder.progress.setVisibility(View.GONE);
        }
    }

    /**
     * Row click; the tag is the type string set in onBindViewHolder, so the listener learns which
     * card was tapped.
     */
    @Override
    public void onClick(View view) {
        this.clickListener.onItemClick(view, ((String)view.getTag()));
    }

    /**
     * Each new root view gets this adapter as its click listener, which is what routes row taps
     * through onClick.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE.DANGER.ordinal()) {
            this.protectionView = this.inflater.inflate(R.layout.item_scan_protection, parent, false);
            this.protectionView.setOnClickListener(this);
            return new DangerViewHolder(this.protectionView);
        }

        if(viewType == ITEM_TYPE.PRIVACY.ordinal()) {
            this.privacyView = this.inflater.inflate(R.layout.item_scan_privacy, parent, false);
            this.privacyView.setOnClickListener(this);
            return new PrivacyViewHolder(this.privacyView);
        }

        this.resultView = this.inflater.inflate(R.layout.item_scan_result, parent, false);
        this.resultView.setOnClickListener(this);
        return new ResultViewHolder(this.resultView);
    }

    /**
     * Only the ordinals matter: they are the integers returned by getItemViewType and compared in
     * onCreateViewHolder.
     */
    enum ITEM_TYPE {
        DANGER,
        PRIVACY,
        OTHER
    }

    /**
     * Reads appLockIcons live, so the grid shows whatever that list holds when it lays out.
     */
    class AppLockGridAdapter extends RecyclerView.Adapter {
        class AppLockIconViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;

            public AppLockIconViewHolder(View view) {
                super(view);
                this.iconView = (ImageView)view.findViewById(R.id.iv_image);
            }
        }


        private AppLockGridAdapter() {
            super();
        }

        @Override
        public int getItemCount() {
            return ScanResultAdapter.this.appLockIcons.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if((holder instanceof AppLockIconViewHolder)) {
                // Apps without their own icon show the default trojan drawable.
                if(ScanResultAdapter.this.appLockIcons.get(position).getIcon(ScanResultAdapter.this.context) != null) {
                    ((AppLockIconViewHolder)holder).iconView.setImageDrawable(ScanResultAdapter.this.appLockIcons.get(position).getIcon(ScanResultAdapter.this.context));
                }
                else {
                    ((AppLockIconViewHolder)holder).iconView.setImageResource(R.drawable.default_trojan_icon);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AppLockIconViewHolder iconHolder = new AppLockIconViewHolder(ScanResultAdapter.this.inflater.inflate(R.layout.item_gridview, parent, false));
            return iconHolder;
        }
    }

    /**
     * drawnCount counts calls that set offsets and stops them once it reaches the icon count;
     * later calls leave outRect unchanged.
     */
    class AppLockGridDecoration extends RecyclerView.ItemDecoration {
        private int drawnCount;
        private int gap;
        private int gapTop;

        private AppLockGridDecoration(int gap, int gapTop) {
            super();
            this.drawnCount = 0;
            this.gap = gap;
            this.gapTop = gapTop;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets the cells of the 2x2 icon grid by their position
            if(this.drawnCount < ScanResultAdapter.this.appLockIcons.size()) {
                // Cell 0 gets gap on left and top, cell 1 gapTop left and gap top, cell 2 gap left
                // and gapTop top, later cells gapTop on both. Example: gap 10 and gapTop 4 give
                // cell 1 left 4 and top 10.
                if(parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = this.gap;
                    outRect.top = this.gap;
                }
                else if(parent.getChildLayoutPosition(view) == 1) {
                    outRect.left = this.gapTop;
                    outRect.top = this.gap;
                }
                else if(parent.getChildLayoutPosition(view) == 2) {
                    outRect.left = this.gap;
                    outRect.top = this.gapTop;
                }
                else {
                    outRect.left = this.gapTop;
                    outRect.top = this.gapTop;
                }

                ++this.drawnCount;
            }
        }
    }

    /**
     * Mirrors AppLockGridAdapter but reads privacyIcons, which bindPrivacyCard fills.
     */
    class PrivacyGridAdapter extends RecyclerView.Adapter {
        class PrivacyIconViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;

            public PrivacyIconViewHolder(View view) {
                super(view);
                this.iconView = (ImageView)view.findViewById(R.id.iv_image);
            }
        }


        private PrivacyGridAdapter() {
            super();
        }

        @Override
        public int getItemCount() {
            return ScanResultAdapter.this.privacyIcons.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if((holder instanceof PrivacyIconViewHolder)) {
                // Threats without their own icon show the default trojan drawable.
                if(ScanResultAdapter.this.privacyIcons.get(position).getIcon(ScanResultAdapter.this.context) != null) {
                    ((PrivacyIconViewHolder)holder).iconView.setImageDrawable(ScanResultAdapter.this.privacyIcons.get(position).getIcon(ScanResultAdapter.this.context));
                }
                else {
                    ((PrivacyIconViewHolder)holder).iconView.setImageResource(R.drawable.default_trojan_icon);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PrivacyIconViewHolder iconHolder = new PrivacyIconViewHolder(ScanResultAdapter.this.inflater.inflate(R.layout.item_gridview, parent, false));
            return iconHolder;
        }
    }

    /**
     * Same scheme as AppLockGridDecoration, limited by the size of privacyIcons instead.
     */
    class PrivacyGridDecoration extends RecyclerView.ItemDecoration {
        private int drawnCount;
        private int gap;
        private int gapTop;

        private PrivacyGridDecoration(int gap, int gapTop) {
            super();
            this.drawnCount = 0;
            this.gap = gap;
            this.gapTop = gapTop;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets the cells of the 2x2 icon grid by their position
            if(this.drawnCount < ScanResultAdapter.this.privacyIcons.size()) {
                // Cell 0 gets gap on left and top, cell 1 gapTop left and gap top, cell 2 gap left
                // and gapTop top, and any later cell gapTop on both.
                if(parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = this.gap;
                    outRect.top = this.gap;
                }
                else if(parent.getChildLayoutPosition(view) == 1) {
                    outRect.left = this.gapTop;
                    outRect.top = this.gap;
                }
                else if(parent.getChildLayoutPosition(view) == 2) {
                    outRect.left = this.gap;
                    outRect.top = this.gapTop;
                }
                else {
                    outRect.left = this.gapTop;
                    outRect.top = this.gapTop;
                }

                ++this.drawnCount;
            }
        }
    }

    /**
     * Looks up the privacy card's views once per inflate so bindPrivacyCard can reuse them across
     * binds.
     */
    public class PrivacyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView privacyIcon;
        public final RecyclerView iconRecycler;
        private final TextView resultDesc;
        public final TextView resultNum;
        private final TextView resultNumDesc;

        public PrivacyViewHolder(View view) {
            super(view);
            this.privacyIcon = (ImageView)view.findViewById(R.id.iv_privacy_icon);
            this.iconRecycler = (RecyclerView)view.findViewById(R.id.result_icon);
            this.resultNum = (TextView)view.findViewById(R.id.result_num);
            this.resultDesc = (TextView)view.findViewById(R.id.result_desc);
            this.resultNumDesc = (TextView)view.findViewById(R.id.result_num_desc);
        }
    }

    /**
     * Holds the OTHER layout's views that bindResultCard and the VIRUS and PERMISSION branches
     * fill.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        private final ImageView resultIcon;
        public final TextView resultNum;
        private final TextView resultNumDesc;
        private final TextView resultDesc;
        public final ProgressBar progress;

        public ResultViewHolder(View view) {
            super(view);
            this.resultIcon = (ImageView)view.findViewById(R.id.result_icon);
            this.resultNum = (TextView)view.findViewById(R.id.result_num);
            this.resultDesc = (TextView)view.findViewById(R.id.result_desc);
            this.progress = (ProgressBar)view.findViewById(R.id.progress);
            this.resultNumDesc = (TextView)view.findViewById(R.id.result_num_desc);
        }
    }

    /**
     * onItemAction gets -1 for whole-card types and the row position for trojans; onItemIgnore
     * always gets the row position.
     */
    public interface ResultActionListener {
        void onItemAction(String type, int position);

        void onItemIgnore(String type, int position);
    }

    /**
     * Receives the tapped row's root view and its type string.
     */
    public interface ResultClickListener {
        void onItemClick(View view, String type);
    }

    /**
     * One layout holds five sections (protection, trojan, usage, app lock, vulnerability) and one
     * shared button; the show methods toggle which section is visible.
     */
    public class DangerViewHolder extends RecyclerView.ViewHolder {
        private final Button openButton;
        private final LinearLayout protectionLayout;
        private final LinearLayout trojanLayout;
        private final ImageView dangerIcon;
        private final TextView trojanName;
        private final TextView descName;
        private final TextView installTime;
        private final RelativeLayout ignoreLayout;
        private final TextView ignoreText;
        private final LinearLayout usageLayout;
        private final RelativeLayout usageIgnoreLayout;
        private final TextView usageTitle;
        private final TextView usageIgnoreText;
        private final ImageView usageIcon;
        private final TextView titleText;
        private final TextView descOne;
        private final TextView descTwo;
        private final LinearLayout applockLayout;
        private final RecyclerView applockRecycler;
        private final ImageView applockIcon;
        private final TextView applockNum;
        private final RelativeLayout vulnerabilityLayout;
        public final ProgressBar progressBar;

        public DangerViewHolder(View view) {
            super(view);
            this.openButton = (Button)view.findViewById(R.id.open_protection);
            this.protectionLayout = (LinearLayout)view.findViewById(R.id.ll_item_prtection);
            this.trojanLayout = (LinearLayout)view.findViewById(R.id.ll_item_trojan);
            this.dangerIcon = (ImageView)view.findViewById(R.id.danger_icon);
            this.trojanName = (TextView)view.findViewById(R.id.tv_trojan_name);
            this.descName = (TextView)view.findViewById(R.id.tv_desc_name);
            this.installTime = (TextView)view.findViewById(R.id.tv_install_time);
            this.ignoreLayout = (RelativeLayout)view.findViewById(R.id.rl_ignore);
            this.ignoreText = (TextView)view.findViewById(R.id.tv_ignore);
            this.usageLayout = (LinearLayout)view.findViewById(R.id.ll_item_usage);
            this.usageIgnoreLayout = (RelativeLayout)view.findViewById(R.id.rl_usage_ignore);
            // usageTitle and titleText look up the same id, so both refer to one title view.
            this.usageTitle = (TextView)view.findViewById(R.id.tv_title);
            this.usageIgnoreText = (TextView)view.findViewById(R.id.tv_usage_ignore);
            this.usageIcon = (ImageView)view.findViewById(R.id.usage_icon);
            this.titleText = (TextView)view.findViewById(R.id.tv_title);
            this.descOne = (TextView)view.findViewById(R.id.tv_desc_one);
            this.descTwo = (TextView)view.findViewById(R.id.tv_desc_two);
            this.applockLayout = (LinearLayout)view.findViewById(R.id.ll_item_applock);
            this.applockRecycler = (RecyclerView)view.findViewById(R.id.applock_recycler);
            this.applockIcon = (ImageView)view.findViewById(R.id.applock_icon);
            this.applockNum = (TextView)view.findViewById(R.id.applock_num);
            this.vulnerabilityLayout = (RelativeLayout)view.findViewById(R.id.ll_item_vulnerability);
            // The progress bar id comes from a library's R class, not the app's own.
            this.progressBar = (ProgressBar)view.findViewById(com.google.android.gms.R.id.progressBar);
            // Locale sizing runs here, once per inflated card, not on each bind.
            adjustTextForLocale(this.ignoreText, this.usageTitle, this.usageIgnoreText);
        }
    }

}
