/*
 * Builds the app's pop-up dialogs from fixed layouts: plain confirmations, text-input prompts,
 * bottom sheets, contact sheets, share-result toasts and QR-code cards. Nearly every method
 * follows the same order: create the dialog, show() it, install a layout on its window, look up
 * child views by id, fill them from the arguments, then attach click handlers. Most handlers run
 * an optional caller listener and then dismiss the dialog. The edit prompts are the exception:
 * their confirm button hands the typed text and the dialog to the caller, who closes it. Bottom
 * sheets use BaseBottomDailog; the rest use AlertDialog or Dialog directly.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.chat.domain.GiftDomain;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.IBaseCallBack;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.GuidePatientDomain;
import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.widgets.UnScrollGridViewWithAdapter;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds only static factory methods. Each call builds its own new dialog, and the click handlers
 * capture that dialog, so one call never reuses another call's views or listeners.
 */
public class DialogHelper {
	private static Object finalBitmap;
	/**
	 * Shows a one-button notice whose message is parsed as HTML. The OK button runs
	 * okOnClickListener if given, then closes the dialog. cancelable decides whether the back key
	 * can close it.
	 */
	public static AlertDialog getDialogWithBtnDialog(Context context,String title,String info ,final View.OnClickListener okOnClickListener,boolean cancelable){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() runs before setContentView because AlertDialog puts its own content into the
		// window when shown. Setting the custom layout afterwards replaces that content, and the
		// findViewById calls below only succeed once the layout is installed.
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base_info);
		TextView tv_msg_info = (TextView)window.findViewById(R.id.tv_msg_info);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		// Html.fromHtml lets callers pass simple markup such as bold or line breaks. A null info
		// leaves the layout's default message text in place.
		if (info!=null) {
			tv_msg_info.setText(Html.fromHtml(info));
		}
		
		// Only null hides the title bar here. An empty string still shows the bar with a blank
		// title, which differs from the TextUtils.isEmpty checks the other builders use.
		if (title!=null) {
			tv_title.setText(title);
		}else {
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		View tv_ok = window.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed. The button then only closes the dialog.
				if (okOnClickListener!=null) {
					okOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		// Applied after show(). With false, the back key cannot close the dialog, and neither can
		// a tap outside, because AlertDialog cancels on an outside touch only while it is
		// cancelable.
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	/**
	 * Callback for the single-field edit prompts. It receives the typed text and the still-open
	 * dialog, so the implementer can validate the text and choose whether to dismiss.
	 */
	public static interface OnEditListener{
		public void onClick(String text,AlertDialog dialog);
	}
	
	/**
	 * Callback for the two-field prompt. text is the first field (the name) and info is the second
	 * (the unit), and the dialog is left open for the implementer to close.
	 */
	public static interface OnEditTwoListener{
		public void onClick(String text,String info,AlertDialog dialog);
	}
	
	/**
	 * Convenience overload that passes a null hint, so the field shows no placeholder text, and
	 * otherwise defers entirely to the six-argument getEditDialog.
	 */
	public static AlertDialog getEditDialog(Context ct,String title,String et_str,final View.OnClickListener cancleOnClickListener
			,final OnEditListener onEditListener){
		return getEditDialog(ct, title, et_str, null, cancleOnClickListener, onEditListener);
	}

	/**
	 * 获取输入框最多MaxLength个字符
	 * @param ct
	 * @param title
	 * @param et_str
	 * @param hint
	 * @param cancleOnClickListener
	 * @param onEditListener
	 * @param MaxLength
	 * @return
	 */
	public static AlertDialog getEditDialogWithMaxLength(Context ct,String title,String et_str,String hint,final View.OnClickListener cancleOnClickListener,
			final OnEditListener onEditListener,int MaxLength){
		final AlertDialog dialog = new AlertDialog.Builder(ct).create();
		// Gives the AlertDialog an editable view before show(). The window therefore is not
		// flagged to keep the soft keyboard away, and the later setContentView still replaces this
		// placeholder EditText with the real layout.
		dialog.setView(new EditText(ct));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base_edit);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		final  EditText et_info = (EditText)window.findViewById(R.id.et_info);
		// setFilters replaces any filters the layout declared. With MaxLength 20, pasting 30
		// characters keeps only the first 20, and typing stops at 20.
		et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MaxLength)});
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else{
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(et_str)) {
			et_info.setText(et_str);
		}
		if (!TextUtils.isEmpty(hint)) {
			et_info.setHint(hint);
		}
		// The field is made focusable and given focus first, so the keyboard opened below attaches
		// to it rather than to nothing.
		et_info.setFocusable(true);
		et_info.setFocusableInTouchMode(true);
		et_info.requestFocus();

		// The keyboard is requested after a 500 ms delay, giving the freshly shown window time to
		// settle. A fresh Timer is made per dialog.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			/* (non-Javadoc)
			 * @see java.util.TimerTask#run()
			 */
			@Override
			public void run() {
				ViewTool.onShowSoftInput(et_info);
				// Cancelling inside run() stops this one-shot timer so its thread does not stay
				// alive after the single task.
				timer.cancel();
			}
		}, 500);

		View tv_ok = window.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener the dialog stays open and closing is the listener's job, which
				// lets it reject bad input. Without one, the button only closes the dialog.
				if (onEditListener!=null) {
					onEditListener.onClick(et_info.getText().toString(), dialog);
				}else
					dialog.dismiss();
			}
		});
		// Cancel always closes the dialog, after running cancleOnClickListener if one was
		// supplied.
		View tv_later = window.findViewById(R.id.tv_cancle);
		tv_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 向患者发送消息
	 * @param ct
	 * @param title
	 * @param et_str
	 * @param hint
	 * @param patientNum 发送消息的患者人数
	 * @param cancleOnClickListener
	 * @param onEditListener
	 * @param MaxLength
	 * @return
     */
	public static AlertDialog getSendToPatientEditDialogWithMaxLength(Context ct,String title,String et_str,String hint,int patientNum,final View.OnClickListener cancleOnClickListener,
												final OnEditListener onEditListener,int MaxLength){
		// Same input prompt as getEditDialogWithMaxLength, but with a layout for messaging
		// patients and a confirm label that shows how many patients will receive the message.
		final AlertDialog dialog = new AlertDialog.Builder(ct).create();
		// Same placeholder-EditText step as the other prompts, so the soft keyboard can appear
		// over this AlertDialog.
		dialog.setView(new EditText(ct));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_sendtopatient_edit);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		final  EditText et_info = (EditText)window.findViewById(R.id.et_info);
		et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MaxLength)});
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else{
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(et_str)) {
			et_info.setText(et_str);
		}
		if (!TextUtils.isEmpty(hint)) {
			et_info.setHint(hint);
		}
		et_info.setFocusable(true);
		et_info.setFocusableInTouchMode(true);
		et_info.requestFocus();

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			/* (non-Javadoc)
			 * @see java.util.TimerTask#run()
			 */
			@Override
			public void run() {
				ViewTool.onShowSoftInput(et_info);
				timer.cancel();
			}
		}, 500);

		TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        // The default label is set first so that a zero or negative count still shows a plain
        // confirm label. A count of 3 turns it into "确定（3)".
        tv_ok.setText("确定");
        if (patientNum>0){
            tv_ok.setText("确定（"+patientNum+")");
        }
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEditListener!=null) {
					onEditListener.onClick(et_info.getText().toString(), dialog);
				}else
					dialog.dismiss();
			}
		});
		View tv_later = window.findViewById(R.id.tv_cancle);
		tv_later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});

		// Any way of closing the dialog (button, back key or the listener's dismiss) hides the
		// soft keyboard again, so it does not linger over the screen underneath.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ViewTool.onHideInputSoftKeyboard(et_info);
			}
		});
		return dialog;
	}
	
	/**
	 * 输入框
	 * @param ct
	 * @param title
	 * @param et_str
	 * @param hint
	 * @param cancleOnClickListener
	 * @param onEditListener
	 * @return
	 */
	public static AlertDialog getEditDialog(Context ct,String title,String et_str,String hint,final View.OnClickListener cancleOnClickListener
			,final OnEditListener onEditListener){
		// General text prompt with no length limit. An empty title hides the title bar, an empty
		// et_str leaves the field blank, and an empty hint keeps the layout's own hint.
		final AlertDialog dialog = new AlertDialog.Builder(ct).create();
		dialog.setView(new EditText(ct));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base_edit);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		final  EditText et_info = (EditText)window.findViewById(R.id.et_info);
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else{
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(et_str)) {
			et_info.setText(et_str);
		}
		if (!TextUtils.isEmpty(hint)) {
			et_info.setHint(hint);
		}
		et_info.setFocusable(true);  
		et_info.setFocusableInTouchMode(true);  
		et_info.requestFocus();  
		
		// Same delayed keyboard opening as the other prompts: it fires once after 500 ms, then the
		// timer cancels itself.
		Timer timer=new Timer();  
        timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
                ViewTool.onShowSoftInput(et_info);  
                timer.cancel();
            }  
        }, 500); 
		
		View tv_ok = window.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEditListener!=null) {
					// The caller's listener owns dismissal here; only when no listener is given
					// does the button close the dialog itself.
					onEditListener.onClick(et_info.getText().toString(), dialog);
				}else
					dialog.dismiss();
			}
		});
		
		View tv_later = window.findViewById(R.id.tv_cancle);
		tv_later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * 修改量表名称的dialog
	 * @param ct
	 * @param title
	 * @param et_str
	 * @param et_unit_str
	 * @param cancleOnClickListener
	 * @param onEditListener
	 * @return
	 */
	public static AlertDialog getEditLiangBiaoDialog(Context ct,String title,String et_str,String et_unit_str,final View.OnClickListener cancleOnClickListener
			,final OnEditTwoListener onEditListener){
		// Two-field prompt for a name and a unit. Both fields can be pre-filled, and both values
		// are passed to OnEditTwoListener in the order name, then unit.
		final AlertDialog dialog = new AlertDialog.Builder(ct).create();
		dialog.setView(new EditText(ct));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_patient_add_liangbiao);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		final  EditText et_name = (EditText)window.findViewById(R.id.et_input_name);
		final EditText et_unit = (EditText) window.findViewById(R.id.et_input_unit);
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else{
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(et_str)) {
			et_name.setText(et_str);
		}
		if (!TextUtils.isEmpty(et_unit_str)) {
			et_unit.setText(et_unit_str);
		}
		View tv_ok = window.findViewById(R.id.tv_ok);
		// Only the name field gets focus and the delayed keyboard; the unit field has to be
		// tapped.
		et_name.requestFocus();
		et_name.setFocusable(true);  
		et_name.setFocusableInTouchMode(true);  
		Timer timer=new Timer();  
        timer.schedule(new TimerTask() {  
  
            @Override  
            public void run() {  
                ViewTool.onShowSoftInput(et_name);  
                timer.cancel();
            }  
        }, 500); 
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEditListener!=null) {
					// getText().toString() yields an empty string rather than null for an empty
					// field, so the listener always receives two non-null strings.
					onEditListener.onClick(et_name.getText().toString(),et_unit.getText().toString(), dialog);
				}else
					dialog.dismiss();
			}
		});
		
		View tv_later = window.findViewById(R.id.tv_cancle);
		tv_later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * 获取发消息给患者列表的dialog
	 * @param ct 上下文
	 * @param title 标题
	 * @param patientDomains 患者列表
	 * @param cancleOnClickListener 取消事件
	 * @param okOnClickListener 确定事件
	 * @return
	 */
	public static AlertDialog getSendPatientListDialog(Context ct,String title,List<GuidePatientDomain> patientDomains,final View.OnClickListener cancleOnClickListener
			,final View.OnClickListener okOnClickListener){
		// Confirmation dialog that lists the recipients as centred text rows under the title,
		// followed by OK and cancel buttons.
		final AlertDialog dialog = new AlertDialog.Builder(ct).create();
		dialog.setView(new EditText(ct));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base_send_list);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		LinearLayout ll_patient_list = (LinearLayout) window.findViewById(R.id.ll_patient_list);
		
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else{
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		
		// patientDomains must not be null, since the for-each loop dereferences it. An empty list
		// just shows no rows.
		for (GuidePatientDomain domain : patientDomains) {
			// Null entries and entries without a patient name are skipped. With three entries
			// where one has an empty name, two rows are added.
			if (domain!=null&&!TextUtils.isEmpty(domain.patientName)) {
				TextView tv_patient_item = new TextView(ct);
				// Each row fills the width and wraps its height, so long names wrap to new lines
				// inside the list container.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tv_patient_item.setLayoutParams(params);
				tv_patient_item.setGravity(Gravity.CENTER);
				tv_patient_item.setText(""+domain.patientName);
				ll_patient_list.addView(tv_patient_item);
			}
		}
		
		View tv_ok = window.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches close the dialog. The listener, when present, runs before the
				// dialog is dismissed.
				if (okOnClickListener!=null) {
					okOnClickListener.onClick(v);
					dialog.dismiss();
				}else
					dialog.dismiss();
			}
		});
		
		View tv_cancle = window.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	
	/**
	 * 带标题，有取消，有确定
	 * @param context
	 * @param title
	 * @param info
	 * @param cancleOnClickListener
	 * @param okOnClickListener
	 * @return
	 */
	@SuppressWarnings("resource")
	public static AlertDialog getDialogWithBtnDialog(Context context,String title,String info,
			final View.OnClickListener cancleOnClickListener,final View.OnClickListener okOnClickListener){
		// Two-button confirmation with plain (not HTML) message text. A null or empty title hides
		// the title bar.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base_black_6_info);
		TextView tv_msg_info = (TextView)window.findViewById(R.id.tv_msg_info);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		if (info!=null) {
			tv_msg_info.setText(info);
		}
		
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else{
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		// The OK and cancel handlers are independent. Each runs its own optional listener and then
		// closes the dialog.
		View tv_ok = window.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (okOnClickListener!=null) {
					okOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		View tv_later = window.findViewById(R.id.tv_cancle);
		tv_later.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		
		return dialog;
	}
	
	
	/**
	 * Two-button confirmation that also lets the caller relabel the buttons. left labels the
	 * cancel button and right labels the OK button. The dialog can always be closed with the back
	 * key or an outside tap.
	 */
	public static AlertDialog getDialogWith2BtnDialog(Context context,String title,String info,
			String left,String right,
			final View.OnClickListener cancleOnClickListener,final View.OnClickListener okOnClickListener){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base_black_6_info);
		TextView tv_msg_info = (TextView)window.findViewById(R.id.tv_msg_info);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		if (info!=null) {
			tv_msg_info.setText(info);
		}
		
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else{
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
		// Empty labels keep the layout's default button text, so callers may pass null for either
		// side.
		if (!TextUtils.isEmpty(right)) {
			tv_ok.setText(right);
		}
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (okOnClickListener!=null) {
					okOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		TextView tv_later = (TextView) window.findViewById(R.id.tv_cancle);
		if (!TextUtils.isEmpty(left)) {
			tv_later.setText(left);
		}
		tv_later.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		
		return dialog;
	}
	
	
	
	/**
	 * 方法:获取放弃对该项目的修改dialog 参数： 返回类型:AlertDialog
	 * 
	 * @param context
	 * 
	 */
	@SuppressWarnings("resource")
	public static AlertDialog getDialogSureNoSave(final Context context,
			final View.OnClickListener okOnClickListener) {
		// Fixed prompt asking whether to abandon changes, shown with no title. Only the choice to
		// abandon reaches the caller.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base_black_6_info);

		TextView tv_msg_info = (TextView) window.findViewById(R.id.tv_msg_info);
		tv_msg_info.setText("是否放弃对该项目的修改?");
		// Both the title text and its container are hidden, so the message sits directly above the
		// buttons.
		window.findViewById(R.id.tv_title).setVisibility(View.GONE);
		window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		// The cancel-position button is relabelled as the abandon action, and it is the one that
		// runs okOnClickListener.
		TextView tv_later = (TextView) window.findViewById(R.id.tv_cancle);
		tv_later.setText("放弃修改");
		tv_later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (okOnClickListener != null) {
					okOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});

		// The OK-position button is relabelled as "continue editing" and only closes the dialog.
		// The caller learns nothing, and editing simply resumes.
		TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
		tv_ok.setText("继续编辑");
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		return dialog;
	}
	
	/**
	 * Shows a caller-supplied adapter in a list with a cancel button. Anything that happens when a
	 * row is clicked comes from the adapter, not from this method.
	 */
	public static AlertDialog getPatientGroupsDialog(Context context,BaseAdapter adapter){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_patient_groups);
		ListView listview = (ListView) window.findViewById(R.id.lv_group);
		listview.setAdapter(adapter);
		
		// Runs after setAdapter so the height is worked out from the rows that are already
		// attached.
		ViewTool.setListViewHeight(listview);
		
		View tv_cancel = window.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		return dialog;
	}

	/**
	 * 方法:选择生活记录类型的dialog 参数： 返回类型:Dialog
	 * 
	 */
	public static Dialog getAddHangingRecordDialog(Context context,
			List<ActionDomain> actions,IAdapterView adapterView) {
		// Grid picker for record types. It uses a plain Dialog with the app's Dialog style rather
		// than an AlertDialog.
		Dialog dialog = new Dialog(context, R.style.Dialog);
		BitmapHelp.getBitmapUtils(context,PathUtil.XUTILS_CACHE,R.drawable.iv_defalut_image);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// 设置dialog显示dialog_add_hangding_record.xml界面布局
		dialog.setContentView(R.layout.dialog_add_hangding_record);
		UnScrollGridViewWithAdapter gridView = (UnScrollGridViewWithAdapter) dialog.findViewById(R.id.us_gridView_with_adapter);
		// Three columns, so six actions form two rows. The spacing is given as 20 dp and converted
		// to pixels for the current screen density by dip2px.
		gridView.setNumColumns(3);
		gridView.setList(actions);
		gridView.setVerticalSpacing(ViewTool.dip2px(context, 20));
		// Item callbacks are attached only when a view is supplied. Otherwise the grid is
		// display-only.
		if(adapterView!=null){
			gridView.setCallBackView(adapterView);
		}

  		return dialog;
	}

	/**发送礼物成功
	 * @param context
	 * @param sendedGift 已经发送的礼物
	 * @param cancleOnClickListener
	 * @param okOnClickListener 
	 * @return
	 */
	public static AlertDialog getDialogSendGiftSuccessDialog(Context context,GiftDomain sendedGift,
			final View.OnClickListener cancleOnClickListener,final View.OnClickListener okOnClickListener){
		// Confirms that a gift was sent. It shows the gift's icon and the points spent, and
		// sendedGift must not be null.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		BitmapUtils finalBitmap = BitmapHelp.getBitmapUtils(context,PathUtil.XUTILS_CACHE,R.drawable.iv_defalut_image);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_chat_send_gift_success);
		ImageView iv_sended_gift_img = (ImageView) window.findViewById(R.id.iv_sended_gift_img);
		// The raw icon field goes through MyViewTool.getImageUrl. If the resulting URL is empty,
		// the image view is hidden so no blank box is shown.
		if (!TextUtils.isEmpty(MyViewTool.getImageUrl(sendedGift.iconUrl))) {
			finalBitmap.display(iv_sended_gift_img, MyViewTool.getImageUrl(sendedGift.iconUrl));
		}else{
			iv_sended_gift_img.setVisibility(View.GONE);
		}
		TextView tv_reduced_num = (TextView) window.findViewById(R.id.tv_reduced_num);
		// Points are shown as a deduction. A gift worth 50 points displays "-50".
		tv_reduced_num.setText("-"+sendedGift.points);
		
		View tv_ok = window.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (okOnClickListener!=null) {
					okOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		// The second button is routed to cancleOnClickListener, so the caller decides what happens
		// when it is tapped.
		View tv_never_remind = window.findViewById(R.id.tv_never_remind);
		tv_never_remind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		
		return dialog;
	}
	
	
	
	/**
	 * Two-button confirmation with custom button names and caller-controlled cancelability. Empty
	 * names keep the layout's default labels.
	 */
	public static AlertDialog getDialogWithBtnDialog(Context context,String title,String info,
			String cancelName,String okName,
			final View.OnClickListener cancleOnClickListener,final View.OnClickListener okOnClickListener,boolean cancelable){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base_black_6_info);
		TextView tv_msg_info = (TextView)window.findViewById(R.id.tv_msg_info);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		if (info!=null) {
			tv_msg_info.setText(info);
		}
		
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else{
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
		TextView tv_later = (TextView) window.findViewById(R.id.tv_cancle);
		if(!TextUtils.isEmpty(okName)){
			tv_ok.setText(okName);
		}
		if(!TextUtils.isEmpty(cancelName)){
			tv_later.setText(cancelName);
		}
		
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (okOnClickListener!=null) {
					okOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		
		tv_later.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		// setCancelable(false) blocks both the back key and outside taps, because AlertDialog only
		// cancels on an outside touch while it is cancelable.
		dialog.setCancelable(cancelable);
		
		return dialog;
	}
	
	/**
	 * Same as the previous builder, except that outside-touch cancelling is also set from
	 * cancelable.
	 */
	public static AlertDialog getDialogWith2BtnDialog(Context context,String title,String info,
			String cancelName,String okName,
			final View.OnClickListener cancleOnClickListener,final View.OnClickListener okOnClickListener,boolean cancelable){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_base_black_6_info);
		TextView tv_msg_info = (TextView)window.findViewById(R.id.tv_msg_info);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		if (info!=null) {
			tv_msg_info.setText(info);
		}
		
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}else{
			window.findViewById(R.id.rl_title).setVisibility(View.GONE);
		}
		TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
		TextView tv_later = (TextView) window.findViewById(R.id.tv_cancle);
		if(!TextUtils.isEmpty(okName)){
			tv_ok.setText(okName);
		}
		if(!TextUtils.isEmpty(cancelName)){
			tv_later.setText(cancelName);
		}
		
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (okOnClickListener!=null) {
					okOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		
		tv_later.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener!=null) {
					cancleOnClickListener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		dialog.setCancelable(cancelable);
		// With true, this explicitly turns on closing by an outside tap; with false it repeats
		// what setCancelable(false) already blocks.
		dialog.setCanceledOnTouchOutside(cancelable);
		
		return dialog;
	}
	
	/**
	 * Delegates to the five-argument getDialogWithBtnDialog and then applies cancelable to the
	 * dialog it returns.
	 */
	public static AlertDialog getDialogWithBtnDialog(Context context,String title,String info ,final View.OnClickListener cancleOnClickListener,final View.OnClickListener okOnClickListener,boolean cancelable){
		AlertDialog dialog = getDialogWithBtnDialog(context, title, info, cancleOnClickListener, okOnClickListener);
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	/***
	 * 患者状态选择
	 * @param context
	 * @param callBack
	 * @return
	 */
	public static AlertDialog getPatientStatusDialog(Context context,final IBaseCallBack callBack){
		// Bottom sheet for choosing a patient status. The callback receives an integer code, and
		// the declared AlertDialog return type means BaseBottomDailog is an AlertDialog subclass.
		final BaseBottomDailog dialog = new BaseBottomDailog(context,R.style.style_dailog_from_bottom);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_select_patient_status);
		View ll_clinic = window.findViewById(R.id.ll_clinic);
		View ll_inhospital = window.findViewById(R.id.ll_inhospital);
		View ll_outhospital = window.findViewById(R.id.ll_outhospital);
		View tv_cancel = window.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Codes follow the row: the ll_clinic row reports 0, ll_inhospital reports 1 and
		// ll_outhospital reports 2. The cancel button reports nothing.
		ll_clinic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callBack!=null) {
					callBack.result(0);
				}
				dialog.dismiss();
			}
		});
		
		ll_inhospital.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callBack!=null) {
					callBack.result(1);
				}
				dialog.dismiss();
			}
		});
		
		ll_outhospital.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callBack!=null) {
					callBack.result(2);
				}
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	
	/**
	 * Bottom sheet for choosing how a case is created. The ll_thiscase row reports 0 and the
	 * ll_newcase row reports 1.
	 */
	public static AlertDialog getPatientCreateCaseDialog(Context context,final IBaseCallBack callBack,boolean hasHistoryCase){
		final BaseBottomDailog dialog = new BaseBottomDailog(context,R.style.style_dailog_from_bottom);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_select_patient_create_case);
		View ll_thiscase = window.findViewById(R.id.ll_thiscase);
		View ll_newcase = window.findViewById(R.id.ll_newcase);
		// With no history case the first row is hidden, so only code 1 can reach the callback.
		if (!hasHistoryCase) {
			ll_thiscase.setVisibility(View.GONE);
		}
		View tv_cancel = window.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		ll_thiscase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callBack!=null) {
					callBack.result(0);
				}
				dialog.dismiss();
			}
		});
		
		ll_newcase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callBack!=null) {
					callBack.result(1);
				}
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	
	/**
	 * 聊天界面获取照片方式
	 */
	public static AlertDialog getPhotoDialog(Context context, final OnClickListener albumClick, final OnClickListener photoClick) {
		// Bottom sheet offering the photo album or the camera. It uses BaseBottomDailog's default
		// style, unlike the overload below.
		final BaseBottomDailog dialog = new BaseBottomDailog(context);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_select_get_photo_method_cs);
		LinearLayout ll_search_photo_album = (LinearLayout) window.findViewById(R.id.ll_search_photo_album);
		LinearLayout ll_take_photo = (LinearLayout) window.findViewById(R.id.ll_take_photo);
		View tv_cancel = window.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Each choice runs its own listener, which may be null, and then closes the sheet, so the
		// caller does not dismiss it.
		ll_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photoClick != null) {
					photoClick.onClick(v);
				}
				dialog.dismiss();
			}
		});

		ll_search_photo_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (albumClick != null) {
					albumClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	
	
	
	/**
	 * Album-or-camera sheet with a caller title and the slide-from-bottom style. It can always be
	 * closed by the back key or an outside tap.
	 */
	public static AlertDialog getPhotoDialog(Context context,OnClickListener albumClick,OnClickListener photoClick,String title){
		final BaseBottomDailog dialog = new BaseBottomDailog(context,R.style.style_dailog_from_bottom);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_select_photo);
		LinearLayout ll_search_photo_album = (LinearLayout)window.findViewById(R.id.ll_search_photo_album);
		LinearLayout ll_take_photo = (LinearLayout)window.findViewById(R.id.ll_take_photo);
		View tv_cancel = window.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		TextView tv_photo_title  = (TextView) window.findViewById(R.id.tv_photo_title);
		// The title is set unconditionally, so a null title leaves the title view empty instead of
		// keeping the layout's text.
		tv_photo_title.setText(title);
		ll_take_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (photoClick!=null) {
					photoClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		ll_search_photo_album.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (albumClick!=null) {
					albumClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	
	
	
	
	
	
	
	/**
	 * 底部弹出 带标题两个按钮
	 * @param context
	 * @param topClick
	 * @param bottomClick
	 * @param title
	 * @param top
	 * @param bottom
	 * @return
	 */
	public static AlertDialog getBottomWithTwoDialog(Context context,final View.OnClickListener topClick,final View.OnClickListener bottomClick,String title,String top ,String bottom){
		// Bottom sheet with an optional title and two actions labelled top and bottom.
		final BaseBottomDailog dialog = new BaseBottomDailog(context,R.style.style_dailog_from_bottom);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_bottom_with_two_button);
		LinearLayout ll_title = (LinearLayout)window.findViewById(R.id.ll_title);
		LinearLayout ll_top = (LinearLayout)window.findViewById(R.id.ll_top);
		
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		TextView tv_top = (TextView) window.findViewById(R.id.tv_top);
		TextView tv_bottom = (TextView) window.findViewById(R.id.tv_bottom);
		
		// An empty title removes the whole title row; otherwise the row is forced visible in case
		// the layout hides it by default.
		if(TextUtils.isEmpty(title)){
			ll_title.setVisibility(View.GONE);
		}else{
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		
		tv_top.setText(top);
		tv_bottom.setText(bottom);
		
		// The top action listens on its container ll_top, so the whole row is tappable. The bottom
		// action listens on the tv_bottom text view itself.
		ll_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topClick!=null) {
					topClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		tv_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomClick!=null) {
					bottomClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	
	
	/**
	 * 底部弹出 带标题三个按钮
	 * @param context
	 * @param topClick
	 * @param secondClick
	 * @param bottomClick
	 * @param title
	 * @param top
	 * @param second
	 * @param bottom
	 * @return
	 */
	public static AlertDialog getBottomWithThreeDialog(Context context,final View.OnClickListener topClick,final View.OnClickListener secondClick,
			final View.OnClickListener bottomClick,String title,String top ,String second,String bottom){
		// Three-action version of getBottomWithTwoDialog, with the same title rule. The top and
		// second actions use their row containers, and the bottom action uses its text view.
		final BaseBottomDailog dialog = new BaseBottomDailog(context,R.style.style_dailog_from_bottom);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_bottom_with_three_button);
		LinearLayout ll_title = (LinearLayout)window.findViewById(R.id.ll_title);
		LinearLayout ll_top = (LinearLayout)window.findViewById(R.id.ll_top);
		LinearLayout ll_second = (LinearLayout)window.findViewById(R.id.ll_second);
		
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		TextView tv_top = (TextView) window.findViewById(R.id.tv_top);
		TextView tv_second = (TextView) window.findViewById(R.id.tv_second);
		TextView tv_bottom = (TextView) window.findViewById(R.id.tv_bottom);
		
		if(TextUtils.isEmpty(title)){
			ll_title.setVisibility(View.GONE);
		}else{
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		
		tv_top.setText(top);
		tv_second.setText(second);
		tv_bottom.setText(bottom);
		
		ll_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topClick!=null) {
					topClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		ll_second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (secondClick!=null) {
					secondClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		tv_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomClick!=null) {
					bottomClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	

	
	/**
	 * 通话窗口
	 * @param context
	 * @param work_time
	 * @param phoneNumber
	 * @param phoneOnclick
	 * @return
	 */
	public static AlertDialog getPhoneNumberDialog(Context context ,String work_time,String phoneNumber ,
			final OnClickListener phoneOnclick){
		// Call prompt that shows working hours and the number. Tapping the number runs
		// phoneOnclick, and the OK button only closes the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_call_phone_number);
		
		TextView tv_work_time = (TextView) window.findViewById(R.id.tv_work_time);
		// Both values are appended to fixed prefixes, so the layout shows the labels even when the
		// caller passes short values.
		tv_work_time.setText("工作时间: "+work_time);
		TextView tv_call_number = (TextView) window.findViewById(R.id.tv_call_number);
		tv_call_number.setText("呼叫 "+phoneNumber);
		
		View tv_ok = window.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Closing happens after the listener runs, so a listener that starts a call activity still
		// finds the dialog open during its own code.
		tv_call_number.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (phoneOnclick!=null) {
					phoneOnclick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		return dialog;
	}


	/**
	 * 中间显示两个按钮的弹窗
	 * @param top 上面按钮的文字
	 * @param bottom 下面按钮的文字
	 */
	public static AlertDialog getCenterTwoButtonDialog(Context context,String top,String bottom,
			final OnClickListener topOnclick,final OnClickListener bottomOnclick){
		// Two stacked buttons in the centre of the screen. Empty labels keep the layout's default
		// text, and each button runs its optional listener, then closes the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_clear_msg_info);
		TextView tv_ok = window.findViewById(R.id.tv_ok);
		TextView tv_cancel = window.findViewById(R.id.tv_cancel);
		if(!TextUtils.isEmpty(top)){
			tv_ok.setText(top);
		}
		if(!TextUtils.isEmpty(bottom)){
			tv_cancel.setText(bottom);
		}

		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (topOnclick!=null) {
					topOnclick.onClick(v);
				}
				dialog.dismiss();
			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bottomOnclick!=null) {
					bottomOnclick.onClick(v);
				}
				dialog.dismiss();
			}
		});

		return dialog;
	}


	/**
	 * 方法:中间一个按钮的弹框 参数： 返回类型:AlertDialog
	 * @param title 按钮的文字
	 * @param onclick
	 *
	 */
	public static AlertDialog getCenterOneButtonDialog(Context acts,String title,final OnClickListener onclick){
		// Single centred button using the from-centre style. It can be closed by the back key or
		// an outside tap.
		final AlertDialog dialog = new AlertDialog.Builder(acts, R.style.style_dailog_from_center).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_center_one_button);
		// The width is widened to fill the screen after the layout is set; before this the window
		// keeps the theme's default dialog width.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView tv_ok = window.findViewById(R.id.tv_ok);
		if (!TextUtils.isEmpty(title)){
			tv_ok.setText(title);
		}
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onclick != null) {
					onclick.onClick(v);
				}
				dialog.dismiss();
			}
		});

		return dialog;
	}


	/**
	 * 方法:上面一个按钮，中间一个按钮，下面一个按钮的dialog 参数： 返回类型:Dialog
	 * 
	 * @param acts
	 * 
	 */
	public static Dialog getThreeButtonBottomDialog(Activity acts,String first ,String second,String no,
			final OnClickListener firstOnClick,final OnClickListener secondOnClick,final OnClickListener noOnclick){
		// Bottom sheet with two actions and a dismiss button. The window is pinned to the bottom
		// edge and spans the full width.
		BaseBottomDailog dialog = new BaseBottomDailog(acts, R.style.style_dailog_from_bottom);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_qr_scan);
		// Gravity and layout are applied after setContentView so the window keeps these settings
		// once the content is in place.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv_first = (TextView) window.findViewById(R.id.tv_first);
		TextView tv_second = (TextView) window.findViewById(R.id.tv_second);
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_first.setText(""+first);
		tv_no.setText(""+no);
		tv_second.setText(""+second);
		
		tv_first.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (firstOnClick!=null) {
					firstOnClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		tv_second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (secondOnClick!=null) {
					secondOnClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		tv_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclick!=null) {
					noOnclick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		return dialog;
		
	}
	
	
	/**
	 * 多个按钮的dialog
	 * @param acts
	 * @param title
	 * @param bottom
	 * @param list
	 * @param itemOnClickListener
	 * @param bottomOnclick
	 * @return
	 */
	public static Dialog getMultipleBottomDialog(Context acts,String title,String bottom, List<String> list,final OnClickListener itemOnClickListener,final OnClickListener bottomOnclick){
		// Bottom sheet built from a list of labels, with one row per string plus a fixed bottom
		// button.
		BaseBottomDailog dialog = new BaseBottomDailog(acts, R.style.style_dailog_from_bottom);
		final LayoutInflater inflater = LayoutInflater.from(acts);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_multiple_item);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		LinearLayout ll_content = (LinearLayout) window.findViewById(R.id.ll_content);
		TextView tv_bottom = (TextView) window.findViewById(R.id.tv_bottom);
		tv_title.setText(""+title);
		
		// Clears any children the layout declares, so the sheet holds exactly one row per list
		// entry. A null list leaves only the bottom button.
		ll_content.removeAllViews();
		if(list!=null){
			for (String string : list) {
				View item = inflater.inflate(R.layout.item_dialog_multiple, null);
				TextView tv_text = (TextView) item.findViewById(R.id.tv_text);
				tv_text.setText(""+string);
				// All rows share one listener, which receives the tapped TextView. Its text is the
				// list entry, so the caller can tell which row was chosen.
				tv_text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (itemOnClickListener!=null) {
							itemOnClickListener.onClick(v);
						}
						dialog.dismiss();
					}
				});
				ll_content.addView(item);
			}
		}
		tv_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomOnclick!=null) {
					bottomOnclick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	/**方法:底部上部一个按钮，下部一个按钮 参数： 返回类型:Dialog
	 * 
	 * @param acts
	 * @param chatOnclick
	 *            聊天按钮的事件
	 * @param yesOnclick
	 *            立即致电按钮的事件
	 * @param noOnclick
	 *            取消按钮的事件
	 * 
	 */
	public static Dialog getOrderCustomerServiceDialog(TelphoneDomain telphoneDomain,Activity acts,String service_time,
			final OnClickListener chatOnclick, final OnClickListener yesOnclick, final OnClickListener noOnclick) {
		// Customer-service sheet offering an optional chat action and a call action, with a
		// separately inflated view installed through setInnerView.
		final BaseBottomDailog dialog = new BaseBottomDailog(acts, R.style.style_dailog_from_bottom);
		View view = LayoutInflater.from(acts).inflate(R.layout.dialog_call_order_cs, null);
		dialog.show();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setInnerView(view, params);
		TextView tv_service_time = (TextView) view.findViewById(R.id.tv_service_time);
		// The date from telphoneDomain is shown first, and a non-empty service_time replaces it
		// further down. telphoneDomain must not be null.
		tv_service_time.setText(telphoneDomain.date);
		
		LinearLayout ll_chat = (LinearLayout) view.findViewById(R.id.ll_chat);
		TextView tv_chat = (TextView) view.findViewById(R.id.tv_chat);
		// The chat row starts hidden and appears only when the domain carries a non-empty name,
		// which then becomes its label.
		ll_chat.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(telphoneDomain.name)){
			ll_chat.setVisibility(View.VISIBLE);
			tv_chat.setText(telphoneDomain.name);
		}
		TextView tv_call = (TextView) view.findViewById(R.id.tv_call);
		tv_call.setText("呼叫: "+telphoneDomain.mobile);
		LinearLayout ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		
		if(!TextUtils.isEmpty(service_time)){
			tv_service_time.setText(service_time);
		}
		
		// Without chatOnclick the chat label gets no handler, so tapping it does nothing and the
		// sheet stays open.
		if (chatOnclick!=null) {
			tv_chat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chatOnclick.onClick(v);
					dialog.dismiss();
				}
			});
		}
		ll_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesOnclick != null)
					yesOnclick.onClick(v);
				dialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclick != null)
					noOnclick.onClick(v);
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 方法:底部上部一个按钮，下部一个按钮 参数： 返回类型:Dialog
	 * 
	 * @param acts
	 * @param callOnclick
	 *            拨打电话按钮的事件
	 * @param noOnclick
	 *            取消按钮的事件
	 * 
	 */
	public static Dialog getOrderommercialTenantServiceDialog(TelphoneDomain telphoneDomain,Activity acts,
			 final OnClickListener callOnclick, final OnClickListener noOnclick) {
		// Compact call sheet with the default bottom-sheet style. It has a call row and a cancel
		// button, and both close the sheet after their optional listener runs.
		final BaseBottomDailog dialog = new BaseBottomDailog(acts);
		View view = LayoutInflater.from(acts).inflate(R.layout.dialog_dial_method_cs, null);
		dialog.show();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setInnerView(view, params);
		TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		tv_shopname.setText(telphoneDomain.date);
		TextView tv_phonenum = (TextView) view.findViewById(R.id.tv_phonenum);
		tv_phonenum.setText("呼叫"+telphoneDomain.mobile);
		LinearLayout ll_call_phone = (LinearLayout) view.findViewById(R.id.ll_call_phone);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		ll_call_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callOnclick!=null) {
					callOnclick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclick != null)
					noOnclick.onClick(v);
				dialog.dismiss();
			}
		});
		return dialog;
	}




	/**
	 * 方法:底部上部一个按钮，下部一个按钮 参数： 返回类型:Dialog
	 * 
	 * @param acts
	 * @param chatOnclick
	 *            聊天按钮的事件
	 * @param yesOnclick
	 *            立即致电按钮的事件
	 * @param noOnclick
	 *            取消按钮的事件
	 * 
	 */
	public static Dialog createCustomDialog(String callText, TelphoneDomain telphoneDomain, Activity acts,String service_time,
			final OnClickListener chatOnclick, final OnClickListener yesOnclick, final OnClickListener noOnclick) {
		// Same sheet as getOrderCustomerServiceDialog with two differences: it uses the default
		// BaseBottomDailog style, and the call label starts with caller text.
		final BaseBottomDailog dialog = new BaseBottomDailog(acts);
		View view = LayoutInflater.from(acts).inflate(R.layout.dialog_call_order_cs, null);
		dialog.show();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setInnerView(view, params);
		TextView tv_service_time = (TextView) view.findViewById(R.id.tv_service_time);
		tv_service_time.setText(telphoneDomain.date);
		
		LinearLayout ll_chat = (LinearLayout) view.findViewById(R.id.ll_chat);
		TextView tv_chat = (TextView) view.findViewById(R.id.tv_chat);
		
		ll_chat.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(telphoneDomain.name)){
			ll_chat.setVisibility(View.VISIBLE);
			tv_chat.setText(telphoneDomain.name);
		}
		TextView tv_call = (TextView) view.findViewById(R.id.tv_call);
		// The label is the prefix, a space-colon separator, then the number, so "X" and "Y" give
		// "X :Y".
		tv_call.setText(callText+" :"+telphoneDomain.mobile);
		LinearLayout ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		
		if(!TextUtils.isEmpty(service_time)){
			tv_service_time.setText(service_time);
		}
		
		if (chatOnclick!=null) {
			tv_chat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chatOnclick.onClick(v);
					dialog.dismiss();
				}
			});
		}
		ll_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesOnclick != null)
					yesOnclick.onClick(v);
				dialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclick != null)
					noOnclick.onClick(v);
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * 方法:显示分享成功的dialog 参数： 返回类型:Dialog
	 * 
	 * @param ct
	 * @param descripe
	 * @param addNum
	 * 
	 */
	public static Dialog showToastShareSuccess(final Context ct,String descripe,String addNum) {
		// Transient share-result overlay on a translucent dialog style. It shows an optional
		// description and an optional "+N" reward, and it is shown before being returned.
		Dialog dialog = new Dialog(ct, R.style.dialog_translate);
		View view = LayoutInflater.from(ct).inflate(R.layout.dialog_share_success, null);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_share_success);
		TextView desTextView = (TextView) view.findViewById(R.id.tv_descripe);
		LinearLayout ll_addNum  = (LinearLayout) view.findViewById(R.id.ll_addNum);
		TextView addNumTextView  = (TextView) view.findViewById(R.id.tv_addNum);
		
		// The reward row is hidden for a null, empty or "0" value, so a zero reward never shows as
		// "+0".
		if(!TextUtils.isEmpty(addNum)&&!"0".equals(addNum)){
			try {
				// The parse only checks whether the value is numeric. "5" becomes "+5", while
				// non-numeric text is shown unchanged and without a plus sign.
				Integer.parseInt(addNum);
				addNumTextView.setText("+"+addNum);
			} catch (NumberFormatException e) {
				addNumTextView.setText(addNum);
			}
			ll_addNum.setVisibility(View.VISIBLE);
		}else{
			ll_addNum.setVisibility(View.GONE);
		}
		
		// The description view is made visible only when text is supplied; otherwise it keeps the
		// visibility set in the layout.
		if (!TextUtils.isEmpty(descripe)) {
			desTextView.setText(descripe);
			desTextView.setVisibility(View.VISIBLE);
		}
		
		// Only the rl_share_success subtree is used as content and stretched to fill the dialog;
		// the rest of the inflated view is not shown.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
		return dialog;
	}
	/**
	 * 
	 * 方法: 参数：
	 * @param context
	 * @param msg 提示内容
	 * @param type 类型
	 * @return 返回类型:void
	 * 
	 */
	public static void showToastAnimation(Activity context, String msg,final int type) {
		// Shows a message banner at the top of the screen that slides and then closes itself.
		// Nothing is returned, because the animation ends the dialog.
		final Dialog dialog = new Dialog(context, R.style.dialog_translate);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.translate_animation_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.translate_all_layout);
		RelativeLayout layout_image = (RelativeLayout) v.findViewById(R.id.translate_layout);
		TextView tipTextView  = (TextView) v.findViewById(R.id.translate_prompt_content);
		
		if (type==1) {
			tipTextView.setText(msg);
		}
		
		// The image block moves from its place to 100 pixels lower over 3000 ms. Both x values are
		// 0, so there is no sideways movement.
		TranslateAnimation translateAnimation  = new TranslateAnimation(0, 0, 0, 100);
		translateAnimation.setDuration(3000);
		layout_image.setAnimation(translateAnimation);
		
		tipTextView.setText(msg);
		translateAnimation.startNow();
		// When the animation ends the dialog is dismissed, which ties the banner's lifetime to the
		// three-second slide.
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (translateAnimation!=null) {
					translateAnimation.cancel();
				}
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
		});
		// An outside tap does not close the banner, but the back key can close it before the
		// animation finishes.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dims what is behind the banner to half strength and pins the window to the top edge. The
		// attributes are written back so the changes take effect.
		lp.dimAmount = 0.5f;
		window.setGravity(Gravity.TOP);
		window.setAttributes(lp);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
	}
	
	/**
	 * 获取医生二维码
	 * @param context
	 * @param doctorDomain
	 * @return
	 */
	public static AlertDialog getDoctorQRDialog(Context context,DoctorDomain doctorDomain){
		// Doctor card showing the name, title, hospital, department, avatar and QR image.
		// doctorDomain must not be null.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_profile_doctor_detail_qr_code);
		TextView tv_name = (TextView)window.findViewById(R.id.tv_name);
		TextView tv_post = (TextView)window.findViewById(R.id.tv_post);
		TextView tv_hospital = (TextView)window.findViewById(R.id.tv_hospital);
		TextView tv_dept = (TextView)window.findViewById(R.id.tv_dept);
		
		tv_name.setText(""+doctorDomain.name);
		// A missing title hides its view. A missing hospital or department blanks the text but
		// keeps the view, so the layout spacing stays the same.
		if(TextUtils.isEmpty(doctorDomain.titleName)){
			tv_post.setVisibility(View.GONE);
		}else{
			tv_post.setText(""+doctorDomain.titleName);
			tv_post.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(doctorDomain.hospitalName)){
			tv_hospital.setText("");
		}else{
			tv_hospital.setText(""+doctorDomain.hospitalName);
		}
		if(TextUtils.isEmpty(doctorDomain.departmentName)){
			tv_dept.setText("");
		}else{
			tv_dept.setText(""+doctorDomain.departmentName);
		}
		ImageView iv_qr = (ImageView)window.findViewById(R.id.iv_qr);
		ImageView iv_round_head = (ImageView)window.findViewById(R.id.iv_round_head);
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
		// Without a head image, or with an empty src, a bundled doctor icon is shown instead of
		// loading an image.
		if(doctorDomain.headImg==null||TextUtils.isEmpty(doctorDomain.headImg.src)){
			iv_round_head.setImageResource(R.drawable.icon_doctor_head);
		}else{
			bitmapUtils.display(iv_round_head, doctorDomain.headImg.src);
		}
		// The QR image is loaded only when the card image has a source; otherwise iv_qr keeps
		// whatever the layout sets.
		if(doctorDomain.cardImg!=null&&!TextUtils.isEmpty(doctorDomain.cardImg.src)){
			bitmapUtils.display(iv_qr, doctorDomain.cardImg.src);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		return dialog;
	}
	
	/**
	 * Shows a QR image in a dialog that closes on a back press or an outside tap. image must not
	 * be null.
	 */
	public static ImageView getJSQRDialog(Context context,ImageDomain image){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		BitmapUtils finalBitmap = BitmapHelp.getBitmapUtils(context,PathUtil.XUTILS_CACHE,R.drawable.iv_defalut_image);
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_web_qr_code);
		ImageView iv_qr = (ImageView)window.findViewById(R.id.iv_qr);
		if(!TextUtils.isEmpty(image.src)){
			finalBitmap.display(iv_qr, image.src);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// The caller receives only the QR ImageView, not the dialog, for example so it can work
		// with the displayed image.
		return iv_qr;
	}
	
	/**
	 * 获取分享成功dialog
	 * @param info
	 * @param context
	 * @return
	 */
	public static AlertDialog getShareSuccessDialog(String info,Context context){
		// Reuses the share-success layout as an AlertDialog message. Prepending an empty string
		// makes a null info display as text rather than throw.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_share_success);
		TextView tv_msg_info = (TextView)window.findViewById(R.id.tv_msg_info);
		tv_msg_info.setText(""+info);
		dialog.setCancelable(true);
		return dialog;
	}
	
	/**
	 * 问题反馈dialog
	 * @param title
	 * @param info
	 * @param recovery_num
	 * @param balls
	 * @param hasButton
	 * @param cancel 不建议
	 * @param ok 建议
	 * @return
	 */
	public static AlertDialog getFeedbackDialog(String title,String info,String recovery_num,String balls,
			boolean hasButton,final OnClickListener cancel,final OnClickListener ok,Context context,boolean isCancle){
		// Feedback result dialog with an optional recovery count, an optional "+N" reward and
		// optional buttons. isCancle controls both the back key and outside taps.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_feedback);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);
		TextView tv_recovery_num = (TextView)window.findViewById(R.id.tv_recovery_num);
		TextView tv_addNum = (TextView)window.findViewById(R.id.tv_addNum);
		TextView tv_info = (TextView) window.findViewById(R.id.tv_info);
		View bottom_line = window.findViewById(R.id.bottom_line);
		View ll_button = window.findViewById(R.id.ll_button);
		View ll_addNum = window.findViewById(R.id.ll_addNum);
		View ll_recovery = window.findViewById(R.id.ll_recovery);
		TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
		TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
		
		if(!TextUtils.isEmpty(title)){
			tv_title.setText(title);
		}
		// An empty or "0" recovery count hides its row. A count of "3" shows "+3".
		if(!TextUtils.isEmpty(recovery_num)){
			if("0".equals(recovery_num)){
				ll_recovery.setVisibility(View.GONE);
			}else{
				ll_recovery.setVisibility(View.VISIBLE);
				tv_recovery_num.setText("+"+recovery_num);
			}
		}else{
			ll_recovery.setVisibility(View.GONE);
		}
		// Same rule for balls: an empty value or "0" hides the row, and any other value gets a "+"
		// prefix.
		if(!TextUtils.isEmpty(balls)){
			if("0".equals(balls)){
				ll_addNum.setVisibility(View.GONE);
			}else{
				ll_addNum.setVisibility(View.VISIBLE);
				tv_addNum.setText("+"+balls);
			}
		}else{
			ll_addNum.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(info)){
			tv_info.setText(info);
		}
		
		// The buttons and the divider line above them appear only when hasButton is true. Click
		// handlers are attached only in that case, and each runs its listener and then closes the
		// dialog.
		if(hasButton){
			ll_button.setVisibility(View.VISIBLE);
			bottom_line.setVisibility(View.VISIBLE);
			tv_cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (cancel!=null) {
						cancel.onClick(v);
					}
					dialog.dismiss();
				}
			});
			
			tv_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ok!=null) {
						ok.onClick(v);
					}
					dialog.dismiss();
				}
			});
		}else{
			ll_button.setVisibility(View.GONE);
			bottom_line.setVisibility(View.GONE);
		}
		
		// Applied after the content is built. false makes the dialog closable only through its
		// buttons, if any are shown.
		dialog.setCanceledOnTouchOutside(isCancle);
		dialog.setCancelable(isCancle);
		
		return dialog;
	}
	
}
