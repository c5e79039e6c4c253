/*
 * Fixes the group order: user data first, then system data, user apps, system apps, and finally
 * any other key.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import java.util.Comparator;

final class GroupOrderComparator implements Comparator<String> {

  final GroupAdapter adapter;

  GroupOrderComparator(GroupAdapter adapter) {
    this.adapter = adapter;
  }

  private static int rank(String group) {
    if ("group_user_data".equals(group)) {
      return 4;
    }
    if ("group_system_data".equals(group)) {
      return 3;
    }
    if ("group_user_app".equals(group)) {
      return 2;
    }
    if ("group_system_app".equals(group)) {
      return 1;
    }
    return 0;
  }

  @Override
  public int compare(String lhs, String rhs) {
    int rl = rank(lhs);
    int rr = rank(rhs);
    // Higher rank comes first: comparing user data with system apps gives 1 - 4 = -3. Unknown keys
    // all rank 0 and tie with each other.
    return rr - rl;
  }
}
