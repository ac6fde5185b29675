package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeLibActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeMainActivity;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.RecyclerDragListAdapter;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** F1-F6: patient education and exercise courses, from the home tab's entry buttons. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest {

    @Rule
    public AppRun run = new AppRun();

    /** From the app's start through the home tab's entry showing the server's text; the screen it opens. */
    private Activity enter(final int entry, final String text) {
        final MainTabActivity main = (MainTabActivity) run.login("13800000001", "123456");
        AppRun.waitUntil("the home tab's entries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((android.widget.TextView) main.findViewById(entry)).getText().toString());
            }
        });
        AppRun.click(main, entry);
        return AppRun.follow(main);
    }

    /** Waits until the screen's list holds that many rows. */
    private static void rows(final ListView list, final int count) {
        AppRun.waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** Waits until the library shows its three collected categories, the given one first. */
    private static TabLayout tabs(KnowledgeLibActivity library, final String first) {
        final TabLayout tabs = (TabLayout) library.findViewById(R.id.tabLayout);
        AppRun.waitUntil("three category tabs, " + first + " first", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 3 && first.equals(tabs.getTabAt(0).getText().toString());
            }
        });
        return tabs;
    }

    @Test
    public void educationHomeListsFavouritesAndRecommendationsAndOpensTheLibrary() {
        KnowledgeMainActivity home = (KnowledgeMainActivity) enter(R.id.tv_knowledge, "患教资料");
        ListView list = ((com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView) home.findViewById(R.id.listView)).getRefreshableView();
        rows(list, 5);

        AppRun.click(home, R.id.rl_knowledeg_lib);
        KnowledgeLibActivity library = (KnowledgeLibActivity) AppRun.follow(home);
        tabs(library, "膝关节");
        // The category grid: the first collected category dragged behind the second, saved when the grid closes.
        AppRun.click(library, R.id.rl_more);
        RecyclerView grid = (RecyclerView) library.findViewById(R.id.recycleView);
        ((RecyclerDragListAdapter) grid.getAdapter()).onItemMove(1, 2);
        AppRun.click(library, R.id.rl_more);
        library.finish();

        AppRun.click(home, R.id.rl_knowledeg_lib);
        KnowledgeLibActivity again = (KnowledgeLibActivity) AppRun.follow(home);
        TabLayout reordered = tabs(again, "髋关节");
        assertEquals("膝关节", reordered.getTabAt(1).getText().toString());
    }
}
