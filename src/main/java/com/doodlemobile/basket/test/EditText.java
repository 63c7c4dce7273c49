/*
 * Text view that asks its context to show a text editor for it when touched, and puts any text the
 * editor commits back into itself as its shown text.
 */
package com.doodlemobile.basket.test;

import android.util.AttributeSet;
import android.util.Log;

import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

public class EditText extends ITextView implements IEditText.TextListener {

	public IEditText mEditText;

	public EditText(IContext context) {
		super(context);
	}

	public EditText(IContext context, AttributeSet attributes) {
		super(context, attributes);
	}

	@Override
	public boolean onTouchEvent(MotionHelper motionEvent) {
		Log.w("tag", "-----------------------edittext on touch- ");
		mContext.showEditText(this);
		// The touch is reported as not consumed even though it opened the editor.
		return false;
	}

	@Override
	public void commitText(String text) {
		setText(text);
	}

}
