/*
 * Holds one node of the nav drawer's menu tree: id, title, icon resource, depth and an optional
 * set of children, plus mutable flags for visibility, expansion, divider status and an action
 * view. The static factories build top-level items at depth 0, and the child factories build items
 * one level deeper and add them to this item's set. Equality and hashing go through getUniqueId,
 * so the child set treats items with the same id as duplicates.
 */
package com.ralsario.android.sales.universal.nav.drawer;

import android.view.View;

import androidx.annotation.DrawableRes;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Class definition that holds the attributes to build an item in the {@link NavDrawerView}.
 */
@SuppressWarnings("unused")
public final class NavItem {
    /**
     * Incrementing number for making unique items
     */
    private static int sDividerId = 0;

    private final int mId;
    private final CharSequence mTitle;
    private final int mIcon;
    private final int mDepth;
    /**
     * Null exactly when the item is not expandable, and every child method checks this first. The
     * LinkedHashSet keeps insertion order and ignores a child equal to one already present.
     */
    private final Collection<NavItem> mChildren;

    private Object mTag;
    private boolean mIsVisible = true;
    private boolean mIsExpanded = false;
    private boolean mIsDivider = false;

    /**
     * An optional action {@link View} for the item
     */
    private View mActionView;

    public static NavItem newExpandableItem(int id, CharSequence title, @DrawableRes int icon) {
        return new NavItem(id, title, icon, 0, true);
    }

    public static NavItem newNonExpandableItem(int id, CharSequence title, @DrawableRes int icon) {
        return new NavItem(id, title, icon, 0, false);
    }

    /**
     * Creates a divider for the nav menu.
     *
     *
     * Note that the id, title, icon, and children are all irrelevant, and
     * should never be used if the return object is a divider.
     */
    public static NavItem newDivider() {
        // The counter is pre-incremented, so the first divider gets id 1 and the next gets 2,
        // which keeps dividers unequal to each other.
        NavItem item = new NavItem(++sDividerId, "", 0, 0, false);
        item.setDivider(true);

        return item;
    }

    private NavItem(int id, CharSequence title, @DrawableRes int icon, int depth, boolean expandable) {
        mId = id;
        mTitle = title;
        mIcon = icon;
        mDepth = depth;
        // Expandability is fixed here and cannot change later, because the collection field is
        // final.
        mChildren = expandable ? new LinkedHashSet<>() : null;
    }

    public NavItem newExpandableChild(int id, CharSequence title, @DrawableRes int icon) {
        checkCanHaveChildren();
        // Depth is the parent's depth plus one, so a child of a top-level item has depth 1 and its
        // own child has depth 2.
        NavItem navItem = new NavItem(id, title, icon, mDepth + 1, true);
        addChild(navItem);
        return navItem;
    }

    public NavItem newNonExpandableChild(int id, CharSequence title, @DrawableRes int icon) {
        checkCanHaveChildren();
        NavItem navItem = new NavItem(id, title, icon, mDepth + 1, false);
        addChild(navItem);
        return navItem;
    }

    public int getId() {
        return mId;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }

    public int getDepth() {
        return mDepth;
    }

    public Collection<NavItem> getChildren() {
        return mChildren;
    }

    public Object getTag() { return mTag; }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public boolean addChild(NavItem child) {
        checkCanHaveChildren();
        return mChildren.add(child);
    }

    public boolean removeChild(NavItem child) {
        checkCanHaveChildren();
        return mChildren.remove(child);
    }

    long getUniqueId() {
        // An id of 0 falls back to the title's hash, so items with id 0 and equal titles count as
        // equal. In that case the title must be non-null. Both branches are ints widened to long.
        return mId == 0 ? mTitle.hashCode() : mId;
    }

    /**
     * Returns whether this NavItem is expanded or collapsed.
     */
    public boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * Sets whether this NavItem is expanded or collapsed
     */
    void setExpanded(boolean expanded) {
        this.mIsExpanded = expanded;
    }

    boolean isExpandable() {
        return mChildren != null;
    }

    public boolean isDivider() {
        return mIsDivider;
    }

    public void setDivider(boolean divider) {
        this.mIsDivider = divider;
    }

    public View getActionView() {
        return mActionView;
    }

    void setActionView(View actionView) {
        this.mActionView = actionView;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NavItem navItem = (NavItem) o;
        return getUniqueId() == navItem.getUniqueId();
    }

    @Override
    public int hashCode() {
        // The cast back to int loses nothing, because the unique id always comes from an int
        // value.
        return (int) getUniqueId();
    }

    private void checkCanHaveChildren() {
        if (mChildren == null) {
            throw new IllegalStateException("Nav Item does not support children");
        }
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    @Override
    public String toString() {
        return "NavItem#" + mId + ":" + mTitle;
    }
}
