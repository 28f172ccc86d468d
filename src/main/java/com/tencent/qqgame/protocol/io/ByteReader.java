/*
 * Reads big- and little-endian integers and length-prefixed strings from a byte array, which is
 * kept rather than copied. The cursor moves forward only, except through mark and reset. read is
 * the single source of single bytes: it returns -1 past the end, and each fixed-width reader
 * checks that value and throws EOFException. Bulk reads and skip clamp to the bytes that remain
 * instead of failing.
 */
package com.tencent.qqgame.protocol.io;

import java.io.EOFException;

public final class ByteReader
{
  private byte[] buf;
  private int pos;
  private int limit;
  
  public ByteReader(byte[] data)
  {
    this.buf = data;
    this.pos = 0;
    this.limit = data.length;
  }
  
  public int read()
  {
    // Masking with 0xFF gives 0..255, so -1 can only mean end of data; for example, byte 0xF0
    // returns 240, not -16.
    return this.pos < this.limit ? this.buf[(this.pos++)] & 0xFF : -1;
  }
  
  public int readInto(byte[] dest)
  {
    return readInto(dest, 0, dest.length);
  }
  
  public int readInto(byte[] dest, int offset, int length)
  {
    if (dest == null) {
      throw new NullPointerException();
    }
    // The offset + length < 0 test catches int overflow of the sum.
    if ((offset < 0) || (offset > dest.length) || (length < 0) || (offset + length > dest.length) || (offset + length < 0)) {
      throw new IndexOutOfBoundsException();
    }
    if (this.pos >= this.limit) {
      return -1;
    }
    // A request longer than what is left is shortened, so the return can be less than length; for
    // example, asking for 10 with 4 left copies 4.
    if (this.pos + length > this.limit) {
      length = this.limit - this.pos;
    }
    if (length <= 0) {
      return 0;
    }
    System.arraycopy(this.buf, this.pos, dest, offset, length);
    this.pos += length;
    return length;
  }
  
  public long skip(long count)
  {
    // A negative count is not clamped here; the next check returns 0 for it without moving the
    // cursor.
    if (this.pos + count > this.limit) {
      count = this.limit - this.pos;
    }
    if (count < 0L) {
      return 0L;
    }
    this.pos = (int) (this.pos + count);
    return count;
  }
  
  public int available()
  {
    return this.limit - this.pos;
  }
  
  public String toUtf8String(byte[] bytes)
  {
    String str = null;
    try
    {
      str = new String(bytes, "UTF-8");
    }
    catch (Exception e1)
    {
      try
      {
        str = new String(bytes, "utf-8");
      }
      catch (Exception e2)
      {
        str = new String(bytes);
      }
    }
    return str;
  }
  
  private int mark = 0;
  
  public void mark()
  {
    this.mark = this.pos;
  }
  
  public void reset()
  {
    this.pos = this.mark;
  }
  
  public final byte readByte()
    throws EOFException
  {
    int i = read();
    if (i < 0) {
      throw new EOFException();
    }
    return (byte)i;
  }
  
  public final int readUnsignedByte()
    throws EOFException
  {
    int i = read();
    if (i < 0) {
      throw new EOFException();
    }
    return i;
  }
  
  public final short readShort()
    throws EOFException
  {
    return (short)readUnsignedShort();
  }
  
  public final int readUnsignedShort()
    throws EOFException
  {
    int i = read();
    int j = read();
    // OR-ing both results is negative if either is -1, so one check covers both bytes.
    if ((i | j) < 0) {
      throw new EOFException();
    }
    // For example, bytes 0x12, 0x34 give 0x1234, and readShort's cast turns 0xFFFE into -2.
    return (i << 8) + (j << 0);
  }
  
  public final short readShortLE()
    throws EOFException
  {
    return (short)readUnsignedShortLE();
  }
  
  public final int readUnsignedShortLE()
    throws EOFException
  {
    int i = read();
    int j = read();
    if ((j | i) < 0) {
      throw new EOFException();
    }
    // The same bytes 0x12, 0x34 give 0x3412 here, because the first byte is the low one.
    return (i << 0) + (j << 8);
  }
  
  public final int readInt()
    throws EOFException
  {
    int i = read();
    int j = read();
    int k = read();
    int m = read();
    if ((i | j | k | m) < 0) {
      throw new EOFException();
    }
    return (i << 24) + (j << 16) + (k << 8) + (m << 0);
  }
  
  public final int readIntLE()
    throws EOFException
  {
    int i = read();
    int j = read();
    int k = read();
    int m = read();
    if ((m | k | j | i) < 0) {
      throw new EOFException();
    }
    return (i << 0) + (j << 8) + (k << 16) + (m << 24);
  }
  
  public final long readLong()
    throws EOFException
  {
    // Java evaluates the left operand first, so the first four bytes become the high half; the
    // second int is masked so its sign bit does not subtract from the result.
    return ((long) readInt() << 32) + (readInt() & 0xFFFFFFFFL);
  }
  
  // Length-prefixed (one unsigned byte) UTF-8 string.
  public final String readString()
    throws EOFException
  {
    // The length byte is unsigned, so strings run up to 255 bytes, and a zero length yields null
    // rather than an empty string.
    int b = readUnsignedByte();
    if (b <= 0) {
      return null;
    }
    byte[] bytes = new byte[b];
    readInto(bytes);
    return toUtf8String(bytes);
  }
  
  // Length-prefixed (big-endian short) UTF-8 string.
  public final String readShortString()
    throws EOFException
  {
    short s = readShort();
    if (s <= 0) {
      return null;
    }
    byte[] bytes = new byte[s];
    readInto(bytes);
    return toUtf8String(bytes);
  }
}
