/* Stand-in server of the app's backend: the patients area (patients tab with its filters and counters, the
   lists of one category, search, adding a patient with the mobile check, tags, attendance status; a patient's
   case with its diagnoses, treatments and attributes, the activity feed with its trends, indicator records and
   follow-up answers with their messages and photos). Seeded from patients.json; every reply is computed from
   that data and the request. */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PatientsApi {

    static class Team {
        long id;
        String name;
        List<Integer> doctorIds = new ArrayList<Integer>();
    }

    static class Tag {
        long id;
        String name;
        int doctorId;
    }

    static class Patient {
        long caseId;
        String name;
        String mobile;
        int sex;
        Long birthday;
        long teamId;
        int status;
        List<Long> tagIds = new ArrayList<Long>();
        String disease;
        String otherDiagnosis = "";
        String otherParas = "";
        String operation;
        String operationDate;
        boolean special;
        boolean followed;
        String added;
        Map<String, String> record = new LinkedHashMap<String, String>();
        List<Earlier> earlier = new ArrayList<Earlier>();
        List<Sport> sports = new ArrayList<Sport>();
        int caseStatus;
        int invites;
        String lastInvite;
        List<Event> feed = new ArrayList<Event>();
        String groupId;
        /** The personal info fields (INFO) as last saved. */
        Map<String, String> info = new LinkedHashMap<String, String>();
    }

    /** One entry of a patient's activity feed, latest first: a follow-up answer, key figures or a notice. */
    static class Event {
        long id;
        int category;
        int type;
        String kind;
        String kindName;
        String title;
        String date;
        String summary;
        List<Item> content = new ArrayList<Item>();
        Map<String, Double> values = new LinkedHashMap<String, Double>();
        List<String> tags = new ArrayList<String>();
        List<String> pictures = new ArrayList<String>();
        List<Message> comments = new ArrayList<Message>();
        /** A doctor's record kept from the patient's view. */
        boolean hidden;
        /** A doctor's scale or questionnaire record: the form as filled in (JSON). */
        String form;
    }

    /** A message under a follow-up answer: from the patient (userType 2) or a doctor (1). */
    static class Message {
        int userType;
        String userName;
        String message;
        long messageTime;
    }

    /** One answer or figure of a feed entry, with its level (1 good, 2 watch, 3 bad). */
    static class Item {
        String title;
        String answer;
        int level;
    }

    /** One exercise the patient's device recorded, latest first. */
    static class Sport {
        String date;
        String time;
        String type;
        int hr;
    }

    /** One of a patient's earlier cases. */
    static class Earlier {
        String disease;
        String operation;
        String added;
        String doctor;
        Map<String, String> record = new LinkedHashMap<String, String>();
    }

    /** The case record's own fields, as PatientCaseDetailActivity sends them. */
    static final String[] RECORD = {"idNumber", "comment", "admissionNumber", "recordNumber", "bedNumber",
            "operationDate", "admissionDate", "dischargeDate", "clinicDate", "instanceStartDate"};

    /** The personal info fields, as ChangePatientInfoActivity's edits send them. */
    static final String[] INFO = {"nation", "marriage", "vocation", "work", "address", "emergencyContact", "emergencyMobile"};

    /** A patient's request to join one of the doctor's teams. */
    static class Application {
        long id;
        int doctorId;
        String name;
        String mobile;
        int sex;
        String age;
        String message;
        String date;
    }

    /** A diagnosis or treatment the pickers offer, under its group. */
    static class Choice {
        String id;
        String name;
        String tag;
    }

    /** A case attribute the case data tab offers (FollowItemDomain): its options, chosen one ("radio") or several. */
    static class Association {
        String id;
        String title;
        String widget;
        List<Association> items = new ArrayList<Association>();
    }

    static class Data {
        List<Association> associations = new ArrayList<Association>();
        List<Choice> diagnoses = new ArrayList<Choice>();
        List<Choice> operations = new ArrayList<Choice>();
        List<Choice> bodyParts = new ArrayList<Choice>();
        List<Application> applications = new ArrayList<Application>();
        List<Team> teams = new ArrayList<Team>();
        List<Tag> tags = new ArrayList<Tag>();
        List<Patient> patients = new ArrayList<Patient>();
    }

    static final int PAGE = 10;
    static final String LIST = "dr.case.list.byCategory.v31";

    private final StandInServer server;
    final Data data;

    PatientsApi(final StandInServer server) throws IOException {
        this.server = server;
        data = server.seed("patients.json", Data.class);
        server.api("dr.portal.patient.manage.v31", "GET", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Patient> mine = patients(doctor, null);
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("unReceiveAction", server.action("app.patient.applyList", "待接收"));
                page.put("specialAction", server.action(LIST, "特殊病例", "category=special"));
                page.put("unFollowupAction", server.action("dr.case.list.unFollowup", "未随访"));
                page.put("searchPatientAction", server.action("dr.case.search", "搜索"));
                page.put("addPatientAction", server.action("dr.case.prepare", "添加患者"));
                List<Object> common = new ArrayList<Object>();
                common.add(server.action(LIST, "门诊", "category=0"));
                common.add(server.action(LIST, "在院", "category=1"));
                common.add(server.action(LIST, "出院", "category=2"));
                common.add(server.action(LIST, "随访", "category=follow"));
                page.put("commonActions", common);
                page.put("specialNum", patients(doctor, "special").size());
                page.put("unFollowupNum", patients(doctor, "unFollowup").size());
                page.put("unReceiveNum", applications(doctor).size());
                page.put("totalPatientNum", mine.size());
                page(page, call, "dr.portal.patient.manage.v31", filtered(doctor, mine, call));
                page.put("filter", filter(doctor, mine));
                return page;
            }
        });
        final StandInServer.Api category = new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                String which = call.get("category");
                if (call.get("unFollowup") != null) which = "unFollowup";
                List<Patient> inCategory = patients(doctor, which);
                List<Patient> shown = filtered(doctor, inCategory, call);
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("addPatientAction", server.action("dr.case.prepare", "添加患者"));
                int today = 0;
                for (Patient p : shown) if (today().equals(p.added)) today++;
                page.put("countData", count(inCategory.size(), today));
                page(page, call, LIST, shown);
                page.put("filter", filter(doctor, inCategory));
                return page;
            }
        };
        server.api(LIST, "GET", false, category);
        server.api("dr.case.list.unFollowup", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Exception {
                call.params.put("unFollowup", "1");
                return category.call(call);
            }
        });
        server.api("dr.case.search", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                String key = call.need("key", "请输入关键字");
                List<Patient> found = new ArrayList<Patient>();
                for (Patient p : patients(doctor, null)) {
                    if (p.name.contains(key) || p.mobile.contains(key)) found.add(p);
                }
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page(page, call, "dr.case.search", found);
                return page;
            }
        });
        server.api("dr.case.changeAttendanceStatus", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Patient p = patient(call.doctor(), call.getInt("caseId", -1));
                int status = call.getInt("attendanceStatus", -1);
                if (status < 0 || status > 2) throw Refusal.api("患者状态错误");
                p.status = status;
                return "修改成功";
            }
        });
        server.api("dr.case.prepare", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Object> teams = new ArrayList<Object>();
                for (Team t : teams(doctor)) {
                    teams.add(pair("teamId", t.id, "teamName", t.name));
                }
                List<Object> tags = new ArrayList<Object>();
                for (Tag t : data.tags) {
                    if (t.doctorId != doctor.id) continue;
                    tags.add(pair("patientTagId", "" + t.id, "patientTagName", t.name));
                }
                Map<String, Object> prepare = new LinkedHashMap<String, Object>();
                prepare.put("allTeams", teams);
                prepare.put("allPatientTags", tags);
                List<Object> actions = new ArrayList<Object>();
                actions.add(server.action("dr.case.findCaseByMobile", "查找患者"));
                actions.add(server.action("dr.case.add", "保存"));
                actions.add(server.action("dr.fup.addTag", "新建标签"));
                prepare.put("actions", actions);
                return prepare;
            }
        });
        server.api("dr.case.findCaseByMobile", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                String mobile = call.need("mobile", "患者手机号不能为空");
                long teamId = call.getInt("teamId", -1);
                for (Patient p : patients(doctor, null)) {
                    if (p.mobile.equals(mobile) && (teamId == -1 || p.teamId == teamId)) return saved(p);
                }
                Map<String, Object> none = new LinkedHashMap<String, Object>();
                none.put("caseId", -1);
                return none;
            }
        });
        server.api("dr.case.add", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                if (call.get("caseId") != null) return newCase(doctor, call, false);
                Patient p = new Patient();
                p.name = call.need("patientName", "患者姓名不能为空");
                p.mobile = call.need("mobile", "患者手机号不能为空");
                p.teamId = team(doctor, call.getInt("teamId", -1)).id;
                for (Patient other : data.patients) {
                    if (other.teamId == p.teamId && other.mobile.equals(p.mobile)) throw Refusal.api("该患者已存在");
                }
                p.sex = call.getInt("sex", 0);
                p.status = call.getInt("attendanceStatus", 0);
                String birthday = call.get("birthday");
                if (birthday != null && !birthday.isEmpty()) p.birthday = Long.valueOf(birthday.trim());
                String tagIds = call.get("tagIds");
                if (tagIds != null && !tagIds.trim().isEmpty()) {
                    for (String id : tagIds.split(",")) p.tagIds.add(Long.valueOf(id.trim()));
                }
                p.disease = "";
                p.operation = "";
                p.operationDate = "";
                long max = 0;
                for (Patient other : data.patients) max = Math.max(max, other.caseId);
                p.caseId = max + 1;
                p.added = today();
                p.caseStatus = 1;
                p.invites = 1;
                p.lastInvite = p.added;
                data.patients.add(0, p);
                return saved(p);
            }
        });
        StandInServer.Api detail = new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                return page(doctor, patient(doctor, call.getInt("caseId", -1)));
            }
        };
        server.api("dr.case.detail", "GET", false, detail);
        server.api("dr.case.detail.*.chat", "GET", false, detail);
        server.api("dr.case.modify", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Patient p = patient(doctor, call.getInt("caseId", -1));
                if (call.get("attendanceStatus") != null) p.status = call.getInt("attendanceStatus", p.status);
                if (call.get("teamId") != null) p.teamId = team(doctor, call.getInt("teamId", -1)).id;
                if (call.get("tagIds") != null) {
                    p.tagIds.clear();
                    for (String id : call.get("tagIds").split(",")) if (!id.trim().isEmpty()) p.tagIds.add(Long.valueOf(id.trim()));
                }
                if (call.get("firstDiagnosis") != null) p.disease = call.get("firstDiagnosis");
                if (call.get("otherDiagnosis") != null) p.otherDiagnosis = call.get("otherDiagnosis");
                if (call.get("otherParas") != null) p.otherParas = call.get("otherParas");
                if (call.get("operationNames") != null) p.operation = call.get("operationNames");
                if (call.get("patientName") != null) p.name = call.need("patientName", "姓名不能为空");
                if (call.get("mobile") != null) p.mobile = call.need("mobile", "手机号码不能为空");
                if (call.get("sex") != null) p.sex = call.getInt("sex", p.sex);
                if (call.get("birthday") != null) p.birthday = Long.valueOf(call.get("birthday").trim());
                for (String key : INFO) if (call.get(key) != null) p.info.put(key, call.get(key));
                for (String key : RECORD) if (call.get(key) != null) p.record.put(key, call.get(key));
                return page(doctor, p);
            }
        });
        server.api("dr.fup.tag.choseList", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Object> tags = new ArrayList<Object>();
                for (Tag t : data.tags) {
                    if (t.doctorId != doctor.id) continue;
                    tags.add(pair("tagId", t.id, "tagName", t.name));
                }
                Map<String, Object> chooser = new LinkedHashMap<String, Object>();
                chooser.put("tagList", tags);
                chooser.put("addTagAction", server.action("dr.fup.addTag", "新建标签"));
                return chooser;
            }
        });
        server.api("dr.fup.addTag", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                String name = call.need("tagName", "标签名不能为空").trim();
                long max = 0;
                for (Tag t : data.tags) {
                    if (t.doctorId == doctor.id && t.name.equals(name)) throw Refusal.api("不能重复创建");
                    max = Math.max(max, t.id);
                }
                Tag tag = new Tag();
                tag.id = max + 1;
                tag.name = name;
                tag.doctorId = doctor.id;
                data.tags.add(tag);
                Map<String, Object> made = new LinkedHashMap<String, Object>();
                made.put("tagId", tag.id);
                made.put("tagName", tag.name);
                return made;
            }
        });
        server.api("dr.case.history", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("items", history(patient(call.doctor(), call.getInt("caseId", -1))));
                return list;
            }
        });
        server.api("dr.case.history.detail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Patient p = patient(call.doctor(), call.getInt("caseId", -1));
                try {
                    return earlier(p, call.getInt("index", -1));
                } catch (IndexOutOfBoundsException e) {
                    throw Refusal.api("病例不存在");
                }
            }
        });
        server.api("dr.healthData.sportList", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Patient p = patient(call.doctor(), call.getInt("caseId", -1));
                int page = call.getInt("page", 1);
                List<Object> rows = new ArrayList<Object>();
                for (int i = (page - 1) * PAGE; i < p.sports.size() && i < page * PAGE; i++) {
                    Sport sport = p.sports.get(i);
                    Map<String, Object> row = pair("dateDesc", sport.date, "typeDesc", sport.type);
                    row.put("timeDesc", sport.time);
                    row.put("hrAverage", sport.hr);
                    rows.add(row);
                }
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("sportList", rows);
                if (page * PAGE < p.sports.size()) {
                    Map<String, Object> next = caseAction("dr.healthData.sportList", null, p);
                    next.put("params", "page=" + (page + 1));
                    list.put("nextAction", next);
                }
                return list;
            }
        });
        server.api("dr.case.reInvitePatient", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Patient p = patient(call.doctor(), call.getInt("caseId", -1));
                if (p.caseStatus != 1 && p.caseStatus != 4) throw Refusal.api("患者已加入，无需邀请");
                p.invites++;
                p.lastInvite = today();
                return "邀请已发送";
            }
        });
        server.api("dr.case.clone", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return newCase(call.doctor(), call, true);
            }
        });
        server.api("app.patient.applyList", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                List<Object> rows = new ArrayList<Object>();
                int today = 0;
                for (Application a : applications(call.doctor())) {
                    if (today().equals(a.date)) today++;
                    Map<String, Object> row = pair("userName", a.name, "patientName", a.name);
                    row.put("sex", a.sex);
                    row.put("age", a.age);
                    row.put("mobile", a.mobile);
                    row.put("teamPatientId", a.id);
                    row.put("detailsAction", applyAction("dr.team.applyPatientDetail", a.name, a));
                    rows.add(row);
                }
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("countData", count(rows.size(), today));
                list.put("patientList", rows);
                return list;
            }
        });
        server.api("dr.team.applyPatientDetail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                List<Object> teams = new ArrayList<Object>();
                for (Team t : teams(call.doctor())) teams.add(pair("teamId", "" + t.id, "teamName", t.name));
                Application a = application(call.doctor(), call.getInt("applyId", -1));
                Map<String, Object> detail = pair("patientName", a.name, "phone", a.mobile);
                detail.put("teamPatientId", a.id);
                detail.put("sex", a.sex);
                detail.put("age", a.age);
                detail.put("message", a.message);
                detail.put("joinDateDescription", a.date + " 申请加入");
                detail.put("attendanceStatus", 0);
                detail.put("teamList", teams);
                detail.put("acceptAction", applyAction("dr.team.acceptPatient", "接收", a));
                detail.put("refuseAction", applyAction("dr.team.refusePatient", "忽略", a));
                return detail;
            }
        });
        server.api("dr.team.acceptPatient", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Application a = application(doctor, call.getInt("applyId", -1));
                Patient p = new Patient();
                p.teamId = team(doctor, call.getInt("teamId", -1)).id;
                p.name = a.name;
                p.mobile = a.mobile;
                p.sex = a.sex;
                p.disease = "";
                p.operation = "";
                p.operationDate = "";
                p.added = today();
                p.caseStatus = 2;
                long max = 0;
                for (Patient other : data.patients) max = Math.max(max, other.caseId);
                p.caseId = max + 1;
                data.patients.add(0, p);
                data.applications.remove(a);
                return "接收成功";
            }
        });
        server.api("dr.team.refusePatient", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                data.applications.remove(application(call.doctor(), call.getInt("applyId", -1)));
                return "已忽略";
            }
        });
        server.api("dr.workLog.getCaseDynamic", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                return feed(doctor, patient(doctor, call.getInt("caseId", -1)), call);
            }
        });
        server.api("dr.fup.getScaleChart", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Patient p = patient(call.doctor(), call.getInt("caseId", -1));
                String kind = call.get("category");
                Map<String, Object> charts = pair("firstDiagnosis", p.disease, "operationNames", p.operation);
                charts.put("indicator".equals(kind) ? "indicatorPointsList" : "scalePointsList", trends(p, kind == null ? "scale" : kind, -1));
                return charts;
            }
        });
        server.api("dr.healthData.indicator.record.chart", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Exception {
                Store.Doctor doctor = call.doctor();
                Patient p = patient(doctor, call.getInt("caseId", -1));
                Event e = event(p, call.getInt("eventId", -1));
                Map<String, Object> record = about(p, e);
                record.put("caseId", "" + p.caseId);
                record.put("category", e.kindName);
                record.put("indicators", trends(p, e.kind, e.id));
                List<Object> actions = new ArrayList<Object>();
                Map<String, Object> all = caseAction("dr.fup.getScaleChart", e.kindName, p);
                all.put("params", "category=" + e.kind);
                actions.add(all);
                record.put("actions", actions);
                return record;
            }
        });
        server.api("dr.fup.getFeedbackDetail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Exception {
                Store.Doctor doctor = call.doctor();
                Patient p = patient(doctor, call.getInt("caseId", -1));
                return feedback(doctor, p, event(p, call.getInt("eventId", -1)));
            }
        });
        server.api("dr.healthData.record.comment", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                comment(doctor, record(doctor, call), call.need("comment", "您还没有做留言操作"));
                return "留言成功";
            }
        });
        server.api("dr.fup.addFeedback", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Event e = event(patient(doctor, call.getInt("caseId", -1)), call.getInt("eventId", -1));
                if (call.get("comment") != null) comment(doctor, e, call.get("comment"));
                for (java.io.File file : call.files) e.pictures.add(file.getName());
                // the app sends the whole list of the doctor's tags on the answer
                String ids = "," + call.get("tagIds") + ",";
                for (Tag t : data.tags) {
                    if (t.doctorId != doctor.id) continue;
                    e.tags.remove(t.name);
                    if (ids.contains("," + t.id + ",")) e.tags.add(t.name);
                }
                return "提交成功";
            }
        });
        server.api("dr.healthData.record.image", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Event e = record(call.doctor(), call);
                if (call.files.isEmpty()) throw Refusal.api("请选择图片");
                for (java.io.File file : call.files) e.pictures.add(file.getName());
                return "上传成功";
            }
        });
        server.api("dr.tpl.diagnosis.suggestion", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return choices(call.doctor(), data.diagnoses, true);
            }
        });
        server.api("dr.tpl.operation.suggestion", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return choices(call.doctor(), data.operations, false);
            }
        });
        server.api("dr.case.delete", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                data.patients.remove(patient(call.doctor(), call.getInt("caseId", -1)));
                return "删除成功";
            }
        });
    }

    /** A patient's feed (ResultPatientDynamiStateDomain), all of it or one kind, one page; one kind brings its trends. */
    private Map<String, Object> feed(Store.Doctor doctor, Patient p, Call call) {
        String kind = call.get("category");
        List<Event> events = new ArrayList<Event>();
        for (Event e : p.feed) if (kind == null || kind.equals(e.kind)) events.add(e);
        Map<String, Object> feed = new LinkedHashMap<String, Object>();
        feed.put("caseId", "" + p.caseId);
        feed.put("patientName", p.name);
        feed.put("firstDiagnosis", p.disease);
        feed.put("operationNames", p.operation);
        feed.put("patientPhone", p.mobile);
        int page = call.getInt("page", 1);
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * PAGE; i < events.size() && i < page * PAGE; i++) rows.add(entry(p, events.get(i)));
        feed.put("dynamicList", rows);
        if (page * PAGE < events.size()) {
            Map<String, Object> next = caseAction("dr.workLog.getCaseDynamic", null, p);
            next.put("params", "page=" + (page + 1) + (kind == null ? "" : "&category=" + kind));
            feed.put("nextAction", next);
        }
        if (kind == null) {
            List<Object> categories = new ArrayList<Object>();
            List<String> kinds = new ArrayList<String>();
            for (Event e : p.feed) {
                if (kinds.contains(e.kind)) continue;
                kinds.add(e.kind);
                Map<String, Object> category = pair("categoryCode", e.kind, "categoryName", e.kindName);
                Map<String, Object> action = caseAction("indicator".equals(e.kind) ? "dr.fup.getScaleChart" : "dr.workLog.getCaseDynamic", e.kindName, p);
                action.put("params", "category=" + e.kind);
                category.put("action", action);
                categories.add(category);
            }
            feed.put("categoryList", categories);
        } else {
            List<Map<String, Object>> trends = trends(p, kind, -1);
            for (Map<String, Object> trend : trends) {
                Map<String, Object> more = caseAction("dr.fup.getScaleChart", "趋势", p);
                more.put("params", "category=" + kind);
                trend.put("moreAction", more);
            }
            feed.put("scalePointsList", trends);
        }
        feed.put("getCaseAction", caseAction("dr.case.detail", p.name, p));
        feed.put("addRecordActionList", RecordsApi.addActions(server, p));
        if (p.caseStatus == 1 || p.caseStatus == 4) feed.put("reInviteAction", caseAction("dr.case.reInvitePatient", "重发邀请", p));
        return feed;
    }

    /** A feed entry as DynamicStatusDomain, with the action that opens it. */
    Map<String, Object> entry(Patient p, Event e) {
        Map<String, Object> row = pair("id", e.id, "title", e.title);
        row.put("summary", e.summary);
        row.put("eventTimeDisplay", e.date);
        row.put("content", e.content);
        row.put("tags", e.tags);
        List<String> pictures = new ArrayList<String>();
        for (String picture : e.pictures) pictures.add(picture(picture));
        row.put("pictures", pictures);
        row.put("category", e.category);
        row.put("followupItemType", e.type);
        row.put("messageCount", e.comments.size());
        if (e.category == 3) row.put("action", eventAction(e.type == 8 ? "dr.healthData.indicator.record.chart" : "dr.fup.getFeedbackDetail", e.title, p, e));
        if (e.category == 2) row.put("action", eventAction(RecordsApi.DETAIL, e.title, p, e));
        return row;
    }

    /** The trend of each figure of one kind of the feed (ListPointDomain), oldest first, the given entry marked. */
    private List<Map<String, Object>> trends(Patient p, String kind, long current) {
        Map<String, List<Object>> points = new LinkedHashMap<String, List<Object>>();
        for (int i = p.feed.size() - 1; i >= 0; i--) {
            Event e = p.feed.get(i);
            if (!kind.equals(e.kind)) continue;
            for (Map.Entry<String, Double> v : e.values.entrySet()) {
                if (!points.containsKey(v.getKey())) points.put(v.getKey(), new ArrayList<Object>());
                Map<String, Object> point = pair("x", e.date.substring(5, 10), "y", "" + v.getValue());
                point.put("current", e.id == current);
                points.get(v.getKey()).add(point);
            }
        }
        List<Map<String, Object>> trends = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<Object>> t : points.entrySet()) {
            Map<String, Object> trend = new LinkedHashMap<String, Object>();
            trend.put("title", t.getKey());
            trend.put("chartPoints", t.getValue());
            trends.add(trend);
        }
        return trends;
    }

    /** A picture of the data folder's files/ or an upload, as its URL. */
    private String picture(String name) {
        return server.fileUrl(new java.io.File(name));
    }

    /** The entry a follow-up answer's screen reads (HttpResultTaskDomain's data): answers, messages, pictures, tags. */
    private Map<String, Object> feedback(Store.Doctor doctor, Patient p, Event e) throws Exception {
        Map<String, Object> detail = about(p, e);
        detail.put("taskId", e.id);
        detail.put("title", e.title);
        detail.put("recordGuid", p.caseId + "-" + e.id);
        detail.put("attendanceStatus", p.status);
        for (Team t : data.teams) if (t.id == p.teamId) detail.put("teamName", t.name);
        detail.put("feedbackItems", e.content);
        detail.put("messages", e.comments);
        List<String> pictures = new ArrayList<String>();
        for (String picture : e.pictures) pictures.add(picture(picture));
        detail.put("pictures", pictures);
        List<Object> tags = new ArrayList<Object>();
        for (Tag t : data.tags) if (t.doctorId == doctor.id && e.tags.contains(t.name)) tags.add(pair("tagId", t.id, "tagName", t.name));
        detail.put("tags", tags);
        List<String> replies = new ArrayList<String>();
        replies.add("恢复得不错，请继续坚持");
        replies.add("请按时来院复查");
        detail.put("fastReplyList", replies);
        List<Object> actions = new ArrayList<Object>();
        actions.add(server.action("dr.healthData.record.comment", "留言"));
        actions.add(server.action("dr.healthData.record.image", "上传图片"));
        actions.add(caseAction("dr.fup.tag.choseList", "更改标签", p));
        actions.add(eventAction("dr.fup.addFeedback", "提交", p, e));
        detail.put("actions", actions);
        return detail;
    }

    /** A doctor's message under a follow-up answer. */
    private static void comment(Store.Doctor doctor, Event e, String text) {
        Message m = new Message();
        m.userType = 1;
        m.userName = doctor.name;
        m.message = text;
        m.messageTime = System.currentTimeMillis();
        e.comments.add(m);
    }

    /** The follow-up answer or doctor's record a recordGuid ("caseId-entryId") names. */
    Event record(Store.Doctor doctor, Call call) throws Refusal {
        String[] guid = call.need("recordGuid", "记录不存在").split("-");
        try {
            return event(patient(doctor, Long.parseLong(guid[0])), Long.parseLong(guid[1]));
        } catch (RuntimeException e) {
            throw Refusal.api("记录不存在");
        }
    }

    /** What a record screen shows of the patient and the entry, with the earlier and later entries it steps to. */
    Map<String, Object> about(Patient p, Event e) throws java.text.ParseException {
        Map<String, Object> about = pair("patientName", p.name, "firstDiagnosis", p.disease);
        about.put("operationName", p.operation);
        about.put("patientSex", p.sex);
        about.put("patientAgeDisplay", row(p).get("age"));
        about.put("feedbackTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(e.date).getTime());
        int at = p.feed.indexOf(e);
        for (int i = at + 1; i < p.feed.size() && !about.containsKey("preDataAction"); i++) neighbour(about, "pre", p, p.feed.get(i));
        for (int i = at - 1; i >= 0 && !about.containsKey("nextDataAction"); i--) neighbour(about, "next", p, p.feed.get(i));
        return about;
    }

    /** The earlier ("pre") or later ("next") follow-up entry a record screen steps to, if the entry is one. */
    private void neighbour(Map<String, Object> record, String side, Patient p, Event e) {
        if (e.category != 3) return;
        Map<String, Object> row = entry(p, e);
        record.put(side + "DataAction", row.get("action"));
        record.put(side + "DataCategory", e.category);
        record.put(side + "DataFollowItemType", e.type);
    }

    Event event(Patient p, long id) throws Refusal {
        for (Event e : p.feed) if (e.id == id) return e;
        throw Refusal.api("记录不存在");
    }

    /** An action on one feed entry: case and entry ids in the href. */
    private Map<String, Object> eventAction(String rel, String text, Patient p, Event e) {
        Map<String, Object> action = caseAction(rel, text, p);
        action.put("href", action.get("href") + "&eventId=" + e.id);
        return action;
    }

    /** The patient page's data (PatientDataCaseDomain): the patient, the current case and what can be done. */
    private Map<String, Object> page(Store.Doctor doctor, Patient p) {
        Map<String, Object> patient = row(p);
        List<Object> patientActions = new ArrayList<Object>();
        patientActions.add(server.action("dr.case.findCaseByMobile", "查找患者", "teamId=" + p.teamId));
        patientActions.add(caseAction("dr.case.modify", "修改", p));
        patientActions.add(caseAction("dr.case.delete", "删除本次病历", p));
        patient.put("actions", patientActions);
        patient.putAll(p.info);
        Map<String, Object> current = new LinkedHashMap<String, Object>();
        current.put("caseId", "" + p.caseId);
        current.put("caseCode", String.format("%06d", p.caseId));
        current.put("firstDiagnosis", p.disease);
        current.put("firstDiagnosisId", ids(p.disease, data.diagnoses));
        current.put("otherDiagnosis", p.otherDiagnosis);
        current.put("otherDiagnosisIds", ids(p.otherDiagnosis, data.diagnoses));
        current.put("operationNames", p.operation);
        current.put("operationIds", ids(p.operation, data.operations));
        current.put("otherParas", p.otherParas);
        current.put("associations", data.associations);
        current.put("attendanceStatus", p.status);
        current.put("tags", row(p).get("tags"));
        current.put("teamId", "" + p.teamId);
        for (Team t : data.teams) if (t.id == p.teamId) current.put("teamName", t.name);
        for (Map.Entry<String, String> e : p.record.entrySet()) {
            current.put(e.getKey(), e.getKey().endsWith("Date") ? Long.valueOf(e.getValue()) : e.getValue());
        }
        current.put("caseStatus", p.caseStatus);
        current.put("canCreateInstance", p.caseStatus == 1 || p.caseStatus == 2);
        if (p.invites > 0) current.put("inviteInfo", "已邀请" + p.invites + "次，最近一次" + p.lastInvite);
        current.put("creatorName", doctor.name);
        current.put("createTime", p.added);
        List<Object> caseActions = new ArrayList<Object>();
        caseActions.add(caseAction("dr.case.modify", "修改", p));
        caseActions.add(server.action("dr.tpl.diagnosis.suggestion", "诊断"));
        caseActions.add(server.action("dr.tpl.operation.suggestion", "治疗方式"));
        current.put("actions", caseActions);
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("patientInfo", patient);
        page.put("currentCase", current);
        page.put("historyCases", history(p));
        if (!p.sports.isEmpty()) {
            Sport last = p.sports.get(0);
            page.put("lastSportData", last.date + " " + last.type + " " + last.time + " 平均心率" + last.hr);
            page.put("sportDataMoreAction", caseAction("dr.healthData.sportList", "运动记录", p));
        }
        List<Object> teams = new ArrayList<Object>();
        for (Team t : teams(doctor)) {
            teams.add(pair("teamId", "" + t.id, "teamName", t.name));
        }
        page.put("allTeams", teams);
        List<Object> actions = new ArrayList<Object>();
        actions.add(caseAction("dr.fup.tag.choseList", "更改患者标签", p));
        actions.add(caseAction("dr.case.history", "就诊记录", p));
        actions.add(caseAction("dr.workLog.getCaseDynamic", "动态", p));
        if (p.caseStatus == 1 || p.caseStatus == 4) actions.add(caseAction("dr.case.reInvitePatient", "重发邀请", p));
        if (p.caseStatus == 6 || p.caseStatus == 7) {
            actions.add(caseAction("dr.case.clone", "克隆病历", p));
            actions.add(caseAction("dr.case.add", "新建病历", p));
        }
        actions.addAll(FollowApi.caseActions(server, p));
        if (p.groupId != null) actions.add(server.action("dr.im.groupOne.detail", "沟通", "groupId=" + p.groupId));
        page.put("actions", actions);
        return page;
    }

    /** The ids of comma-joined names, in their order (an unknown name keeps its place with no id). */
    private static String ids(String names, List<Choice> from) {
        StringBuilder ids = new StringBuilder();
        for (String name : names.split(",")) {
            if (name.isEmpty()) continue;
            if (ids.length() > 0) ids.append(',');
            for (Choice c : from) if (c.name.equals(name)) ids.append(c.id);
        }
        return ids.toString();
    }

    /** A picker's choices (DiagnosesDomain): those the doctor's cases already use first, as "我的常用", then the rest by group. */
    private Map<String, Object> choices(Store.Doctor doctor, List<Choice> from, boolean diagnoses) {
        List<String> used = new ArrayList<String>();
        for (Patient p : patients(doctor, null)) {
            String names = diagnoses ? p.disease + "," + p.otherDiagnosis : p.operation;
            for (String name : names.split(",")) if (!name.isEmpty()) used.add(name);
        }
        List<Object> mine = new ArrayList<Object>();
        List<Object> rest = new ArrayList<Object>();
        for (Choice c : from) {
            Map<String, Object> item = pair("id", c.id, "name", c.name);
            item.put("tag", used.contains(c.name) ? "我的常用" : c.tag);
            (used.contains(c.name) ? mine : rest).add(item);
        }
        mine.addAll(rest);
        Map<String, Object> list = new LinkedHashMap<String, Object>();
        list.put("list", mine);
        list.put("searchAction", server.action(diagnoses ? "dr.tpl.diagnosis.search" : "dr.tpl.operation.search", null));
        list.put("createAction", server.action(diagnoses ? "dr.tpl.diagnosis.create" : "dr.tpl.operation.create", null));
        list.put("bodyParts", data.bodyParts);
        return list;
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    List<Application> applications(Store.Doctor doctor) {
        List<Application> list = new ArrayList<Application>();
        for (Application a : data.applications) if (a.doctorId == doctor.id) list.add(a);
        return list;
    }

    private Application application(Store.Doctor doctor, long id) throws Refusal {
        for (Application a : applications(doctor)) if (a.id == id) return a;
        throw Refusal.api("该申请已处理");
    }

    /** An action on one request to join, its id in the href. */
    private Map<String, Object> applyAction(String rel, String text, Application a) {
        Map<String, Object> action = server.action(rel, text);
        action.put("href", action.get("href") + "?applyId=" + a.id);
        return action;
    }

    private List<Team> teams(Store.Doctor doctor) {
        List<Team> teams = new ArrayList<Team>();
        for (Team t : data.teams) if (t.doctorIds.contains(doctor.id)) teams.add(t);
        return teams;
    }

    private Team team(Store.Doctor doctor, long id) throws Refusal {
        for (Team t : teams(doctor)) if (t.id == id) return t;
        throw Refusal.api("请选择患者归属");
    }

    Patient patient(Store.Doctor doctor, long caseId) throws Refusal {
        for (Patient p : patients(doctor, null)) if (p.caseId == caseId) return p;
        throw Refusal.api("病例不存在");
    }

    /** The doctor's patients (those of the doctor's teams), of one category or all. */
    private List<Patient> patients(Store.Doctor doctor, String category) {
        List<Patient> list = new ArrayList<Patient>();
        for (Patient p : data.patients) {
            boolean mine = false;
            for (Team t : teams(doctor)) mine |= t.id == p.teamId;
            if (!mine) continue;
            if (category == null || category.equals("" + p.status) || ("special".equals(category) && p.special)
                    || ("follow".equals(category) && p.followed) || ("unFollowup".equals(category) && !p.followed)) {
                list.add(p);
            }
        }
        return list;
    }

    /** The patients that pass the filter parameters (team, tag, diagnosis, treatment). */
    private List<Patient> filtered(Store.Doctor doctor, List<Patient> from, Call call) {
        List<Patient> list = new ArrayList<Patient>();
        int teamId = call.getInt("teamId", -1);
        int tagId = call.getInt("tagId", -1);
        String disease = call.get("disease");
        String operation = call.get("operation");
        for (Patient p : from) {
            if (teamId != -1 && p.teamId != teamId) continue;
            if (tagId != -1 && !p.tagIds.contains((long) tagId)) continue;
            if (disease != null && !disease.equals(p.disease)) continue;
            if (operation != null && !operation.equals(p.operation)) continue;
            list.add(p);
        }
        return list;
    }

    /** One page of patients into the reply, with the nextAction carrying the same parameters on. */
    private void page(Map<String, Object> reply, Call call, String rel, List<Patient> list) {
        int page = call.getInt("page", 1);
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * PAGE; i < list.size() && i < page * PAGE; i++) rows.add(row(list.get(i)));
        reply.put("patientList", rows);
        if (page * PAGE < list.size()) {
            StringBuilder params = new StringBuilder("page=" + (page + 1));
            for (Map.Entry<String, String> e : call.params.entrySet()) {
                if (!"page".equals(e.getKey())) params.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
            reply.put("nextAction", server.action(rel, null, params.toString()));
        }
    }

    private Map<String, Object> row(Patient p) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("patientId", "" + p.caseId);
        row.put("caseId", p.caseId);
        row.put("userName", p.name);
        row.put("patientName", p.name);
        row.put("mobile", p.mobile);
        row.put("sex", p.sex);
        if (p.birthday != null) {
            row.put("birthday", p.birthday);
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(p.birthday);
            row.put("age", (Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR)) + "岁");
        }
        row.put("teamId", p.teamId);
        row.put("disease", p.disease);
        row.put("operation", p.operation);
        if (!p.operationDate.isEmpty()) row.put("operationDateTag", "术后 " + p.operationDate);
        List<Object> tags = new ArrayList<Object>();
        for (Tag t : data.tags) {
            if (!p.tagIds.contains(t.id)) continue;
            tags.add(pair("tagId", t.id, "tagName", t.name));
        }
        row.put("tags", tags);
        row.put("attendanceStatus", p.status);
        row.put("attendanceStatusAction", caseAction("dr.case.changeAttendanceStatus", "修改状态", p));
        Map<String, Object> detail = caseAction("dr.case.detail", p.name, p);
        row.put("detailsAction", detail);
        row.put("action", detail);
        return row;
    }

    /** A case as PatientSaveCaseDomain reads it: its id and the action to its page. */
    private Map<String, Object> saved(Patient p) {
        Map<String, Object> saved = new LinkedHashMap<String, Object>();
        saved.put("caseId", p.caseId);
        List<Object> actions = new ArrayList<Object>();
        actions.add(caseAction("dr.case.detail", p.name, p));
        saved.put("actions", actions);
        return saved;
    }

    /** The filter bar's four lists, keyed by the labels the screens look up, with counts. */
    private Map<String, Object> filter(Store.Doctor doctor, List<Patient> from) {
        Map<String, Object> filter = new LinkedHashMap<String, Object>();
        List<Object> teams = new ArrayList<Object>();
        teams.add(option("全部", "患者归属", "teamId", "", from.size()));
        for (Team t : teams(doctor)) {
            int n = 0;
            for (Patient p : from) if (p.teamId == t.id) n++;
            teams.add(option(t.name, t.name, "teamId", "" + t.id, n));
        }
        filter.put("患者归属", teams);
        Map<String, Integer> diseases = new LinkedHashMap<String, Integer>();
        Map<String, Integer> operations = new LinkedHashMap<String, Integer>();
        for (Patient p : from) {
            if (!p.disease.isEmpty()) diseases.put(p.disease, diseases.containsKey(p.disease) ? diseases.get(p.disease) + 1 : 1);
            if (!p.operation.isEmpty()) operations.put(p.operation, operations.containsKey(p.operation) ? operations.get(p.operation) + 1 : 1);
        }
        List<Object> d = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : diseases.entrySet()) d.add(option(e.getKey(), e.getKey(), "disease", e.getKey(), e.getValue()));
        filter.put("诊断", d);
        List<Object> o = new ArrayList<Object>();
        for (Map.Entry<String, Integer> e : operations.entrySet()) o.add(option(e.getKey(), e.getKey(), "operation", e.getKey(), e.getValue()));
        filter.put("治疗方式", o);
        List<Object> tags = new ArrayList<Object>();
        for (Tag t : data.tags) {
            if (t.doctorId != doctor.id) continue;
            int n = 0;
            for (Patient p : from) if (p.tagIds.contains(t.id)) n++;
            tags.add(option(t.name, t.name, "tagId", "" + t.id, n));
        }
        filter.put("标签", tags);
        return filter;
    }

    /** A new current case for the patient, cloned from the current one or empty; the current one becomes earlier. */
    private Map<String, Object> newCase(Store.Doctor doctor, Call call, boolean clone) throws Refusal {
        Patient p = patient(doctor, call.getInt("caseId", -1));
        if (p.caseStatus != 6 && p.caseStatus != 7) throw Refusal.api("本次随访尚未结束");
        Earlier e = new Earlier();
        e.disease = p.disease;
        e.operation = p.operation;
        e.added = p.added;
        e.doctor = doctor.name;
        e.record.putAll(p.record);
        p.earlier.add(0, e);
        if (!clone) {
            p.disease = "";
            p.operation = "";
            p.operationDate = "";
            p.record.clear();
        }
        p.added = today();
        p.caseStatus = 2;
        return saved(p);
    }

    private List<Object> history(Patient p) {
        List<Object> history = new ArrayList<Object>();
        for (int i = 0; i < p.earlier.size(); i++) history.add(earlier(p, i));
        return history;
    }

    /** An earlier case as CasesDomain, with the action that opens its record. */
    private Map<String, Object> earlier(Patient p, int index) {
        Earlier e = p.earlier.get(index);
        Map<String, Object> item = new LinkedHashMap<String, Object>(e.record);
        item.put("caseId", p.caseId + "-" + (index + 1));
        item.put("firstDiagnosis", e.disease);
        item.put("operationNames", e.operation);
        item.put("createTime", e.added);
        item.put("creatorName", e.doctor);
        item.put("caseStatus", 4);
        Map<String, Object> action = caseAction("dr.case.history.detail", e.added + "的病历", p);
        action.put("params", "index=" + index);
        item.put("action", action);
        return item;
    }

    /** An action on one case: the case id rides in the href, so copies of the action keep it. */
    private Map<String, Object> caseAction(String rel, String text, Patient p) {
        Map<String, Object> action = server.action(rel, text);
        action.put("href", action.get("href") + "?caseId=" + p.caseId);
        return action;
    }

    /** The counts a category list's header shows. */
    private static Map<String, Object> count(int total, int today) {
        Map<String, Object> count = new LinkedHashMap<String, Object>();
        count.put("totalNum", total);
        count.put("todayNum", today);
        return count;
    }

    private static Map<String, Object> pair(String idKey, Object id, String nameKey, String name) {
        Map<String, Object> pair = new LinkedHashMap<String, Object>();
        pair.put(idKey, id);
        pair.put(nameKey, name);
        return pair;
    }

    private static Map<String, Object> option(String title, String item, String param, String code, int num) {
        Map<String, Object> option = new LinkedHashMap<String, Object>();
        option.put("titleTxt", title);
        option.put("itemTxt", item);
        option.put("param", param);
        option.put("code", code);
        option.put("num", num);
        return option;
    }
}
