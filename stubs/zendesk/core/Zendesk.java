// Stand-in for the Zendesk core SDK (zendesk.core): keeps the identity that the app sets, for the support screens.
package zendesk.core;

public enum Zendesk {
    INSTANCE;

    private volatile Identity identity;

    public void setIdentity(Identity identity) { this.identity = identity; }

    public Identity getIdentity() { return identity; }
}
