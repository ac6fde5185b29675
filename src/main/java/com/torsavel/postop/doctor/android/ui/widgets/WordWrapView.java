/*
 * Flows CheckBoxTag children left to right and wraps them onto a new row when the running width
 * passes the available width. A list tracks the tags added through setTagObject; the other methods
 * use it to collect checked data, remove tags and toggle close buttons. onMeasure pads and
 * measures every child, and onLayout then places children using those measured sizes and the same
 * margin arithmetic. The setters only store values, which take effect at the next measure and
 * layout pass.
 */
package com.torsavel.postop.doctor.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torsavel.postop.doctor.android.ui.widgets.checkTag.CheckBoxTag;
import com.torsavel.postop.doctor.android.ui.widgets.checkTag.ICheckBoxTagEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WordWrapView extends ViewGroup {
	
	Context ct;
	private int PADDING_HOR = 10;                  
	private int PADDING_VERTICAL = 5;
	private int SIDE_MARGIN = 10;                 
	private int TEXT_MARGIN  = 10;
	/**
	 * Holds tags in the order they were added; the remove methods update it together with the
	 * child views.
	 */
	List<CheckBoxTag> listCheckBoxTag;
	
	public WordWrapView(Context context) {
		super(context);
		ct = context;
		init();
	}
	
	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ct = context;
		init();
	}

	public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ct = context;
		init();
	}

	void init(){
		listCheckBoxTag = new ArrayList<CheckBoxTag>();
	}
	
	/**
	 * Returns the tags of checked boxes in list order, or null when no tags exist; with tags
	 * present but none checked it returns an empty list.
	 */
	public List<Object> getCheckedTag(){
		List<Object> data = new ArrayList<Object>();
		if(listCheckBoxTag == null){
			data = null;
		}else{
			if(listCheckBoxTag.size() == 0){
				data = null;
			}else{
				for(CheckBoxTag tmp:listCheckBoxTag){
					if(tmp.getCheckBox().isChecked()){
						data.add(tmp.getCheckBox().getTag());
					}
				}
			}
		}
		return data;
	}
	/**
	 * Each call appends a new tag after the current last child.
	 */
	public void setTagObject(Object object,ICheckBoxTagEvent icheckboxtagEvent) {
		CheckBoxTag cbTag = new CheckBoxTag(ct);
		if(cbTag != null){
			cbTag.setCheckBoxData(object);
			cbTag.setICheckBoxTagEvent(icheckboxtagEvent);
			this.addView(cbTag);
			listCheckBoxTag.add(cbTag);
		}
	}
	
	/**
	 * A tag matches when the toString() of the tag view's own getTag() equals the argument's, and
	 * every match is removed. Iterator.remove avoids a ConcurrentModificationException, and a null
	 * argument or null view tag throws NullPointerException.
	 */
	public void removeTagOjbect(Object object){
		if(listCheckBoxTag == null){
			
		}else{
			if(listCheckBoxTag.size() == 0){
				
			}else{
				for(Iterator<CheckBoxTag> it = listCheckBoxTag.iterator(); it.hasNext();){
					CheckBoxTag tmp = it.next();
					if(tmp.getTag().toString().equals(object.toString())){
						this.removeView(tmp);
						it.remove();
					}
				}
			}
		}
	}
	
	public void removeAllTagViews(){
		if(listCheckBoxTag == null){
			
		}else{
			if(listCheckBoxTag.size() == 0){
				
			}else{
				// The list is cleared only after the loop, because clearing it inside the for-each
				// would break the iteration.
				for(CheckBoxTag tmp:listCheckBoxTag){
					this.removeView(tmp);
				}
				listCheckBoxTag.clear();
			}
		}
	}
	
	public void setBtnCloseVisible(boolean visible){
		if(listCheckBoxTag == null){
			
		}else{
			if(listCheckBoxTag.size() == 0){
				
			}else{
				for(CheckBoxTag tmp:listCheckBoxTag){
					tmp.setBtnCloseVisible(visible);
				}
			}
		}
	}
	
    /**
     * Example with the defaults, width 300 and children 100x40: child 0 goes to (10,10,110,50),
     * child 1 to (130,10,230,50), and child 2 overflows at x=340, so it moves to row 2 at
     * (10,60,110,100).
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
   
        int childCount = getChildCount();
        int row = 1; 
        int x = SIDE_MARGIN;
        int autualWidth = r - l;
        
        for (int index = 0; index < childCount; index++) {
            final View child = this.getChildAt(index);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
       
            x = x + TEXT_MARGIN + childWidth;
            
            if(x > autualWidth){
            	x = childWidth + SIDE_MARGIN;
            	row = row + 1 ;
            }
            
            // The bottom edge comes from the row number and this child's own height, so rows are
            // evenly spaced only when children share a height.
            int y = row * (TEXT_MARGIN + childHeight);
   
            if (index == 0) {
                child.layout(x - childWidth - TEXT_MARGIN, y - childHeight, x - TEXT_MARGIN, y);
            } else {
                child.layout(x - childWidth, y - childHeight, x, y);
            }
        }
    }

    /**
     * Example: spec 320 gives width 300, and three 100x40 children give x=120, 230, then 340,
     * which wraps, so y=2*(10+40)=100. The spec mode is ignored.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int x = SIDE_MARGIN;  
        int row = 1;  
        int y = 0;   
        int MaxHeight = 0;  

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int actualWidth = specWidth - SIDE_MARGIN * 2;

     
        int childCount = this.getChildCount();
      
        for (int index = 0; index < childCount; index++) {
            final View child = this.getChildAt(index);
          
            child.setPadding( PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
            
            // Passing UNSPECIFIED as the spec means size 0 with no limit, so each child takes its
            // natural size.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
          
            if (MaxHeight < childHeight) {
                MaxHeight = childHeight;
            }
            
            x = x + TEXT_MARGIN  + childWidth;
            
            if (x > actualWidth) {
                x = childWidth + SIDE_MARGIN;
                row = row + 1;
                y = row * (TEXT_MARGIN + MaxHeight);
                MaxHeight = 0;
            }
            // On the first row the height is one margin plus the tallest child so far; with no
            // children, y stays 0.
            if (row == 1) {
                y = TEXT_MARGIN + MaxHeight;
            }
          
        }
        this.setMeasuredDimension(actualWidth, y);
    }
  
    public void setSideMargin(int sideMargin) {
        this.SIDE_MARGIN = sideMargin;
    }

    public void setTextMargin(int textMargin) {
        this.TEXT_MARGIN = textMargin;
    }
    
    public void setHorPadding(int horPadding) {
        this.PADDING_HOR = horPadding;
    }
    
    public void setVerticalPadding(int verticalPadding) {
        this.PADDING_VERTICAL = verticalPadding;
    }
}
