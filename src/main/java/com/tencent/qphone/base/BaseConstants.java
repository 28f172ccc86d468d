/*
 * Shared constants for the messaging layer: result codes, connection kinds, command names, and the
 * string keys that FromServiceMsg and ToServiceMsg use in their extra-data Bundle and attribute
 * map. Those two classes read EXTRA_WUP, EXTRA_REQUEST_ID, EXTRA_FAIL_CODE and EXTRA_ERROR as
 * Bundle keys and the Attribute_TAG_ values as map keys, so changing a key's text changes what a
 * message carries between the writing and reading sides. Most members are final, but a few are
 * plain statics that any code may reassign at runtime.
 */
package com.tencent.qphone.base;

public class BaseConstants {
	public static final String SERVICE_BROADCAST = "Service_Broadcast";
	/**
	 * Not final, unlike the service names around it, so it can be replaced at runtime, and code
	 * that reads it afterwards sees the new value.
	 */
	public static String MAIN_SERVICE = "com.tencent.qphone.base";
	public static final String SERVICE_MESSAGE = "message.service";
	public static final String SERVICE_QZONE = "qzone.service";
	public static final String SERVICE_RECEIVER = "com.tencent.qphone.base.receiver";
	
	public static final String RECEIVE_FLAG = "receive-flag";
	public static final int RECEIVE_SERVICE_START = 2000; 

	public static final String MAIN_SERVICE_KEY = "MAIN_SERVICE";
	public static final String FLAG_SUB_SERVICE = "com.tencent.qphone.base.subservice";

	/**
	 * The only value FromServiceMsg.isSuccess accepts; any other result code counts as not
	 * successful, including the 2000-range login codes below.
	 */
	public static final int CODE_OK = 1000;
	/**
	 * Default result code of every constructed FromServiceMsg, and the code that setMsgFail and
	 * the one- and two-argument setBusinessFail write, so a response that nobody marks stays a
	 * failure.
	 */
	public static final int CODE_FAIL = 1001;
	public static final int CODE_TIMEOUT = 1002;
	public static final int CODE_NO_SERVICE_FOUND = 1003;
	public static final int	CODE_LOAD_SERVICE_FAIL = 1004;
	public static final int	CODE_EXCEPITON = 1005;
	public static final int	CODE_BASESERVICENOTFOUND = 1006;
	public static final int CODE_INVALIDREQUEST=1007;
	public static final int CODE_QUEUEFULL=1008;
	public static final int CODE_NO_LOGIN = 2001;
	public final static int CODE_VERIFY_CODE = 2002;
	public final static int CODE_VERIFY_CODETIMEOUT = 2003;
	public final static int CODE_USER_EXPIRED =2004;
	public final static int CODE_LOGIN_PASSERROR =2005;
	
	public static final int CONN_TYPE_ANY = 0;
	public static final int CONN_TYPE_HTTP = 1;
	public static final int CONN_TYPE_TCP = 2;

	public static final int CONN_STATE_NONE = -1;
	public static final int CONN_STATE_MOBILE = 0;
	public static final int CONN_STATE_WIFI = 1;
	
	public static final byte UINTYPE_QQ = 0;
	public static final byte UINTYPE_MAIL = 0;
	
	//发送消息返回码
	public static final int CODE_REQUEST_PENDING=0x12;
	public static final String UIN_NOUIN = "0";
	
	/**
	 * 存入FromServiceMsg中，以获取业务返货的信息
	 */
	public static final String EXTRA_FAIL_CODE="fail_code";
	/**
	 * Bundle key for the error text that the two- and three-argument setBusinessFail store and
	 * getBusinessFailMsg reads back; it is absent when only a fail code was set.
	 */
	public static final String EXTRA_ERROR="errorstring";
	/**
	 * Bundle key under which both message classes keep their byte buffer through putWupBuffer and
	 * getWupBuffer.
	 */
	public static final String EXTRA_WUP="wup";
	/**
	 * Bundle key for the request id; both getRequestId methods fall back to -1 when it was never
	 * set.
	 */
	public static final String EXTRA_REQUEST_ID="RequestId";
	public static final String EXTRA_UIN = "uin";
	public static final String EXTRA_KEY = "key";
	public static final String EXTRA_LOGIN_RESULT = "login_result";

	/**
	 * 获取手机验证码的相对应的Key
	 */
	public static final String CMD_VERIFYCODE_TYPE="verify_type";
	public static final String EXTRA_VALIDATION_URL="validationURL";
	public static final String EXTRA_VERIFY_PIC="pic";
	public static final String EXTRA_VERIFYCODE="verifyCode";
	public static final String EXTRA_VERIFY_NOTE="notestr";
	public static final String EXTRA_VERIFY_SID="verifySid";
	public static final String EXTRA_VERIFY_SEQ="verifyAppSeq";
	public static final String EXTRA_MAIN_USER="main_user";
	/**
	 * 用户密码验证或登入的相对应的Key
	 */
	public static final String EXTRA_PWD_MD5 = "pwd_md5";
	public static final String EXTRA_PWD="pwd";
	public static final String EXTRA_PWD_TYPE="pwd_type";
	public static final String EXTRA_AUTH_HA3="authHA3";
	public static final String EXTRA_HA3="hA3";
	public static final String EXTRA_STOREPASS="storePass";
	public static final String EXTRA_WUP_SEQ="wupRequestId";
	
	/**
	 * 登入回传信息
	 */
	//登录成功
	public static final int LOGIN_SUCC=0;

	/**
	 * 数据上报
	 */
	public static final String EXTRA_FILE_PATH="filePath";
	
	/**
	 * 用户选取文件的URI
	 */
	public static final String EXTRA_URI="uriToUpload";

	//push消息Id
	public static final long PUSHID_MSG=1;
	/**
	 * This, PUSHID_MSG and PUSHID_MAIL take 1, 2 and 4, one bit each, so several can share one
	 * long: PUSHID_MSG | PUSHID_MAIL is 5, and 5 & PUSHID_QZONE is 0.
	 */
	public static final long PUSHID_QZONE=2;
	public static final long PUSHID_MAIL=4;

	//pushId关键字
	public static final String EXTRA_PUSHID="pushId";
	public static final String EXTRA_PUSHMSG="pushMsgs";

	/**
	 * A mutable static with a default of 1; assigning it affects every later reader of this class.
	 */
	public static int LOG_LEVEL = 1;

	public static boolean FILE_LOG = false;

	//公共请求API
	public static final String CMD_SEND_VERIFYCODE = "baseSdk.send.verifyCode";
	public static final String CMD_GET_ACCOUNT = "baseSdk.auth.getUser";
	public static final String CMD_GET_SIMPLEACCOUNT = "baseSdk.auth.getSimpleUser";
	public static final String CMD_SET_SIMPLEACCOUNT="baseSdk.auth.setSimpleUser";
	public static final String CMD_ACCOUNT_STATUS = "baseSdk.auth.status";
	public static final String CMD_REMOVE_ACCOUNT = "baseSdk.auth.remove";
	public static final String CMD_GET_SID = "baseSdk.Msf.getSid";
	
	//第三方应用获取状态
	public static final String PARA_OPEN_CHAT_VIEW="openChatView"; 
	public static final String PARA_OPEN_MSG_LIST="openMsgList"; 
	public static final String PARA_GET_MAIN_USER="getMainUser";
	public static final String PARA_TEA_KEY_ID="keyId";
	
	//broadcast
	public static final String BROADCAST_ACTION_LOGIN ="com.tencent.wxplatform.broadcast.login";
	public static final String BROADCAST_ACTION_USER_REMOVED = "com.tencent.wxplatform.broadcast.userRemoved";
	public static final String META_SERVICE_NAME="SERVICE_NAME";
	public static final String META_SERVICE_VERSION="SERVICE_VERSION";
	public static final String META_SERVICE_ID="SERVICE_ID";
	
	public static final String CMD_SET_NICKNAME="baseSdk.setNickName";
	
	//刷新验证码
	public static final String CMD_SUFFIX_REFRESH_VERIFY_CODE=".__refresh";
	//验证和发送
	public static final String CMD_REFER_VERIFYCODE = "baseSdk.refer.verifyCode";
	public static final String CMD_SUFFIX_SEND_VERIFY_CODE=".__verify";
	
	public static final String CMD_MSF_REGISTERPUSH = "baseSdk.Msf.RegisterPush";
	public static final String CMD_MSF_UNREGISTERPUSH = "baseSdk.Msf.UnregisterPush";
	public static final String CMD_MSF_REGISTERPING = "baseSdk.Msf.PingCallback";
	public static final String CMD_MSF_QUERYPUSH = "baseSdk.Msf.QueryPush";
	public static final String CMD_MSF_PUSHRESP = "baseSdk.Msf.PushResp";
	public static final String CMD_MSF_KEEPCONN = "baseSdk.Msf.KeepConn";
	public  static final String CMD_MSF_PING = "baseSdk.Msf.Ping";
	public static final String CMD_PING="Heartbeat.Ping";
	public static String CMD_REQ_SIGNATURE = "PhSigLcId.Check";
	public static String CMD_REQ_SIGNATURE_LCID = "PhSigLcId.Check.lcid";
	public static final String CMD_CONFIG_CLIENTREQ = "ConfigService.ClientReq";
	public static final String CMD_LOGIN_AUTH="login.auth";
	public static final String CMD_ALIVE="Heartbeat.Alive";
	public static final String CMD_UPLOAD_FILE = "Upload.file";
	public static final String CMD_GET_HA3 = "Upload.gethA3";
	public static final String CMD_GET_SETTINGS_KEY = "get.Settings.Key";
	
	/**
	 * Same 30000 as the default timeout field in ToServiceMsg, but that field does not read this
	 * constant, so changing this leaves new ToServiceMsg instances at 30000.
	 */
	public static long DEFAULT_MSG_TIMEOUT = 30000;
    /** 更新服务器*/
    public static final int CONFIG_CMD_SDK_UPGRADE =1;
    /** 更新sdk的其他配置*/
    public static final int CONFIG_CMD_SDK_CONFIG =2;
    /** 更新服务器列表*/
    public static final int CONFIG_CMD_SERVERLIST_UPGRADE =4;
    /**
     * Attribute-map key for the response object; setRespObj on both message classes and the
     * FromServiceMsg constructor store under it only when the object is non-null.
     */
    public static final String Attribute_TAG_RESPOBJ="__base_tag_respObj";
    public static final String Attribute_TAG_UPGRADEAPP="__base_tag_updateAppIds";
    public static final String Attribute_TAG_UPGRADE="__base_tag_updateConfig";
    /**
     * Only the presence of this key matters: FromServiceMsg.isPushMsg ignores whatever value is
     * stored under it.
     */
    public static final String Attribute_TAG_PUSHFLAG = "__base_tag_pushFlag";
	/**
	 * Inverted marker: ToServiceMsg.setNeedCallback(false) stores it, and isNeedCallback reports
	 * true only while it is absent.
	 */
	public static final String Attribute_TAG_NEEDCALLBACK = "__base_tag_needCallback";
	public static final String Attribute_TAG_CONN_TYPE = "__base_tag_connType";
	public static final String Attribute_TAG_BUS_REFVER = "__base_tag_businessRefVer";
	public static final String Attribute_TAG_BUS_SUBVER = "__base_tag_businessSubVer";
	public static final String Attribute_TAG_APPID = "__base_tag_bid";
	//用户头像请求
	public static String CMD_REQ_Portrait = "CImgService.customimage";
}
