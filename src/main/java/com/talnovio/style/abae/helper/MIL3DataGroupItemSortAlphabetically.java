package com.talnovio.style.abae.helper;

import com.talnovio.base.data.subdata.MIL3DataGroupItem;

import java.util.Comparator;

public class MIL3DataGroupItemSortAlphabetically implements Comparator<MIL3DataGroupItem> {
  // Sorts items alphabetically by their keywords, ignoring case and treating "\u00C9" as "E"
  @Override
  public int compare(MIL3DataGroupItem one, MIL3DataGroupItem other) {
    String first = one._keywords.replace("\u00C9", "E");
    String second = other._keywords.replace("\u00C9", "E");
    return first.toUpperCase().compareTo(second.toUpperCase());
  }
}
