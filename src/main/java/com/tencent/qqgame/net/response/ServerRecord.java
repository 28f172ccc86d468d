package com.tencent.qqgame.net.response;

/**
 * Holds one record decoded by ItemTable; its visibility flags come from the record type.
 */
public class ServerRecord {
  public int id;
  public int level;
  public boolean visible;
  public boolean enabled;
  public long value;
}
