/*
 * Robolectric tests drive the photo cleaner from its screens down to the files on storage. The
 * Media provider answers the "media" authority from an in-memory SQLite table, and photo() writes
 * a generated PNG to DCIM/Camera, inserts its row there and registers a stream for that row's uri
 * so readers can open it. scan() inserts four photos (a near-identical pair, an unrelated one and
 * a grey ramp), opens the cleaner and waits for the blurry scan to finish. Four tests build on
 * scan() and click through to the similar, blurry and trash screens. One test fills the trash
 * directory directly, and two drive the edge-swipe overlay panel and its new-photos card.
 */
package com.valbelix.sty.modules.photomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.valbelix.sty.modules.photomanager.blurryphoto.BlurryPhotoActivity;
import com.valbelix.sty.modules.photomanager.recyclephoto.RecyclePhotoActivity;

import net.milelia.PhotoManager;
import net.milelia.SimilarPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import app.booster.BoosterApp;
import android.content.Context;
import android.view.MotionEvent;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import net.milelia.HomePanel;
import net.milelia.SmartSwipeSetting;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoManagerTest {

    /** The phone's MediaStore images table, over files on emulated storage (streams: registerInputStreamSupplier). */
    public static class Media extends ContentProvider {
        /**
         * Static so that every query, insert and delete sees one database; onCreate replaces it
         * with a fresh one, so each test's setupContentProvider starts from an empty images table.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, which lives only as long as this object and
            // writes no file.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
            return true;
        }

        private static String where(Uri uri) {
            return uri.getPathSegments().size() > 3 ? "_id = ?" : null;
        }

        private static String[] id(Uri uri) {
            // Supplies the id argument only when where() produced a placeholder for it, so the two
            // stay in step.
            return where(uri) != null ? new String[]{String.valueOf(ContentUris.parseId(uri))} : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A selection passed by the caller takes precedence with its own arguments; without
            // one, the id in the uri, if any, narrows the query.
            return db.query("images", projection, selection != null ? selection : where(uri), selection != null ? args : id(uri), null, null, sortOrder);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Any selection passed in is ignored; the uri alone decides. An id uri removes that
            // one row, and the bare table uri removes every row.
            return db.delete("images", where(uri), id(uri));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Hands back the table uri with the new row id appended, which is the four-segment
            // form where() recognises for later queries and deletes.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Reports PNG for every uri, which matches the format photo() writes.
            return "image/png";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The camera folder under emulated external storage, where every generated photo is written.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

    @Before
    public void setUp() {
        // Registers the provider under the same authority the MediaStore uris use, so the app's
        // resolver calls land in the in-memory table.
        Robolectric.setupContentProvider(Media.class, "media");
        // The folder must exist before photo() opens a FileOutputStream inside it.
        camera.mkdirs();
    }

    /** A photo of 8 x 8 random grey squares (sharp), or a left-to-right grey ramp (blurry). */
    private File photo(String name, long taken, int seed, int brighter) throws Exception {
        return photo(name, taken, seed, brighter, 0);
    }

    /** As above, the squares softened by a box blur of the given radius in pixels. */
    private File photo(String name, long taken, int seed, int brighter, int blur) throws Exception {
        // A 256 px square image; with 32 px per square, 256 / 32 gives the 8 x 8 grid of 64
        // squares.
        int n = 256;
        int[] px = new int[n * n];
        Random random = new Random(seed);
        int[] squares = new int[64];
        for (int i = 0; i < 64; i++) {
            // Each square is 20 to 219 grey, plus brighter. With the same seed, the same Random
            // sequence gives the same squares, so seed 1 with brighter 12 yields a copy lifted by
            // 12 levels throughout.
            squares[i] = 20 + random.nextInt(200) + brighter;
        }
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int g = 0;
                // Averages a (2 * blur + 1)-wide window centred on the pixel; blur 0 collapses it
                // to the pixel alone.
                for (int dy = -blur; dy <= blur; dy++) {
                    for (int dx = -blur; dx <= blur; dx++) {
                        // Window positions past an edge are clamped to the nearest edge pixel, so
                        // every window holds the same number of samples.
                        int sy = Math.min(n - 1, Math.max(0, y + dy)), sx = Math.min(n - 1, Math.max(0, x + dx));
                        // A negative seed ignores the squares and samples the column index, which
                        // makes a ramp from 0 at the left to 255 at the right with no hard edges.
                        g += seed < 0 ? sx : squares[sy / 32 * 8 + sx / 32];
                    }
                }
                // The divisor is the sample count. Blur 3 gives 7 * 7 = 49 samples, and blur 0
                // gives 1, so sharp photos are unchanged.
                g /= (2 * blur + 1) * (2 * blur + 1);
                // Packs an opaque grey with g in all three colour bytes. This holds only while g
                // stays at or under 255, so brighter must not exceed 36 (219 + 36 = 255).
                px[y * n + x] = 0xFF000000 | g << 16 | g << 8 | g;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(px, n, n, Bitmap.Config.ARGB_8888);
        File file = new File(camera, name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality argument, so the file holds exactly the pixels
        // built above.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // The file is already closed here, so its length is the final size on disk that the delete
        // button later shows.
        values.put("_size", file.length());
        // MediaStore keeps date_added and date_modified in seconds but datetaken in milliseconds;
        // taken 1003000 ms stores 1003 and 1003000.
        values.put("date_added", taken / 1000);
        values.put("date_modified", taken / 1000);
        values.put("datetaken", taken);
        // The insert goes through the app's own resolver, so it reaches the Media provider
        // registered in setUp.
        Uri uri = BoosterApp.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        final File data = file;
        // Robolectric's resolver serves openInputStream for this uri from the supplier, which
        // opens a new stream on each call, so every reader starts at byte zero.
        shadowOf(BoosterApp.getAppContext().getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                try {
                    return new FileInputStream(data);
                } catch (FileNotFoundException e) {
                    // Supplier.get cannot throw a checked exception, so a missing file surfaces as
                    // an unchecked one.
                    throw new RuntimeException(e);
                }
            }
        });
        return file;
    }

    /** Opens the photo cleaner as the home screen does and lets its scan run to the end. */
    private PhotoManagerActivity scan() throws Exception {
        // a and a2 share seed 1, with a2 brighter by 12, so they form the similar pair; b's seed
        // gives different squares. Capture times are one second apart, in order.
        photo("a.png", 1000000, 1, 0);
        photo("a2.png", 1001000, 1, 12);
        photo("b.png", 1002000, 2, 0);
        photo("blurry.png", 1003000, -1, 0);
        Intent intent = new Intent(BoosterApp.getAppContext(), PhotoManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start and resume, so the scan the screen starts is under way when
        // this returns.
        PhotoManagerActivity activity = Robolectric.buildActivity(PhotoManagerActivity.class, intent).setup().get();
        // Gives the scan at most 20 s of wall-clock time; it runs off the main thread, so time
        // must actually pass.
        long end = System.currentTimeMillis() + 20000;
        while (!PhotoManager.getInstance().getBlurryScanner().isScanFinished() && System.currentTimeMillis() < end) {
            // Runs whatever the scanner has posted back to the main thread, then sleeps briefly so
            // the worker threads get the CPU.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Advances the paused main clock by 3 s so that delayed UI updates posted after the scan
        // finish also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /** With Smart swipe on, a swipe in from the left edge shows the overlay panel; its new-photos card opens the photo manager. */
    @Test
    public void edgeSwipeShowsThePanelWhoseNewPhotosOpenThePhotoManager() throws Exception {
        // Captured now rather than at a fixed old time, so the photo counts as new for the panel's
        // card.
        photo("new.png", System.currentTimeMillis(), 3, 0);
        // Overlay permission is granted before Smart swipe is enabled, so the edge window can be
        // added at that moment.
        ShadowSettings.setCanDrawOverlays(true);
        SmartSwipeSetting.setEnabled(true);
        ShadowWindowManagerImpl windows = Shadow.extract(BoosterApp.getAppContext().getSystemService(Context.WINDOW_SERVICE));
        // The window manager shadow lists views in the order they were added; the last one is
        // taken to be the edge strip that enabling Smart swipe just added.
        View edge = windows.getViews().get(windows.getViews().size() - 1);
        // Down at x = 2, inside the left edge, then a move to x = 300 at the same height makes a
        // rightward drag of 298 px.
        edge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 400, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 400, 0));
        assertTrue(HomePanel.getInstance().isShowing());
        // After the swipe, the newest window is the panel, whose card is clicked.
        windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.card_root).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoManagerActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(HomePanel.getInstance().isShowing());
        // Opening the photo manager hides the panel but leaves the edge strip shown for the next
        // swipe.
        assertEquals(View.VISIBLE, edge.getVisibility());
    }

    /** After the new-photos card has opened the photo manager, the panel's next close marks the photos seen. */
    @Test
    public void panelClosedAfterTheNewPhotosCardMarksThePhotosSeen() throws Exception {
        photo("new2.png", System.currentTimeMillis(), 4, 0);
        // Clears the store after the photo is inserted, so the assertion below checks only what
        // closing the panel does.
        net.milelia.PhotoStore.getInstance().clear();
        HomePanel.HomeCallback closed = new HomePanel.HomeCallback() {
            public void onClosed() {
            }
        };
        HomePanel.getInstance().createView(closed).findViewById(R.id.card_root).performClick();
        assertEquals(PhotoManagerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The panel is built a second time before dismiss, so the close that marks photos seen
        // follows the card's click.
        HomePanel.getInstance().createView(closed);
        HomePanel.getInstance().dismiss();
        assertTrue(net.milelia.PhotoStore.getInstance().getPhotos().isEmpty());
    }

    private static String text(android.app.Activity activity, int id) {
        // Assumes the id names a TextView on the activity's current layout; any other view type
        // fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanGroupsTheSimilarPairAndFindsTheBlurryPhoto() throws Exception {
        PhotoManagerActivity home = scan();
        // Three found matches the two photos of the a/a2 pair plus the one ramp, as the grid
        // counts below show.
        assertEquals(home.getString(R.string.photo_total_find, 3), text(home, R.id.scanTextView));
        assertTrue(home.findViewById(R.id.scanTextView).isShown());
        assertEquals(2, ((android.widget.GridView) home.findViewById(R.id.gv_duplicate_photo)).getAdapter().getCount());
        assertEquals(1, ((android.widget.GridView) home.findViewById(R.id.gv_blurry_photo)).getAdapter().getCount());

        // Clicking the similar-photo section starts SimilarPhotoActivity; the intent is taken from
        // the shadow and the screen is built by hand, since Robolectric does not launch it.
        home.findViewById(R.id.ll_duplicate).performClick();
        Intent similar = shadowOf(home).getNextStartedActivity();
        assertEquals(SimilarPhotoActivity.class.getName(), similar.getComponent().getClassName());
        SimilarPhotoActivity group = Robolectric.buildActivity(SimilarPhotoActivity.class, similar).setup().get();
        assertEquals(home.getString(R.string.photo_total_find, 2), text(group, R.id.scanTextView));
        // one of the pair is kept: only the other is offered for deletion
        long one = new File(camera, "a2.png").length();
        // Which photo of the pair is kept is not fixed here, so the button may show either file's
        // formatted size.
        long other = new File(camera, "a.png").length();
        String delete = text(group, R.id.tv_delete_button);
        assertTrue(delete, delete.equals("Delete (" + net.milelia.AppIconLoader.formatSize(one) + ")")
                || delete.equals("Delete (" + net.milelia.AppIconLoader.formatSize(other) + ")"));
    }

    @Test
    public void theSharperPhotoOfASimilarPairIsKept() throws Exception {
        // sharp.png and soft.png share seed 3; soft is the same squares under a radius-3 box blur,
        // so the pair differs only in sharpness.
        photo("sharp.png", 1004000, 3, 0);
        photo("soft.png", 1005000, 3, 0, 3);
        scan();
        // Group 1 is taken to be this pair, with the a/a2 pair from scan(), whose photos were
        // captured earlier, at index 0.
        List<MediaStoreData> pair = PhotoManager.getInstance().getSimilarScanner().getSimilarPhotos().get(1).getSimilarPhotos();
        // The sharp file must come first, checked, and the soft one second, unchecked.
        assertTrue(pair.get(0).getDateText().endsWith("sharp.png"));
        assertTrue(pair.get(0).isChecked());
        assertFalse(pair.get(1).isChecked());
    }

    @Test
    public void deletedBlurryPhotoGoesToTrashAndRestoreBringsItBack() throws Exception {
        PhotoManagerActivity home = scan();
        home.findViewById(R.id.ll_blurry).performClick();
        BlurryPhotoActivity blurry = Robolectric.buildActivity(BlurryPhotoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(home.getString(R.string.photo_total_find, 1), text(blurry, R.id.scanTextView));

        // Delete asks for confirmation first; the dialog's OK starts the removal, and idling the
        // main looper lets its results reach the screen.
        blurry.findViewById(R.id.tv_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File photo = new File(camera, "blurry.png");
        assertFalse(photo.exists());
        Cursor left = BoosterApp.getAppContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
        // Of the four rows scan() inserted, only the ramp's row is gone.
        assertEquals(3, left.getCount());
        left.close();
        assertEquals(View.VISIBLE, blurry.findViewById(R.id.rl_no_photos).getVisibility());

        // The trash screen reads the deleted photo back as its only entry.
        RecyclePhotoActivity trash = Robolectric.buildActivity(RecyclePhotoActivity.class).setup().get();
        assertEquals(1, ((android.widget.GridView) trash.findViewById(R.id.recycler_photo_gv)).getAdapter().getCount());
        trash.findViewById(R.id.iv_delete_photo).performClick();
        trash.findViewById(R.id.btn_restore).performClick();
        // Restore also asks for confirmation. Afterwards the file is back in the camera folder and
        // its path has been handed to the media scanner to be indexed again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(photo.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        assertEquals(View.VISIBLE, trash.findViewById(R.id.rl_no_photos).getVisibility());
    }

    /** A press on the first photo row, dragged up and released on the pinned date header, leaves the group open. */
    @Test
    public void pressBelowThePinnedHeaderReleasedOnItDoesNotCollapseTheGroup() throws Exception {
        PhotoManagerActivity home = scan();
        home.findViewById(R.id.ll_blurry).performClick();
        BlurryPhotoActivity blurry = Robolectric.buildActivity(BlurryPhotoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) blurry.findViewById(R.id.header_photo_listview);
        // The first child's height is taken as the pinned date header's height, so header + 10
        // lands 10 px into the first photo row.
        int header = list.getChildAt(0).getHeight();
        // The press starts in the row, moves up to y = 10 inside the header and is released there;
        // a release on the header alone must not toggle the group.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, header + 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 10, 0));
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void tappedTrashPhotoOpensInTheViewerAndATapClosesIt() throws Exception {
        // The trash screen lists the files in this directory under the app's files dir; two empty
        // files are enough to fill its grid.
        File trashDir = new File(BoosterApp.getAppContext().getFilesDir(), "photo_trash");
        trashDir.mkdirs();
        new FileOutputStream(new File(trashDir, "1_a.png")).close();
        new FileOutputStream(new File(trashDir, "2_b.png")).close();
        RecyclePhotoActivity trash = Robolectric.buildActivity(RecyclePhotoActivity.class).setup().get();
        android.widget.GridView grid = (android.widget.GridView) trash.findViewById(R.id.recycler_photo_gv);
        // Builds the view for position 1 (2_b.png) straight from the adapter and clicks it,
        // without laying out the grid.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent intent = shadowOf(trash).getNextStartedActivity();
        assertEquals(LargePhotoActivity.class.getName(), intent.getComponent().getClassName());
        LargePhotoActivity viewer = Robolectric.buildActivity(LargePhotoActivity.class, intent).setup().get();
        // The title shows position + 1 over the count, so position 1 of two files reads "2/2".
        assertEquals("2/2", ((android.support.v7.widget.Toolbar) viewer.findViewById(R.id.id_toolbar)).getTitle().toString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.image_view_pager);
        assertEquals(1, pager.getCurrentItem());
        // Each page's view is tagged with its file uri, so this finds the page shown for 2_b.png;
        // a tap on it closes the viewer.
        pager.findViewWithTag(Uri.fromFile(new File(trashDir, "2_b.png"))).performClick();
        assertTrue(viewer.isFinishing());
    }
}
