// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): the chat service itself, kept in memory for
// the life of the process: users, channels with their members and messages, hidden channels, devices, and the
// listeners that the view models use to refresh.
package com.getstream.sdk.chat.rest.core;

import com.getstream.sdk.chat.rest.Message;
import com.getstream.sdk.chat.rest.User;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatService {
    static final class ChannelRecord {
        String type;
        String id;
        final HashMap<String, Object> extraData = new HashMap<>();
        final List<String> members = new ArrayList<>();
        String createdBy;
        final List<Message> messages = new ArrayList<>();
        final Set<String> hiddenFor = new HashSet<>();
        final List<ChatChannelEventHandler> handlers = new CopyOnWriteArrayList<>();

        String cid() { return type + ":" + id; }
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, ChannelRecord> channels = new LinkedHashMap<>();
    static final Set<String> devices = new HashSet<>();
    /** Deleted channels: a later query of one does not make it again. */
    static final Set<String> deleted = new HashSet<>();
    private static final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    private ChatService() {}

    static User user(String id) {
        User u = users.get(id);
        return u != null ? u : new User(id);
    }

    /** Registers a callback run after every change of the service's data. */
    public static void addChangeListener(Runnable listener) { listeners.add(listener); }

    public static void removeChangeListener(Runnable listener) { listeners.remove(listener); }

    static void changed() { for (Runnable r : listeners) r.run(); }
}
