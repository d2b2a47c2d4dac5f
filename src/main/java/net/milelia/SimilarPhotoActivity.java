/*
 * Shows groups of similar photos from the shared SimilarPhotoScanner and lets the user select
 * photos and delete them. onCreate builds the toolbar and list header, then loads the groups the
 * scanner already holds. It subscribes to scan progress before wiring the checkboxes and adapter,
 * which loadPhotos must create first. The shared fields are totalSize, selectedPhotos and
 * selectedSize. Scan callbacks, checkbox toggles and deletion all change them, and refreshHeader
 * and refreshSelection redraw from them. The scan listener is removed on back and on destroy.
 */
package net.milelia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.valbelix.sty.modules.photomanager.bean.SimilarPhotoBean;
import com.valbelix.sty.modules.photomanager.recyclephoto.RecyclePhotoActivity;
import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;
import net.milelia.PrefWriter;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

public class SimilarPhotoActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

  /**
   * Assigned only partway through initHeaderView, after the header has been inflated.
   */
  private ListView listView;
  private TextView sizeText;
  private TextView sizeUnitText;
  private TextView scanText;
  private TextView freeableText;
  private CheckBox topBestCheckBox;
  private CheckBox bottomBestCheckBox;
  private LinearLayout trashButtonLayout;
  private TextView deleteButton;
  private RelativeLayout noPhotosLayout;
  private RelativeLayout cleanedLayout;
  private TextView spaceRoomText;
  private Button backButton;
  private Toolbar toolbar;
  private View headerView;
  private RelativeLayout bestLayout;
  /**
   * Both heights stay 0 until the first layout pass measures them; they set the point where the
   * sticky bar appears.
   */
  private int headerHeight;
  private int bestHeight;
  private SimilarPhotoScanner scanModel;
  private SimilarPhotoScanner.ScanListener scanListener;
  private List<SimilarPhotoBean> similarPhotos = new ArrayList<>();
  private List<MediaStoreData> selectedPhotos = new ArrayList<>();
  private SimilarPhotoAdapter adapter;
  /**
   * Running byte total shown in the header. It grows as groups arrive and is cleared after the
   * completed header is drawn.
   */
  private long totalSize;
  private int totalCount;
  private long selectedSize;
  /**
   * Set only after a confirmed deletion; onBackPressed then returns result 10001.
   */
  private boolean changed = false;
  private boolean scanComplete = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_similar_photo);
    scanModel = PhotoManager.getInstance().getSimilarScanner();
    initToolbar();
    initHeaderView();
    loadPhotos();
    registerScanListener();
    bindListeners();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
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

  @Override public void onBackPressed() {
    // Selection flags are reset on the scanner's own photo objects so the next visit starts from
    // the default selection.
    if (changed) {
      setResult(10001);
    }
    resetSelectionFlags();
    scanModel.removeScanListener(scanListener);
    super.onBackPressed();
  }

  @Override protected void onDestroy() {
    scanModel.removeScanListener(scanListener);
    super.onDestroy();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_delete_button:
        confirmDelete();
        break;
      case R.id.btn_back:
        onBackPressed();
        break;
      default:
        break;
    }
  }

  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // The sticky bar appears once the header has scrolled past it. For a 300 px header and a 60 px
    // bar, it shows at an offset of 240 and hides below that. Before both heights are measured,
    // the threshold is 0.
    if (getScrollOffset() >= headerHeight - bestHeight) {
      if (bestLayout.getVisibility() == View.INVISIBLE) {
        bestLayout.setVisibility(View.VISIBLE);
      }
    } else if (getScrollOffset() < headerHeight - bestHeight
        && bestLayout.getVisibility() == View.VISIBLE) {
      bestLayout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Estimates scroll distance from the first child, assuming rows of equal height. Example:
   * position 2, child top −40, child height 200 and list height 1000 give 40 + 1000 + 400 = 1440.
   * With no children it returns 0.
   */
  public int getScrollOffset() {
    int top = 0;
    View c = listView.getChildAt(0);
    if (c == null) {
      return top;
    }

    int firstVisiblePosition = listView.getFirstVisiblePosition();
    top = -c.getTop();
    if (firstVisiblePosition >= 1) {
      top += listView.getHeight();
    }

    top += firstVisiblePosition * c.getHeight();
    return top;
  }

  private void initToolbar() {
    toolbar = (Toolbar) findViewById(R.id.id_toolbar);
    toolbar.setTitleTextColor(Color.WHITE);
    toolbar.setTitle(getString(R.string.photo_duplicate));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private void initHeaderView() {
    headerView = LayoutInflater.from(this)
        .inflate(R.layout.layout_similar_photo_top, listView, false);
    sizeText = (TextView) headerView.findViewById(R.id.ramSizeTextView);
    sizeUnitText = (TextView) headerView.findViewById(R.id.ramSizeUnitTextView);
    scanText = (TextView) headerView.findViewById(R.id.scanTextView);
    freeableText = (TextView) headerView.findViewById(R.id.freeableTextView);
    // The header checkbox is found on the inflated header.
    topBestCheckBox = (CheckBox) headerView.findViewById(R.id.cb_best);
    trashButtonLayout = (LinearLayout) findViewById(R.id.ll_photo_trash_button);
    noPhotosLayout = (RelativeLayout) findViewById(R.id.rl_no_photos);
    cleanedLayout = (RelativeLayout) findViewById(R.id.rl_space_photo_cleaned);
    ViewCompat.setElevation(cleanedLayout, 16);
    spaceRoomText = (TextView) findViewById(R.id.tv_space_room);
    backButton = (Button) findViewById(R.id.btn_back);
    listView = (ListView) findViewById(R.id.lv_similar_pic);
    bestLayout = (RelativeLayout) findViewById(R.id.rl_best);
    // Uses the same id as the header checkbox, but the header is not added to the list until the
    // end of this method, so this finds the activity layout's copy.
    bottomBestCheckBox = (CheckBox) findViewById(R.id.cb_best);
    deleteButton = (TextView) findViewById(R.id.tv_delete_button);

    sizeText.setTypeface(FontHelper.getNumberTypeface());
    scanText.setTypeface(FontHelper.getTextTypeface());
    sizeUnitText.setTypeface(FontHelper.getTextTypeface());

    listView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
    // Both checkboxes stay hidden until refreshHeader's completed branch shows them.
    topBestCheckBox.setVisibility(View.GONE);
    bottomBestCheckBox.setVisibility(View.GONE);

    headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        // Each listener removes itself so the height is captured only once, on the first layout.
        headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        headerHeight = headerView.getHeight();
      }
    });

    bestLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        bestLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        bestHeight = bestLayout.getHeight();
      }
    });

    trashButtonLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(SimilarPhotoActivity.this, RecyclePhotoActivity.class);
        startActivity(intent);
      }
    });
    listView.addHeaderView(headerView);
    listView.setOnScrollListener(this);
    // Stays disabled until refreshSelection is called with complete set to true.
    deleteButton.setEnabled(false);
  }

  private void loadPhotos() {
    adapter = new SimilarPhotoAdapter(this);
    similarPhotos = scanModel.getSimilarPhotos();
    adapter.setData(similarPhotos);
    listView.setAdapter(adapter);
    // Seeds totalSize with groups that were found before this screen opened.
    for (SimilarPhotoBean similarPhotoBean : similarPhotos) {
      totalSize += similarPhotoBean.getSimilarPhotoSize();
    }
    resetSelectionFlags();
    // A scan that is already finished gets the final header or the empty-state layout right away;
    // otherwise it gets the in-progress header.
    if (scanModel.isScanFinished()) {
      scanComplete = true;
      if (scanModel.getPhotoCount() == 0) {
        noPhotosLayout.setVisibility(View.VISIBLE);
      } else {
        refreshHeader(null, true);
        refreshSelection(null, true);
      }
    } else {
      refreshHeader(null, false);
      refreshSelection(null, false);
    }
  }

  private void registerScanListener() {
    scanListener = new SimilarPhotoScanner.ScanListener() {
      @Override public void onScanFinished() {
        scanComplete = true;
        if (scanModel.getPhotoCount() == 0) {
          noPhotosLayout.setVisibility(View.VISIBLE);
        } else {
          refreshHeader(null, true);
          refreshSelection(null, true);
        }
      }

      @Override public void onScanning(MediaStoreData data) {
        // Progress updates are ignored once the scan is complete, so a late callback cannot
        // overwrite the final header.
        if (!scanComplete) {
          refreshHeader(data, false);
        }
      }

      @Override public void onSimilarFound(SimilarPhotoBean group) {
        toggleGroup(group);
      }
    };
    scanModel.addScanListener(scanListener);
  }

  private void bindListeners() {
    deleteButton.setOnClickListener(this);
    backButton.setOnClickListener(this);

    topBestCheckBox.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            toggleAll(isChecked);
            // setChecked notifies only on a real change, so the two boxes mirror each other after
            // one round trip; toggleAll runs twice per tap.
            bottomBestCheckBox.setChecked(isChecked);
          }
        });

    bottomBestCheckBox.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            toggleAll(isChecked);
            topBestCheckBox.setChecked(isChecked);
          }
        });
    adapter.setItemListener(new SimilarPhotoAdapter.ItemListener() {
      @Override public void onItemChecked(MediaStoreData data) {
        // Keeps selectedPhotos in step with the item's flag, but refreshSelection then rebuilds
        // the list from the scanner anyway.
        if (selectedPhotos.contains(data)) {
          if (!data.isSelected()) {
            selectedPhotos.remove(data);
          }
        } else {
          if (data.isSelected()) {
            selectedPhotos.add(data);
          }
        }
        refreshSelection(null, true);
      }
    });
  }

  private void confirmDelete() {
    if (selectedPhotos == null || selectedPhotos.size() < 1) {
      Toast.makeText(SimilarPhotoActivity.this, getString(R.string.photo_selected_please),
          Toast.LENGTH_SHORT).show();
    } else {
      DeleteConfirmDialog deleteConfirmDialog =
          new DeleteConfirmDialog(this, R.style.dialog_full_sceen_style,
              new ArrayList<MediaStoreData>(selectedPhotos));
      deleteConfirmDialog.setConfirmListener(new DeleteConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm(long freeableSize, boolean isCleaned) {
          long total = PrefWriter.getLong(BoosterApp.getInstance(),
              LibConstants.ActionKeys.KEY_CLEANABLE_SIZE, 0L);
          // The stored cleanable size is lowered only if it cannot go negative. For example, 500
          // minus 200 leaves 300, but with 100 stored and 200 freed the value is left unchanged.
          if (total >= freeableSize) {
            total -= freeableSize;
            PrefWriter.putLong(BoosterApp.getInstance(),
                LibConstants.ActionKeys.KEY_CLEANABLE_SIZE, total);
          }
          similarPhotos = scanModel.getSimilarPhotos();
          PhotoManager.getInstance().getSimilarScanner().removePhotos(selectedPhotos);
          // totalSize is recomputed from the remaining groups after the selected photos are
          // removed from the scanner.
          totalSize = 0;
          if (similarPhotos != null) {
            for (SimilarPhotoBean similarPhotoBean : similarPhotos) {
              totalSize += similarPhotoBean.getSimilarPhotoSize();
            }
          }
          if (totalSize == 0) {
            noPhotosLayout.setVisibility(View.VISIBLE);
            // The freed-space banner appears only when the dialog reports that nothing was
            // cleaned, and a Handler hides it after 3 seconds.
            if (!isCleaned) {
              cleanedLayout.setVisibility(View.VISIBLE);
              spaceRoomText.setText(Html.fromHtml(getString(R.string.photo_free_up_space,
                  AppIconLoader.formatSize(freeableSize))));
              new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                  cleanedLayout.setVisibility(View.GONE);
                }
              }, 3000);
            }
          }
          changed = true;
          refreshHeader(null, true);
          refreshSelection(null, true);
          adapter.setData(similarPhotos);
        }

        @Override
        public void onCancel() {

        }
      });
      deleteConfirmDialog.show();
    }
  }

  private void refreshHeader(MediaStoreData data, boolean complete) {
    // Draws the in-progress form while scanning or when a photo is given: the running size, plus
    // that photo's date. Otherwise it draws the final form, with the photo count and the controls
    // revealed.
    if (!complete || data != null) {
      // splitSize returns the number at index 0 and the unit at index 1.
      String[] arr = AppIconLoader.splitSize(totalSize);
      if (data != null) {
        scanText.setText(BoosterApp.getInstance()
            .getString(R.string.scan, data.getDateText()));
      }
      sizeText.setText(arr[0]);
      sizeUnitText.setText(arr[1]);
      freeableText.setText(getString(R.string.photo_total_string));
    } else {
      topBestCheckBox.setVisibility(View.VISIBLE);
      bottomBestCheckBox.setVisibility(View.VISIBLE);
      deleteButton.setVisibility(View.VISIBLE);

      totalCount = scanModel.getPhotoCount();
      scanText.setText(getString(R.string.photo_total_find, totalCount));
      String[] arr = AppIconLoader.splitSize(totalSize);
      sizeText.setText(arr[0]);
      sizeUnitText.setText(arr[1]);
      freeableText.setText(getString(R.string.photo_total_string));
      // Reset values;
      totalSize = 0;
    }
  }

  private void resetSelectionFlags() {
    if (similarPhotos != null) {
      for (SimilarPhotoBean similarPhotoBean : similarPhotos) {
        for (MediaStoreData similarPhoto : similarPhotoBean.getSimilarPhotos()) {
          // Each photo's selected flag is set to the inverse of its checked flag.
          if (similarPhoto.isChecked()) {
            similarPhoto.setSelected(false);
          } else {
            similarPhoto.setSelected(true);
          }
        }
      }
    }
  }

  private void refreshSelection(SimilarPhotoBean group, boolean complete) {
    // Deletion is possible only in complete mode; incremental updates during the scan keep the
    // button disabled.
    deleteButton.setEnabled(complete);
    // Incremental mode adds only this group's selected photos to the running totals. Any other
    // call clears the totals and rebuilds them from every group in the scanner.
    if (group != null && !complete) {
      List<MediaStoreData> similarPhotos = group.getSimilarPhotos();
      for (MediaStoreData similarPhoto : similarPhotos) {
        if (similarPhoto.isSelected()) {
          selectedSize += similarPhoto.getSize();
          selectedPhotos.add(similarPhoto);
        }
      }
    } else {
      selectedSize = 0;
      selectedPhotos.clear();
      List<SimilarPhotoBean> groups = scanModel.getSimilarPhotos();
      if (groups != null) {
        for (SimilarPhotoBean similarPhotoBean : groups) {
          List<MediaStoreData> similarPhotos = similarPhotoBean.getSimilarPhotos();
          for (MediaStoreData similarPhoto : similarPhotos) {
            if (similarPhoto.isSelected()) {
              selectedSize += similarPhoto.getSize();
              selectedPhotos.add(similarPhoto);
            }
          }
        }
      }
    }
    // For example, selected photos of 1.5 MB and 0.5 MB make the button read 2 MB.
    String sizeText = AppIconLoader.formatSize(selectedSize);
    deleteButton.setText(getString(R.string.photo_delete, sizeText));
  }

  private void toggleGroup(SimilarPhotoBean similarPhotoBean) {
    if (similarPhotoBean != null) {
      // Adds the new group to totalSize and shows each of its photos in the progress header as it
      // is processed.
      totalSize += similarPhotoBean.getSimilarPhotoSize();
      List<MediaStoreData> similarPhotos = similarPhotoBean.getSimilarPhotos();
      for (MediaStoreData similarPhoto : similarPhotos) {
        refreshHeader(similarPhoto, false);
        if (similarPhoto.isChecked()) {
          similarPhoto.setSelected(false);
        } else {
          similarPhoto.setSelected(true);
        }
      }
      // Adds only this group to the selection and redraws only its row.
      refreshSelection(similarPhotoBean, false);
      adapter.updateGroup(similarPhotoBean);
    }
  }

  private void toggleAll(boolean isChecked) {
    if (similarPhotos != null) {
      for (SimilarPhotoBean similarPhotoBean : similarPhotos) {
        for (MediaStoreData similarPhoto : similarPhotoBean.getSimilarPhotos()) {
          // Checking applies the same default as resetSelectionFlags, selected being the inverse
          // of checked; unchecking deselects every photo.
          if (isChecked) {
            if (similarPhoto.isChecked()) {
              similarPhoto.setSelected(false);
            } else {
              similarPhoto.setSelected(true);
            }
          } else {
            similarPhoto.setSelected(false);
          }
        }
      }
    }
    // The totals are rebuilt from the scanner, and the whole list is redrawn.
    refreshSelection(null, true);
    adapter.notifyDataSetChanged();
  }
}
