/*
 * Gathers three R.attr ids into one shared static array: position, position index, title.
 */
package com.evrotia.go.backup.resources;

import com.evrotia.go.backup.ex.R;

public final class ResourceIds {
    static public final int[] ids = new int[] { R.attr.attr_position, R.attr.attr_position_index, R.attr.attr_title };
}
