/*
 * Sends the user to HomeActivity when the source is a push, a persistent push or a dialog, then
 * always finishes the current activity. Any other source value just finishes it.
 */
package net.milelia;

import com.valbelix.sty.constant.Constant;

import app.home.HomeActivity;

public class PushExitHandler {
    private MainView view;

    public PushExitHandler(MainView view) {
        this.view = view;
    }

    public void handleSource(int source) {
        if (source == Constant.ProcessKey.ProcessTypeFromSource.frompush) {
            HomeActivity.start(view.getOwnContext());
        }
        if (source == Constant.ProcessKey.ProcessTypeFromSource.persistPush) {
            HomeActivity.start(view.getOwnContext());
        }
        if (source == Constant.ProcessKey.ProcessTypeFromSource.fromDialog) {
            HomeActivity.start(view.getOwnContext());
        }
        view.getOwnContext().finish();
    }
}
