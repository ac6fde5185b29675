package com.torsavel.postop.doctor.android.ui.widgets.wheelview;

import java.util.List;

/**
 * The simple List adapter
 */
public class ListWheelAdapter<T> implements WheelAdapter {

    // items
    private List<T> items;
    // length
    private int length;

    /**
     * Default Length of a single line
     */
    public static final int DEFAULT_LENGTH = -1;

    /**
     * Constructor
     *
     * @param items The items
     * @param length The max items length
     */
    public ListWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * Constructor
     *
     * @param items The items
     */
    public ListWheelAdapter(List<T> items) {
        // Leaves the maximum length at -1.
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.size()) {
            // Out-of-range indexes give null instead of throwing; a null element still throws
            // here.
            return items.get(index).toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
