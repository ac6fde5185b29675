/*
 * Reports transfer progress for a method number: total, current, byte rate and expected time.
 */
package com.torsavel.postop.sdk.android.business.html;

public interface IProgressbarCallBack{
    public void onLoading(int method,long total, long current, long bytesPerSecond,
                          long expectedTime);
}
