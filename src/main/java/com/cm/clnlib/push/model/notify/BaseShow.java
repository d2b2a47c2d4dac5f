/*
 * Base for a notice that can appear in two ways: subclasses implement showPop and showFakePop, and
 * show picks one of them from showMode or the rule index. onConfirm and onCancel do nothing unless
 * a subclass overrides them.
 */
package com.cm.clnlib.push.model.notify;

import android.content.Context;

public abstract class BaseShow {
    public ShowInfo showStyle;
    public Info baseShow;
    public int showMode;

    public enum FakeStyle {
        NOTIFY, POPUP
    }

    public static class ShowInfo {
        public FakeStyle fakeStyle;
        public CharSequence title;
        public CharSequence content;
        public int iconRes;
        public CharSequence buttonText;
        public String value;
        public String unit;
        public String iconText;
        public String iconTextUnit;
    }

    public static class Info {
        public String title;
        public int iconRes;
        public String buttonText;
    }

    public abstract boolean showPop(Context context);

    public abstract boolean showFakePop(Context context);

    public void onConfirm() {
    }

    public void onCancel() {
    }

    /** Style 2 (or a forced showMode 2) shows the fake popup, any other the real one. */
    public void show(Context context, int ruleIndex) {
        // With showMode 0 and ruleIndex 2, this uses 2 and picks showFakePop. With showMode 1 and
        // ruleIndex 2, it uses 1 and picks showPop. The boolean results are ignored.
        if ((showMode > 0 ? showMode : ruleIndex) == 2) {
            showFakePop(context);
        } else {
            showPop(context);
        }
    }
}
