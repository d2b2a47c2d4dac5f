/*
 * Shows live CPU and memory usage plus a list of running apps, refreshed every ten seconds on a
 * background thread while the activity is resumed. Each pass reads total CPU and memory
 * percentages and animates the header gauges from their previous values on the UI thread. It then
 * builds the process list through collectProcessInfo under processMap's lock and posts it to the
 * adapter. processMap groups pids by package name across running app processes and services, while
 * ProcessCleaner records pids and adds scanned entries. onPause clears the refreshing flag so the
 * loop stops after its current sleep; onResume restarts refreshing unless the screen was opened
 * from the CPU notification.
 */
package process;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.CpuInfoBean;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import display.text.NumberTextView;

import net.milelia.BaseActivity;
import net.milelia.MemoryMonitor;
import net.milelia.ProcessCleaner;
import net.milelia.ProcessDetailDialog;
import net.milelia.ProcessInfoAdapter;
import net.milelia.ReportKeys;
import net.milelia.StatisticsReporter;

import ui.progress.CircleProgressView;

import app.booster.BoosterApp;

public class MonitorActivity extends BaseActivity {

	private ListView listView;

	private CircleProgressView cpuProgressBar;
	private CircleProgressView memProgressBar;
	private NumberTextView cpuText;
	private NumberTextView memText;

	private View headerView;
	/**
	 * last* hold what the gauges showed at the end of the previous animation; cpuPercent and
	 * memPercent are the new targets written by the refresh thread.
	 */
	int lastCpuPercent;
	int lastMemPercent;
	int cpuPercent;
	int memPercent;

	private List<ProcessInfoBean> processList;
	private ProcessInfoAdapter processAdapter;
	private ProcessCleaner cpuMonitor;

	/**
	 * Maps a package name to one bean, so several processes and services of the same package share
	 * a single entry whose pid list grows.
	 */
	private Map<String, ProcessInfoBean> processMap;

	/**
	 * True when launched from the CPU notification with a cpu map extra; in that case onResume
	 * starts no refresh.
	 */
	private boolean fromCpuNotification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_info);
		listView = (ListView) findViewById(R.id.list_view);
		// Inflated without a parent and then added as a non-selectable header, which shifts every
		// list position by the header count.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_process_info, null);
		cpuText = (NumberTextView) headerView.findViewById(R.id.cpu_text);
		memText = (NumberTextView) headerView.findViewById(R.id.mem_text);
		cpuProgressBar = (CircleProgressView) headerView.findViewById(R.id.cpu_progress_bar);
		memProgressBar = (CircleProgressView) headerView.findViewById(R.id.mem_progress_bar);

		fromCpuNotification = "click_notification_cpu".equals(getIntent().getStringExtra("NOTIFICATION_FLAG"))
				&& getIntent().getSerializableExtra("cpu_map_flag") != null;
		listView.addHeaderView(headerView, null, false);
		cpuMonitor = ProcessCleaner.getInstance();
		processList = new ArrayList<ProcessInfoBean>();
		processAdapter = new ProcessInfoAdapter(processList, this);
		listView.setAdapter(processAdapter);
		processMap = new HashMap<String, ProcessInfoBean>();
		memProgressBar.setTypeColor(getResources().getColor(R.color.process_info_mem_green));
		memText.setTypeColor(getResources().getColor(R.color.process_info_mem_green));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header rows, so the index is shifted; with one header,
				// position 1 is processList item 0.
				if (position >= listView.getHeaderViewsCount() && position < processList.size() + listView.getHeaderViewsCount()) {
					ProcessInfoBean p = processList.get(position - listView.getHeaderViewsCount());
					// user apps only
					if (p.getType() == 0) {
						new ProcessDetailDialog(MonitorActivity.this, cpuMonitor, p).show();
					}

				}
			}

		});
		StatisticsReporter.getInstance().report(ReportKeys.Screen.PROCESS_INFO);
		((Toolbar) findViewById(com.google.android.gms.R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loop condition for the refresh thread: set in onResume, cleared in onPause.
	 */
	private boolean refreshing = false;
	private Thread refreshThread;

	@Override
	protected void onPause() {
		super.onPause();
		refreshing = false;
	}

	

	/**
	 * Runs on the refresh thread, holding processMap's lock. processMap is cleared only in
	 * onResume, so beans and their pids carry over between refreshes.
	 */
	static List collectProcessInfo(final MonitorActivity context) {

		List<ProcessInfoBean> resuList = new ArrayList<ProcessInfoBean>();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
		// Caps the running-service query at 500 entries.
		List<ActivityManager.RunningServiceInfo> serviceInfoList = activityManager.getRunningServices(500);

		for (int i = 0; i < appProcessList.size(); i++) {
			ActivityManager.RunningAppProcessInfo r = appProcessList.get(i);
			// Processes with no packages are skipped. The first package names the entry, cut at
			// any ':' suffix, and processName is used if that leaves it empty; 'com.a:remote'
			// becomes 'com.a'.
			if (r.pkgList.length > 0) {
				String pName = r.pkgList[0];
				if (pName.contains(":")) {
					pName = pName.split(":")[0];
				}
				if (TextUtils.isEmpty(pName)) {
					pName = r.processName;
				}
				ProcessInfoBean p;
				// whiteList
				if (Constant.whiteList.contains(pName) || pName.equalsIgnoreCase(BoosterApp.getInstance().getPackageName())) {
					// Whitelisted packages and this app still have their pid recorded but get no
					// bean, so they never appear in the list.
					context.cpuMonitor.recordPid(r.pid);
				} else {
					context.cpuMonitor.recordPid(r.pid);
					if (context.processMap.containsKey(pName)) {
						p = context.processMap.get(pName);
					} else {
						p = new ProcessInfoBean();
						p.setpName(pName);
						context.processMap.put(p.getpName(), p);

					}
					p.getPid().add(r.pid);
				}
			}
		}

		for (int i = 0; i < serviceInfoList.size(); i++) {
			ActivityManager.RunningServiceInfo r = serviceInfoList.get(i);
			String pName = r.service.getPackageName();
			if (pName.contains(":")) {
				pName = pName.split(":")[0];
			}
			ProcessInfoBean p;
			// Unlike the process loop, this check does not exclude the app's own package; that
			// happens later when the result is built.
			if (Constant.whiteList.contains(pName)) {
				context.cpuMonitor.recordPid(r.pid);
			} else {
				if (context.processMap.containsKey(pName)) {
					p = context.processMap.get(pName);
				} else {
					p = new ProcessInfoBean();
					p.setpName(pName);
					context.processMap.put(p.getpName(), p);

				}
				p.getPid().add(r.pid);
			}
		}

		List<PackageInfo> packageList;

		packageList = context.getPackageManager().getInstalledPackages(0);

		// Only packages that received a bean above get a label, CPU share and version; a bean
		// whose name matches no installed package is left out of the result.
		for (PackageInfo info : packageList) {
			if (context.processMap.containsKey(info.packageName)) {
				ProcessInfoBean p = context.processMap.get(info.packageName);
				p.setAppName(info.applicationInfo.loadLabel(context.getPackageManager()).toString());
				p.setPecentCPU(context.cpuMonitor.getCpuPercent(p.getPid()));
				p.setVersion(info.versionName);
				p.setInstallTime(info.firstInstallTime);
				// Type is the FLAG_SYSTEM bit, so 0 marks a user app, which is the value the click
				// handler checks.
				p.setType(info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM);

				// User apps are always listed, system apps only when their CPU share is above
				// zero, and this app's own package is skipped either way.
				if (!p.isSystemProcess() || (p.isSystemProcess() && p.getPecentCPU() > 0)) {
					if (p.getpName().equals(BoosterApp.getInstance().getPackageName())) {
						continue;
					}
					resuList.add(p);
				}
			}
		}

		// Passes the combined process and service count with the list built so far; the scan
		// results are then appended as type 3 entries carrying their own description, memory and
		// CPU values.
		context.cpuMonitor.scan(activityManager, appProcessList.size() + serviceInfoList.size(), resuList, false);

		Map<Integer, CpuInfoBean> pInfoMap = context.cpuMonitor.getScanResults();
		for (Integer key : pInfoMap.keySet()) {
			CpuInfoBean c = pInfoMap.get(key);
			ProcessInfoBean p = new ProcessInfoBean();
			p.setAppName(c.getDescribe());
			p.setMemorySize(c.getMemSize());
			p.setPecentCPU(c.getCpuPercent());
			p.setType(3);
			resuList.add(p);
		}

		return resuList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A notification launch skips both the clearing and the refresh.
		if (!fromCpuNotification) {
			refreshing = true;
			// Clears under the same lock that collectProcessInfo runs under, so a refresh in
			// progress never sees a half-cleared map.
			synchronized (processMap) {
				processMap.clear();
			}
			// 启动基线刷新
			if (refreshThread == null || !refreshThread.isAlive()) {
				// An empty list means a first load, so the gauges start from zero before any
				// animation.
				if (processList.size() == 0) {
					cpuText.setNumberText(0);
					memText.setNumberText(0);
					cpuProgressBar.setProgess(0);
					memProgressBar.setProgess(0);
				}
				// A new thread starts only if none is alive; after a quick pause and resume, the
				// old thread keeps looping because refreshing was set back to true above.
				refreshThread = new Thread() {
					public void run() {
						while (!isFinishing() && refreshing) {
							// 刷cpu内存基线
							try {
								System.currentTimeMillis();
								cpuPercent = ProcessCleaner.readTotalCpuPercent(false);
								// 如果不是第一次界面初始（CPU基线已经有了），则重试20次获取正常值,
								// 1000ms自己破功,防止出现瞬间CPU为0
								if (processList.size() != 0) {
									for (int i = 0; i < 20; i++) {
										Thread.sleep(50);
										cpuPercent = ProcessCleaner.readTotalCpuPercent(false);
										if (cpuPercent != 0) {
											break;
										}
									}
									if (cpuPercent == 0) {
									}
								} else {
									// On the first pass there is no retry loop; a zero reading
									// triggers one more read with the true flag.
									if (cpuPercent == 0) {
										cpuPercent = ProcessCleaner.readTotalCpuPercent(true);
									}
								}
								memPercent = MemoryMonitor.getInstance().getMemoryPercent();

								listView.post(new Runnable() {
									@Override
									public final void run() {
										// Animates the gauges over 3000 ms from the last shown
										// values to the new ones. The evaluator sets the views
										// directly and its return value is unused. With last 20,
										// new 60 and fraction 0.5, the gauge shows 40.
										ValueAnimator animator = new ValueAnimator();
										animator.setDuration(3000);
										animator.setObjectValues("");
										animator.setEvaluator(new TypeEvaluator() {

											@Override
											public final Object evaluate(float fraction, Object startValue, Object endValue) {
												float valueCpu = (cpuPercent - lastCpuPercent) * fraction + lastCpuPercent;
												float valueMem = (memPercent - lastMemPercent) * fraction + lastMemPercent;
												cpuText.setNumberText((int) valueCpu);
												memText.setNumberText((int) valueMem);
												cpuProgressBar.setProgess(valueCpu);
												memProgressBar.setProgess(valueMem);
												return null;
											}
										});

										animator.addListener(new Animator.AnimatorListener() {
											@Override
											public final void onAnimationStart(Animator animation) {
											}

											@Override
											public final void onAnimationRepeat(Animator animation) {
											}

											@Override
											public final void onAnimationEnd(Animator animation) {
												// Makes the targets the next animation's starting
												// point and sets the views to exact values, undoing
												// truncation from the float casts.
												lastCpuPercent = cpuPercent;
												lastMemPercent = memPercent;
												cpuText.setNumberText(lastCpuPercent);
												memText.setNumberText(lastMemPercent);
												cpuProgressBar.setProgess(lastCpuPercent);
												memProgressBar.setProgess(lastMemPercent);
											}

											@Override
											public final void onAnimationCancel(Animator animation) {
											}
										});
										animator.start();
									}
								});

								
								final List processes;
								// collectProcessInfo reads and writes processMap, so it runs under
								// the lock that onResume takes when clearing.
								synchronized (processMap) {
									processes = collectProcessInfo(MonitorActivity.this);
								}
								listView.post(new Runnable() {
									@Override
									public final void run() {
										// The list is replaced on the UI thread because the
										// adapter and the click handler share processList; sorting
										// uses ProcessInfoBean's natural order.
										processList.clear();
										processList.addAll(processes);
										Collections.sort(processList);
										processAdapter.notifyDataSetChanged();
									}
								});

								// Ten-second wait between passes, so a refresh stopped in onPause
								// ends only after this sleep.
								Thread.sleep(1000 * 10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				};
				refreshThread.start();
			}
		}
	}
}
