package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.txim.model.ConversationDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ConversationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** E1–E6: the messages tab, chat, work-group conversations, groups, notices and chat settings. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public AppRun run = new AppRun();

    /** Logs in and opens the messages tab; waits for its conversation list. */
    private ListView messagesTab() {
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

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ConversationDomain) ids.add(((ConversationDomain) item).groupId);
        }
        return ids;
    }

    private static int position(ListView list, String groupId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ConversationDomain && groupId.equals(((ConversationDomain) item).groupId)) return i;
        }
        throw new AssertionError(groupId + " is not listed");
    }

    private static void dialogButton(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(id).performClick();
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
        assertTrue(ids.toString(), ids.contains("g1002"));
        assertFalse("a closed group is not a conversation", ids.contains("g1003"));
        assertTrue("work groups are one entry", ids.contains("workspace") && !ids.contains("w2001"));
        assertTrue(ids.contains("sys_info") && ids.contains("workgroup_info"));

        int pos = position(list, "g1002");
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        dialogButton(R.id.tv_ok);
        assertEquals("g1002", ((ConversationDomain) list.getAdapter().getItem(firstRow(list))).groupId);

        pos = position(list, "g1002");
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        dialogButton(R.id.tv_cancel);
        assertFalse(ids(list).contains("g1002"));
    }

    private static int firstRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ConversationDomain) return i;
        }
        return -1;
    }
}
