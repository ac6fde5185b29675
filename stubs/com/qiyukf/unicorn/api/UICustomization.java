/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), written from this app's calls: the chat window's avatars and keyboard. */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean hideKeyboardOnEnterConsult;
    public String leftAvatar;
    public String rightAvatar;
}
