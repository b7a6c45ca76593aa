/*
 * Holds one news message locally: a row id, the server's messageId, subject, body, date, sender
 * id, tags and a read flag. It is a plain bean with no DAO link. getServerId and setServerId read
 * and write the same messageId field, so the two pairs of accessors are interchangeable.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.interfaces.DatabaseEntity;
import com.ralsario.android.sales.universal.model.interfaces.ServerEntity;
import java.util.Date;
import java.util.List;

/**
 * A news message sent to the user; tags are stored as one comma-joined column.
 */
public class NewsMessage implements DatabaseEntity, ServerEntity {

    private Long id;
    private String body;
    private Date messageDate;
    /** Server id */
    private String messageId;
    private String subject;
    private List<String> tags;
    private String sentByUserId;
    /**
     * A new message starts unread, since Java defaults booleans to false.
     */
    private boolean isRead;

    public NewsMessage() {
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Date getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(Date messageDate) {
        this.messageDate = messageDate;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        // Stores the caller's list itself, not a copy, so later changes to that list show up here.
        this.tags = tags;
    }

    public String getSentByUserId() {
        return sentByUserId;
    }

    public void setSentByUserId(String sentByUserId) {
        this.sentByUserId = sentByUserId;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public String getServerId() {
        // The server id is the messageId: setServerId("x") makes getMessageId() return "x" as
        // well.
        return messageId;
    }

    @Override
    public void setServerId(String serverId) {
        messageId = serverId;
    }

}
