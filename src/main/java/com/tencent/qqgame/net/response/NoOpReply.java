/*
 * decode reads nothing and returns this at once, leaving the reader position unchanged and
 * carrying only the copied header data.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;

/**
 * 未知指令，结构体为空
 */
public class NoOpReply extends ResponseMessage {

  /**
   * 构造
   */
  public NoOpReply(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    return this;
  }
}
