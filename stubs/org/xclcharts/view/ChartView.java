/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: the GraphicalView the app's chart views
 * extend; it draws nothing until a subclass renders its chart. */
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ChartView extends GraphicalView {

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void render(Canvas canvas) {
    }
}
