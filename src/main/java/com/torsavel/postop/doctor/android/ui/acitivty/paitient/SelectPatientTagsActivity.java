/*
 * Lets the user pick patient tags from two flow layouts: the upper one shows the current
 * selection, and the lower one shows the tags loaded from the server plus a trailing create-new
 * button. The starting selection arrives in action.obj, and the full list arrives in refreshData,
 * which passes it to setTags. Both click handlers edit the shared selectedTagList and redraw the
 * upper layout. The create button posts a new tag name to the server's addTagAction and merges the
 * returned tag through insertDataToTagList. The confirm button hands selectedTagList to an open
 * PatientFeedbackActivtiy or, if none is returned, to the data fragment of an open
 * PatientDetailActivity.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.RecordTagsDomain;
import com.torsavel.postop.doctor.android.domain.patient.TagLabelsDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择标签 activity
 * 
 */
public class SelectPatientTagsActivity extends BaseHttpToDataActivity<RecordTagsDomain> {
    @ViewInject(R.id.tv_right)
    TextView tv_right;

    private void initRight() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The feedback screen gets the selection whenever the activity manager returns
                // one. The patient detail screen's data fragment is tried only when it returns
                // none, and if neither is found this handler does nothing further.
                PatientFeedbackActivtiy pfa=GoGoActivityManager.getActivityManager().goToActivity(PatientFeedbackActivtiy.class);
                if(pfa!=null){
                    pfa.saveTagsData(selectedTagList);
                }else{
                    PatientDetailActivity tempActivity=GoGoActivityManager.getActivityManager().goToActivity(PatientDetailActivity.class);
                    if(tempActivity!=null){
                        PatientDataFragment dataFragment=tempActivity.getDataFragment();
                        if(dataFragment!=null){
                            dataFragment.updatePatientTags(selectedTagList);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        initRight();
        loadInitData();
        
    }

    @Override
    protected void setUI() {
        

    }

    /**
     * Builds a new adapter for the upper layout from selectedTagList on every call. Each handler
     * calls it after changing the list, so the upper row is redrawn to match the list.
     */
    void setSelectedTagsDataChange() {
        LayoutInflater mInflater = LayoutInflater.from(ct);
        TagAdapter<TagLabelsDomain> tagAd = new TagAdapter<TagLabelsDomain>(selectedTagList) {
            @Override
            public View getView(FlowLayout parent, int position, TagLabelsDomain t) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, id_flowlayout, false);
                tv.setText(t.toString());
                tv.setTag(t);
                return tv;
            }
        };
        tagAd.setSelectedAllList(true);
        id_flowlayout.setAdapter(tagAd);
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The view tag holds the TagLabelsDomain set in getView, so the tapped item is
                // read back from the view itself rather than from the position.
                TagLabelsDomain t = (TagLabelsDomain) view.getTag();
                if (selectedTagList.contains(t)) {
                    selectedTagList.remove(t);
                    // 插入旧的tag list
                    if (oldTagList != null) {
                        // oldTagList is the same object as tagList, so its last item is the
                        // create-new placeholder. It is dropped here because setTags appends a new
                        // one, which keeps exactly one placeholder while the lower row is rebuilt
                        // to highlight the reduced selection.
                        oldTagList.remove(oldTagList.size() - 1);// 删除创建按钮
                        setTags(oldTagList, selectedTagList);
                    }

                } else {
                    selectedTagList.add(t);
                }
                setSelectedTagsDataChange();
                return false;
            }
        });

    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "选择标签", null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_select_tags);

    }

    @ViewInject(R.id.id_flowlayout)
    private TagFlowLayout id_flowlayout;
    @ViewInject(R.id.id_flowlayout_all)
    private TagFlowLayout id_flowlayout_all;
    private ArrayList<TagLabelsDomain> selectedTagList;
    private ArrayList<TagLabelsDomain> tagList;
    ArrayList<TagLabelsDomain> oldTagList;

    @Override
    protected boolean intentData() {
        super.intentData();
        // The caller passes the current selection in action.obj. When it is absent an empty list
        // is used, so later add and remove calls never hit null, and the upper row is drawn at
        // once.
        selectedTagList = (ArrayList<TagLabelsDomain>) action.obj;
        if (selectedTagList == null) {
            selectedTagList = new ArrayList<TagLabelsDomain>();
        }
        setSelectedTagsDataChange();
        return true;
    }


    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * Uses tags as the new tagList when it is non-null, and otherwise keeps the current list or a
     * new empty one. It then appends a create-new placeholder, so each call adds one item to the
     * end, and callers passing tagList back must first drop its last item. oldTagList is set to
     * this same list object. The highlighted set is selectedTags, or selectedTagList when
     * selectedTags is null.
     */
    private void setTags(final ArrayList<TagLabelsDomain> tags, ArrayList<TagLabelsDomain> selectedTags) {
        if (tagList == null) {
            tagList = new ArrayList<TagLabelsDomain>();
        }
        if (tags != null) {
            tagList = tags;
        }
        oldTagList = tagList;
        TagLabelsDomain pt = new TagLabelsDomain();
        pt.isCreateNew = true;
        tagList.add(pt);

        LayoutInflater mInflater = LayoutInflater.from(ct);
        TagAdapter<TagLabelsDomain> tga = new TagAdapter<TagLabelsDomain>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, TagLabelsDomain t) {
                View view;
                // Ordinary tags are drawn as text and the placeholder as an image. Each view
                // carries its tag object so the click handler can tell them apart.
                if (!t.isCreateNew) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv, id_flowlayout_all, false);
                    view = tv;
                    tv.setText(t.toString());
                    tv.setTag(t);
                } else {
                    ImageView iv = (ImageView) mInflater.inflate(R.layout.iv, id_flowlayout_all, false);
                    iv.setTag(t);
                    view = iv;
                }
                return view;
            }
        };
        if (selectedTags == null) {
            tga.setSelectedTagsList(selectedTagList);
        } else {
            tga.setSelectedTagsList(selectedTags);
        }
        id_flowlayout_all.setAdapter(tga);

        id_flowlayout_all.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagLabelsDomain t = (TagLabelsDomain) view.getTag();
                if (t.isCreateNew) {
                    DialogHelper.getEditDialogWithMaxLength(ct, "新建患者标签", null, "请输入标签", null, new DialogHelper.OnEditListener() {
                        
                        @Override
                        public void onClick(String str_input, AlertDialog dialog) {
                            // The request uses the addTagAction from the response held in
                            // resultHttpDomain, so it works only after that load has succeeded.
                            // Without it a toast is shown and no request is sent.
                            ActionDomain actDomain = resultHttpDomain.data.addTagAction;
                            if(actDomain==null){
                                showTost("actDomain is null");
                                return;
                            }
                            params = new HashMap<String, String>();
                            params.put("tagName", str_input);
                            showDialog();
                            Http2Service.doNewHttp(TagLabelsDomain.class, actDomain, params, new IDataCallBack() {
                                @Override
                                public void handleHttpResult(int errCode, int what, Object data) {
                                    // On transport success the input dialog is closed and the
                                    // result message shown even when apiStatus is nonzero, but the
                                    // tag is merged only when apiStatus is 0 and data is present.
                                    // On a transport error the input dialog stays open. The
                                    // progress dialog from showDialog is closed on both paths.
                                    if (errCode == 0) {
                                        BaseDomain<TagLabelsDomain> result = (BaseDomain<TagLabelsDomain>) data;
                                        if (result.data != null&&result.apiStatus==0) {
                                            insertDataToTagList(result.data);
                                        }
                                        dialog.dismiss();
                                        showTost(result);
                                    } else {
                                        MyViewTool.checkCentreError(ct, errCode, data);
                                    }
                                    DismissDialog();
                                }

                            }, 0);
                        }
                    }, 32);
                    return false;
                } else {
                    // Tapping an ordinary tag in the lower row toggles it in selectedTagList. Only
                    // the upper row is redrawn here; the lower adapter is left unchanged.
                    if (selectedTagList.contains(t)) {
                        selectedTagList.remove(t);

                    } else {
                        selectedTagList.add(t);
                    }
                    setSelectedTagsDataChange();
                }
                return false;
            }
        });
    }

    /**
     * Looks for a duplicate by reference (==), not by tag value. A new tag goes to the front of
     * tagList and into the selection. For example, [A, B, +] becomes [N, A, B, +] after the
     * insert, then [N, A, B] once the trailing placeholder is removed. It becomes [N, A, B, +]
     * again after setTags appends a new placeholder, and N is highlighted because selectedTags is
     * null.
     */
    private void insertDataToTagList(TagLabelsDomain data) {
        boolean isRepeat = false;
        if (tagList != null) {
            for (TagLabelsDomain tmp : tagList) {
                if (tmp == data) {
                    isRepeat = true;
                }
            }
        }
        if (isRepeat) {
            showTost("不能重复创建");
        } else {
            tagList.add(0, data);
            selectedTagList.add(data);
            setSelectedTagsDataChange();

            tagList.remove(tagList.size() - 1);
            setTags(tagList, null);
        }

    }

    @Override
    public void refreshData(BaseDomain<RecordTagsDomain> data) {
        if (data != null) {
            if (data.data != null) {
                setTags(data.data.tagList, null);
            }
        }
    }
}
