/* Stand-in server of the app's backend: patient education. Guides in categories, the doctor's collected
   categories and their order, favourites, comments, search, and guides sent to the doctor's patients, seeded
   from knowledge.json beside it and changed by the requests. Lists opened from a chat (groupId) lead to guides
   that are sent into that chat as a card. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class KnowledgeApi {

    static final int PAGE = 10;

    static class Category {
        String code;
        String name;
    }

    static class Guide {
        int id;
        String name;
        String category;
        boolean recommended;
        String content;
    }

    static class Favourite {
        int doctorId;
        int guideId;
    }

    static class Comment {
        int guideId;
        int doctorId;
        String content;
    }

    static class Patient {
        int id;
        int doctorId;
        String name;
        String mobile;
    }

    static class Sent {
        String item;
        int patientId;
        String message;
    }

    static class Data {
        List<Category> categories;
        Map<String, List<String>> collected;
        List<Guide> guides;
        List<Favourite> favourites;
        List<Comment> comments;
        List<Patient> patients;
        List<Sent> sent;
    }

    final StandInServer server;
    final Data data;

    KnowledgeApi(final StandInServer server) throws IOException {
        this.server = server;
        data = server.seed("knowledge.json", Data.class);
        server.api("dr.guide.main", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Object> favourites = new ArrayList<Object>();
                List<Object> recommended = new ArrayList<Object>();
                for (Guide g : data.guides) {
                    if (favourite(doctor, g)) favourites.add(row(g, ""));
                    if (g.recommended) recommended.add(row(g, ""));
                }
                Map<String, Object> home = new LinkedHashMap<String, Object>();
                home.put("myCollectTitle", "我的收藏");
                home.put("recommendTitle", "推荐");
                home.put("collectHints", "还没有收藏的患教资料");
                home.put("collectSubHints", "在资料详情页点击收藏");
                home.put("favoriteGuideList", favourites);
                home.put("recommendGuideList", recommended);
                home.put("articleAction", server.action("dr.guide.library", "患教资料库"));
                home.put("moreAction", server.action("app.u.myGuide", "我的知识"));
                home.put("searchAction", server.action("dr.guide.search.main", "搜索"));
                return home;
            }
        });
        server.api("dr.guide.library", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                List<String> codes = collected(call.doctor());
                List<Object> collects = new ArrayList<Object>();
                List<Object> unCollects = new ArrayList<Object>();
                for (String code : codes) collects.add(tag(category(code)));
                for (Category c : data.categories) if (!codes.contains(c.code)) unCollects.add(tag(c));
                Map<String, Object> lib = new LinkedHashMap<String, Object>();
                lib.put("collects", collects);
                lib.put("unCollects", unCollects);
                lib.put("disLocationIndex", 0);
                lib.put("collectAction", server.action("dr.guide.library.save", "保存"));
                lib.put("searchAction", server.action("app.u.searchGuide", "搜索"));
                return lib;
            }
        });
        server.api("dr.guide.library.save", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                JsonArray tags = JsonParser.parseString(call.need("departments", "请选择分类")).getAsJsonArray();
                List<String> codes = new ArrayList<String>();
                for (JsonElement tag : tags) {
                    JsonElement code = tag.getAsJsonObject().get("departmentCode");
                    if (code != null && category(code.getAsString()) != null) codes.add(code.getAsString());
                }
                data.collected.put(String.valueOf(doctor.id), codes);
                return null;
            }
        });
        server.api("dr.guide.category", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String code = call.need("category", "分类不存在");
                List<Guide> found = new ArrayList<Guide>();
                for (Guide g : data.guides) if (g.category.equals(code)) found.add(g);
                return page(found, call, "dr.guide.category", "category=" + code);
            }
        });
        server.api("dr.guide.favourites", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Guide> found = new ArrayList<Guide>();
                for (Guide g : data.guides) if (favourite(doctor, g)) found.add(g);
                return page(found, call, "dr.guide.favourites", "");
            }
        });
        server.api("app.u.myGuide", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                Map<String, Object> mine = new LinkedHashMap<String, Object>();
                mine.put("commonGuide", server.action("dr.guide.favourites", "常用", chat(call)));
                mine.put("deptList", categoryActions(chat(call)));
                mine.put("partList", new ArrayList<Object>());
                mine.put("searchAction", server.action("dr.guide.search.main", "搜索"));
                return mine;
            }
        });
        server.api("dr.guide.search.main", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                Map<String, Object> kind = new LinkedHashMap<String, Object>();
                kind.put("title", "分类");
                kind.put("guideActions", categoryActions(""));
                List<Object> kinds = new ArrayList<Object>();
                kinds.add(kind);
                Map<String, Object> search = new LinkedHashMap<String, Object>();
                search.put("cotagoryList", kinds);
                search.put("searchAction", server.action("app.u.searchGuide", "搜索"));
                return search;
            }
        });
        server.api("app.u.searchGuide", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String key = call.need("key", "请输入搜索内容");
                List<Guide> found = new ArrayList<Guide>();
                for (Guide g : data.guides) if (g.name.contains(key) || g.content.contains(key)) found.add(g);
                return page(found, call, "app.u.searchGuide", "key=" + key);
            }
        });
        server.api("app.u.guideDetail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Guide g = guide(call);
                String id = "guideId=" + g.id;
                Map<String, Object> detail = new LinkedHashMap<String, Object>();
                detail.put("collectionStatus", favourite(doctor, g) ? 1 : 0);
                detail.put("collectionAction", server.action("dr.guide.collect", "收藏", id));
                detail.put("opionionAction", server.action("app.u.guideDetail.opionion", "评论", id));
                detail.put("sendedAction", server.action("dr.search.patient", "发送给患者", "item=guide-" + g.id));
                if (call.get("groupId") != null) detail.put("sendImAction", server.action("dr.guide.sendIm", "发送", id + chat(call)));
                detail.put("webAction", server.action("dr.guide.web", g.name, id));
                Map<String, Object> share = new LinkedHashMap<String, Object>();
                share.put("title", g.name);
                share.put("desc", g.content);
                share.put("url", server.host() + "/api/dr.guide.web?" + id);
                share.put("shareRecrodAction", server.action("dr.guide.shared", "分享", id));
                detail.put("share", share);
                return detail;
            }
        });
        server.api("dr.guide.sendIm", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Guide g = guide(call);
                StandInServer.log("guide " + g.id + " sent by doctor " + doctor.id + " into " + call.need("groupId", "群不存在"));
                Map<String, Object> card = new LinkedHashMap<String, Object>();
                card.put("title", g.name);
                card.put("category", 4);
                card.put("content", g.content);
                card.put("id", g.id);
                card.put("sendAppType", "0");
                card.put("historyAction", server.action("app.u.guideDetail", g.name, "guideId=" + g.id));
                return card;
            }
        });
        server.api("dr.guide.web", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Guide g = guide(call);
                List<String> comments = new ArrayList<String>();
                for (Comment c : data.comments) if (c.guideId == g.id) comments.add(c.content);
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("title", g.name);
                page.put("content", g.content);
                page.put("comments", comments);
                return page;
            }
        });
        server.api("dr.guide.shared", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                StandInServer.log("guide " + guide(call).id + " shared on " + call.get("platform"));
                return 1;
            }
        });
        server.api("dr.guide.collect", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Guide g = guide(call);
                for (Favourite f : data.favourites) {
                    if (f.doctorId == doctor.id && f.guideId == g.id) {
                        data.favourites.remove(f);
                        Map<String, Object> result = new LinkedHashMap<String, Object>();
                        result.put("collectResult", "");
                        return result;
                    }
                }
                Favourite f = new Favourite();
                f.doctorId = doctor.id;
                f.guideId = g.id;
                data.favourites.add(f);
                // The screen reads apiStatus 1 as "now collected".
                throw Refusal.api("已收藏");
            }
        });
        server.api("app.u.guideDetail.opionion", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Comment c = new Comment();
                c.guideId = guide(call).id;
                c.doctorId = doctor.id;
                c.content = call.need("content", "请输入评论内容");
                data.comments.add(c);
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("result", "评论已发表");
                return result;
            }
        });
        server.api("dr.search.patient", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                String item = call.need("item", "请选择要发送的内容");
                String key = call.get("searchKey");
                List<Object> patients = new ArrayList<Object>();
                for (Patient p : data.patients) {
                    if (p.doctorId != doctor.id || sent(item, p) || (key != null && !p.name.contains(key) && !p.mobile.contains(key))) continue;
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("id", String.valueOf(p.id));
                    row.put("patientName", p.name);
                    row.put("sex", 2);
                    patients.add(row);
                }
                Map<String, Object> list = new LinkedHashMap<String, Object>();
                list.put("patientList", patients);
                list.put("searchAction", server.action("dr.search.patient", "搜索", "item=" + item));
                list.put("sendAction", server.action("dr.send.patient", "发送", "item=" + item));
                return list;
            }
        });
        server.api("dr.send.patient", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                String item = call.need("item", "请选择要发送的内容");
                for (String id : call.need("targetIds", "请选择接收者").split(",")) {
                    Patient patient = null;
                    for (Patient p : data.patients) if (String.valueOf(p.id).equals(id.trim()) && p.doctorId == doctor.id) patient = p;
                    if (patient == null) throw Refusal.api("患者不存在");
                    Sent sent = new Sent();
                    sent.item = item;
                    sent.patientId = patient.id;
                    sent.message = call.get("message");
                    data.sent.add(sent);
                }
                return new LinkedHashMap<String, Object>();
            }
        });
    }

    boolean sent(String item, Patient p) {
        for (Sent s : data.sent) if (s.item.equals(item) && s.patientId == p.id) return true;
        return false;
    }

    Guide guide(Call call) throws Refusal {
        int id = call.getInt("guideId", -1);
        for (Guide g : data.guides) if (g.id == id) return g;
        throw Refusal.api("资料不存在");
    }

    Category category(String code) {
        for (Category c : data.categories) if (c.code.equals(code)) return c;
        return null;
    }

    List<String> collected(Store.Doctor doctor) {
        List<String> codes = data.collected.get(String.valueOf(doctor.id));
        if (codes == null) {
            codes = new ArrayList<String>();
            for (Category c : data.categories) codes.add(c.code);
        }
        return codes;
    }

    boolean favourite(Store.Doctor doctor, Guide g) {
        for (Favourite f : data.favourites) if (f.doctorId == doctor.id && f.guideId == g.id) return true;
        return false;
    }

    /** The "&groupId=..." a list opened from a chat hands on to its guides ("" otherwise). */
    static String chat(Call call) {
        return call.get("groupId") == null ? "" : "&groupId=" + call.get("groupId");
    }

    List<Object> categoryActions(String chat) {
        List<Object> actions = new ArrayList<Object>();
        for (Category c : data.categories) actions.add(server.action("dr.guide.category", c.name, "category=" + c.code + chat));
        return actions;
    }

    Map<String, Object> tag(Category c) {
        Map<String, Object> tag = new LinkedHashMap<String, Object>();
        tag.put("departmentName", c.name);
        tag.put("departmentCode", c.code);
        tag.put("editable", true);
        tag.put("loadingActionDto", server.action("dr.guide.category", c.name, "category=" + c.code));
        return tag;
    }

    Map<String, Object> row(Guide g, String chat) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("guideName", g.name);
        row.put("content", g.content);
        row.put("image", new LinkedHashMap<String, Object>());
        row.put("action", server.action("app.u.guideDetail", g.name, "guideId=" + g.id + chat));
        return row;
    }

    /** One page of guides (page=1, 2, ...) with the action to the next page when there is one. */
    Map<String, Object> page(List<Guide> found, Call call, String rel, String params) {
        int page = call.getInt("page", 1);
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * PAGE; i < found.size() && i < page * PAGE; i++) rows.add(row(found.get(i), chat(call)));
        Map<String, Object> list = new LinkedHashMap<String, Object>();
        list.put("guideList", rows);
        if (page * PAGE < found.size()) list.put("nextAction", server.action(rel, "更多", params + chat(call) + "&page=" + (page + 1)));
        return list;
    }
}
