// Stand-in for the Zendesk core SDK (zendesk.core): the identity of the person the support screens act for.
package zendesk.core;

public interface Identity {
}
