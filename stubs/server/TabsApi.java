/* Stand-in server of the app's backend: what the main tabs load first (home feed, message counts; the patients
   tab is PatientsApi's, the messages tab MessagesApi's). */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TabsApi {

    TabsApi(final StandInServer server) {
        final Store store = server.store;
        server.api("app.main.home", "GET", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Object> notices = new ArrayList<Object>();
                for (Store.Notice n : store.notices) {
                    if (n.doctorId != doctor.id) continue;
                    Map<String, Object> notice = new LinkedHashMap<String, Object>();
                    notice.put("head", n.head);
                    notice.put("date", n.date);
                    notice.put("content", n.content);
                    notice.put("isReadStatus", n.read);
                    if (n.rel != null) notice.put("action", server.action(n.rel, n.head));
                    notices.add(notice);
                }
                Map<String, Object> feed = new LinkedHashMap<String, Object>();
                feed.put("noticeList", notices);
                Map<String, Object> home = new LinkedHashMap<String, Object>();
                home.put("homeNoticeDto", feed);
                List<Object> slides = new ArrayList<Object>();
                for (Store.Banner b : store.banners) {
                    Map<String, Object> detail = server.action("app.html5.ad", b.name);
                    detail.put("href", server.fileUrl(new java.io.File(b.page)));
                    Map<String, Object> slide = new LinkedHashMap<String, Object>();
                    slide.put("name", b.name);
                    slide.put("picUrl", server.fileUrl(new java.io.File(b.image)));
                    slide.put("detailAction", detail);
                    slides.add(slide);
                }
                home.put("advFiles", slides);
                List<Object> entries = new ArrayList<Object>();
                entries.add(server.action("dr.guide.main", "患教资料"));
                entries.add(server.action("dr.course.motion.main", "我的运动"));
                entries.add(server.action("dr.course.category", "康复课程"));
                home.put("enterActions", entries);
                return home;
            }
        });
        server.api("dr.portal.getMessageCount", "GET", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                int unread = 0;
                for (Store.Notice n : store.notices) if (n.doctorId == doctor.id && !n.read) unread++;
                Map<String, Object> count = new LinkedHashMap<String, Object>();
                count.put("workGroupNum", unread);
                server.account.counts(doctor, count);
                return count;
            }
        });
    }
}
