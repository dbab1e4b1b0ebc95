package com.my.dialog;

import org.json.JSONObject;

/** The update prompt's content as served in update.json: title, description, link, close button. */
public class UpdateInfo {

    private final String title;
    private final String description;
    private final String download;
    private final String buttonno;

    public UpdateInfo(String title, String description, String download, String buttonno) {
        this.title = title;
        this.description = description;
        this.download = download;
        this.buttonno = buttonno;
    }

    /** Reads the fields "title", "description", "download" and "buttonno"; missing ones are "". */
    public static UpdateInfo fromJson(String json) throws org.json.JSONException {
        JSONObject object = new JSONObject(json);
        return new UpdateInfo(object.optString("title", ""), object.optString("description", ""),
                object.optString("download", ""), object.optString("buttonno", ""));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload() {
        return download;
    }

    public String getButtonno() {
        return buttonno;
    }
}
