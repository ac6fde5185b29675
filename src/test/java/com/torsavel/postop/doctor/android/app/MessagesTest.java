/*
 * Exercises the messages tab and the screens it opens: conversations, chats, groups, notices,
 * invitations and chat settings. Most tests start from messagesTab, which logs in, switches to the
 * messages tab and waits for the conversation list. Helpers then find rows by group id, follow
 * each screen a click opens and poll with AppRun.waitUntil until asynchronous loading has settled.
 * patientWrites switches the Tencent IM login to a patient and back, so the doctor sees incoming
 * messages. switchOff and dialogButton drive the mute switches and the confirm dialogs.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.txim.model.ChatInputMore;
import com.torsavel.postop.doctor.android.txim.model.ConversationDomain;
import com.torsavel.postop.doctor.android.txim.model.MessageIm;
import com.torsavel.postop.doctor.android.txim.utils.ChatConstant;
import com.torsavel.postop.doctor.android.txim.utils.RecorderUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.GroupDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.MyGroupActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ChatFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ConversationFragment;

import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;
import com.torsavel.tx.imlib.viewfeatures.ChatView;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** E1–E6: the messages tab, chat, work-group conversations, groups, notices and chat settings. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public AppRun run = new AppRun();

    /** Screens of earlier runs stay subscribed to the event bus (a static); a new run starts without them. */
    /** Logs in and opens the messages tab; waits for its conversation list. */
    private ListView messagesTab() {
        // Opening the tab is not enough, because the list fills asynchronously. The helper waits
        // for g1001, the group later tests open, before returning the list.
        final MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        AppRun.click(main, R.id.tv_tab_msg);
        final ConversationFragment fragment = main.getMsgFragment();
        final ListView list = fragment.mPullRefreshListView.getRefreshableView();
        AppRun.waitUntil("the conversations", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(list).contains("g1001");
            }
        });
        return list;
    }

    /**
     * Collects the group ids of the adapter's conversation items in list order. Items of any other
     * type are skipped, and a list without an adapter gives an empty list.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ConversationDomain) ids.add(((ConversationDomain) item).groupId);
        }
        return ids;
    }

    /**
     * Returns the adapter position of the first conversation with that group id; an unlisted id
     * fails the test with an AssertionError naming the id.
     */
    private static int position(ListView list, String groupId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ConversationDomain && groupId.equals(((ConversationDomain) item).groupId)) return i;
        }
        throw new AssertionError(groupId + " is not listed");
    }

    private static void dialogButton(int id) {
        // Works on the most recent AlertDialog Robolectric has recorded, so it has to be called
        // right after the action that shows the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(id).performClick();
        // The condition is already true, so this call checks nothing itself; its description names
        // the dialog's work as what it waits for.
        AppRun.waitUntil("the dialog's work", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }

    @Test
    public void messagesTabListsGroupsAndNoticesAndPinsAndDeletes() {
        final ListView list = messagesTab();
        List<String> ids = ids(list);
        // The assertion message is the whole id list, so a failure shows what was actually listed.
        assertTrue(ids.toString(), ids.contains("g1002"));
        // g1003 is the group later tests reach by the name "李四" in the groups list; it must not
        // appear here as a conversation.
        assertFalse("a closed group is not a conversation", ids.contains("g1003"));
        // Work groups are folded into one "workspace" entry, so the work group w2001 must not be
        // listed on its own.
        assertTrue("work groups are one entry", ids.contains("workspace") && !ids.contains("w2001"));
        // These three entries open system notices, work-group invitations and the support
        // assistant, as the later tests that click them show.
        assertTrue(ids.contains("sys_info") && ids.contains("workgroup_info") && ids.contains("support"));
        // The time shown on the sys_info row must end with the day of its last notice, in the
        // month-and-day form the row uses.
        assertTrue("the last notice's day", ProfileJobsTest.text(AppRun.row(list, position(list, "sys_info")), R.id.tv_time).endsWith("12月15日"));
        assertEquals("陈刚的随访群", ProfileJobsTest.text(AppRun.row(list, position(list, "g1002")), R.id.tv_name));
        int assistant = position(list, "support");
        // The click is made by position with no view, and it must set the title the service chat
        // opens with.
        list.performItemClick(null, assistant, assistant);
        assertEquals("the assistant the service chat opens with", "小助手", ChatConstant.suKang.title);

        // Long-pressing g1002 and confirming with tv_ok pins it, so it becomes the first
        // conversation row.
        int pos = position(list, "g1002");
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        dialogButton(R.id.tv_ok);
        // firstRow skips items that are not conversations, so this checks the first conversation
        // rather than adapter position 0.
        assertEquals("g1002", ((ConversationDomain) list.getAdapter().getItem(firstRow(list))).groupId);

        pos = position(list, "g1002");
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        // In this second dialog the tv_cancel button deletes the conversation, as the next
        // assertion expects.
        dialogButton(R.id.tv_cancel);
        assertFalse(ids(list).contains("g1002"));
        MainTabActivity main = (MainTabActivity) list.getContext();
        // Leaving the tab for home and coming back must not bring the deleted conversation back.
        AppRun.click(main, R.id.tv_tab_home);
        AppRun.click(main, R.id.tv_tab_msg);
        assertFalse("a deleted chat stays deleted", ids(list).contains("g1002"));
    }

    /** Opens a conversation of the messages tab; waits for the chat's group to load. */
    private static ChatActivity openChat(ListView list, String groupId) {
        // Clicks the row by position with no view, then follows from the tab's activity to the
        // chat that the click started.
        int pos = position(list, groupId);
        list.performItemClick(null, pos, pos);
        final ChatActivity chat = (ChatActivity) AppRun.follow(list.getContext() instanceof Activity
                ? (Activity) list.getContext() : null);
        // The title gains a bracketed member count once the group has loaded, for example
        // "陈刚的随访群(3人)", so an opening bracket marks that load.
        AppRun.waitUntil("the chat's group", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) chat.findViewById(R.id.tv_title_info)).getText().toString().contains("(");
            }
        });
        return chat;
    }

    /** The texts (or else the summaries) of the chat's rows. */
    private static List<String> rows(ChatView chat) {
        // Each message is cast to MessageIm. A text message gives its text and any other gives its
        // summary, such as "[图片]" for an image or "[语音]" for a voice.
        List<String> rows = new ArrayList<String>();
        for (Object message : chat.getMessageList()) {
            MessageIm row = (MessageIm) message;
            rows.add(TextUtils.isEmpty(row.getMessage().text) ? row.getSummary() : row.getMessage().text);
        }
        return rows;
    }

    @Test
    public void chatSendsTextAndImage() throws Exception {
        final ListView list = messagesTab();
        final ChatActivity chat = openChat(list, "g1001");
        // The join notice is the chat's first row, as asserted below, so waiting for it means the
        // history has loaded before anything is sent.
        AppRun.waitUntil("the group's notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(chat).contains("张伟已加入随访，您可以在这里和他交流");
            }
        });

        // The typed text goes out through the send button and must appear both in the message list
        // and as the last row of the list view.
        AppRun.type(chat, R.id.input, "伤口恢复得怎么样？");
        AppRun.click(chat, R.id.btn_send);
        AppRun.waitUntil("the text in the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(chat).contains("伤口恢复得怎么样？");
            }
        });
        ListView rowsView = ((PullToRefreshListView) chat.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(AppRun.shows(AppRun.row(rowsView, 0), "张伟已加入随访，您可以在这里和他交流"));
        assertTrue(AppRun.shows(AppRun.row(rowsView, rowsView.getAdapter().getCount() - 1), "伤口恢复得怎么样？"));

        // A 40 by 30 PNG is written into the app's cache directory as the picture that the picker
        // will hand back.
        File picture = new File(chat.getCacheDir(), "wound.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AppRun.click(chat, R.id.btn_add);
        GridView more = (GridView) chat.findViewById(R.id.more_panel);
        // Item 0 of the more panel is the picture item, the first of the six titles checked in the
        // custom-message test. Clicking it must start a GET_CONTENT request for a result.
        more.performItemClick(null, 0, 0);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.GET_CONTENT", pick.getAction());
        // The picker's answer is fed back as if the user had chosen the file, with the file's Uri
        // as the result data.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRun.waitUntil("the image in the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(chat).contains("[图片]");
            }
        });
        // The last row is the image, and its right bubble, where sent messages go, must have
        // content.
        View imageRow = AppRun.row(rowsView, rowsView.getAdapter().getCount() - 1);
        assertTrue("the image shows in the right bubble",
                ((ViewGroup) imageRow.findViewById(R.id.rightMessage)).getChildCount() > 0);

        // After the chat closes, the wait expects g1001, now holding the newest message, to sit
        // above both sys_info and support on the tab.
        chat.finish();
        AppRun.waitUntil("the chat above the older notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, "g1001") < position(list, "sys_info") && position(list, "g1001") < position(list, "support");
            }
        });
    }

    /** A patient's page with its chat page shown, once the chat has loaded the patient's group. */
    private PatientDetailActivity patientChat() {
        // Opens the patient 张伟 from the patients tab and switches the patient page to its third
        // tab, which holds the chat fragment.
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        PatientDetailActivity page = (PatientDetailActivity) PatientsTest.openPatient(main, PatientsTest.openPatients(main), "张伟");
        AppRun.click(page, R.id.rb_third);
        final ChatFragment chat = page.getChatFragment();
        // The same join notice as in the messages-tab chat shows that the patient page has loaded
        // the same group's history.
        AppRun.waitUntil("the group's notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(chat).contains("张伟已加入随访，您可以在这里和他交流");
            }
        });
        return page;
    }

    /** E2 on the patient page: its chat page loads the patient's group and sends a text there. */
    @Test
    public void patientPageChatSendsText() {
        PatientDetailActivity page = patientChat();
        final ChatFragment chat = page.getChatFragment();
        // The input and the send button are found on the page itself, because the chat fragment's
        // views sit in the page's view hierarchy.
        AppRun.type(page, R.id.input, "今天换药了吗？");
        AppRun.click(page, R.id.btn_send);
        AppRun.waitUntil("the text in the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(chat).contains("今天换药了吗？");
            }
        });
        // Rows are read from the fragment's own view, and the last row must show the text just
        // sent.
        ListView rowsView = ((PullToRefreshListView) chat.getView().findViewById(R.id.listView)).getRefreshableView();
        assertTrue(AppRun.shows(AppRun.row(rowsView, rowsView.getAdapter().getCount() - 1), "今天换药了吗？"));
    }

    /** E2: a guide picked from the chat's more panel goes into the chat as a card; the card opens the guide. */
    @Test
    public void guideSentFromThePatientChatOpensFromItsCard() {
        PatientDetailActivity page = patientChat();
        final ChatFragment chat = page.getChatFragment();
        AppRun.click(page, R.id.btn_add);
        GridView more = (GridView) page.findViewById(R.id.more_panel);
        // Finds the more-panel item titled "患教资料" (patient guides) by its title, not its position,
        // and clicks it.
        for (int i = 0; i < more.getAdapter().getCount(); i++) {
            if ("患教资料".equals(((ChatInputMore) more.getAdapter().getItem(i)).title)) more.performItemClick(null, i, i);
        }
        Activity guides = AppRun.follow(page);
        // The guides list must hold exactly 3 rows. Data rows start after the header views, so the
        // first guide sits at getHeaderViewsCount().
        ListView list = listOf(guides, 3);
        assertEquals("膝关节术后冰敷方法", ProfileJobsTest.text(AppRun.row(list, list.getHeaderViewsCount()), R.id.tv_title));
        AppRun.row(list, list.getHeaderViewsCount()).findViewById(R.id.ll_item_list).performClick();
        final Activity guide = AppRun.follow(guides);
        // The guide's bottom buttons become visible only once its page has loaded, and sending to
        // the patient is offered there.
        AppRun.waitUntil("the guide's buttons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.findViewById(R.id.ll_knowledge_web_detail_bottom_button).getVisibility() == View.VISIBLE;
            }
        });
        // Sending must close both the guide and the guides list, and must put a card whose summary
        // is "[患教资料]" last in the chat.
        AppRun.click(guide, R.id.ll_send_parient);
        AppRun.waitUntil("the guide's card in the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<?> messages = chat.getMessageList();
                return "[患教资料]".equals(((MessageIm) messages.get(messages.size() - 1)).getSummary());
            }
        });
        assertTrue(guide.isFinishing() && guides.isFinishing());
        ListView rowsView = ((PullToRefreshListView) chat.getView().findViewById(R.id.listView)).getRefreshableView();
        // The card sits in the right bubble of the last row and shows the guide's title.
        View card = AppRun.row(rowsView, rowsView.getAdapter().getCount() - 1).findViewById(R.id.rightMessage);
        assertEquals("膝关节术后冰敷方法", ((TextView) card.findViewById(R.id.tv_msg_question_right)).getText().toString());
        // Clicking the card opens the guide again from the patient page; its title bar shows the
        // guide's title once loaded.
        card.performClick();
        final Activity opened = AppRun.follow(page);
        AppRun.waitUntil("the guide opened from its card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "膝关节术后冰敷方法".equals(((TextView) opened.findViewById(R.id.tv_title_info)).getText().toString());
            }
        });
    }

    /** From the messages tab's menu to the groups list; opens the group's detail or chat. */
    private static Activity openFromGroups(Activity main, String groupName) {
        // The right title button on the tab screen opens the groups list, which is waited on until
        // it holds exactly 4 rows.
        AppRun.click(main, R.id.iv_right);
        final MyGroupActivity groups = (MyGroupActivity) AppRun.follow(main);
        final ListView list = ((PullToRefreshListView) groups.findViewById(R.id.listView)).getRefreshableView();
        AppRun.waitUntil("the groups", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        // Every row whose name matches is clicked. The screen followed from the groups list is
        // then a GroupDetailActivity or a ChatActivity, as the callers cast it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = AppRun.row(list, i);
            if (groupName.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        return AppRun.follow(groups);
    }

    private static GroupDetailActivity groupDetail(Activity main, String groupName) {
        // The detail counts as loaded once its group-name view has any text.
        final GroupDetailActivity detail = (GroupDetailActivity) openFromGroups(main, groupName);
        AppRun.waitUntil("the group's detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_group_name)).getText().length() > 0;
            }
        });
        return detail;
    }

    @Test
    public void groupsListDetailMembersMuteAndClearHistory() {
        ListView tab = messagesTab();
        Activity main = (Activity) tab.getContext();
        GroupDetailActivity detail = groupDetail(main, "李四");
        // Muting the group must add its id, g1003, to the user's imNoticeSwitch list.
        switchOff(detail, R.id.sb_msg_swith);
        assertTrue(MyViewTool.getUser().imNoticeSwitch.contains("g1003"));

        // The group has no messages, so clearing its history only shows the toast saying there are
        // no messages yet.
        AppRun.click(detail, R.id.ll_clear_msg);
        AppRun.waitForToast("您还没有任何消息");
        detail.finish();

        // A fresh visit to the detail must still find the switch off, which the assertion message
        // attributes to the server.
        detail = groupDetail(main, "李四");
        assertFalse("the server keeps the group muted",
                ((CompoundButton) detail.findViewById(R.id.sb_msg_swith)).isChecked());
        detail.finish();

        // The chat title must read "(3人)", three people: the two doctors and the one patient
        // counted on the members screen.
        final ChatActivity chat = (ChatActivity) openFromGroups(main, "陈刚的随访群");
        AppRun.waitUntil("the group's chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) chat.findViewById(R.id.tv_title_info)).getText().toString().equals("陈刚的随访群(3人)");
            }
        });
        AppRun.click(chat, R.id.iv_right);
        // The members screen fills asynchronously; it is ready once the doctors grid holds two
        // items.
        final Activity members = AppRun.follow(chat);
        AppRun.waitUntil("the members", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView doctors = (GridView) members.findViewById(R.id.gv_all_doctors);
                return doctors.getAdapter() != null && doctors.getAdapter().getCount() == 2;
            }
        });
        assertEquals(1, ((GridView) members.findViewById(R.id.gv_all_members)).getAdapter().getCount());

        // E4: a doctor of the group opens as a member, a patient on their page
        GridView doctors = (GridView) members.findViewById(R.id.gv_all_doctors);
        // The second doctor must open a page showing 王芳's name, and the patient must open a page
        // showing the first diagnosis. PatientsMoreTest.waitForText waits for each.
        assertEquals("王芳", ProfileJobsTest.text(AppRun.row(doctors, 1), R.id.tv_name));
        AppRun.row(doctors, 1).performClick();
        PatientsMoreTest.waitForText(AppRun.follow(members), R.id.tv_name, "王芳");
        GridView patients = (GridView) members.findViewById(R.id.gv_all_members);
        assertEquals("陈刚", ProfileJobsTest.text(AppRun.row(patients, 0), R.id.tv_name));
        AppRun.row(patients, 0).performClick();
        PatientsMoreTest.waitForText(AppRun.follow(members), R.id.tv_firstDiagnosis, "股骨颈骨折");
    }

    /**
     * Returns the conversation item for a group id through position, so an unlisted id fails in
     * the same way.
     */
    private static ConversationDomain row(ListView list, String groupId) {
        return (ConversationDomain) list.getAdapter().getItem(position(list, groupId));
    }

    /**
     * Waits until the screen's pull-to-refresh list holds exactly that many rows. A list that
     * holds any other count never satisfies the wait, whose description names the row count and
     * the screen's class.
     */
    private static ListView listOf(final Activity screen, final int rows) {
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        AppRun.waitUntil(rows + " rows on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    @Test
    public void noticesListedAndInvitationAnswered() throws Exception {
        final ListView tab = messagesTab();
        Activity main = (Activity) tab.getContext();
        // Before anything is opened, the sys_info entry must have one unread notice.
        assertEquals(1, row(tab, "sys_info").unreadCount);
        int pos = position(tab, "sys_info");
        tab.performItemClick(null, pos, pos);
        Activity notices = AppRun.follow(main);
        // The notices list must show 2 notices, the first named "系统通知" (system notice). Opening it
        // shows a web view whose page holds the notice's text.
        ListView noticeList = listOf(notices, 2);
        assertEquals("系统通知", ProfileJobsTest.text(AppRun.row(noticeList, 0), R.id.tv_name));
        AppRun.row(noticeList, 0).performClick();
        WebView page = (WebView) AppRun.follow(notices).findViewById(R.id.webview_content);
        assertTrue(AppRun.shownPage(page).contains("随访工作台已更新到新版本"));
        notices.finish();

        pos = position(tab, "workgroup_info");
        tab.performItemClick(null, pos, pos);
        // The invitations list must hold one invitation, from the group "脊柱外科协作组".
        Activity invitations = AppRun.follow(main);
        ListView list = listOf(invitations, 1);
        assertEquals("脊柱外科协作组", ProfileJobsTest.text(AppRun.row(list, 0), R.id.tv_name));
        AppRun.row(list, 0).performClick();
        final Activity detail = AppRun.follow(invitations);
        // The answer buttons are built into rl_setting after loading. There must be two, the first
        // reading "同意" (agree), and that one is clicked next.
        AppRun.waitUntil("the answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup answers = (ViewGroup) detail.findViewById(R.id.rl_setting);
                return answers.getChildCount() == 2 && "同意".equals(
                        ((TextView) answers.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
            }
        });
        ViewGroup answers = (ViewGroup) detail.findViewById(R.id.rl_setting);
        answers.getChildAt(0).findViewById(R.id.tv_text).performClick();
        // Answering the invitation must finish its detail screen.
        AppRun.waitUntil("the invitation answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        invitations.finish();
        // Reopening the invitations list must show the invitation with status "已加入" (joined), and
        // both tab entries must then drop to 0 unread.
        pos = position(tab, "workgroup_info");
        tab.performItemClick(null, pos, pos);
        list = listOf(AppRun.follow(main), 1);
        View answered = AppRun.row(list, 0);
        assertEquals("已加入", ((TextView) answered.findViewById(R.id.tv_status)).getText().toString());
        AppRun.waitUntil("the tab's counts refreshed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(tab, "workgroup_info").unreadCount == 0 && row(tab, "sys_info").unreadCount == 0;
            }
        });
    }

    /** A patient of the group writes to it: the other side of the IM store, while the doctor stays logged in. */
    private static void patientWrites(String groupId, String text) {
        // With no custom part, the message carries only its text element.
        patientWrites(groupId, text, null);
    }

    /** The same with the custom part a filled questionnaire or scale carries (its user data). */
    private static void patientWrites(String groupId, String text, String userData) {
        // Logs the IM client in as patient 501, sends to the group, then logs back in as doctor 1.
        // The callbacks do nothing, so nothing here waits for the send, and callers poll for the
        // message.
        TIMManager im = TIMManager.getInstance();
        TIMCallBack ignored = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        };
        TIMUser patient = new TIMUser();
        patient.setIdentifier("501");
        im.login(0, patient, "sig-501", ignored);
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        // The user data is added after the text as a second, custom element, encoded as bytes in
        // the platform's default charset.
        if (userData != null) {
            TIMCustomElem custom = new TIMCustomElem();
            custom.setData(userData.getBytes());
            message.addElement(custom);
        }
        im.getConversation(TIMConversationType.Group, groupId).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage sent) {
            }
        });
        // Logging back in as doctor 1 lets the rest of the test run as the logged-in doctor.
        TIMUser doctor = new TIMUser();
        doctor.setIdentifier("1");
        im.login(0, doctor, "sig-1", ignored);
    }

    @Test
    public void chatSettingsMuteAllAndClearAllHistory() {
        final ListView tab = messagesTab();
        MainTabActivity main = (MainTabActivity) tab.getContext();
        patientWrites("g1001", "医生您好，伤口有点痒");
        // The tab must show the patient's text as g1001's last message, with one unread.
        AppRun.waitUntil("the patient's message unread on the tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ConversationDomain row = row(tab, "g1001");
                return row.getUnreadNum() == 1 && "医生您好，伤口有点痒".equals(row.getLastMessageSummary());
            }
        });

        AppRun.click(main, R.id.tv_tab_me);
        main.getProfileFragment().getView().findViewById(R.id.iv_right).performClick();
        Activity settings = AppRun.follow(main);
        // Goes from settings to the chat settings screen, whose switch turns off receiving for all
        // chats.
        AppRun.click(settings, R.id.ll_chat_setting);
        Activity chatSettings = AppRun.follow(settings);
        switchOff(chatSettings, R.id.cb_close_chat_switch_bt);
        // Turning that switch off must record "sukangAllNotice" in the user's imNoticeSwitch list.
        assertTrue(MyViewTool.getUser().imNoticeSwitch.contains("sukangAllNotice"));

        // Clearing all history asks for confirmation. After tv_ok, the toast "成功清除消息" (messages
        // cleared) appears, and g1001 on the tab must show no unread messages and an empty
        // last-message summary.
        AppRun.click(chatSettings, R.id.ll_clean_chat_log);
        dialogButton(R.id.tv_ok);
        AppRun.waitForToast("成功清除消息");
        AppRun.waitUntil("the tab without the message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ConversationDomain row = row(tab, "g1001");
                return row.getUnreadNum() == 0 && "".equals(row.getLastMessageSummary());
            }
        });
    }

    /** The switch's second change in one visit asks for the opposite of the first (disturbFlag follows the answer). */
    @Test
    public void groupReceivesAgainAfterMutingInOneVisit() {
        Activity main = (Activity) messagesTab().getContext();
        GroupDetailActivity detail = groupDetail(main, "李四");
        // After muting, the same switch is turned back on in the same visit, and the test waits
        // until it is enabled again, which marks that the screen has its answer.
        switchOff(detail, R.id.sb_msg_swith);
        final CompoundButton receive = (CompoundButton) detail.findViewById(R.id.sb_msg_swith);
        receive.setChecked(true);
        AppRun.waitUntil("the switch answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return receive.isEnabled();
            }
        });
        // The group's id must leave imNoticeSwitch, and a fresh visit must find the switch on.
        assertFalse(MyViewTool.getUser().imNoticeSwitch.contains("g1003"));
        detail.finish();
        detail = groupDetail(main, "李四");
        assertTrue("the server has the group received again",
                ((CompoundButton) detail.findViewById(R.id.sb_msg_swith)).isChecked());
    }

    @Test
    public void chatSendsVoiceHeldLongEnough() throws Exception {
        final ChatActivity chat = openChat(messagesTab(), "g1002");
        // The voice button must show the press-to-talk panel. The touch then goes down at (1,1)
        // and is held.
        AppRun.click(chat, R.id.btn_voice);
        View talk = chat.findViewById(R.id.voice_panel);
        assertEquals(View.VISIBLE, talk.getVisibility());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        final long pressed = System.currentTimeMillis();
        // Polls wall-clock time until more than 1100 ms have passed, so the press lasts over a
        // second.
        AppRun.waitUntil("over a second of talking", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() - pressed > 1100;
            }
        });
        // the device's microphone: the recorder here writes no sound into the file it was given
        Field recorder = ChatActivity.class.getDeclaredField("recorder");
        // Reads ChatActivity's private recorder field to learn the path of the file the recording
        // goes to.
        recorder.setAccessible(true);
        File sound = new File(((RecorderUtil) recorder.get(chat)).getFilePath());
        // The parent directory is created first, because the file can only be written into an
        // existing directory.
        sound.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(sound);
        // Writes eight bytes, the AMR file header "#!AMR\n" followed by two zero bytes, so the
        // recording file has content.
        out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        out.close();
        // Lifting the touch ends the recording. The chat must then show a "[语音]" (voice) row whose
        // right bubble has content.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRun.waitUntil("the voice in the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(chat).contains("[语音]");
            }
        });
        ListView rowsView = ((PullToRefreshListView) chat.findViewById(R.id.listView)).getRefreshableView();
        View voice = AppRun.row(rowsView, rowsView.getAdapter().getCount() - 1);
        assertTrue(((ViewGroup) voice.findViewById(R.id.rightMessage)).getChildCount() > 0);
    }

    @Test
    public void chatOffersCustomMessagesAndShowsAReturnedQuestionnaire() {
        ListView tab = messagesTab();
        // The text is a JSON object for a filled questionnaire, and the user data is three parts
        // joined by "|$|". The chat is expected to show "[问卷]", the middle part, as the message's
        // summary.
        patientWrites("g1001", "{\"title\":\"术后随访问卷\",\"category\":1,\"id\":7,"
                + "\"content\":\"术后第7天随访问卷已填写\",\"sendAppType\":\"1\"}", "张伟|$|[问卷]|$|[customMsg]");
        final ChatActivity chat = openChat(tab, "g1001");
        AppRun.waitUntil("the questionnaire in the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<?> messages = chat.getMessageList();
                return !messages.isEmpty() && "[问卷]".equals(((MessageIm) messages.get(messages.size() - 1)).getSummary());
            }
        });
        ListView rowsView = ((PullToRefreshListView) chat.findViewById(R.id.listView)).getRefreshableView();
        // The received card sits in the left bubble and shows the questionnaire's content field.
        View card = AppRun.row(rowsView, rowsView.getAdapter().getCount() - 1);
        assertEquals("术后第7天随访问卷已填写",
                ((TextView) card.findViewById(R.id.leftMessage).findViewById(R.id.tv_question_display_right)).getText().toString());

        GridView more = (GridView) chat.findViewById(R.id.more_panel);
        List<String> items = new ArrayList<String>();
        // Each more-panel item is a TextView, and the six titles must come in this order: picture,
        // shoot, questionnaire, scale, key indicators, patient guides.
        for (int i = 0; i < more.getAdapter().getCount(); i++) items.add(((TextView) AppRun.row(more, i)).getText().toString());
        assertEquals(Arrays.asList("图片", "拍摄", "随访问卷", "随访量表", "关键指标", "患教资料"), items);
    }

    @Test
    public void workGroupConversationsOpenTheWorkGroupChat() {
        ListView tab = messagesTab();
        Activity main = (Activity) tab.getContext();
        // The single workspace entry opens a list of work groups that must hold exactly one,
        // w2001, named "骨科随访组".
        int pos = position(tab, "workspace");
        tab.performItemClick(null, pos, pos);
        Activity workGroups = AppRun.follow(main);
        ListView list = listOf(workGroups, 1);
        assertEquals(Arrays.asList("w2001"), ids(list));
        assertEquals("骨科随访组", ProfileJobsTest.text(AppRun.row(list, 0), R.id.tv_name));
        list.performItemClick(null, 0, 0);
        // Clicking the work group opens its chat, whose title must show a count of 2 people.
        final ChatActivity chat = (ChatActivity) AppRun.follow(workGroups);
        AppRun.waitUntil("the work group's chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "骨科随访组(2人)".equals(((TextView) chat.findViewById(R.id.tv_title_info)).getText().toString());
            }
        });
    }

    /** Turns a receiving switch off; waits until the screen has the server's answer (the switch is enabled again). */
    private static void switchOff(Activity screen, int id) {
        final CompoundButton receive = (CompoundButton) screen.findViewById(id);
        // The switch must start on. After it is turned off, the switch being enabled again is
        // taken as the sign that the server's answer has arrived.
        assertTrue(receive.isChecked());
        receive.setChecked(false);
        AppRun.waitUntil("the switch answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return receive.isEnabled();
            }
        });
    }

    private static int firstRow(ListView list) {
        // Returns the position of the first conversation item, or -1 when the adapter holds none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ConversationDomain) return i;
        }
        return -1;
    }
}
