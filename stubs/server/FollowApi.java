/* Stand-in server of the app's backend: follow-up plans. Templates (the system's, matched to a case's
   diagnosis, and each doctor's own) with their sections and items, a patient's plan made from a template and
   published, viewed, changed, ended or deleted. Seeded from follow.json; every reply is computed from that
   data, the patients' store and the request. */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FollowApi {

    static class Template {
        long id;
        int doctorId;
        String name;
        String diagnosis;
        int useCount;
        List<Object> detail;
    }

    /** A patient's plan: the sections copied from a template when it was published. */
    static class Instance {
        long id;
        long caseId;
        String name;
        String startDate;
        List<Object> detail;
    }

    /** A kind of section: the type of item it adds, the blank new item and the system's default items. */
    static class Category {
        String category;
        String type;
        String add;
        Map<String, Object> blank;
        List<Object> defaults;
    }

    static class Scale {
        String id;
        String sysId;
        String title;
        List<Object> items;
    }

    static class Data {
        List<Template> templates;
        List<Instance> instances;
        List<Category> categories;
        List<Scale> scales;
        Map<String, Object> medicine;
    }

    final StandInServer server;
    final PatientsApi patients;
    final Data data;

    FollowApi(final StandInServer server, final PatientsApi patients) throws IOException {
        this.server = server;
        this.patients = patients;
        data = server.seed("follow.json", Data.class);
        server.api("dr.tpl.list.standard-tpl.case", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return templateList(call, true);
            }
        });
        server.api("dr.tpl.list.custom-tpl.instance", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return templateList(call, false);
            }
        });
        server.api("dr.tpl.detail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                PatientsApi.Patient p = patients.patient(doctor, call.getInt("caseId", -1));
                Template t = template(doctor, call.getInt("tplId", -1));
                Map<String, Object> plan = patientPlan(p, t.name, copy(t.detail));
                List<Object> actions = new ArrayList<Object>();
                actions.add(server.action("dr.fup.instance.publish", "发布", "caseId=" + p.caseId + "&tplId=" + t.id));
                plan.put("actions", actions);
                List<Object> common = new ArrayList<Object>();
                common.add(server.action("dr.tpl.save", "另存为我的模版"));
                plan.put("commonActions", common);
                return plan;
            }
        });
        server.api("dr.tpl.type.add", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return copy(category(call).blank);
            }
        });
        server.api("dr.tpl.category", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Category c = category(call);
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("category", c.category);
                reply.put("items", copy(c.defaults));
                return reply;
            }
        });
        server.api("dr.tpl.medicine", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) {
                return data.medicine;
            }
        });
        server.api("dr.tpl.sacle.list", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) {
                List<Object> rows = new ArrayList<Object>();
                for (Scale s : data.scales) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("id", s.id);
                    row.put("name", s.title);
                    row.put("sysId", s.sysId);
                    row.put("action", server.action("dr.tpl.sacle.detail", s.title, "id=" + s.id));
                    rows.add(row);
                }
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("scaleList", rows);
                return reply;
            }
        });
        server.api("dr.tpl.sacle.detail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                for (Scale s : data.scales) if (s.id.equals(call.get("id"))) return s;
                throw Refusal.api("量表不存在");
            }
        });
        server.api("dr.tpl.save", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Template t = new Template();
                for (Template other : data.templates) t.id = Math.max(t.id, other.id);
                t.id++;
                t.doctorId = call.doctor().id;
                t.name = call.need("templateName", "模版名称不能为空").trim();
                if (t.name.isEmpty()) throw Refusal.api("模版名称不能为空");
                t.diagnosis = "";
                t.detail = sections(call.need("detail", "随访计划不能为空"));
                data.templates.add(t);
                return "保存成功";
            }
        });
        server.api("dr.fup.instance.publish", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                PatientsApi.Patient p = patients.patient(call.doctor(), call.getInt("caseId", -1));
                if (instance(p) != null) throw Refusal.api("该患者已有正在进行的随访！");
                Instance i = new Instance();
                for (Instance other : data.instances) i.id = Math.max(i.id, other.id);
                i.id++;
                i.caseId = p.caseId;
                i.name = template(call.doctor(), call.getInt("tplId", -1)).name;
                i.startDate = p.record.get("instanceStartDate");
                i.detail = sections(call.need("detail", "随访计划不能为空"));
                data.instances.add(i);
                p.caseStatus = 4;
                p.followed = true;
                return "发布成功";
            }
        });
        server.api("dr.fup.instance.detail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                PatientsApi.Patient p = patients.patient(call.doctor(), call.getInt("caseId", -1));
                Instance i = plan(p);
                Map<String, Object> plan = patientPlan(p, i.name, i.detail);
                String caseId = "caseId=" + p.caseId;
                List<Object> common = new ArrayList<Object>();
                common.add(server.action("dr.fup.instance.modify", "保存修改", caseId));
                common.add(server.action("dr.fup.instance.terminate", "终止随访", caseId));
                common.add(server.action("dr.fup.instance.delete", "删除随访", caseId));
                plan.put("actions", new ArrayList<Object>(common));
                plan.put("commonActions", common);
                return plan;
            }
        });
        server.api("dr.fup.instance.modify", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Instance i = plan(patients.patient(call.doctor(), call.getInt("caseId", -1)));
                i.detail = sections(call.need("detail", "随访计划不能为空"));
                return "修改成功";
            }
        });
        server.api("dr.fup.instance.terminate", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                PatientsApi.Patient p = patients.patient(call.doctor(), call.getInt("caseId", -1));
                plan(p);
                p.caseStatus = 6;
                return "随访已终止";
            }
        });
        server.api("dr.fup.instance.delete", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                PatientsApi.Patient p = patients.patient(call.doctor(), call.getInt("caseId", -1));
                data.instances.remove(plan(p));
                p.caseStatus = 2;
                p.followed = false;
                return "删除成功";
            }
        });
    }

    /** The page's actions for the follow-up: the template lists while a plan can be made, else the plan. */
    static List<Object> caseActions(StandInServer server, PatientsApi.Patient p) {
        List<Object> actions = new ArrayList<Object>();
        String caseId = "caseId=" + p.caseId;
        if (p.caseStatus == 1 || p.caseStatus == 2) {
            actions.add(server.action("dr.tpl.list.standard-tpl.case", "系统推荐的随访模版", caseId));
            actions.add(server.action("dr.tpl.list.custom-tpl.instance", "我的随访模版", caseId));
        } else if (p.caseStatus >= 3 && p.caseStatus <= 5) {
            actions.add(server.action("dr.fup.instance.detail", "查看本次随访", caseId));
        }
        return actions;
    }

    /** The system's templates of the case's diagnosis, or the doctor's own, each opening the plan for the case. */
    private Map<String, Object> templateList(Call call, boolean standard) throws Refusal {
        Store.Doctor doctor = call.doctor();
        PatientsApi.Patient p = patients.patient(doctor, call.getInt("caseId", -1));
        List<Object> rows = new ArrayList<Object>();
        for (Template t : data.templates) {
            if (standard ? t.doctorId == 0 && p.disease != null && p.disease.equals(t.diagnosis) : t.doctorId == doctor.id) {
                rows.add(row(t, p));
            }
        }
        Map<String, Object> list = new LinkedHashMap<String, Object>();
        list.put("templateList", rows);
        return list;
    }

    private Map<String, Object> row(Template t, PatientsApi.Patient p) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("templateName", t.name);
        row.put("tag", t.diagnosis);
        row.put("useCountStr", "已使用" + t.useCount + "次");
        row.put("action", server.action("dr.tpl.detail", t.name, "caseId=" + p.caseId + "&tplId=" + t.id));
        return row;
    }

    /** A plan as the detail screen shows it for a patient. */
    private Map<String, Object> patientPlan(PatientsApi.Patient p, String name, List<Object> detail) {
        Map<String, Object> plan = new LinkedHashMap<String, Object>();
        plan.put("name", name);
        plan.put("patientName", p.name);
        plan.put("patientSex", p.sex);
        if (p.birthday != null) {
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(p.birthday);
            plan.put("patientAge", "" + (Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR)));
        }
        String start = p.record.get("instanceStartDate");
        if (start != null) plan.put("instanceStartDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.valueOf(start))));
        plan.put("instance", true);
        for (Object section : detail) sectionActions((Map<String, Object>) section);
        plan.put("template", detail);
        return plan;
    }

    /**
     * What the section's settings screen follows: add an item of its type, its default items, its lists; and each
     * timed item's display, the time its row in the plan prints beside its title (the changed one, else the system's).
     */
    void sectionActions(Map<String, Object> section) {
        for (Object o : section.get("items") == null ? new ArrayList<Object>() : (List<Object>) section.get("items")) {
            Map<String, Object> item = (Map<String, Object>) o, time = (Map<String, Object>) item.get("time");
            if (time == null) continue;
            List<Map<String, Object>> changed = (List<Map<String, Object>>) time.get("reminders");
            boolean isChanged = Boolean.TRUE.equals(time.get("isReminderChanged")) && changed != null && !changed.isEmpty();
            item.put("display", isChanged ? changed.get(0).get("display") : time.get("sysDisplay"));
        }
        List<Object> actions = new ArrayList<Object>();
        for (Category c : data.categories) {
            if (!c.category.equals(section.get("category"))) continue;
            String of = "category=" + c.category;
            if (c.type == null) {
                actions.add(server.action("dr.template.ques", c.add));
                continue;
            }
            Map<String, Object> add = server.action("dr.tpl.type.add", c.add, of);
            add.put("rel", "dr.tpl.type.add#" + c.type);
            actions.add(add);
            if (c.defaults != null) actions.add(server.action("dr.tpl.category", "恢复默认项目", of));
            if ("medical".equals(c.category)) actions.add(server.action("dr.tpl.medicine", "药品", of));
            if (!"scale".equals(c.category)) continue;
            actions.add(server.action("dr.tpl.sacle.list", "选择量表"));
            for (Object item : (List<Object>) section.get("items")) {
                ((Map<String, Object>) item).put("action", server.action("dr.tpl.sacle.detail", null, "id=" + ((Map<String, Object>) item).get("id")));
            }
        }
        section.put("actions", actions);
    }

    private Category category(Call call) throws Refusal {
        for (Category c : data.categories) if (c.category.equals(call.get("category"))) return c;
        throw Refusal.api("没有该类随访项目");
    }

    private Template template(Store.Doctor doctor, long id) throws Refusal {
        for (Template t : data.templates) if (t.id == id && (t.doctorId == 0 || t.doctorId == doctor.id)) return t;
        throw Refusal.api("模版不存在");
    }

    private Instance instance(PatientsApi.Patient p) {
        for (Instance i : data.instances) if (i.caseId == p.caseId) return i;
        return null;
    }

    private Instance plan(PatientsApi.Patient p) throws Refusal {
        Instance i = instance(p);
        if (i == null) throw Refusal.api("该患者没有随访计划");
        return i;
    }

    static <T> T copy(T detail) {
        return (T) new Gson().fromJson(new Gson().toJson(detail), detail.getClass());
    }

    static List<Object> sections(String json) {
        return new Gson().fromJson(json, new TypeToken<List<Object>>() {}.getType());
    }
}
