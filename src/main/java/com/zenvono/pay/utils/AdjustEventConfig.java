/*
 * Reads the asset adjustevent.json once, when the class is first initialized, and adds each
 * top-level key with its value as a string to the shared events list. Reading goes through the SDK
 * context, so that context must exist before this class is first used. If the read fails, the list
 * stays empty. If parsing fails, the list keeps any pairs added before the exception.
 */
package com.zenvono.pay.utils;

import android.text.TextUtils;

import com.zenvono.pay.ZenvoNoPaySDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AdjustEventConfig {
  public static List<AdjustEventConfig> events = new ArrayList<>();

  private String eventName;
  private String eventValue;

  static {
    if (events == null) events = new ArrayList<>();
    events.clear();
    String event_config = readAssetText("adjustevent.json");
    if (!TextUtils.isEmpty(event_config)) {
      try {
        JSONObject object = new JSONObject(event_config);
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
          String key = it.next();
          String value = object.getString(key);
          events.add(new AdjustEventConfig(key, value));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  AdjustEventConfig(String eventName, String eventValue) {
    this.eventName = eventName;
    this.eventValue = eventValue;
  }

  private static String readAssetText(String fileName) {
    StringBuilder text = new StringBuilder();
    try (BufferedReader bReader = new BufferedReader(
        new InputStreamReader(ZenvoNoPaySDK.getContext().getAssets().open(fileName)))) {
      String line;
      while ((line = bReader.readLine()) != null) {
        // Lines are joined with no separator between them. JSON accepts this because newlines only
        // ever sit as whitespace between tokens.
        text.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Any text read before the failure is dropped, so the caller gets an empty string and skips
      // parsing.
      text = new StringBuilder();
    }
    return text.toString();
  }

  public String getEventName() {
    return eventName;
  }

  public String getEventValue() {
    return eventValue;
  }
}
