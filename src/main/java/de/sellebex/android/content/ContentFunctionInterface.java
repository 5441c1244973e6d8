/*
 * The action attached to a content entry; ContentListAdapter uses isClickAble to show or hide the
 * clickable indicator.
 */
package de.sellebex.android.content;

import android.app.Activity;
import android.view.View;

import de.sellebex.android.content.entry.ContentEntry;

public interface ContentFunctionInterface {
    void onClick(Activity a, View v, ContentEntry ce);

    int getFunctionResource();

    boolean isClickAble();
    
    boolean removeLinkProtocol();
}
