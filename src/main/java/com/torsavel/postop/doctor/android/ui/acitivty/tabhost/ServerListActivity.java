/*
 * Lets the user point the app at another server. The current main path and host come from intent
 * extras, and the tags come from Constants, all in editable fields. On confirm with a non-empty
 * path and host, changeServerPath deletes the stored user and account, marks the app logged out,
 * and clears shared preferences. It then applies the new values through IpSwitchUtil, saves them
 * in preferences, and relaunches the app in a fresh task.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.tabhost;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.IpSwitchUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

public class ServerListActivity extends BaseFragmentActivity {

    /**
     * Intent extra keys that intentData reads for the current path and host.
     */
    public static String HTTP_MAIN = "HTTP_MAIN";
    public static String HTTP_HOST = "HTTP_HOST";
    private String main;
    private String host;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.service_path)
    private TextInputEditText service_path;
    @ViewInject(R.id.service_host)
    private TextInputEditText service_host;
    @ViewInject(R.id.service_tag)
    private TextInputEditText service_tag;
    @ViewInject(R.id.service_main_tag)
    private TextInputEditText service_main_tag;
    @ViewInject(R.id.service_jpush_tag)
    private TextInputEditText service_jpush_tag;

    private void initTitle() {
        ViewTool.setTitileInfo(ServerListActivity.this, "服务器选择", null, R.id.tv_title_info, R.id.iv_left);
    }


    @Override
    protected boolean intentData() {
        main = getIntent().getStringExtra(HTTP_MAIN);
        host = getIntent().getStringExtra(HTTP_HOST);
        return true;
    }


    @Override
    protected void initUI() {
        initTitle();
        initBottom();
        // Concatenating with "" means a missing extra shows as the text "null".
        service_path.setText("" + main);
        service_host.setText("" + host);
        service_tag.setText(Constants.HTTP_TAG);
        service_main_tag.setText(Constants.PUBLISHNAME);
        service_jpush_tag.setText(Constants.JPUSH_TAG);
    }


    private void initBottom() {
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String test_path = service_path.getText().toString().trim();
                String test_host = service_host.getText().toString().trim();
                // Values are trimmed, so whitespace-only input counts as empty. The three tags are
                // not checked and may be empty.
                if (TextUtils.isEmpty(test_path) || TextUtils.isEmpty(test_host)) {
                    showTost("网址不能为空");
                    return;
                } else {
                    changeServerPath(test_path, test_host, service_tag.getText().toString().trim(), service_jpush_tag.getText().toString().trim(), service_main_tag.getText().toString().trim());// 修改服务器网址
                }
            }
        });
    }

    private void changeServerPath(String path, String host, String httpTag, String jpushTag, String mainTag) {
        // Account data is removed first, so the relaunched app starts without a login tied to the
        // old server.
        commDBDAO.delUserDomain();
        commDBDAO.delAccount();
        CommUtil.IS_LOGIN = false;
        // Must run before the setEditor calls below. Clearing afterwards would erase the new
        // server values just saved.
        SharedPreferencesTool.clearEditor(ct);// 清空本地保存的数据
        IpSwitchUtil.SwitchIp(path, host, mainTag, httpTag, jpushTag);
        SharedPreferencesTool.setEditor(ct, "basemain", path);// 修改服务器保存网址
        SharedPreferencesTool.setEditor(ct, "basehost", host);// 修改服务器保存网址
        SharedPreferencesTool.setEditor(ct, "basemaintag", mainTag);// 修改服务器保存网址
        SharedPreferencesTool.setEditor(ct, "basehttptag", httpTag);// 修改服务器保存网址
        SharedPreferencesTool.setEditor(ct, "basejpushtag", jpushTag);// 修改服务器保存网址
        // The launch intent for this app, with NEW_TASK and CLEAR_TASK, drops the existing back
        // stack. The app then restarts from its launcher screen using the new server, and finish
        // closes this one.
        Intent i = GoGoApp.getContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void loadInitData() {

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.server_list_activity);
    }

    @Override
    protected void setUI() {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }
}
