/*
 * Holds one entry decoded by ServerTable, with its id, level, flag, index and value.
 */
package com.tencent.qqgame.net.response;

public class ServerEntry {
  public int id;
  public int index;
  public int level;
  public boolean enabled;
  public long value;

}
