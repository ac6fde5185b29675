/* Stand-in server of the app's backend: work groups (teams) of doctors: mine, invitations and applications,
   search, create, detail (rename, mute, leave), members, and inviting colleagues (suggestions, search, by phone,
   by QR code); seeded from workspace.json. */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkspaceApi {

    /** A doctor's place in a team: 0 invited, 1 applied, 2 joined. */
    public static class Member {
        public int doctorId;
        public int status;
        public boolean leader;
        public boolean muted;
    }

    public static class Team {
        public long id;
        public String name;
        public String hospitalName;
        public String department;
        public List<Member> members = new ArrayList<Member>();
    }

    public static class Data {
        public List<Team> teams = new ArrayList<Team>();
        /** Phone numbers invited that have no account yet. */
        public List<String> smsInvites = new ArrayList<String>();
    }

    private final StandInServer server;
    private final Store store;
    public final Data data;

    WorkspaceApi(final StandInServer server) throws java.io.IOException {
        this.server = server;
        this.store = server.store;
        this.data = server.seed("workspace.json", Data.class);
        server.api("dr.team.getTeamList", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor d = call.doctor();
                List<Object> mine = new ArrayList<Object>();
                List<Object> others = new ArrayList<Object>();
                for (Team t : data.teams) {
                    Member m = member(t, d.id);
                    if (m != null) mine.add(row(t, m));
                    else others.add(row(t, null));
                }
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("teamList", mine);
                page.put("suggestionTeamList", others);
                page.put("createAction", server.action("dr.team.addTeam", "创建工作组"));
                page.put("searchAction", server.action("dr.team.searchTeam", "搜索工作组"));
                page.put("createTeamTip", "没有合适的？创建自己的工作组");
                page.put("maybeJoinTip", "您可能想加入");
                return page;
            }
        });
        server.api("dr.team.searchTeam", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor d = call.doctor();
                String key = call.need("key", "请输入工作组名称");
                List<Object> found = new ArrayList<Object>();
                for (Team t : data.teams) if (t.name.contains(key)) found.add(row(t, member(t, d.id)));
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("teamList", found);
                return page;
            }
        });
        server.api("dr.team.addTeam", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor d = call.doctor();
                Team t = new Team();
                t.id = data.teams.isEmpty() ? 1 : data.teams.get(data.teams.size() - 1).id + 1;
                t.name = call.need("teamName", "工作组名称不能为空");
                Store.Named hospital = Store.named(store.hospitals, d.hospitalId);
                Store.Named department = Store.named(store.departments, d.departmentId);
                t.hospitalName = hospital == null ? null : hospital.name;
                t.department = department == null ? null : department.name;
                t.members.add(join(d.id, 2, true));
                data.teams.add(t);
                return null;
            }
        });
        server.api("dr.team.apply", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor d = call.doctor();
                Team t = team(call);
                if (member(t, d.id) != null) throw Refusal.api("您已申请或加入该工作组");
                t.members.add(join(d.id, 1, false));
                notifyLeader(t, d.name + "申请加入" + t.name);
                return null;
            }
        });
        server.api("dr.team.agreeInvite", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                mine(call, 0).status = 2;
                return null;
            }
        });
        server.api("dr.team.refuseInvite", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                team(call).members.remove(mine(call, 0));
                return null;
            }
        });
        server.api("dr.team.cancelApply", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                team(call).members.remove(mine(call, 1));
                return null;
            }
        });
        server.api("dr.im.work.detail", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Team t = team(call);
                Member me = mine(call, 2);
                List<Object> doctors = new ArrayList<Object>();
                Map<String, Object> current = null;
                for (Member m : t.members) {
                    Map<String, Object> member = member(t, m);
                    if (m == me) {
                        current = member;
                        current.put("disturbFlag", m.muted);
                        current.put("disturbAction", server.action("dr.team.disturb", "免打扰", "teamId=" + t.id));
                    }
                    doctors.add(member);
                }
                Map<String, Object> detail = new LinkedHashMap<String, Object>();
                detail.put("groupId", "team-" + t.id);
                detail.put("groupName", t.name);
                detail.put("currentMember", current);
                detail.put("doctors", doctors);
                detail.put("renameAction", server.action("dr.team.rename", "修改名称", "teamId=" + t.id));
                detail.put("exitAction", server.action("dr.team.exit", "退出工作组", "teamId=" + t.id));
                detail.put("searchDoctorAction", server.action("dr.team.doctor.search", "邀请成员", "teamId=" + t.id));
                return detail;
            }
        });
        server.api("dr.team.rename", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                mine(call, 2);
                team(call).name = call.need("teamName", "工作组名称不能为空");
                return null;
            }
        });
        server.api("dr.team.disturb", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                mine(call, 2).muted = "1".equals(call.need("disturb", "disturb"));
                return null;
            }
        });
        server.api("dr.team.exit", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Team t = team(call);
                Member me = mine(call, 2);
                t.members.remove(me);
                if (me.leader) {
                    for (Member m : t.members) {
                        if (m.status == 2) {
                            m.leader = true;
                            break;
                        }
                    }
                }
                return null;
            }
        });
        server.api("dr.team.teamDoctorInfo", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                if (call.get("teamId") == null) {
                    // a doctor of one of the caller's chat groups (MessagesApi's), shown without a team's actions
                    int userId = call.getInt("userId", 0);
                    if (!server.messages.group(call.doctor(), call.need("groupId", "群不存在")).doctorIds.contains(userId)) {
                        throw Refusal.api("该医生不在群中");
                    }
                    return info(join(userId, 2, false));
                }
                Team t = team(call);
                Member me = mine(call, 2);
                Member m = member(t, call.getInt("userId", 0));
                if (m == null) throw Refusal.api("该医生不在工作组中");
                Map<String, Object> info = info(m);
                String which = "teamId=" + t.id + "&userId=" + m.doctorId;
                if (me.leader && m != me) {
                    if (m.status == 2) info.put("setLeaderAction", server.action("dr.team.setLeader", "设为组长", which));
                    info.put("removeDoctorAction", server.action("dr.team.removeDoctor", "移出工作组", which));
                    if (m.status == 1) info.put("agreeAction", server.action("dr.team.agreeApply", "通过申请", which));
                }
                if (m.status == 0 && m != me) info.put("resendAction", server.action("dr.team.inviteDoctor", "再次邀请", which));
                return info;
            }
        });
        server.api("dr.team.setLeader", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Team t = team(call);
                leaderOf(call, t).leader = false;
                other(call, t).leader = true;
                return null;
            }
        });
        server.api("dr.team.removeDoctor", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Team t = team(call);
                leaderOf(call, t);
                t.members.remove(other(call, t));
                return null;
            }
        });
        server.api("dr.team.agreeApply", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Team t = team(call);
                leaderOf(call, t);
                other(call, t).status = 2;
                return null;
            }
        });
        server.api("dr.team.doctor.search", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Team t = team(call);
                mine(call, 2);
                return invitable(t, null);
            }
        });
        server.api("dr.team.doctor.search.all", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Team t = team(call);
                mine(call, 2);
                return invitable(t, call.need("key", "请输入医生姓名或手机号"));
            }
        });
        server.api("dr.team.inviteDoctor", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Team t = team(call);
                Store.Doctor me = call.doctor();
                mine(call, 2);
                int userId = call.getInt("userId", 0);
                Store.Doctor d = store.doctor(userId);
                if (d == null) throw Refusal.api("该医生不存在");
                Member m = member(t, userId);
                if (m != null && m.status == 2) throw Refusal.api(d.name + "已在工作组中");
                if (m == null) t.members.add(join(userId, 0, false));
                invited(t, me, d);
                return null;
            }
        });
        server.api("dr.team.inviteDoctorToTeam", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Team t = team(call);
                Store.Doctor me = call.doctor();
                mine(call, 2);
                String mobile = call.need("mobile", "请填写手机号码和姓名").replaceAll("^(\\+86|86)|\\s", "");
                call.need("userName", "请填写手机号码和姓名");
                Store.Doctor d = store.doctorByMobile(mobile);
                if (d == null) {
                    data.smsInvites.add(mobile);
                    return null;
                }
                if (member(t, d.id) == null) t.members.add(join(d.id, 0, false));
                invited(t, me, d);
                return null;
            }
        });
        server.api("sys.QRCode", "GET", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String code = call.need("qrCode", "二维码不能为空");
                for (Store.Doctor d : store.doctors) {
                    if (server.me.qrText(d).equals(code)) {
                        Map<String, Object> found = new LinkedHashMap<String, Object>();
                        found.put("doctorId", d.id);
                        return found;
                    }
                }
                throw Refusal.api("不是医生的二维码");
            }
        });
    }

    /** A member's profile as MemberDetailActivity reads it (WorkspaceDetailDomain), before the actions on them. */
    private Map<String, Object> info(Member m) {
        Map<String, Object> user = doctorOf(m.doctorId);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("userId", m.doctorId);
        info.put("userName", user.get("name"));
        info.put("userPhoto", ((Map<?, ?>) user.get("headImg")).get("src"));
        info.put("phone", user.get("mobile"));
        info.put("hospitalName", user.get("hospitalName"));
        info.put("departmentName", user.get("departmentName"));
        info.put("titleName", user.get("titleName"));
        info.put("isAdmin", m.leader);
        info.put("teamRole", m.leader ? "组长" : "成员");
        info.put("teamUserStatus", m.status);
        return info;
    }

    /** How many teams have invited the doctor and await the answer (the "me" tab's badge). */
    int invitations(Store.Doctor d) {
        int n = 0;
        for (Team t : data.teams) {
            Member m = member(t, d.id);
            if (m != null && m.status == 0) n++;
        }
        return n;
    }

    /** The group ids of the teams the doctor has muted (the user's imNoticeSwitch). */
    List<String> muted(Store.Doctor d) {
        List<String> ids = new ArrayList<String>();
        for (Team t : data.teams) {
            Member m = member(t, d.id);
            if (m != null && m.muted) ids.add("team-" + t.id);
        }
        return ids;
    }

    private static Member join(int doctorId, int status, boolean leader) {
        Member m = new Member();
        m.doctorId = doctorId;
        m.status = status;
        m.leader = leader;
        return m;
    }

    private static Member member(Team t, int doctorId) {
        for (Member m : t.members) if (m.doctorId == doctorId) return m;
        return null;
    }

    private Team team(Call call) throws Refusal {
        int id = call.getInt("teamId", 0);
        for (Team t : data.teams) if (t.id == id) return t;
        throw Refusal.api("工作组不存在");
    }

    /** The caller's membership of the request's team, in the given status. */
    private Member mine(Call call, int status) throws Refusal {
        Member m = member(team(call), call.doctor().id);
        if (m == null || m.status != status) throw Refusal.api(status == 2 ? "您不在该工作组中" : "没有待处理的邀请或申请");
        return m;
    }

    private Member leaderOf(Call call, Team t) throws Refusal {
        Member me = mine(call, 2);
        if (!me.leader) throw Refusal.api("只有组长可以这样做");
        return me;
    }

    /** The membership of the request's userId, not the caller's. */
    private Member other(Call call, Team t) throws Refusal {
        Member m = member(t, call.getInt("userId", 0));
        if (m == null || m.doctorId == call.doctor().id) throw Refusal.api("该医生不在工作组中");
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> doctorOf(int id) {
        return (Map<String, Object>) server.account.user(store.doctor(id)).get("user");
    }

    private void notifyLeader(Team t, String text) {
        for (Member m : t.members) {
            if (m.leader) notice(m.doctorId, t.name, text, "dr.team.getTeamList");
        }
    }

    private void invited(Team t, Store.Doctor by, Store.Doctor d) {
        notice(d.id, t.name, by.name + "邀请您加入" + t.name, "dr.team.getTeamList");
    }

    private void notice(int doctorId, String head, String content, String rel) {
        Store.Notice n = new Store.Notice();
        n.doctorId = doctorId;
        n.head = head;
        n.content = content;
        n.date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        n.rel = rel;
        store.notices.add(0, n);
    }

    /** A row of the team lists (WorkspaceListItemDomain); m is the caller's membership or null. */
    private Map<String, Object> row(Team t, Member m) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("teamId", t.id);
        row.put("teamName", t.name);
        row.put("hospitalName", t.hospitalName);
        row.put("department", t.department);
        List<Object> photos = new ArrayList<Object>();
        for (Member each : t.members) {
            if (each.status == 2 && photos.size() < 5) photos.add(((Map<?, ?>) doctorOf(each.doctorId).get("headImg")).get("src"));
        }
        row.put("photoList", photos);
        String which = "teamId=" + t.id;
        List<Object> menu = new ArrayList<Object>();
        if (m == null) {
            row.put("teamUserStatus", -1);
            row.put("action", server.action("dr.team.apply", "申请加入", which));
        } else if (m.status == 2) {
            row.put("teamUserStatus", 2);
            row.put("action", server.action("dr.im.work.detail", t.name, which));
        } else if (m.status == 0) {
            row.put("teamUserStatus", 0);
            row.put("joinStatusTip", "邀请您加入");
            menu.add(server.action("dr.team.agreeInvite", "接受", which));
            menu.add(server.action("dr.team.refuseInvite", "拒绝", which));
        } else {
            row.put("teamUserStatus", 1);
            row.put("joinStatusTip", "等待审核");
            menu.add(server.action("dr.team.cancelApply", "撤回申请", which));
            menu.add(server.action("dr.team.getTeamList", "刷新"));
        }
        row.put("menuActions", menu);
        return row;
    }

    /** A member as the detail screen reads it (GroupMemberDomain). */
    private Map<String, Object> member(Team t, Member m) {
        Map<String, Object> user = doctorOf(m.doctorId);
        Map<String, Object> member = new LinkedHashMap<String, Object>();
        member.put("userId", m.doctorId);
        member.put("teamId", t.id);
        member.put("userName", user.get("name"));
        member.put("userPhoto", ((Map<?, ?>) user.get("headImg")).get("src"));
        member.put("userTitle", user.get("titleName"));
        member.put("leader", m.leader);
        member.put("teamUserStatus", m.status);
        member.put("action", server.action("dr.team.teamDoctorInfo", (String) user.get("name"), "teamId=" + t.id + "&userId=" + m.doctorId));
        return member;
    }

    /** Doctors who can be invited to the team (HttpResultInviteMemberDomain data), by name or phone when a key is given. */
    private Map<String, Object> invitable(Team t, String key) {
        List<Object> doctors = new ArrayList<Object>();
        for (Store.Doctor d : store.doctors) {
            Member m = member(t, d.id);
            if (m != null && m.status == 2) continue;
            if (d.name == null || d.name.isEmpty()) continue;
            if (key != null && !d.name.contains(key) && !d.mobile.contains(key)) continue;
            Map<String, Object> doctor = doctorOf(d.id);
            doctor.put("action", server.action("dr.team.inviteDoctor", m == null ? "邀请" : "再次邀请", "teamId=" + t.id + "&userId=" + d.id));
            doctors.add(doctor);
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("teamId", t.id);
        page.put("doctors", doctors);
        page.put("inviteAction", server.action("dr.team.inviteDoctorToTeam", "手机号邀请", "teamId=" + t.id));
        page.put("searchAction", server.action("dr.team.doctor.search.all", "查找同事", "teamId=" + t.id));
        return page;
    }
}
