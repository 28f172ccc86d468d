/*
 * Maps a command id to the response class that decodes its body, and returns that decoder's
 * result: the filled object, or null on a read error. Ids not listed, and command 64 with any
 * subcommand other than 28, return the passed-in header unchanged.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

public class PacketDispatcher {
  public static Object dispatch(short cmdid,
      ResponseMessage header, ByteReader body) {

    switch (cmdid) {
    // cmd 0x0031
      case 49:
        return new ByteAfterSkip(header).decode(body);
      // cmd 0x0033
      case 51:
        return new LengthPrefixedBytes(header).decode(body);
      // cmd 0x0034
      case 52:
        return new FlagPacket(header).decode(body);
      // cmd 0x0035
      case 53:
        return new ByteArrayPacket(header).decode(body);
      // cmd 0x0036
      case 54:
        return new ByteHeaderPacket(header).decode(body);
      // cmd 0x0039
      case 57:
        return new ExtendedStatus(header).decode(body);
      // cmd 0x003a
      case 58:
        return new ProfilePacket(header).decode(body);
      // cmd 0x003b
      case 59:
        return new NoOpReply(header).decode(body);
      // cmd 0x003c
      case 60:
        return new EmptyReply(header).decode(body);
      // cmd 0x003e
      case 62:
        return new SlotVectorPacket(header).decode(body);
      // cmd 0x0040
      case 64: {
        try {
          // The subcommand byte is consumed here, so EmptyAck receives the body positioned after
          // it. Any exception while reading falls through to returning the header.
          byte subcmd = body.readByte();
          switch (subcmd) {
            // cmd 0x0040 subcmd 0x1c
            case 28:
              return new EmptyAck(header).decode(body);
          }
        } catch (Exception e) {
        }

        break;

      }
    }
    return header;

  }
}
