/*
 * Shows the threats held by the shared ScanManager as an expandable list of at most two groups:
 * high-priority apps, checked by default, and medium-priority apps, unchecked. loadGroups rebuilds
 * the groups and each item's check flag from ScanManager. RiskAppsAdapter renders them and keeps
 * each group header's checkbox in step with its rows through the dangerousChecked and
 * suspiciousChecked flags. In a deep scan one delete button removes all checked entries at once;
 * otherwise OK starts a one-at-a-time uninstall chain through UninstallPresenter, driven by
 * onActivityResult with currentIndex as the cursor into selectedApps, and cancel marks the checked
 * entries ignored. Tapping a row opens a detail screen, and a matching result removes that row.
 */
package app.security.scan.result;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.GroupPermission;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import app.permission.PermissionDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.milelia.AppIconLoader;
import net.milelia.ColorUtils;
import net.milelia.HandleState;
import net.milelia.PackageChecker;
import net.milelia.Priority;
import net.milelia.StatsReporter;
import net.milelia.ThemedActivity;
import net.milelia.ThreatInfo;
import net.milelia.UninstallPresenter;
import net.milelia.UninstallScreenView;

public class ScanResultActivity extends ThemedActivity implements View.OnClickListener,UninstallScreenView {

	private ArrayList<ThreatInfo> dangerousApps = new ArrayList<>();
	private ArrayList<ThreatInfo> suspiciousApps = new ArrayList<>();
	/**
	 * Checked threats gathered by setSelectionState on a button press; the uninstall chain walks
	 * it with currentIndex, and deleteCurrent removes entries from it as apps disappear.
	 */
	private ArrayList<ThreatInfo> selectedApps = new ArrayList<>();
	private ExpandableListView listView;
	private LinearLayout buttonLayout;
	private Button deleteButton;
	private Button okButton,cancelButton;

	/**
	 * Cursor into selectedApps for the uninstall chain; it advances only when an app is still
	 * installed after its uninstall screen returns.
	 */
	private int currentIndex;
	/**
	 * Passed to finishWithResult on every path that closes the flow.
	 */
	private int finishCode = 55;
	private UninstallPresenter resultDialog;
	/**
	 * The two request codes let onActivityResult tell an uninstall return from a detail-screen
	 * return.
	 */
	private final int requestUninstall = 0x6f;
	private final int requestDetail = 0xde;
	private ScanManager scanManager;
	private AppEntity.ProcessType processType;
	private RiskAppsAdapter adapter;

	private Toolbar toolbar;
	/**
	 * Header checkbox states for the two groups; loadGroups resets them to match the default row
	 * checks, high on and medium off.
	 */
	private boolean suspiciousChecked,dangerousChecked;
	/**
	 * Groups in display order, high-priority first; a group exists only while its list is
	 * non-empty, and the removal paths drop a group once it empties.
	 */
	private List<GroupPermission> groups = new ArrayList<GroupPermission>();
	/**
	 * Row last tapped, saved before the detail screen opens so its result removes that exact
	 * entry.
	 */
	private int groupIndex,childIndex;

	/**
	 * Time of the last accepted row tap; later taps within one second of it are dropped.
	 */
	private long lastClickTime;

	private void loadProcessType() {
		// Must run before loadGroups and initViews, because updateTitle, initViews and
		// bindGroupView call equals on processType, which fails when the extra is absent and this
		// yields null.
		processType = (AppEntity.ProcessType) getIntent().getSerializableExtra(Constant.ProcessKey.ProcessType);
	}

	/**
	 * Appends the count in parentheses to a title chosen by process type; for example, 3 apps in a
	 * deep scan give the delete title followed by "(3)".
	 */
	private void updateTitle(int count){
		if(processType.equals(AppEntity.ProcessType.DEEP_SCAN)){
			toolbar.setTitle(getResources().getString(R.string.delete_app_title)+"("+count+")");
		}else{
			toolbar.setTitle(getResources().getString(R.string.uninstall_app_title)+"("+count+")");
		}
	}

	private void clearPadding(View rootView) {
		rootView.setPadding(0, 0, 0, 0);
	}

	/**
	 * Appends every checked threat in group-then-row order and stamps it with the state's value;
	 * callers clear selectedApps first so no entry is added twice.
	 */
	private void setSelectionState(HandleState state) {
		for(int i=0;i<groups.size();i++){
			for(int j=0;j<groups.get(i).getmList().size();j++) {
				ThreatInfo threatInfo = groups.get(i).getmList().get(j);
				if(threatInfo.isChecked()){
					threatInfo.setHandleState(state.getValue());
					selectedApps.add(threatInfo);
				}
			}
		}
	}



	private void initToolbar() {
		toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);

		// At load time the count is the combined size of both lists.
		updateTitle(dangerousApps.size()+suspiciousApps.size());
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
	}

	private void initViews() {
		buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		okButton = (Button) findViewById(R.id.bt_ok);

		// A deep scan shows only the single delete button; other modes show the OK and cancel pair
		// instead.
		if(processType.equals(AppEntity.ProcessType.DEEP_SCAN)){
			buttonLayout.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}else{
			buttonLayout.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
		}

		cancelButton = (Button) findViewById(R.id.bt_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.listView);
		adapter = new RiskAppsAdapter();
		listView.setAdapter(adapter);

		// Every group starts expanded, and because the click listener below returns true, tapping
		// a header never collapses it.
		for(int i=0;i<groups.size();i++){
			listView.expandGroup(i);
		}


		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
				return true;
			}
		});

		// Runs last because it reads the buttons and the toolbar set up above, and for Russian its
		// title replaces the counted one.
		applyRuTextSize();
	}

	/**
	 * Rebuilds all list state from ScanManager. Medium-priority threats go to suspiciousApps
	 * unchecked, high-priority ones go to dangerousApps checked, and threats at any other level
	 * are left out. It also resets the header flags and calls initToolbar, so each reload, such as
	 * the one in deleteAll, refreshes the toolbar as well.
	 */
	private void loadGroups() {
		dangerousChecked = true;
		suspiciousChecked = false;
		if (suspiciousApps.size() > 0) suspiciousApps.clear();
		if (dangerousApps.size() > 0) dangerousApps.clear();
		if(groups.size() > 0) groups.clear();

		scanManager = ScanManager.getInstance();
		for (ThreatInfo threatInfo: scanManager.getThreats().values()) {
			if (threatInfo.getLevel() == Priority.MEDIUM.getValue()) {
				threatInfo.setChecked(false);
				suspiciousApps.add(threatInfo);
			} else if (threatInfo.getLevel() == Priority.HIGH.getValue()) {
				threatInfo.setChecked(true);
				dangerousApps.add(threatInfo);
			}
		}

		// A group is added only when non-empty, so groups holds zero, one or two entries and may
		// render as an empty list.
		if(dangerousApps.size() > 0){
			groups.add(new GroupPermission(dangerousApps,"dangerousApps"));
		}

		if(suspiciousApps.size() > 0){
			groups.add(new GroupPermission(suspiciousApps,"suspiciousApps"));
		}

		initToolbar();
	}

	/**
	 * Reads groups directly, so every change to groups must be followed by notifyDataSetChanged.
	 * Ids are plain positions.
	 */
	public class RiskAppsAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getmList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getmList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
			// Inflated anew on every call, so each header's checkbox starts with no listener left
			// from an earlier bind.
			view = LayoutInflater.from(ScanResultActivity.this).inflate(R.layout.item_risk_title,null);
			bindGroupView(view,groupPosition);
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean lastChild, View view, ViewGroup viewGroup) {
			AppViewHolder viewHolder = null;
			// Recycled row views keep their AppViewHolder in the tag, so findViewById runs only
			// when a row is first inflated.
			if(view == null){
				view = LayoutInflater.from(ScanResultActivity.this).inflate(R.layout.item_risk_apps,null);
				viewHolder = new AppViewHolder();

				viewHolder.nameText = (TextView) view.findViewById(R.id.tv_app_name);
				viewHolder.icon = (ImageView) view.findViewById(R.id.iv_icon);
				viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_action);
				viewHolder.divider = view.findViewById(R.id.view_line);
				view.setTag(viewHolder);
			}else{
				viewHolder = (AppViewHolder) view.getTag();
			}

			bindChildView(view,viewHolder,groupPosition,childPosition);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private void bindChildView(View view, AppViewHolder viewHolder, final int groupPosition, final int childPosition) {
			clearPadding(view);
			viewHolder.divider.setVisibility(View.VISIBLE);
			// Positions index straight into groups, so they must match the lists' current contents
			// when this runs.
			final ThreatInfo threat = groups.get(groupPosition).getmList().get(childPosition);

			Drawable icon = threat.getIcon(ScanResultActivity.this);
			if (icon != null) {
				viewHolder.icon.setImageDrawable(threat.getIcon(ScanResultActivity.this));
			} else {
				viewHolder.icon.setImageResource(R.drawable.default_trojan_icon);
			}
			final List children = groups.get(groupPosition).getmList();
			final String groupType = groups.get(groupPosition).getType();
			viewHolder.nameText.setText(threat.getAppName());
			// The old listener is removed before setChecked; otherwise, on a recycled row,
			// restoring the state would fire the previous row's listener and change the flag of a
			// different threat.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			viewHolder.checkBox.setChecked(threat.isChecked());
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					threat.setChecked(b);

					// Unchecking any row always clears its group's header flag, whatever the other
					// rows hold.
					if(!b){
						if(groupType.equals("dangerousApps")){
							dangerousChecked =false ;
							notifyDataSetChanged();
						}else{
							suspiciousChecked =false ;
							notifyDataSetChanged();
						}

					}else{
						// the group box is checked only when every app in the group is checked
						boolean selected = true;
						for(Iterator iterator = children.iterator(); iterator.hasNext();) {
							if(!((ThreatInfo)iterator.next()).isChecked()) {
								selected = false;
								break;
							}
						}

						// For example, in a group of three where two rows are already checked,
						// checking the third turns the header on, while checking a row while
						// another stays unchecked leaves it off.
						if(groupType.equals("dangerousApps")){
							if(selected){
								dangerousChecked =true ;
							}else{
								dangerousChecked =false ;
							}
						}else{
							if(selected){
								suspiciousChecked =true ;
							}else{
								suspiciousChecked =false ;
							}
						}

						// Refreshing rebuilds the header views, so they show the updated flag.
						notifyDataSetChanged();
					}
				}
			});

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A second tap within 1000 ms of the last accepted one is ignored, so a double
					// tap cannot open the detail screen twice.
					if (System.currentTimeMillis() - lastClickTime < 1000){
						return;
					}else{
						lastClickTime = System.currentTimeMillis();

						groupIndex = groupPosition;
						childIndex = childPosition;
						Intent intent = new Intent(ScanResultActivity.this, PermissionDetailActivity.class);

						// Deep-scan entries are sent by file path and security-scan entries by
						// package name; any other process type sends neither key.
						if(processType == AppEntity.ProcessType.DEEP_SCAN){
							intent.putExtra("FILE_PATH",threat.getFilePath());
						}else if(processType == AppEntity.ProcessType.SECURITY_SCAN){
							intent.putExtra("PKG_KEY", threat.getPackageName());
						}
						intent.putExtra("TYPE_KEY", AppEntity.PermissonActivitySourceType.ONKEYSCAN);
						intent.putExtra(Constant.ProcessKey.ProcessType,processType);
						// onActivityResult removes this row only when the detail screen's result
						// code equals this request code.
						startActivityForResult(intent, requestDetail);

					}

				}
			});

		}
	}

	/**
	 * Styles a header by its group's type string and binds its checkbox to the matching flag.
	 * Toggling the header sets every row in that group to the same state and refreshes the list.
	 */
	private void bindGroupView(View rootView,final int groupPosition){
		RelativeLayout dangerous_layout;
		ImageView dangerous_icon;
		TextView group_title;
		CheckBox checkBox;

		dangerous_layout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
		dangerous_icon = (ImageView) rootView.findViewById(R.id.iv_type);
		group_title = (TextView) rootView.findViewById(R.id.tv_title_content);
		checkBox = (CheckBox) rootView.findViewById(R.id.cb_action);

		if(groups.get(groupPosition).getType().equals("dangerousApps")){
			dangerous_icon.setImageResource(R.drawable.risk_dangerous);
			if(processType.equals(AppEntity.ProcessType.DEEP_SCAN)){
				group_title.setText(getResources().getString(R.string.delete_app_dangerous));
			}else{
				group_title.setText(getResources().getString(R.string.uninstall_app_dangerous));
			}
			dangerous_layout.setBackgroundColor(ColorUtils.getColor(this,R.color.security_level1));
			// The stored flag is set before the listener is attached, so restoring it does not
			// trigger the bulk update.
			checkBox.setChecked(dangerousChecked);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					dangerousChecked = b;
					for(final ThreatInfo threatInfo : groups.get(groupPosition).getmList()){
						if(dangerousChecked){
							threatInfo.setChecked(true);
						}else{
							threatInfo.setChecked(false);
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
		}else{
			dangerous_icon.setImageResource(R.drawable.risk_suspicious);
			if(processType.equals(AppEntity.ProcessType.DEEP_SCAN)){
				group_title.setText(getResources().getString(R.string.delete_app_suspicious));
			}else{
				group_title.setText(getResources().getString(R.string.uninstall_app_suspicious));
			}
			dangerous_layout.setBackgroundColor(ColorUtils.getColor(this,R.color.security_level2));
			checkBox.setChecked(suspiciousChecked);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					suspiciousChecked = b;
					for(final ThreatInfo threatInfo : groups.get(groupPosition).getmList()){
						if(suspiciousChecked){
							threatInfo.setChecked(true);
						}else{
							threatInfo.setChecked(false);
						}
						adapter.notifyDataSetChanged();
					}

				}
			});
		}

	}

	/**
	 * Row views cached in a row's tag so that reuse skips the lookups.
	 */
	class AppViewHolder {
		private View divider;
		private TextView nameText;
		private ImageView icon;
		private CheckBox checkBox;
	}
	//For uninstall flow
	private void removeSelectedAt(int progress) {
		// Finds the selected threat in groups using equals. Because the loops never stop early,
		// the last match wins; if nothing matches, both indices stay 0.
		int position = 0;
		int group = 0;
		//child index
		for(int i = 0;i<groups.size();i++){
			for(int j=0;j<groups.get(i).getmList().size();j++){
				if(groups.get(i).getmList().get(j).equals(selectedApps.get(progress))){
					position = j;
					group = i;
				}
			}
		}

		if(groups.get(group).getmList().size()>0){
			groups.get(group).getmList().remove(position);
		}

		// Dropping an emptied group keeps the no-empty-group rule the adapter's headers rely on.
		if(groups.get(group).getmList().size()==0){
			groups.remove(group);
		}
	}

	/**
	 * Removes each selected threat from ScanManager, then rebuilds groups from what remains rather
	 * than editing them in place, and finishes.
	 */
	private void deleteAll(){
		for(int i=0;i< selectedApps.size();i++){
			ScanManager.getInstance().removeRisk(selectedApps.get(i));
		}
		loadGroups();

		adapter.notifyDataSetChanged();
		resultDialog.finishWithResult(finishCode);
	}

	/**
	 * Runs when the app at currentIndex is no longer installed. Removing it from selectedApps
	 * shifts the next entry into currentIndex, so the cursor does not move. With three selected
	 * and currentIndex 1, the entry at 2 slides to 1 and is uninstalled next; with two selected,
	 * the size drops to 1, equals currentIndex, and the flow ends.
	 */
	private void deleteCurrent(){
		ScanManager.getInstance().removeRisk(selectedApps.get(currentIndex));
		removeSelectedAt(currentIndex);
		selectedApps.remove(currentIndex);
		adapter.notifyDataSetChanged();
		// The title is recounted from the lists rather than from selectedApps, because unselected
		// apps stay listed.
		int listedCount = 0;
		for(GroupPermission gp : groups) listedCount += gp.getmList().size();
		updateTitle(listedCount);
		if(currentIndex == selectedApps.size()){
			resultDialog.finishWithResult(finishCode);
		}else{
			resultDialog.uninstallApp(selectedApps.get(currentIndex).getPackageName(), requestUninstall);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case requestUninstall:
				// A result is ignored when nothing is selected or the cursor is already past the
				// end.
				if (selectedApps.size() == 0 || selectedApps.size() <= currentIndex) return;

				// An app that is still installed after its uninstall screen returns is kept in the
				// list; the chain then moves to the next package, or finishes after the last one.
				if (PackageChecker.isInstalled(this, selectedApps.get(currentIndex).getPackageName())) {
					currentIndex++;
					if(currentIndex == selectedApps.size()){
						resultDialog.finishWithResult(finishCode);
					}else{
						resultDialog.uninstallApp(selectedApps.get(currentIndex).getPackageName(), requestUninstall);
					}
				} else {
					deleteCurrent();
				}
				break;

			case requestDetail:
				if(requestCode == resultCode){
					// Uses the positions saved at tap time; nothing else changes groups while the
					// detail screen is open.
					groups.get(groupIndex).getmList().remove(childIndex);
					if(groups.get(groupIndex).getmList().size()==0){
						groups.remove(groupIndex);
					}
					adapter.notifyDataSetChanged();

					int size = 0;
					for(GroupPermission gp : groups){
						size += gp.getmList().size();
					}
					updateTitle(size);

					// The screen closes once no listed app remains.
					if(size == 0){
						resultDialog.finishWithResult(finishCode);
					}
				}
				break;
		}
	}

	@Override
	protected boolean isHaveToolbar() {
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_ok:
				// Each button press rebuilds selectedApps from the current checks.
				if(selectedApps.size()>0) selectedApps.clear();
				setSelectionState(HandleState.HANDLED);

				// Uninstalling starts at the cursor, and later packages follow one by one from
				// onActivityResult; the package list is reported once, when the chain starts.
				if (selectedApps.size() > 0) {
					ThreatInfo threatInfo = selectedApps.get(currentIndex);
					resultDialog.uninstallApp(threatInfo.getPackageName(), requestUninstall);

					List<String> selectedAppPkgs = new ArrayList<String>();
					for (ThreatInfo app : selectedApps) selectedAppPkgs.add(app.getPackageName());
					StatsReporter.report("1", "0", selectedAppPkgs);
				}
				break;
			case R.id.bt_cancel:
				if(selectedApps.size()>0) selectedApps.clear();
				// Marks the checked entries ignored, hands them to ScanManager, and closes the
				// screen even when nothing was checked.
				setSelectionState(HandleState.IGNORED);
				ScanManager.getInstance().ignoreRisks(selectedApps);
				ScanManager.getInstance().updateState();
				resultDialog.finishWithResult(finishCode);
				break;
			case R.id.btn_delete:
				if(selectedApps.size()>0) selectedApps.clear();
				setSelectionState(HandleState.HANDLED);

				if (selectedApps.size() > 0) {
					// deleteAll leaves selectedApps untouched, so the report that follows still
					// lists every deleted package.
					deleteAll();

					List<String> selectedAppPkgs = new ArrayList<String>();
					for (ThreatInfo app : selectedApps) selectedAppPkgs.add(app.getPackageName());
					StatsReporter.report("1", "2", selectedAppPkgs);
				}
				break;
		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, so the presenter exists before any setup in the base
		// class runs.
		resultDialog = new UninstallPresenter(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_uninstall_app);
		// Order matters: processType feeds the titles in loadGroups and in initViews, and
		// loadGroups must fill groups and set up the toolbar, after the layout is in place, before
		// initViews expands the list.
		loadProcessType();
		loadGroups();
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including the home-up arrow, closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	private void applyRuTextSize() {
		// For Russian only, both dialog buttons take a dedicated text size and the title is set
		// without the count.
		if ("ru".equals(AppIconLoader.getLanguageCode(this))) {
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.scan_result_dialog_btn_ru));
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.scan_result_dialog_btn_ru));
			if(processType.equals(AppEntity.ProcessType.DEEP_SCAN)){
				toolbar.setTitle(getResources().getString(R.string.delete_app_title));
			}else{
				toolbar.setTitle(getResources().getString(R.string.uninstall_app_title));
			}
		}
	}
}
