/*
 * Dialog base that keeps the callback passed at construction in a protected field for subclasses,
 * with the given theme applied.
 */
package net.milelia;

import android.app.Dialog;
import android.content.Context;

import com.valbelix.sty.Iface.IDialogCallBack;

public class BaseCallbackDialog extends Dialog {

	// 回调函数
	protected IDialogCallBack callback;

	public BaseCallbackDialog(Context context, int theme,
			IDialogCallBack callback) {
		super(context, theme);
		this.callback = callback;
	}

}
