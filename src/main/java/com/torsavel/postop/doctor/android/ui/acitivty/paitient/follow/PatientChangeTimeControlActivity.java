/*
 * Edits the name of a follow-up plan item of the "time" category. For that category it shows a
 * name field prefilled with followDomain.title, with baseAction.text as the hint. A clear icon
 * appears and disappears depending on whether the field holds text. Other categories hide the name
 * row. setUI runs the base setup, then setEditNameItem, then setClinicFollowSetting.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

public class PatientChangeTimeControlActivity extends PatientChangeBaseActivity {
    @ViewInject(R.id.iv_del)
    ImageView iv_del;

    @ViewInject(R.id.ll_et_name)
    View ll_et_name;
    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected boolean intentData() {
        super.intentData();
        return true;
    }

    @Override
    protected void setUI() {
        super.setUI();
        setEditNameItem();
        setClinicFollowSetting();
    }

    /**
     * Switching on a String throws NullPointerException when category is null, so category must be
     * set before setUI runs.
     */
    private void setEditNameItem() {
        switch (category) {
            case "time":
                ll_et_name.setVisibility(View.VISIBLE);
                et_name.setText(followDomain.title);
                et_name.setHint(baseAction.text);

                // Moves the cursor to the end of the prefilled text. For example, a five-character
                // title places the selection at 5.
                int length=et_name.getText().toString().length();
                et_name.setSelection(length);
                // Sets the initial state of the clear icon from the title. After that, the text
                // watcher below keeps the icon in step with the field.
                if(!TextUtils.isEmpty(followDomain.title)){
                    iv_del.setVisibility(View.VISIBLE);
                }else{
                    iv_del.setVisibility(View.GONE);
                }
                et_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the icon only when text is present and the icon is currently
                        // hidden, and hides it when the field is empty. Clicking the icon sets ""
                        // on the field, which passes through this same callback and hides the
                        // icon.
                        if(s.toString().length()>0){
                            if(iv_del.getVisibility()==View.GONE){
                                iv_del.setVisibility(View.VISIBLE);
                            }
                        }else{
                            iv_del.setVisibility(View.GONE);
                        }
                    }
                });
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_name.setText("");
                    }
                });
                break;
            // Any category other than "time" hides the name row.
            default:
                ll_et_name.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Uses the same layout as PatientChangeScaleActivity.
        setContentView(R.layout.activity_patient_change_time_control);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    public void refreshData(BaseDomain<FollowItemDomain> data) {
        super.refreshData(data);
    }

}
