/*
 * Shows the text passed under KEY_URL and copies it to the clipboard when tapped. A plain TextView
 * shows it, with no link handling.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.qr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;

/**
 * Description: 结果显示界面
 */
public class QRResultActivity  extends BaseFragmentActivity {

    /**
     * Extra key read by intentData and written by QRActivity.
     */
    public static final String KEY_URL = "data";

    @ViewInject(R.id.tv_result_tv_result)
    private TextView tv_result_tv_result;

    /**
     * Placeholder that intentData overwrites with the extra, which is null if the extra is absent.
     */
    private String url = "并没有找到扫描结果";

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this,"扫描结果",null);
    }

    @Override
    protected boolean intentData() {
        url = getIntent().getStringExtra(KEY_URL);
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zxing_rq_result);
    }

    @Override
    protected void initUI() {
        initTitle();
        tv_result_tv_result.setText(url);
        // A tap copies the whole text as plain text with no label and confirms with a short toast.
        tv_result_tv_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ct.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
                Toast.makeText(ct,"复制成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

}
