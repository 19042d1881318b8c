/*
 * Collects event parameters in one map, starting from fixed defaults, and turns them into an
 * ampersand-joined, URL-encoded query string. Each setter writes one key and returns the same
 * instance so calls can be chained. buildPayload reads whatever the map holds at that moment, so
 * it must run after the setters whose values it should include.
 */
package com.pelvinex.internal;

import android.support.v4.util.ArrayMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class AnalyticsEvent {

  private ArrayMap params;

  public AnalyticsEvent()
  {
      params = null;
      params = new ArrayMap();
      params.put("v", "1");
      params.put("tid", "UA-00000000-0");
      params.put("t", "event");
      params.put("ev", "0");
  }

  public final AnalyticsEvent setEventCategory(String s)
  {
      params.put("ec", s);
      return this;
  }

  public final AnalyticsEvent setEventLabel(String s)
  {
      params.put("el", s);
      return this;
  }

  public final AnalyticsEvent setEventAction(String s)
  {
      params.put("ea", s);
      return this;
  }

  public final AnalyticsEvent setClientId(String s)
  {
      params.put("cid", s);
      return this;
  }

  public final AnalyticsEvent setCustomDimension(int index, String value)
  {
      // The index becomes part of the key: index 3 with value x stores cd3=x.
      params.put((new StringBuilder()).append("cd").append(index).toString(), value);
      return this;
  }

  /**
   * Add more event specific params
   */
  public final AnalyticsEvent addParams(HashMap<String, String> hashmap)
  {
      // Entries with existing keys are overwritten, including the constructor defaults.
      params.putAll(hashmap);
      return this;
  }

  public final String buildPayload()
  {
      // Without both a label and an action, no payload is produced; an empty string rather than
      // null signals this.
      if (!params.containsKey("el") || !params.containsKey("ea")) {
          return "";
      }
      Set set = params.keySet();
      StringBuilder stringbuilder = new StringBuilder();
      for (Iterator iterator = set.iterator(); iterator.hasNext();) {
          String s = (String)iterator.next();
          if (stringbuilder.length() > 0) {
              stringbuilder.append("&");
          }
          params.get(s);
          stringbuilder.append((new StringBuilder()).append(AddressLines.urlEncode(s)).append("=").append(AddressLines.urlEncode((String)params.get(s))).toString());
      }

      return stringbuilder.toString();
  }
  
}
