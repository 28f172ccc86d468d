/*
 * Static helpers that turn bytes into strings. readShortString reads a big-endian short length and
 * that many bytes, then decodes them as UTF-8. decodeString trims its result and returns null on
 * null input or on any decoding failure.
 */
package com.tencent.qqgame.protocol.io;

public class ByteCodec
{
  public static long toUnsignedLong(int value)
  {
    // For example, -1 becomes 4294967295.
    return value & 0xFFFFFFFFL;
  }
  
  public static String readShortString(ByteReader reader)
  {
    String str = null;
    try
    {
      short s = reader.readShort();
      byte[] bytes = new byte[s];
      for (int i = 0; i < s; i++) {
        bytes[i] = reader.readByte();
      }
      str = decodeUtf8(bytes);
    }
    catch (Exception e)
    {
      System.out.println("getUTF8StrFromArr2 error:" + e);
    }
    return str;
  }
  
  public static String decodeGb2312(byte[] bytes)
  {
    return decodeString(bytes, "GB2312");
  }
  
  public static String decodeString(byte[] bytes, String charsetName)
  {
    String str = null;
    try
    {
      if (bytes != null) {
        str = new String(bytes, charsetName).trim();
      }
    }
    catch (Exception e) {}
    return str;
  }
  
  public static String decodeUtf8(byte[] bytes)
  {
    return decodeString(bytes, "UTF-8");
  }
}
