/*
 * Android screen for writing a new work record for a patient or editing an existing one: a
 * comment, attached photos, observation indicators with typed values, and patient tags. On start
 * it reads the mode, the load action, the case id and any photos passed in, then appends an "add
 * photo" placeholder. The inherited loading fills tags, indicators and server attachments through
 * refreshData, and setUI then builds the photo grid. Tapping save first uploads any local photos
 * and takes back their attachment ids. saveDataToPatient then posts everything with the record's
 * postAction and refreshes the open patient screens on success.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PhotoTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.base.UploadPictureDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientFlagsDomain;
import com.torsavel.postop.doctor.android.domain.patient.RecordDomain;
import com.torsavel.postop.doctor.android.domain.patient.TagLabelsDomain;
import com.torsavel.postop.doctor.android.domain.photo.AttachmentDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.home.SelectPatientActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.MaxLengthEdit;
import com.torsavel.postop.doctor.android.ui.widgets.UnScrollGridViewWithAdapter;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加工作记录或者修改工作记录共用
 */
public class AddPatientRecordActivity extends BaseHttpToDataActivity<RecordDomain> {
    /**
     * Intent key for an ArrayList of PhotoInfo that seeds the photo grid; intentData reads it and
     * appends the placeholder after those entries.
     */
    public static String EXTRA_PHOTO_PATH = "extra_photo_path";
    /**
     * Intent key for the add-or-edit flag; defaults to false, which means edit mode.
     */
    public static String EXTRA_BOOLEAN_ADD = "extra_boolean_add";
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.me_edit_text)
    MaxLengthEdit me_edit_text;
    @ViewInject(R.id.gv_gridView)
    UnScrollGridViewWithAdapter gv_gridView;
    @ViewInject(R.id.v_list_fragment)
    View v_list_fragment;
    @ViewInject(R.id.un_flag_gridView)
    UnScrollGridViewWithAdapter un_flag_gridView;
    @ViewInject(R.id.id_flowlayout)
    TagFlowLayout id_flowlayout;
    @ViewInject(R.id.tv_patient_name)
    TextView tv_patient_name;
    @ViewInject(R.id.ll_add_search_patient)
    LinearLayout ll_add_search_patient;
    /**
     * Photos shown in the grid, with the "add photo" placeholder kept as the last entry;
     * getAllPhotoList, addPhoto and setViewsOnClick all count on that position.
     */
    ArrayList<PhotoInfo> photo_list;
    /**
     * Observation indicators; each row's EditText writes its typed value into dataValue, and
     * saving requires every entry to have one.
     */
    ArrayList<PatientFlagsDomain> list;
    /**
     * Attachment records returned by the latest upload; reset to empty on every save tap so a
     * failed earlier attempt leaves no stale ids.
     */
    ArrayList<AttachmentDomain> attachmentList;
    /**
     * Case id sent as "caseId"; comes from the load action's obj or from a patient picked through
     * savePatient, and in add mode saving is refused while it is empty.
     */
    String caseId;

    /**
     * True when creating a record; picks the load action, the title and whether the patient picker
     * row is shown.
     */
    boolean isAdd = false;

    /**
     * Row holder for an indicator row, filled by ViewUtils.inject and cached in the row view's tag
     * so recycled rows skip re-inflation.
     */
    public class ViewHolder {
        @ViewInject(R.id.tv_name)
        public TextView tv_name;
        @ViewInject(R.id.tv_unit)
        public TextView tv_unit;
        @ViewInject(R.id.et_name)
        public EditText et_name;
        @ViewInject(R.id.et_unit)
        public EditText et_unit;
        @ViewInject(R.id.et_data)
        public EditText et_data;
        @ViewInject(R.id.v_list_fragment)
        public View v_list_fragment;
        @ViewInject(R.id.iv_delete)
        public ImageView iv_delete;
    }


    /**
     * Cell holder for one photo in the grid: the thumbnail and its delete badge.
     */
    public class ViewHolder1 {
        @ViewInject(R.id.iv_opinion_image)
        public ImageView iv_opinion_image;
        @ViewInject(R.id.iv_delete)
        public ImageView iv_delete;
    }

    /**
     * Opens the loaded record's generalAction with the current indicator list as its payload, so
     * the next screen starts from the indicators already chosen; each missing level is reported by
     * its own toast.
     */
    @OnClick(R.id.tv_guance_tags)
    public void tv_guance_tagsdOnClick(View v) {
        if (resultHttpDomain == null) {
            showTost("resultHttpDomain 为空");
        } else if (resultHttpDomain.data == null) {
            showTost("resultHttpDomain data 为空");
        } else if (resultHttpDomain.data.generalAction == null) {
            showTost("resultHttpDomain generalAction 为空");
        } else {
            ActionDomain act = resultHttpDomain.data.generalAction;
            act.obj = list;
            RelUtil.goActivityByAction(ct, act);
        }
    }

    /**
     * Same pattern for patient tags: hands the current tagList to the record's tagAction.
     */
    @OnClick(R.id.tv_patient_tags)
    public void tv_patient_tagsOnClick(View v) {
        if (resultHttpDomain == null) {
            showTost("resultHttpDomain 为空");
        } else if (resultHttpDomain.data == null) {
            showTost("resultHttpDomain data 为空");
        } else if (resultHttpDomain.data.tagAction == null) {
            showTost("resultHttpDomain generalAction 为空");
        } else {
            ActionDomain act = resultHttpDomain.data.tagAction;
            act.obj = tagList;
            RelUtil.goActivityByAction(ct, act);
        }
    }

    /**
     * Shows the title bar's right-hand button as "save" and wires the whole save sequence to it.
     */
    private void initRight() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode a patient must have been chosen first; nothing is sent and the
                // dialog is dismissed.
                if (isAdd && TextUtils.isEmpty(caseId)) {
                    DismissDialog();
                    showTost("患者必须不为空");
                } else {
                    showDialog();
                    attachmentList = new ArrayList<AttachmentDomain>();
                    // A size of 1 means only the placeholder is present, so there is nothing to
                    // upload and the record is posted directly.
                    if (photo_list == null || photo_list.size() == 1) {
                        saveDataToPatient();
                    } else {
                        // The upload endpoint is looked up by rel from the local action store;
                        // without it the save stops here instead of posting a record without its
                        // pictures.
                        ActionDomain actUploadFile = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.DR_BASE_UPLOADFILE);
                        if (actUploadFile == null) {
                            DismissDialog();
                            showTost("暂时不能上传图片");
                            return;
                        }
                        // Only local files are uploaded: entries whose path contains "http" came
                        // from the server as existing attachments, and the placeholder has no
                        // path_file at all.
                        List<String> paths = new ArrayList<String>();
                        for (PhotoInfo tmp : photo_list) {
                            if (!TextUtils.isEmpty(tmp.path_file) && !tmp.path_file.contains("http")) {
                                paths.add(tmp.path_file);
                            }
                        }
                        // All photos are already on the server, so their ids are gathered in
                        // saveDataToPatient from the loaded attachments.
                        if (paths.size() == 0) {
                            saveDataToPatient();
                        } else {
                            // Uploads all local paths in one request; on success the returned file
                            // list becomes attachmentList and the record post follows, otherwise
                            // the dialog is closed and the error shown.
                            Http2Service.uploadNewImage(UploadPictureDomain.class, actUploadFile.href, paths, new IDataCallBack() {

                                @Override
                                public void handleHttpResult(int errCode, int what, Object data) {
                                    if (errCode == 0) {
                                        @SuppressWarnings("unchecked")
                                        BaseDomain<UploadPictureDomain> uploadResult = (BaseDomain<UploadPictureDomain>) data;
                                        // Both the transport result (errCode 0) and the API status
                                        // (0) must succeed, and the payload must be present,
                                        // before the file list is trusted.
                                        if (uploadResult != null && uploadResult.apiStatus == 0 && uploadResult.data != null) {
                                            attachmentList = uploadResult.data.filelist;
                                            saveDataToPatient();
                                        } else {
                                            DismissDialog();
                                            showTost(uploadResult);
                                        }
                                    } else {
                                        DismissDialog();
                                        MyViewTool.checkCentreError(ct, errCode, data);
                                    }
                                }
                            }, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Patient tags for the record; set from loaded data in addTags or replaced wholesale by
     * saveTagsData.
     */
    private List<TagLabelsDomain> tagList;

    /**
     * A null argument resets tagList to an empty list, and a non-null one replaces it; either way
     * the flow layout is redrawn.
     */
    private void addTags(List<TagLabelsDomain> tags) {
        if (tagList == null || tags == null) {
            tagList = new ArrayList<TagLabelsDomain>();
        }
        if (tags != null)
            tagList = tags;
        setTags(tagList);
    }

    /**
     * Rebuilds the tag flow layout from the given list, drawing each tag as a text view with its
     * toString value and the tag object kept in the view tag.
     */
    private void setTags(List<TagLabelsDomain> tagList) {
        if (tagList == null) {
            tagList = new ArrayList<TagLabelsDomain>();
        }
        final LayoutInflater mInflater = LayoutInflater.from(ct);
        TagAdapter<TagLabelsDomain> tagAd = new TagAdapter<TagLabelsDomain>(tagList) {

            @Override
            public View getView(FlowLayout parent, int position, TagLabelsDomain t) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, id_flowlayout, false);
                tv.setText(t.toString());
                tv.setTag(t);
                return tv;
            }
        };
        // Every tag shown is a tag already on the record, so all are marked selected.
        tagAd.setSelectedAllList(true);
        id_flowlayout.setAdapter(tagAd);
    }

    /**
     * Builds the request parameters and posts the record; this is the final step of every save
     * path, so each early exit must dismiss the progress dialog itself.
     */
    private void saveDataToPatient() {
        ActionDomain act = null;
        // The post URL comes from the postAction of the loaded record, so saving needs the initial
        // load to have succeeded.
        if (resultHttpDomain != null && resultHttpDomain.data != null) {
            act = resultHttpDomain.data.postAction;
        }
        if (act == null) {
            DismissDialog();
            showTost("action 空");
        } else {
            // Parameters are rebuilt from scratch on each attempt so values from a rejected
            // attempt do not carry over.
            params = new HashMap<String, String>();
            // 患者id
            if (!TextUtils.isEmpty(caseId))
                params.put("caseId", caseId);
            // 患者id
            if (isAdd && TextUtils.isEmpty(caseId)) {
                DismissDialog();
                showTost("患者必须不为空");
            } else {
                // 标签id
                String tagIds = "";
                // Joins tag ids with commas and drops the trailing one, e.g. ids 3 and 7 give
                // "3,7," and then "3,7"; tagList must be non-null here, which addTags or
                // saveTagsData ensures.
                for (TagLabelsDomain tmp : tagList) {
                    tagIds += tmp.tagId + ",";
                }
                // With no tags the string stays empty and "tagIds" is left out of the request.
                if (!TextUtils.isEmpty(tagIds)) {
                    tagIds = tagIds.substring(0, tagIds.length() - 1);
                    params.put("tagIds", tagIds.trim());
                }
                // 是否对患者可见
                params.put("isPatientVisible", "true");
                // 上传图片id关联
                String attachmentIds = "";
                // Attachment ids are the newly uploaded files followed by the attachments the
                // record already had on the server; existing attachments are never deletable in
                // the grid, so all of them are sent again.
                for (AttachmentDomain tmp : attachmentList) {
                    attachmentIds += tmp.id + ",";
                }
                if (resultHttpDomain != null && resultHttpDomain.data != null && resultHttpDomain.data.attachments != null)
                    for (AttachmentDomain tmp : resultHttpDomain.data.attachments) {
                        attachmentIds += tmp.id + ",";
                    }
                // An empty id string means no pictures at all; it is also used below to decide
                // whether the record has any content.
                if (!TextUtils.isEmpty(attachmentIds)) {
                    attachmentIds = attachmentIds.substring(0, attachmentIds.length() - 1);
                    params.put("attachmentIds", attachmentIds.trim());
                }
                // 上传录入后的时间
                params.put("reportDate", TimerTool.getStandardYMD(TimerTool.getCurrentTime()).trim());
                // Any indicator left blank blocks the save with an error, because every chosen
                // indicator must carry a value.
                boolean allIndicatorsFilled = true;
                if (list != null) {
                    for (PatientFlagsDomain ptd : list) {
                        if (TextUtils.isEmpty(ptd.dataValue)) {
                            allIndicatorsFilled = false;
                        }
                    }
                    if (allIndicatorsFilled == false) {
                        DismissDialog();
                        showTostError("已选的观测指标必须输入数据");
                        return;
                    }
                    // 观测指标
                    String generalPhysicalSigns = GsonUtil.toJson(list);
                    // The indicator list, values included, is sent as one JSON string; when list
                    // is null the parameter is omitted.
                    params.put("generalPhysicalSigns", generalPhysicalSigns.trim());
                }
                // 输入框
                String recordComment = me_edit_text.getText();
                // The comment is sent even when empty; the check below is what rejects a record
                // with neither text nor pictures.
                params.put("recordComment", recordComment.trim());
                // A record needs either comment text or at least one attachment id; with neither,
                // nothing is posted.
                if (TextUtils.isEmpty(recordComment) && TextUtils.isEmpty(attachmentIds)) {
                    DismissDialog();
                    showTost("请上传图片或者说点什么");
                } else {
                    // Posts the record and expects a Boolean payload; the dialog is dismissed
                    // first in every outcome, and any exception while handling the reply is shown
                    // as a toast.
                    Http2Service.doNewHttp(Boolean.class, act, params, new IDataCallBack() {
                        @Override
                        public void handleHttpResult(int errCode, int what, Object data) {
                            try {
                                DismissDialog();
                                @SuppressWarnings("unchecked")
                                BaseDomain<Boolean> result = (BaseDomain<Boolean>) data;
                                // A reply passes only if errCode and apiStatus are both 0; result
                                // is dereferenced here, and a failure while doing so lands in the
                                // catch below.
                                if (errCode == 0 && result.apiStatus == 0) {
                                	// Open patient screens are found through the activity manager
                                	// and refreshed, so the new record shows up there without a
                                	// manual reload.
                                	PatientDetailActivity pt = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
                                    if(pt!=null && pt.dynamicFragment!=null){
                                    	pt.dynamicFragment.refresh();
                                    }
                                    PatientCategoryDynamicListActivity categoryDynamicListActivity=GoGoActivityManager.getActivityManager().getActivity(PatientCategoryDynamicListActivity.class);
                                    if(categoryDynamicListActivity!=null){
                                        categoryDynamicListActivity.refresh();
                                    }
                                    // The server's message is shown before this screen closes.
                                    showTost(result);
                                    finish();
                                } else {
                                    MyViewTool.checkCentreError(ct, errCode, data);
                                }
                            } catch (Exception e) {
                                showTost(e.toString());
                            }

                        }
                    }, 0);
                }
            }
        }
    }

    /**
     * Replaces the tag list outright with the given tags and redraws the flow layout; a null list
     * is drawn as empty.
     */
    public void saveTagsData(ArrayList<TagLabelsDomain> tags) {
        this.tagList = tags;
        setTags(tagList);
    }


    /**
     * Takes a picked patient: shows its name and stores its case id as a string; a null patient
     * changes nothing.
     */
    public void savePatient(PatientDomain domain) {
        if (domain != null) {
            tv_patient_name.setText("" + domain.userName);
            // Concatenating with an empty string turns a null case id into the text "null", which
            // TextUtils.isEmpty does not treat as empty.
            caseId = domain.caseId + "";
        }
    }

    /**
     * Replaces the indicator list and binds it to the indicator grid, with one row per indicator
     * holding its name, unit and an editable value.
     */
    public void saveLabelsData(ArrayList<PatientFlagsDomain> indicators) {
        if (indicators == null) {
            indicators = new ArrayList<PatientFlagsDomain>();
        }
        if (list == null) {
            list = new ArrayList<PatientFlagsDomain>();
        }
        // Focus is cleared before the list is swapped so a focused value field is released before
        // its rows are rebound.
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        // The indicator section is hidden first and made visible again only when a row is actually
        // drawn, so an empty list leaves it hidden.
        v_list_fragment.setVisibility(View.GONE);
        list = indicators;
        un_flag_gridView.setList(list);
        un_flag_gridView.setDataChanged();
        un_flag_gridView.setCallBackView(new IAdapterView() {

            @Override
            public View getViewCallBack(final int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;

                if (convertView != null && convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_patient_add_record, null);
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                }
                v_list_fragment.setVisibility(View.VISIBLE);
                // The row reads from the current list field on every bind, so it always reflects
                // the latest saveLabelsData call.
                final PatientFlagsDomain domain = list.get(position);
                // Only the labels and the value field are used in this screen; the editable name
                // and unit fields stay hidden.
                holder.et_name.setVisibility(View.GONE);
                holder.tv_name.setVisibility(View.GONE);
                holder.et_unit.setVisibility(View.GONE);
                holder.tv_unit.setVisibility(View.GONE);
                // A recycled row still carries the watcher of the indicator it showed before. It
                // is removed before setText so the new text is not written into that old
                // indicator, and so watchers do not pile up on one field.
                TextWatcher oldWatcher = (TextWatcher) holder.et_data.getTag();
                if (oldWatcher != null) {
                    holder.et_data.removeTextChangedListener(oldWatcher);
                }
                holder.et_data.setText(domain.dataValue);
                // Each keystroke is copied straight into this row's indicator, which is where
                // saveDataToPatient later checks and serializes the values.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        domain.dataValue = s.toString();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                holder.et_data.addTextChangedListener(watcher);
                // The watcher is stored in the field's tag so the next bind of this recycled row
                // can find and remove it.
                holder.et_data.setTag(watcher);
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_unit.setVisibility(View.VISIBLE);
                holder.tv_name.setText(domain.name);
                holder.tv_unit.setText(domain.unit);
                return convertView;
            }
        });
    }

    /**
     * Checks the image loader configuration on every start, before the grid loads thumbnails
     * through it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
    }

    /**
     * Resets the attachment list, sets up the title and save button, then starts the inherited
     * initial data load.
     */
    @Override
    protected void initUI() {
        super.initUI();
        attachmentList = new ArrayList<AttachmentDomain>();
        initTitle();
        initRight();
        loadInitData();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, isAdd ? "添加工作记录" : "编辑工作记录", null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_add_record);
    }

    /**
     * Reads the launch extras and prepares the photo list; finishes the screen when no load action
     * is available.
     */
    @Override
    protected boolean intentData() {
        super.intentData();
        isAdd = getIntent().getBooleanExtra(EXTRA_BOOLEAN_ADD, false);
        if (isAdd) {
            // Add mode loads its form from an action looked up by rel and shows the patient picker
            // row; edit mode keeps the action set by the base class.
            action = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.DR_FUP_GETHANDLINGRECORD);
            ll_add_search_patient.setVisibility(View.VISIBLE);
            ll_add_search_patient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the patient picker with the user's case-search action.
                    ActionDomain searchAction = MyViewTool.getUserActionDomainByReal(RelUtil.DR_CASE_SEARCH);
                    Intent intent = new Intent(AddPatientRecordActivity.this, SelectPatientActivity.class);
                    intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, searchAction);
                    IntentTool.startActivity(AddPatientRecordActivity.this, intent);
                }
            });
        } else {
            ll_add_search_patient.setVisibility(View.GONE);
        }
        if (action == null) {
            finish();
        }
        // The action's obj, when set, carries the case id the record belongs to.
        if (action != null && action.obj != null)
            caseId = action.obj.toString();
        photo_list = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(EXTRA_PHOTO_PATH);
        if (photo_list == null) {
            photo_list = new ArrayList<PhotoInfo>();

        }
        // Usable grid width in pixels: screen width minus 20dp, e.g. 1080 px at density 3 gives
        // 1080 - 60 = 1020.
        width = MyViewTool.getWindow().width - ViewTool.dip2px(ct, 20.0F);
        // The placeholder has only a drawable and cannot be deleted; it is appended after any
        // photos passed in, so it stays last.
        PhotoInfo addPhoto = new PhotoInfo();
        addPhoto.resId = R.drawable.gzt_btn_add_f;
        addPhoto.isCanDelete = false;
        photo_list.add(addPhoto);
        return true;
    }

    /**
     * Makes a grid cell square at a quarter of the usable width, e.g. 1020 / 4 = 255 px, reusing
     * the view's existing params when present.
     */
    private AbsListView.LayoutParams setLayoutParam(View convertView) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(width / 4, width / 4);
        } else {
            params.width = width / 4;
            params.height = width / 4;
        }
        return params;

    }

    /**
     * Offers two ways to add a photo: the first button opens the album picker, the second the
     * camera.
     */
    private void addPicture() {
        DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The size includes the placeholder, so 9 real photos give a size of 10 and are
                // refused, while 8 photos (size 9) still allow one more.
                if (photo_list.size() > 9) {
                    showTost("图片不能超过9张");
                } else {
                    // Passes the number of real photos already chosen to the album picker.
                    PhotoTool.doTakePhotoFromSelectPhotoActivity(AddPatientRecordActivity.this, photo_list.size() - 1);
                }
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (photo_list.size() > 9) {
                    showTost("图片不能超过9张");
                } else {
                    PhotoTool.doTakePhoto(ct);
                }
            }
        });
    }

    /**
     * Handles results from the camera (10) and album (11) requests; only RESULT_OK results are
     * processed, and super is then called unless the album returned no data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final int REQUEST_CODE_ALBUM = 11;
        final int REQUEST_CODE_CAPTURE = 10;
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_CAPTURE:
                    // The camera writes to PhotoTool's shared file, so its path is read from there
                    // rather than from the result intent.
                    if (PhotoTool.mAvatarFile != null) {
                        String mPhotoPath = PhotoTool.mAvatarFile.getAbsolutePath();
                        if (!TextUtils.isEmpty(mPhotoPath)) {

                            // Compresses the shot to the screen width; if compression yields no
                            // file name, the original path is kept.
                            String fileName = PhotoTool.imageCompressForBytes(mPhotoPath, MyViewTool.getWindow().width);
                            if (!TextUtils.isEmpty(fileName)) {
                                mPhotoPath = fileName;
                            }
                            // Both paths point at the local file, and the new photo is inserted
                            // before the placeholder.
                            PhotoInfo info = new PhotoInfo();
                            info.path_file = mPhotoPath;
                            info.path_absolute = mPhotoPath;
                            ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
                            photoInfos.add(info);
                            addPhoto(photoInfos);
                        }
                    }

                    break;
                case REQUEST_CODE_ALBUM:
                    if (data != null) {
                        // The album returns its selection under the "photos" extra.
                        ArrayList<PhotoInfo> photoInfos = (ArrayList<PhotoInfo>) data.getSerializableExtra("photos");
                        if (photoInfos != null) {
                            for (PhotoInfo tmp : photoInfos) {
                                if (!TextUtils.isEmpty(tmp.path_file)) {
                                    tmp.path_file = tmp.path_file.replace("file://", "");
                                }
                                if (!TextUtils.isEmpty(tmp.path_absolute)) {
                                    tmp.path_absolute = tmp.path_absolute.replace("file://", "");
                                }
                            }
                            addPhoto(photoInfos);
                        }
                        break;
                    } else {
                        return;
                    }
            }
            // Reached after either case is handled, and for any other request code when the result
            // is OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fills the comment from the loaded record and binds the photo grid; it is called again from
     * refreshData once server data arrives.
     */
    @Override
    protected void setUI() {
        if (resultHttpDomain != null && resultHttpDomain.data != null)
            me_edit_text.setText(resultHttpDomain.data.recordComment);
        // With no photos, not even the placeholder, the grid is left unbound.
        if (photo_list == null || photo_list.size() == 0)
            return;
        gv_gridView.setList(photo_list);
        gv_gridView.setDataChanged();
        gv_gridView.setCallBackView(new IAdapterView() {

            @Override
            public View getViewCallBack(int position, View convertView, ViewGroup parent) {
                // Entries with a path are drawn as thumbnails; the placeholder has none and falls
                // to the add-button branch below.
                if (photo_list.get(position).path_absolute != null && !TextUtils.isEmpty(photo_list.get(position).path_absolute)) {
                    ViewHolder1 holder;
                    if (convertView != null && convertView.getTag() != null) {
                        holder = (ViewHolder1) convertView.getTag();
                    } else {
                        convertView = inflater.inflate(R.layout.item_opinion_image, null);
                        holder = new ViewHolder1();
                        ViewUtils.inject(holder, convertView);
                        convertView.setTag(holder);
                    }
                    // Cell params are set on each bind so recycled cells keep the square size.
                    convertView.setLayoutParams(setLayoutParam(convertView));
                    // Click and delete handlers are rebound with the current position because
                    // recycled cells may now show a different photo.
                    setViewsOnClick(position, holder.iv_opinion_image, holder.iv_delete);
                    // 本地加载还是网络加载的问题
                    if (photo_list.get(position).isCanDelete)
                        UniversalImageLoadTool.customLoadImageSync("file://" + photo_list.get(position).path_file, new RotateImageViewAware(holder.iv_opinion_image, "file://"
                                + photo_list.get(position).path_absolute), R.drawable.iv_defalut_image, true);
                    else
                        UniversalImageLoadTool.customLoadImageSync(photo_list.get(position).path_absolute + Constants.MIDDLE_PICTRUE, new RotateImageViewAware(holder.iv_opinion_image,
                                photo_list.get(position).path_absolute + Constants.MIDDLE_PICTRUE), R.drawable.iv_defalut_image, false);

                    return convertView;
                } else {
                    // The placeholder cell is built fresh each time as a padded add icon that
                    // opens the photo dialog.
                    ImageView view = new ImageView(ct);
                    view.setLayoutParams(setLayoutParam(view));
                    view.setPadding(ViewTool.dip2px(ct, 5.0F), ViewTool.dip2px(ct, 5.0F), ViewTool.dip2px(ct, 5.0F), ViewTool.dip2px(ct, 5.0F));
                    view.setImageResource(R.drawable.gzt_btn_add_f);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            addPicture();
                        }
                    });
                    return view;
                }
            }
        });
    }

    /**
     * Copies every entry but the last, i.e. the real photos without the placeholder; an empty
     * photo_list would give an empty list.
     */
    private ArrayList<PhotoInfo> getAllPhotoList() {
        ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
        for (int i = 0; i < photo_list.size() - 1; i++) {
            templist.add(photo_list.get(i));
        }
        return templist;

    }

    /**
     * Grid width in pixels, set in intentData and divided by four for each cell.
     */
    private int width;

    /**
     * Binds one photo cell: the last position acts as the add button, others open a preview, and
     * only deletable photos show a delete badge.
     */
    private void setViewsOnClick(final int i, ImageView iv_opinion_image, ImageView iv_delete) {
        if (i == photo_list.size() - 1) {
            iv_delete.setVisibility(View.GONE);
            iv_opinion_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicture();
                }
            });
        } else {
            // The index is kept in the view tag and read back when clicked, so the handler uses
            // the position from the latest bind.
            iv_opinion_image.setTag(i);
            iv_opinion_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int i = (Integer) v.getTag();
                    startToPreviewForIndex(i);
                }
            });
        }
        // Server attachments and the placeholder are not deletable, so their badge is hidden;
        // newly added local photos can be removed.
        if (photo_list.get(i).isCanDelete) {
            iv_delete.setVisibility(View.VISIBLE);
            iv_delete.setTag(i);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int i = (Integer) v.getTag();
                    // Removes by index (an int, not an object), then rebinds the grid so the later
                    // cells and their indexes shift down by one.
                    photo_list.remove(i);
                    gv_gridView.setList(photo_list);
                    gv_gridView.setDataChanged();
                }
            });
        } else {
            iv_delete.setVisibility(View.GONE);
        }
    }

    /**
     * 浏览图片
     *
     * @param index 当前图片的位置
     */
    protected void startToPreviewForIndex(int index) {
        // Previews the real photos starting at index; the placeholder is left out, so the indexes
        // match the grid positions of real photos.
        Intent intent = new Intent(ct, PreviewNormalActivity.class);
        intent.putExtra("photos", getAllPhotoList());
        intent.putExtra("EXTRA_PHOTOS", false);
        intent.putExtra("extra_current_position", index);
        IntentTool.startActivity(ct, intent);
    }

    /**
     * Inserts new photos just before the placeholder, e.g. [A, +] with B added becomes [A, B, +];
     * on an empty list they go at index 0. The grid is rebound even for a null argument.
     */
    private void addPhoto(ArrayList<PhotoInfo> photoList) {
        if (photoList != null) {
            photo_list.addAll(photo_list.size() > 0 ? photo_list.size() - 1 : 0, photoList);
        }
        gv_gridView.setList(photo_list);
        gv_gridView.setDataChanged();
    }

    /**
     * No push messages are handled on this screen.
     */
    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * Applies the loaded record: tags, indicators and existing attachments, then rebinds the whole
     * UI; a null payload changes nothing.
     */
    @Override
    public void refreshData(BaseDomain<RecordDomain> data) {
        if (data != null && data.data != null) {
            // Called even when tags is null, which leaves tagList as an empty list so saving can
            // iterate it.
            addTags(data.data.tags);
            if (data.data.generalPhysicalSigns != null) {
                saveLabelsData(data.data.generalPhysicalSigns);
            }
            // Existing attachments become grid photos that use their URL as both paths and are not
            // deletable; saveDataToPatient resends their ids from the loaded record.
            if (data.data.attachments != null) {
                ArrayList<PhotoInfo> plist = new ArrayList<PhotoInfo>();
                for (AttachmentDomain tmp : data.data.attachments) {
                    PhotoInfo pi = new PhotoInfo();
                    pi.path_absolute = tmp.url;
                    pi.path_file = tmp.url;
                    pi.isCanDelete = false;
                    plist.add(pi);
                }
                // An empty attachment list adds nothing, leaving the grid with only the photos
                // passed in and the placeholder.
                if (plist.size() != 0) {
                    addPhoto(plist);
                }
            }
            // Rebinding here fills in the comment and shows the merged photo list.
            setUI();
        }
    }
}
