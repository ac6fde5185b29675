/*
 * Each test runs with the AppRun rule in place and uses the CommOrmDBDAO singleton. The
 * unread-count test writes one field through saveOne and another through saveMsgTeamNum, then
 * reads the row back. The reply test shows that save needs an inserted user, and that replies are
 * keyed by action and parameters, with a later save replacing an earlier one.
 */
package com.torsavel.postop.doctor.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torsavel.postop.doctor.android.app.AppRun;
import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local tables the tabs read: unread counts and the offline copy of replies. */
@RunWith(RobolectricTestRunner.class)
public class CommOrmDBDAOTest {

    @Rule
    public AppRun run = new AppRun();

    @Test
    public void unreadCountsKeepOneRowAndTheLatestValues() {
        CommOrmDBDAO dao = CommOrmDBDAO.getInstance();
        MsgNumTable first = new MsgNumTable();
        first.patientApplyCount = 3;
        dao.saveOne(first);
        // This second write must update the row saved just before. The read back has both
        // patientApplyCount 3 and notJoinTeamCount 2, not a fresh row with only the team count.
        dao.saveMsgTeamNum(2);

        MsgNumTable stored = dao.getMsgNum();
        assertEquals(3, stored.patientApplyCount);
        assertEquals(2, stored.notJoinTeamCount);
    }

    @Test
    public void repliesAreKeptPerUserAndActionAndReplaced() {
        CommOrmDBDAO dao = CommOrmDBDAO.getInstance();
        ActionDomain home = new ActionDomain("app.main.home", "http://h/home", null, "GET", "page=1");
        // With no user inserted yet, save stores nothing and returns false.
        assertEquals(false, dao.save(home, "first"));

        UserDomain user = new UserDomain();
        user.user = new DoctorDomain();
        user.user.id = 9;
        user.userId = 9;
        CommDBDAO.getInstance().insertUser(user);
        dao.save(home, "first");
        dao.save(home, "second");

        // The reply is stored as JSON, so the string second reads back with its quotes. Only the
        // later of the two saves remains.
        assertEquals("\"second\"", dao.getDataByAction(home).data);
        // Same action name and href but params page=2 finds no row, so the parameters are part of
        // the key.
        assertNull(dao.getDataByAction(new ActionDomain("app.main.home", "http://h/home", null, "GET", "page=2")));
    }
}
