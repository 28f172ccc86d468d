/*
 * Response message passed across a Binder boundary as a Parcelable. It carries a result code, the
 * uin and command it answers, a Bundle of extras (request id, byte buffer, business fail code and
 * error text) and a map of tagged attributes such as the response object or the push marker.
 * writeToParcel and readFromParcel must keep the same field order, since Parcel reads are
 * positional. A constructed message starts as CODE_FAIL and counts as successful only after
 * something sets CODE_OK.
 */
package com.tencent.qphone.base.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.util.BaseServiceConnManager;

import java.util.HashMap;

public class FromServiceMsg implements Parcelable {
	
	public static final Creator<FromServiceMsg> CREATOR = new Creator<FromServiceMsg>() {
		public FromServiceMsg createFromParcel(Parcel source) {
			return new FromServiceMsg(source);
		}
		
		public FromServiceMsg[] newArray(int size) {
			return new FromServiceMsg[size];
		}
	};
	
	public int getResultCode() {
		return resultCode;
	}
	
	public int resultCode = BaseConstants.CODE_FAIL;
	public String uin;
	public String serviceCmd;
	/**
	 * Final, so readFromParcel refills it with clear and putAll instead of replacing it, and
	 * anyone holding this Bundle sees the new contents.
	 */
	public final Bundle extraData = new Bundle();
	HashMap<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * Stores reqId in extraData and stores respObj as an attribute only when it is non-null,
	 * leaving resultCode at CODE_FAIL.
	 */
	public FromServiceMsg(Object respObj, int reqId, String uin, String serviceCmd) {
		this.uin = uin;
		this.serviceCmd = serviceCmd;
		setRequestId(reqId);

		if (respObj != null) {
			addAttribute(BaseConstants.Attribute_TAG_RESPOBJ, respObj);
		}
	}
	
	public FromServiceMsg(String uin, String serviceCmd) {
		this.uin = uin;
		this.serviceCmd = serviceCmd;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.resultCode);
		dest.writeString(this.uin);
		dest. writeString(this.serviceCmd);
		dest.writeBundle(this.extraData);
		dest.writeMap(this.attributes);
	}
	
	public FromServiceMsg(Parcel in) {
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in) {
		this.resultCode = in.readInt();
		this.uin = in.readString();
		this.serviceCmd = in.readString();
		this.extraData.clear();
		// The context class loader lets the Bundle and the attribute map rebuild values of the
		// app's own Parcelable types; both are cleared first because this method is public and may
		// run on an instance that already holds entries.
		this.extraData.putAll(in.readBundle(BaseServiceConnManager.getContextClassLoader()));
		this.attributes.clear();
		in.readMap(attributes, BaseServiceConnManager.getContextClassLoader());
	}
	
	public String toString() {
		return "resultCode=" + this.resultCode + "|uin=" + this.uin + "|serviceCmd=" + this.serviceCmd
				+ "|extraData=" + this.extraData;
	}
	
	public byte[] getWupBuffer() {
		return this.extraData.getByteArray(BaseConstants.EXTRA_WUP);
	}
	
	public void putWupBuffer(byte[] wupBuf) {
		this.extraData.putByteArray(BaseConstants.EXTRA_WUP, wupBuf);
	}
	
	public boolean isSuccess() {
		return this.resultCode == BaseConstants.CODE_OK;
	}
	
	public void setBusinessFail(int businessFailCode) {
		this.resultCode = BaseConstants.CODE_FAIL;
		this.extraData.putInt(BaseConstants.EXTRA_FAIL_CODE, businessFailCode);
	}
	
	public void setBusinessFail(int businessFailCode, String errorMsg) {
		this.resultCode = BaseConstants.CODE_FAIL;
		this.extraData.putInt(BaseConstants.EXTRA_FAIL_CODE, businessFailCode);
		this.extraData.putString(BaseConstants.EXTRA_ERROR, errorMsg);
	}
	
	/**
	 * Unlike the two overloads above, the caller picks the result code, so this can record a fail
	 * code and text while also setting CODE_OK.
	 */
	public void setBusinessFail(int reqResult, int businessFailCode, String errorMsg) {
		this.resultCode = reqResult;
		this.extraData.putInt(BaseConstants.EXTRA_FAIL_CODE, businessFailCode);
		this.extraData.putString(BaseConstants.EXTRA_ERROR, errorMsg);
	}

	/**
	 * Bundle.getInt yields 0 when no fail code was stored, so a stored 0 cannot be told apart from
	 * no code; the overload below lets the caller choose the default.
	 */
	public int getBusinessFailCode() {
		return this.extraData.getInt(BaseConstants.EXTRA_FAIL_CODE);
	}

	public int getBusinessFailCode(int defVal) {
		return this.extraData.getInt(BaseConstants.EXTRA_FAIL_CODE, defVal);
	}
	
	public String getBusinessFailMsg() {
		return this.extraData.getString(BaseConstants.EXTRA_ERROR);
	}
	
	public void setMsgSuccess() {
		this.resultCode = BaseConstants.CODE_OK;
	}
	
	public void setMsgFail() {
		this.resultCode = BaseConstants.CODE_FAIL;
	}
	
	public void setMsgResult(int reqResult) {
		this.resultCode = reqResult;
	}
	
	public void setRequestId(int requestId) {
		this.extraData.putInt(BaseConstants.EXTRA_REQUEST_ID, requestId);
	}
	
	public int getRequestId() {
		return this.extraData.getInt(BaseConstants.EXTRA_REQUEST_ID, -1);
	}
	
	/**
	 * Returns the value previously held under key, or null; a later put with the same key replaces
	 * the earlier one.
	 */
	public Object addAttribute(String key, Object value) {
		return this.attributes.put(key, value);
	}

	public Object getAttribute(String key) {
		return this.attributes.get(key);
	}
	
	/**
	 * Returns the live map, so changes made through it are what writeToParcel sends.
	 */
	public HashMap<String, Object> getAttributes() {
		return this.attributes;
	}
	
	/**
	 * A null argument is ignored, so this cannot clear an earlier response object.
	 */
	public void setRespObj(Object respObj) {
		if (respObj != null) {
			addAttribute(BaseConstants.Attribute_TAG_RESPOBJ, respObj);
		}
	}
	
	public Object getRespObj() {
		return getAttribute(BaseConstants.Attribute_TAG_RESPOBJ);
	}
	
	public int getMsgResultCode() {
		return this.resultCode;
	}
	
	public String getUin() {
		return this.uin;
	}

	public String getServiceCmd() {
		return this.serviceCmd;
	}

	public void setServiceCmd(String serviceCmd) {
		this.serviceCmd = serviceCmd;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}
	
	public boolean isPushMsg() {
    	return this.attributes.containsKey(BaseConstants.Attribute_TAG_PUSHFLAG);
    }
}
