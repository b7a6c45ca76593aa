// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): the channels of the connected user that match
// a filter, reloaded whenever the chat service changes.
package com.getstream.sdk.chat.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.getstream.sdk.chat.StreamChat;
import com.getstream.sdk.chat.enums.FilterObject;
import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.core.ChatService;
import com.getstream.sdk.chat.rest.core.Client;
import java.util.ArrayList;
import java.util.List;

public class ChannelListViewModel extends ViewModel {
    private final MutableLiveData<List<Channel>> channels = new MutableLiveData<>(new ArrayList<>());
    /**
     * Never changes from false here, unlike the library's view model, which toggles it while
     * channels are being fetched.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadingMore = new MutableLiveData<>(false);
    private final Runnable onChange = this::reload;
    private FilterObject filter;

    public ChannelListViewModel() { ChatService.addChangeListener(onChange); }

    public LiveData<List<Channel>> getChannels() { return channels; }
    public LiveData<Boolean> getLoading() { return loading; }
    public LiveData<Boolean> getLoadingMore() { return loadingMore; }

    public void setChannelFilter(FilterObject filter) {
        this.filter = filter;
        reload();
    }

    public void reload() {
        Client client;
        try {
            client = StreamChat.getInstance(null);
        } catch (IllegalStateException notInitialised) {
            client = null;
        }
        LiveValues.set(channels, client == null ? new ArrayList<>() : client.queryChannels(filter));
    }

    @Override protected void onCleared() { ChatService.removeChangeListener(onChange); }
}
