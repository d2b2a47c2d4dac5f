/*
 * Shows the browser history entries ScanManager holds as a one-column list, one row per entry's
 * label, under a toolbar with a back arrow. Either action button hands off to ScanResultPresenter
 * and then ends the screen through setResultAndFinish with code 33. The toolbar arrow only
 * finishes, without that call.
 */
package app.privacy.browsing.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.util.List;

import net.milelia.ResultView;
import net.milelia.ScanResultPresenter;
import net.milelia.TextPair;
import net.milelia.ThemedActivity;

/**
 * Lists the browser history the scan found. Ignore or clear goes through the presenter, which
 * returns result 33 to the scan result page.
 */
public class BrowsingHistoryActivity extends ThemedActivity implements View.OnClickListener, ResultView {
    /**
     * Passed to setResultAndFinish on both button paths.
     */
    private final int requestCode = 33;
    private ScanResultPresenter presenter;
    private List<TextPair> historyList;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so the presenter already exists while the base class's
        // onCreate runs.
        presenter = new ScanResultPresenter(this);
        super.onCreate(savedInstanceState);
        // Read once here; the adapter indexes into this same list for both its row count and each
        // row's label.
        historyList = ScanManager.getInstance().getBrowserHistory();
        setContentView(R.layout.activity_browsing_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.browsing_history);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                // An empty list shows no rows.
                return historyList.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The holder subclass is anonymous and empty, so each bind looks the TextView up
                // by id again.
                return new RecyclerView.ViewHolder(LayoutInflater.from(BrowsingHistoryActivity.this)
                        .inflate(R.layout.item_browsing_history, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(historyList.get(position).getLabel());
            }
        });
        findViewById(R.id.btn_igonre).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ignore button runs presenter.startScan and any other click runs stopScan; both then
        // fall through to the same result call.
        if (v.getId() == R.id.btn_igonre) {
            presenter.startScan();
        } else {
            presenter.stopScan();
        }
        presenter.setResultAndFinish(requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, just finishes, with no result set here.
        finish();
        return true;
    }
}
