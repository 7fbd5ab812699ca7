/*
 * A dialog with a title, a message and Cancel and Accept text buttons. Each button closes the
 * dialog by default, and a listener set later replaces that default with a wrapper that runs the
 * listener and then closes the dialog.
 */
package com.wellalia.zuipao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellalia.zuipao.R;

/**
 * 提示对话框：标题、内容、“取消”和“确定”两个按钮
 */
public class MaterialDialog extends Dialog {

	private final TextView buttonCancel;
	private final TextView buttonAccept;

	public MaterialDialog(Context context, String title, String message) {
		// The content view must be set before findViewById, or the lookups find nothing.
		super(context, R.style.CommonDialog);
		setContentView(R.layout.meterial_dialog);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.message)).setText(message);
		buttonCancel = (TextView) findViewById(R.id.button_cancel);
		buttonAccept = (TextView) findViewById(R.id.button_accept);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		// 未设置监听时按钮只关闭对话框
		buttonCancel.setOnClickListener(dismiss);
		// Both buttons start with a plain dismiss, so a dialog shown without listeners can still
		// be closed.
		buttonAccept.setOnClickListener(dismiss);
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		// This replaces the default handler entirely; the wrapper supplies the dismiss.
		buttonCancel.setOnClickListener(thenDismiss(listener));
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		buttonAccept.setOnClickListener(thenDismiss(listener));
	}

	/** 按钮先执行监听，再关闭对话框 */
	private View.OnClickListener thenDismiss(final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it still sees the dialog as showing.
				listener.onClick(v);
				dismiss();
			}
		};
	}
}
