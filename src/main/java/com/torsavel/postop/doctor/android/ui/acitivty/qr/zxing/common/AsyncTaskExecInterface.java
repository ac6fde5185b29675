/*
 * Contract for running an AsyncTask with its typed argument list.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.common;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

    <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
