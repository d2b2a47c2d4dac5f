/*
 * Builds and runs a full-screen home panel. createView inflates the layout, wires quick toggles
 * for device settings, fills in the clock and the readings, starts the session and fills a card
 * container with one card. That card is picked from a stored preference, or is a photo stack when
 * FeatureFlags is on and PhotoStore holds photos. One shared instance keeps the current rootView,
 * and isShowing reports whether it is non-null. A touch listener on the root drags the panel
 * right, then either slides it off to close or slides it back. Launch actions go through
 * handleAction, which always calls dismiss before it opens an activity or a SwitchUtils screen.
 */
package net.milelia;

import com.fey.power.smart.booster.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.widget.VolumeSlider;
import com.camera.CameraActivity;
import com.WeatherActivity;
import com.ui.gauge.RingView;
import app.booster.BoosterApp;
import app.home.HomeActivity;
import com.valbelix.sty.modules.photomanager.PhotoManagerActivity;
import net.lib.LoadingHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomePanel {
    /**
     * Created on the first getInstance call and kept for the life of the process. The view fields
     * below always point at the views from the latest createView call, and they keep those views
     * after dismiss.
     */
    private static HomePanel instance;
    private View rootView;
    private HomeCallback callback;
    private RelativeLayout sleepRow;
    private ImageView sleepIcon;
    private RelativeLayout wifiRow;
    private ImageView wifiIcon;
    private RelativeLayout bluetoothRow;
    private ImageView bluetoothIcon;
    private RelativeLayout vibrateRow;
    private ImageView vibrateIcon;
    private RelativeLayout lockRow;
    private ImageView lockIcon;
    private RelativeLayout toolsRow;
    private ImageView toolsIcon;
    private RelativeLayout alarmRow;
    private ImageView alarmIcon;
    private VolumeSlider brightnessBar;
    private ImageView autoRotateIcon;
    private RelativeLayout musicRow;
    private RelativeLayout flashRow;
    private RelativeLayout weatherRow;
    private RelativeLayout silentRow;
    private RelativeLayout cameraRow;
    private RingView ringGauge;
    private ImageView searchButton;
    private ImageView shortcutButton;
    private TextView dateLabel;
    /**
     * These hold the last values refreshReadings fetched. addTemperatureCard reads temperature, so
     * refreshReadings must run before refreshCards, which createView ensures.
     */
    int score;
    int temperature;
    int airQuality;
    private ImageView photoView;
    private TextView hourText;
    private TextView minuteText;
    private TextView dateText;
    private TextView tempValue;
    private TextView celsiusLabel;
    private RelativeLayout launchRow;
    private TextView scoreValue;
    private TextView scoreLabel;
    private RelativeLayout reportRow;
    private RelativeLayout navigationRow;
    private TextView airQualityValue;
    private TextView airQualityLabel;
    private RelativeLayout container;
    private LinearLayout tapToggleArea;
    private RelativeLayout popupPanel;
    private ImageView overlay;
    private TextView cancelButton;
    private RelativeLayout dimLayer;
    private TextView confirmButton;
    private LinearLayout bottomBar;

    /**
     * These are the raw screen coordinates of the last ACTION_DOWN. MOVE and UP measure their drag
     * deltas from them.
     */
    private float touchDownX, touchDownY;
    /**
     * The state is set at most once per gesture and reset on each ACTION_DOWN. Horizontal is
     * tested first, so if both thresholds are crossed in the same MOVE, the drag locks horizontal.
     */
    private int swipeState; // 0=none, 1=horizontal, 2=vertical
    /**
     * The animators are kept in fields so that starting a new slide of the same kind can cancel
     * one that is still running.
     */
    ValueAnimator slideAnimator;
    ValueAnimator slideBackAnimator;

    /**
     * This handler lets the background work in addPhotoCard post its view updates back to the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * dismiss calls onClosed after it has released rootView and set it to null, so isShowing
     * already returns false inside onClosed.
     */
    public interface HomeCallback {
        void onClosed();
    }

    private HomePanel() {}

    /**
     * This is a lazy singleton. The first call builds the instance, and every later call returns
     * that same object.
     */
    public static HomePanel getInstance() {
        if (instance == null) {
            instance = new HomePanel();
        }
        return instance;
    }

    /**
     * The order matters. findViews must come first because every later step uses its fields.
     * refreshReadings must come before refreshCards so the temperature card sees a current value.
     * Each call builds a fresh root, which the caller attaches, and replaces the stored callback.
     */
    public View createView(HomeCallback callback) {
        this.callback = callback;
        // Inflating with a null parent means the layout params on the XML root are not applied.
        // The caller decides how the returned view is laid out.
        rootView = View.inflate(BoosterApp.getAppContext(), R.layout.panel_home, null);
        findViews();
        refreshReadings();
        bindToggleListeners();
        refreshToggleIcons();
        refreshClock();
        bindClickListeners();
        SessionManager.getInstance().start();
        refreshCards();
        return rootView;
    }

    private void findViews() {
        photoView = (ImageView) rootView.findViewById(R.id.photo_view);
        Bitmap wallpaper = ImageUtils.getWallpaper();
        // When no wallpaper bitmap is available, photoView keeps whatever image the layout gives
        // it.
        if (wallpaper != null) {
            photoView.setImageBitmap(wallpaper);
        }

        hourText = (TextView) rootView.findViewById(R.id.hour_text);
        minuteText = (TextView) rootView.findViewById(R.id.minute_text);
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        launchRow = (RelativeLayout) rootView.findViewById(R.id.launch_row);
        scoreValue = (TextView) rootView.findViewById(R.id.score_value);
        scoreLabel = (TextView) rootView.findViewById(R.id.score_label);
        reportRow = (RelativeLayout) rootView.findViewById(R.id.report_row);
        tempValue = (TextView) rootView.findViewById(R.id.temp_value);
        celsiusLabel = (TextView) rootView.findViewById(R.id.celsius_label);
        navigationRow = (RelativeLayout) rootView.findViewById(R.id.navigation_row);
        airQualityValue = (TextView) rootView.findViewById(R.id.air_quality_value);
        airQualityLabel = (TextView) rootView.findViewById(R.id.air_quality_label);
        container = (RelativeLayout) rootView.findViewById(R.id.container);
        tapToggleArea = (LinearLayout) rootView.findViewById(R.id.tap_toggle_area);
        popupPanel = (RelativeLayout) rootView.findViewById(R.id.popup_panel);
        overlay = (ImageView) rootView.findViewById(R.id.overlay);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
        dimLayer = (RelativeLayout) rootView.findViewById(R.id.dim_layer);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_button);
        // The popup, the overlay and the dim layer all start hidden. Only the tap-area and overlay
        // click handlers make them visible.
        setOverlayVisible(false);
        setPanelVisible(false);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
        sleepRow = (RelativeLayout) rootView.findViewById(R.id.sleep_row);
        sleepIcon = (ImageView) rootView.findViewById(R.id.sleep_icon);
        wifiRow = (RelativeLayout) rootView.findViewById(R.id.wifi_row);
        wifiIcon = (ImageView) rootView.findViewById(R.id.wifi_icon);
        bluetoothRow = (RelativeLayout) rootView.findViewById(R.id.bluetooth_row);
        bluetoothIcon = (ImageView) rootView.findViewById(R.id.bluetooth_icon);
        vibrateRow = (RelativeLayout) rootView.findViewById(R.id.vibrate_row);
        vibrateIcon = (ImageView) rootView.findViewById(R.id.vibrate_icon);
        lockRow = (RelativeLayout) rootView.findViewById(R.id.lock_row);
        lockIcon = (ImageView) rootView.findViewById(R.id.lock_icon);
        toolsRow = (RelativeLayout) rootView.findViewById(R.id.tools_row);
        toolsIcon = (ImageView) rootView.findViewById(R.id.tools_icon);
        alarmRow = (RelativeLayout) rootView.findViewById(R.id.alarm_row);
        alarmIcon = (ImageView) rootView.findViewById(R.id.alarm_icon);
        brightnessBar = (VolumeSlider) rootView.findViewById(R.id.brightness_bar);
        autoRotateIcon = (ImageView) rootView.findViewById(R.id.auto_rotate_icon);
        musicRow = (RelativeLayout) rootView.findViewById(R.id.music_row);
        flashRow = (RelativeLayout) rootView.findViewById(R.id.flash_row);
        weatherRow = (RelativeLayout) rootView.findViewById(R.id.weather_row);
        silentRow = (RelativeLayout) rootView.findViewById(R.id.silent_row);
        cameraRow = (RelativeLayout) rootView.findViewById(R.id.camera_row);
        ringGauge = (RingView) rootView.findViewById(R.id.ring_gauge);
        searchButton = (ImageView) rootView.findViewById(R.id.search_button);
        dateLabel = (TextView) rootView.findViewById(R.id.date_label);
        shortcutButton = (ImageView) rootView.findViewById(R.id.shortcut_button);
    }

    /**
     * Each toggle reads the current state from SwitchUtils, asks for the opposite state and sets
     * the icon to match that request. It does not read the state back after the change.
     */
    private void bindToggleListeners() {
        sleepRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sleep does not toggle here. handleAction(4) closes the panel and then calls
                // SwitchUtils.openSleep.
                handleAction(4);
            }
        });

        wifiRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwitchUtils.isWifiOn()) {
                    SwitchUtils.setWifiOn(false);
                    wifiIcon.setImageResource(R.drawable.wifi_off);
                } else {
                    SwitchUtils.setWifiOn(true);
                    wifiIcon.setImageResource(R.drawable.wifi_on);
                }
            }
        });

        bluetoothRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwitchUtils.isBluetoothOn()) {
                    SwitchUtils.setBluetoothOn(false);
                    bluetoothIcon.setImageResource(R.drawable.bluetooth_off);
                } else {
                    SwitchUtils.setBluetoothOn(true);
                    bluetoothIcon.setImageResource(R.drawable.bluetooth_on);
                }
            }
        });

        vibrateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silent switches to normal, and any other mode, not only normal, switches back to
                // silent. refreshToggleIcons shows every mode but silent as vibrate_on.
                if (SwitchUtils.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    SwitchUtils.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    vibrateIcon.setImageResource(R.drawable.vibrate_on);
                } else {
                    SwitchUtils.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    vibrateIcon.setImageResource(R.drawable.vibrate_off);
                }
            }
        });

        lockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lock mode 0 becomes 1, and any other value becomes 0. This matches
                // refreshToggleIcons, which shows lock_on for every non-zero mode.
                if (SwitchUtils.getLockMode() == 0) {
                    SwitchUtils.setLockMode(1);
                    lockIcon.setImageResource(R.drawable.lock_on);
                } else {
                    SwitchUtils.setLockMode(0);
                    lockIcon.setImageResource(R.drawable.lock_off);
                }
            }
        });

        toolsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(12);
            }
        });

        alarmRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(5);
            }
        });

        // The listener is attached to the icon itself rather than to a surrounding row.
        autoRotateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwitchUtils.isAutoRotateOn()) {
                    SwitchUtils.setAutoRotate(false);
                    autoRotateIcon.setImageResource(R.drawable.auto_rotate_off);
                } else {
                    SwitchUtils.setAutoRotate(true);
                    autoRotateIcon.setImageResource(R.drawable.auto_rotate_on);
                }
            }
        });

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check matters because setProgress in refreshToggleIcons also fires
                // onProgressChanged, with fromUser false. Without it, the startup sync would write
                // the brightness back.
                if (fromUser) {
                    SwitchUtils.setBrightness(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        musicRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(3);
            }
        });

        flashRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(6);
            }
        });

        weatherRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(1);
            }
        });

        // This row changes no icon, and nothing in this class shows the silent state.
        silentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwitchUtils.isSilentOn()) {
                    SwitchUtils.setSilent(false);
                } else {
                    SwitchUtils.setSilent(true);
                }
            }
        });

        cameraRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the camera is active, a tap stops it and the panel stays open. Otherwise
                // handleAction(7) closes the panel and calls SwitchUtils.openCamera.
                if (SwitchUtils.isCameraActive()) {
                    SwitchUtils.stopCamera();
                } else {
                    handleAction(7);
                }
            }
        });
    }

    /**
     * Each state is read fresh from SwitchUtils. The alarm icon is the one exception: it never
     * changes, because alarm opens a screen rather than toggling.
     */
    private void refreshToggleIcons() {
        if (SwitchUtils.isSleepOn()) {
            sleepIcon.setImageResource(R.drawable.sleep_on);
        } else {
            sleepIcon.setImageResource(R.drawable.sleep_off);
        }

        if (SwitchUtils.isWifiOn()) {
            wifiIcon.setImageResource(R.drawable.wifi_on);
        } else {
            wifiIcon.setImageResource(R.drawable.wifi_off);
        }

        if (SwitchUtils.isBluetoothOn()) {
            bluetoothIcon.setImageResource(R.drawable.bluetooth_on);
        } else {
            bluetoothIcon.setImageResource(R.drawable.bluetooth_off);
        }

        if (SwitchUtils.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            vibrateIcon.setImageResource(R.drawable.vibrate_off);
        } else {
            vibrateIcon.setImageResource(R.drawable.vibrate_on);
        }

        if (SwitchUtils.getLockMode() == 0) {
            lockIcon.setImageResource(R.drawable.lock_off);
        } else {
            lockIcon.setImageResource(R.drawable.lock_on);
        }

        alarmIcon.setImageResource(R.drawable.alarm);

        if (SwitchUtils.isAutoRotateOn()) {
            autoRotateIcon.setImageResource(R.drawable.auto_rotate_on);
        } else {
            autoRotateIcon.setImageResource(R.drawable.auto_rotate_off);
        }

        brightnessBar.setProgress(SwitchUtils.getBrightness());
    }

    /**
     * This is public and guarded only by dateText. Before the first createView it returns at once.
     * After dismiss it still updates the detached views. Hours use the two-digit 24-hour format,
     * so 21:05 shows "21" and "05". The date line reads full weekday, " , ", two-digit day, then
     * short month name, in English whatever the device locale.
     */
    public void refreshClock() {
        if (dateText == null) return;
        Date now = new Date();
        String hour = String.format(Locale.ENGLISH, "%tH", now);
        String min = String.format(Locale.ENGLISH, "%tM", now);
        String ddd = String.format(Locale.ENGLISH, "%tA", now);
        String MMM = String.format(Locale.ENGLISH, "%tb", now);
        String dd = String.format(Locale.ENGLISH, "%td", now);
        hourText.setText(hour);
        minuteText.setText(min);
        dateText.setText(ddd + " , " + dd + " " + MMM);
    }


    /**
     * The container is emptied and gets at most one card. The photo stack wins whenever
     * FeatureFlags is on and PhotoStore has photos. The weather, home, temperature, status and
     * photo-stack paths add their views before returning. The photo card adds its view later, from
     * the UI thread.
     */
    public void refreshCards() {
        container.removeAllViews();
        PanelHelper.prepare(container);

        if (FeatureFlags.isEnabled() && PhotoStore.getInstance().getPhotos().size() > 0) {
            addPhotoStackCard();
            return;
        }

        // equals is called on this value, so getSelectedCard must not return null. Any value other
        // than "0" to "4" leaves the container empty.
        String selectedCard = PrefsManager.getInstance().getSelectedCard();

        if (selectedCard.equals("0")) {
            addWeatherCard();
        } else if (selectedCard.equals("1")) {
            addHomeCard();
        } else if (selectedCard.equals("2")) {
            addTemperatureCard();
        } else if (selectedCard.equals("3")) {
            addPhotoCard();
        } else if (selectedCard.equals("4")) {
            if (FeatureFlags.isEnabled()) {
                // New photos would have taken the photo stack above, so the chosen status card shows.
                addStatusCard();
            } else {
                addStatusCard();
            }
        }
    }

    /**
     * Beyond the search and shortcut buttons and the swipe handling, this wires a small chain of
     * layers. The tap area shows the popup and overlay. Tapping the overlay swaps them for the dim
     * layer. Confirm, cancel or tapping the dim layer hides it again.
     */
    private void bindClickListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(8);
            }
        });

        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(9);
            }
        });

        // The root only sees touches its children do not consume. Returning true, including on
        // ACTION_DOWN, makes the root receive the MOVE and UP events of the same gesture.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Raw screen coordinates are used because setX moves the root during the drag.
                    // View-relative coordinates would shift along with it.
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    swipeState = 0;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float deltaX = event.getRawX() - touchDownX;
                    float deltaY = touchDownY - event.getRawY(); // positive = upward
                    // If dpToPx returns 30 here, a MOVE with deltaX 50 locks the drag horizontal
                    // and sets X to 20. The panel therefore starts from 0 instead of jumping by
                    // the threshold.
                    float threshold = DensityUtils.dpToPx(10.0F);

                    // Only rightward deltaX and upward deltaY can lock a direction. Leftward or
                    // downward drags leave swipeState at 0, so the panel never moves.
                    if (deltaX > threshold && swipeState == 0) {
                        swipeState = 1;
                    }
                    if (deltaY > threshold && swipeState == 0) {
                        swipeState = 2;
                    }
                    if (swipeState == 1) {
                        float offset = deltaX - threshold;
                        // Dragging back left past the point where the lock happened pins the panel
                        // at X 0 rather than moving it off the left edge.
                        if (offset < 0) {
                            offset = 0;
                        }
                        if (rootView != null) {
                            rootView.setX(offset);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float deltaX = event.getRawX() - touchDownX;
                    float deltaY = touchDownY - event.getRawY();
                    // This is integer division. A 1080-pixel-wide screen gives 360, so releasing
                    // at deltaX 400 slides the panel out and closes it, while 300 slides it back.
                    // deltaX here is the raw distance, without the MOVE threshold subtracted.
                    int closeThreshold = DensityUtils.getScreenWidth() / 3;

                    if (swipeState == 2) {
                        if (deltaY > DensityUtils.dpToPx(20.0f)) {
                        }
                    }
                    if (swipeState == 1) {
                        if (deltaX > closeThreshold) {
                            slideOutAndClose();
                        } else {
                            slideBack();
                        }
                    }
                    if (Math.abs(deltaX) < DensityUtils.dpToPx(6.0f) && Math.abs(deltaY) < DensityUtils.dpToPx(6.0f)) {
                        if (bottomBar.getVisibility() == View.VISIBLE) {
                        }
                    }
                }
                return true;
            }
        });

        // The launch, report and navigation rows log their own click event, then share action
        // codes 1, 2 and 3 with other rows and cards.
        launchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(EventIds.LAUNCH_ROW_CLICK);
                handleAction(1);
            }
        });

        reportRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(EventIds.REPORT_ROW_CLICK);
                handleAction(2);
            }
        });

        navigationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(EventIds.NAVIGATION_ROW_CLICK);
                handleAction(3);
            }
        });

        // Tapping the popup panel hides both it and the overlay, because setOverlayVisible always
        // switches the two together.
        popupPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOverlayVisible(false);
            }
        });

        tapToggleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOverlayVisible(true);
            }
        });

        // The overlay hides itself and the popup, then shows the dim layer holding confirm and
        // cancel.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOverlayVisible(false);
                setPanelVisible(true);
            }
        });

        dimLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisible(false);
            }
        });

        // Only confirm changes state outside this view, by turning PrivacyMode off after hiding
        // the dim layer. Cancel and a tap on the dim layer only hide it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisible(false);
                PrivacyMode.setEnabled(false);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisible(false);
            }
        });
    }

    /**
     * This needs findViews to have run, or the view fields are null. Score bands: below 55 uses
     * level_low, 55 to 75 uses level_medium, and 76 or more uses level_high, so 70 shows in the
     * medium color. Air quality below 20 uses level_high and anything else uses level_low.
     * Temperature always uses level_low.
     */
    public void refreshReadings() {
        score = ReadingProvider.getInstance().getScore();
        temperature = ReadingProvider.getInstance().getTemperature();
        airQuality = ReadingProvider.getInstance().getAirQuality();

        if (score < 55) {
            scoreValue.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_low));
            scoreLabel.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_low));
        } else if (score < 76) {
            scoreValue.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_medium));
            scoreLabel.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_medium));
        } else {
            scoreValue.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_high));
            scoreLabel.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_high));
        }
        // The string concatenation turns the int into text. The ring gauge gets the same raw
        // score.
        scoreValue.setText("" + score);
        ringGauge.setValue(score);

        tempValue.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_low));
        tempValue.setText("" + temperature);
        celsiusLabel.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_low));
        celsiusLabel.setText(" ℃");

        if (airQuality < 20) {
            airQualityValue.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_high));
            airQualityLabel.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_high));
        } else {
            airQualityValue.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_low));
            airQualityLabel.setTextColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.level_low));
        }
        airQualityValue.setText("" + airQuality);

        // The date label shows the static Labels.dateText as it stands when this runs.
        // refreshClock does not touch it.
        dateLabel.setText(Labels.dateText);
    }

    /**
     * This method adds no view itself. The request built by buildAdRequest carries container, and
     * the card's appearance depends on AdLoader.
     */
    private void addWeatherCard() {
        // The listener receives plain Objects and casts them to AdItem, so the ad manager must
        // deliver AdItem instances. LoadingHelper is dismissed only on a successful load; a failure
        // is passed on to the base AdListener.
        AdLoader.getInstance(BoosterApp.getAppContext()).load(BoosterApp.getAppContext(),
                buildAdRequest(EventIds.AD_PLACEMENT),
                new AdListener() {
                    @Override
                    public void onAdFailed(Object ad, int errorCode, String errorMsg, Object extra) {
                        handleAdFailed((AdItem) ad, errorCode, errorMsg, extra);
                    }

                    public void handleAdLoaded(AdItem ad) {
                        LoadingHelper.dismiss();
                        Analytics.logEvent(EventIds.AD_SHOW);
                    }

                    public void handleAdFailed(AdItem ad, int errorCode, String errorMsg, Object extra) {
                        super.onAdFailed(ad, errorCode, errorMsg, extra);
                    }

                    @Override
                    public void onAdLoaded(Object ad) {
                        handleAdLoaded((AdItem) ad);
                    }
                });
    }

    /**
     * The request asks for a 300 by 250 unit placed in container. The banner config tells the
     * loader which views in card_ad receive each part of the ad.
     */
    private AdLoader.AdRequest buildAdRequest(String placement) {
        Context context = BoosterApp.getAppContext();
        return new AdLoader.AdRequest.Builder(context, placement)
                .setSize(300, 250)
                .setContainer(container)
                .setBannerConfig(new BannerConfigBuilder(context)
                        .setLayoutId(R.layout.card_ad)
                        .setTitleId(R.id.ad_title)
                        .setTextId(R.id.ad_text)
                        .setIconId(R.id.ad_icon)
                        .setImageId(R.id.ad_image)
                        .setButtonId(R.id.ad_button)
                        .setPrivacyIconId(R.id.ad_privacy)
                        .setMediaId(R.id.ad_media)
                        .setRatingId(R.id.ad_rating)
                        .setSponsorId(R.id.ad_sponsor))
                .build();
    }

    /**
     * This card is built and added on the calling thread. LoadingHelper is dismissed and the show
     * event logged before the view goes into the container.
     */
    private void addHomeCard() {
        View card = View.inflate(BoosterApp.getAppContext(), R.layout.card_home, null);
        RelativeLayout cardRoot = (RelativeLayout) card.findViewById(R.id.card_root);
        cardRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(EventIds.HOME_CARD_CLICK);
                handleAction(1);
            }
        });
        LoadingHelper.dismiss();
        Analytics.logEvent(EventIds.HOME_CARD_SHOW);
        container.addView(card);
    }

    private void addTemperatureCard() {
        View card = View.inflate(BoosterApp.getAppContext(), R.layout.card_temperature, null);
        RelativeLayout cardRoot = (RelativeLayout) card.findViewById(R.id.card_root);
        TextView tempText = (TextView) card.findViewById(R.id.card_temperature_text);
        // The text comes from the temperature field set by the last refreshReadings, so a reading
        // of 23 shows "23 ℃".
        String temp = temperature + " ℃";
        tempText.setText(temp);
        cardRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(EventIds.TEMPERATURE_CARD_CLICK);
                handleAction(2);
            }
        });
        LoadingHelper.dismiss();
        Analytics.logEvent(EventIds.TEMPERATURE_CARD_SHOW);
        container.addView(card);
    }

    /**
     * Thumbnails load off the UI thread through ThreadUtils. Each image is set by posting to
     * mainHandler, and the view at position i receives thumbnail i.
     */
    private void addPhotoCard() {
        final View card = View.inflate(BoosterApp.getAppContext(), R.layout.card_photos, null);
        RelativeLayout cardRoot = (RelativeLayout) card.findViewById(R.id.card_root);
        ImageView photo1 = (ImageView) card.findViewById(R.id.photo_1);
        ImageView photo2 = (ImageView) card.findViewById(R.id.photo_2);
        ImageView photo3 = (ImageView) card.findViewById(R.id.photo_3);
        ImageView photo4 = (ImageView) card.findViewById(R.id.photo_4);
        ImageView photo5 = (ImageView) card.findViewById(R.id.photo_5);

        // The list is final so the anonymous Runnables can capture it. It is a raw List, so
        // elements are cast back to ImageView when used.
        final List imageViews = new ArrayList();
        imageViews.add(photo1);
        imageViews.add(photo2);
        imageViews.add(photo3);
        imageViews.add(photo4);
        imageViews.add(photo5);

        cardRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(EventIds.PHOTO_CARD_CLICK);
                handleAction(3);
            }
        });

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List thumbnails = PhotoStore.getInstance().loadThumbnails();
                for (int idx = 0; idx < thumbnails.size(); idx++) {
                    final int index = idx;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ImageView) imageViews.get(index)).setImageDrawable((Drawable) thumbnails.get(index));
                        }
                    });
                }
                // mainHandler runs posts in the order they were made, so this runs after every
                // thumbnail post. The card therefore enters the container with its images already
                // set.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingHelper.dismiss();
                        Analytics.logEvent(EventIds.PHOTO_CARD_SHOW);
                        container.addView(card);
                    }
                });
            }
        });
    }

    /**
     * Tapping this card turns FeatureFlags on through handleAction(10). From then on, any
     * refreshCards with photos in PhotoStore shows the photo stack instead.
     */
    private void addStatusCard() {
        View card = View.inflate(BoosterApp.getAppContext(), R.layout.card_status, null);
        RelativeLayout cardRoot = (RelativeLayout) card.findViewById(R.id.card_root);
        cardRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(EventIds.STATUS_CARD_CLICK);
                handleAction(10);
            }
        });
        LoadingHelper.dismiss();
        Analytics.logEvent(EventIds.STATUS_CARD_SHOW);
        container.addView(card);
    }

    /**
     * This runs entirely on the calling thread, decoding at most four photo paths into the first
     * four views. With 7 photos, four views are filled, morePhotos becomes visible and the count
     * reads "7". With 3 photos, only three views are filled and morePhotos keeps its layout
     * visibility.
     */
    private void addPhotoStackCard() {
        View card = View.inflate(BoosterApp.getAppContext(), R.layout.card_photo_stack, null);
        RelativeLayout cardRoot = (RelativeLayout) card.findViewById(R.id.card_root);
        LinearLayout morePhotos = (LinearLayout) card.findViewById(R.id.more_photos);
        TextView photoCount = (TextView) card.findViewById(R.id.photo_count);

        ImageView photo1 = (ImageView) card.findViewById(R.id.photo_1);
        ImageView photo2 = (ImageView) card.findViewById(R.id.photo_2);
        ImageView photo3 = (ImageView) card.findViewById(R.id.photo_3);
        ImageView photo4 = (ImageView) card.findViewById(R.id.photo_4);
        ImageView photo5 = (ImageView) card.findViewById(R.id.photo_5);

        List imageViews = new ArrayList();
        imageViews.add(photo1);
        imageViews.add(photo2);
        imageViews.add(photo3);
        imageViews.add(photo4);
        imageViews.add(photo5);

        List allPhotos = PhotoStore.getInstance().getPhotos();
        for (int idx = 0; idx < allPhotos.size() && idx < 4; idx++) {
            Drawable thumb = DensityUtils.loadDrawable(((PhotoItem) allPhotos.get(idx)).path);
            ((ImageView) imageViews.get(idx)).setImageDrawable(thumb);
        }

        if (allPhotos.size() >= 5) {
            morePhotos.setVisibility(View.VISIBLE);
        }
        photoCount.setText(allPhotos.size() + "");
        cardRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(EventIds.PHOTO_STACK_CLICK);
                // Cleared before handleAction so the dismiss it triggers neither marks nor clears
                // the photos in PhotoStore while PhotoManagerActivity opens.
                autoCloseEnabled = false;
                handleAction(11);
            }
        });
        Analytics.logEvent(EventIds.PHOTO_STACK_SHOW);
        container.addView(card);
    }

    /**
     * This is a one-shot flag. The photo stack click clears it, and every dismiss sets it back to
     * true, so it only affects the next close.
     */
    private boolean autoCloseEnabled = true;

    /**
     * Nothing happens until createView has stored a callback. The callback is never cleared, so
     * each later call logs again, stops the session and calls onClosed again, even with rootView
     * already null.
     */
    public void dismiss() {
        if (callback != null) {
            Analytics.logEvent(EventIds.PANEL_CLOSE);
            SessionManager.getInstance().stop();
            if (autoCloseEnabled) {
                // When autoCloseEnabled is true, the photos are marked seen before PhotoStore is
                // cleared.
                PhotoStore.getInstance().markAllSeen();
                PhotoStore.getInstance().clear();
            }
            autoCloseEnabled = true;
            // rootView is passed to PanelHelper.release before it is nulled. From then on
            // isShowing returns false and the slide methods return early.
            PanelHelper.release(rootView);
            rootView = null;
            callback.onClosed();
        }
    }

    /**
     * This animates X from wherever the drag left it to the screen width over 200 ms, then calls
     * dismiss when the animation ends. Any Throwable during setup or start is swallowed, leaving
     * the panel in place.
     */
    private void slideOutAndClose() {
        try {
            if (rootView == null) return;
            if (slideAnimator != null && slideAnimator.isRunning()) {
                slideAnimator.cancel();
            }
            slideAnimator = ValueAnimator.ofFloat(rootView.getX(), (float) DensityUtils.getScreenWidth()).setDuration(200);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // This null check keeps an update frame from touching the view if dismiss has
                    // already released it.
                    if (rootView != null) {
                        rootView.setX(((Float) animation.getAnimatedValue()).floatValue());
                    }
                }
            });
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dismiss();
                }
            });
            slideAnimator.start();
        } catch (Throwable ignored) {
        }
    }

    /**
     * This returns the panel to X 0 over 200 ms and leaves it open. Unlike slideOutAndClose, it
     * registers no end listener.
     */
    private void slideBack() {
        try {
            if (rootView == null) return;
            if (slideBackAnimator != null && slideBackAnimator.isRunning()) {
                slideBackAnimator.cancel();
            }
            slideBackAnimator = ValueAnimator.ofFloat(rootView.getX(), 0.0f).setDuration(200);
            slideBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (rootView != null) {
                        rootView.setX(((Float) animation.getAnimatedValue()).floatValue());
                    }
                }
            });
            slideBackAnimator.start();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Every action dismisses the panel first, so rootView is null and onClosed has run before any
     * activity starts or setting opens. Intent.FLAG_ACTIVITY_NEW_TASK is what the platform
     * requires when startActivity is called from a Context that is not an Activity.
     */
    private void handleAction(int action) {
        dismiss();
        // Action codes 1, 2, 3 and 11 start activities. Codes 4 to 9 and 12 call SwitchUtils, and
        // 10 enables FeatureFlags. Any other code only closes the panel. Code 3 is shared by the
        // music row, the navigation row and the photo card.
        if (action == 1) {
            Intent intent = new Intent(BoosterApp.getAppContext(), WeatherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BoosterApp.getAppContext().startActivity(intent);
        } else if (action == 2) {
            Intent intent = new Intent(BoosterApp.getAppContext(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BoosterApp.getAppContext().startActivity(intent);
        } else if (action == 3) {
            Intent intent = new Intent(BoosterApp.getAppContext(), CameraActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BoosterApp.getAppContext().startActivity(intent);
        } else if (action == 4) {
            SwitchUtils.openSleep();
        } else if (action == 5) {
            SwitchUtils.openAlarm();
        } else if (action == 6) {
            SwitchUtils.openFlash();
        } else if (action == 7) {
            SwitchUtils.openCamera();
        } else if (action == 8) {
            SwitchUtils.openSearch();
        } else if (action == 9) {
            SwitchUtils.openShortcut();
        } else if (action == 10) {
            // The panel is already dismissed at this point, so the flag only takes effect at the
            // next refreshCards.
            FeatureFlags.enable();
        } else if (action == 11) {
            Intent intent = new Intent(BoosterApp.getAppContext(), PhotoManagerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BoosterApp.getAppContext().startActivity(intent);
        } else if (action == 12) {
            SwitchUtils.openTools();
        }
    }

    /**
     * The popup and the overlay always share one visibility. Hiding uses GONE, so neither takes up
     * layout space.
     */
    private void setOverlayVisible(boolean visible) {
        if (visible) {
            popupPanel.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.VISIBLE);
        } else {
            popupPanel.setVisibility(View.GONE);
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Only the dim layer is switched here, with GONE when hidden. confirmButton and cancelButton
     * are not changed directly.
     */
    private void setPanelVisible(boolean visible) {
        if (visible) {
            dimLayer.setVisibility(View.VISIBLE);
        } else {
            dimLayer.setVisibility(View.GONE);
        }
    }

    /**
     * This is true from createView until the next dismiss, because dismiss sets rootView to null.
     */
    public boolean isShowing() {
        return rootView != null;
    }
}
