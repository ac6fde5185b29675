/* Stand-in server of the app's backend: a doctor's records of a case (photos and text, checks, key-indicator
   values, a filled-in scale or questionnaire), kept in the case's activity feed, opened from it and edited; the
   indicators to choose from and new ones; uploads; scales, questionnaires and indicators sent to a patient group.
   Seeded from records.json; every reply is computed from that data and the request. */
package server;

import static server.StandInServer.one;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RecordsApi {

    static class Answer {
        String id;
        String title;
        String level;
        boolean chosen;
    }

    static class Question {
        String id;
        String title;
        String widget;
        String answer;
        Map<String, Object> guides;
        List<Answer> items;
    }

    /** A scale or questionnaire (ScaleDetailDomain). */
    static class Form {
        long id;
        String title;
        String category;
        boolean isFillOutAllQues;
        List<Question> items = new ArrayList<Question>();
    }

    static class Indicator {
        long id;
        String name;
        String unit;
        int doctorId;
        boolean usual;
    }

    static class Data {
        List<Form> forms = new ArrayList<Form>();
        List<Indicator> indicators = new ArrayList<Indicator>();
    }

    static final int PAGE = 10;
    /** A doctor's saved record, opened from the case's feed to be viewed and edited. */
    static final String DETAIL = "dr.healthData.record.detail";

    private final StandInServer server;
    private final PatientsApi patients;
    private final Data data;
    private final Gson gson = new Gson();

    RecordsApi(final StandInServer server, final PatientsApi patients) throws IOException {
        this.server = server;
        this.patients = patients;
        data = server.seed("records.json", Data.class);
        server.api("dr.base.uploadFile", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                if (call.files.isEmpty()) throw Refusal.api("请选择图片");
                List<Object> files = new ArrayList<Object>();
                for (File file : call.files) files.add(one("src", server.fileUrl(file)));
                return one("filelist", files);
            }
        });
        StandInServer.Api photos = new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Map<String, Object> record = record(call);
                record.put("text", "");
                record.put("pictures", new ArrayList<Object>());
                record.put("saveAction", server.action("dr.healthData.record.save", "保存"));
                return record;
            }
        };
        server.api("dr.healthData.addImageAndText", "GET", false, photos);
        server.api("dr.healthData.addCheckAndTest", "GET", false, photos);
        server.api("dr.healthData.record.save", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                PatientsApi.Patient p = patient(call);
                String message = call.get("message");
                List<String> urls = gson.fromJson(call.get("imageUrls"), new TypeToken<List<String>>() { }.getType());
                if ((message == null || message.isEmpty()) && (urls == null || urls.isEmpty())) {
                    throw Refusal.api(message == null ? "请上传图片" : "请上传图片或者说点什么");
                }
                PatientsApi.Event e = message == null ? event(call, p, 5, "check", "检查检验") : event(call, p, 9, "teletext", "图文记录");
                e.summary = message;
                if (urls != null) for (String url : urls) e.pictures.add(url.substring(url.lastIndexOf('/') + 1));
                return one("info", "保存成功");
            }
        });
        server.api("dr.healthData.defaultIndicatorList", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Map<String, Object> record = record(call);
                List<Object> usual = new ArrayList<Object>();
                for (Indicator i : data.indicators) if (i.usual) usual.add(indicator(i));
                record.put("indicators", usual);
                record.put("saveAction", server.action("dr.healthData.indicator.record.save", "保存"));
                record.put("selectIndicatorAction", server.action("dr.healthData.allIndicatorList", "选择观测指标"));
                return record;
            }
        });
        server.api("dr.healthData.indicator.record.save", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                PatientsApi.Patient p = patient(call);
                List<Map<String, String>> values = gson.fromJson(call.need("values", "请填写指标项"),
                        new TypeToken<List<Map<String, String>>>() { }.getType());
                PatientsApi.Event e = event(call, p, 8, "indicator", "关键指标");
                for (Map<String, String> v : values) {
                    double value;
                    try {
                        value = Double.parseDouble(v.get("value"));
                    } catch (RuntimeException ex) {
                        throw Refusal.api("指标项 " + v.get("name") + " 输入的格式有误,请确认");
                    }
                    e.values.put(v.get("name"), value);
                    e.content.add(item(v.get("name"), v.get("value") + (v.get("unit") == null ? "" : v.get("unit")), 1));
                }
                return one("info", "保存成功");
            }
        });
        server.api("dr.healthData.allIndicatorList", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                int doctorId = call.doctor().id;
                List<Object> all = new ArrayList<Object>();
                for (Indicator i : data.indicators) if (i.doctorId == 0 || i.doctorId == doctorId) all.add(indicator(i));
                Map<String, Object> list = one("indicators", all);
                list.put("selectedIndicators", new ArrayList<Object>());
                list.put("addIndicatorAction", server.action("dr.healthData.addIndicator", "新增指标"));
                if (call.get("groupId") != null) {
                    list.put("postAction", server.action("dr.healthData.indicators.send", "发送", "groupId=" + call.get("groupId")));
                }
                return list;
            }
        });
        server.api("dr.healthData.addIndicator", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                int doctorId = call.doctor().id;
                String name = call.need("name", "名称不能为空");
                long max = 0;
                for (Indicator i : data.indicators) {
                    if ((i.doctorId == 0 || i.doctorId == doctorId) && i.name.equals(name)) throw Refusal.api("不能重复创建");
                    max = Math.max(max, i.id);
                }
                Indicator i = new Indicator();
                i.id = max + 1;
                i.name = name;
                i.unit = call.get("unit");
                i.doctorId = doctorId;
                data.indicators.add(i);
                return indicator(i);
            }
        });
        server.api("dr.healthData.indicators.send", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.need("groupId", "群不存在");
                StringBuilder names = new StringBuilder();
                for (String id : call.need("signIds", "您还没有选择指标项").split(",")) {
                    for (Indicator i : data.indicators) if (String.valueOf(i.id).equals(id)) names.append(names.length() > 0 ? "、" : "").append(i.name);
                }
                Map<String, Object> sent = message("关键指标", 3, "请记录" + names);
                sent.put("ids", call.get("signIds"));
                return sent;
            }
        });
        server.api("dr.im.ques", "GET", false, forms("questionnaire", "dr.im.ques", "dr.im.que.detail"));
        server.api("dr.im.scales", "GET", false, forms("scale", "dr.im.scales", "dr.im.scale.detail"));
        StandInServer.Api form = new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                Map<String, Object> record = new LinkedHashMap<String, Object>();
                record.put("isPatientVisible", true);
                record.put("content", form(call.getInt("id", -1)));
                if (call.get("caseId") != null) {
                    record.put("caseId", patient(call).caseId);
                    record.put("saveAction", server.action("dr.healthData.form.record.save", "保存"));
                }
                if (call.get("groupId") != null) {
                    record.put("postAction", server.action("dr.im.form.send", "发送", "groupId=" + call.get("groupId")));
                }
                return record;
            }
        };
        server.api("dr.im.que.detail", "GET", false, form);
        server.api("dr.im.scale.detail", "GET", false, form);
        server.api("dr.healthData.form.record.save", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                PatientsApi.Patient p = patient(call);
                String content = call.need("feedbackContent", "请填写量表");
                Form filled = gson.fromJson(content, Form.class);
                boolean scale = "scale".equals(filled.category);
                PatientsApi.Event e = event(call, p, scale ? 6 : 7, filled.category, scale ? "量表" : "问卷");
                e.title = filled.title;
                e.form = content;
                for (Question q : filled.items) {
                    String answer = q.answer == null ? "" : q.answer;
                    int level = 1;
                    for (Answer a : q.items == null ? new ArrayList<Answer>() : q.items) {
                        if (!a.chosen) continue;
                        answer += (answer.isEmpty() ? "" : "、") + a.title;
                        if (a.level != null) level = Math.max(level, Integer.parseInt(a.level));
                    }
                    if (!answer.isEmpty()) e.content.add(item(q.title, answer, level));
                }
                if (e.content.isEmpty()) throw Refusal.api(scale ? "请填写量表" : "请填写问卷");
                return one("info", "保存成功");
            }
        });
        server.api(DETAIL, "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Exception {
                PatientsApi.Patient p = patient(call);
                PatientsApi.Event e = patients.event(p, call.getInt("eventId", -1));
                Map<String, Object> record = patients.about(p, e);
                record.put("recordGuid", p.caseId + "-" + e.id);
                record.put("caseId", p.caseId);
                record.put("isPatientVisible", !e.hidden);
                if (e.type == 8) {
                    List<Object> values = new ArrayList<Object>();
                    for (Map.Entry<String, Double> v : e.values.entrySet()) {
                        for (Indicator i : data.indicators) {
                            if (!i.name.equals(v.getKey()) || (i.doctorId != 0 && i.doctorId != call.doctor().id)) continue;
                            Map<String, Object> value = indicator(i);
                            value.put("value", java.math.BigDecimal.valueOf(v.getValue()).stripTrailingZeros().toPlainString());
                            values.add(value);
                            break;
                        }
                    }
                    record.put("indicators", values);
                    record.put("saveAction", server.action("dr.healthData.indicator.record.save", "保存"));
                    record.put("selectIndicatorAction", server.action("dr.healthData.allIndicatorList", "选择观测指标"));
                } else if (e.form != null) {
                    record.put("content", com.google.gson.JsonParser.parseString(e.form));
                    record.put("saveAction", server.action("dr.healthData.form.record.save", "保存"));
                } else {
                    Map<String, Object> entry = patients.entry(p, e);
                    record.put("text", entry.get("summary"));
                    record.put("pictures", entry.get("pictures"));
                    record.put("saveAction", server.action("dr.healthData.record.save", "保存"));
                }
                return record;
            }
        });
        server.api("dr.im.form.send", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.need("groupId", "群不存在");
                Form sent = gson.fromJson(call.need("content", "内容不能为空"), Form.class);
                boolean scale = "scale".equals(sent.category);
                Map<String, Object> message = message(sent.title, scale ? 2 : 1, "请填写" + sent.title);
                message.put("id", sent.id);
                return message;
            }
        });
    }

    /** The add-record actions of a case's feed, each carrying the case. */
    static List<Object> addActions(StandInServer server, PatientsApi.Patient p) {
        String caseId = "caseId=" + p.caseId;
        List<Object> actions = new ArrayList<Object>();
        actions.add(server.action("dr.im.ques", "随访问卷", caseId));
        actions.add(server.action("dr.im.scales", "随访量表", caseId));
        actions.add(server.action("dr.healthData.addCheckAndTest", "检查检验", caseId));
        actions.add(server.action("dr.healthData.defaultIndicatorList", "关键指标", caseId));
        actions.add(server.action("dr.healthData.addImageAndText", "图文记录", caseId));
        return actions;
    }

    /** The paged list (ResultScaleListDomain) of the scales or questionnaires, each opening it for the case or group asked for. */
    private StandInServer.Api forms(final String category, final String rel, final String detail) {
        return new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String owner = call.get("caseId") != null ? "caseId=" + call.get("caseId") : "groupId=" + call.need("groupId", "群不存在");
                List<Form> all = new ArrayList<Form>();
                for (Form f : data.forms) if (f.category.equals(category)) all.add(f);
                int page = call.getInt("page", 1);
                List<Object> rows = new ArrayList<Object>();
                for (int i = (page - 1) * PAGE; i < all.size() && i < page * PAGE; i++) {
                    Form f = all.get(i);
                    Map<String, Object> row = one("name", f.title);
                    row.put("id", f.id);
                    row.put("action", server.action(detail, f.title, owner + "&id=" + f.id));
                    rows.add(row);
                }
                Map<String, Object> list = one("list", rows);
                if (page * PAGE < all.size()) list.put("nextAction", server.action(rel, null, owner + "&page=" + (page + 1)));
                return list;
            }
        };
    }

    private Form form(long id) throws Refusal {
        for (Form f : data.forms) if (f.id == id) return f;
        throw Refusal.api("量表不存在");
    }

    private PatientsApi.Patient patient(Call call) throws Refusal {
        return patients.patient(call.doctor(), call.getInt("caseId", -1));
    }

    /** A new record's page (DoctorRecordDomain) for the case, or with the patients to choose the case from. */
    private Map<String, Object> record(Call call) throws Refusal {
        Map<String, Object> record = one("isPatientVisible", true);
        if (call.get("caseId") == null) record.put("searchCaseAction", server.action(PatientsApi.LIST, "选择患者"));
        else record.put("caseId", patient(call).caseId);
        return record;
    }

    /** A doctor's record: the one the recordGuid names, emptied to be saved again, or a new one at the top of the case's feed. */
    private PatientsApi.Event event(Call call, PatientsApi.Patient p, int type, String kind, String kindName) throws Refusal {
        PatientsApi.Event e;
        if (call.get("recordGuid") != null) {
            e = patients.record(call.doctor(), call);
            e.content.clear();
            e.values.clear();
            e.pictures.clear();
        } else {
            e = newEvent(p, type, kind, kindName);
        }
        e.hidden = "false".equals(call.get("isPatientVisible"));
        return e;
    }

    private static PatientsApi.Event newEvent(PatientsApi.Patient p, int type, String kind, String kindName) {
        PatientsApi.Event e = new PatientsApi.Event();
        for (PatientsApi.Event other : p.feed) e.id = Math.max(e.id, other.id);
        e.id++;
        e.category = 2;
        e.type = type;
        e.kind = kind;
        e.kindName = kindName;
        e.title = kindName;
        e.date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        p.feed.add(0, e);
        return e;
    }

    private static PatientsApi.Item item(String title, String answer, int level) {
        PatientsApi.Item item = new PatientsApi.Item();
        item.title = title;
        item.answer = answer;
        item.level = level;
        return item;
    }

    private static Map<String, Object> indicator(Indicator i) {
        Map<String, Object> flag = one("id", i.id);
        flag.put("name", i.name);
        flag.put("unit", i.unit);
        return flag;
    }

    /** What a chat message carries (QuestionJsonDomain). */
    private static Map<String, Object> message(String title, int category, String content) {
        Map<String, Object> message = one("title", title);
        message.put("category", category);
        message.put("categoryName", title);
        message.put("content", content);
        return message;
    }
}
