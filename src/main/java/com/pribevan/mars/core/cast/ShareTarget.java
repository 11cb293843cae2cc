/*
 * An immutable share target holding a name, an id and a fallback url, plus a builder for an app
 * link chosen by name.
 */
package com.pribevan.mars.core.cast;

import com.pribevan.mars.core.MarsMain;

public class ShareTarget {
    public final String name;
    public final String id;
    public final String url;

    public ShareTarget(String name, String id, String url) {
        this.name = name;
        this.id = id;
        this.url = url;
    }

    /**
     * Picks a template by exact name and replaces its [ID] marker with id. An empty id or an
     * unrecognised name returns an empty string. For example, id abc with the screen_name template
     * gives ...user?screen_name=abc.
     */
    public String buildUrl() {
        String str = "";
        if (!id.equals("") ) {
            switch(name) {
                case "Facebook":
                    str = "fb://page/[ID]";
                    break;
                case "NaverCafe":
                    str = "navercafe://cafe?cafeUrl=[ID]&appId="+ MarsMain.Instance().GetContext().getPackageName();
                    break;
                case "Twitter":
                    str = "twitter://user?screen_name=[ID]";
                    break;
            }

            return str.replace("[ID]", id);
        }

        return str;
    }
}
