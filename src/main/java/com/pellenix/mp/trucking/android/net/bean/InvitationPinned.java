/*
 * Row model for a sectioned invitation list. Each row is either a SECTION header with a title or
 * an ITEM that wraps an InvitationItem. Each constructor sets one of these and leaves the other
 * null.
 */
package com.pellenix.mp.trucking.android.net.bean;

public class InvitationPinned {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    /**
     * Not checked against the constructor used, so the caller must pass SECTION with a title and
     * ITEM with an item.
     */
    public final int viewType;
    public final InvitationItem invitationItem;
    public final String invitationTitle;
    /**
     * Mutable and 0 until the code that builds the list sets them.
     */
    public int sectionPosition;
    public int listPosition;

    public InvitationPinned(int viewType, String text) {
        this.viewType = viewType;
        this.invitationTitle = text;
        this.invitationItem = null;
    }

    public InvitationPinned(int viewType, InvitationItem invitationItem) {
        this.viewType = viewType;
        this.invitationItem = invitationItem;
        this.invitationTitle = null;
    }
}
