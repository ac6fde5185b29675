/*
 * Combines a multi-line NumberEditText with a small counter TextView pinned to its bottom-right
 * corner, sized and coloured from XML attributes. Construction reads the attributes into the
 * public fields, then init() builds the input box, builds the counter, adds both to the layout and
 * sets the starting text. The input box calls back through CallEvent, which copies the supplied
 * string into the counter and mirrors the current input into Text. Input length is capped at
 * maxLength by a LengthFilter, and the counter starts as "0/" plus that cap.
 */
package com.torsavel.postop.doctor.android.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.widgets.NumEdit.IEventNotice;
import com.torsavel.postop.doctor.android.ui.widgets.NumEdit.NumberEditText;
import com.torsavel.postop.sdk.android.tool.ViewTool;

/**
 * 最大长度编辑框
 * 
 */
public class MaxLengthEdit extends RelativeLayout implements IEventNotice {

	public int editTextColor = Color.BLACK;// 输入框字体颜色
	public int totalNumTextColor = Color.BLACK;// 字数提示语颜色
	public int maxLength = 100;// 最大长度
	public float editTextSize = 10;// 输入框字体大小
	public float totalNumTextSize = 10;// 字数提示语大小
	public String hintText = "请输入";
	public String Text =  "";
	Context ct;
	NumberEditText numberEditText;
	TextView textView;

	/**
	 * Attributes are read by styleable index before init(), because init() copies these
	 * fields into the child views. hintText and Text become null when their attribute is not set.
	 */
	public MaxLengthEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ct = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxLengthEdit, defStyle, 0);
		editTextColor = ta.getColor(R.styleable.MaxLengthEdit_inputTextColor, Color.BLACK);
		totalNumTextColor = ta.getColor(R.styleable.MaxLengthEdit_totalNumTextColor, Color.BLACK);
		// Sizes arrive in pixels (default 10 px) and are turned into sp with ViewTool.px2sp when
		// they are applied to the child views.
		totalNumTextSize = ta.getDimensionPixelSize(R.styleable.MaxLengthEdit_totalNumTextSize, 10);
		editTextSize = ta.getDimensionPixelSize(R.styleable.MaxLengthEdit_inputTextSize, 10);
		maxLength = ta.getInt(R.styleable.MaxLengthEdit_maxLength, 100);
		hintText = ta.getString(R.styleable.MaxLengthEdit_hintText);
		Text = ta.getString(R.styleable.MaxLengthEdit_Text);
		ta.recycle();
		init();
	}

	public MaxLengthEdit(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Skips attribute reading, so the field defaults apply: black text, 10 px sizes, a
	 * 100-character cap and the hint "请输入".
	 */
	public MaxLengthEdit(Context context) {
		super(context);
		ct = context;
		init();
	}

	void init() {
		initnumberEditText();
		inittextviewText();
		LayoutView();
		// Runs last so that the counter already exists if NumberEditText reports the new text
		// through CallEvent.
		numberEditText.setText(Text);

	}

	void LayoutView() {
		RelativeLayout.LayoutParams editlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		editlp.setMargins(10,15,10,0);
		this.addView(numberEditText, editlp);

		RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both rules refer to id 1, the id given to numberEditText, so the counter sits in the
		// edit box's bottom-right corner, inset by the margins below.
		textlp.addRule(RelativeLayout.ALIGN_BOTTOM,1);
		textlp.addRule(RelativeLayout.ALIGN_RIGHT,1);
		textlp.setMargins(0, 0, 15, 5);
		this.addView(textView, textlp);
	}

	void inittextviewText() {
		textView = new TextView(ct);
		textView.setSingleLine(true);
		textView.setTextSize(ViewTool.px2sp(ct, totalNumTextSize));
		textView.setTextColor(totalNumTextColor);
		// With the default cap this reads "0/100".
		textView.setText("0/" + maxLength);

	}

	void initnumberEditText() {
		numberEditText = new NumberEditText(ct);
		// This id is the anchor for the counter's alignment rules in LayoutView, so the two must
		// change together.
		numberEditText.setId(1);
		numberEditText.setPadding(15, 8, 8, 8);
		numberEditText.setBackgroundColor(Color.WHITE);
		numberEditText.setGravity(Gravity.TOP);
		numberEditText.setIEventNotic(this);
		numberEditText.setHint(hintText);
		numberEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		numberEditText.setSingleLine(false);
		numberEditText.setTextColor(editTextColor);
		numberEditText.setTextSize(ViewTool.px2sp(ct, editTextSize));
		// The cap is used twice: NumberEditText gets it for its own count, and a LengthFilter
		// drops any characters beyond it.
		numberEditText.setTotalNum(maxLength);
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		numberEditText.setFilters(filters);
	}

	public void setHintText(String text) {
		numberEditText.setHint(text);
	}

	public String getText() {
		return numberEditText.getText().toString();
	}

	public void setText(String text) {
		numberEditText.setText(text);
	}

	@Override
	public void CallEvent(String text) {
		if (textView != null) {
			textView.setText(text);
			Text = numberEditText.getText().toString();
		}
	}

	public void setSelection(int startPosition){
		numberEditText.setSelection(startPosition);
	}
}
