/*
 * Converts between comma-separated strings of colon-split entries and maps of FollowItemDomain
 * items keyed by their display value, in a single-value form and a list form. getTnmMap and
 * getTnmListMap parse strings; getTnmValueByMap and getTnmValueByListMap turn the maps back into
 * strings. getSelectTnmItem and getSelectTnmItemList then look items up in those maps.
 * getTnmTnmByMap builds an underscore-joined string from the "T", "N" and "M" entries. No state is
 * kept between calls.
 */
package com.torsavel.postop.doctor.android.comm.uitl;

import android.text.TextUtils;

import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TNMUtil {

    public static final String TMN_TITLE = "TNM分期";
    public static final String TMN_ID = "TNMValues";

    /**
     * Parses entries of the form display:id:title. For example, "a:1:x,b:2:y" gives the keys "a"
     * and "b". When two entries share a display value, the later one replaces the earlier one.
     * Null or empty input gives an empty map.
     */
    public static Map<String, FollowItemDomain> getTnmMap(String data) {
        Map<String, FollowItemDomain> parms = new HashMap();
        if (!TextUtils.isEmpty(data)) {
            String[] split_tnm = data.split(",");
            if (split_tnm.length > 0) {
                for (String s : split_tnm) {
                    String[] split_item = s.split(":");
                    // Only entries with exactly three parts are kept. Because split drops trailing
                    // empty strings, "a:1:" gives two parts and is skipped.
                    if (split_item.length > 0 && split_item.length == 3) {
                        FollowItemDomain itemDomain = new FollowItemDomain();
                        itemDomain.display = split_item[0];
                        itemDomain.id = split_item[1];
                        itemDomain.title = split_item[2];
                        parms.put(itemDomain.display, itemDomain);
                    }
                }
            }
        }
        return parms;
    }

    /**
     * In the list form, the id and title parts hold several values joined by "&". For example,
     * "a:1&2:x&y" maps "a" to two items: (a,1,x) and (a,2,y).
     */
    public static Map<String, List<FollowItemDomain>> getTnmListMap(String data) {
        Map<String, List<FollowItemDomain>> parms = new HashMap();
        if (!TextUtils.isEmpty(data)) {
            try {
                String[] split_tnm = data.split(",");
                if (split_tnm.length > 0) {
                    for (String s : split_tnm) {
                        String[] split_item = s.split(":");
                        if (split_item.length > 0 && split_item.length == 3) {
                            List<FollowItemDomain> itemList = new ArrayList<FollowItemDomain>();
                            String[] split_id_item = split_item[1].split("&");
                            String[] split_title_item = split_item[2].split("&");
                            // An entry whose id and title counts differ is skipped whole, so ids
                            // and titles always pair by position.
                            if (split_id_item.length > 0 && split_title_item.length > 0 &&
                                    split_id_item.length == split_title_item.length) {

                                for (int j = 0; j < split_id_item.length; j++) {
                                    FollowItemDomain itemDomain = new FollowItemDomain();
                                    itemDomain.display = split_item[0];
                                    itemDomain.id = split_id_item[j];
                                    itemDomain.title = split_title_item[j];
                                    itemList.add(itemDomain);
                                }
                                parms.put(split_item[0], itemList);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        return parms;
    }

    /**
     * Reverses getTnmListMap by writing key:ids:titles with "&" inside each part and "," between
     * entries. Entries come out in the map's key iteration order, and keys with empty lists are
     * left out.
     */
    public static String getTnmValueByListMap(Map<String, List<FollowItemDomain>> maps) {
        StringBuilder sb = new StringBuilder();
        if (maps != null && maps.size() > 0) {
            for (String tempKey : maps.keySet()) {
                StringBuilder sb_id = new StringBuilder();
                StringBuilder sb_title = new StringBuilder();
                List<FollowItemDomain> followItemDomains = maps.get(tempKey);
                if (followItemDomains.size() > 0) {
                    for (FollowItemDomain domain : followItemDomains) {
                        sb_id.append(domain.id + "&");
                        sb_title.append(domain.title + "&");
                    }
                    // Drops the final "&" from each part before appending. For example, ids "1&2&"
                    // become "1&2".
                    sb.append(tempKey + ":" + sb_id.deleteCharAt(sb_id.length() - 1)
                            + ":" + sb_title.deleteCharAt(sb_title.length() - 1) + ",");
                }
            }
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * Writes each item's display field rather than its map key. The output matches the parsed
     * input only while the two are equal.
     */
    public static String getTnmValueByMap(Map<String, FollowItemDomain> maps) {
        StringBuilder sb = new StringBuilder();
        if (maps != null && maps.size() > 0) {
            for (String tempKey : maps.keySet()) {
                FollowItemDomain followItemDomain = maps.get(tempKey);
                sb.append(followItemDomain.display + ":" + followItemDomain.id + ":" + followItemDomain.title + ",");
            }
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * For example, cp_str "C" with T="1" and M="3" builds "C_1_3_" and then trims it to "C_1_3".
     * Missing letters are simply skipped. A null or empty map returns cp_str followed by one
     * underscore.
     */
    public static String getTnmTnmByMap(String cp_str, Map<String, String> maps) {
        StringBuilder sb = new StringBuilder(cp_str + "_");
        if (maps != null && maps.size() > 0) {

            if (maps.containsKey("T")) {
                String str_temp = maps.get("T");
                sb.append(str_temp + "_");
            }

            if (maps.containsKey("N")) {
                String str_temp = maps.get("N");
                sb.append(str_temp + "_");
            }

            if (maps.containsKey("M")) {
                String str_temp = maps.get("M");
                sb.append(str_temp + "_");
            }

            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }


    /**
     * Looks the map up by parentItem.title, so the parent's title must equal the display key used
     * when the map was built. Returns null for a null or empty map, or for a missing key.
     */
    public static FollowItemDomain getSelectTnmItem(FollowItemDomain parentItem, Map<String, FollowItemDomain> maps) {
        if (maps == null || maps.size() == 0) {
            return null;
        }
        if (maps.containsKey(parentItem.title)) {
            return maps.get(parentItem.title);
        }
        return null;
    }

    public static List<FollowItemDomain> getSelectTnmItemList(FollowItemDomain parentItem, Map<String, List<FollowItemDomain>> maps) {
        if (maps == null || maps.size() == 0) {
            return null;
        }
        if (maps.containsKey(parentItem.title)) {
            return maps.get(parentItem.title);
        }
        return null;
    }
}
