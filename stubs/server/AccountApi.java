/* Stand-in server of the app's backend: tokens, logging in and out, the signed-in doctor and the password. */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AccountApi {

    private final StandInServer server;
    private final Store store;

    AccountApi(final StandInServer server) {
        this.server = server;
        this.store = server.store;
        server.api("sys.getToken", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) {
                String token = UUID.randomUUID().toString().replace("-", "");
                store.tokens.put(token, 0);
                Map<String, Object> account = new LinkedHashMap<String, Object>();
                account.put("token", token);
                account.put("userId", 0);
                return account;
            }
        });
        server.api("sys.u.login", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = store.doctorByMobile(call.need("mobile", "请输入手机号"));
                if (doctor == null) throw Refusal.api("该手机号尚未注册");
                if (!doctor.password.equals(call.need("pwd", "请输入密码"))) throw Refusal.api("手机号或密码错误");
                for (Map.Entry<String, Integer> other : store.tokens.entrySet()) {
                    if (other.getValue() == doctor.id && !other.getKey().equals(call.token)) {
                        other.setValue(0);
                        store.replaced.add(other.getKey());
                    }
                }
                store.tokens.put(call.token, doctor.id);
                StandInServer.log("doctor " + doctor.id + " logged in");
                return user(doctor);
            }
        });
        server.api("app.u.getUser", "GET", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                return user(call.doctor());
            }
        });
        server.api("sys.u.setNewPwd", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                if (!doctor.password.equals(call.need("oldPwd", "请输入原密码"))) throw Refusal.api("原密码错误");
                String pwd = call.need("pwd", "请输入新密码");
                if (pwd.length() < 6) throw Refusal.api("新密码最少设置6位");
                doctor.password = pwd;
                return null;
            }
        });
        server.api("sys.u.logout", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) {
                store.tokens.put(call.token, 0);
                return null;
            }
        });
        server.api("app.html5.advertisement", "GET", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) {
                if (store.advertImage == null) return null;
                Map<String, Object> advert = new LinkedHashMap<String, Object>();
                advert.put("src", server.fileUrl(new java.io.File(store.advertImage)));
                return advert;
            }
        });
    }

    /** The signed-in doctor as the app reads it (UserDomain, with DoctorDomain as "user"). */
    Map<String, Object> user(Store.Doctor d) {
        Store.Named hospital = Store.named(store.hospitals, d.hospitalId);
        Store.Named department = Store.named(store.departments, d.departmentId);
        Store.Named title = Store.named(store.titles, d.titleId);
        Map<String, Object> doctor = new LinkedHashMap<String, Object>();
        doctor.put("id", d.id);
        doctor.put("userId", d.id);
        doctor.put("name", d.name);
        doctor.put("mobile", d.mobile);
        doctor.put("needCompleteUserInfo", d.name == null || d.name.isEmpty() || hospital == null);
        doctor.put("headImg", image(d.headImg));
        if (hospital != null) {
            doctor.put("hospitalId", d.hospitalId);
            doctor.put("hospitalName", hospital.name);
        }
        if (department != null) {
            doctor.put("departmentId", department.id);
            doctor.put("departmentName", department.name);
        }
        if (title != null) {
            doctor.put("titleId", title.id);
            doctor.put("titleName", title.name);
        }
        doctor.put("myFlagNum", server.me.flagNum(d));
        doctor.put("cardImg", server.me.cardImage(d));
        Map<String, Object> im = new LinkedHashMap<String, Object>();
        im.put("appId", "1400000001");
        im.put("accountType", "1");
        im.put("userSig", "sig-" + d.id);
        doctor.put("tencentIMDto", im);

        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", d.id);
        user.put("userId", d.id);
        user.put("mobile", d.mobile);
        user.put("name", d.name);
        user.put("headImg", doctor.get("headImg"));
        user.put("user", doctor);
        List<Object> titles = new ArrayList<Object>();
        for (Store.Named t : store.titles) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("titleId", t.id);
            item.put("titleName", t.name);
            titles.add(item);
        }
        user.put("titleList", titles);
        user.put("actions", server.me.userActions());
        user.put("menuActions", server.me.menuActions());
        List<String> muted = server.messages.muted(d);
        muted.addAll(server.workspace.muted(d));
        user.put("imNoticeSwitch", muted);
        counts(d, user);
        return user;
    }

    /** The tab badges' counts: patients' requests to join (PatientsApi) and work-group invitations (WorkspaceApi). */
    void counts(Store.Doctor d, Map<String, Object> into) {
        into.put("patientApplyCount", server.patients.applications(d).size());
        into.put("notJoinTeamCount", server.workspace.invitations(d));
    }

    /** An ImageDomain: a data-folder image by name, or an uploaded one by URL. */
    Map<String, Object> image(String src) {
        Map<String, Object> image = new LinkedHashMap<String, Object>();
        if (src != null) image.put("src", src.startsWith("http") ? src : server.fileUrl(new java.io.File(src)));
        return image;
    }
}
