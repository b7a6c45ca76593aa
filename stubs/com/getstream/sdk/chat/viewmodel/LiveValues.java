// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): sets LiveData from any thread.
package com.getstream.sdk.chat.viewmodel;

import android.os.Looper;
import androidx.lifecycle.MutableLiveData;

final class LiveValues {
    private LiveValues() {}

    static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.setValue(value); else data.postValue(value);
    }
}
