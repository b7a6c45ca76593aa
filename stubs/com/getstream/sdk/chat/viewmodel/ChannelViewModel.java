// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): one open channel and its messages, reloaded
// whenever the chat service changes; sends messages through the channel's client.
package com.getstream.sdk.chat.viewmodel;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.Message;
import com.getstream.sdk.chat.rest.core.ChatService;
import com.getstream.sdk.chat.rest.interfaces.MessageCallback;
import com.getstream.sdk.chat.rest.interfaces.QueryChannelCallback;
import com.getstream.sdk.chat.rest.request.ChannelQueryRequest;
import com.getstream.sdk.chat.rest.response.ChannelState;
import java.util.ArrayList;
import java.util.List;

public class ChannelViewModel extends ViewModel {
    private final MutableLiveData<List<Message>> messages = new MutableLiveData<>(new ArrayList<>());
    /**
     * Never changes from false here, unlike the library's view model, which toggles it while
     * messages are loading.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadingMore = new MutableLiveData<>(false);
    private final Runnable onChange = this::refresh;
    private Channel channel;
    private Message threadParent;

    public ChannelViewModel(Application application, Channel channel) {
        ChatService.addChangeListener(onChange);
        setChannel(channel);
    }

    public Channel getChannel() { return channel; }

    public void setChannel(Channel channel) {
        this.channel = channel;
        refresh();
    }

    private void refresh() {
        Channel c = channel;
        if (c == null || c.getClient() == null || c.getId() == null) return;
        c.getClient().queryChannel(c, new ChannelQueryRequest().withMessages(100), new QueryChannelCallback() {
            @Override public void onSuccess(ChannelState state) { LiveValues.set(messages, new ArrayList<>(state.getMessages())); }
            @Override public void onError(String errMsg, int errCode) { }
        });
    }

    public LiveData<List<Message>> getMessages() { return messages; }
    public LiveData<Boolean> getLoading() { return loading; }
    public LiveData<Boolean> getLoadingMore() { return loadingMore; }
    public boolean isThread() { return threadParent != null; }
    public void initThread() { threadParent = null; }

    public void sendMessage(Message message, MessageCallback callback) {
        if (channel == null || channel.getClient() == null) { callback.onError("No channel", -1); return; }
        channel.getClient().sendMessage(channel, message, callback);
    }

    @Override protected void onCleared() { ChatService.removeChangeListener(onChange); }
}
