/*
 * Shows photos full screen in a swipeable pager, taking a string array, a start index and a flag
 * from the launching intent. Without the flag the strings are parsed into URIs and loaded by URI;
 * with it they are loaded as file paths. The toolbar title tracks the current page as index over
 * total, and tapping a photo closes the screen.
 */
package com.valbelix.sty.modules.photomanager;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.modules.photomanager.imagezoo.GestureImageView;
import com.fey.power.smart.booster.R;

import android.support.v4.view.PagerAdapter;
import net.milelia.BaseCompatActivity;
import net.milelia.PhotoLoader;

/**
 * 查看大图Activity
 */
public class LargePhotoActivity extends BaseCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Toolbar toolbar;

    private int position;
    private TextView photoSizeView;

    /**
     * Replaced by the intent's array in onCreate; if the extra is missing it becomes null, count
     * stays 0 and the pager is empty.
     */
    private String[] imageUris = new String[]{};
    /**
     * Filled only when fromRecycler is false, holding one parsed URI per string at the same index.
     */
    private Uri[] uris = new Uri[]{};
    /**
     * Page total shared by the adapter and the toolbar title.
     */
    private int count = 0;

    private boolean fromRecycler;

    private void initViews() {
        photoSizeView = (TextView) findViewById(R.id.tv_photo_size);

        viewPager = (ViewPager) findViewById(R.id.image_view_pager);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_photo);

        initToolbar();
        initViews();

        imageUris = getIntent().getStringArrayExtra(Constant.Photo.IMAGE_URI);
        position = getIntent().getIntExtra(Constant.Photo.IMAGE_URI_POSITION, 0);
        // Chooses how pages load: false means the strings are URIs, true means file paths.
        fromRecycler = getIntent().getBooleanExtra(Constant.Photo.IMAGE_FROM_RECYELER, false);
        if (imageUris != null) {
            count = imageUris.length;
        }
        if (!fromRecycler && imageUris != null) {
            uris = new Uri[count];
            for (int i = 0; i < count; i++) {
                try {
                    // A string that fails to parse leaves null at that index, and the loop
                    // continues with the next one.
                    uris[i] = Uri.parse(imageUris[i]);
                } catch (Exception e) {
                }
            }
        }
        viewPager.setAdapter(new PhotoPagerAdapter());
        // The start index is applied after the adapter is set so the pager has pages to move to.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        // Title uses a one-based index, e.g. start index 2 with 5 photos gives "3/5";
        // onPageSelected keeps it in step while swiping.
        toolbar.setTitle((position + 1) + "/" + count);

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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        toolbar.setTitle((position + 1) + "/" + count);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as its key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a fresh page without attaching it, then adds it to the container itself and
            // returns the view as the page key.
            View view = LayoutInflater.from(LargePhotoActivity.this).inflate(R.layout.layout_large_imageview, container, false);
            GestureImageView imageView = (GestureImageView) view.findViewById(R.id.iv_large_photo);
            if (!fromRecycler) {
                Uri uri = uris[position];
                PhotoLoader.getInstance(LargePhotoActivity.this).loadUri(LargePhotoActivity.this, uri, imageView);
            } else {
                String imagePath = imageUris[position];
                PhotoLoader.getInstance(LargePhotoActivity.this).loadPath(imagePath, imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so an identity comparison is enough.
            return view == object;
        }
    }
}
