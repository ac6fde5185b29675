/*
 * Registers one Screen object whose two methods subscribe to different tags, then posts once on
 * each tag. Each method must have received only its own event's message. After unregistering, a
 * further post must not reach it. The asserts follow the posts directly, so delivery has to finish
 * before the post calls return.
 */
package com.torsavel.postop.doctor.android.comm.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import com.torsavel.postop.doctor.android.events.BaseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/** The refresh events the screens send each other go only to the methods of their tag. */
@RunWith(RobolectricTestRunner.class)
public class EventBusUtilTest {

    /**
     * Each list records the messages of one tag, so a misrouted event shows up as a wrong count.
     */
    public static class Screen {
        final List<Object> homeRefreshes = new ArrayList<Object>();
        final List<Object> chatRefreshes = new ArrayList<Object>();

        @Subscriber(tag = EventBusUtil.REFRESH_PATIENT_HOME_PAGE)
        public void onHome(BaseEvent event) {
            homeRefreshes.add(event.getMessage());
        }

        @Subscriber(tag = EventBusUtil.EVENTBUS_REFRESH_CHAT)
        public void onChat(BaseEvent event) {
            chatRefreshes.add(event.getMessage());
        }
    }

    @Test
    public void postedEventReachesTheSubscriberOfItsTagUntilUnregistered() {
        Screen screen = new Screen();
        EventBusUtil.registerEventBus(screen);

        EventBusUtil.postBaseRefreshEvent(EventBusUtil.REFRESH_PATIENT_HOME_PAGE);
        Object payload = new Object();
        EventBusUtil.postExtraObject(payload, EventBusUtil.EVENTBUS_REFRESH_CHAT);

        assertEquals(1, screen.homeRefreshes.size());
        // postBaseRefreshEvent sends the shared NEED_REFRESH object as its message, checked by
        // identity.
        assertSame(EventBusUtil.NEED_REFRESH, screen.homeRefreshes.get(0));
        assertEquals(1, screen.chatRefreshes.size());
        assertSame(payload, screen.chatRefreshes.get(0));

        EventBusUtil.unRegisterEventBus(screen);
        EventBusUtil.postBaseRefreshEvent(EventBusUtil.REFRESH_PATIENT_HOME_PAGE);
        // Still 1 after the post, so the unregistered object got nothing.
        assertEquals(1, screen.homeRefreshes.size());
    }
}
