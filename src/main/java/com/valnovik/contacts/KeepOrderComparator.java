/*
 * Comparator that treats every pair of Contact objects as equal, so a stable sort such as
 * Collections.sort keeps the list's current order.
 */
package com.valnovik.contacts;

import java.util.Comparator;

class KeepOrderComparator
  implements Comparator
{
  final ReelContactNew owner;

  KeepOrderComparator(ReelContactNew paramContacts)
  {
    this.owner = paramContacts;
  }

  public int compareContacts(Contact paramReelContact1, Contact paramReelContact2)
  {
    return 0;
  }

  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareContacts((Contact)paramObject1, (Contact)paramObject2);
  }
}
