/*
 * Robolectric UI tests that drive the patients tab and the screens it opens, against the fake
 * server behind the AppRun rule. Each test logs in, opens the tab through openPatients, and then
 * taps views and follows each started activity with AppRun.follow. Results that come back from the
 * server are polled with AppRun.waitUntil rather than checked at once. The static helpers read
 * PatientDomain entries straight from a list's adapter, find a patient's row by name, and pick
 * popup options by their text. PatientsMoreTest reuses several of these helpers.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.AddNewPatientActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientHomeFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** C1–C14: the patients tab and the screens reached from it. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule
     * instance; run.login is the only way the tests here reach it.
     */
    @Rule
    public AppRun run = new AppRun();

    /** C1: the tab lists the doctor's patients with counters; a tag filter narrows it; a status change is answered and kept. */
    @Test
    public void patientListFiltersAndChangesStatus() {
        // The cast assumes that a successful login lands on the main tab activity; if it lands
        // anywhere else, the test fails with a ClassCastException.
        final MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        final PatientHomeFragment home = openPatients(main);
        // Position 0 of the refreshable list is the header that holds the counters; AppRun.row
        // builds the view for a position on demand, so the row reflects the data at the time of
        // the call.
        View header = AppRun.row(home.mPullRefreshListView.getRefreshableView(), 0);
        // Each counter reads as a label, two spaces, then the count, so a change in that spacing
        // fails this check as well as a change in the number.
        assertEquals("特殊病例  1", ((TextView) header.findViewById(R.id.tv_exception_num)).getText().toString());
        assertEquals("未随访  2", ((TextView) header.findViewById(R.id.tv_un_followup_num)).getText().toString());

        home.getView().findViewById(R.id.ll_sort_by_tag).performClick();
        // The tag filter opens a PopupWindow, not a dialog, so it is taken from the application
        // shadow's latest popup; pick then taps the option whose tv_filter_name text matches.
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.tv_filter_name, "糖尿病");
        // Filtering reloads the list from the server, so the test waits for exactly two named
        // patients; the order asserted below is the order the adapter holds them in.
        List<PatientDomain> shown = waitForPatients(home.mPullRefreshListView.getRefreshableView(), 2);
        assertEquals("刘娜", shown.get(0).userName);
        assertEquals("陈刚", shown.get(1).userName);
        // After a pick, the filter button shows the chosen tag name in place of its default label.
        assertEquals("糖尿病", ((TextView) home.getView().findViewById(R.id.cb_sort_by_tag)).getText().toString());

        ListView list = home.mPullRefreshListView.getRefreshableView();
        // rowOf rebuilds the row from the adapter, so the patient must still be in the filtered
        // list for the status control to be found.
        View row = rowOf(list, "陈刚");
        assertEquals("陈刚", ProfileJobsTest.text(row, R.id.tv_name));
        row.findViewById(R.id.ll_patient_status).performClick();
        // The status sheet is a plain Dialog, so it is found through ShadowDialog, not through
        // ShadowAlertDialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_inhospital).performClick();
        AppRun.waitForToast("修改成功");
        // The change and a reload may cross; the list is pulled again until it shows the change.
        AppRun.waitUntil("陈刚 in hospital after reloading", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The callable runs on every poll, so each try pulls the list again before reading
                // it.
                home.refresh();
                for (PatientDomain p : patients(home.mPullRefreshListView.getRefreshableView())) {
                    // The first entry with this name decides the result; any value other than 1
                    // means the new status is not shown yet.
                    if ("陈刚".equals(p.userName)) return p.attendanceStatus == 1;
                }
                return false;
            }
        });
    }

    /** C3: add a patient (name, mobile, team, tag); an empty name and a mobile already in the team are caught. */
    @Test
    public void addPatientChecksNameAndMobile() {
        final MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        final PatientHomeFragment home = openPatients(main);
        home.getView().findViewById(R.id.ll_add_patient).performClick();
        // follow returns the activity that the tap started from main, here the add-patient form.
        final AddNewPatientActivity add = (AddNewPatientActivity) AppRun.follow(main);
        // The team label is filled only after the form has loaded the doctor's teams, so the steps
        // below wait for it before starting.
        AppRun.waitUntil("the teams", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "骨科随访组".equals(((TextView) add.findViewById(R.id.tv_patient_group)).getText().toString());
            }
        });
        // Submitting a form with no name must be refused with a toast before anything is sent.
        AppRun.click(add, R.id.tv_right);
        AppRun.waitForToast("患者姓名不能为空");

        // edit opens the field's one-line editor, types into it and saves it, so the form gets its
        // value back the way it does when a user enters it.
        edit(add, R.id.ll_Patient_Name, "赵敏");
        edit(add, R.id.ll_Patient_Phone_Num, "13900000001");
        // The mobile is checked against the team after it is entered, so the alert may show up a
        // little later and is polled for.
        AppRun.waitUntil("the existing patient", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        assertEquals("该患者已存在", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_msg_info)).getText().toString());
        // The alert is dismissed so that the checks below do not see it as still showing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        edit(add, R.id.ll_Patient_Phone_Num, "13900000009");
        AppRun.waitUntil("the new mobile checked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This passes once the latest dialog is no longer showing, so a second alert for
                // the new mobile would keep the test waiting until it fails.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ViewGroup tags = (ViewGroup) add.findViewById(R.id.id_flowlayout_all);
        // The loop does not stop at the first match, so each child that shows the tag text is
        // clicked.
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            if (tag instanceof TextView && "糖尿病".equals(((TextView) tag).getText().toString())) tag.performClick();
        }
        AppRun.click(add, R.id.tv_right);
        // getNextStartedActivity removes each intent it returns, so an intent that does not match
        // is dropped and the poll goes on to the next one.
        AppRun.waitUntil("the new patient's page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(add).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(PatientDetailActivity.class.getName());
            }
        });
        // The tab list grows from three patients to four, and the new patient comes first along
        // with the tag chosen on the form.
        List<PatientDomain> shown = waitForPatients(home.mPullRefreshListView.getRefreshableView(), 4);
        assertEquals("赵敏", shown.get(0).userName);
        assertEquals("糖尿病", shown.get(0).tags.get(0).tagName);
    }

    /** C3's tags: a new tag needs a name, is created and shown among the form's tags. */
    @Test
    public void newTagOnTheFormNeedsAName() {
        final Activity add = openFromPatients(R.id.ll_add_patient);
        final ViewGroup tags = (ViewGroup) add.findViewById(R.id.id_flowlayout_all);
        AppRun.waitUntil("the tags", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form starts with three children in its tag area; the child at index 2, the
                // last of them, is the cell that opens the name dialog.
                return tags.getChildCount() == 3;
            }
        });
        tags.getChildAt(2).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // Confirming with an empty name must be refused with a toast, and the dialog stays open
        // for the second try below.
        name.findViewById(R.id.tv_ok).performClick();
        AppRun.waitForToast("标签名不能为空");
        ((TextView) name.findViewById(R.id.et_info)).setText("骨质疏松");
        name.findViewById(R.id.tv_ok).performClick();
        AppRun.waitUntil("the new tag", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the tag is created it sits at index 2 and the area grows to four children,
                // so the cell that opens the dialog moves to index 3.
                View tag = tags.getChildAt(2);
                return tags.getChildCount() == 4 && tag instanceof TextView && "骨质疏松".equals(((TextView) tag).getText().toString());
            }
        });
    }

    /** C2: the in-hospital shortcut lists that category's patients with its count. */
    @Test
    public void categoryListsItsPatients() {
        Activity category = openFromPatients(R.id.ll_item_inHospital);
        // The in-hospital shortcut lists just one patient, and that patient's row is found by the
        // name the adapter holds.
        List<PatientDomain> shown = waitForPatients(listOf(category), 1);
        assertEquals("张伟", ProfileJobsTest.text(rowOf(listOf(category), shown.get(0).userName), R.id.tv_name));
        // Position 0 of the category list carries the count, which must match the one patient
        // listed.
        assertEquals("1", ProfileJobsTest.text(AppRun.row(listOf(category), 0), R.id.tv_all_patient_num));
    }

    /** C4: search finds a patient by name; a key matching nobody shows the empty message. */
    @Test
    public void searchFindsPatients() {
        Activity search = openFromPatients(R.id.ll_search_patient);
        // AppRun.type enters the search key; the result list comes from the server, so the test
        // waits for it to load.
        AppRun.type(search, R.id.et_search, "刘");
        waitForPatients(listOf(search), 1);
        assertEquals("刘娜", ProfileJobsTest.text(AppRun.row(listOf(search), 0), R.id.tv_name));
        // A key that matches nobody must empty the list and show the empty view with its message.
        AppRun.type(search, R.id.et_search, "王");
        final TextView empty = (TextView) search.findViewById(R.id.empty);
        AppRun.waitUntil("no result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE && "没有搜索到结果".equals(empty.getText().toString());
            }
        });
        assertEquals(0, patients(listOf(search)).size());
    }

    /**
     * The screens reached from the tab share the R.id.listView id for a pull-to-refresh wrapper;
     * this returns the ListView inside it.
     */
    static ListView listOf(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
    }

    /** C5: a patient's page shows the current case; a status change from its menu is kept. */
    @Test
    public void patientPageShowsAndChangesTheCase() {
        final Activity page = patientPage("张伟");
        assertEquals("股骨颈骨折", ((TextView) page.findViewById(R.id.tv_firstDiagnosis)).getText().toString());
        assertEquals("骨科随访组", ((TextView) page.findViewById(R.id.tv_patient_data_workgroup)).getText().toString());
        assertEquals("在院", ((TextView) page.findViewById(R.id.tv_patient_data_status)).getText().toString());

        // The page's right-hand icon opens a popup menu, and pick finds the entry by its
        // tv_group_name text.
        AppRun.click(page, R.id.iv_right);
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.tv_group_name, "更改患者就诊状态");
        // The status sheet offers the discharge option; the status field is updated only after the
        // change comes back, so it is polled.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_outhospital).performClick();
        AppRun.waitUntil("the case discharged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "出院".equals(((TextView) page.findViewById(R.id.tv_patient_data_status)).getText().toString());
            }
        });

        AppRun.click(page, R.id.iv_right);
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.tv_group_name, "更改患者标签");
        // The tag entry starts a separate tag screen; it loads the doctor's tags, three of them,
        // before any can be chosen.
        final Activity tags = AppRun.follow(page);
        AppRun.waitUntil("the doctor's tags", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) tags.findViewById(R.id.id_flowlayout_all)).getChildCount() == 3;
            }
        });
        ViewGroup all = (ViewGroup) tags.findViewById(R.id.id_flowlayout_all);
        for (int i = 0; i < all.getChildCount(); i++) {
            if (all.getChildAt(i) instanceof TextView && "糖尿病".equals(((TextView) all.getChildAt(i)).getText().toString())) {
                all.getChildAt(i).performClick();
            }
        }
        // Saving on the tag screen sends the change; the page's tag field is checked with contains
        // because it can list more than one tag.
        AppRun.click(tags, R.id.tv_right);
        AppRun.waitUntil("the case tagged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) page.findViewById(R.id.tv_patient_data_tag)).getText().toString().contains("糖尿病");
            }
        });
    }

    /** C7: personal info: saving nothing is caught, a new name and address are saved and shown again, then the current case is deleted. */
    @Test
    public void personalInfoRenamesAndDeletesTheCase() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        final PatientHomeFragment home = openPatients(main);
        final Activity page = openPatient(main, home, "张伟");
        AppRun.click(page, R.id.ll_patient_info);
        Activity info = AppRun.follow(page);
        // Saving the info screen with no change must be refused with a toast.
        AppRun.click(info, R.id.tv_right);
        AppRun.waitForToast("未修改任何信息");

        // Each field opens its own editor screen; saving that editor hands the value back to the
        // info screen, which sends nothing until its own save.
        AppRun.click(info, R.id.ll_patient_name);
        Activity name = AppRun.follow(info);
        AppRun.type(name, R.id.et_name, "张伟民");
        AppRun.click(name, R.id.tv_right);
        AppRun.click(info, R.id.ll_patient_address);
        Activity address = AppRun.follow(info);
        AppRun.type(address, R.id.et_name, "幸福路12号");
        AppRun.click(address, R.id.tv_right);
        AppRun.click(info, R.id.tv_right);
        // The rename must reach the tab list without a pull from the test; the list is scanned on
        // each poll for the new name.
        AppRun.waitUntil("the page renamed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (PatientDomain p : patients(home.mPullRefreshListView.getRefreshableView())) {
                    if ("张伟民".equals(p.userName)) return true;
                }
                return false;
            }
        });

        // A new info screen is opened so that the address is read back as the server now has it.
        page.findViewById(R.id.ll_patient_info).performClick();
        final Activity again = AppRun.follow(page);
        PatientsMoreTest.waitForText(again, R.id.tv_patient_address, "幸福路12号");
        AppRun.click(again, R.id.tv_delect_patient);
        // The delete asks for confirmation in an alert, and its OK view carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        // Deleting the current case takes the patient off the tab list, which drops from three to
        // two, and closes the patient page.
        waitForPatients(home.mPullRefreshListView.getRefreshableView(), 2);
        assertTrue(page.isFinishing());
    }

    /** C6: the current case's record: a remark is edited, saved and shown again from the server. */
    @Test
    public void caseRecordSavesARemark() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        PatientHomeFragment home = openPatients(main);
        Activity page = openPatient(main, home, "张伟");
        AppRun.click(page, R.id.ll_case);
        Activity record = AppRun.follow(page);
        AppRun.click(record, R.id.ll_remark);
        Activity editor = AppRun.follow(record);
        AppRun.type(editor, R.id.et_name, "术后恢复良好");
        AppRun.click(editor, R.id.tv_right);
        // The record's own save sends the remark that came back from the editor, and a toast
        // confirms it.
        AppRun.click(record, R.id.tv_right);
        AppRun.waitForToast("保存成功");

        // The page is closed and opened again so that the remark is read back from the server and
        // not from the old screen.
        page.finish();
        Activity again = openPatient(main, home, "张伟");
        AppRun.click(again, R.id.ll_case);
        Activity reopened = AppRun.follow(again);
        assertEquals("术后恢复良好", ((TextView) reopened.findViewById(R.id.tv_remark)).getText().toString());
    }

    /** C13: a patient's earlier cases, listed on the page and in full, one opened as its record. */
    @Test
    public void earlierCasesOpenTheirRecords() {
        Activity page = patientPage("张伟");
        // The patient page shows one summary row for each earlier case; this patient has one.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.ll_history_case)).getChildCount());
        AppRun.click(page, R.id.ll_other_case);
        Activity history = AppRun.follow(page);
        // This waitForRows counts every adapter entry, including any header or footer, unlike the
        // version in ProfileJobsTest.
        ListView list = waitForRows(listOf(history), 1);
        View row = AppRun.row(list, 0);
        assertEquals("桡骨远端骨折", ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        // Tapping the row's item view opens that earlier case as a record, which fills its remark
        // after loading.
        row.findViewById(R.id.ll_item_list).performClick();
        final Activity record = AppRun.follow(history);
        AppRun.waitUntil("the earlier record", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "石膏固定六周".equals(((TextView) record.findViewById(R.id.tv_remark)).getText().toString());
            }
        });
    }

    /** C14: the latest exercise on the patient's page, and the list of all the patient's exercise. */
    @Test
    public void exerciseRecordsListed() {
        Activity page = patientPage("张伟");
        // The page shows the latest exercise as one line: the day, the kind, the length and the
        // average heart rate.
        assertEquals("2026-12-15 快走 30分钟 平均心率96", ((TextView) page.findViewById(R.id.tv_sport_recently)).getText().toString());
        AppRun.click(page, R.id.ll_sport_layout);
        // The full list has two records, and the second one, at position 1, is checked field by
        // field.
        ListView list = waitForRows(listOf(AppRun.follow(page)), 2);
        View second = AppRun.row(list, 1);
        assertEquals("康复训练", ((TextView) second.findViewById(R.id.tv_sport_type)).getText().toString());
        assertEquals("88", ((TextView) second.findViewById(R.id.tv_hr_average)).getText().toString());
    }

    /** C11: a patient who has not joined is invited again; the page then tells of the second invitation. */
    @Test
    public void reInviteAPatient() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        PatientHomeFragment home = openPatients(main);
        Activity page = openPatient(main, home, "刘娜");
        // The blue button reads as re-invite only for a patient who has not joined; for other
        // patients it has another use.
        assertEquals("重发邀请", ((TextView) page.findViewById(R.id.btn_blue)).getText().toString());
        AppRun.click(page, R.id.btn_blue);
        final Activity invite = AppRun.follow(page);
        // The invite screen shows how many invitations have been sent and when the last one went
        // out.
        assertEquals("已邀请1次，最近一次2026-11-18", ((TextView) invite.findViewById(R.id.tv_info)).getText().toString());
        AppRun.click(invite, R.id.btn_retry_invate);
        AppRun.waitUntil("the invitation sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The invite screen closes itself once the invitation has been sent.
                return invite.isFinishing();
            }
        });

        page.finish();
        Activity again = openPatient(main, home, "刘娜");
        AppRun.click(again, R.id.btn_blue);
        TextView info = (TextView) AppRun.follow(again).findViewById(R.id.tv_info);
        // Only the count is checked on reopening, because the date of the latest invitation
        // follows it.
        assertTrue(info.getText().toString().startsWith("已邀请2次"));
    }

    /** C5: when a case's follow-up has ended, a cloned case takes its place and the old one is listed as earlier. */
    @Test
    public void clonedCaseReplacesAnEndedOne() {
        Activity page = patientPage("张伟");
        // When the follow-up of the current case has ended, the yellow button offers to create a
        // new case.
        assertEquals("创建新的病历", ((TextView) page.findViewById(R.id.btn_yellow)).getText().toString());
        AppRun.click(page, R.id.btn_yellow);
        // The dialog's option for this case clones the current case and opens the cloned one on a
        // new page.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_thiscase).performClick();
        final Activity cloned = AppRun.follow(page);
        AppRun.waitUntil("the cloned case", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cloned page lists two earlier cases, the existing one and the one that has
                // just ended, and keeps the diagnosis.
                return ((ViewGroup) cloned.findViewById(R.id.ll_history_case)).getChildCount() == 2;
            }
        });
        assertEquals("股骨颈骨折", ((TextView) cloned.findViewById(R.id.tv_firstDiagnosis)).getText().toString());
        assertEquals("创建随访", ((TextView) cloned.findViewById(R.id.btn_yellow)).getText().toString());
    }

    /** C10: of two requests to join, one is accepted into a team (a new patient) and the other ignored. */
    @Test
    public void joinRequestsAcceptedOrIgnored() {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        final PatientHomeFragment home = openPatients(main);
        // The tab's counter shows the two requests to join that are waiting.
        assertEquals("待接收  2", ((TextView) home.getView().findViewById(R.id.tv_unrecevi_num)).getText().toString());
        home.getView().findViewById(R.id.ll_unrecevi_paitient).performClick();
        Activity requests = AppRun.follow(main);
        waitForPatients(listOf(requests), 2);
        assertEquals("王磊", ProfileJobsTest.text(rowOf(listOf(requests), "王磊"), R.id.tv_name));

        final Activity accept = request(requests, "王磊");
        AppRun.click(accept, R.id.bt_accept);
        // Accepting asks for a team in a dialog list; position 1 is the team that becomes teamId 2
        // below.
        ListView teams = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_group);
        assertEquals("李文的患者", ProfileJobsTest.text(AppRun.row(teams, 1), R.id.tv_name));
        AppRun.row(teams, 1).performClick();
        AppRun.waitForToast("接收成功");
        final Activity ignore = request(requests, "赵丽");
        AppRun.click(ignore, R.id.bt_refuse);
        AppRun.waitForToast("操作成功");

        // The accepted patient joins the tab list, which grows to four with that patient first;
        // the ignored request adds no one.
        List<PatientDomain> shown = waitForPatients(home.mPullRefreshListView.getRefreshableView(), 4);
        assertEquals("王磊", shown.get(0).userName);
        assertEquals(2, shown.get(0).teamId);
        // The counter is not reloaded by itself, so the tab is refreshed and the counter polled
        // until it reads zero.
        home.refresh();
        AppRun.waitUntil("no request left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "待接收  0".equals(((TextView) home.getView().findViewById(R.id.tv_unrecevi_num)).getText().toString());
            }
        });
        // No request left: the list offers to add a patient instead.
        home.getView().findViewById(R.id.ll_unrecevi_paitient).performClick();
        // With no request left, the list still has two entries, and the one at position 1 offers
        // to add a patient.
        ListView none = waitForRows(listOf(AppRun.follow(main)), 2);
        assertEquals("添加患者", ProfileJobsTest.text(AppRun.row(none, 1), R.id.tv_add_patient));
    }

    /** One request to join, opened from the list of requests. */
    static Activity request(Activity requests, final String name) {
        // The tap goes to the item view inside the row, which is the view that opens the request.
        rowOf(listOf(requests), name).findViewById(R.id.ll_patient_item).performClick();
        final Activity request = AppRun.follow(requests);
        // The title shows the name only after the request has loaded, so the caller gets a screen
        // that is ready to use.
        AppRun.waitUntil(name + "'s request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(((TextView) request.findViewById(R.id.tv_title_info)).getText().toString());
            }
        });
        return request;
    }

    /** A patient's page, as the seeded doctor opens it from the patients tab. */
    Activity patientPage(String name) {
        // Every caller uses the same seeded doctor, whose tab holds three patients.
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        return openPatient(main, openPatients(main), name);
    }

    /** A patient's page, opened from the patients tab's row, once its case is shown. */
    static Activity openPatient(MainTabActivity main, PatientHomeFragment home, String name) {
        // rowOf throws an AssertionError when the patient is not in the list, and the page opened
        // here starts empty.
        rowOf(home.mPullRefreshListView.getRefreshableView(), name).findViewById(R.id.ll_patient_item).performClick();
        final Activity page = AppRun.follow(main);
        AppRun.waitUntil("the case", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty first diagnosis means the current case has arrived, so callers can
                // read the page at once.
                return ((TextView) page.findViewById(R.id.tv_firstDiagnosis)).getText().length() > 0;
            }
        });
        return page;
    }

    /** Fills one field of the new-patient form through its one-line editor. */
    static void edit(Activity form, int row, String text) {
        // row is the id of the form's row, which opens the editor; the editor's own save hands the
        // text back to the form.
        AppRun.click(form, row);
        Activity editor = AppRun.follow(form);
        AppRun.type(editor, R.id.et_name, text);
        AppRun.click(editor, R.id.tv_right);
    }

    /** The patients tab, once it shows the seeded doctor's three patients. */
    static PatientHomeFragment openPatients(MainTabActivity main) {
        // Every test here depends on this: the tab must list exactly three patients before it goes
        // on.
        AppRun.click(main, R.id.tv_tab_patient);
        PatientHomeFragment home = main.getPatientHomeFragment();
        waitForPatients(home.mPullRefreshListView.getRefreshableView(), 3);
        return home;
    }

    /** The screen a view of the patients tab opens, as the seeded doctor taps it. */
    Activity openFromPatients(int id) {
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        // The tapped view belongs to the tab fragment, but the screen it starts is reported
        // through main.
        openPatients(main).getView().findViewById(id).performClick();
        return AppRun.follow(main);
    }

    static List<PatientDomain> patients(ListView list) {
        // When the adapter is null, before the first load, the result is empty and the waits
        // simply keep polling.
        List<PatientDomain> found = new ArrayList<PatientDomain>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Entries that are not patients, or whose userName is null, are left out, so counts
            // compare only named patients.
            if (item instanceof PatientDomain && ((PatientDomain) item).userName != null) found.add((PatientDomain) item);
        }
        return found;
    }

    static ListView waitForRows(final ListView list, final int count) {
        AppRun.waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getCount on a list with headers or footers counts those as well, so count is the
                // whole adapter size.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    static List<PatientDomain> waitForPatients(final ListView list, final int count) {
        AppRun.waitUntil(count + " patients", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return patients(list).size() == count;
            }
        });
        // The list is read again after the wait, so the caller gets the entries as they stand once
        // the count matched.
        return patients(list);
    }

    /** The row the list shows for a patient, as the list builds it. */
    static View rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        // The adapter must already be set, because this does not wait; the first patient with the
        // name wins.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PatientDomain && name.equals(((PatientDomain) item).userName)) {
                return AppRun.row(list, i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** Picks an entry of a popup list by its text, as a tap on it. */
    static void pick(PopupWindow popup, int textId, String text) {
        assertTrue(popup.isShowing());
        // The popup's content holds its options in a ListView with the same listView id.
        ListView options = (ListView) popup.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View option = AppRun.row(options, i);
            if (text.equals(((TextView) option.findViewById(textId)).getText().toString())) {
                // The item click passes i as both the position and the id, and the looper is then
                // idled so the work the click posts runs before pick returns.
                options.performItemClick(option, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no option's text matches, so a missing option fails the test at once
        // and does not hang.
        throw new AssertionError("no option " + text);
    }
}
