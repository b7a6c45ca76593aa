// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): the layout binding adapters it offers.
package com.getstream.sdk.chat.adapter;

import android.view.View;

public class BindingAdapters {
    public static void bindIsGone(View view, boolean gone) { view.setVisibility(gone ? View.GONE : View.VISIBLE); }
}
