/*
 * Search box that draws its left icon and hint centred while it is empty and unfocused. Once it
 * gains focus or has text, it draws left-aligned. A focus change triggers a redraw so the layout
 * switches right away. The keyboard's search action and the Enter key both lead to search(), which
 * hides the soft keyboard and then notifies the listener.
 */
package com.wellalia.zuipao.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 搜索框：没有焦点且没有内容时，左侧图标（布局中的 drawableLeft）和提示文字居中绘制；
 * 获得焦点或有内容时回到左侧。按键盘的回车/搜索键时收起键盘并通知 OnSearchClickListener。
 */
public class IconCenterEditText extends EditText {

	/**
	 * Callback for when the user submits a search. The view passed in is this edit text.
	 */
	public interface OnSearchClickListener {
		void onSearchClick(View view);
	}

	private OnSearchClickListener listener;

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A single line keeps Enter from adding a newline. The search IME action makes the
		// keyboard show a search key.
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isFocused() && length() == 0) {
			// 图标加提示文字的总宽度，整体平移到中间
			CharSequence hint = getHint();
			// Example: width 400 with 20 px padding on each side gives room = 360. A 100 px hint
			// plus a 24 px icon and 8 px drawable padding gives bodyWidth = 132, so the canvas
			// shifts right by (360 − 132) / 2 = 114. If the content is wider than the room,
			// Math.max keeps the shift at 0.
			float bodyWidth = hint == null ? 0 : getPaint().measureText(hint.toString());
			Drawable left = getCompoundDrawables()[0];
			if (left != null) {
				bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
			}
			float room = getWidth() - getPaddingLeft() - getPaddingRight();
			// save/restore limits the translation to this one draw call.
			canvas.save();
			canvas.translate(Math.max(0, (room - bodyWidth) / 2), 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The drawing mode depends on focus, so a redraw is forced whenever focus changes.
		invalidate();
	}

	@Override
	public void onEditorAction(int actionCode) {
		// The search action is handled here and not passed to super, so the default editor action
		// does not also run.
		if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
			search();
		} else {
			super.onEditorAction(actionCode);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Enter is consumed on key down and acted on only in onKeyUp, so one press runs search
			// once.
			return true;// 抬起时再搜索
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			search();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The keyboard is hidden first, then the listener runs. It does nothing if no listener has
	 * been set.
	 */
	private void search() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		if (listener != null) {
			listener.onSearchClick(this);
		}
	}
}
