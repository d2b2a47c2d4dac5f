/*
 * Runs a photo scan through PhotoManager and shows two result sections, similar photos and blurry
 * photos, each with a small grid preview plus a running count and size. onCreate binds views,
 * registers both scan listeners and starts the scan, then creates the grid adapters; a scan
 * animation plays for three seconds before the result layout appears. Each listener callback adds
 * to its section's count and size and refreshes the header, which switches to its final text once
 * both finished flags are set. Returning from the detail screens rebuilds both sections from the
 * scanners' stored lists.
 */
package com.valbelix.sty.modules.photomanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.valbelix.sty.modules.photomanager.bean.SimilarPhotoBean;
import com.valbelix.sty.modules.photomanager.blurryphoto.BlurryPhotoActivity;
import com.valbelix.sty.modules.photomanager.recyclephoto.RecyclePhotoActivity;
import com.valbelix.sty.modules.photomanager.similarphoto.DuplicatePhotoGridView;
import com.valbelix.sty.modules.photomanager.view.ScanPhotoAnimationView;
import com.valbelix.sty.modules.photomanager.view.TouchLinearLayout;
import com.fey.power.smart.booster.R;
import net.milelia.DensityUtils;

import java.util.List;

import net.milelia.BaseCompatActivity;
import net.milelia.FontHelper;
import net.milelia.PhotoManager;
import net.milelia.PhotoScanner;
import net.milelia.SimilarPhotoActivity;
import net.milelia.AppIconLoader;
import net.milelia.SimilarPhotoScanner;
import net.milelia.PhotoGridAdapter;

import app.booster.BoosterApp;
import app.home.HomeActivity;

/**
 * 照片清理activity
 */
public class PhotoManagerActivity extends BaseCompatActivity implements View.OnClickListener {

    private ScanPhotoAnimationView scanAnimationView;
    private RelativeLayout noAnimationLayout;

    private DuplicatePhotoGridView duplicateGrid;
    private DuplicatePhotoGridView blurryGrid;

    private TextView duplicateSizeView;
    private TextView blurrySizeView;

    private LinearLayout trashButtonLayout;

    private Toolbar toolbar;
    private LinearLayout duplicateLayout;
    private LinearLayout blurryLayout;

    //扫描

    private TextView ramSizeView;
    private TextView ramSizeUnitView;
    private TextView scanTextView;
    private CardView adCardView;
    private TextView freeableView;

    private String source;
    private PhotoGridAdapter duplicateAdapter;
    private PhotoGridAdapter blurryAdapter;
    /**
     * Set by the similar-photo listener's onScanFinished.
     */
    private boolean scanFinished = false;
    /**
     * Set by the blurry listener's onScanFinished; refreshTotals shows final text only when this
     * and scanFinished are both true.
     */
    private boolean similarScanFinished = false;

    /**
     * Running byte totals per section; their sum drives the large size header.
     */
    private long duplicateSize = 0l;
    private long blurrySize = 0l;
    /**
     * True while the scan animation is visible; once the delayed task sets it false, scan paths
     * and sizes are no longer passed to the animation view.
     */
    private boolean showScanPath = true;

    /**
     * Photo counts per section; the similar count grows by whole groups.
     */
    private int duplicateCount = 0;
    private int blurryCount = 0;

    private void initViews() {
        scanAnimationView = (ScanPhotoAnimationView) findViewById(R.id.scan_photo);
        noAnimationLayout = (RelativeLayout) findViewById(R.id.rlNoAnimationView);
        noAnimationLayout.setVisibility(View.GONE);
        scanAnimationView.setVisibility(View.VISIBLE);

        duplicateGrid = (DuplicatePhotoGridView) findViewById(R.id.gv_duplicate_photo);
        blurryGrid = (DuplicatePhotoGridView) findViewById(R.id.gv_blurry_photo);

        duplicateSizeView = (TextView) findViewById(R.id.tv_header_duplicate_size);
        blurrySizeView = (TextView) findViewById(R.id.tv_header_blurry_size);

        duplicateLayout = (TouchLinearLayout) findViewById(R.id.ll_duplicate);
        blurryLayout = (TouchLinearLayout) findViewById(R.id.ll_blurry);

        trashButtonLayout = (LinearLayout) findViewById(R.id.ll_photo_trash_button);

        ramSizeView = (TextView) findViewById(R.id.ramSizeTextView);
        ramSizeUnitView = (TextView) findViewById(R.id.ramSizeUnitTextView);
        scanTextView = (TextView) findViewById(R.id.scanTextView);
        freeableView = (TextView) findViewById(R.id.freeableTextView);
        ramSizeView.setTypeface(FontHelper.getNumberTypeface());
        scanTextView.setTypeface(FontHelper.getTextTypeface());
        ramSizeUnitView.setTypeface(FontHelper.getTextTypeface());
        adCardView = (CardView) findViewById(R.id.adCardView);
    }

    /**
     * 提取从intent传递过来的source
     *
     * @param intent intent
     */
    private void extractSource(Intent intent) {
        // Stores the caller's source extra; a null intent leaves the previous value in place.
        if (null != intent)
            source = intent.getStringExtra("source");
    }

    /**
     * Caps live grid previews at four photos: type 0 checks the duplicate adapter, type 1 the
     * blurry one, and any other type gives false.
     */
    private boolean hasEnoughPhotos(int type) {
        if (type == 0) {
            return duplicateAdapter.getCount() >= 4;
        } else if (type == 1) {
            return blurryAdapter.getCount() >= 4;
        }
        return false;
    }

    /**
     * Request codes for the similar and blurry detail screens.
     */
    private static final int REQUEST_SIMILAR_PHOTOS = 10001;
    private static final int REQUEST_BLURRY_PHOTOS = 10002;


    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.photo_cleaner));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bindClickListeners() {
        trashButtonLayout.setOnClickListener(this);
        duplicateLayout.setOnClickListener(this);
        blurryLayout.setOnClickListener(this);
    }


    /**
     * Clears earlier PhotoManager state, registers both listeners and starts scanning; in onCreate
     * this runs before initAdapters, so the adapters are created after the scan has started.
     */
    private void initScanner() {
        PhotoManager.getInstance().reset();
        PhotoManager.getInstance().setSimilarScanListener(new SimilarPhotoScanner.ScanListener() {
            @Override
            public void onScanFinished() {
                scanFinished = true;
                // Final totals wait for both scans; whichever listener finishes second triggers
                // refreshTotals.
                if (similarScanFinished) {
                    refreshTotals();
                }
            }

            @Override
            public void onScanning(MediaStoreData path) {
                // Progress text stops updating once both scans have finished.
                if (!scanFinished || !similarScanFinished) {
                    scanTextView.setText(BoosterApp.getInstance().getString(
                            R.string.scan, path.getDateText()));
                    if (showScanPath) {
                        scanAnimationView.setSearchPath(path.getDateText());
                    }
                }
            }

            @Override
            public void onSimilarFound(SimilarPhotoBean similarPhotoBean) {
                List<MediaStoreData> similarPhotos = similarPhotoBean.getSimilarPhotos();
                for (MediaStoreData similarPhoto : similarPhotos) {
                    // Photos are added one at a time until four are shown, e.g. a group of three
                    // arriving with three shown adds only one; adding is skipped while
                    // duplicateAdapter is still null.
                    if (null != duplicateAdapter && !hasEnoughPhotos(0)) {
                        duplicateAdapter.addPhoto(similarPhoto);
                    }
                }
                // Count and size include the whole group even when only part of it is previewed.
                duplicateCount += similarPhotos.size();
                duplicateSize += similarPhotoBean.getSimilarPhotoSize();
                duplicateSizeView.setText(AppIconLoader.formatSize(duplicateSize));
                refreshTotals();

            }
        });

        PhotoManager.getInstance().setBlurryScanListener(new PhotoScanner.ScanListener() {
            @Override
            public void onScanFinished() {
                similarScanFinished = true;
                if (scanFinished) {
                    refreshTotals();
                }
            }

            @Override
            public void onPhotoFound(MediaStoreData blurryPhoto) {
                // Same four-photo cap for the blurry grid, while count and size still include
                // every photo.
                if (!hasEnoughPhotos(1)) {
                    blurryAdapter.addPhoto(blurryPhoto);
                }

                blurryCount++;
                blurrySize += blurryPhoto.getSize();
                blurrySizeView.setText(AppIconLoader.formatSize(blurrySize));
                refreshTotals();
            }

            @Override
            public void onScanning(MediaStoreData path) {
                if (!scanFinished || !similarScanFinished) {
                    // Blurry progress is shown only once scanFinished is true, that is, after the
                    // similar scan has ended.
                    if (scanFinished) {
                        scanTextView.setText(BoosterApp.getInstance().getString(
                                R.string.scan, path.getDateText()));
                        if (showScanPath) {
                            scanAnimationView.setSearchPath(path.getDateText());
                        }
                    }
                }
            }
        });
        PhotoManager.getInstance().startScan();
    }

    /**
     * Writes the final count and combined size without checking the finished flags; used after
     * returning from a detail screen.
     */
    private void updateTotals() {
        scanTextView.setTextSize(DensityUtils.px2dp(32));
        scanTextView.setText(getString(R.string.photo_total_find, duplicateCount + blurryCount));
        // splitSize gives the number at index 0 and its unit at index 1, one for each header view.
        String[] totalSize = AppIconLoader.splitSize(blurrySize + duplicateSize);
        ramSizeView.setText(totalSize[0]);
        ramSizeUnitView.setText(totalSize[1]);
    }


    private void initAdapters() {
        duplicateAdapter = new PhotoGridAdapter(this);
        blurryAdapter = new PhotoGridAdapter(this);

        duplicateGrid.setAdapter(duplicateAdapter);
        blurryGrid.setAdapter(blurryAdapter);
    }

    /**
     * With both flags set, shows the freeable label, total size and total count; before that,
     * shows the running size and, while the animation is visible, passes it to the animation view
     * too.
     */
    private void refreshTotals() {
        if (scanFinished && similarScanFinished) {
            freeableView.setText(getString(R.string.photo_total_string));
            String[] totalSize = AppIconLoader.splitSize(blurrySize + duplicateSize);
            ramSizeView.setText(totalSize[0]);
            ramSizeUnitView.setText(totalSize[1]);
            scanTextView.setText(getString(R.string.photo_total_find, duplicateCount + blurryCount));
        } else {
            String[] totalSizeForScan = AppIconLoader.splitSize(blurrySize + duplicateSize);
            ramSizeView.setText(totalSizeForScan[0]);
            ramSizeUnitView.setText(totalSizeForScan[1]);
            if (showScanPath) {
                scanAnimationView.setTopUISize(totalSizeForScan);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds both sections from the scanners' current lists and counts instead of the
        // running totals kept by the listeners.
        if (resultCode == REQUEST_SIMILAR_PHOTOS || resultCode == REQUEST_BLURRY_PHOTOS) {
            duplicateSize = 0l;
            duplicateAdapter.clear();
            duplicateCount = PhotoManager.getInstance().getSimilarScanner().getPhotoCount();
            List<SimilarPhotoBean> duplicatePhotos = PhotoManager.getInstance().getSimilarScanner().getSimilarPhotos();
            for (SimilarPhotoBean similarPhotoBean : duplicatePhotos) {
                duplicateSize += similarPhotoBean.getSimilarPhotoSize();
                // A whole group is added whenever fewer than four are shown, so the preview can
                // exceed four, e.g. three shown plus a group of three gives six.
                if (duplicateAdapter.getCount() < 4)
                    duplicateAdapter.addPhotos(similarPhotoBean.getSimilarPhotos());
            }
            duplicateSizeView.setText(AppIconLoader.formatSize(duplicateSize));

            blurrySize = 0l;
            blurryAdapter.clear();
            blurryCount = PhotoManager.getInstance().getBlurryScanner().getPhotoCount();
            List<MediaStoreData> blurryPhotos = PhotoManager.getInstance().getBlurryScanner().getBlurryPhotos();
            // A null blurry list leaves the size at zero and the grid empty, while the count still
            // comes from the scanner.
            if (null != blurryPhotos) {
                for (MediaStoreData blurryPhoto : blurryPhotos) {

                    blurrySize += blurryPhoto.getSize();
                    if (blurryAdapter.getCount() < 4)
                        blurryAdapter.addPhoto(blurryPhoto);
                }
            }

            blurrySizeView.setText(AppIconLoader.formatSize(blurrySize));
            updateTotals();
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns to the home screen, then clears PhotoManager's scan state.
        HomeActivity.start(this);
        finish();
        PhotoManager.getInstance().reset();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_duplicate:
                // Both detail screens start for a result so onActivityResult can rebuild the
                // sections on return; the trash screen starts without one.
                startActivityForResult(new Intent(this, SimilarPhotoActivity.class), REQUEST_SIMILAR_PHOTOS);
                break;
            case R.id.ll_blurry:
                startActivityForResult(new Intent(this, BlurryPhotoActivity.class), REQUEST_BLURRY_PHOTOS);
                break;
            case R.id.ll_photo_trash_button:
                Intent intent = new Intent(this, RecyclePhotoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_manager);
        initToolbar();
        initViews();
        initScanner();
        initAdapters();
        bindClickListeners();
        // The trash button stays hidden until the delayed task below shows it.
        trashButtonLayout.setVisibility(View.GONE);
        scanAnimationView.startAnimation();
        // After 3000 ms, unless the activity is finishing, swaps the animation for the result
        // layout and stops feeding it scan paths; if nothing has been found yet, shows a zero
        // size.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    scanAnimationView.setScanDone(true);
                    scanAnimationView.setVisibility(View.GONE);
                    noAnimationLayout.setVisibility(View.VISIBLE);
                    trashButtonLayout.setVisibility(View.VISIBLE);
                    showScanPath = false;
                    if (blurrySize + duplicateSize == 0) {
                        String[] totalSize = AppIconLoader.splitSize(0l);
                        ramSizeView.setText(totalSize[0]);
                        ramSizeUnitView.setText(totalSize[1]);
                    }
                }
            }
        }, 3000l);
        extractSource(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation only if the view was bound.
        if (null != scanAnimationView)
            scanAnimationView.stopAnimation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Updates only the stored source; the scan is not restarted.
        extractSource(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
