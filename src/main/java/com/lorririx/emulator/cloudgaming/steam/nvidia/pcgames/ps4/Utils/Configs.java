/*
 * Reads key/value network settings from a properties file bundled in the app's assets; if the file
 * cannot be opened or read, the error is printed and whatever was loaded, possibly nothing, is
 * returned.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configs {

  public static Properties getNetConfigProperties(Context context) {
    Properties properties = new Properties();
    try (InputStream netConfigStream = context.getAssets().open("holybladeCloud.properties")) {
      properties.load(netConfigStream);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return properties;
  }

}
