// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): entry point; holds the one client and the total unread count.
package com.getstream.sdk.chat;

import android.content.Context;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.getstream.sdk.chat.rest.core.Client;
import com.getstream.sdk.chat.style.StreamChatStyle;

public class StreamChat {
    private static Client client;
    private static StreamChatStyle style;
    private static MutableLiveData<Number> totalUnreadMessages;

    public static synchronized boolean init(String apiKey, Context context) {
        if (client == null) client = new Client(apiKey);
        return true;
    }

    public static void initStyle(StreamChatStyle chatStyle) { style = chatStyle; }

    public static synchronized Client getInstance(Context context) {
        if (client == null) throw new IllegalStateException("StreamChat.init() must be called before getInstance()");
        return client;
    }

    public static synchronized LiveData<Number> getTotalUnreadMessages() {
        if (totalUnreadMessages == null) totalUnreadMessages = new MutableLiveData<>(0);
        return totalUnreadMessages;
    }
}
