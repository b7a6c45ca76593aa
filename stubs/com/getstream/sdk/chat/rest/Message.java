// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a chat message.
package com.getstream.sdk.chat.rest;

import com.getstream.sdk.chat.model.Attachment;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message {
    private String id;
    private String text;
    private User user;
    private Date createdAt;
    private List<Attachment> attachments = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public Date getCreatedAt() { return createdAt; }
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
    public List<Attachment> getAttachments() { return attachments; }
    public void setAttachments(List<Attachment> attachments) { this.attachments = attachments; }
}
