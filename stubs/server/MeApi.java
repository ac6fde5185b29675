/* Stand-in server of the app's backend: the "me" tab's menu, the e-card, pennants,
   evaluate and share, the weekly admissions report, statistics and feedback; seeded from me.json. */
package server;

import static server.StandInServer.one;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeApi {

    /** A doctor's e-card: specialty, start of practice (ms) and clinic half-days (1 = Monday am … 14 = Sunday pm). */
    public static class Card {
        public int doctorId;
        public String genius;
        public Long startDate;
        public List<Integer> clinicTime = new ArrayList<Integer>();
    }

    /** A pennant a patient sent a doctor. */
    static class Pennant {
        long id;
        int doctorId;
        String patientName;
        String message;
        String date;
    }

    /** A patient a doctor took in: on which day, where (门诊, 住院, 出院, 随访), diagnosis and operation. */
    public static class Admission {
        public int doctorId;
        public String date;
        public String place;
        public String disease;
        public String operation;
    }

    public static class Data {
        public List<Card> cards = new ArrayList<Card>();
        List<Pennant> pennants = new ArrayList<Pennant>();
        public List<Admission> admissions = new ArrayList<Admission>();
        List<String> places = new ArrayList<String>();
        public List<String> feedback = new ArrayList<String>();
        /** The platforms the app reported shares on. */
        public transient List<String> shares = new ArrayList<String>();
        String shareTitle;
        String shareDesc;
        String shareUrl;
    }

    private static final int PAGE = 10;
    private final StandInServer server;
    private final Store store;
    public final Data data;

    MeApi(final StandInServer server) throws java.io.IOException {
        this.server = server;
        this.store = server.store;
        this.data = server.seed("me.json", Data.class);
        data.shares = new ArrayList<String>();
        server.api("sys.u.feedback", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                data.feedback.add(call.need("content", "请输入您要反馈的内容"));
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("result", "感谢您的反馈，第" + data.feedback.size() + "条意见已收到");
                return result;
            }
        });
        server.api("dr.myCard", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return card(call.doctor());
            }
        });
        server.api("app.u.editMyCard", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor d = call.doctor();
                Card card = cardOf(d);
                if (call.get("genius") != null) card.genius = call.get("genius");
                if (call.get("doctorStart") != null) card.startDate = Long.valueOf(call.get("doctorStart"));
                if (call.get("clinicTime") != null) {
                    card.clinicTime = new ArrayList<Integer>();
                    for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(call.get("clinicTime")).getAsJsonArray()) {
                        int slot = e.getAsInt();
                        if (slot < 1 || slot > 14) throw Refusal.api("出诊时间不对");
                        card.clinicTime.add(slot);
                    }
                }
                return card(d);
            }
        });
        server.api("app.u.myFlag", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor d = call.doctor();
                List<Object> flags = new ArrayList<Object>();
                int from = call.getInt("page", 0) * PAGE;
                List<Pennant> mine = pennants(d);
                for (int i = from; i < Math.min(from + PAGE, mine.size()); i++) {
                    Pennant p = mine.get(i);
                    Map<String, Object> flag = new LinkedHashMap<String, Object>();
                    flag.put("id", p.id);
                    flag.put("doctorId", p.doctorId);
                    flag.put("patientName", p.patientName);
                    flag.put("message", p.message);
                    flag.put("timeDisPlay", p.date);
                    flag.put("flagNumber", 1);
                    flags.add(flag);
                }
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("flagList", flags);
                if (from + PAGE < mine.size()) page.put("nextAction", server.action("app.u.myFlag", null, "page=" + (from / PAGE + 1)));
                return page;
            }
        });
        server.api("dr.base.evaluateShare", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                List<Object> actions = new ArrayList<Object>();
                actions.add(server.action("sys.u.feedback", "意见反馈"));
                actions.add(server.action("dr.base.evaluateShare", "给我们评分"));
                actions.add(server.action("dr.base.evaluateShare", "分享给同事"));
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("actions", actions);
                page.put("share", share(data.shareTitle, data.shareDesc));
                return page;
            }
        });
        server.api("app.u.shareRecord", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                data.shares.add(call.need("platform", "platform"));
                return data.shares.size();
            }
        });
        server.api("dr.workLog.weekReceive", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor d = call.doctor();
                Calendar monday = Calendar.getInstance();
                monday.setFirstDayOfWeek(Calendar.MONDAY);
                monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                String thisWeek = day(monday);
                monday.add(Calendar.DAY_OF_MONTH, -7);
                String lastWeek = day(monday);
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("本周", week(d, thisWeek, "9999-12-31"));
                map.put("上周", week(d, lastWeek, thisWeek));
                Map<String, Object> report = new LinkedHashMap<String, Object>();
                report.put("dataMap", map);
                return report;
            }
        });
        server.api("dr.workLog.weekRank", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                // the week's ranking page: the doctors by their admissions from one day up to the next
                Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (Admission a : data.admissions) {
                    if (a.date.compareTo(call.get("from")) < 0 || a.date.compareTo(call.get("to")) >= 0) continue;
                    String name = store.doctor(a.doctorId).name;
                    counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
                }
                return one("rank", top(counts));
            }
        });
        server.api("app.u.sukangStat", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                List<Object> tabs = new ArrayList<Object>();
                tabs.add(server.action("app.u.sukangStat.list", "疾病", "by=disease"));
                tabs.add(server.action("app.u.sukangStat.list", "手术", "by=operation"));
                tabs.add(server.action("app.u.sukangStat.list", "收治", "by=place"));
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("menuList", tabs);
                return page;
            }
        });
        server.api("app.u.sukangStat.list", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                List<Object> list = new ArrayList<Object>();
                for (Map.Entry<String, Integer> e : counts(call.doctor(), call.need("by", "by")).entrySet()) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("name", e.getKey());
                    row.put("count", e.getValue());
                    list.add(row);
                }
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("categoryList", list);
                return page;
            }
        });
    }

    /** The rows of the "me" tab (UserDomain.menuActions). */
    List<Object> menuActions() {
        List<Object> menu = new ArrayList<Object>();
        menu.add(server.action("dr.myCard", "我的名片"));
        menu.add(server.action("dr.team.getTeamList", "我的工作组"));
        menu.add(server.action("dr.workLog.weekReceive", "收治周报"));
        menu.add(server.action("app.u.sukangStat", "术康统计"));
        menu.add(server.action("dr.base.evaluateShare", "评价分享"));
        menu.add(server.action("dr.tpl.list.custom-tpl.custom", "我的随访模板库"));
        menu.add(server.action("dr.que.my", "我的随访问卷"));
        return menu;
    }

    /** The signed-in doctor's own actions (UserDomain.actions) of this area. */
    List<Object> userActions() {
        List<Object> actions = new ArrayList<Object>();
        actions.add(server.action("app.u.myFlag", "我的锦旗"));
        actions.add(server.action("app.u.dept", "科室"));
        actions.add(server.action("app.u.editUser.head", "头像"));
        actions.add(server.action("dr.case.prepare", "录入患者"));
        actions.add(server.action("dr.healthData.addImageAndText", "图文记录"));
        return actions;
    }

    /** The text of a doctor's QR code, read back by sys.QRCode. */
    public String qrText(Store.Doctor d) {
        return server.host() + "/card?" + d.id;
    }

    /** The doctor's QR card (DoctorDomain.cardImg): the code of qrText drawn as a PNG. */
    Map<String, Object> cardImage(Store.Doctor d) {
        java.io.File png = server.newFile("card-" + d.id + ".png");
        if (!png.isFile()) {
            try {
                com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(qrText(d), com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                javax.imageio.ImageIO.write(image, "png", png);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        Map<String, Object> image = new LinkedHashMap<String, Object>();
        image.put("src", server.fileUrl(png));
        return image;
    }

    int flagNum(Store.Doctor d) {
        return pennants(d).size();
    }

    private List<Pennant> pennants(Store.Doctor d) {
        List<Pennant> mine = new ArrayList<Pennant>();
        for (Pennant p : data.pennants) if (p.doctorId == d.id) mine.add(p);
        return mine;
    }

    private Card cardOf(Store.Doctor d) {
        for (Card c : data.cards) if (c.doctorId == d.id) return c;
        Card card = new Card();
        card.doctorId = d.id;
        data.cards.add(card);
        return card;
    }

    private Map<String, Object> share(String title, String desc) {
        Map<String, Object> share = new LinkedHashMap<String, Object>();
        share.put("title", title);
        share.put("desc", desc);
        share.put("url", data.shareUrl);
        share.put("shareRecrodAction", server.action("app.u.shareRecord", null));
        return share;
    }

    /** The e-card (ECardDomain), its counts and top diagnoses and operations computed from the admissions. */
    private Map<String, Object> card(Store.Doctor d) {
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) server.account.user(d).get("user");
        Card c = cardOf(d);
        Map<String, Object> card = new LinkedHashMap<String, Object>(user);
        card.put("genius", c.genius);
        card.put("startDate", c.startDate);
        card.put("clinicTime", c.clinicTime);
        card.put("myFlagNum", flagNum(d));
        int cases = 0;
        for (Admission a : data.admissions) if (a.doctorId == d.id) cases++;
        card.put("caseTotalCount", cases);
        Map<String, Object> score = new LinkedHashMap<String, Object>();
        score.put("disease", top(counts(d, "disease")));
        score.put("operation", top(counts(d, "operation")));
        card.put("score", score);
        card.put("share", share(d.name + "的名片", user.get("hospitalName") + " " + user.get("departmentName")));
        card.put("editMyCardAction", server.action("app.u.editMyCard", "编辑"));
        return card;
    }

    private Map<String, Integer> counts(Store.Doctor d, String by) {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Admission a : data.admissions) {
            if (a.doctorId != d.id) continue;
            String key = "disease".equals(by) ? a.disease : "operation".equals(by) ? a.operation : a.place;
            counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
        }
        return counts;
    }

    private static List<Object> top(Map<String, Integer> counts) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
        java.util.Collections.sort(entries, new java.util.Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        List<Object> top = new ArrayList<Object>();
        for (int i = 0; i < Math.min(5, entries.size()); i++) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("name", entries.get(i).getKey());
            item.put("count", entries.get(i).getValue());
            top.add(item);
        }
        return top;
    }

    /** One week of the report (ReceiveReportDomain): admissions per place from the given day up to the next. */
    private Map<String, Object> week(Store.Doctor d, String from, String to) {
        List<Object> rows = new ArrayList<Object>();
        for (String place : data.places) {
            int count = 0;
            for (Admission a : data.admissions) {
                if (a.doctorId == d.id && place.equals(a.place) && a.date.compareTo(from) >= 0 && a.date.compareTo(to) < 0) count++;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("name", place);
            row.put("count", count);
            row.put("addPatientAction", server.action("dr.case.prepare", "添加患者"));
            rows.add(row);
        }
        Map<String, Object> week = new LinkedHashMap<String, Object>();
        week.put("data", rows);
        week.put("rankAction", server.webPage("dr.workLog.weekRank", "排名", "from=" + from + "&to=" + to));
        week.put("share", share("收治周报", d.name + " " + from));
        return week;
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
