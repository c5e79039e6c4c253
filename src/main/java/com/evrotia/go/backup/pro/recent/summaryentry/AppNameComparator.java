/*
 * Orders entries for display by label, using the Collator for the default locale, and falls back
 * to the package name when an entry has no label.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import java.text.Collator;
import java.util.Comparator;

final class AppNameComparator implements Comparator<SummaryEntry> {

  private final Collator collator;

  final GroupAdapter adapter;

  AppNameComparator(GroupAdapter adapter) {
    this.adapter = adapter;
    collator = Collator.getInstance();
  }

  @Override
  public int compare(SummaryEntry object1, SummaryEntry object2) {
    // An unlabeled entry is therefore placed by its packageName among the labeled ones.
    String s0 = object1.label == null ? object1.packageName : object1.label;
    String s1 = object2.label == null ? object2.packageName : object2.label;
    return this.collator.compare(s0, s1);
  }

}
