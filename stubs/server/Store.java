/* Stand-in server of the app's backend: what it knows, in memory, seeded from seed.json. */
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class Doctor {
        public int id;
        public String mobile;
        public String password;
        public String name;
        public Integer hospitalId;
        public String departmentId;
        public String titleId;
        /** An image of the data folder's files/, or the URL of an upload. */
        public String headImg;
    }

    /** A hospital, department or title: an id and a name. */
    public static class Named {
        public String id;
        public String name;
    }

    /** A notice in a doctor's work-group feed on the home tab. */
    public static class Notice {
        public int doctorId;
        public String head;
        public String date;
        public String content;
        public boolean read;
        /** Where tapping the notice leads, or null. */
        public String rel;
    }

    /** A slide of the home tab's banner: its image and the page it opens, both in the data folder's files/. */
    public static class Banner {
        public String name;
        public String image;
        public String page;
    }

    /** The newest version of the app (UpdateAPPDomain); older apps are told of it at start. */
    public static class Version {
        public String versionName;
        public String releaseTitle;
        public String releaseNote;
        public boolean forceUpdate;
    }

    public String serviceMobile;
    public Version latestVersion;
    public String advertImage;
    public List<Doctor> doctors = new ArrayList<Doctor>();
    public List<Named> hospitals = new ArrayList<Named>();
    public List<Named> departments = new ArrayList<Named>();
    public List<Named> titles = new ArrayList<Named>();
    public List<Notice> notices = new ArrayList<Notice>();
    public List<Banner> banners = new ArrayList<Banner>();
    /** token → the id of the doctor it is bound to, 0 while nobody has logged in with it. */
    public transient Map<String, Integer> tokens = new HashMap<String, Integer>();
    /** mobile → the SMS code last sent to it (written to the server's log, as no phone exists here). */
    public transient Map<String, String> randCodes = new HashMap<String, String>();
    /** Tokens whose doctor has since logged in on another device. */
    public transient java.util.Set<String> replaced = new java.util.HashSet<String>();
    private transient int lastId;

    static Store load(File seed) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8);
        try {
            Store store = new Gson().fromJson(reader, Store.class);
            store.tokens = new HashMap<String, Integer>();
            store.replaced = new java.util.HashSet<String>();
            store.randCodes = new HashMap<String, String>();
            for (Doctor d : store.doctors) store.lastId = Math.max(store.lastId, d.id);
            return store;
        } finally {
            reader.close();
        }
    }

    /** A new id, above every seeded one. */
    public int nextId() {
        return ++lastId;
    }

    public Doctor doctor(int id) {
        for (Doctor d : doctors) if (d.id == id) return d;
        return null;
    }

    public Doctor doctorByMobile(String mobile) {
        for (Doctor d : doctors) if (d.mobile.equals(mobile)) return d;
        return null;
    }

    public static Named named(List<Named> list, Object id) {
        if (id == null) return null;
        for (Named n : list) if (n.id.equals(String.valueOf(id))) return n;
        return null;
    }
}
