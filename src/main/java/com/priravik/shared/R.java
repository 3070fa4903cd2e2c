package com.priravik.shared;

public final class R {

   private R() {
   }

   public static final class string {
      public static final int wear_capability_name = 2131886657;
      public static final int wear_msg_action = 2131886658;
      public static final int wear_noti_tag_ignore = 2131886659;
      public static final int wear_path_toast = 2131886660;
      public static final int wear_path_trips = 2131886661;

      private string() {
      }
   }
}
