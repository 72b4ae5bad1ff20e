/*
 * Immutable holder for one share: the activity that starts the share sheet, plus its text. ZYShare
 * uses title as both subject and chooser title, and sends content and link joined by one space.
 */
package com.zendalia.service.entity;

import android.app.Activity;

/**
 * A share: the game's activity it starts from, and its text.
 */
public class ShareParams {
    private final Activity activity;
    private final String title;
    private final String content;
    private final String link;

    public ShareParams(Activity activity, String title, String content, String link) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.link = link;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
