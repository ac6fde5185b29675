/*
 * Static helpers that turn follow-up plan data into Chinese display text and set up the
 * patient-screen buttons. Schedule values travel as serialized "count,unit" strings, where unit is
 * one of the DATE_ tokens; the parsers split on the comma, read the count as an int and map the
 * unit to a Chinese character. The button helpers map a follow status code from 1 to 7 to a label,
 * a background and an ActionDomain for the caller to run. All fields are constants, so there is no
 * shared mutable state and calls can come in any order.
 */
package com.torsavel.postop.doctor.android.comm.uitl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.domain.patient.TagLabelsDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.http.HttpScaleDetailDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.RepeatIntervalDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.util.ArrayList;
import java.util.List;

public class PatientUtil{

	
	/**
	 * Hex colors used by setFollowAnswerColor, paired by name with the LEVEL_ values below.
	 */
	public final static String COLOR_LEVEL_GRAY="#b2b2b2";
	public final static String COLOR_LEVEL_YELLOW="#e98f0e";
	public final static String COLOR_LEVEL_RED="#e9370e";
	public final static String COLOR_LEVEL_GREEN="#79bf51";
	
	public final static String LEVEL_GRAY="gray";
	public final static String LEVEL_YELLOW="yellow";
	public final static String LEVEL_RED="red";
	public final static String LEVEL_GREEN="green";

	/**
	 * Compared against ReminderDomain.type; getDispayString builds text only for the cycle value.
	 */
	public final static String DEFINE_TYPE_ONCE="once";
	public final static String DEFINE_TYPE_CYCLE="cycle";	
	
	/**
	 * Keys accepted by getDefineString; getExcuteString handles only the interval key.
	 */
	public final static String DEFINE_INTERVAL="interval";
	public final static String DEFINE_START="start";
	public final static String DEFINE_DURATION="duration";
	   
	/**
	 * Unit tokens that follow the comma in serialized "count,unit" strings; getDateEn2CHN and
	 * getDateCHN2En translate between these and 天, 月, 周 and 年.
	 */
	public final static String DATE_YEAR="year";
	public final static String DATE_MONTH="month";
	public final static String DATE_WEEK="week";
	public final static String DATE_DAY="day";
	
	public final static String ITEM_TYPE_TIME="time";
	public final static String ITEM_TYPE_TEXT="text";
	public final static String ITEM_TYPE_MEDINCE="medince";
	
	public final static String TYPE_MEDICAL="medical";
	public final static String TYPE_DOCTORADVICE="doctorAdvice";
	public final static String TYPE_SCALE="scale";
	public final static String TYPE_QUESTIONNAIRE="questionnaire";
	public final static String TYPE_EXAMINATION="examination";
	public final static String TYPE_PHYSICALSIGNS="generalPhysicalSigns";
	public final static String TYPE_EMERGENCY="emergency";
	public final static String TYPE_OUTPATIENT="outPatient";
	
	public final static String ITEM_TYPE_TIME_SCALE="time.scale";
	public final static String ITEM_TYPE_TIME_CONDITIONQUESTION="time.conditionQuestion";
	public final static String ITEM_TYPE_TIME_SIGN="time.sign";
	public final static String ITEM_TYPE_TIME_NORMALQUESTION_LIST="time.normalQuestion.list";
	public final static String ITEM_TYPE_TIME_NORMALQUESTION_SINGLE="time.normalQuestion.single";
	
	
	public final static String ANSWER_RADIO="radio";
	public final static String ANSWER_CHECKBOX="checkbox";
	public final static String ANSWER_INPUT="input";
	
	public final static String TNM="tnm";
	
	
	
	/**
	 * Only the four known levels change the color; any other value, including null, leaves the
	 * current text color unchanged, and calling equals on the constant keeps a null level from
	 * throwing.
	 */
	public static void setFollowAnswerColor(TextView tv_name,String level) {
	 
		 if(LEVEL_GRAY.equals(level)){
			 tv_name.setTextColor(Color.parseColor(COLOR_LEVEL_GRAY));
		 }else if(LEVEL_YELLOW.equals(level)){
			 tv_name.setTextColor(Color.parseColor(COLOR_LEVEL_YELLOW));
		 }else if(LEVEL_RED.equals(level)){
			 tv_name.setTextColor(Color.parseColor(COLOR_LEVEL_RED));
		 }else if(LEVEL_GREEN.equals(level)){
			 tv_name.setTextColor(Color.parseColor(COLOR_LEVEL_GREEN));
		 }
		 
	}

	
	/**
	 * A null or empty list gives "". The "之后" separator goes before every entry except the first,
	 * detected by an empty builder. So if the first display is empty, the second entry is appended
	 * with no separator.
	 */
	public static String getRemindersText(List<ReminderDomain> reminder) {
		if(reminder==null){
			return "";
		}else{
			StringBuilder sb_temp=new StringBuilder();
			for (ReminderDomain tempReminderDomain : reminder) {
			    if(sb_temp.length()!=0){
			    	sb_temp.append("\n之后\n"+tempReminderDomain.display);
			    }else{
			    	sb_temp.append(tempReminderDomain.display);
			    }
			}
			return sb_temp.toString();
		}
	}
	
	
	/**
	 * Worked cases: interval "2,week" gives "每2周", "1,day" gives "每天", and "-1,week" gives "从不";
	 * duration "-1,year" gives "终生" and "3,month" gives "3月"; start has no negative check, so
	 * "0,day" gives "0天". A non-numeric count throws NumberFormatException.
	 */
	public static String getDefineString(String key,String mstr_serize) {
	   if(TextUtils.isEmpty(mstr_serize)||TextUtils.isEmpty(key)){
		  return "";
	   }else{
		   // Exactly two parts are required; "3," splits into one part because split drops
		   // trailing empty strings, so it returns "".
		   String[] serizlize_array = mstr_serize.split(",");
		   if(serizlize_array.length!=2){
			  return "";
		   }else{
			   if(DEFINE_INTERVAL.equals(key)){
				   String mstr_case=serizlize_array[0];
				   int int_case=Integer.parseInt(mstr_case);
				   if(int_case<0){
					   return "从不";
				   }else{
					   String mstr_date_case=serizlize_array[1];
					   switch (mstr_date_case) {
						 case DATE_DAY:
							 return   (int_case==1)?"每天":"每"+int_case+"天";
						 case DATE_MONTH:
							 return   (int_case==1)?"每月":"每"+int_case+"月";
						 case DATE_WEEK:
							 return   (int_case==1)?"每周":"每"+int_case+"周";
						 case DATE_YEAR:
							 return   (int_case==1)?"每年":"每"+int_case+"年";
					   }
				   }
			   }else if(DEFINE_DURATION.equals(key)){
				   String mstr_case=serizlize_array[0];
				   int int_case=Integer.parseInt(mstr_case);
				   if(int_case<0){
					   return "终生";
				   }else{
					   String mstr_date_case=serizlize_array[1];
					   // An unknown unit maps to "", so only the number is returned, for example
					   // "3" for "3,hour".
					   return  int_case+getDateEn2CHN(mstr_date_case);
				   }
			   }else if(DEFINE_START.equals(key)){
				   String mstr_case=serizlize_array[0];
				   int int_case=Integer.parseInt(mstr_case);
			       String mstr_date_case=serizlize_array[1];
				   return  int_case+getDateEn2CHN(mstr_date_case);
		       }
		   }
	   }
	   // Reached for an unrecognized key, or for an interval whose unit matches none of the four
	   // cases.
	   return "";
	}
	
	/**
	 * 获取重复周期的显示
	 * @param key
	 * @param mstr_serize
	 * @return
	 */
	public static String getExcuteString(String key,String mstr_serize) {
		   // Interval handling matches getDefineString exactly; the duration and start keys fall
		   // through to the final "".
		   if(TextUtils.isEmpty(mstr_serize)||TextUtils.isEmpty(key)){
			  return "";
		   }else{
			   String[] serizlize_array = mstr_serize.split(",");
			   if(serizlize_array.length!=2){
				  return "";
			   }else{
				   if(DEFINE_INTERVAL.equals(key)){
					   String mstr_case=serizlize_array[0];
					   int int_case=Integer.parseInt(mstr_case);
					   if(int_case<0){
						   return "从不";
					   }else{
						   String mstr_date_case=serizlize_array[1];
						   switch (mstr_date_case) {
							 case DATE_DAY:
								 return   (int_case==1)?"每天":"每"+int_case+"天";
							 case DATE_MONTH:
								 return   (int_case==1)?"每月":"每"+int_case+"月";
							 case DATE_WEEK:
								 return   (int_case==1)?"每周":"每"+int_case+"周";
							case DATE_YEAR:
								 return   (int_case==1)?"每年":"每"+int_case+"年";
						   }
					   }
				   }
			   }
		   }
		   return "";
    }
	
	/**
	 * 从逗号分割的字符串中去除逗号
	 * @param mstr_serize
	 * @return
	 */
	public static String getNoSymbolString(String mstr_serize) {
		
		// replaceAll takes a regex, but a comma has no special meaning there, so every literal
		// comma is removed, turning "1,week" into "1week".
		if(TextUtils.isEmpty(mstr_serize)){
			return "";
		}else{
			return mstr_serize.replaceAll(",","");
		}
		
	}	

	/**
	 * Only cycle reminders produce text; any other type returns "". Example: start "1,week",
	 * interval "2,week" and duration "-1,week" give "随访开始后,每2周,持续终生". A start with no comma is
	 * shown as is. Start, interval and duration must be non-null, and interval needs a comma, or
	 * the method throws. Unlike getDefineString, a negative interval is shown as a number, so
	 * "-1,week" gives "每-1周".
	 */
	public static String getDispayString(ReminderDomain reminder) {
		StringBuilder dispayStr=new StringBuilder();
		if(DEFINE_TYPE_CYCLE.equals(reminder.type)){
			if(!reminder.start.contains(",")){
				dispayStr.append(reminder.start);
		    }else{
		    	dispayStr.append("随访开始后");
		    }
			
			dispayStr.append(",每");
			String[] interval_values = reminder.interval.split(",");
			String first_str = interval_values[0];
			String second = interval_values[1];
			
			switch (second) {
			case DATE_DAY:
				dispayStr.append(first_str+"天");
				break;
			case DATE_MONTH:
				dispayStr.append(first_str+"月");
				break;
			case DATE_WEEK:
				dispayStr.append(first_str+"周");
				break;
			case DATE_YEAR:
				dispayStr.append(first_str+"年");
				break;
			}
			
			dispayStr.append(",持续");
			String[] duration_values = reminder.duration.split(",");
			String first_duration_str = duration_values[0];
			int first_duration_int = Integer.parseInt(first_duration_str);
			// The duration unit is read only for a non-negative count, so a bare "-1" with no
			// comma still yields "终生".
			if(first_duration_int<0){
				dispayStr.append("终生");
			}else{
				String second_duration = duration_values[1];
				switch (second_duration) {
				case DATE_DAY:
					dispayStr.append(first_duration_str+"天");
					break;
				case DATE_MONTH:
					dispayStr.append(first_duration_str+"月");
					break;
				case DATE_WEEK:
					dispayStr.append(first_duration_str+"周");
					break;
				case DATE_YEAR:
					dispayStr.append(first_duration_str+"年");
					break;
				}
			}
		 }
		   if(DEFINE_TYPE_ONCE.equals(reminder.type)){
			   
		   }
		return   dispayStr.toString();
	}
	
	/**
	 * Day values come first, then month values, behind a single "随访开始后" prefix. Example: day
	 * [1,3,7] and month [2] give "随访开始后1,3,7天,2月". Both lists null or empty give "".
	 */
	public static String getOnceExcuteString(ReminderDomain reminder) {
		StringBuilder dispayStr=new StringBuilder();
		if(((reminder.day!=null)&&(reminder.day.size()>0))|| ((reminder.month!=null)&&(reminder.month.size()>0))){
			dispayStr.append("随访开始后");
		}
		if((reminder.day!=null)&&(reminder.day.size()>0)){
			// The group ends at the first value equal to the last one, not at the last position.
			// So day [7,3,7] gives "随访开始后7天3,7天", because the first 7 already gets the unit and no
			// comma.
			int lastInt=reminder.day.get(reminder.day.size()-1);
			for (int  int_day: reminder.day) {
				dispayStr.append(int_day+"");
				if(lastInt!=int_day){
					dispayStr.append(",");
				}else{
					dispayStr.append("天");
					// A comma joins the day group to the month group only when months follow.
					if((reminder.month!=null)&&(reminder.month.size()>0)){
						dispayStr.append(",");
					}
				}
			}
		}
		
		if((reminder.month!=null)&&(reminder.month.size()>0)){
			int lastInt=reminder.month.get(reminder.month.size()-1);
			for (int  int_month: reminder.month) {
				dispayStr.append(int_month+"");
				if(lastInt!=int_month){
					dispayStr.append(",");
				}else{
					dispayStr.append("月");
				}
			}
		}
		return dispayStr.toString();
	}
		
	/**
	 * Fixed menu of repeat options whose values use the "count,unit" form that getDefineString
	 * parses. The "-1,week" entry renders as "从不" there because the count is negative.
	 */
	public static List<RepeatIntervalDomain> getRepeatDomains() {
		List<RepeatIntervalDomain> list=new ArrayList<RepeatIntervalDomain>();
		list.add(new RepeatIntervalDomain("从不","-1,week"));
		list.add(new RepeatIntervalDomain("每周","1,week"));
		list.add(new RepeatIntervalDomain("每2周","2,week"));
		list.add(new RepeatIntervalDomain("每月","1,month"));
		list.add(new RepeatIntervalDomain("每2月","2,month"));
		list.add(new RepeatIntervalDomain("每年","1,year"));
		list.add(new RepeatIntervalDomain("每2年","2,year"));
		
		return list;
	}
	
	/**
	 * Entries run from 1 to excuteCount-1, so 4 gives the labels "1", "2" and "3", and any value
	 * up to 1 gives an empty list.
	 */
	public static List<RepeatIntervalDomain> getIntervalDayMonthDomains(int excuteCount) {
		List<RepeatIntervalDomain> list=new ArrayList<RepeatIntervalDomain>();
		  for(int i=1;i<excuteCount;i++){
			  list.add(new RepeatIntervalDomain(i+"",i));
		  }
		return list;
	}
		
	/**
	 * An unknown unit gives ""; a null argument throws NullPointerException because a switch on a
	 * String dereferences it.
	 */
	public static String getDateEn2CHN(String mstr_date_case) {
		StringBuilder dispayStr=new StringBuilder();
		switch (mstr_date_case) {
		case DATE_DAY:
			dispayStr.append("天");
			break;
		case DATE_MONTH:
			dispayStr.append("月");
			break;
		case DATE_WEEK:
			dispayStr.append("周");
			break;
		case DATE_YEAR:
			dispayStr.append("年");
			break;
		}
		return dispayStr.toString();
	}

	public static String getMedicalDisplay(FollowItemDomain item) {
		// Example: usage "口服", amountUsed "1片" and duration "7,day" give "口服,每次1片,持续7天". Null
		// usage or amount shows as "null" through string concatenation, and a null duration throws
		// in getDateBase.
		return item.usage+",每次"+item.amountUsed+",持续"+getDateBase(item.duration);
	}

	/**
	 * The count is copied without parsing, so "-1,day" gives "-1天" rather than "终生". Input that
	 * does not split into exactly two parts gives "".
	 */
	public static String getDateBase(String duration) {
		StringBuilder dispayStr=new StringBuilder();
		String[] split = duration.split(",");
		if(split.length==2){
			String first_str=split[0];
			String second_str=split[1];
			dispayStr.append(first_str);
			switch (second_str) {
			case DATE_DAY:
				dispayStr.append("天");
				break;
			case DATE_MONTH:
				dispayStr.append("月");
				break;
			case DATE_WEEK:
				dispayStr.append("周");
				break;
			case DATE_YEAR:
				dispayStr.append("年");
				break;
			}
		}
		return dispayStr.toString();
	}

	/**
	 * Only codes 0, 1 and 2 are known; every other code falls through to "未填写".
	 */
	public static String getPatientStringByStatus(int status) {
				switch (status) {
					case 0:
						return "门诊";
					case 1:
						return "在院";
					case 2:
						return "出院";
				}
				return "未填写";
	}

	/**
	 * Titles are separated by a blank line. The last-item test compares references, so if the last
	 * object also appears earlier in the list, that earlier copy gets no separator. A null or
	 * empty list gives "".
	 */
	public static String getScaleItemString(List<HttpScaleDetailDomain> itemList) {
		HttpScaleDetailDomain lastItem = null;
		StringBuilder dispayStr=new StringBuilder();
		if(itemList!=null&&itemList.size()>0){
			lastItem = itemList.get(itemList.size()-1);
			for (HttpScaleDetailDomain scaleDetailDomain : itemList) {
				dispayStr.append(scaleDetailDomain.title);
				if(scaleDetailDomain!=lastItem){
					dispayStr.append("\n");
					dispayStr.append("\n");
				}
			}
		}
		return dispayStr.toString();
	}

	/**
	 * Reverse of getDateEn2CHN; a character other than the four units gives "".
	 */
	public static String getDateCHN2En(String mstr_date_case) {
		StringBuilder dispayStr=new StringBuilder();
		switch (mstr_date_case) {
		case "天":
			dispayStr.append("day");
			break;
		case "月":
			dispayStr.append("month");
			break;
		case "周":
			dispayStr.append("week");
			break;
		case "年":
			dispayStr.append("year");
			break;
		}
		return dispayStr.toString();
	}

	/**
	 * Only a count of exactly -1 gives "终生"; a 0 count drops the number, so "0,month" gives "月";
	 * other negatives pass through, so "-2,day" gives "-2天". The input must contain a comma, or
	 * reading the second part throws ArrayIndexOutOfBoundsException.
	 */
	public static String getChineseNumDate(String mstr_serize) {
		StringBuilder dispayStr=new StringBuilder();
		   String[] duration_values = mstr_serize.split(",");
		   String first_duration_str = duration_values[0];
		   String second_duration = duration_values[1];
		   int firstNum=Integer.parseInt(first_duration_str);
		   if(firstNum==-1){
			   return "终生";
		   }else{
			   if(firstNum==0){
				   first_duration_str="";
			   }
			   switch (second_duration) {
				case DATE_DAY:
					dispayStr.append(first_duration_str+"天");
					break;
				case DATE_MONTH:
					dispayStr.append(first_duration_str+"月");
					break;
				case DATE_WEEK:
					dispayStr.append(first_duration_str+"周");
					break;
				case DATE_YEAR:
					dispayStr.append(first_duration_str+"年");
					break;
				}
			   return dispayStr.toString();
		   }
		
	}

	/**
	 * 拼接所有标签名
	 */
	public static String getPatientTagsName(List<TagLabelsDomain> tagList) {
		  // Each name is followed by a comma, and the final comma is removed afterward; an empty
		  // list gives "" and a null list throws.
		  StringBuilder dispayStr=new StringBuilder();
		  for (TagLabelsDomain tagsDomain : tagList) {
			  dispayStr.append(tagsDomain.tagName+",");
		  }
		  if(dispayStr.length()>0){
			  dispayStr.deleteCharAt(dispayStr.length()-1);
		  }
		  return dispayStr.toString();
	}
	
	/**
	 * Same joining as getPatientTagsName, applied to tag IDs, for example "3,8,12".
	 */
	public static String getPatientTagsId(List<TagLabelsDomain> tagList) {
		  StringBuilder dispayStr=new StringBuilder();
		  for (TagLabelsDomain tagsDomain : tagList) {
			  dispayStr.append(tagsDomain.tagId+",");
		  }
		  if(dispayStr.length()>0){
			  dispayStr.deleteCharAt(dispayStr.length()-1);
		  }
		  return dispayStr.toString();
	}
	
	

	/**
	 * Any code other than 0 or 1, negatives included, gives "未知".
	 */
	public static String getSexString(int sex) {
		if(sex==0){
			return "男";
		}else 
		if(1==sex){
			return "女";
		}else{
			return "未知";
		}
	}

	public static void setPatientFollowStatus(Context ct, int follow_status, Button btn_status) {
		 // The defaults equal the status 1 style, so codes outside 1 to 7 still show "待患者响应" on
		 // the blue outline; only codes 2 and 3 use the orange style.
		 int btn_color=R.drawable.shape_rect_stocke_main_blue_f;
    	 int text_color=R.color.color_doctor_main_blue;
    	 String btn_name="待患者响应";
    	//1待患者响应 2 待创建随访 3待发布随访 4随访已发布5随访进行中6随访终止7随访结束
		 switch (follow_status) {
		 	case 1:
		 		 btn_name="待患者响应";
		    	 btn_color=R.drawable.shape_rect_stocke_main_blue_f;
		    	 text_color=R.color.color_doctor_main_blue;
		 		break;
		 	case 2:
		 		 btn_name="待创建随访";
		 		 btn_color=R.drawable.shape_rect_patient_tag_menzheng;
		    	 text_color=R.color.color_main_orange;
		 		 break;
		 	case 3:
		 		 btn_name="待发布随访";
		 		 btn_color=R.drawable.shape_rect_patient_tag_menzheng;
		    	 text_color=R.color.color_main_orange;
		 		 break;
		 	case 4:
		 		 btn_name="随访已发布";
		    	 btn_color=R.drawable.shape_rect_stocke_main_blue_f;
		    	 text_color=R.color.color_doctor_main_blue;
		 		 break;
		 	case 5:
		 		 btn_name="随访中";
		 		 btn_color=R.drawable.shape_rect_stocke_main_blue_f;
		    	 text_color=R.color.color_doctor_main_blue;
		 		break;
		 	case 6:
		 		 btn_name="随访终止";
		 		 btn_color=R.drawable.shape_rect_stocke_main_blue_f;
		    	 text_color=R.color.color_doctor_main_blue;
		 		break;	
		 	case 7:
		 		 btn_name="随访结束";
		 		 btn_color=R.drawable.shape_rect_stocke_main_blue_f;
		    	 text_color=R.color.color_doctor_main_blue;
		 		break;
		}
			 // Exceptions are swallowed, so a failure partway through can leave the button with
			 // new text but an old background or color.
			 try {
				 btn_status.setText(btn_name);
				 btn_status.setBackgroundResource(btn_color);
				 btn_status.setTextColor(ct.getResources().getColor(text_color));
			} catch (Exception e) {
		}
	}

	/**
	 * The returned action is what the caller runs when the yellow button is pressed; null means
	 * the button was hidden. Status 5 and any unlisted code hide it. For statuses 3 and 4 the
	 * action is looked up in action_list, and the button is also hidden if that lookup yields
	 * null.
	 */
	public static ActionDomain setPatientYellowBtn(int follow_status, Button btn_yellow,List<ActionDomain> action_list) {
		     int btn_color=R.drawable.huanzhe_huanzheziliao_bg_yellow_xml;
	    	 String btn_name=null;
	    	 ActionDomain action=null;
			 switch (follow_status) {
			 	case 1:
			 		 btn_name="直接创建随访";
			 		 action=new ActionDomain(RelUtil.MY_DEFINE_CREATE_FOLLOW);
			 		 break;
			 	case 2:
			 		 btn_name="创建随访";
			 		 action=new ActionDomain(RelUtil.MY_DEFINE_CREATE_FOLLOW);
			 		 break;
			 		 
			 	case 3:
			 	case 4:
			 		 btn_name="查看本次随访";
			 		 action=RelUtil.getLinkDomian(action_list,RelUtil.DR_FUP_INSTANCE_DETAIL);
			 		 break;
			 	case 6:
			 		 btn_name="创建新的病历";
				 	 action=new ActionDomain(RelUtil.MY_DEFINE_CREATE_CASE);
					 break;	
			 	case 7:
			 		 btn_name="创建新的病历";
				 	 action=new ActionDomain(RelUtil.MY_DEFINE_CREATE_CASE);
					 break;
			}
			 if(action!=null){
				 btn_yellow.setText(btn_name);
				 btn_yellow.setBackgroundResource(btn_color);
				 btn_yellow.setVisibility(View.VISIBLE);
			 }else{
				 btn_yellow.setVisibility(View.GONE);
			 }
			 return  action;
	}

	/**
	 * Same visible-or-gone rule as setPatientYellowBtn. Statuses 2, 3 and any unlisted code hide
	 * the blue button. At status 4 both buttons show, with the yellow one opening the follow-up
	 * detail and the blue one re-sending the invite.
	 */
	public static ActionDomain setPatientBuleBtn(int follow_status, Button btn_buld,List<ActionDomain> action_list) {
		 int btn_color=R.drawable.huanzhe_huanzheziliao_bg_blue_xml;
	    	 String btn_name=null;
	    	 ActionDomain action=null;
			 switch (follow_status) {
			 	case 1:
			 	case 4:
			 		 btn_name="重发邀请";
			 		 action=RelUtil.getLinkDomian(action_list,RelUtil.DR_CASE_REINVITEPATIENT); 
			 		 break;
				 case 5:	
				 case 6:
				 case 7:
					btn_name="查看本次随访";
					action=RelUtil.getLinkDomian(action_list,RelUtil.DR_FUP_INSTANCE_DETAIL);
					break;
			  }
			  if(action!=null){
				 btn_buld.setText(btn_name);
				 btn_buld.setBackgroundResource(btn_color);
				 btn_buld.setVisibility(View.VISIBLE);
			  }else{
				 btn_buld.setVisibility(View.GONE);
			  }
	    	return action;
	  }


	/**
	 * Editing is blocked from status 4, "随访已发布", through 7; statuses 1 to 3 and any unknown code
	 * allow it.
	 */
	public static boolean enableEditCaseByStatus(int follow_status) {
		 switch (follow_status) {
		            case 4:
		            case 5:
		            case 6:
		            case 7:
						return false;
			}
		return true;
	}

	/**
	 * Returns null when the dates are consistent, or else one message. Empty dates stay 0 and are
	 * left out of the comparisons where they would be the later date.
	 */
	public static String checkDate(String operationDate,String admissionDate,String dischargeDate) {
		String info=null;
		long lon_operationDate=0;
		long lon_admissionDate=0;
		long lon_dischargeDate=0;
		
		if(!TextUtils.isEmpty(operationDate)){
			lon_operationDate=TimerTool.getLongFromYMD(operationDate);
		}
		
		if(!TextUtils.isEmpty(admissionDate)){
			lon_admissionDate=TimerTool.getLongFromYMD(admissionDate);
		}
		if(!TextUtils.isEmpty(dischargeDate)){
			lon_dischargeDate=TimerTool.getLongFromYMD(dischargeDate);
		}
		
		// An admission date is checked against the operation date only when an operation date is
		// present.
		if(lon_operationDate>0){
			if(lon_admissionDate>lon_operationDate){
				info="手术日期不能小于住院日期";
			}
		}
		if(lon_dischargeDate>0){
			if(lon_admissionDate>lon_dischargeDate){
				info="出院日期不能小于住院日期";
			}
			
			// Checked last, so this message wins when several rules fail, for example when
			// admission falls after both the operation and the discharge.
			if(lon_operationDate>lon_dischargeDate){
				info="出院日期不能小于手术日期";
			}
		}
		return info;
	}



}
