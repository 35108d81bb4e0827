package com.galratra.android.models.wizard;

/**
 * A wizard target: a named action that a slide's button or a plugin can lead to (an alert, a
 * plugin command, a page), as the host's target handlers carry it out.
 */
public abstract class Target {
    private String id;
    private String type;
    private String url;

    public Target(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
