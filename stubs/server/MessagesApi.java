/* Stand-in server of the app's backend: the messages tab (the doctor's patient groups and work groups, system
   notices, work-group invitations), each group's detail and members, muting and closing a group, and the
   record of what was sent in a group. Seeded from messages.json; the messages themselves live in the IM store. */
package server;

import static server.StandInServer.one;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MessagesApi {

    static class Patient {
        int id;
        String name;
        /** The patient's case (PatientsApi's), whose page a tap on the member opens. */
        Long caseId;
    }

    static class Group {
        String groupId;
        String groupName;
        String groupNameInfo;
        int groupType;
        int status;
        List<Integer> doctorIds = new ArrayList<Integer>();
        List<Integer> patientIds = new ArrayList<Integer>();
        String message;
        String lastContent;
    }

    static class SysNotice {
        int id;
        int doctorId;
        String title;
        String content;
        long time;
        boolean read;
    }

    static class Invitation {
        int id;
        int doctorId;
        int fromDoctorId;
        String teamName;
        String groupId;
        long time;
        int status;
    }

    static class Assistant {
        String title;
        String subTitle;
        String content;
        long time;
    }

    static class Data {
        Assistant assistant;
        List<Patient> patients = new ArrayList<Patient>();
        List<Group> groups = new ArrayList<Group>();
        List<SysNotice> sysNotices = new ArrayList<SysNotice>();
        List<Invitation> invitations = new ArrayList<Invitation>();
        /** "doctorId:groupId" of the groups a doctor has muted, "doctorId:*" when all are. */
        Set<String> muted = new HashSet<String>();
    }

    private final StandInServer server;
    private final Store store;
    private final Data data;

    MessagesApi(final StandInServer server) throws IOException {
        this.server = server;
        this.store = server.store;
        this.data = server.seed("messages.json", Data.class);
        if (data.muted == null) data.muted = new HashSet<String>();
        server.api("dr.im.msg", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Object> groupList = new ArrayList<Object>();
                List<Object> workList = new ArrayList<Object>();
                for (Group g : data.groups) {
                    if (!g.doctorIds.contains(doctor.id) || g.status != 0) continue;
                    (g.groupType == 4 ? workList : groupList).add(conversation(g));
                }
                Map<String, Object> msg = new LinkedHashMap<String, Object>();
                msg.put("groupList", groupList);
                msg.put("workList", workList);
                msg.put("teamSize", workList.size());
                msg.put("menuAction", server.action("dr.im.group.info", "群组"));
                int unread = 0;
                SysNotice last = null;
                for (SysNotice n : data.sysNotices) {
                    if (n.doctorId != doctor.id) continue;
                    if (!n.read) unread++;
                    if (last == null || n.time > last.time) last = n;
                }
                if (last != null) {
                    msg.put("sysNotice", notice(unread, last.content, last.time,
                            server.action("dr.portal.getSysNotices", "系统通知")));
                }
                unread = 0;
                Invitation lastInvite = null;
                for (Invitation i : data.invitations) {
                    if (i.doctorId != doctor.id) continue;
                    if (i.status == 0) unread++;
                    if (lastInvite == null || i.time > lastInvite.time) lastInvite = i;
                }
                if (lastInvite != null) {
                    msg.put("teamVerifyNotice", notice(unread, inviteSummary(lastInvite), lastInvite.time,
                            server.action("dr.team.noticeList", "工作组通知")));
                }
                msg.put("noticeSize", unread);
                if (data.assistant != null) {
                    // the customer-service entry (SukangAssistantDomain); its action names the service chat
                    Map<String, Object> qiyu = new LinkedHashMap<String, Object>();
                    qiyu.put("groupId", "support");
                    qiyu.put("groupType", 2);
                    qiyu.put("title", data.assistant.title);
                    qiyu.put("subTitle", data.assistant.subTitle);
                    qiyu.put("content", data.assistant.content);
                    qiyu.put("time", String.valueOf(data.assistant.time / 1000));
                    qiyu.put("action", server.action("app.support.chat", data.assistant.title));
                    msg.put("qiyu", qiyu);
                }
                return msg;
            }
        });
        StandInServer.Api detail = new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                return detail(doctor, group(doctor, call.need("groupId", "群不存在")));
            }
        };
        server.api("dr.im.groupOne.detail", "GET", false, detail);
        server.api("dr.im.groupMore.detail", "GET", false, detail);
        server.api("dr.im.group.info", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Object> list = new ArrayList<Object>();
                for (int type : new int[]{0, 1, 4}) {
                    for (Group g : data.groups) {
                        if (!g.doctorIds.contains(doctor.id) || g.groupType != type) continue;
                        Map<String, Object> item = conversation(g);
                        item.put("groupType", g.groupType == 1 ? 0 : g.groupType);
                        list.add(item);
                    }
                }
                return one("list", list);
            }
        });
        server.api("dr.im.group.disturb", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Group g = group(doctor, call.need("groupId", "群不存在"));
                String key = doctor.id + ":" + g.groupId;
                if ("1".equals(call.get("disturb"))) data.muted.add(key);
                else data.muted.remove(key);
                return null;
            }
        });
        server.api("dr.im.group.disturbAll", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                String key = call.doctor().id + ":*";
                if ("1".equals(call.need("disturb", "请选择是否接收消息"))) data.muted.add(key);
                else data.muted.remove(key);
                return null;
            }
        });
        server.api("dr.im.group.close", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Group g = group(call.doctor(), call.need("groupId", "群不存在"));
                g.status = g.status == 0 ? 1 : 0;
                return null;
            }
        });
        server.api("dr.im.send", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                Group g = group(doctor, call.need("groupId", "群不存在"));
                if (g.status != 0) throw Refusal.api("该群已关闭");
                g.lastContent = call.need("content", "消息不能为空");
                // a notice for the chat when other doctors of the group have muted it
                String muted = "";
                for (int id : g.doctorIds) {
                    Store.Doctor other = store.doctor(id);
                    boolean mutedIt = data.muted.contains(id + ":" + g.groupId) || data.muted.contains(id + ":*");
                    if (id != doctor.id && other != null && mutedIt) {
                        muted += (muted.isEmpty() ? "" : "、") + other.name;
                    }
                }
                Map<String, Object> sent = new LinkedHashMap<String, Object>();
                if (!muted.isEmpty()) sent.put("result", muted + "已开启消息免打扰");
                return sent;
            }
        });
        server.api("dr.portal.getSysNotices", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                List<Object> list = new ArrayList<Object>();
                for (SysNotice n : data.sysNotices) {
                    if (n.doctorId != doctor.id) continue;
                    Map<String, Object> notice = sysNotice(n);
                    notice.put("action", server.webPage("dr.portal.sysNotice", n.title, "id=" + n.id));
                    list.add(notice);
                    n.read = true;
                }
                return one("noticeList", list);
            }
        });
        server.api("dr.portal.sysNotice", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                for (SysNotice n : data.sysNotices) {
                    if (n.id == call.getInt("id", 0) && n.doctorId == doctor.id) return sysNotice(n);
                }
                throw Refusal.api("通知不存在");
            }
        });
        server.api("dr.team.noticeList", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                int doctorId = call.doctor().id;
                List<Object> list = new ArrayList<Object>();
                for (Invitation i : data.invitations) {
                    if (i.doctorId == doctorId) list.add(invitation(i));
                }
                return one("noticeList", list);
            }
        });
        server.api("dr.team.teamInviteInfo", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return invitation(invitation(call));
            }
        });
        server.api("app.u.workGroup.agree", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Invitation i = invitation(call);
                for (Group g : data.groups) {
                    if (g.groupId.equals(i.groupId) && !g.doctorIds.contains(i.doctorId)) g.doctorIds.add(i.doctorId);
                }
                i.status = 4;
                return null;
            }
        });
        server.api("app.u.workGroup.refuse", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                invitation(call).status = 2;
                return null;
            }
        });
        server.api("app.im.error", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                StandInServer.log("IM error in group " + call.get("groupId") + ": " + call.get("errorCode"));
                return null;
            }
        });
    }

    /** The signed-in doctor's invitation named by the "id" parameter, still unanswered for answers. */
    private Invitation invitation(Call call) throws Refusal {
        Store.Doctor doctor = call.doctor();
        int id = call.getInt("id", 0);
        for (Invitation i : data.invitations) {
            if (i.id == id && i.doctorId == doctor.id) {
                if (i.status != 0 && call.method.equals("POST")) throw Refusal.api("该邀请已处理");
                return i;
            }
        }
        throw Refusal.api("邀请不存在");
    }

    /** A WorkGroupNoticeDetailDomain: the invitation, who sent it, and the answers while it is open. */
    private Map<String, Object> invitation(Invitation i) {
        Store.Doctor from = store.doctor(i.fromDoctorId);
        Store.Named hospital = Store.named(store.hospitals, from.hospitalId);
        Store.Named department = Store.named(store.departments, from.departmentId);
        Map<String, Object> n = new LinkedHashMap<String, Object>();
        n.put("teamName", i.teamName);
        n.put("inviterName", from.name);
        n.put("hospitalName", hospital == null ? "" : hospital.name);
        n.put("departmentName", department == null ? "" : department.name);
        n.put("eventSummary", inviteSummary(i));
        n.put("userSummary", (hospital == null ? "" : hospital.name) + " " + (department == null ? "" : department.name));
        n.put("eventTimeDisplay", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(i.time)));
        n.put("doctorId", i.doctorId);
        n.put("teamUserStatus", i.status);
        n.put("statusDisplay", i.status == 4 ? "已加入" : i.status == 2 ? "已拒绝" : null);
        n.put("action", server.action("dr.team.teamInviteInfo", "邀请详情", "id=" + i.id));
        if (i.status == 0) {
            List<Object> answers = new ArrayList<Object>();
            answers.add(server.action("app.u.workGroup.agree", "同意", "id=" + i.id));
            answers.add(server.action("app.u.workGroup.refuse", "拒绝", "id=" + i.id));
            n.put("actions", answers);
        }
        return n;
    }

    Group group(Store.Doctor doctor, String groupId) throws Refusal {
        for (Group g : data.groups) {
            if (g.groupId.equals(groupId) && g.doctorIds.contains(doctor.id)) return g;
        }
        throw Refusal.api("群不存在");
    }

    private Map<String, Object> detailAction(Group g) {
        return server.action(g.groupType == 1 ? "dr.im.groupOne.detail" : "dr.im.groupMore.detail", g.groupName,
                "groupId=" + g.groupId);
    }

    /** A NomalConversation as the messages tab reads it. */
    private Map<String, Object> conversation(Group g) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("id", data.groups.indexOf(g) + 1);
        c.put("groupId", g.groupId);
        c.put("groupName", g.groupName);
        c.put("groupNameInfo", g.groupNameInfo);
        c.put("groupType", g.groupType);
        c.put("status", g.status);
        c.put("headerList", new ArrayList<Object>());
        c.put("action", detailAction(g));
        return c;
    }

    /** A system notice (NoticeListDomain); its page (the web view the notice's action opens) shows the same. */
    private Map<String, Object> sysNotice(SysNotice n) {
        Map<String, Object> notice = new LinkedHashMap<String, Object>();
        notice.put("title", n.title);
        notice.put("content", n.content);
        notice.put("eventTime", n.time);
        notice.put("eventTimeDisplay", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(n.time)));
        notice.put("isRead", n.read);
        return notice;
    }

    /** The ids of the groups the doctor has muted, "sukangAllNotice" when all are (the user's imNoticeSwitch). */
    List<String> muted(Store.Doctor doctor) {
        List<String> ids = new ArrayList<String>();
        for (String key : data.muted) {
            String id = key.substring(key.indexOf(':') + 1);
            if (key.startsWith(doctor.id + ":")) ids.add("*".equals(id) ? "sukangAllNotice" : id);
        }
        return ids;
    }

    /** A messages-tab entry; its time in seconds, as the tab reads the chats' message times. */
    private Map<String, Object> notice(int count, String text, long time, Map<String, Object> action) {
        Map<String, Object> notice = new LinkedHashMap<String, Object>();
        notice.put("msgCnt", count);
        notice.put("msg", text);
        notice.put("time", time / 1000);
        notice.put("action", action);
        return notice;
    }

    private String inviteSummary(Invitation i) {
        Store.Doctor from = store.doctor(i.fromDoctorId);
        return (from == null ? "" : from.name) + "邀请您加入" + i.teamName;
    }

    /** HttpResultGroupMemberDomain.data: the group, its doctors and patients, and the doctor as a member. */
    private Map<String, Object> detail(Store.Doctor doctor, Group g) {
        Map<String, Object> d = conversation(g);
        d.put("message", g.message);
        List<Object> doctors = new ArrayList<Object>();
        Map<String, Object> current = null;
        for (int id : g.doctorIds) {
            Store.Doctor member = store.doctor(id);
            if (member == null) continue;
            Map<String, Object> m = member(g, member.id, member.name, 1);
            m.put("action", server.action("dr.team.teamDoctorInfo", member.name, "groupId=" + g.groupId + "&userId=" + member.id));
            if (member.id == doctor.id) {
                current = m;
                m.put("disturbFlag", data.muted.contains(doctor.id + ":" + g.groupId));
                m.put("disturbAction", server.action("dr.im.group.disturb", "消息免打扰", "groupId=" + g.groupId));
                if (g.groupType != 4) {
                    m.put("closeAction", server.action("dr.im.group.close", "关闭群", "groupId=" + g.groupId));
                }
            }
            doctors.add(m);
        }
        List<Object> patients = new ArrayList<Object>();
        for (int id : g.patientIds) {
            for (Patient p : data.patients) {
                if (p.id != id) continue;
                Map<String, Object> m = member(g, p.id, p.name, 0);
                if (p.caseId != null) {
                    // the patient page with its chat, as a chat's member opens it
                    Map<String, Object> page = server.action("dr.case.detail.*.chat", p.name);
                    page.put("href", page.get("href") + "?caseId=" + p.caseId);
                    m.put("action", page);
                }
                patients.add(m);
            }
        }
        d.put("doctors", doctors);
        d.put("patients", patients);
        d.put("currentMember", current);
        // what a patient group's "more" panel sends; the screens behind these rels are the follow-up and education ones
        List<Object> actions = new ArrayList<Object>();
        if (g.groupType != 4) {
            actions.add(server.action("dr.im.ques", "随访问卷", "groupId=" + g.groupId));
            actions.add(server.action("dr.im.scales", "随访量表", "groupId=" + g.groupId));
            actions.add(server.action("dr.healthData.allIndicatorList", "关键指标", "groupId=" + g.groupId));
            actions.add(server.action("app.u.myGuide", "患教资料", "groupId=" + g.groupId));
        }
        d.put("actions", actions);
        return d;
    }

    private Map<String, Object> member(Group g, int userId, String name, int userType) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userId", userId);
        m.put("userName", name);
        m.put("nickName", name);
        m.put("userType", userType);
        m.put("voipAccount", String.valueOf(userId));
        return m;
    }
}
