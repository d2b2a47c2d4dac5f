/*
 * Shows the app's languages as a list and switches the app to the one tapped. Each tap stores the
 * row's label as the language, or "AUTO" for the first row. It then applies the locale and
 * restarts the app. The toolbar's home arrow closes the screen.
 */
package app.language;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fey.power.smart.booster.R;

import net.milelia.LanguageAdapter;
import net.milelia.PrefsManager;
import net.milelia.ThemedActivity;
import net.milelia.LocaleUtils;

public class LanguageActivity extends ThemedActivity {

    private ListView listView;
    private LanguageAdapter languageAdapter;

    private void setupListView(){
        listView = (ListView) findViewById(R.id.lv_language);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The stored language is the row's displayed label text, taken from the
                    // ViewHolder in the row's tag.
                    LanguageAdapter.ViewHolder viewHolder = (LanguageAdapter.ViewHolder) (view.getTag());
                    String language = viewHolder.label.getText().toString();
                    // The first row stands for the automatic choice and is stored as "AUTO" rather
                    // than by its label.
                    if (position == 0)
                        PrefsManager.getInstance().setAppLanguage(LanguageActivity.this, "AUTO");
                    else
                        PrefsManager.getInstance().setAppLanguage(LanguageActivity.this, language);
                    // The locale is applied before the restart so the restarted app starts with
                    // it.
                    LocaleUtils.applyLocale(LanguageActivity.this);
                    LocaleUtils.restartApp(LanguageActivity.this);
                } catch (Exception ex) {
                    //do nothing
                }
            }
        });
        // Needs listView to be set first, since setupAdapter attaches the adapter to that field.
        setupAdapter();
    }

    private void setupAdapter(){
        String[] languageList = getResources().getStringArray(R.array.language);
        languageAdapter = new LanguageAdapter(this, languageList);
        listView.setAdapter(languageAdapter);
    }

    public String getLanguageTitle(){
        String title = getResources().getText(R.string.setting_language).toString();
        return title;
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    public void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getLanguageTitle());
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was called on the line before.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lauguage);
        setupToolbar();
        setupListView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen, and the item is still passed on to the superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
