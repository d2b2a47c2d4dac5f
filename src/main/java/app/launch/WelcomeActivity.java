package app.launch;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

import net.milelia.BaseActivity;
import net.milelia.WelcomePresenter;
import net.milelia.WelcomeScreenView;

/**
 * The first-run welcome, opened by the splash while no first-launch time is saved: the privacy
 * link and the consent choice; Start applies the choice, saves the first-launch time and opens home.
 */
public class WelcomeActivity extends BaseActivity implements WelcomeScreenView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        final WelcomePresenter presenter = new WelcomePresenter(this);
        TextView privacy = (TextView) findViewById(R.id.tv_privacy);
        privacy.setText(presenter.buildPrivacyLink(getString(R.string.welcome_privacy), R.color.colorPrimary, this));
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        presenter.showFullScreenAd();
        final CheckBox consent = (CheckBox) findViewById(R.id.cb_consent);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.applyPrivacyChoice(consent.isChecked());
                presenter.saveFirstLaunch(WelcomeActivity.this, String.valueOf(System.currentTimeMillis()));
                presenter.openMainAndFinish();
            }
        });
    }
}
