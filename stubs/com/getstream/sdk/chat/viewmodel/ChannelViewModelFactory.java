// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): makes the ChannelViewModel of a channel.
package com.getstream.sdk.chat.viewmodel;

import android.app.Application;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.getstream.sdk.chat.model.Channel;

public class ChannelViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final Channel channel;

    public ChannelViewModelFactory(Application application, Channel channel) {
        this.application = application;
        this.channel = channel;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ChannelViewModel(application, channel);
    }
}
