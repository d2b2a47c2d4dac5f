/*
 * Shows the permissions of one app flagged by a scan, split into a dangerous group and a
 * suspicious group, and lets the user uninstall, ignore or delete the app. onCreate reads the
 * intent extras and builds a ThreatInfo, from a file path for DEEP_SCAN and from a package name
 * otherwise. collectPermissions then looks each permission up in ScanManager and fills the two
 * lists and permissionGroups, before initViews attaches the inner adapter that reads those lists
 * directly. Leaving by back, toolbar, delete, ignore or a completed uninstall reports through
 * actionHelper.finishWithResult with the same result code and the source type.
 */
package app.permission;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity.PermissonActivitySourceType;
import com.valbelix.sty.entity.AppEntity.ProcessType;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.milelia.AppActionHelper;
import net.milelia.AppIconLoader;
import net.milelia.AppInfoFactory;
import net.milelia.BatchInfo;
import net.milelia.NestedItem;
import net.milelia.PackageChecker;
import net.milelia.HandleState;
import net.milelia.ThemedActivity;
import net.milelia.ThreatInfo;
import net.milelia.WelcomeView;

/**
 * 权限APP信息界面
 * 
 */
public class PermissionDetailActivity extends ThemedActivity implements OnClickListener,WelcomeView {

	/** app图标 */
	private ImageView appIcon;
	/** app名称 */
	private TextView appNameText;
	/** app版本号 */
	private TextView versionText;
	/** app信息ListView */
	private ExpandableListView listView;
	/** 隐私listview的适配器 */
	private PermissionAdapter adapter;
	/** 确定按钮 */
	private Button okButton;
	/** 取消按钮 */
	private Button cancelButton;
	/** 确定，取消按钮的父容器 */
	private LinearLayout buttonLayout;
	/** 删除按钮 */
	private Button deleteButton;
	/**
	 * 传递过来的数据
	 */
	private Intent intent;
	/** 应用来源 */
	private ProcessType processType;
	/** 权限页面应用来源扫描类型 */
	private PermissonActivitySourceType sourceType = PermissonActivitySourceType.ONKEYSCAN;
	/** 标题栏 */
	private Toolbar toolbar;
	/** 操作助手 */
	private AppActionHelper actionHelper;
	/** 卸载请求码 */
	private final int requestCode = 111;
	/** 返回结果码 */
	private final int resultCode = 222;
	/** 权限分组 */
	private List<List<BatchInfo>> permissionGroups = new ArrayList<List<BatchInfo>>();


	/**
	 * The order is required: actionHelper must exist before any click, and loadIntentData must run
	 * before initViews because initViews reads processType and permissionGroups.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_detail);
		actionHelper = new AppActionHelper(this);
		loadIntentData();
		initViews();
	}

	/**
	 * 获取传递数据
	 */
	private void loadIntentData() {
		intent = getIntent();
		// The caller must supply this extra, because initViews calls processType.equals without a
		// null check.
		processType = (ProcessType) intent.getSerializableExtra(Constant.ProcessKey.ProcessType);
		Serializable sourceTypeObj = intent.getSerializableExtra("TYPE_KEY");
		// With no "TYPE_KEY" extra, sourceType keeps its ONKEYSCAN default.
		if (sourceTypeObj != null)
			this.sourceType = (PermissonActivitySourceType) sourceTypeObj;
		// Deep-scan entries are built from a file path; every other type is built from a package
		// name.
		if (processType == ProcessType.DEEP_SCAN) {
			String path = intent.getStringExtra("FILE_PATH");
			appInfo = AppInfoFactory.createInfo(PermissionDetailActivity.this, new File(path));
		} else {
			String pkg = intent.getStringExtra("PKG_KEY");
			appInfo = AppInfoFactory.createInfo(PermissionDetailActivity.this, pkg);
		}
		// Runs only after appInfo is built, because it reads the permissions from it.
		collectPermissions();
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.permission_title));
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
		appIcon = (ImageView) findViewById(R.id.iv_app_icon);
		appNameText = (TextView) findViewById(R.id.tv_app_name);
		versionText = (TextView) findViewById(R.id.tv_app_version);
		listView = (ExpandableListView) findViewById(R.id.listView);
		okButton = (Button) findViewById(R.id.bt_ok);
		cancelButton = (Button) findViewById(R.id.bt_cancel);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// A deep-scan item offers only delete; any other item shows the uninstall and ignore pair
		// instead.
		if (processType.equals(ProcessType.DEEP_SCAN)) {
			buttonLayout.setVisibility(android.view.View.GONE);
			deleteButton.setVisibility(android.view.View.VISIBLE);
		} else {
			buttonLayout.setVisibility(android.view.View.VISIBLE);
			deleteButton.setVisibility(android.view.View.GONE);
		}
		// Falls back to the default icon when there is no info or the info has no icon.
		if (appInfo != null && appInfo.getIcon(this) != null)
			appIcon.setImageDrawable(appInfo.getIcon(this));
		else
			appIcon.setImageResource(R.drawable.default_trojan_icon);
		if (appInfo != null) {
			appNameText.setText(appInfo.getAppName());
			// The version line is a string resource followed directly by the version name.
			versionText.setText(getString(R.string.setting_about_message) + appInfo.getVersionName());
		}
		adapter = new PermissionAdapter();
		listView.setAdapter(adapter);

		// Expands every group at start, and the group click listener below returns true, which
		// consumes group clicks so the user cannot collapse them.
		for (int i = 0; i < permissionGroups.size(); i++) {
			listView.expandGroup(i);
		}

		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		applyLocaleTextSize();
	}

	// 俄语使用单独的按钮字号
	private void applyLocaleTextSize() {
		// Only the Russian language code gets the smaller button text size from the dimension
		// resource.
		if ("ru".equals(AppIconLoader.getLanguageCode(this))) {
			this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
					.getDimension(R.dimen.scan_result_dialog_btn_ru));
			this.okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
					.getDimension(R.dimen.scan_result_dialog_btn_ru));
		}
	}

	/** 自定义神秘的toolbar -_- */
	@Override
	protected boolean isHaveToolbar() {
		return true;
	}

	/** toolbar的返回键 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reacts to any menu item, not only home, and reports a false result before the default
		// handling.
		actionHelper.finishWithResult(false, sourceType, this.resultCode);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Delete drops the item from the scan results, then finishes with a true result.
		case R.id.btn_delete:
			actionHelper.removeScanItem(appInfo);
			actionHelper.finishWithResult(true, sourceType, this.resultCode);
			break;
		case R.id.bt_cancel:
			// Ignore marks the item IGNORED and hands it to ScanManager before finishing; with no
			// info it still finishes with true.
			if (appInfo != null) {
				appInfo.setHandleState(HandleState.IGNORED.getValue());
				ScanManager.getInstance().ignoreRisk(appInfo);
			}
			actionHelper.finishWithResult(true, sourceType, this.resultCode);
			break;
		case R.id.bt_ok:
			// Starts the uninstall flow and leaves the activity open; the outcome is checked in
			// onActivityResult.
			if (appInfo != null)
				actionHelper.uninstallPackage(appInfo.getPackageName(), requestCode);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned result code is not consulted. Instead the package is checked directly, so
		// the item is removed and the screen closed only if the app is really gone, and a
		// cancelled uninstall leaves the user here.
		if (requestCode == this.requestCode)
			if (appInfo != null) {
				if (!PackageChecker.isInstalled(PermissionDetailActivity.this, appInfo.getPackageName())) {
					actionHelper.removeScanItem(appInfo);
					actionHelper.finishWithResult(true, sourceType, this.resultCode);
				}
			}
	}

	/**
	 * Groups map to permissionGroups entries and children to their BatchInfo rows. getChild and
	 * getGroup return plain positions, and those positions also serve as the stable ids.
	 */
	public class PermissionAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Inflates only when there is no recycled view, and binding then overwrites the fields
			// of reused rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(PermissionDetailActivity.this).inflate(R.layout.item_permisson, null);
			}
			bindChildItem(convertView, groupPosition, childPosition);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return permissionGroups.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return permissionGroups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PermissionDetailActivity.this).inflate(
						R.layout.item_permisson_title, null);
			}
			bindGroupTitle(convertView, groupPosition);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/** 生成分组 */
		private void bindGroupTitle(View view, int position) {
			RelativeLayout title = (RelativeLayout) view.findViewById(R.id.rl_title);
			ImageView typeImage = (ImageView) view.findViewById(R.id.iv_type);
			TextView typeTextView = (TextView) view.findViewById(R.id.tv_title_content);
			title.setVisibility(android.view.View.VISIBLE);
			switch (permissionGroups.size()) {
			case 1:
				if (dangerPermissions.size() > 0) {
					typeImage.setImageResource(R.drawable.perimisson_danger);
					typeTextView.setText(getResources().getString(R.string.permission_dangerous));
				} else {
					typeImage.setImageResource(R.drawable.perimisson_risk);
					typeTextView.setText(getResources().getString(R.string.permission_suspicious));
				}
				break;
			case 2:
				if (position == 0) {
					typeImage.setImageResource(R.drawable.perimisson_danger);
					typeTextView.setText(getResources().getString(R.string.permission_dangerous));
				} else {
					typeImage.setImageResource(R.drawable.perimisson_risk);
					typeTextView.setText(getResources().getString(R.string.permission_suspicious));
				}
				break;
			}
		}

		/** 生成分组中的item */
		private void bindChildItem(View view, int groupPosition, final int childPosition) {
			LinearLayout llPermission = (LinearLayout) view.findViewById(R.id.ll_permission);
			TextView eName = (TextView) view.findViewById(R.id.permission_name);
			TextView eDesc = (TextView) view.findViewById(R.id.permission_detail);
			llPermission.setVisibility(android.view.View.VISIBLE);
			switch (permissionGroups.size()) {
			case 1:
				if (dangerPermissions.size() > 0) {
					eName.setText(dangerPermissions.get(childPosition).getLink());
					List<NestedItem> des = dangerPermissions.get(childPosition).getItems();
					if (des != null && des.size() > 0) {
						eDesc.setText(des.get(0).getText());
					}
				} else {
					eName.setText(riskPermissions.get(childPosition).getLink());
					List<NestedItem> des = riskPermissions.get(childPosition).getItems();
					if (des != null && des.size() > 0) {
						eDesc.setText(des.get(0).getText());
					}
				}
				break;
			case 2:
				if (groupPosition == 0) {
					eName.setText(dangerPermissions.get(childPosition).getLink());
					List<NestedItem> des = dangerPermissions.get(childPosition).getItems();
					if (des != null && des.size() > 0) {
						eDesc.setText(des.get(0).getText());
					}
				} else {
					eName.setText(riskPermissions.get(childPosition).getLink());
					List<NestedItem> des = riskPermissions.get(childPosition).getItems();
					if (des != null && des.size() > 0) {
						eDesc.setText(des.get(0).getText());
					}
				}
				break;
			}
		}

	}
	/** app的详细信息 */
	private ThreatInfo appInfo;
	/** 危险权限集中 */
	private List<BatchInfo> dangerPermissions = new ArrayList<BatchInfo>();
	/** 风险权限集中 */
	private List<BatchInfo> riskPermissions = new ArrayList<BatchInfo>();

	/** 从传递过来的APP信息中获取的权限信息进行整理 */
	private void collectPermissions() {
		if (appInfo == null || appInfo.getPermissions() == null)
			return;
		for (int i = 0; i < appInfo.getPermissions().length; i++) {
			BatchInfo policyInfo = ScanManager.getInstance().findRiskItem(appInfo.getPermissions()[i]);
			if (policyInfo == null)
				continue;
			// 状态3为危险，状态2为可疑
			if (policyInfo.getStatus() == 3) {
				dangerPermissions.add(policyInfo);
			} else if (policyInfo.getStatus() == 2) {
				riskPermissions.add(policyInfo);
			}
		}
		// Adds danger before risk, and bindGroupTitle and bindChildItem rely on that order for two
		// groups.
		if (dangerPermissions.size() > 0) {
			permissionGroups.add(dangerPermissions);
		}
		if (riskPermissions.size() > 0) {
			permissionGroups.add(riskPermissions);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back reports a false result, then the key still passes to the default handling.
			actionHelper.finishWithResult(false, sourceType, this.resultCode);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
