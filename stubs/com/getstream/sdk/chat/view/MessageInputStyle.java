// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): look of the message input and avatars.
package com.getstream.sdk.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class MessageInputStyle {
    private final float density;

    /**
     * The attributes are ignored and fixed values are used, unlike the library, which reads avatar
     * size and colours from them.
     */
    public MessageInputStyle(Context context, AttributeSet attrs) { density = context.getResources().getDisplayMetrics().density; }

    public int getAvatarWidth() { return Math.round(32 * density); }
    public int getAvatarBackgroundColor() { return Color.LTGRAY; }
    public int getAvatarInitialTextColor() { return Color.BLACK; }
}
