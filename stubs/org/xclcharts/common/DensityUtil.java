/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: dp to px. */
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
