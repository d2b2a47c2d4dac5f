/*
 * Shows a bottom-anchored full-screen dialog built from the dialog_storage_fullscan_grant layout
 * and forwards the user's choice to the inherited callback. onCreate sets the content and then
 * binds the click listeners. A tap on tv_grant calls onPostive. A tap on rl_back or the Back key
 * calls onNegePostive.
 */
package net.milelia;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.valbelix.sty.Iface.IDialogCallBack;
import com.fey.power.smart.booster.R;

public class FullscanGrantDialog extends BaseCallbackDialog {
    public FullscanGrantDialog(Context context, IDialogCallBack callBack) {
        super(context, R.style.Dialog_Fullscreen_with_title, callBack);
        // The window can be set up in the constructor because Dialog creates its Window there,
        // before onCreate runs.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void init() {

        bindClickListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_storage_fullscan_grant,null);
        // This must come before init(), because findViewById in bindClickListeners searches only
        // the content set here.
        setContentView(R.layout.dialog_storage_fullscan_grant);
        init();
    }

    void bindClickListeners(){

        findViewById(R.id.tv_grant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners check callback for null, so a dialog built with a null callback
                // simply ignores the taps.
                if (callback != null){
                    callback.onPostive();
                }
            }
        });
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null){
                    callback.onNegePostive();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // After notifying the callback, the key still goes to super.onKeyDown, so the default
            // Back handling still runs.
            case KeyEvent.KEYCODE_BACK:
                if (callback != null){
                    callback.onNegePostive();
                }
        }
        return super.onKeyDown(keyCode, event);
    }
}
