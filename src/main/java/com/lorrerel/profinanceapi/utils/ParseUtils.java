package com.lorrerel.profinanceapi.utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.core.managers.logger.Logger;
import com.lorrerel.profinanceapi.models.enums.EConnectionsError;

import org.json.JSONException;
import org.json.JSONObject;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"},
   d2 = {"Lcom/lorrerel/profinanceapi/utils/ParseUtils;", "", "()V", "Companion", "ProfinanceApi_release"}
)
public final class ParseUtils {
   public static final ParseUtils.Companion companion = new ParseUtils.Companion();

   @Metadata(
      mv = {1, 1, 15},
      d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a8\u0006\u0007"},
      d2 = {"Lcom/lorrerel/profinanceapi/utils/ParseUtils$Companion;", "", "()V", "parseJsonError", "Lcom/lorrerel/profinanceapi/models/enums/EConnectionsError;", "jsonStr", "", "ProfinanceApi_release"}
   )
   public static final class Companion {
      private Companion() {
      }

      // Maps the server's error code to a connection error; unknown codes are logged.
      public final EConnectionsError parseJsonError(String jsonStr) {
         EConnectionsError error = EConnectionsError.ERROR_UNKNOWN;

         try {
            JSONObject json = new JSONObject(jsonStr);
            String code = json.getString("code");
            if(code != null) {
               switch(code.hashCode()) {
               case 48909:
                  if(code.equals("195")) {
                     error = EConnectionsError.ERROR_USER_BLOCKED_BRUTE_FORCE;
                     return error;
                  }
                  break;
               case 49621:
                  if(code.equals("214")) {
                     error = EConnectionsError.ERROR_USER_BLOCKED_CONTACT_SUPPORT;
                     return error;
                  }
                  break;
               case 49622:
                  if(code.equals("215")) {
                     error = EConnectionsError.ERROR_USER_BLOCKED_PLUS_MINUTES_VALUE;
                     error.setValue(json.getString("minutes"));
                     return error;
                  }
               }
            }

            throw new JSONException("Unexpected value: " + code);
         } catch (JSONException e) {
            Logger logger = AppServices.ServerApi.getLogManager();
            String name = ParseUtils.class.getName();
            Intrinsics.checkExpressionValueIsNotNull(name, "ParseUtils::class.java.name");
            logger.logError(name, e);
         }

         return error;
      }
   }
}
