/* Stand-in server of the app's backend: the doctor's follow-up templates and questionnaires (the system's, found
   by diagnosis, and the doctor's own: opened, changed, saved as one's own, deleted), the diagnoses and treatments
   they are found by (listed, searched, created under a body part), requests for a custom one, and the doctor's
   questionnaires picked into a plan's questionnaire section. Templates are FollowApi's, diagnoses and treatments
   PatientsApi's; questionnaires are seeded from templates.json. */
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TemplatesApi {

    static class Questionnaire {
        long id;
        int doctorId;
        String name;
        String diagnosis;
        String type;
        int useCount;
        Map<String, Object> content;
    }

    static class Data {
        List<Questionnaire> questionnaires;
        List<String> requests;
    }

    private static final int PAGE = 10;
    private final StandInServer server;
    private final FollowApi follow;
    private final Data data;
    private final Gson gson = new Gson();

    TemplatesApi(final StandInServer server, final FollowApi follow) throws IOException {
        this.server = server;
        this.follow = follow;
        data = server.seed("templates.json", Data.class);
        server.api("dr.tpl.list.custom-tpl.custom", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Object> rows = new ArrayList<Object>();
                for (FollowApi.Template t : follow.data.templates) {
                    if (t.doctorId != doctor.id) continue;
                    Map<String, Object> row = row(t);
                    row.put("delAction", server.action("dr.tpl.delete", "删除", "tplId=" + t.id));
                    rows.add(row);
                }
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("templateList", rows);
                list.put("action", server.action("dr.diagnosis.my", "按诊断查询系统随访模板", "kind=tpl"));
                return list;
            }
        });
        server.api("dr.tpl.list.standard-tpl.diagnosis", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String diagnosis = choice(follow.patients.data.diagnoses, call.get("diagnosisId"), "诊断不存在").name;
                List<Object> rows = new ArrayList<Object>();
                for (FollowApi.Template t : follow.data.templates) if (t.doctorId == 0 && diagnosis.equals(t.diagnosis)) rows.add(row(t));
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("templateList", rows);
                list.put("commentAction", server.action("dr.que.feedback", "留言告知"));
                return list;
            }
        });
        server.api("app.u.diseaseDetail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                FollowApi.Template t = template(doctor, call.getInt("tplId", -1), false);
                List<Object> actions = new ArrayList<Object>();
                List<Object> common = new ArrayList<Object>();
                if (t.doctorId == doctor.id) actions.add(server.action("dr.tpl.update", "保存", "tplId=" + t.id));
                else common.add(server.action("dr.tpl.save", "另存为我的模版"));
                Map<String, Object> plan = new LinkedHashMap<String, Object>();
                plan.put("name", t.name);
                List<Object> detail = FollowApi.copy(t.detail);
                for (Object section : detail) follow.sectionActions((Map<String, Object>) section);
                plan.put("template", detail);
                plan.put("actions", actions);
                plan.put("commonActions", common);
                return plan;
            }
        });
        server.api("dr.tpl.update", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                FollowApi.Template t = template(call.doctor(), call.getInt("tplId", -1), true);
                t.name = call.need("templateName", "模版名称不能为空");
                t.detail = FollowApi.sections(call.need("detail", "随访计划不能为空"));
                return "保存成功";
            }
        });
        server.api("dr.tpl.delete", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                follow.data.templates.remove(template(call.doctor(), call.getInt("tplId", -1), true));
                return "删除成功";
            }
        });
        server.api("dr.diagnosis.my", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String kind = call.get("kind");
                List<Object> rows = new ArrayList<Object>();
                for (PatientsApi.Choice c : follow.patients.data.diagnoses) rows.add(row(c, kind));
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("list", rows);
                list.put("searchAction", server.action("que".equals(kind) ? "dr.que.my.diagnosis" : "dr.tpl.diagnosis.search", "搜索诊断", "kind=" + kind));
                list.put("createAction", server.action("dr.tpl.diagnosis.create", "新建诊断", "kind=" + kind));
                list.put("bodyParts", follow.patients.data.bodyParts);
                return list;
            }
        });
        for (final String rel : new String[] {"dr.tpl.diagnosis.search", "dr.que.my.diagnosis", "dr.tpl.operation.search"}) {
            server.api(rel, "GET", false, new StandInServer.Api() {
                @Override
                public Object call(Call call) throws Refusal {
                    call.doctor();
                    String key = call.need("key", "请输入关键词");
                    int page = call.getInt("page", 1);
                    List<Object> found = new ArrayList<Object>();
                    for (PatientsApi.Choice c : choices(rel)) if (c.name.contains(key)) found.add(row(c, call.get("kind")));
                    Map<String, Object> result = new LinkedHashMap<String, Object>();
                    result.put("list", found.subList(Math.min((page - 1) * PAGE, found.size()), Math.min(page * PAGE, found.size())));
                    if (page * PAGE < found.size()) {
                        result.put("nextAction", server.action(rel, null, "key=" + key + "&kind=" + call.get("kind") + "&page=" + (page + 1)));
                    }
                    return result;
                }
            });
        }
        for (final String rel : new String[] {"dr.tpl.diagnosis.create", "dr.tpl.operation.create"}) {
            server.api(rel, "POST", false, new StandInServer.Api() {
                @Override
                public Object call(Call call) throws Refusal {
                    call.doctor();
                    List<PatientsApi.Choice> list = choices(rel);
                    PatientsApi.Choice c = new PatientsApi.Choice();
                    c.tag = list == follow.patients.data.operations ? "我的治疗方式"
                            : choice(follow.patients.data.bodyParts, call.get("bodyPartId"), "请选择关联部位").name;
                    c.name = call.need("name", "请输入名称");
                    int last = 0;
                    for (PatientsApi.Choice other : list) {
                        if (other.name.equals(c.name)) throw Refusal.api(c.name + "已存在");
                        last = Math.max(last, Integer.parseInt(other.id));
                    }
                    c.id = String.valueOf(last + 1);
                    list.add(c);
                    return row(c, call.get("kind"));
                }
            });
        }
        server.api("dr.que.feedback", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                data.requests.add(call.need("content", "请输入您要留言的内容"));
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("result", "已收到您的第" + data.requests.size() + "条定制需求，工作人员会尽快与您联系");
                return result;
            }
        });
        server.api("dr.que.my", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                List<Object> actions = new ArrayList<Object>();
                actions.add(server.action("dr.que.create", "新建问卷"));
                actions.add(server.action("dr.diagnosis.my", "按诊断查询系统随访问卷", "kind=que"));
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("list", mine(call.doctor()));
                list.put("action", actions);
                list.put("itemAction", server.action("dr.que.item", "添加问题"));
                return list;
            }
        });
        server.api("dr.template.ques", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("list", mine(call.doctor()));
                return list;
            }
        });
        server.api("dr.que.search", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String diagnosis = choice(follow.patients.data.diagnoses, call.get("diagnosisId"), "诊断不存在").name;
                List<Object> rows = new ArrayList<Object>();
                for (Questionnaire q : data.questionnaires) if (q.doctorId == 0 && diagnosis.equals(q.diagnosis)) rows.add(row(q));
                List<Object> actions = new ArrayList<Object>();
                actions.add(server.action("dr.que.feedback", "留言告知"));
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("list", rows);
                list.put("action", actions);
                return list;
            }
        });
        server.api("dr.que.my.detail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Questionnaire q = questionnaire(doctor, call.getInt("queId", -1), false);
                Map<String, Object> content = content(q);
                Map<String, Object> edit = null;
                List<Object> saveAs = null;
                if (q.doctorId == doctor.id) {
                    edit = server.action("dr.que.update", "保存", "queId=" + q.id);
                } else {
                    saveAs = new ArrayList<Object>();
                    saveAs.add(server.action("dr.que.create", "另存为我的问卷", "type=" + q.type));
                }
                if ("time.conditionQuestion".equals(q.type)) {
                    content.put("editAction", edit);
                    content.put("actions", saveAs);
                    return content;
                }
                List<Object> itemActions = new ArrayList<Object>();
                itemActions.add(server.action("dr.que.items", "找回问题", "queId=" + q.id));
                Map<String, Object> add = server.action("dr.que.item", "添加问题");
                add.put("rel", "dr.tpl.type.add#time.normalQuestion.single");
                itemActions.add(add);
                content.put("actions", itemActions);
                Map<String, Object> detail = new LinkedHashMap<String, Object>();
                detail.put("content", content);
                detail.put("editAction", edit);
                detail.put("actions", saveAs);
                return detail;
            }
        });
        server.api("dr.que.items", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return content(questionnaire(call.doctor(), call.getInt("queId", -1), false));
            }
        });
        server.api("dr.que.item", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                Map<String, Object> question = new LinkedHashMap<String, Object>();
                question.put("type", "time.normalQuestion.single");
                question.put("widget", "radio");
                question.put("title", "");
                question.put("chosen", true);
                return question;
            }
        });
        server.api("dr.que.create", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Questionnaire q = new Questionnaire();
                for (Questionnaire other : data.questionnaires) q.id = Math.max(q.id, other.id);
                q.id++;
                q.doctorId = call.doctor().id;
                q.name = call.need("name", "问卷名称不能为空");
                q.diagnosis = "";
                q.type = call.get("type") == null ? "time.normalQuestion.list" : call.get("type");
                q.content = gson.fromJson(call.need("content", "还未创建问题"), Map.class);
                data.questionnaires.add(q);
                return "保存成功";
            }
        });
        server.api("dr.que.update", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Questionnaire q = questionnaire(call.doctor(), call.getInt("queId", -1), true);
                q.name = call.need("name", "问卷名称不能为空");
                q.content = gson.fromJson(call.need("content", "还未创建问题"), Map.class);
                return "保存成功";
            }
        });
        server.api("dr.que.delete", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                data.questionnaires.remove(questionnaire(call.doctor(), call.getInt("queId", -1), true));
                return "删除成功";
            }
        });
    }

    /** A template as the lists show it (TemplateDomain), opening its detail. */
    private Map<String, Object> row(FollowApi.Template t) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("templateName", t.name);
        row.put("authorName", t.doctorId == 0 ? "系统" : "我");
        row.put("tag", t.diagnosis);
        row.put("useCountStr", "已使用" + t.useCount + "次");
        row.put("action", server.action("app.u.diseaseDetail", t.name, "tplId=" + t.id));
        return row;
    }

    /** A questionnaire as the lists show it (ScaleItemDomain), opening its detail. */
    private Map<String, Object> row(Questionnaire q) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", q.id);
        row.put("name", q.name);
        row.put("createName", q.doctorId == 0 ? "系统" : "我");
        row.put("usedCount", "已使用" + q.useCount + "次");
        row.put("type", q.type);
        row.put("action", server.action("dr.que.my.detail", q.name, "queId=" + q.id));
        return row;
    }

    /** A diagnosis or treatment (DiagnosisDisplayDomain); for a kind, opening the system templates or questionnaires of it. */
    private Map<String, Object> row(PatientsApi.Choice c, String kind) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", c.id);
        row.put("name", c.name);
        row.put("tag", c.tag);
        if ("tpl".equals(kind)) row.put("action", server.action("dr.tpl.list.standard-tpl.diagnosis", c.name, "diagnosisId=" + c.id));
        if ("que".equals(kind)) row.put("action", server.action("dr.que.search", c.name, "diagnosisId=" + c.id));
        return row;
    }

    private List<PatientsApi.Choice> choices(String rel) {
        return rel.contains("operation") ? follow.patients.data.operations : follow.patients.data.diagnoses;
    }

    private static PatientsApi.Choice choice(List<PatientsApi.Choice> list, String id, String infoWhenMissing) throws Refusal {
        for (PatientsApi.Choice c : list) if (c.id.equals(id)) return c;
        throw Refusal.api(infoWhenMissing);
    }

    /** A template the doctor may open (the system's or the doctor's own), or change (own only). */
    private FollowApi.Template template(Store.Doctor doctor, long id, boolean own) throws Refusal {
        for (FollowApi.Template t : follow.data.templates) {
            if (t.id == id && (t.doctorId == doctor.id || !own && t.doctorId == 0)) return t;
        }
        throw Refusal.api("模版不存在");
    }

    private Questionnaire questionnaire(Store.Doctor doctor, long id, boolean own) throws Refusal {
        for (Questionnaire q : data.questionnaires) {
            if (q.id == id && (q.doctorId == doctor.id || !own && q.doctorId == 0)) return q;
        }
        throw Refusal.api("问卷不存在");
    }

    /** The doctor's own questionnaires as rows, to delete, or to pick into a plan as their item. */
    private List<Object> mine(Store.Doctor doctor) {
        List<Object> rows = new ArrayList<Object>();
        for (Questionnaire q : data.questionnaires) {
            if (q.doctorId != doctor.id) continue;
            Map<String, Object> row = row(q);
            row.put("delAction", server.action("dr.que.delete", "删除", "queId=" + q.id));
            row.put("detail", item(q));
            rows.add(row);
        }
        return rows;
    }

    /** The questionnaire as a plan's item (FollowItemDomain), asked a week into the plan, each question too. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> item(Questionnaire q) {
        Map<String, Object> item = content(q);
        Map<String, Object> time = gson.fromJson("{\"sysDisplay\": \"随访开始后7天\", \"sysReminders\": [{\"type\": \"once\", \"day\": [7], \"display\": \"随访开始后7天\"}]}", Map.class);
        for (Object question : (List<Object>) item.get("items")) ((Map<String, Object>) question).put("time", time);
        item.put("id", "que" + q.id);
        item.put("type", q.type);
        item.put("titleHint", "问卷");
        item.put("displayHint", "提问时间");
        item.put("chosen", true);
        item.put("time", time);
        return item;
    }

    /** The questionnaire's questions (FollowItemDomain), a copy under its name. */
    private Map<String, Object> content(Questionnaire q) {
        Map<String, Object> content = FollowApi.copy(q.content);
        content.put("title", q.name);
        return content;
    }
}
