// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a message attachment.
package com.getstream.sdk.chat.model;

public class Attachment {
    private String type;
    private String url;
    private String title;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
