// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): answer without content.
package com.getstream.sdk.chat.rest.response;

public class CompletableResponse {
    /**
     * Always "0ms" in this stub; the library reports the duration the server sent.
     */
    public String getDuration() { return "0ms"; }
}
