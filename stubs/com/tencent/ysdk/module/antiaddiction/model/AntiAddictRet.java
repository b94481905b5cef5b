/*
 * Stand-in for Tencent YSDK (sign-in and anti-addiction service): an anti-addiction notice.
 * type 1 and 2 are shown as a dialog (2: the game must end), 3 as a web page at url.
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {

    public int ret;
    public int modal;
    public int type;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", modal=" + modal + ", type=" + type + ", title=" + title
                + ", content=" + content + ", url=" + url + "}";
    }
}
