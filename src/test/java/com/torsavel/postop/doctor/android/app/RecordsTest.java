/*
 * Drives the doctor app under Robolectric through a patient's record feed and a chat. Each test
 * logs in through the AppRun rule, moves between screens by clicks, and then polls with
 * AppRun.waitUntil until a screen, list or feed shows the state it expects. The private helpers
 * hold the shared steps: feedOf opens a patient's loaded feed, addRecord picks an item from the
 * feed's "+" menu, openRecord reopens the newest feed entry with a title, and openItem opens the
 * first row of a scale or questionnaire list. Screens are reached in order with AppRun.follow on
 * the screen that started them. waitForCount accepts an adapter count at or above its target,
 * while waitForChildren needs an exact child count.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.txim.model.MessageIm;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.widgets.MaxLengthEdit;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshSideslipListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/** D4-D6 and the sending part of E2: a doctor's records of a case from its feed, and a questionnaire sent in chat. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * JUnit makes a new RecordsTest for each test method, so each test gets its own AppRun;
     * run.login comes from it.
     */
    @Rule
    public AppRun run = new AppRun();

    /** D4: a photo picked from the device's album and previewed, with a text, is uploaded and saved; the record heads the feed, opens from it and is changed. */
    @Test
    public void photoAndTextRecordSavedIntoTheFeed() throws Exception {
        // A PNG row is put into the device's media store so that the album picker opened later has
        // exactly one photo to list.
        ContentResolver device = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "wound.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Cursor row = device.query(device.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), null, null, null, null);
        row.moveToNext();
        // The DATA column of the inserted row gives the file path that the picker reads, so the
        // bitmap has to be written to that exact path.
        File photo = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
        // FileOutputStream fails when the parent directory is missing, so the directories are
        // created first.
        photo.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(photo);
        // A small 40 by 30 bitmap is enough for the picker and the grid to decode a drawable from
        // the file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PatientDetailActivity page = feedOf("张伟");
        final Activity record = addRecord(page, "图文记录");
        final GridView photos = (GridView) record.findViewById(R.id.gv_gridView);
        // Before any photo is picked, the record's grid already has one row, and it holds an
        // image.
        waitForCount(photos, 1);
        assertTrue(((ImageView) AppRun.row(photos, 0)).getDrawable() != null);
        // Saving with no text and no picked photo is refused with a toast, and the screen stays
        // open.
        AppRun.click(record, R.id.tv_right);
        AppRun.waitForToast("请上传图片或者说点什么");

        ((MaxLengthEdit) record.findViewById(R.id.me_edit_text)).setText("伤口愈合良好");
        // Tapping the grid's first row opens a dialog whose album entry starts the picker for a
        // result.
        AppRun.row(photos, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_search_photo_album).performClick();
        // The pick's intent is kept so that the picker's result can be handed back to the record
        // screen by hand at the receiveResult call below.
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        final Activity picker = AppRun.follow(record);
        ListView folders = (ListView) picker.findViewById(R.id.lv_photo_folder);
        // The single folder reports one photo, the one inserted at the start of the test.
        assertEquals("1张", ((TextView) AppRun.row(folders, 0).findViewById(R.id.tv_album_count)).getText().toString());
        folders.performItemClick(null, 0, 0);
        // The folder's photo grid is built after the folder tap, so the test polls until gv_photo
        // exists.
        AppRun.waitUntil("the album's photos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.findViewById(R.id.gv_photo) != null;
            }
        });
        GridView album = (GridView) picker.findViewById(R.id.gv_photo);
        assertTrue(((ImageView) AppRun.row(album, 0).findViewById(R.id.iv_photo)).getDrawable() != null);
        // Selecting the only photo makes the preview title read "1/1", which is one selected out
        // of one.
        album.performItemClick(null, 0, 0);
        AppRun.click(picker, R.id.iv_bottom_left);
        Activity preview = AppRun.follow(picker);
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_title_info)).getText().toString());
        // Leaving the preview returns to the picker, where the bottom-right button confirms the
        // choice and finishes the picker.
        AppRun.click(preview, R.id.iv_left);
        AppRun.click(picker, R.id.iv_bottom_right);
        AppRun.waitUntil("the photo picked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // receiveResult delivers the picker's result code and data under the kept intent, so that
        // the record screen runs its result handling.
        shadowOf(record).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The grid grows from one row to two. The picked photo is now row 0 and shows its image in
        // iv_opinion_image.
        waitForCount(photos, 2);
        assertTrue(((ImageView) AppRun.row(photos, 0).findViewById(R.id.iv_opinion_image)).getDrawable() != null);

        // With text and a photo, saving succeeds and returns to the patient page, whose feed is
        // polled for the new entry.
        AppRun.click(record, R.id.tv_right);
        AppRun.waitForToast("添加工作记录成功");
        final ListView feed = page.dynamicFragment.mPullRefreshListView.getRefreshableView();
        AppRun.waitUntil("the record in the feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PatientsMoreTest.count(feed, "图文记录") == 1;
            }
        });
        // Entry 0 is the newest with the title. It shows the typed text as its summary, and its
        // own grid holds the one uploaded photo.
        View entry = PatientsMoreTest.entry(feed, "图文记录", 0);
        assertEquals("伤口愈合良好", PatientsMoreTest.summaryOf(entry));
        assertEquals(1, ((GridView) entry.findViewById(R.id.us_gridView_with_adapter)).getAdapter().getCount());

        // the record opens from the feed with its text and photo, and is saved changed in its place
        final Activity saved = openRecord(page, "图文记录");
        // The reopened record shows its saved photo plus one more row, the same two rows the grid
        // had before saving.
        waitForCount((GridView) saved.findViewById(R.id.gv_gridView), 2);
        final MaxLengthEdit text = (MaxLengthEdit) saved.findViewById(R.id.me_edit_text);
        assertEquals("伤口愈合良好", text.getText());
        text.setText("伤口已拆线");
        AppRun.click(saved, R.id.tv_right);
        AppRun.waitForToast("修改工作记录成功");
        AppRun.waitUntil("the record changed in the feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title is still counted once and its summary is the new text, so the save
                // changed the record in place instead of adding one.
                return PatientsMoreTest.count(feed, "图文记录") == 1 && "伤口已拆线".equals(PatientsMoreTest.summaryOf(PatientsMoreTest.entry(feed, "图文记录", 0)));
            }
        });
    }

    /** D5: a new indicator is created and chosen; every indicator needs a value; the values are saved, shown in the feed and opened from it. */
    @Test
    public void indicatorValuesSavedWithANewIndicator() {
        // The record screen starts with two indicator rows, and values gains a row for each
        // indicator chosen.
        PatientDetailActivity page = feedOf("张伟");
        final Activity record = addRecord(page, "关键指标");
        final ViewGroup values = (ViewGroup) record.findViewById(R.id.ll_indicator_list_layout);
        waitForChildren(values, 2);
        AppRun.click(record, R.id.ll_guanjian_tags);
        final Activity choose = AppRun.follow(record);
        final ViewGroup all = (ViewGroup) choose.findViewById(R.id.id_flowlayout_all);
        // The full indicator list shows four items. The fourth opens the dialog that creates a new
        // indicator from a name and a unit.
        waitForChildren(all, 4);
        all.getChildAt(3).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((TextView) create.findViewById(R.id.et_input_name)).setText("握力");
        ((TextView) create.findViewById(R.id.et_input_unit)).setText("kg");
        create.findViewById(R.id.tv_ok).performClick();
        // After the new indicator is created, the chosen list grows from two to three, and
        // confirming adds a third value row to the record.
        waitForChildren((ViewGroup) choose.findViewById(R.id.id_flowlayout), 3);
        AppRun.click(choose, R.id.tv_right);
        waitForChildren(values, 3);

        ((TextView) values.getChildAt(0).findViewById(R.id.et_data)).setText("36.6");
        ((TextView) values.getChildAt(1).findViewById(R.id.et_data)).setText("80");
        // Two of the three rows are filled, so saving is refused with a toast until the third row
        // gets a value.
        AppRun.click(record, R.id.tv_right);
        AppRun.waitForToast("您还有未填写的指标项");
        ((TextView) values.getChildAt(2).findViewById(R.id.et_data)).setText("25");
        AppRun.click(record, R.id.tv_right);
        AppRun.waitForToast("添加工作记录成功");
        final ListView feed = page.dynamicFragment.mPullRefreshListView.getRefreshableView();
        AppRun.waitUntil("the values in the feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The feed is polled because the save and the feed refresh happen after the click
                // returns. The count for the indicator title must reach three.
                return PatientsMoreTest.count(feed, "关键指标") == 3;
            }
        });
        // The newest entry joins the third value with the unit typed in the dialog: "25" and "kg"
        // show as "25kg".
        assertTrue(PatientsMoreTest.has(PatientsMoreTest.entry(feed, "关键指标", 0), "25kg"));

        ViewGroup saved = (ViewGroup) openRecord(page, "关键指标").findViewById(R.id.ll_indicator_list_layout);
        waitForChildren(saved, 3);
        // The reopened record keeps the values in their order, so the new indicator's value is
        // still in the third row.
        assertEquals("25", ((TextView) saved.getChildAt(2).findViewById(R.id.et_data)).getText().toString());
    }

    /** D6: a scale filled in for the case; all its questions are needed; saved, it heads the feed with its answers and opens from it. */
    @Test
    public void scaleFilledInAndSavedAsARecord() {
        PatientDetailActivity page = feedOf("张伟");
        // The scale list must show at least two rows, and its first row, the named scale, is
        // opened for filling in.
        Activity list = addRecord(page, "随访量表");
        Activity fill = openItem(list, 2, "Harris髋关节评分");
        ListView questions = ((PullToRefreshListView) fill.findViewById(R.id.listView)).getRefreshableView();
        // Three rows are expected: the switch row at position 0, then the two questions at
        // positions 1 and 2.
        PatientsTest.waitForRows(questions, 3);
        // The questions are headed by the switch that hides the record from the patient, off.
        assertEquals(false, ((CompoundButton) AppRun.row(questions, 0).findViewById(R.id.sb_show_patient)).isChecked());
        // Only the first question is answered, so saving is refused with a toast about the
        // unfinished scale.
        choose(questions, 1, "轻度");
        AppRun.click(fill, R.id.tv_right);
        AppRun.waitForToast("您还没有把量表填完");
        choose(questions, 2, "需拐杖");
        AppRun.click(fill, R.id.tv_right);
        AppRun.waitForToast("添加工作记录成功");
        final ListView feed = page.dynamicFragment.mPullRefreshListView.getRefreshableView();
        AppRun.waitUntil("the scale in the feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scale's title must be counted three times before the test checks the newest
                // entry for the chosen answer.
                return PatientsMoreTest.count(feed, "Harris髋关节评分") == 3;
            }
        });
        assertTrue(PatientsMoreTest.has(PatientsMoreTest.entry(feed, "Harris髋关节评分", 0), "需拐杖"));

        // opened from the feed with its answers, it is complete and unchanged
        Activity saved = openRecord(page, "Harris髋关节评分");
        PatientsTest.waitForRows(((PullToRefreshListView) saved.findViewById(R.id.listView)).getRefreshableView(), 3);
        // Saving the reopened scale unchanged gets a no-changes toast, which shows that the saved
        // answers were loaded as they were.
        AppRun.click(saved, R.id.tv_right);
        AppRun.waitForToast("您未做任何更改");
    }

    /** E2 (sending) and D6: from the chat's "more" panel a questionnaire, then an indicator, is chosen and sent; each shows in the chat as a card. */
    @Test
    public void questionnaireSentInChat() {
        // The doctor logs in, opens the message tab and opens each conversation row that shows the
        // patient's name.
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        AppRun.click(main, R.id.tv_tab_msg);
        final ListView conversations = main.getMsgFragment().mPullRefreshListView.getRefreshableView();
        waitForCount(conversations, 1);
        for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
            View row = AppRun.row(conversations, i);
            if (PatientsMoreTest.find(row, "张伟") != null) conversations.performItemClick(row, i, i);
        }
        final ChatActivity chat = (ChatActivity) AppRun.follow(main);
        final GridView more = (GridView) chat.findViewById(R.id.more_panel);
        // The "more" panel needs its six items before it is opened. Item 2 leads to the
        // questionnaire list and item 4 leads to the indicators.
        waitForCount(more, 6);
        AppRun.click(chat, R.id.btn_add);
        more.performItemClick(null, 2, 2);
        Activity send = openItem(AppRun.follow(chat), 1, "术后随访问卷");
        PatientsTest.waitForRows(((PullToRefreshListView) send.findViewById(R.id.listView)).getRefreshableView(), 2);
        // Opened from chat, the questionnaire's right button reads as a send button, and clicking
        // it posts the questionnaire into the conversation.
        assertEquals("发送", ((TextView) send.findViewById(R.id.tv_right)).getText().toString());
        AppRun.click(send, R.id.tv_right);
        AppRun.waitUntil("the questionnaire in the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<?> messages = chat.getMessageList();
                // The chat's message list is polled until its last message has the questionnaire
                // summary. The message rows are then read by lastCard.
                return !messages.isEmpty() && "[问卷]".equals(((MessageIm) messages.get(messages.size() - 1)).getSummary());
            }
        });
        assertEquals("请填写术后随访问卷", lastCard(chat));

        AppRun.click(chat, R.id.btn_add);
        more.performItemClick(null, 4, 4);
        Activity indicators = AppRun.follow(chat);
        ViewGroup all = (ViewGroup) indicators.findViewById(R.id.id_flowlayout_all);
        waitForChildren(all, 4);
        // The first indicator in the full list is chosen and sent, and the chat's last card must
        // show that indicator's prompt.
        all.getChildAt(0).performClick();
        AppRun.click(indicators, R.id.tv_right);
        AppRun.waitUntil("the indicators in the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请记录体温".equals(lastCard(chat));
            }
        });
    }

    /** The text of the last card the doctor sent in the chat. */
    private static String lastCard(ChatActivity chat) {
        // The chat's last row is read from the adapter count, so the newest message must be the
        // doctor's own right-side card.
        ListView rows = ((PullToRefreshListView) chat.findViewById(R.id.listView)).getRefreshableView();
        View card = AppRun.row(rows, rows.getAdapter().getCount() - 1);
        return ((TextView) card.findViewById(R.id.rightMessage).findViewById(R.id.tv_question_display_right)).getText().toString();
    }

    /** A patient's page with its feed loaded. */
    private PatientDetailActivity feedOf(String name) {
        // The feed opens on the patient page's second tab, and the page is returned only once the
        // feed has entries.
        MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        final PatientDetailActivity page = (PatientDetailActivity) PatientsTest.openPatient(main, PatientsTest.openPatients(main), name);
        AppRun.click(page, R.id.rb_second);
        AppRun.waitUntil("the feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // count is given a null title here, and the feed counts as loaded once that count
                // is above zero.
                return PatientsMoreTest.count(page.dynamicFragment.mPullRefreshListView.getRefreshableView(), null) > 0;
            }
        });
        return page;
    }

    /** The screen the feed's latest entry with the title opens. */
    private static Activity openRecord(PatientDetailActivity page, String title) {
        ListView feed = page.dynamicFragment.mPullRefreshListView.getRefreshableView();
        // Entry 0 is the newest entry with the title. Its body is the view that opens the record,
        // and the record screen is then followed from the page.
        PatientsMoreTest.entry(feed, title, 0).findViewById(R.id.ll_recovery_status_body).performClick();
        return AppRun.follow(page);
    }

    /** The feed's "+" menu, and the screen its item opens. */
    private static Activity addRecord(PatientDetailActivity page, String item) {
        // The "+" icon opens a dialog with a menu grid. Each menu row that shows the item's text
        // is clicked, and the screen it starts is then followed.
        page.dynamicFragment.getView().findViewById(R.id.iv_add_record).performClick();
        GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.us_gridView_with_adapter);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View view = AppRun.row(menu, i);
            if (PatientsMoreTest.find(view, item) != null) view.performClick();
        }
        return AppRun.follow(page);
    }

    /** Waits for a list of scales or questionnaires and opens the first, which shows that name. */
    private static Activity openItem(Activity list, int count, String name) {
        // waitForCount accepts at least count rows, so lists longer than count also pass, but the
        // first row must show the expected name.
        ListView rows = ((PullToRefreshSideslipListView) list.findViewById(R.id.listView)).getRefreshableView();
        waitForCount(rows, count);
        assertEquals(name, ((TextView) AppRun.row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        rows.performItemClick(null, 0, 0);
        return AppRun.follow(list);
    }

    /** Ticks the answer of the question in the given row. */
    private static void choose(ListView questions, int row, String answer) {
        // Each question row holds its own answer list. The answer is ticked by setting its
        // checkbox directly, in every answer row that shows the text.
        ListView answers = (ListView) AppRun.row(questions, row).findViewById(R.id.unscoll_scale_answer);
        for (int i = 0; i < answers.getAdapter().getCount(); i++) {
            View view = AppRun.row(answers, i);
            if (PatientsMoreTest.find(view, answer) != null) ((CheckBox) view.findViewById(R.id.cb_answer)).setChecked(true);
        }
    }

    /**
     * The adapter may not be attached yet, so a null adapter counts as not ready instead of
     * failing. Any count at or above the target passes.
     */
    private static void waitForCount(final android.widget.AdapterView<?> view, final int count) {
        AppRun.waitUntil(count + " items", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getAdapter() != null && view.getAdapter().getCount() >= count;
            }
        });
    }

    /**
     * The exact count is needed here: a screen that showed more rows than expected would never
     * satisfy the wait.
     */
    private static void waitForChildren(final ViewGroup group, final int count) {
        AppRun.waitUntil(count + " views", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return group.getChildCount() == count;
            }
        });
    }
}
