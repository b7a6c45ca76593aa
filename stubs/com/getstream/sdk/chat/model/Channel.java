// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a channel (type, id, extra data such as its
// name), filled by query() from the in-memory chat service.
package com.getstream.sdk.chat.model;

import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.ChatChannelEventHandler;
import com.getstream.sdk.chat.rest.core.Client;
import com.getstream.sdk.chat.rest.interfaces.QueryChannelCallback;
import com.getstream.sdk.chat.rest.request.ChannelQueryRequest;
import com.getstream.sdk.chat.rest.response.ChannelState;
import java.util.HashMap;

public class Channel {
    private final Client client;
    private final String type;
    private String id;
    private HashMap<String, Object> extraData;
    private User createdByUser;
    private String createdByUserID;
    private ChannelState channelState = new ChannelState(this);

    public Channel(Client client, String type, String id, HashMap<String, Object> extraData) {
        this.client = client;
        this.type = type;
        this.id = id;
        this.extraData = extraData != null ? extraData : new HashMap<>();
    }

    public Client getClient() { return client; }
    public String getType() { return type; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCid() { return type + ":" + id; }
    public HashMap<String, Object> getExtraData() { return extraData; }
    public void setExtraData(HashMap<String, Object> extraData) { this.extraData = extraData; }

    public String getName() {
        Object n = extraData.get("name");
        return n instanceof String ? (String) n : null;
    }

    public User getCreatedByUser() { return createdByUser; }
    public void setCreatedByUser(User user) { this.createdByUser = user; }
    public String getCreatedByUserID() { return createdByUserID; }
    public void setCreatedByUserID(String id) { this.createdByUserID = id; }
    public ChannelState getChannelState() { return channelState; }
    public void setChannelState(ChannelState state) { this.channelState = state; }

    public void query(ChannelQueryRequest request, QueryChannelCallback callback) {
        if (client == null) { callback.onError("No chat client", -1); return; }
        client.queryChannel(this, request, callback);
    }

    public int addEventHandler(ChatChannelEventHandler handler) { return client == null ? -1 : client.addEventHandler(this, handler); }

    public void removeEventHandler(Number handlerId) { if (client != null) client.removeEventHandler(this, handlerId); }

    @Override public boolean equals(Object o) { return o instanceof Channel && getCid().equals(((Channel) o).getCid()); }
    @Override public int hashCode() { return getCid().hashCode(); }
    @Override public String toString() { return "Channel{" + getCid() + "}"; }
}
