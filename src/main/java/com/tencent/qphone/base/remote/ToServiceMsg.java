/*
 * Request message sent toward a destination service across a Binder boundary as a Parcelable. It
 * carries the uin and its type, the command, a timeout, a Bundle of extras, a map of tagged
 * attributes and an optional listener binder. writeToParcel and readFromParcel use the same
 * positional order; sendTime is not part of it, so a message read from a parcel starts with
 * sendTime -1. Whether the caller waits for a callback is kept as an attribute whose presence
 * means no callback.
 */
package com.tencent.qphone.base.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.util.BaseServiceConnManager;

import java.util.HashMap;

/**
 * 请求消息实体，请求消息的各各项数据由本类维护
 */
public class ToServiceMsg implements Parcelable {
	
	public static final Creator<ToServiceMsg> CREATOR = new Creator<ToServiceMsg>() {
		public ToServiceMsg createFromParcel(Parcel source) {
			return new ToServiceMsg(source);
		}
		public ToServiceMsg[] newArray(int size) {
			return new ToServiceMsg[size];
		}
	};

	//uin的类型
	private byte uinType = BaseConstants.UINTYPE_QQ;	
	
	public String destServiceId;
	public String uin;
	public String serviceCmd;
	public final Bundle extraData = new Bundle();
	HashMap<String, Object> attributes = new HashMap<String, Object>();
	/**
	 * Written as a binder; on the reading side it is rebuilt through
	 * IBaseActionListener.Stub.asInterface.
	 */
	public IBaseActionListener actionListener;
	/**
	 * Travels with the parcel, unlike sendTime below, which stays at -1 until setSendTime is
	 * called on this instance.
	 */
	long timeout = 30000L;
	long sendTime = -1;

	public ToServiceMsg(String destServiceId, String uin, byte uinType, String serviceCmd) {
		this.destServiceId = destServiceId;
		this.uin = uin;
		this.uinType = uinType;
		this.serviceCmd = serviceCmd;
	}
	
	/**
	 * uinType stays at its UINTYPE_QQ default.
	 */
	public ToServiceMsg(String destServiceId, String uin, String serviceCmd) {
		this.destServiceId = destServiceId;
		this.uin = uin;
		this. serviceCmd = serviceCmd;
	}
	
	public String toString() {
		return "ToServiceMsg dest:" + this.destServiceId + " uin:" + this.uin + " serviceCmd:" + this.serviceCmd;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest. writeString(this.destServiceId);
		dest. writeString(this.uin);
		dest. writeByte(this.uinType);
		dest. writeString(this.serviceCmd);
		dest. writeLong(this.timeout);
		dest. writeBundle(this.extraData);
		dest. writeMap(this.attributes);
		dest. writeStrongInterface(this.actionListener);
	}

	public ToServiceMsg(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Private, unlike the one in FromServiceMsg, so it runs only from the Parcel constructor; any
	 * failure is printed and rethrown unchecked, so a half-read message is never returned.
	 */
	private void readFromParcel(Parcel in) {
		try{
			this.destServiceId = in.readString();
			this.uin = in.readString();
			this.uinType = in.readByte();
			this.serviceCmd = in.readString();
			this.timeout = in.readLong();
			this.extraData.clear();
			this.extraData.putAll(in.readBundle(BaseServiceConnManager.getContextClassLoader()));
			this.attributes.clear();
			in.readMap(attributes, BaseServiceConnManager.getContextClassLoader());
			this.actionListener = IBaseActionListener.Stub.asInterface(in
					.readStrongBinder());
		}catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public byte[] getWupBuffer() {
		return this.extraData.getByteArray(BaseConstants.EXTRA_WUP);
	}
	
	public void putWupBuffer(byte[] wupBuf) {
		this.extraData.putByteArray(BaseConstants.EXTRA_WUP, wupBuf);
	}
	
	public void setRequestId(int requestId) {
		this.extraData.putInt(BaseConstants.EXTRA_REQUEST_ID, requestId);
	}
	
	public int getRequestId() {
		return this.extraData.getInt(BaseConstants.EXTRA_REQUEST_ID, -1);
	}

	public long getTimeout() {
		return this.timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
	public Object addAttribute(String key, Object val) {
		return this.attributes.put(key, val);
	}

	public Object getAttribute(String key) {
		return this.attributes.get(key);
	}

	/**
	 * Returns the removed value, or null when the key was absent.
	 */
	public Object removeAttribute(String key) {
		return this.attributes.remove(key);
	}
	
	public HashMap<String, Object> getAttributes() {
		return this.attributes;
	}
	
	public long getSendTime() {
		return this.sendTime;
	}
	
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	
	public String getDestServiceId() {
		return this.destServiceId;
	}
	
	public String getUin() {
		return this.uin;
	}

	public String getServiceCmd() {
		return this.serviceCmd;
	}

	public IBaseActionListener getActionListener() {
		return this.actionListener;
	}
	
	/**
	 * 判断是否需要应用层回执请求
	 * 
	 * @return true:需要应用层等待处理；false：不需要
	 */
	public boolean isNeedCallback() {
		// Inverted test: true while the NEEDCALLBACK attribute is absent, which is the state of
		// every message built by the two string constructors.
		return getAttribute(BaseConstants.Attribute_TAG_NEEDCALLBACK) == null;
	}
	
	public void setRespObj(Object respObj) {
		if (respObj != null) {
			addAttribute(BaseConstants.Attribute_TAG_RESPOBJ, respObj);
		}
	}
	
	public Object getRespObj() {
		return getAttribute(BaseConstants.Attribute_TAG_RESPOBJ);
	}
	
	/**
	 * false adds the marker and true removes it; for example setNeedCallback(false) makes
	 * isNeedCallback return false, and the marker then crosses the parcel with the rest of the
	 * map.
	 */
	public void setNeedCallback(boolean isUicallback) {
		if (!isUicallback)
			addAttribute(BaseConstants.Attribute_TAG_NEEDCALLBACK, Boolean.valueOf(true));
		else{
			removeAttribute(BaseConstants.Attribute_TAG_NEEDCALLBACK);
		}
	}
	
	/**
	 * Returns the same Bundle that writeToParcel writes, so entries added through it travel with
	 * the message.
	 */
	public Bundle getExtraData(){
		return extraData;
    }

	public byte getUinType(){
		return uinType;
	}

	public void setUinType(byte uinType){
		this.uinType = uinType;
	}
}
