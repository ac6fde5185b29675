/*
 * Holds one vital-sign entry (name, unit, typed value, status) and renders its label as plain text
 * or as one of two HTML fragments that differ only in font color. Equality and hashing read id
 * alone, so entries that share an id count as the same entry in collections.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 新的（体征）信息录入model
 */
public class PatientFlagsDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public PatientFlagsDomain() {

    }

    /**
     * The primitive id is boxed into the Long field.
     */
    public PatientFlagsDomain(long id, String name, String unit, String dataValue) {
        this.id = id;
        this.name = name;
        this.unit = unit;
        this.dataValue = dataValue;
    }

    /**
     * Leaves id null, as the four-argument constructor does too, so all entries built this way are
     * equal to one another.
     */
    public PatientFlagsDomain(String name, String unit, String dataValue) {
        this.name = name;
        this.unit = unit;
        this.dataValue = dataValue;
    }

    public PatientFlagsDomain(String name, String unit, String dataValue, boolean status) {
        this.name = name;
        this.unit = unit;
        this.dataValue = dataValue;
        this.status = status;
    }

    public String name;// 名称（如：体温）
    public Long id;// id（区分是否在键盘的数字对应关系里，1-9 为数字，0 删除，10 下一个,11 小数）
    public String unit; // 单位（如：℃）

    public String dataValue = ""; // 输入数据（如36.5,可以为空）

    public String value = "";//换行后的数据(如 38\n℃)

    public boolean status; //体征数据状态

    public boolean isCreateNew = false;  //是否是新建


    @Override
    public String toString() {
        // Name 体温, unit ℃ and id 3 give "体温\n℃3". An empty unit gives "体温3", and a null id appends
        // the text "null".
        return TextUtils.isEmpty(unit) ? (name + id) : (name + "\n" + unit + id);
    }

    public String toStringS() {
        String nameStr = null;
        // A null or empty name yields null even when unit is set. A present unit goes below the
        // name, after a <br />, in smaller type.
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(unit)) {
                nameStr = "<font color=\"#495FAB\" size=\"6\">" + name + "</font>" + "<br /><small><font color=\"#495FAB\" size=\"4\">" + unit + "</font></small>";
            } else {
                nameStr = "<font color=\"#495FAB\" size=\"6\">" + name + "</font>";
            }
        }

        return nameStr;
    }
    /**
     * Same layout as toStringS; only the font color differs.
     */
    public String toStringF() {
        String nameStr = null;
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(unit)) {
                nameStr = "<font color=\"#666666\" size=\"6\">" + name + "</font>" + "<br /><small><font color=\"#666666\" size=\"4\">" + unit + "</font></small>";
            } else {
                nameStr = "<font color=\"#666666\" size=\"6\">" + name + "</font>";
            }
        }
        return nameStr;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        Long otherId = ((PatientFlagsDomain) o).id;
        // Two null ids match each other. Otherwise Long.equals decides, and no other field is
        // compared.
        if (id == null ? otherId == null : id.equals(otherId)) {
            result = true;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

}
