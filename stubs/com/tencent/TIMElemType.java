/*
 * Stand-in for Tencent IM (com.tencent), written from this app's calls: element kinds. The app stores the
 * ordinals; its migration of old chat rows writes text as 1, image as 2 and voice as 3, hence this order.
 */
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, Face, GroupSystem
}
