/*
 * A single-line text field with a clear button, built as a compound view that forwards its events
 * to one SearchBarListener. The constructor inflates the layout, routes the field's text, focus,
 * editor-action and refresh callbacks to this object, and fixes the input type. Text and focus
 * changes both recompute clear-button visibility. Clicks report 1 for the clear button and 0 for
 * the field, and editor actions are passed on as key events. The listener is set after
 * construction, and each forwarding path checks it for null.
 */
package com.nhn.android.ncamera.applogin;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.ncamera.R;

public class NLoginSearchBar extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, RefreshListener {
	NLoginTextEdit textEdit;
	ImageButton clearButton;
	InputMethodManager inputMethodManager;
	
	SearchBarListener searchListener;
	
	public final void setHint(String text) {
		if (textEdit != null) {
			textEdit.setHint(text);
		}
	}
	
	public final void setText(String text) {
		if (textEdit != null) {
			textEdit.setText(text);
		}
	}
	
	public final String getText() {
		return (textEdit != null ? textEdit.getText().toString() : null);
	}
	
	public final void setCursorPosition(int pos) {
		if (textEdit != null) {
			textEdit.setSelection(pos);
		}
	}
	
	public final void setSearchListener(SearchBarListener listener) {
		searchListener = listener;
	}
	
	/**
	 * Switches to the default typeface and a hidden-password text type, replacing the input type
	 * chosen in the constructor.
	 */
	public final void resetStyle() {
		if (textEdit != null) {
			textEdit.setTypeface(Typeface.DEFAULT);
			textEdit.setPasswordMode();
			textEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
	}

	public NLoginSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.nlogin_searchbar_view, this, true);
		
		// This layout takes its drawable state from its children; childDrawableStateChanged below
		// limits that to the text field.
		setAddStatesFromChildren(true);
		
		textEdit = (NLoginTextEdit) findViewById(R.id.textEdit);
		textEdit.setSingleLine(true);
		textEdit.setEllipsize(TextUtils.TruncateAt.END);
		textEdit.addTextChangedListener(this);
		textEdit.setOnFocusChangeListener(this);
		textEdit.setOnEditorActionListener(this);
		textEdit.setListener(this);
		
		// Some Samsung models get a URI-type text field instead of a visible-password one
		int flag;
	    if(Build.MODEL.equals("SHW-M110S"))
	    {
	        flag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
	        textEdit.setInputType(flag);
	    }
	    else if(Build.MODEL.equals("SHW-M100S"))
	    {
	        flag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
	        textEdit.setInputType(flag);
	    } 
	    else {
	        flag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
	        textEdit.setInputType(flag);
	    }
		
		// The type set above is read back, 0x10000 is ORed onto it, and the result is applied with
		// setRawInputType, which changes only the type reported to the keyboard.
		flag = textEdit.getInputType();
        flag = flag | 0x10000 ;
        textEdit.setRawInputType(flag);
		
		clearButton = (ImageButton) findViewById(R.id.clearBt);
		clearButton.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Shows the button only while the field has text and has focus, otherwise hides it; the
	 * visibility checks skip redundant setVisibility calls.
	 */
	private void updateClearButton() {
		Editable txtEdit = textEdit.getText();
		if (clearButton != null) {
			if ((txtEdit != null) && (txtEdit.length() > 0) && textEdit.hasFocus()) {
				if (clearButton.getVisibility() != View.VISIBLE) {
					clearButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (clearButton.getVisibility() != View.GONE) {
					clearButton.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void childDrawableStateChanged(View child) {
		// Ignoring the clear button keeps its pressed state from marking the whole bar pressed.
		if (child == textEdit) {
			super.childDrawableStateChanged(child);
		}
	}
	
	public final void setKeyboardVisible(boolean isShow) {
		if (isShow) {
			inputMethodManager.showSoftInput(textEdit, 0);
		} else {
			inputMethodManager.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
		}
	}

	public final void showKeyboardDelayed() {
		postDelayed(new Runnable() {
			@Override
			public final void run() {
				setKeyboardVisible(true);
			}
		}, 500L);
	}

	@Override
	public void afterTextChanged(Editable txtEdit) {
		updateClearButton();
		
		if (searchListener != null) {
			searchListener.onTextChanged(this, txtEdit.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		updateClearButton();
	}

	@Override
	public void onClick(View view) {
		// 1: clear button pressed, 0: text field pressed
		if (view == clearButton) {
			// Without a listener the clear button does nothing, not even clear the text. With one,
			// setText("") first fires afterTextChanged, which reports "", then
			// onItemSelected(this, 1).
			if (searchListener != null) {
				textEdit.setText("");
				searchListener.onItemSelected(this, 1);
			}
		} else if (view == textEdit) {
			if (searchListener != null) {
				searchListener.onItemSelected(this, 0);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// The action id is dropped. Only the key event, which may be null for soft-keyboard
		// actions, reaches the listener, and its return value decides whether the action is
		// consumed.
		if (searchListener != null) {
			return searchListener.onKeyEvent(this, keyEvent);
		}
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A center-key press on the focused field opens the keyboard if the field allows input;
		// the event still goes on to normal dispatch.
		if (getFocusedChild() == textEdit) {
			if (textEdit.isInputAllowed()) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						setKeyboardVisible(true);
					}
				}
			}
		}
		
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final void onRefresh() {
		// Nothing to do here
	}
	
	/**
	 * The IME options decide which actionId the field passes to onEditorAction.
	 */
	public final void setImeAction(int imeMode) {
		if (textEdit != null) {
			textEdit.setImeOptions(imeMode);
		}
	}

}
