/*
 * Names one list position whose contact photo waits to be loaded.
 */
package com.melnevex;

final class PhotoRequest {
   final ContactActivity activity;

   public PhotoRequest(final ContactActivity activity, final int position) {
      super();
      this.activity = activity;
      this.position = position;
   }

   int position;
}
