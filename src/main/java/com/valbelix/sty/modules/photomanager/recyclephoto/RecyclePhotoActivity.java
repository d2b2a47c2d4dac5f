/*
 * Shows the photos held in the app's photo trash in a grid. The user can select some or all of
 * them, then either delete them for good or restore them after a confirm dialog. onCreate builds
 * the toolbar, binds the views, loads the list from PhotoTrashManager into a PhotoGridAdapter and
 * then wires the listeners, in that order because each step uses fields the previous one set. The
 * photos list is shared by the adapter and every selection helper, and each item's own selected
 * flag is the only selection state. When the last photo leaves the list, the grid is swapped for
 * an empty-state layout.
 */
package com.valbelix.sty.modules.photomanager.recyclephoto;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import net.milelia.BaseCompatActivity;
import net.milelia.PhotoGridAdapter;
import net.milelia.PhotoTrashManager;
import net.milelia.AppIconLoader;

public class RecyclePhotoActivity extends net.milelia.BaseCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private net.milelia.PhotoGridAdapter adapter;
    /**
     * Despite the name, this holds how many photos remain in the trash list. It is set to the
     * adapter's count on load and lowered by one for each photo removed, so zero means the grid is
     * empty.
     */
    private int selectedCount = 0;
    private List<com.valbelix.sty.modules.photomanager.bean.MediaStoreData> photos;
    private RelativeLayout contentLayout;
    private RelativeLayout emptyLayout;
    private GridView photoGrid;
    private android.widget.Button deleteButton;
    private android.widget.Button restoreButton;
    private android.widget.Button backButton;
    private net.milelia.PhotoTrashManager manager;
    private android.widget.ImageView selectImage;
    /**
     * Mirrors the select-all icon and is true while the green check is shown. The icon's click
     * handler flips it, and the selection listener sets it only when every photo or no photo is
     * selected.
     */
    private boolean allSelected = false;

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.photo_trash));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Collects the selected photos first and removes them from photos after the loop, since
     * removing inside the for-each would throw ConcurrentModificationException. Delete goes to the
     * manager one photo at a time by its getDateText value, while restore hands over the whole
     * batch in one call. Example: 5 photos with 2 selected leave selectedCount at 3 and the grid
     * with 3 items; the empty layout appears only when it reaches 0.
     */
    private void removeSelectedPhotos(boolean shouldDel, TextView view) {

        List<com.valbelix.sty.modules.photomanager.bean.MediaStoreData> item = new ArrayList<>();

        for (com.valbelix.sty.modules.photomanager.bean.MediaStoreData data : photos) {
            if (data.isSelected()) {
                selectedCount--;
                item.add(data);
                if (shouldDel) {
                    manager.deletePhoto(data.getDateText());
                }
            }
        }
        if (!shouldDel) {
            manager.restorePhotos(item);
        }
        photos.removeAll(item);
        adapter.updateData(photos);

        if (selectedCount == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initPhotos() {
        manager = net.milelia.PhotoTrashManager.getInstance(this);
        photos = manager.getRecycledPhotos();
        adapter = new net.milelia.PhotoGridAdapter(this, photos);
        photoGrid.setAdapter(adapter);
        // The adapter count doubles as the remaining-photo counter that removeSelectedPhotos
        // decrements.
        selectedCount = adapter.getCount();
        if (selectedCount == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        // Runs when an item's selection changes. The icon and flag change only at the extremes, so
        // a partial selection keeps whatever icon was last shown.
        adapter.setOnSelectionListener(new net.milelia.PhotoGridAdapter.OnSelectionListener() {
            @Override
            public void onSelectionChanged(com.valbelix.sty.modules.photomanager.bean.MediaStoreData data) {
                if (isAllSelected()) {
                    selectImage.setImageResource(R.drawable.ic_check_green_circle);
                    allSelected = true;
                } else if (isNoneSelected()) {
                    selectImage.setImageResource(R.drawable.ic_photo_black_circle);
                    allSelected = false;
                }
            }
        });
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_photos);
        backButton = (android.widget.Button) findViewById(R.id.btn_back);
        selectImage = (android.widget.ImageView) findViewById(R.id.iv_delete_photo);
        photoGrid = (GridView) findViewById(R.id.recycler_photo_gv);
        deleteButton = (android.widget.Button) findViewById(R.id.btn_delete);
        restoreButton = (android.widget.Button) findViewById(R.id.btn_restore);
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling applies the new state to every photo, so one tap selects all or clears
                // all regardless of any partial selection.
                allSelected = !allSelected;
                setAllSelected(allSelected);
                if (allSelected) {
                    selectImage.setImageResource(R.drawable.ic_check_green_circle);
                } else {
                    selectImage.setImageResource(R.drawable.ic_photo_black_circle);
                }
            }
        });
    }

    private void setAllSelected(boolean selected) {
        for (com.valbelix.sty.modules.photomanager.bean.MediaStoreData data : photos) {
            data.setSelected(selected);
        }
        // Items change in place, so the grid must be told to redraw their check marks.
        adapter.notifyDataSetChanged();
    }

    //是否没有要删除的项目
    private boolean isNoneSelected() {
        boolean noSelected = true;
        for (com.valbelix.sty.modules.photomanager.bean.MediaStoreData data : photos) {
            if (data.isSelected()) {
                noSelected = false;
                break;
            }
        }
        return noSelected;
    }

    //是否全部要删除
    private boolean isAllSelected() {
        //有一个没选中就算是一部分
        boolean allSelected = true;
        // An empty list counts as all selected here and also as none selected in isNoneSelected,
        // since neither loop runs.
        for (com.valbelix.sty.modules.photomanager.bean.MediaStoreData data : photos) {
            if (!data.isSelected()) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    //是否有选中的项目
    private boolean hasSelected() {
        boolean s = false;

        for (com.valbelix.sty.modules.photomanager.bean.MediaStoreData data : photos) {
            if (data.isSelected()) {
                s = true;
                break;
            }
        }
        return s;
    }

    public void showConfirmDialog(final boolean delete) {

        final Dialog dialog = new Dialog(this, R.style.dialog_full_sceen_style);
        dialog.setContentView(R.layout.dialog_recycler_photo);
        final TextView contentText = (TextView) dialog.findViewById(R.id.tv_content);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        Button confirmButton = (Button) dialog.findViewById(R.id.btn_confirm);

        // The count and total byte size of the selected photos feed the dialog text, with the size
        // made readable by AppIconLoader.formatSize. This is only reached through onClick after
        // hasSelected, so count is at least 1.
        int count = 0;
        long size = 0;
        for (com.valbelix.sty.modules.photomanager.bean.MediaStoreData data : photos) {
            if (data.isSelected()) {
                count++;
                size += data.getSize();
            }
        }
        String s = net.milelia.AppIconLoader.formatSize(size);

        contentText.setText(getString(R.string.photo_local_photo, count, s));
        // Delete gets a red confirm button and delete text, restore gets green and restore text;
        // the same flag later picks the action in removeSelectedPhotos.
        if (delete) {
            confirmButton.setBackgroundResource(R.drawable.photo_button_red_bg);
            confirmButton.setText(getString(R.string.photo_delete_string));
        } else {
            confirmButton.setBackgroundResource(R.drawable.photo_button_green_bg);
            confirmButton.setText(getString(R.string.photo_restore_string));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the captured delete flag decides whether the
                // selected photos are erased or restored.
                dialog.dismiss();
                removeSelectedPhotos(delete, contentText);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // Both action buttons refuse to open the dialog when nothing is selected and show
                // a short toast instead.
                if (!hasSelected()) {
                    android.widget.Toast.makeText(this, getString(R.string.photo_selected_please), android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmDialog(true);
                }

                break;
            case R.id.btn_restore:
                if (!hasSelected()) {
                    android.widget.Toast.makeText(this, getString(R.string.photo_selected_please), android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmDialog(false);
                }
                break;
            case R.id.btn_back:
                // Closes the activity directly rather than going through onBackPressed.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_photo);
        initToolbar();
        initViews();
        initPhotos();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            // The up arrow enabled in initToolbar lands here and goes through onBackPressed, which
            // only delegates to the superclass.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
