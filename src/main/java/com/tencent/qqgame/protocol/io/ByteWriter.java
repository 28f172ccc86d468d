/*
 * Builds a big-endian byte array in a buffer that starts at 100 bytes and grows on demand. Length
 * fields are written as placeholders and patched later: beginLength pairs with fixLengthField,
 * mark with fixLengths through toFramedBytes, and toByteArray patches a header int at bytes 1..4.
 * getBytes returns the data with nothing patched. When the buffer is exactly full, all three of
 * these methods return the buffer itself rather than a copy.
 */
package com.tencent.qqgame.protocol.io;

public final class ByteWriter
{
  protected byte[] buffer = new byte[100];
  
  private int lengthStart;
  public int mark;
  protected int size;
  
  public static byte[] encodeUtf8(String s)
  {
    byte[] bytes = null;
    if (s == null) {
      return null;
    }
    try
    {
      bytes = s.getBytes("UTF-8");
    }
    catch (Exception e1)
    {
      try
      {
        bytes = s.getBytes("utf-8");
      }
      catch (Exception e2)
      {
        bytes = s.getBytes();
      }
    }
    return bytes;
  }
  
  public void putByte(int value)
  {
    int i = this.size + 1;
    if (i > this.buffer.length)
    {
      // The buffer doubles or grows to the needed size; for example, at size 100 adding one byte
      // gives i = 101, a 200-byte array, and the 100 written bytes are copied over.
      byte[] grown = new byte[Math.max(this.buffer.length << 1, i)];
      System.arraycopy(this.buffer, 0, grown, 0, this.size);
      this.buffer = grown;
    }
    this.buffer[this.size] = (byte) value;
    this.size = i;
  }
  
  public final void putShortString(String s)
  {
    if (s == null)
    {
      // Null writes a zero length with no bytes, the same as an empty string.
      putShort(0);
    }
    else
    {
      byte[] bytes = encodeUtf8(s);
      if (bytes != null)
      {
        putShort(bytes.length);
        putBytes(bytes);
      }
      else
      {
        putShort(0);
      }
    }
  }
  
  // Writes the length counted from the field opened by beginLength(); the field's own 2 bytes are counted only when asked.
  public void fixLengthField(boolean includeField)
  {
    // For example, beginLength at size 4 followed by 6 more bytes leaves size 12, which stores 8
    // with includeField and 6 without.
    int i = this.size - this.lengthStart + (includeField ? 0 : -2);
    
    this.buffer[this.lengthStart] = (byte) (i >>> 8 & 0xFF);
    this.buffer[this.lengthStart + 1] = (byte) (i & 0xFF);
  }
  
  public void putBytes(byte[] data)
  {
    putBytes(data, 0, data.length);
  }
  
  public void putBytes(byte[] data, int offset, int length)
  {
    // A negative offset or length, an end past the array, or an overflowing sum all throw before
    // anything is written.
    if ((offset < 0) || (offset > data.length) || (length < 0) || (offset + length > data.length) || (offset + length < 0)) {
      throw new IndexOutOfBoundsException();
    }
    if (length == 0) {
      return;
    }
    int i = this.size + length;
    if (i > this.buffer.length)
    {
      byte[] grown = new byte[Math.max(this.buffer.length << 1, i)];
      System.arraycopy(this.buffer, 0, grown, 0, this.size);
      this.buffer = grown;
    }
    System.arraycopy(data, offset, this.buffer, this.size, length);
    this.size = i;
  }
  
  public byte[] toByteArray()
  {
    byte[] bytes = null;
    fixHeaderLength();
    if (this.buffer.length == this.size)
    {
      bytes = this.buffer;
    }
    else
    {
      bytes = new byte[this.size];
      System.arraycopy(this.buffer, 0, bytes, 0, this.size);
    }
    return bytes;
  }
  
  // Stores the total size as a big-endian int in bytes 1..4.
  public void fixHeaderLength()
  {
    // Bytes 1..4 are overwritten in place, so whatever was written there is replaced; byte 0 is
    // left alone.
    int i = this.size;
    this.buffer[1] = (byte) (i >>> 24 & 0xFF);
    this.buffer[2] = (byte) (i >>> 16 & 0xFF);
    this.buffer[3] = (byte) (i >>> 8 & 0xFF);
    this.buffer[4] = (byte) (i & 0xFF);
  }
  
  public final void writeByte(int value)
  {
    putByte(value);
  }
  
  /**
   * Uses an int length prefix, where putShortString uses a short one.
   */
  public final void writeString(String s)
  {
    if (s == null)
    {
      putInt(0);
    }
    else
    {
      byte[] bytes = encodeUtf8(s);
      if (bytes != null)
      {
        putInt(bytes.length);
        putBytes(bytes);
      }
      else
      {
        putInt(0);
      }
    }
  }
  
  public void mark()
  {
    this.mark = this.size;
  }
  
  public final void putShort(int value)
  {
    // Only the low 16 bits are written, so 0x12345 becomes 0x23 0x45 and -1 becomes 0xFF 0xFF.
    putByte(value >>> 8 & 0xFF);
    putByte(value & 0xFF);
  }
  
  public final void putShortLE(int value)
  {
    putByte(value & 0xFF);
    putByte(value >>> 8 & 0xFF);
  }
  
  public byte[] toFramedBytes()
  {
    byte[] bytes = null;
    fixLengths();
    if (this.buffer.length == this.size)
    {
      bytes = this.buffer;
    }
    else
    {
      bytes = new byte[this.size];
      System.arraycopy(this.buffer, 0, bytes, 0, this.size);
    }
    return bytes;
  }
  
  // Stores the total size in bytes 0..1 and the size from the mark at the mark.
  public void fixLengths()
  {
    int i = this.size;
    this.buffer[0] = (byte) (i >>> 8 & 0xFF);
    this.buffer[1] = (byte) (i & 0xFF);
    // The mark field defaults to 0, so without a call to mark this second pair of writes lands on
    // bytes 0..1 with the same total.
    int j = this.size - this.mark;
    this.buffer[this.mark] = (byte) (j >>> 8 & 0xFF);
    this.buffer[this.mark + 1] = (byte) (j & 0xFF);
  }
  
  public final void putInt(int value)
  {
    putByte(value >>> 24 & 0xFF);
    putByte(value >>> 16 & 0xFF);
    putByte(value >>> 8 & 0xFF);
    putByte(value & 0xFF);
  }
  
  public void beginLength()
  {
    this.lengthStart = this.size;
    putShort(0);
  }
  
  public final void putIntLE(int value)
  {
    putByte(value & 0xFF);
    putByte(value >>> 8 & 0xFF);
    putByte(value >>> 16 & 0xFF);
    putByte(value >>> 24 & 0xFF);
  }
  
  public byte[] getBytes()
  {
    byte[] bytes = null;
    if (this.buffer.length == this.size)
    {
      bytes = this.buffer;
    }
    else
    {
      bytes = new byte[this.size];
      System.arraycopy(this.buffer, 0, bytes, 0, this.size);
    }
    return bytes;
  }
}
