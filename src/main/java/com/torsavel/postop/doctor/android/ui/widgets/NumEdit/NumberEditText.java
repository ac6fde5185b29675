/*
 * Reports the text length of an edit box to a listener as a "length/total" string after every
 * change.
 */
package com.torsavel.postop.doctor.android.ui.widgets.NumEdit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Edit box that counts its characters: after each change it tells its IEventNotice the count
 * against the total, e.g. "12/100".
 */
public class NumberEditText extends EditText {

	private IEventNotice eventNotice;
	/**
	 * Shown as the right-hand number; it stays 0 until setTotalNum is called, giving e.g. "5/0".
	 */
	private int totalNum;

	public NumberEditText(Context context) {
		super(context);
		// The watcher is attached only in this constructor, and no count is sent until the text
		// first changes.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (eventNotice != null) {
					eventNotice.CallEvent(s.length() + "/" + totalNum);
				}
			}
		});
	}

	public void setIEventNotic(IEventNotice eventNotice) {
		this.eventNotice = eventNotice;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
