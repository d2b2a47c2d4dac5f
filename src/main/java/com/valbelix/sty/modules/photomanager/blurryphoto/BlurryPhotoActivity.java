/*
 * Shows the blurry photos from the blurry scanner obtained from PhotoManager, sorted by date taken
 * and grouped by formatted date, with every photo preselected and a delete label that shows the
 * total size of the selection. onCreate runs the toolbar, view, list and listener setup in that
 * order: initList writes to views found by initViews, and the listener is attached only after the
 * scanner's current list has been taken. If the scan has already finished, initList shows the
 * result at once; otherwise the listener callbacks add photos and refresh the header, and the
 * first finish callback selects all and builds the groups. Confirmed deletions refresh the list,
 * lower the stored cleanable size and set result 10002 when the user leaves.
 */
package com.valbelix.sty.modules.photomanager.blurryphoto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.valbelix.sty.modules.photomanager.recyclephoto.RecyclePhotoActivity;
import com.valbelix.sty.view.listview.PinnedHeaderExpandableListView;
import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;
import net.milelia.PrefWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.milelia.BaseCompatActivity;
import net.milelia.DateFormatter;
import net.milelia.DeleteConfirmDialog;
import net.milelia.FontHelper;
import net.milelia.PhotoGridAdapter;
import net.milelia.PhotoGroup;
import net.milelia.PhotoManager;
import net.milelia.PhotoScanner;
import net.milelia.AppIconLoader;

import app.booster.BoosterApp;

public class BlurryPhotoActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * The listener is kept in a field so the same instance can be removed in onBackPressed and
     * onDestroy.
     */
    private PhotoScanner.ScanListener scanListener;
    private TextView ramSizeText;
    private TextView scanText;
    private TextView freeableText;
    private TextView ramSizeUnitText;
    private Toolbar toolbar;
    private LinearLayout trashButtonLayout;
    private RelativeLayout noPhotosLayout;
    private TextView spaceRoomText;
    private RelativeLayout cleanedLayout;
    private Button backButton;
    private TextView deleteText;

    private PinnedHeaderExpandableListView headerListView;

    /**
     * Selection flags on these items drive both the delete size and which items go to the confirm
     * dialog.
     */
    private List<MediaStoreData> photos = new ArrayList<MediaStoreData>();
    /**
     * Set either by initList, when the scanner had already finished, or by the first
     * onScanFinished call; delete clicks are ignored until it is true.
     */
    private boolean scanFinished = false;
    private PhotoScanner photoScanner;
    private PhotoGridAdapter photoAdapter;
    /**
     * Running byte total shown in the header; it grows as photos are found and shrinks by the
     * freed size after each deletion.
     */
    private long freeableSize;
    private int totalFound;
    /**
     * Once any deletion is confirmed, going back returns result code 10002.
     */
    private boolean hasDeleted = false;
    private List<PhotoGroup> groups = new ArrayList<PhotoGroup>();

    /**
     * Gathers the selected items into a new list; with none selected it only shows a toast,
     * otherwise it hands that list to the confirm dialog.
     */
    private void showDeleteConfirm() {
        if (photos != null) {
            final List<MediaStoreData> selectedPhotos = new ArrayList<MediaStoreData>();
            for (MediaStoreData data : photos) {

                if (data.isSelected()) {
                    selectedPhotos.add(data);
                }
            }

            if (selectedPhotos.size() < 1) {
                Toast.makeText(BlurryPhotoActivity.this, getString(R.string.photo_selected_please), Toast.LENGTH_SHORT).show();
            } else {
                DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(BlurryPhotoActivity.this, R.style.dialog_full_sceen_style, selectedPhotos);
                deleteConfirmDialog.setConfirmListener(new DeleteConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(long freedSize, boolean isFromShortCut) {
                        long freeSize = PrefWriter.getLong(BoosterApp.getInstance(), LibConstants.ActionKeys.KEY_CLEANABLE_SIZE, 0);
                        // The stored cleanable size is lowered only when it is at least freedSize,
                        // so it never goes negative: stored 500 with 300 freed leaves 200, while
                        // stored 100 with 300 freed stays at 100.
                        if (freeSize >= freedSize)
                            PrefWriter.putLong(BoosterApp.getAppContext(), LibConstants.ActionKeys.KEY_CLEANABLE_SIZE, freeSize - freedSize);

                        // The list is reloaded from the scanner before regrouping and recounting,
                        // so the groups and the delete size reflect the remaining photos.
                        photos = photoScanner.afterRemovedPhotos();
                        PhotoManager.getInstance().getSimilarScanner().removePhotos(selectedPhotos);
                        freeableSize = freeableSize - freedSize;
                        updateSummary(null, true);
                        regroupPhotos();
                        updateDeleteSize();
                        hasDeleted = true;
                        // With nothing left, the empty layout is shown; the freed-space banner
                        // appears only when the deletion was not started from a shortcut, and it
                        // hides itself after 3000 ms.
                        if (photos == null || photos.size() == 0) {
                            noPhotosLayout.setVisibility(View.VISIBLE);
                            cleanedLayout.setVisibility(View.GONE);
                            if (!isFromShortCut) {
                                cleanedLayout.setVisibility(View.VISIBLE);
                                spaceRoomText.setText(Html.fromHtml(getString(R.string.photo_free_up_space, AppIconLoader.formatSize(freedSize))));
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        cleanedLayout.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }

                    }

                    @Override
                    public void onCancel() {


                    }
                });
                deleteConfirmDialog.show();
            }
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.photo_blurry));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Works in two modes: with isInit true and no item, it shows the total photo count from the
     * scanner; otherwise it shows the scanning text for the given item's date, if an item is
     * passed. Both modes refresh the size value and its unit.
     */
    private void updateSummary(MediaStoreData item, boolean isInit) {

        if (isInit && item == null) {
            totalFound = photoScanner.getPhotoCount();
            scanText.setText(getString(R.string.photo_total_find, totalFound));
            // [0] is the size value, [1] its unit
            String[] totalParts = AppIconLoader.splitSize(freeableSize);
            ramSizeText.setText(totalParts[0]);
            ramSizeUnitText.setText(totalParts[1]);
            freeableText.setText(R.string.photo_total_string);
        } else {
            String[] totalParts = AppIconLoader.splitSize(freeableSize);
            if (item != null) {
                scanText.setText(BoosterApp.getInstance().getString(R.string.scan, item.getDateText()));
            }
            ramSizeText.setText(totalParts[0]);
            ramSizeUnitText.setText(totalParts[1]);
            freeableText.setText(R.string.photo_total_string);
        }
    }

    private void initList() {

        // Photos found before this screen opened come from this list, so selectAll and the size
        // sum here cover them; later finds arrive through onPhotoFound.
        photos = photoScanner.getBlurryPhotos();
        View headerGridView = getLayoutInflater().inflate(R.layout.header_blurry_gridview, headerListView, false);
        headerListView.setHeaderView(headerGridView);
        photoAdapter = new PhotoGridAdapter(this, headerListView);
        headerListView.setAdapter((android.widget.ExpandableListAdapter) photoAdapter);
        headerListView.setEnabled(true);

        // Header and item clicks only recompute the delete label from the current selected flags.
        photoAdapter.setHeaderListener(new PhotoGridAdapter.HeaderListener() {
            @Override
            public void onHeaderClick() {
                updateDeleteSize();
            }
        });

        photoAdapter.setItemClickListener(new PhotoGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MediaStoreData photo) {
                updateDeleteSize();
            }
        });


        if (photos != null && photos.size() > 0) {
            selectAll();
            for (MediaStoreData item : photos) {
                freeableSize += item.getSize();
            }
        }

        // A scan that finished before the screen opened gets its result shown here; otherwise the
        // header shows progress until onScanFinished arrives.
        if (photoScanner.isScanFinished()) {

            scanFinished = true;
            if (photoScanner.getPhotoCount() == 0) {
                noPhotosLayout.setVisibility(View.VISIBLE);
            } else {
                updateSummary(null, true);
                regroupPhotos();
                updateDeleteSize();
            }
        } else {
            updateSummary(null, false);
        }

        if (scanFinished) {
            deleteText.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(this);


    }

    /**
     * Registered after initList, so the callbacks only cover events that happen after the
     * scanner's list was read.
     */
    private void initScanListener() {
        scanListener = new PhotoScanner.ScanListener() {

            @Override
            public void onPhotoFound(MediaStoreData item) {
                if (photos == null) {
                    photos = new ArrayList<MediaStoreData>();
                }
                freeableSize += item.getSize();
                // contains relies on the equals method that MediaStoreData inherits, which matches
                // only the same object.
                if (!photos.contains(item)) {
                    photos.add(item);
                    updateSummary(item, false);
                }
            }

            @Override
            public void onScanning(MediaStoreData item) {
                updateSummary(item, false);
            }

            @Override
            public void onScanFinished() {
                // This guard makes the finish handling run once, including when initList already
                // handled a finished scan.
                if (!scanFinished) {
                    // Everything is selected before grouping so that the first delete label counts
                    // every found photo.
                    selectAll();

                    scanFinished = true;
                    if (photoScanner.getPhotoCount() == 0) {
                        noPhotosLayout.setVisibility(View.VISIBLE);
                    } else {
                        deleteText.setVisibility(View.VISIBLE);
                        updateSummary(null, true);
                        regroupPhotos();
                        updateDeleteSize();
                    }
                }
            }
        };

        photoScanner.addScanListener(scanListener);
    }


    private void initViews() {
        ramSizeText = (TextView) findViewById(R.id.ramSizeTextView);
        ramSizeUnitText = (TextView) findViewById(R.id.ramSizeUnitTextView);
        scanText = (TextView) findViewById(R.id.scanTextView);
        freeableText = (TextView) findViewById(R.id.freeableTextView);
        trashButtonLayout = (LinearLayout) findViewById(R.id.ll_photo_trash_button);
        noPhotosLayout = (RelativeLayout) findViewById(R.id.rl_no_photos);
        spaceRoomText = (TextView) findViewById(R.id.tv_space_room);
        cleanedLayout = (RelativeLayout) findViewById(R.id.rl_space_photo_cleaned);
        backButton = (Button) findViewById(R.id.btn_back);
        deleteText = (TextView) findViewById(R.id.tv_delete_button);
        headerListView = (PinnedHeaderExpandableListView) findViewById(R.id.header_photo_listview);

        ramSizeText.setTypeface(FontHelper.getNumberTypeface());
        scanText.setTypeface(FontHelper.getTextTypeface());
        ramSizeUnitText.setTypeface(FontHelper.getTextTypeface());

        // The delete label stays hidden until the scan is known to be finished.
        deleteText.setVisibility(View.GONE);

        trashButtonLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }


    // Sorts photos by date taken, newest first, and groups consecutive photos of the same date
    private void regroupPhotos() {
        // The existing list is cleared rather than replaced, so the adapter keeps getting the same
        // object.
        if (groups == null) {
            groups = new ArrayList<PhotoGroup>();
        } else {
            groups.clear();
        }

        if (photos != null && photos.size() > 0) {
            // Sorts photos in place in descending order of dateTaken; for example, taken times
            // 300, 100, 200 become 300, 200, 100.
            Collections.sort(photos, new Comparator() {
                public int compare(Object o, Object o2) {
                    return compareDateTaken((MediaStoreData) o, (MediaStoreData) o2);
                }

                public int compareDateTaken(MediaStoreData left, MediaStoreData right) {
                    return Long.valueOf(right.getDateTaken()).compareTo(Long.valueOf(left.getDateTaken()));
                }
            });

            int photoSize = photos.size();

            String currentDate = null;
            // The inner loop extends the group while the date label matches, advancing i onto each
            // added photo; on a mismatch it sets i to j-1, so the outer i++ starts the next group
            // at j. For example, with labels A, A, B: p0 and p1 form group A, i ends at 1, and the
            // next pass starts at 2 for group B.
            for (int i = 0; i < photoSize; i++) {
                MediaStoreData photo = photos.get(i);
                List<MediaStoreData> group = new ArrayList<MediaStoreData>();
                currentDate = DateFormatter.formatDate(photo.getDateTaken());
                photo.setLabel(currentDate);
                group.add(photo);
                for (int j = i + 1; j < photoSize; j++) {
                    MediaStoreData item = photos.get(j);
                    String dateText = DateFormatter.formatDate(item.getDateTaken());
                    item.setLabel(dateText);
                    // A null date from formatDate ends the group at once, so each such photo forms
                    // a group of its own.
                    if (currentDate == null || !currentDate.equals(dateText)) {
                        i = j;
                        i--;
                        break;
                    }
                    group.add(item);
                    i++;
                }
                groups.add(new PhotoGroup(currentDate, true, group));
            }
        }
        photoAdapter.setGroups(groups);

    }

    private void selectAll() {
        if (photos != null) {
            for (MediaStoreData data : photos) {

                data.setSelected(true);
            }
        }
    }

    /**
     * Sums the sizes of the selected items only; for example, two selected photos of 1000 and 500
     * bytes give 1500, formatted for the label.
     */
    private void updateDeleteSize() {
        long willDeleteSize = 0;
        if (photos != null) {
            for (MediaStoreData data : photos) {
                if (data.isSelected()) {
                    willDeleteSize += data.getSize();
                }
            }
        }

        deleteText.setText(Html.fromHtml(getString(R.string.photo_delete, AppIconLoader.formatSize(willDeleteSize))));
    }

    /**
     * Before leaving, every item is marked selected again, and the listener is detached so the
     * scanner stops calling into this screen.
     */
    @Override
    public void onBackPressed() {

        if (hasDeleted) {
            setResult(10002);
        }

        selectAll();
        photoScanner.removeScanListener(scanListener);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_delete_button:
                // Deletion is offered only after the scan has finished, since the list may still
                // be growing before then.
                if (scanFinished) {
                    showDeleteConfirm();
                }
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.ll_photo_trash_button:
                Intent intent = new Intent(BlurryPhotoActivity.this, RecyclePhotoActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurry_photo);
        // The scanner must be set before the init methods run, because all of them use it.
        photoScanner = PhotoManager.getInstance().getBlurryScanner();
        initToolbar();
        initViews();
        initList();
        initScanListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        photoScanner.removeScanListener(scanListener);
        super.onDestroy();
    }

}
