// Stand-in for the Zendesk support SDK (zendesk.support): the "My tickets" screen (see zendesk.core.SupportScreen).
package zendesk.support.requestlist;

import zendesk.core.SupportScreen;

public class RequestListActivity extends SupportScreen {
    public static Builder builder() { return new Builder(RequestListActivity.class); }

    @Override
    protected String title() { return "My tickets"; }
}
