// Stand-in for the Zendesk support SDK (zendesk.support): the "Contact support" screen (see zendesk.core.SupportScreen);
// it shows the request's subject and tags.
package zendesk.support.request;

import zendesk.core.SupportScreen;

public class RequestActivity extends SupportScreen {
    public static Builder builder() { return new Builder(); }

    @Override
    protected String title() { return "Contact support"; }

    public static class Builder extends SupportScreen.Builder {
        Builder() { super(RequestActivity.class); }

        public Builder withRequestSubject(String subject) { text.append("Subject: ").append(subject).append('\n'); return this; }
        /**
         * Each tag only adds a "Tags:" line to the shown text, unlike the Zendesk SDK, which adds
         * the tags to the request it creates.
         */
        public Builder withTags(String... tags) { for (String t : tags) text.append("Tags: ").append(t).append('\n'); return this; }
    }
}
