/*
 * A single boolean holder that starts false; each setActive call replaces the previous value.
 */
package core.common.base.state;

/**
 * Whether an ad-driven state is active. AdsHelper.shouldShowNotification marks it inactive on
 * every check.
 */
public class AdStateTracker {
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }
}
