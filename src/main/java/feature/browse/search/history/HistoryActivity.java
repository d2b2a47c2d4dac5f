/*
 * Lists the search history that ScanManager holds in a RecyclerView, with two buttons that each
 * drive a ScanControlPresenter and then close the screen with a result. onCreate builds the
 * presenter before the superclass runs, loads the history, inflates the layout, and then wires
 * views and click listeners, in that order. The adapter reads historyList directly, so the list
 * must be loaded before the adapter is attached. Each row shows a fixed icon and the item's label.
 */
package feature.browse.search.history;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.widget.DefaultItemAnimator;
import net.milelia.ScanControlPresenter;
import net.milelia.ScanScreenView;
import net.milelia.TextPair;
import net.milelia.ThemedActivity;

public class HistoryActivity extends ThemedActivity implements View.OnClickListener, ScanScreenView {
    /**
     * Request code passed to finishWithResult after either button is clicked.
     */
    private final int requestCode = 44;
    private ScanControlPresenter historyManager;
    private Button ignoreButton;
    private Button clearButton;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Starts empty so the adapter never sees null; loadHistory replaces this reference with
     * whatever ScanManager returns.
     */
    private List<TextPair> historyList = new ArrayList<>();

    private void loadHistory() {
        historyList = ScanManager.getInstance().getSearchHistory();
    }

    /**
     * Must run after initViews, because both button fields are null until then.
     */
    private void bindListeners() {
        ignoreButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void initViews() {
        // The toolbar id comes from the Play services R class and must match the id in the
        // inflated layout, or the toolbar is null and setTitle throws.
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.search_history));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);

        ignoreButton = (Button) findViewById(R.id.btn_igonre);
        clearButton = (Button) findViewById(R.id.btn_clear);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * Ignore starts a scan and clear stops one; whichever button was pressed, the presenter then
     * finishes with requestCode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_igonre:
                historyManager.startScan();
                break;
            case R.id.btn_clear:
                historyManager.stopScan();
                break;

            default:
                break;
        }
        historyManager.finishWithResult(requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter already exists when any of the base
        // class's setup runs.
        historyManager = new ScanControlPresenter(this);
        super.onCreate(savedInstanceState);
        // History is loaded before initViews creates the adapter, so the first layout pass counts
        // the real list.
        loadHistory();
        setContentView(R.layout.activity_browsing_history);
        initViews();
        bindListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including home/up, finishes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Raw, unparameterized adapter: onCreateViewHolder and onBindViewHolder hand off to typed
     * helpers, and onBindViewHolder casts the holder back to HistoryViewHolder.
     */
    public class HistoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Size of the list loaded in onCreate; this activity never reloads it.
            return historyList.size();
        }


        public HistoryViewHolder createHistoryViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.item_browsing_history, viewGroup, false);
            HistoryViewHolder holder = new HistoryViewHolder(view);
            return holder;
        }


        public void bindHistoryItem(HistoryViewHolder historyViewHolder, int i) {
            historyViewHolder.iconView.setImageResource(R.drawable.search_history_icon);
            // Position i indexes historyList directly, so it must stay below getItemCount.
            historyViewHolder.contentView.setText(historyList.get(i).getLabel());
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
            // bind history data to ui
            bindHistoryItem(historyViewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHistoryViewHolder(viewGroup, i);
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView contentView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
