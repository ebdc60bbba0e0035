package com.quadevel.androidcommons.event;

/**
 * An event to pop the topmost fragment specified by the tag from the detail view
 */
public class PopBackStackFromDetailContainer {
    private String fragmentTag;

    /**
     * Returns null when no tag was assigned to this event.
     */
    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }
}
