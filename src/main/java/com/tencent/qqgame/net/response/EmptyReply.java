/*
 * decode consumes no bytes from the reader and returns this, so the copied header is the only data
 * the object carries.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;

/**
 * 未知指令，结构体为空
 */
public class EmptyReply extends ResponseMessage {

  /**
   * 构造
   */
  public EmptyReply(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    return this;
  }

}
