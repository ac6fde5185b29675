/* Stand-in server of the app's backend: exercise courses. Courses (the system's and each doctor's own) in
   categories, their periods and training actions with small demo videos served from files/, collected actions,
   assembling, editing and deleting a course, seeded from course.json beside it and changed by the requests. */
package server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CourseApi {

    static class Category {
        String code;
        String name;
    }

    static class Action {
        long id;
        String name;
        String category;
        String bodyParts;
        String description;
        String video;
        long videoTime;
    }

    static class Period {
        long id;
        String name;
        String time;
        List<Long> actions;
    }

    static class Course {
        long id;
        int doctorId;
        String name;
        String category;
        String targetUser;
        String totalTime;
        String description;
        int restTimePerAction;
        List<Period> periods;
    }

    static class Collected {
        int doctorId;
        long actionId;
    }

    static class Data {
        List<Category> categories;
        List<Action> actions;
        List<Course> courses;
        List<Collected> collectedActions;
    }

    final StandInServer server;
    final Data data;

    CourseApi(final StandInServer server) throws IOException {
        this.server = server;
        data = server.seed("course.json", Data.class);
        server.api("dr.course.motion.main", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Object> mine = new ArrayList<Object>();
                List<Object> system = new ArrayList<Object>();
                for (Course c : data.courses) {
                    if (c.doctorId == doctor.id) mine.add(row(c, "dr.course.sport.detail"));
                    if (c.doctorId == 0) system.add(row(c, "dr.course.sport.detail"));
                }
                Map<String, Object> main = new LinkedHashMap<String, Object>();
                main.put("firstSubTitle", "我的课程");
                main.put("secondSubTitle", "系统课程");
                main.put("myCollect", mine);
                main.put("sysCourse", system);
                main.put("motionLibAction", server.action("dr.course.action.relations", "动作库"));
                main.put("assembleMotionAction", server.action("dr.course.personal.init", "组装课程"));
                return main;
            }
        });
        server.api("dr.course.category", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                List<Object> tabs = new ArrayList<Object>();
                for (Category c : data.categories) tabs.add(server.action("dr.course.category.list", c.name, "category=" + c.code));
                Map<String, Object> home = new LinkedHashMap<String, Object>();
                home.put("actions", tabs);
                return home;
            }
        });
        server.api("dr.course.category.list", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String code = call.need("category", "分类不存在");
                List<Object> rows = new ArrayList<Object>();
                for (Course c : data.courses) if (c.doctorId == 0 && c.category.equals(code)) rows.add(row(c, "dr.course.detail"));
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("courseList", rows);
                return list;
            }
        });
        server.api("dr.course.sport.detail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Course c = course(call);
                String id = "courseId=" + c.id;
                Map<String, Object> detail = new LinkedHashMap<String, Object>();
                detail.put("courseDetailDto", detail(c, doctor));
                detail.put("sendAction", server.action("dr.search.patient", "发送给患者", "item=course-" + c.id));
                detail.put("share", share(c));
                if (c.doctorId == doctor.id) {
                    detail.put("initAction", server.action("dr.course.personal.init", "编辑课程", id));
                    detail.put("deleteAction", server.action("dr.course.delete", "删除", id));
                }
                return detail;
            }
        });
        server.api("dr.course.detail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                Course c = course(call);
                Map<String, Object> detail = new LinkedHashMap<String, Object>();
                detail.put("webAction", server.action("dr.course.web", c.name, "courseId=" + c.id));
                detail.put("sendedAction", server.action("dr.search.patient", "发送给患者", "item=course-" + c.id));
                detail.put("share", share(c));
                return detail;
            }
        });
        server.api("dr.course.web", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Course c = course(call);
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("title", c.name);
                page.put("description", c.description);
                page.put("periods", c.periods);
                return page;
            }
        });
        server.api("dr.course.delete", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Course c = course(call);
                if (c.doctorId != doctor.id) throw Refusal.api("只能删除自己的课程");
                data.courses.remove(c);
                return new LinkedHashMap<String, Object>();
            }
        });
        server.api("dr.course.action.relations", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                List<Object> items = new ArrayList<Object>();
                items.add(item("", "全部部位"));
                for (Category c : data.categories) items.add(item(c.code, c.name));
                Map<String, Object> relation = new LinkedHashMap<String, Object>();
                relation.put("relationTypeName", "部位");
                relation.put("relationParam", "category");
                relation.put("defaultItemIndex", 0);
                relation.put("items", items);
                List<Object> relations = new ArrayList<Object>();
                relations.add(relation);
                Map<String, Object> lib = new LinkedHashMap<String, Object>();
                lib.put("relations", relations);
                lib.put("searchAction", server.action("dr.course.action.search", "筛选"));
                return lib;
            }
        });
        server.api("dr.course.action.search", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                String code = call.get("category");
                List<Object> found = new ArrayList<Object>();
                for (Action a : data.actions) if (code == null || code.isEmpty() || a.category.equals(code)) found.add(training(a, doctor));
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("actionList", found);
                return list;
            }
        });
        server.api("dr.course.action.collect", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Action a = action(call);
                if (!collected(a, doctor)) {
                    Collected c = new Collected();
                    c.doctorId = doctor.id;
                    c.actionId = a.id;
                    data.collectedActions.add(c);
                }
                return training(a, doctor);
            }
        });
        server.api("dr.course.action.uncollect", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Action a = action(call);
                for (Collected c : new ArrayList<Collected>(data.collectedActions)) {
                    if (c.doctorId == doctor.id && c.actionId == a.id) data.collectedActions.remove(c);
                }
                return training(a, doctor);
            }
        });
        server.api("dr.course.personal.init", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Map<String, Object> course;
                if (call.get("courseId") != null) {
                    course = detail(course(call), doctor);
                } else {
                    Map<String, Object> period = new LinkedHashMap<String, Object>();
                    period.put("periodName", "第一阶段");
                    period.put("actions", new ArrayList<Object>());
                    List<Object> periods = new ArrayList<Object>();
                    periods.add(period);
                    course = new LinkedHashMap<String, Object>();
                    course.put("courseType", "02");
                    course.put("restTimePerAction", 30);
                    course.put("periods", periods);
                }
                Map<String, Object> init = new LinkedHashMap<String, Object>();
                init.put("courseDetailDto", course);
                init.put("relationAction", server.action("dr.course.action.relations", "选择动作"));
                init.put("saveAction", server.action("dr.course.save", "保存"));
                init.put("directSendAction", server.action("dr.course.save", "立即发送", "send=1"));
                return init;
            }
        });
        server.api("dr.course.save", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Map<?, ?> sent = new com.google.gson.Gson().fromJson(call.need("courseJson", "课程不能为空"), Map.class);
                Course c = null;
                if (sent.get("courseId") != null) {
                    for (Course old : data.courses) if (old.id == ((Number) sent.get("courseId")).longValue() && old.doctorId == doctor.id) c = old;
                    if (c == null) throw Refusal.api("课程不存在");
                } else {
                    c = new Course();
                    for (Course old : data.courses) c.id = Math.max(c.id, old.id);
                    c.id++;
                    c.doctorId = doctor.id;
                    c.category = data.categories.get(0).code;
                    data.courses.add(c);
                }
                c.name = (String) sent.get("courseName");
                c.targetUser = (String) sent.get("targetUser");
                c.description = (String) sent.get("description");
                c.restTimePerAction = sent.get("restTimePerAction") == null ? 0 : ((Number) sent.get("restTimePerAction")).intValue();
                c.periods = new ArrayList<Period>();
                int minutes = 0;
                for (Object o : (List<?>) sent.get("periods")) {
                    Map<?, ?> p = (Map<?, ?>) o;
                    Period period = new Period();
                    period.id = c.id * 10 + c.periods.size() + 1;
                    period.name = (String) p.get("periodName");
                    period.time = (String) p.get("periodTime");
                    period.actions = new ArrayList<Long>();
                    if (p.get("actions") != null) {
                        for (Object a : (List<?>) p.get("actions")) period.actions.add(((Number) ((Map<?, ?>) a).get("actionId")).longValue());
                    }
                    minutes += period.actions.size() * 5;
                    c.periods.add(period);
                }
                c.totalTime = minutes + "分钟";
                if ("1".equals(call.get("send"))) return server.action("dr.search.patient", "发送给患者", "item=course-" + c.id);
                return server.action("dr.course.sport.detail", c.name, "courseId=" + c.id);
            }
        });
    }

    Action action(Call call) throws Refusal {
        Action a = action(call.getInt("actionId", -1));
        if (a == null) throw Refusal.api("动作不存在");
        return a;
    }

    Map<String, Object> item(String id, String name) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", id);
        item.put("name", name);
        return item;
    }

    Course course(Call call) throws Refusal {
        long id = call.getInt("courseId", -1);
        for (Course c : data.courses) if (c.id == id) return c;
        throw Refusal.api("课程不存在");
    }

    Action action(long id) {
        for (Action a : data.actions) if (a.id == id) return a;
        return null;
    }

    Map<String, Object> row(Course c, String detailRel) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", c.id);
        row.put("name", c.name);
        row.put("courseType", "02");
        row.put("targetUser", c.targetUser);
        row.put("totalTime", c.totalTime);
        row.put("description", c.description);
        row.put("courseDetialAction", server.action(detailRel, c.name, "courseId=" + c.id));
        return row;
    }

    Map<String, Object> share(Course c) {
        Map<String, Object> share = new LinkedHashMap<String, Object>();
        share.put("title", c.name);
        share.put("desc", c.description);
        share.put("url", server.host() + "/api/dr.course.web?courseId=" + c.id);
        return share;
    }

    Map<String, Object> detail(Course c, Store.Doctor doctor) {
        List<Object> periods = new ArrayList<Object>();
        int count = 0;
        for (Period p : c.periods) {
            List<Object> actions = new ArrayList<Object>();
            for (Long id : p.actions) actions.add(training(action(id), doctor));
            count += p.actions.size();
            Map<String, Object> period = new LinkedHashMap<String, Object>();
            period.put("periodId", p.id);
            period.put("periodName", p.name);
            period.put("periodTime", p.time);
            period.put("actions", actions);
            periods.add(period);
        }
        Map<String, Object> course = new LinkedHashMap<String, Object>();
        course.put("courseId", c.id);
        course.put("courseType", "02");
        course.put("courseName", c.name);
        course.put("targetUser", c.targetUser);
        course.put("totalTime", c.totalTime);
        course.put("description", c.description);
        course.put("actionCount", count);
        course.put("restTimePerAction", c.restTimePerAction);
        course.put("periods", periods);
        return course;
    }

    boolean collected(Action a, Store.Doctor doctor) {
        for (Collected c : data.collectedActions) if (c.doctorId == doctor.id && c.actionId == a.id) return true;
        return false;
    }

    Map<String, Object> training(Action a, Store.Doctor doctor) {
        String id = "actionId=" + a.id;
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("actionId", a.id);
        t.put("actionName", a.name);
        t.put("bodyParts", a.bodyParts);
        t.put("description", a.description);
        t.put("actionType", "CountAction");
        t.put("groupCount", 3);
        t.put("repeatCountPerGroup", 10);
        t.put("restTime", 30);
        t.put("videoUrl", server.fileUrl(new File(a.video)));
        t.put("videoName", a.video);
        t.put("videoTime", a.videoTime);
        t.put("isCollect", collected(a, doctor));
        t.put("collectAction", server.action("dr.course.action.collect", "收藏", id));
        t.put("cancelCollectAction", server.action("dr.course.action.uncollect", "取消收藏", id));
        return t;
    }
}
