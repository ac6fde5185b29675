/* Stand-in server of the app's backend: registering, the SMS code (written to the server's log, as no phone
   exists here), resetting a forgotten password, and completing the profile: name, avatar, hospital (by location,
   region, search or created), department, title; the terms page. Seeded from profile.json. */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class ProfileApi {

    /** A city the hospitals are grouped by; hot ones are offered first in the city picker. */
    static class Region {
        String code;
        String name;
        String fullLetter;
        boolean hot;
        double latitude;
        double longitude;
    }

    /** A hospital in a region; initial is the first letter of its name's pinyin. */
    static class Hospital extends Store.Named {
        String region;
        String initial;
    }

    /** A department; a sub-department names its parent. */
    static class Department extends Store.Named {
        String parentId;
    }

    static class Seed {
        List<Region> regions;
        List<Hospital> hospitals;
        List<Department> departments;
    }

    private static final int PAGE = 20;

    private final StandInServer server;
    private final Store store;
    private final List<Region> regions;
    private final Random random = new Random();

    ProfileApi(final StandInServer server) throws IOException {
        this.server = server;
        this.store = server.store;
        Seed seed = server.seed("profile.json", Seed.class);
        regions = seed.regions;
        store.hospitals.addAll(seed.hospitals);
        store.departments.addAll(seed.departments);
        server.page("dr.register.protocol", "register-protocol.html");
        server.api("sys.u.getRandCode", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                String mobile = call.need("mobile", "请输入手机号");
                boolean registered = store.doctorByMobile(mobile) != null;
                if ("1".equals(call.get("type")) && registered) throw Refusal.api("该手机号已注册");
                if ("2".equals(call.get("type")) && !registered) throw Refusal.api("该手机号尚未注册");
                String code = String.format("%04d", random.nextInt(10000));
                store.randCodes.put(mobile, code);
                StandInServer.log("SMS to " + mobile + ": 验证码 " + code);
                return null;
            }
        });
        server.api("sys.u.register", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                String mobile = checkCode(call);
                if (store.doctorByMobile(mobile) != null) throw Refusal.api("该手机号已注册");
                Store.Doctor doctor = new Store.Doctor();
                doctor.id = store.nextId();
                doctor.mobile = mobile;
                doctor.password = password(call);
                doctor.name = "";
                store.doctors.add(doctor);
                store.randCodes.remove(mobile);
                store.tokens.put(call.token, doctor.id);
                StandInServer.log("doctor " + doctor.id + " registered");
                return server.account.user(doctor);
            }
        });
        server.api("sys.u.setPwd", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                String mobile = checkCode(call);
                Store.Doctor doctor = store.doctorByMobile(mobile);
                if (doctor == null) throw Refusal.api("该手机号尚未注册");
                doctor.password = password(call);
                store.randCodes.remove(mobile);
                return null;
            }
        });
        server.api("app.u.editUser", "POST", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                if (call.get("name") != null) doctor.name = call.need("name", "姓名不能为空");
                if (call.get("hospitalId") != null) doctor.hospitalId = Integer.valueOf(known(store.hospitals, call.get("hospitalId")).id);
                if (call.get("departmentId") != null) doctor.departmentId = known(store.departments, call.get("departmentId")).id;
                if (call.get("titleId") != null) doctor.titleId = known(store.titles, call.get("titleId")).id;
                return null;
            }
        });
        server.api("app.u.editUser.head", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                Store.Doctor doctor = call.doctor();
                if (call.files.isEmpty()) throw Refusal.api("请选择头像");
                doctor.headImg = server.fileUrl(call.files.get(0));
                return doctor.headImg;
            }
        });
        server.api("dr.u.locHospital", "GET", true, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                Region region = region(call.get("regionCode"));
                boolean located = false;
                if (region == null && call.get("latitude") != null && call.get("longitude") != null) {
                    region = nearest(Double.parseDouble(call.get("latitude")), Double.parseDouble(call.get("longitude")));
                    located = true;
                }
                if (region == null) region = regions.get(0);
                List<Object> hospitals = new ArrayList<Object>();
                for (Hospital h : sorted(region.code)) hospitals.add(hospital(h));
                List<Object> hot = new ArrayList<Object>();
                for (Region r : regions) if (r.hot) hot.add(address(r));
                Map<String, Object> select = new LinkedHashMap<String, Object>();
                select.put("hospitalList", hospitals);
                select.put("currentRegion", address(region));
                select.put("isDefault", !located && call.get("regionCode") == null);
                select.put("hotRegionList", hot);
                select.put("hospitalAction", server.action("dr.u.locHospital", null));
                select.put("searchAction", server.action("dr.u.hospital.search", "搜索医院"));
                select.put("regionSearchAction", server.action("dr.u.region.search", "搜索城市"));
                select.put("createAction", server.action("dr.u.hospital.create", "新建我的医院"));
                return select;
            }
        });
        server.api("dr.u.hospital.search", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String key = call.need("key", "请输入关键词");
                int page = call.getInt("page", 1);
                List<Object> found = new ArrayList<Object>();
                for (Store.Named n : store.hospitals) if (n.name.contains(key)) found.add(hospital((Hospital) n));
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("hospitalList", found.subList(Math.min((page - 1) * PAGE, found.size()), Math.min(page * PAGE, found.size())));
                if (page * PAGE < found.size()) {
                    result.put("nextAction", server.action("dr.u.hospital.search", null, "key=" + key + "&page=" + (page + 1)));
                }
                result.put("createAction", server.action("dr.u.hospital.create", "新建我的医院"));
                return result;
            }
        });
        server.api("dr.u.hospital.create", "POST", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                Region region = region(call.need("regionCode", "请选择城市"));
                if (region == null) throw Refusal.api("没有这个城市");
                String name = call.need("name", "请填写您想创建的医院");
                for (Hospital h : sorted(region.code)) if (h.name.equals(name)) throw Refusal.api("该医院已存在");
                Hospital hospital = new Hospital();
                int last = 0;
                for (Store.Named n : store.hospitals) last = Math.max(last, Integer.parseInt(n.id));
                hospital.id = String.valueOf(last + 1);
                hospital.name = name;
                hospital.region = region.code;
                hospital.initial = name.substring(0, 1);
                store.hospitals.add(hospital);
                return hospital(hospital);
            }
        });
        server.api("dr.u.region.search", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                String key = call.need("key", "请输入关键词");
                List<Object> found = new ArrayList<Object>();
                for (Region r : regions) {
                    if (r.name.contains(key) || r.fullLetter.startsWith(key.toLowerCase())) found.add(address(r));
                }
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("regionList", found);
                return result;
            }
        });
        server.api("app.u.dept", "GET", false, new StandInServer.Api() {
            @Override
            public Object call(Call call) throws Refusal {
                call.doctor();
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("deptList", departments(null));
                return result;
            }
        });
    }

    /** The mobile whose SMS code the request carries, once the code is the one sent to it. */
    private String checkCode(Call call) throws Refusal {
        String mobile = call.need("mobile", "请输入手机号");
        String code = call.need("randCode", "请输入验证码");
        if (!code.equals(store.randCodes.get(mobile))) throw Refusal.api("验证码错误");
        return mobile;
    }

    private static String password(Call call) throws Refusal {
        String pwd = call.need("pwd", "请输入密码");
        if (pwd.length() < 6) throw Refusal.api("密码至少6位");
        return pwd;
    }

    private static Store.Named known(List<Store.Named> list, String id) throws Refusal {
        Store.Named named = Store.named(list, id);
        if (named == null) throw Refusal.api("没有这一项: " + id);
        return named;
    }

    private Region region(String code) {
        for (Region r : regions) if (r.code.equals(code)) return r;
        return null;
    }

    private Region nearest(double latitude, double longitude) {
        Region best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Region r : regions) {
            double d = Math.pow(r.latitude - latitude, 2) + Math.pow(r.longitude - longitude, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = r;
            }
        }
        return best;
    }

    /** A region's hospitals grouped as the A–Z list shows them: "#" (not a letter) first, then by letter. */
    private List<Hospital> sorted(String regionCode) {
        List<Hospital> list = new ArrayList<Hospital>();
        for (Store.Named n : store.hospitals) if (regionCode.equals(((Hospital) n).region)) list.add((Hospital) n);
        Collections.sort(list, new Comparator<Hospital>() {
            @Override
            public int compare(Hospital a, Hospital b) {
                return section(a).compareTo(section(b));
            }
        });
        return list;
    }

    private static String section(Hospital h) {
        String first = h.initial.substring(0, 1).toUpperCase();
        return first.matches("[A-Z]") ? first : "#";
    }

    private Map<String, Object> hospital(Hospital h) {
        Map<String, Object> hospital = new LinkedHashMap<String, Object>();
        hospital.put("id", Integer.valueOf(h.id));
        hospital.put("hospitalId", Integer.valueOf(h.id));
        hospital.put("hospitalName", h.name);
        hospital.put("region", h.region);
        hospital.put("regionDisplay", region(h.region).name);
        hospital.put("initial", h.initial);
        return hospital;
    }

    private static Map<String, Object> address(Region r) {
        Map<String, Object> address = new LinkedHashMap<String, Object>();
        address.put("name", r.name);
        address.put("code", r.code);
        return address;
    }

    /** The departments under a parent (null: the top level), each with its own sub-departments. */
    private List<Object> departments(String parentId) {
        List<Object> list = new ArrayList<Object>();
        for (Store.Named n : store.departments) {
            Department d = (Department) n;
            if (parentId == null ? d.parentId != null : !parentId.equals(d.parentId)) continue;
            Map<String, Object> department = new LinkedHashMap<String, Object>();
            department.put("departmentId", d.id);
            department.put("departmentName", d.name);
            department.put("deptList", departments(d.id));
            list.add(department);
        }
        return list;
    }
}
