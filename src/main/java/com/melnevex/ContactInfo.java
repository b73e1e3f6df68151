/*
 * Holds one contact's number, its sort key and its queued-photo flag.
 */
package com.melnevex;

final class ContactInfo {
   final ContactActivity activity;

   ContactInfo(final ContactActivity activity) {
      super();
      this.activity = activity;
   }

   String number;
   String sortKey;
   boolean photoQueued;
}
