// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): the chat client. It connects the user and runs
// every channel, member, message and device call against the in-memory ChatService, answering on the caller's
// thread.
package com.getstream.sdk.chat.rest.core;

import com.getstream.sdk.chat.enums.FilterObject;
import com.getstream.sdk.chat.interfaces.ClientConnectionCallback;
import com.getstream.sdk.chat.interfaces.TokenProvider;
import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.model.Event;
import com.getstream.sdk.chat.model.Member;
import com.getstream.sdk.chat.rest.Message;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.interfaces.ChannelCallback;
import com.getstream.sdk.chat.rest.interfaces.CompletableCallback;
import com.getstream.sdk.chat.rest.interfaces.MessageCallback;
import com.getstream.sdk.chat.rest.interfaces.QueryChannelCallback;
import com.getstream.sdk.chat.rest.request.ChannelQueryRequest;
import com.getstream.sdk.chat.rest.response.ChannelResponse;
import com.getstream.sdk.chat.rest.response.ChannelState;
import com.getstream.sdk.chat.rest.response.CompletableResponse;
import com.getstream.sdk.chat.rest.response.MessageResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Client {
    private final String apiKey;
    private User user;
    private String token;

    public Client(String apiKey) { this.apiKey = apiKey; }

    public String getApiKey() { return apiKey; }
    public User getUser() { return user; }
    public boolean isConnected() { return user != null && token != null; }

    public void setUser(User user, TokenProvider provider) {
        this.user = user;
        this.token = null;
        synchronized (ChatService.class) { ChatService.users.put(user.getId(), user); }
        provider.onResult(t -> this.token = t);
    }

    public void onSetUserCompleted(ClientConnectionCallback callback) {
        if (user == null) callback.onError("No user set", -1);
        else if (token == null || token.isEmpty()) callback.onError("No token for " + user.getId(), 401);
        else callback.onSuccess(user);
    }

    public void disconnect() { user = null; token = null; }

    public Channel channel(String type, String id) { return new Channel(this, type, id, new HashMap<>()); }

    private boolean offline(Object callback) {
        if (isConnected()) return false;
        String msg = "The chat user is not connected";
        if (callback instanceof QueryChannelCallback) ((QueryChannelCallback) callback).onError(msg, -1);
        if (callback instanceof ChannelCallback) ((ChannelCallback) callback).onError(msg, -1);
        if (callback instanceof CompletableCallback) ((CompletableCallback) callback).onError(msg, -1);
        if (callback instanceof MessageCallback) ((MessageCallback) callback).onError(msg, -1);
        return true;
    }

    private static ChatService.ChannelRecord record(Channel c) { return c.getId() == null ? null : ChatService.channels.get(c.getCid()); }

    /** Copies the service's view of a channel into the caller's Channel object. */
    private void fill(Channel c, ChatService.ChannelRecord r, int messageLimit) {
        c.setId(r.id);
        c.getExtraData().clear();
        c.getExtraData().putAll(r.extraData);
        c.setCreatedByUserID(r.createdBy);
        c.setCreatedByUser(r.createdBy == null ? null : ChatService.user(r.createdBy));
        ChannelState state = new ChannelState(c);
        List<Member> members = new ArrayList<>();
        for (String id : r.members) members.add(new Member(ChatService.user(id)));
        state.setMembers(members);
        List<Message> messages = new ArrayList<>(r.messages);
        if (messages.size() > messageLimit) messages = messages.subList(messages.size() - messageLimit, messages.size());
        state.setMessages(messages);
        c.setChannelState(state);
    }

    /** Loads a channel, creating it (with the members named in its extra data) when it does not exist yet. */
    public void queryChannel(Channel channel, ChannelQueryRequest request, QueryChannelCallback callback) {
        if (offline(callback)) return;
        ChatService.ChannelRecord r;
        boolean created = false;
        synchronized (ChatService.class) {
            List<String> members = new ArrayList<>();
            Object named = channel.getExtraData().get("members");
            if (named instanceof List) for (Object o : (List<?>) named) members.add(String.valueOf(o));
            if (channel.getId() == null) {
                List<String> sorted = new ArrayList<>(members);
                if (!sorted.contains(user.getId())) sorted.add(user.getId());
                Collections.sort(sorted);
                channel.setId("!members-" + Integer.toHexString(String.join(",", sorted).hashCode()));
            }
            r = record(channel);
            if (r == null) {
                if ((members.isEmpty() && channel.getExtraData().isEmpty()) || ChatService.deleted.contains(channel.getCid())) {
                    callback.onError("Channel " + channel.getCid() + " does not exist", 16);
                    return;
                }
                r = new ChatService.ChannelRecord();
                r.type = channel.getType();
                r.id = channel.getId();
                r.createdBy = user.getId();
                for (Map.Entry<String, Object> e : channel.getExtraData().entrySet()) if (!e.getKey().equals("members")) r.extraData.put(e.getKey(), e.getValue());
                if (!members.contains(user.getId())) members.add(0, user.getId());
                r.members.addAll(members);
                ChatService.channels.put(r.cid(), r);
                created = true;
            }
            fill(channel, r, request == null ? 30 : request.getMessageLimit());
        }
        if (created) ChatService.changed();
        callback.onSuccess(channel.getChannelState());
    }

    /** Channels matching a filter that the connected user has not hidden, newest first. */
    public List<Channel> queryChannels(FilterObject filter) {
        List<Channel> out = new ArrayList<>();
        if (!isConnected()) return out;
        synchronized (ChatService.class) {
            for (ChatService.ChannelRecord r : ChatService.channels.values()) {
                if (r.hiddenFor.contains(user.getId())) continue;
                Map<String, Object> fields = new HashMap<>(r.extraData);
                fields.put("type", r.type);
                fields.put("id", r.id);
                fields.put("cid", r.cid());
                fields.put("members", new ArrayList<>(r.members));
                if (filter != null && !filter.matches(fields)) continue;
                Channel c = new Channel(this, r.type, r.id, new HashMap<>());
                fill(c, r, 30);
                out.add(0, c);
            }
        }
        return out;
    }

    private interface Change { String apply(ChatService.ChannelRecord r); }

    private void change(Channel channel, Object callback, Change change) {
        if (offline(callback)) return;
        String error;
        synchronized (ChatService.class) {
            ChatService.ChannelRecord r = record(channel);
            error = r == null ? "Channel " + channel.getCid() + " does not exist" : change.apply(r);
            if (error == null && ChatService.channels.containsKey(channel.getCid())) fill(channel, r, 30);
        }
        if (error != null) {
            if (callback instanceof ChannelCallback) ((ChannelCallback) callback).onError(error, 16);
            else ((CompletableCallback) callback).onError(error, 16);
            return;
        }
        ChatService.changed();
        if (callback instanceof ChannelCallback) ((ChannelCallback) callback).onSuccess(new ChannelResponse(channel));
        else ((CompletableCallback) callback).onSuccess(new CompletableResponse());
    }

    public void addMembers(Channel channel, List<String> members, ChannelCallback callback) {
        change(channel, callback, r -> { for (String m : members) if (!r.members.contains(m)) r.members.add(m); return null; });
    }

    public void removeMembers(Channel channel, List<String> members, ChannelCallback callback) {
        change(channel, callback, r -> { r.members.removeAll(members); return null; });
    }

    public void updateChannel(Channel channel, Message updateMessage, ChannelCallback callback) {
        change(channel, callback, r -> {
            for (Map.Entry<String, Object> e : channel.getExtraData().entrySet()) if (!e.getKey().equals("members")) r.extraData.put(e.getKey(), e.getValue());
            if (updateMessage != null) { updateMessage.setUser(user); r.messages.add(updateMessage); }
            return null;
        });
    }

    public void hideChannel(Channel channel, CompletableCallback callback) {
        change(channel, callback, r -> { r.hiddenFor.add(user.getId()); return null; });
    }

    public void deleteChannel(Channel channel, ChannelCallback callback) {
        List<ChatChannelEventHandler> handlers = new ArrayList<>();
        change(channel, callback, r -> {
            if (r.createdBy != null && !r.createdBy.equals(user.getId())) return "Only the owner can delete this channel";
            ChatService.channels.remove(r.cid());
            ChatService.deleted.add(r.cid());
            handlers.addAll(r.handlers);
            return null;
        });
        Event event = new Event("channel.deleted", user);
        for (ChatChannelEventHandler h : handlers) h.onChannelDeleted(event);
    }

    public int addEventHandler(Channel channel, ChatChannelEventHandler handler) {
        synchronized (ChatService.class) {
            ChatService.ChannelRecord r = record(channel);
            if (r == null) return -1;
            r.handlers.add(handler);
            return r.handlers.size() - 1;
        }
    }

    /** Ids are positions in the channel's list, so a removed handler's place keeps a handler that does nothing. */
    public void removeEventHandler(Channel channel, Number handlerId) {
        synchronized (ChatService.class) {
            ChatService.ChannelRecord r = record(channel);
            int i = handlerId.intValue();
            if (r != null && i >= 0 && i < r.handlers.size()) r.handlers.set(i, new ChatChannelEventHandler() {});
        }
    }

    public void sendMessage(Channel channel, Message message, MessageCallback callback) {
        if (offline(callback)) return;
        synchronized (ChatService.class) {
            ChatService.ChannelRecord r = channel == null ? null : record(channel);
            if (r == null) { callback.onError("Channel does not exist", 16); return; }
            if (message.getId() == null) message.setId(UUID.randomUUID().toString());
            message.setUser(user);
            message.setCreatedAt(new Date());
            r.messages.add(message);
            r.hiddenFor.clear();
            fill(channel, r, 30);
        }
        ChatService.changed();
        callback.onSuccess(new MessageResponse(message));
    }

    public void addDevice(String deviceId, CompletableCallback callback) {
        if (offline(callback)) return;
        synchronized (ChatService.class) { ChatService.devices.add(deviceId); }
        callback.onSuccess(new CompletableResponse());
    }

    public void removeDevice(String deviceId, CompletableCallback callback) {
        if (offline(callback)) return;
        synchronized (ChatService.class) { ChatService.devices.remove(deviceId); }
        callback.onSuccess(new CompletableResponse());
    }
}
