/*
 * Bridges the Cocos game's script side and the FNSDK platform SDK. The game sends JSON strings
 * such as {"id":7,"param":{...}} to exeMessage, which routes each numeric id to one private
 * handler. Handlers copy fields from "param" into an FNParam and call FNSDK.invoke, often posted
 * to the UI thread through the stored activity; most then answer through Tools.callPf with a JSON
 * whose "id" repeats the request id and whose "state" or other fields carry the outcome. State is
 * shared through two statics, the instance made by instance() and the activity saved by initMr, so
 * instance() must run before initMr, and initMr before handlers that need the activity. Login
 * outcomes, including those started by login() and logout(), come back only through the listener
 * that initMr registers.
 */
package com.norrator.platf;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.norrator.core.Tools;
import com.cocos.game.AppActivity;
import com.cocos.lib.CocosActivity;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatMr {

	private boolean isSwitching = false;
	
	/**
	 * Shared instance created lazily by instance(). exeMessage returns early while it is null, and
	 * initMr, the submit dispatcher and several SDK callbacks call through it, so it must be set
	 * before initMr runs.
	 */
	private static PlatMr GPfMgr = null;
	/**
	 * Activity saved by initMr. Most UI-thread handlers return without a reply when it is null;
	 * synaApplyPush instead replies with state 0. Other handlers pass it straight to Tools or the
	 * SDK.
	 */
	private static Activity GContext = null;
	
	// ============================================================
	// ================================= interface
	public void initMr(Activity ctx) {
		// 禁止息屏
		ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Stored before FNSDK.init so that the init callback and every later handler can read the
		// activity from the static.
		GContext = ctx;
		
		FNParam param = new FNParam();
		// The activity under the key "activity" is the only value handed to FNSDK.init.
		param.putObj("activity", ctx);
		// Both start events are sent through FNSDK.invoke before FNSDK.init is called, and each is
		// logged with the value "1" by logCustomEventGame.
		GPfMgr.logCustomEventGame("start_process");
        // 开始初始化统计
        GPfMgr.logCustomEventGame("sdk_init_start");
		// The init outcome arrives in onBack: code 1 counts as success and any other code as
		// failure. initLogCustomEvent and initLoginListen are called right after FNSDK.init
		// returns, not from this callback.
		FNSDK.init(param, new FNBack() {
			@Override
			public void onBack(int code, String msg, FNParam params) {
				if (code == 1) {
					// 初始化成功
					// 初始化成功统计
		            GPfMgr.logCustomEventGame("sdk_init_succ");
					LogUtil.log("初始化成功");
					try {
						JSONObject jsonObj = new JSONObject();
						// notch size
						int top = Tools.gHairHeight(GContext);
						// The notch height goes to two places: to the activity through
						// setVideoHairHigh and to the game as "top". The null check only skips the
						// activity call; "top" is still sent.
						CocosActivity act = (AppActivity) GContext;
						if (act != null) {
							act.setVideoHairHigh(top);
						}
						jsonObj.put("top", top);
						jsonObj.put("deviceLang", Tools.getLanguage(GContext));
						// The game gets "appInit" with a JSON such as {"top":80,"deviceLang":...}.
						// delayGetDevInfo sends the same message again later, carrying only "top".
						Tools.callGame("appInit", jsonObj.toString());
					} catch (JSONException e) {
						LogUtil.log("bc:init Succ exception" + e.toString());
					}
					
				} else {
					// 初始化失败
					// 初始化失败统计
		            GPfMgr.logCustomEventGame("sdk_init_fail");
					// On init failure the game receives no "appInit" message; only the failure
					// event and this log line are produced.
					LogUtil.log("初始化失败 " + msg);
				}
			}
		});
		    
		// 初始化第三方统计
		GPfMgr.initLogCustomEvent();
		// 设置登录监听
		GPfMgr.initLoginListen();
	}
	
	/**
	 * Returns the same object on every call after the first. exeMessage does nothing until this
	 * has run once.
	 */
	public static PlatMr instance() {
		if ( GPfMgr == null ) {
			GPfMgr = new PlatMr();
		}
		return GPfMgr;
	}
	/**
	 * Entry point for the game. It parses msg, reads the integer "id" and calls the matching
	 * handler; handlers that need arguments read them from the nested "param" object. Ids with no
	 * branch (5, 6, 9, 15, 20, 30 and anything above 34) are ignored. A parse error or a missing
	 * "id" is swallowed by the empty catch, so the game gets no reply at all.
	 */
	public static void exeMessage(String msg) {
		if (GPfMgr == null) { return; }
		try {
			Log.d("exemessage", msg);
			JSONObject json = new JSONObject(msg);
			// org.json getInt also accepts a numeric string, so {"id":"7"} reaches pay just as
			// {"id":7} does.
			int id = json.getInt("id");
			if (id == 1) {
				// 登录
				GPfMgr.login();
			}else if (id == 2) {
				// 账号绑定
				GPfMgr.bindAccount();
			}else if (id == 3) {
				// 退出登录
				GPfMgr.logout();
			}else if (id == 4) {
				// AiHelp客服 
				GPfMgr.openAiHelp(json);
			}else if (id == 7) {
				// 支付
				GPfMgr.pay(json);
			}else if (id == 8) {
				// 退出游戏
				GPfMgr.exitGame();
			}else if (id == 16) {
				// submit user info
				GPfMgr.submitData(json);
			}else if (id == 10) {
				// get device info
				GPfMgr.getDeviceInfo();
			}else if (id == 11) {
				// clear account
				GPfMgr.clearAccount();
			}else if (id == 13) {
				// open url
				GPfMgr.openUrl(json);
			}else if (id == 14) {
				// open store praise
				GPfMgr.openStorePraise(json);
			}else if (id == 17) {
				// check apply notice
				GPfMgr.applyNotice();
			}else if (id == 12) {
				// delay get dev info
				GPfMgr.delayGetDevInfo();
			}else if (id == 18) {
				// set self head
				GPfMgr.setSelfHead();
			}else if (id == 19) {
				// get push token
				GPfMgr.getPushToken();
			}else if (id == 21) {
				// apply push
				GPfMgr.synaApplyPush();
			}else if (id == 22) {
				// report game error
				GPfMgr.reportError(json);
			}else if (id == 23) {
				// translate one message
				GPfMgr.translateOne(json);
			}else if (id == 24) {
				// translate some message
				GPfMgr.translateAll(json);
			}else if (id == 25) {
				// setLanguage
				GPfMgr.setLanguage(json);
			}else if (id == 26) {
				// init guanggao
				GPfMgr.initGuanggao(json);
			}else if (id == 27) {
				// open guanggao
				GPfMgr.openGuanggao(json);
			}else if (id == 28) {
				// report fx log
				GPfMgr.reportFxLog(json);
			}else if (id == 29) {
				// out pay sdk
				GPfMgr.outPaySdk(json);
			}else if (id == 31) {
				// 文本风控
				GPfMgr.checkMsgRiskCommon(json);
			}else if (id == 32) {
				// 一些统计日志
				GPfMgr.lossLogJson(json);
			}else if (id == 33) {
				// 查询sdk支付配置
				GPfMgr.chkOutPaySdk(json);
			}else if (id == 34) {
				// 分享到
				GPfMgr.shareTo();
			}
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * Sends {"id":15,"state":true} without checking anything. The state here is a boolean, as in
	 * applyNotice, whereas most other replies use 1 or 0.
	 */
	public void checkBack() {
		try
		{
			JSONObject result = new JSONObject();
			result.put("id", 15);
			result.put("state", true);
			// Tools.callPf is the channel that every reply to the game in this class goes through.
			Tools.callPf(result.toString());
		}
		catch (JSONException e)
		{
			Log.d("parse json error", e.toString());
		}
	}
	
	// ============================================================
	// ================================= private logic
	// ============================================================
	// 登录
	private void login() {
		// Read once into a local so that the null check and the post use the same activity.
		Activity ctx = GContext;
		if ( ctx == null ) { return; }
		
		ctx.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				// No result is handled here; the outcome arrives in the listener registered by
				// initLoginListen, which replies with id 1.
				FNSDK.invoke("login");
			}
		});
	}
	
	// 账号绑定
	private void bindAccount() {
		// Invoked on the caller's thread, without runOnUiThread. Code 1 replies
		// {"id":2,"state":1}; any other code replies {"id":2,"state":0}.
		FNSDK.invoke("hw_api_bindTempAccount", null,  new FNBack(){
			@Override
			public void onBack(int code, String msg, FNParam params) {
				// 账号绑定结果
				try
				{
					int ok = (code == 1) ? 1 : 0;
					JSONObject result = new JSONObject();
					result.put("id", 2);
					result.put("state", ok);
					String jsonMsg = result.toString();
					Log.d("jsjsjs bindAccount ", jsonMsg);
					Tools.callPf(jsonMsg);
				}
				catch (JSONException e)
				{
					Log.d("parse json error", e.toString());
				}
			}
		});
	}
	
	// 注销登录
	private void clearAccount() {
		// Replies with id 11, state 1 on code 1 and state 0 on any other code. The login listener
		// also sends id 11 on its codes 5 and 6, so the game can receive id 11 from either path.
		Activity ctx = GContext;
		if ( ctx == null ) { return; }
		// The "== 1" marker tells this path apart from the "== 2" log written in the login
		// listener.
		LogUtil.log("clearAccount == 1");
		ctx.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				FNSDK.invoke("hw_api_deleteAccount", null,  new FNBack(){
					@Override
					public void onBack(int code, String msg, FNParam params) {
						if (code == 1) {
							LogUtil.log("jvjvjv hw_api_deleteAccount === succ");
							// 注销登录成功
							try
							{
								JSONObject result = new JSONObject();
								result.put("id", 11);
								result.put("state", 1);
								Tools.callPf(result.toString());
							}
							catch (JSONException e)
							{
								Log.d("parse json error", e.toString());
							}
						} else {
							LogUtil.log("jvjvjv hw_api_deleteAccount === fail");
							try
							{
								JSONObject result = new JSONObject();
								result.put("id", 11);
								result.put("state", 0);
								Tools.callPf(result.toString());
							}
							catch (JSONException e)
							{
								Log.d("parse json error", e.toString());
							}
						}
					}
				});
			}
		});
	}
	
	// 设置登录回调
	private void initLoginListen() {
		// Registered once from initMr, and it handles every login state change afterwards,
		// including those started by login() and by logout()'s switchUser. Codes map as follows: 1
		// or 3 give a login success with id 1; 5 and 6 give id 11 with state 1 and 0; -1 gives id
		// 1 with state 0; -2 is only logged; any other code sends nothing.
		FNSDK.invoke("setCallbackLoginState", new FNParam(), new FNBack(){
			@Override
			public void onBack(int code, String msg, FNParam params) {
				try {
					if (code == 1 || code == 3) {
						// 登录成功
						String uid = params.get("uid");
						String userName = params.get("name");
						String ext = params.get("ext");
						JSONObject result = new JSONObject();
						result.put("id", 1);
						result.put("name", userName);
						result.put("uid", uid);
						result.put("state", 1);
						// "ext" must be a JSON object string. If it fails to parse, the outer
						// catch swallows the error and the game gets no login reply.
						JSONObject extJson = new JSONObject(ext);
						// Fields missing or null in ext are filled from others. For example, ext
						// {"uid":"9","token":"t"} becomes
						// {"uid":"9","token":"t","suid":"9","suidSignStr":"t","username":name}. If
						// ext lacks "uid" or "token" when it needs them, getString throws and the
						// whole reply is dropped.
						if (extJson.isNull("suid")) {
							extJson.put("suid", extJson.getString("uid"));
						}
						if (extJson.isNull("suidSignStr")) {
							extJson.put("suidSignStr", extJson.getString("token"));
						}
						if (extJson.isNull("username")) {
							extJson.put("username", userName);
						}
						// ext is nested as an object, not a string, so the game reads
						// result.ext.suid directly.
						result.put("ext", extJson);
						// appId is fixed to "kr"; no value sent by the game changes it.
						result.put("appId", "kr");
						String paramStr = result.toString();
						LogUtil.log("jsjsjs login code = 1 = params " + paramStr);
						Tools.callPf(paramStr);
					}else if (code == 5) {
						// A logout success reported here is told to the game with the same id 11
						// reply that clearAccount sends.
						LogUtil.log("jvjv 注销成功");
						// 注销登录成功
						LogUtil.log("clearAccount == 2");
						try
						{
							JSONObject result = new JSONObject();
							result.put("id", 11);
							result.put("state", 1);
							Tools.callPf(result.toString());
						}
						catch (JSONException e)
						{
							Log.d("parse json error", e.toString());
						}
					}else if (code == 6) {
						LogUtil.log("jvjv 注销失败");
						// 注销登录失败
						try
						{
							JSONObject result = new JSONObject();
							result.put("id", 11);
							result.put("state", 0);
							Tools.callPf(result.toString());
						}
						catch (JSONException e)
						{
							Log.d("parse json error", e.toString());
						}
					}else if (code == -1) {
						// 登录失败 或 切换登录失败
						GPfMgr.logCustomEventGame("sdk_login_fail");
						// A failed login or failed account switch also records the
						// "sdk_login_fail" event before replying {"id":1,"state":0}.
						LogUtil.log("jvjv 2222222222222222");
						// 登录失败
						try
						{
							JSONObject result = new JSONObject();
							result.put("id", 1);
							result.put("state", 0);
							Tools.callPf(result.toString());
						}
						catch (JSONException e)
						{
							Log.d("parse json error", e.toString());
						}
					}else if (code == -2) {
						// 登出成功
						LogUtil.log("jvjv 33333333333333333333");
					}
					
				}catch( JSONException e) {
					
				}
			}
	 
		});
	}
	
	// 登出
	private void logout() {
		Activity ctx = GContext;
		if ( ctx == null ) { return; }
		
		// "switchUser" is fired with no callback; its result comes back through the login listener
		// as codes 5, 6 or -1.
		ctx.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				FNSDK.invoke("switchUser");
			}
		});
	}
	
	// 支付
	private void pay(JSONObject json) {
		// Every field listed below must be present in "param", or JSONException ends the payment
		// silently with no reply. Several keys are renamed on the way: money becomes price, count
		// becomes productCount, cpPrivateInfo becomes callbackInfo and suid becomes uid.
		Activity ctx = GContext;
		if ( ctx == null ) { return; }
		
		ctx.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				try
				{
					// Parsing happens inside the Runnable, so errors raised here occur on the UI
					// thread and are swallowed by the empty catch below.
					JSONObject params = json.getJSONObject("param");
	
					FNParam param = new FNParam();
					// getString coerces numbers, so "money":6 and "money":"6" both become the
					// string "6".
					param.put("price", params.getString("money"));
					param.put("productId", params.getString("productId"));
					param.put("productName", params.getString("productName"));
					param.put("productDesc", params.getString("productDesc"));
					param.put("productCount", params.getString("count"));
					param.put("callbackInfo", params.getString("cpPrivateInfo"));
					
					param.put("uid", params.getString("suid"));
					param.put("serverId", params.getString("serverId"));
					param.put("roleId", params.getString("roleId"));
					param.put("roleName", params.getString("roleName"));
					param.put("roleLevel", params.getString("roleLevel"));
					
					Log.d("pay msg: ", param.toString());
					FNSDK.invoke("pay", param, new FNBack(){
						@Override
						public void onBack(int code, String msg, FNParam extra) {
							// Success is decided by FNCode.isSucc rather than code == 1 as in most
							// handlers. The reply is {"id":7,"state":1} or {"id":7,"state":0}.
							if (FNCode.isSucc(code)) {
								try
								{
									JSONObject result = new JSONObject();
									result.put("id", 7);
									result.put("state", 1);
									Tools.callPf(result.toString());
								}
								catch (JSONException e)
								{
									Log.d("parse json error", e.toString());
								}
								
							}else {
								try
								{
									JSONObject result = new JSONObject();
									result.put("id", 7);
									result.put("state", 0);
									Tools.callPf(result.toString());
								}
								catch (JSONException e)
								{
									Log.d("parse json error", e.toString());
								}
							}
						}
					});
				} catch(JSONException e) {
					
				}
			}
		});
	}
	
	// 退出游戏
	private void exitGame() {
		// No reply is sent to the game. Only code 1 from the exit dialog leads to releaseSDK,
		// which ends the process; any other code leaves the game running.
		Activity ctx = GContext;
		if ( ctx == null ) { return; }
		ctx.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				FNParam param = new FNParam();
				// 退出游戏
				FNSDK.invoke("showExitDialog", param, new FNBack(){
					@Override
					public void onBack(int code, String msg, FNParam params) {
						// Code 1 is the only case that proceeds to shutdown.
						if (code == 1) {
							// 退出游戏
							GPfMgr.releaseSDK();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Forwards param.evtType as a custom event name, with the fixed value "1", through
	 * logCustomEventGame.
	 */
	private void lossLogJson(JSONObject json) {
		try
		{
			JSONObject params = json.getJSONObject("param");
			String evtType = params.getString("evtType");
			GPfMgr.logCustomEventGame(evtType);
		}
		catch (JSONException e)
		{
			Log.d("parse outPaySdk error", e.toString());
		}
	}
	
	/**
	 * Opens the SDK's top-up website for the given role and server. No callback is passed, so
	 * nothing is reported back to the game.
	 */
	private void outPaySdk(JSONObject json) {
		try
		{
			JSONObject params = json.getJSONObject("param");
			String roleId = params.getString("roleId");
			String serverId = params.getString("serverId");
			Log.d("outPaySdk", "roleId:" + roleId + ", serverId:" + serverId);
			FNParam param = new FNParam();
			param.put("hw_param_serverId", serverId);
			param.put("hw_param_roleId", roleId);
			FNSDK.invoke("hw_api_open_cz_website", param);
		}
		catch (JSONException e)
		{
			Log.d("parse outPaySdk error", e.toString());
		}
	}
	
	/**
	 * Shares the fixed text plus the bundled image through the system share panel, then replies
	 * with id 34.
	 */
	private void shareTo() {
		Activity ctx = GContext;
		if ( ctx == null ) { return; }
		ctx.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				// 分享参数
				FNParam param = new FNParam();
				param.put("desc", "피규어 감성 수집형 방치 RPG, 토이 삼국 정식 오픈!\n정식 오픈 기념! 2,000회 뽑기와 한정 메카 스킨, S+영웅 무료 증정\n매일 로그인 시 추가 영웅 혜택까지!\n지금 접속하고 나만의 삼국 피규어 군단을 모아보세요!");
				// 分享图片
				String strShareImagePath = PlatMr.getShareImagePath(GContext);
				Log.d("jsjsjs: ", "share image... " + strShareImagePath);
				// The path is null when the image could not be copied, and it is passed on
				// unchanged.
				param.put("imagePath", strShareImagePath);
				param.put("shareType", "imageWithText");
				param.put("shareTo", "system_share"); // 系统分享面板
				FNSDK.invoke("shareTo", param, new FNBack(){
					@Override
					public void onBack(int code, String msg, FNParam feedback) {
						try
						{
							// Codes map to states as follows: 1 gives 1 (done), -2 gives 2
							// (cancelled), -1 gives 3 (failed), and any other code stays 0. For
							// example, code -2 sends {"id":34,"state":2}.
							int state = 0;
							if (code == 1) {
								// 操作成功
								state = 1;
							}else if (code == -2) {
								// 操作取消
								state = 2;
							}else if (code == -1) {
								// 操作失败
								state = 3;
							}
							JSONObject result = new JSONObject();
							result.put("id", 34);
							result.put("state", state);
							Tools.callPf(result.toString());
						} catch (JSONException e) {
							Log.d("parse json error", "jsjsjs shareTo " + e.toString());
						}
					}
				});
			}
		});
		
	}
	
	/**
	 * The share image is copied from the assets once into the app's external files folder and
	 * reused afterwards. Returns null if external storage is unavailable or the copy throws; a
	 * failed copy deletes its partial file, so the next call copies again.
	 */
	public static String getShareImagePath(Context context) {
		File externalFilesDir = context.getExternalFilesDir(null);
		if (externalFilesDir == null) {
			return null;
		}

		File shareImageFile = new File(externalFilesDir, "shareImg.png");
		// Because an existing file is returned as is, a changed asset is not copied again while
		// the old file remains.
		if (shareImageFile.exists()) {
			return shareImageFile.getAbsolutePath();
		}

		try {
			InputStream inputStream = context.getAssets().open("shareImg.png");
			FileOutputStream outputStream = new FileOutputStream(shareImageFile);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream, which ends the loop; each pass writes only
			// the length bytes actually read.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.close();
			inputStream.close();
			return shareImageFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			shareImageFile.delete();
			return null;
		}
	}
	
	// 查询sdk支付配置
	private void chkOutPaySdk(JSONObject json) {
		try
		{
			// roleLevel, show_pmt_pp and show_rns_entry are all required. If any is missing, no
			// SDK call is made and no reply is sent.
			JSONObject params = json.getJSONObject("param");
			String roleLevel = params.getString("roleLevel");
			Log.d("chkOutPaySdk", "roleLevel:" + roleLevel);
			FNParam param = new FNParam();
			param.put("hw_param_show_pmt_pp", params.getString("show_pmt_pp"));
			param.put("hw_param_roleLevel", roleLevel);
			param.put("hw_param_show_rns_entry", params.getString("show_rns_entry"));
			FNSDK.invoke("hw_api_getSdkConfig", param, new FNBack(){
				@Override
				public void onBack(int code, String msg, FNParam extra) {
					String showPmtPp = "";
					String showRnsEntry = "";
					// On a failed call or a null extra, both values reply as empty strings.
					// Otherwise they come from extra; a null value makes org.json put drop the
					// key, so the game may get {"id":33} with one field missing.
					if ( code == 1 && extra != null ) {
						showPmtPp = extra.get("hw_param_show_pmt_pp");
						showRnsEntry = extra.get("hw_param_show_rns_entry");
					}
					try
					{
						JSONObject data = new JSONObject();
						data.put("id", 33);
						data.put("showPmtPp", showPmtPp);
						data.put("showRnsEntry", showRnsEntry);
						Tools.callPf(data.toString());
					}
					catch (JSONException e)
					{
						Log.d("parse json error", "jsjsjs chkOutPaySdk " + e.toString());
					}
				}
			});
		}
		catch (JSONException e)
		{
			Log.d("chkOutPaySdk error", e.toString());
		}
	}
	
	/**
	 * Sends text to the SDK's content check and replies {"id":31,"content":...,"isPass":n}. n is 1
	 * when the text passed, 0 when it was rejected and 2 when the call itself failed.
	 */
	private void checkMsgRiskCommon(JSONObject json) {
		try
		{
			JSONObject msg = json.getJSONObject("param");
			FNParam params = new FNParam();
			params.put("game", "jsjs");
			params.put("platform", "mix_kr");
			params.put("content", msg.getString("content"));
			params.put("scene", msg.getString("scene"));
			// 把文本交给sdk风控
			FNSDK.invoke("checkMsgRiskCommon", params, new FNBack(){
				@Override
				public void onBack(int code, String msg, FNParam param) {
					String content = "";
					int isPass = 0;
					if (FNCode.isSucc(code)) {
						isPass = 1;
						// A missing "isPass" defaults to TRUE, so a successful call without that
						// key counts as passed.
						Boolean bIsPass = param.get("isPass", Boolean.TRUE);
						if (bIsPass) {
							content = param.get("content");
							isPass = 1;
						} else {
							// On rejection, content stays "", so the game never receives the
							// rejected text back.
							isPass = 0;
						}
					} else {
						isPass = 2;
						content = param.get("content");
					}
					// 回调cocos
					Log.d("checkMsgRiskCommon", "jsjsjs checkMsgRiskCommon passState:" + isPass + ",msg:" + msg);
					try
					{
						JSONObject result = new JSONObject();
						result.put("id", 31);
						result.put("content", content);
						result.put("isPass", isPass);
						Tools.callPf(result.toString());
					}
					catch (JSONException e)
					{
						Log.d("parse json error", "jsjsjs checkMsgRiskCommon " + e.toString());
					}
				}
			});
		}
		catch (JSONException e)
		{
			Log.d("parse outPaySdk error", e.toString());
		}
	}
	
	/**
	 * Same permission request as applyNotice, but it replies with id 21 and numeric state 1/0. It
	 * also replies with state 0 when no activity is stored, where applyNotice stays silent.
	 */
	private void synaApplyPush() {
		// 申请推送权限适配
		Activity ctx = GContext;
		if ( ctx == null ) {
			// 操作失败
			try
			{
				JSONObject result = new JSONObject();
				result.put("id", 21);
				result.put("state", 0);
				Tools.callPf(result.toString());
			}
			catch (JSONException e)
			{
				Log.d("parse json error", e.toString());
			}
			return; 
		}
		
		ctx.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				FNParam params = new FNParam();
				params.put("isHW", "true");
				// Requests only the POST_NOTIFICATIONS permission; "isHW" is passed as the string
				// "true".
				params.put("permissions", android.Manifest.permission.POST_NOTIFICATIONS);
				FNSDK.invoke("checkPermissions", params, new FNBack(){
					@Override
					public void onBack(int code, String msg, FNParam param) {
						if (code == 1) {
							LogUtil.log("jvjv  申请权限成功");
							// 申请权限成功
							try
							{
								JSONObject result = new JSONObject();
								result.put("id", 21);
								result.put("state", 1);
								Tools.callPf(result.toString());
							}
							catch (JSONException e)
							{
								Log.d("parse json error", e.toString());
							}
						}else {
							LogUtil.log("jvjv  申请权限失败");
							// 申请权限失败
							try
							{
								JSONObject result = new JSONObject();
								result.put("id", 21);
								result.put("state", 0);
								Tools.callPf(result.toString());
							}
							catch (JSONException e)
							{
								Log.d("parse json error", e.toString());
							}
						}
					}
				});	 
			}
		});
	}
	
	// 设置语言
	private void setLanguage(JSONObject json) {
		try
		{
			JSONObject params = json.getJSONObject("param");
			String language = params.getString("language");
			LogUtil.log("setLanguage" + language);
			FNParam param = new FNParam();
			param.put("hw_param_language_type", language);
			// The outcome is only logged; the game gets no reply for id 25.
			FNSDK.invoke("hw_api_selectLanguage", param, new FNBack(){
				@Override
				public void onBack(int code, String msg, FNParam params) {
					if (code == 1) {
						LogUtil.log("setLanguage succ");
					}else {
						LogUtil.log("setLanguage fail");
					}
				}
			});
		}
		catch (JSONException e)
		{
			Log.d("parse setLang error", e.toString());
		}
	}
	
	// 翻译一条消息
	private void translateOne(JSONObject json) {
		try
		{
			JSONObject params = json.getJSONObject("param");
			String translateMsg = params.getString("text");
			String language = params.getString("language");
			FNParam param = new FNParam();
			// The text and the target language are passed as given, with no checks on either.
			param.put("hw_param_translate_content", translateMsg);
			param.put("hw_param_translate_target", language);
			LogUtil.log("translateOne:" + param.toString());
			FNSDK.invoke("hw_api_translateContent", param, new FNBack(){
				@Override
				public void onBack(int code, String msg, FNParam params) {
					LogUtil.log("translateOne msg:" + msg);
					if (code == 1) {
						LogUtil.log("translateOne succ:" + params.toString());
						// 翻译成功
						String result = params.get("hw_param_translate_result");
						Log.d("jsjsjs result", result);
						try
						{
							JSONObject data = new JSONObject();
							data.put("id", 23);
							data.put("text", result);
							data.put("isSucc", "1");
							String dataString = data.toString();
							Log.d("jsjsjs translate One", dataString);
							
							// 拼接json字符串时, 把 ' 替换成 \' 即可.
							String checkTranslate = dataString.replace("'", "\\'");
							Log.d("jsjsjs escapedResult", checkTranslate);
							
							Tools.callPf(checkTranslate);
						}catch (JSONException e) {
							Log.d("trans one1 json error", e.toString());
						}
					} else {
						LogUtil.log("translateOne fail:" + params.toString());
						// 翻译失败
						try
						{
							JSONObject data = new JSONObject();
							data.put("id", 23);
							Tools.callPf(data.toString());
						}catch (JSONException e) {
							Log.d("trans one1 json error", e.toString());
						}
					}
				}
			});
		}
		catch (JSONException e)
		{
			Log.d("trans one1 json error", e.toString());
		}
	}
	
	// 翻译多条消息
	private void translateAll(JSONObject json) {
		try
		{
			JSONObject params = json.getJSONObject("param");
			// batchMsg is passed as one string; the SDK's result is expected to be a JSON array in
			// string form.
			String translateMsg = params.getString("batchMsg");
			String language = params.getString("language");
			FNParam param = new FNParam();
			param.put("hw_param_translate_content", translateMsg);
			param.put("hw_param_translate_target", language);
			LogUtil.log("translateAll:" + param.toString());
			FNSDK.invoke("hw_api_translateBatch", param, new FNBack(){
				@Override
				public void onBack(int code, String msg, FNParam params) {
					LogUtil.log("translateAll msg:" + msg);
					if (code == 1) {
						LogUtil.log("translateAll succ:" + params.toString());
						// 翻译成功
						String result = params.get("hw_param_translate_result");
						Log.d("jsjsjs result", result);
						try
						{
							JSONObject data = new JSONObject();
							// The result is parsed into an array so the game gets nested data,
							// e.g. "[\"a\",\"b\"]" gives {"id":24,"text":["a","b"],"isSucc":"1"}.
							// If the result does not parse, the catch only logs and no reply is
							// sent.
							JSONArray text = new JSONArray(result);
							data.put("id", 24);
							data.put("text", text);
							data.put("isSucc", "1");
							String dataString = data.toString();
							Log.d("jsjsjs translate", dataString);
							Tools.callPf(dataString);
						}catch (JSONException e) {
							Log.d("trans all1 json error", e.toString());
						}
					} else {
						LogUtil.log("translateAll fail:" + params.toString());
						// 翻译失败
						try
						{
							JSONObject data = new JSONObject();
							data.put("id", 24);
							Tools.callPf(data.toString());
						}catch (JSONException e) {
							Log.d("trans all2 json error", e.toString());
						}
					}
				}
			});
		}
		catch (JSONException e)
		{
			Log.d("trans all3 json error", e.toString());
		}
		
	}
	
	// 上报游戏异常日志
	private void reportError(JSONObject json) {
		try
		{
			// Only "emsg" is read from the game. Type, tag and description are fixed, and the
			// thread name is empty.
			JSONObject params = json.getJSONObject("param");
			FNParam param = new FNParam();
			param.put("crashType", "gameError"); //异常类型
			param.put("crashTag", "asiaandError"); //异常标识，主要用来区分模块
			param.put("crashDesc", "jsjsError"); // 异常描述，例如 “获取用户敏感信息时异常”，简短表达出异常是什么，充分沟通清楚。
			param.put("crashThreadName", ""); //异常线程名字，开发者可自定义线程名，可以根据标识在报表区分吧。
			param.put("stack", params.getString("emsg")); //异常堆栈信息，若堆栈过多请截取出关键信息即可，否则数据量过多查询反而不方便。
			// Fire and forget: no callback is passed and nothing is reported back to the game.
			FNSDK.invoke("reportException", param);
		}
		catch (JSONException e)
		{
			Log.d("parse json error", e.toString());
		}
	}
	
	// 上报日志事件
	private void reportFxLog(JSONObject json) {
		try
		{
			// evtType and evtValue must both be present; they are forwarded as eventName and
			// eventInfo with no reply.
			JSONObject params = json.getJSONObject("param");
			String evtType = params.getString("evtType");
			String evtValue = params.getString("evtValue");
			Log.d("tlogEvent", "evtType:" + evtType + ", evtValue:" + evtValue);
			FNParam param = new FNParam();
			param.put("eventName", evtType);
			param.put("eventInfo", evtValue);
			FNSDK.invoke("tlogEvent", param);
		}
		catch (JSONException e)
		{
			Log.d("parse tlogEvent error", e.toString());
		}
	}
	
	private void initGuanggao(JSONObject json) {
		// Checks that the separate SsjjFNSDK supports the call; if it does not, nothing is invoked
		// and the game gets no reply.
		boolean isSupport = SsjjFNSDK.getInstance().isSurportFunc("fnadv_hasLoadedVideo");
		Log.d("guanggao", "sdk 111111 调用广告视频加载是否支持" + isSupport);
		if (isSupport) {
			final SsjjFNParams param = new SsjjFNParams();
			// 点位ID
			param.put("AdUnitID", "");
			
			// 广告平台key
			param.put("adUnitIdKey", "");
			
			SsjjFNSDK.getInstance().invoke(GContext, "fnadv_hasLoadedVideo", param, new SsjjFNListener() {

				@Override
				public void onCallback(int code, String msg, SsjjFNParams params) {
					
					// In this SDK code 0 means success, unlike the FNSDK callbacks where 1 does.
					// The reply is {"id":26,"state":1} on code 0 and state 0 otherwise.
					if (code == 0) {
						Log.d("guanggao", "sdk 222222 广告视频加载成功 code:" + code + ",msg:" + msg);
						try
						{
							JSONObject data = new JSONObject();
							data.put("id", 26);
							data.put("state", 1);	
							Tools.callPf(data.toString());
						}
						catch (JSONException e)
						{
							Log.d("parse json error", "guanggao " + e.toString());
						}
					} else {
						Log.d("guanggao", "sdk 222222 广告视频加载失败 code:" + code + ",msg:" + msg);
						try
						{
							JSONObject data = new JSONObject();
							data.put("id", 26);
							data.put("state", 0);	
							Tools.callPf(data.toString());
						}
						catch (JSONException e)
						{
							Log.d("parse json error", "guanggao " + e.toString());
						}
					}
				}
			});
		}
	}
	
	// 播放广告
	private void openGuanggao(JSONObject json) {
		// A missing "param" or "AdPlacementId" leaves adId empty. In that case the key is left out
		// of the ad params instead of being sent empty.
		String adId = "";
		try {
			JSONObject params = json.getJSONObject("param");
			adId = params.getString("AdPlacementId");
			if (adId == null || adId.length() <= 0) {
				adId = "";
			}
		}
		catch (JSONException e) {
			adId = "";
			Log.d("parse json error", "guanggao " + e.toString());
		}
		boolean isSupport = SsjjFNSDK.getInstance().isSurportFunc("fnadv_showVideoAD");
		Log.d("guanggao", "sdk 111111 调用播放广告" + isSupport + "," + "adPId:" + adId);
		if (isSupport) {
			final SsjjFNParams param = new SsjjFNParams();
			if (adId.length() > 0) {
				// 点位ID
				param.put("AdPlacementId", adId);
			}
			
			SsjjFNSDK.getInstance().invoke(GContext, "fnadv_showVideoAD", param, new SsjjFNListener() {

				@Override
				public void onCallback(int code, String msg, SsjjFNParams params) {
					
					// Code 0 replies {"id":27,"state":1}; any other code replies state 0. When the
					// call is unsupported, nothing is sent.
					if (code == 0) {
						Log.d("guanggao", "sdk 222222 执行播放广告成功 code:" + code + ",msg:" + msg);
						try
						{
							JSONObject data = new JSONObject();
							data.put("id", 27);
							data.put("state", 1);
							
							Tools.callPf(data.toString());
						}
						catch (JSONException e)
						{
							Log.d("parse json error", "guanggao " + e.toString());
						}
					} else {
						Log.d("guanggao", "sdk 222222 执行播放广告失败 code:" + code + ",msg:" + msg);
						try
						{
							JSONObject data = new JSONObject();
							data.put("id", 27);
							data.put("state", 0);
							
							Tools.callPf(data.toString());
						}
						catch (JSONException e)
						{
							Log.d("parse json error", "guanggao " + e.toString());
						}
					}
				}
			});
		}
	}
	
	private void initLogCustomEvent() {
		// 初始化tilogSdk
		FNParam param = new FNParam();
		// These tag and platform values match those sent by checkMsgRiskCommon. The init result is
		// only logged.
		param.put("tlogGameTag", "jsjs");
		param.put("tlogGamePlat", "mix_kr");
		FNSDK.invoke("initLogCustomEvent", param, new FNBack(){
			@Override
			public void onBack(int code, String msg, FNParam params) {
				if (code == 1) {
					// 成功
					Log.d("initLogCustomEvent Succ", msg);
				}else {
					// 失败
					Log.d("initLogCustomEvent Fail", msg);
				}
			}
		}); 
	}
	
	// 上报日志事件
	private void logCustomEventGame(String evt) {
		// Every event logged this way carries the value "1", and its callback does nothing.
		FNParam param = new FNParam();
		param.put("eventname", evt);
		param.put("eventvalue", "1");
		FNSDK.invoke("logCustomEventGame", param, new FNBack(){
			@Override
			public void onBack(int code, String msg, FNParam params) {
			}
		}); 
	}
	
	// 商店评价引导
	private void openStorePraise(JSONObject json) {
		try
		{
			FNParam param = new FNParam();
			
			// "star" is passed to the store prompt as hw_param_limitRate.
			JSONObject params = json.getJSONObject("param");
			String star = params.getString("star");
			param.put("hw_param_limitRate", star);
			
			FNSDK.invoke("storeGuide", param, new FNBack(){
				@Override
				public void onBack(int code, String msg, FNParam params) {
					int ok = (code == 1) ? 1 : 0;
					// Code 1 returns the SDK's "star", e.g. {"id":14,"state":1,"star":"5"}; any
					// other code gives state 0 and star "0".
					String starStr = (code == 1) ? params.get("star") : "0";
					try
					{
						JSONObject result = new JSONObject();
						result.put("id", 14);
						result.put("state", ok);
						result.put("star", starStr);// 用户点击数量
						Tools.callPf(result.toString());
					}
					catch (JSONException e)
					{
						Log.d("parse json error", e.toString());
					}
				}
			});
		}
		catch (JSONException e)
		{
			Log.d("parse json error", e.toString());
		}
	}
	
	private void openUrl(JSONObject json) {
		try
		{
			FNParam param = new FNParam();
			
			JSONObject params = json.getJSONObject("param");
			String lurl = params.getString("lurl");
			param.put("hw_param_url", lurl);
			// Orientation is fixed to "1". There is no callback, so the game is not told whether
			// the page opened.
			param.put("hw_param_orientation", "1");
			
			FNSDK.invoke("hw_api_openSdkWebview", param, null);
		}
		catch (JSONException e)
		{
			Log.d("parse json error", e.toString());
		}
	}
	
	private void getDeviceInfo() {
		// Two chained calls build a single reply. The first stores the device fields in
		// Tools.platfDt as a string; the second parses that string back, adds gid and pid, and
		// only then sends the whole object with id 10.
		FNSDK.invoke("getDeviceInfo", new FNParam(), new FNBack(){
			@Override
			public void onBack(int code, String msg, FNParam params) {
				try
				{
					JSONObject result = new JSONObject();
					result.put("devid", params.get("deviceId"));
					result.put("deviceName", params.get("deviceName"));
					result.put("pnet", params.get("networkName"));
					result.put("carrier", params.get("operatorName"));
					// "platform" carries the OS version, not a platform name. Values that are null
					// drop their key through org.json put.
					result.put("platform", params.get("osVersion"));
					result.put("country", Tools.getCountry(GContext));
					result.put("pscreen", Tools.getDevPixelsStr(GContext));
					result.put("id", 10);
					Tools.platfDt = result.toString();
					LogUtil.log("jsjsjs 1" + Tools.platfDt);
					FNSDK.invoke("getPlatformInfo", new FNParam(), new FNBack(){
						@Override
						public void onBack(int code, String msg, FNParam params) {
							try
							{
								JSONObject result = new JSONObject(Tools.platfDt);
								result.put("gid", params.get("fngid"));
								result.put("pid", params.get("fnpid"));
								String platfJson = result.toString();
								LogUtil.log("jsjsjs 2" + platfJson);
								Tools.callPf(platfJson);
							}catch (JSONException e) {
								Log.d("parse json error", e.toString());
							}
						}
					});
				}catch (JSONException e) {
					Log.d("parse json error", e.toString());
				}
			}
		});
	}
	
	private void delayGetDevInfo() {
		// A new Timer is created on each call. The task runs once, 3000 ms later, on the timer's
		// own thread rather than the UI thread, and cancels the timer so that its thread ends.
		// It resends only "top", without deviceLang.
		final Timer delayGetDevInfo = new Timer();
		delayGetDevInfo.schedule(new TimerTask(){
			@Override
			public void run() {
				// Cancelling first ends the timer thread after this single run, even if the code
				// below throws.
				delayGetDevInfo.cancel();
				try
				{
					JSONObject jsonObj = new JSONObject();
					int top = Tools.gHairHeight(GContext);
					CocosActivity act = (AppActivity) GContext;
					if (act != null) {
						act.setVideoHairHigh(top);
					}
					jsonObj.put("top", top);
					Tools.callGame("appInit", jsonObj.toString());
				} catch (JSONException e) {
					LogUtil.log("bc:init Succ exception" + e.toString());
				}
			}
		}, 3000);
	}
	
	private void setSelfHead() {
		// 指定选择本地相册
		FNSDK.invoke("hw_api_pickImageFromLocal", new FNParam(), new FNBack(){
			@Override
			public void onBack(int code, String msg, FNParam params) {
				if (code == 1) {
					// 获取本地头像
					String localPhotoPath = params.get("hw_param_local_outputPath");
					// An empty or missing picked path is treated as a failure, and the chain stops
					// here.
					if (localPhotoPath == null || localPhotoPath.equals("")) {
						// 选取本地头像失败
						try
						{
							JSONObject result = new JSONObject();
							result.put("id", 18);
							result.put("state", 0); 
							Tools.callPf(result.toString());
						}catch (JSONException e) {
							Log.d("parse json error", e.toString());
						}
						return;
					}
					// 下面开始裁剪图片
					FNParam cropParam = new FNParam();
					cropParam.put("hw_param_imagePath", localPhotoPath);
					
					// 需要指定的输出路径, 如: 这里我会根据头像的后缀判断图片是jpg还是png
					String strFileIndex = String.valueOf(System.currentTimeMillis());
					String photoOutPath = "";
					// indexOf matches anywhere in the path, so a name like a.png.tmp still counts
					// as png.
					if (localPhotoPath.indexOf(".png") >= 0) {
						photoOutPath = "/sdcard/Pictures/XSamKok/" + "headImage" + strFileIndex + ".png";
					} else if (localPhotoPath.indexOf(".jpg") >= 0) {
						photoOutPath = "/sdcard/Pictures/XSamKok/" + "headImage" + strFileIndex + ".jpg";
					} else {
						// With no png or jpg match, the picked path is appended directly. For
						// example, /x/b.webp becomes /sdcard/Pictures/XSamKok/x/b.webp.
						photoOutPath = "/sdcard/Pictures/XSamKok" + localPhotoPath;
					}
					Log.d("ckckckckckckc","setSelfHead 11111 outputPath = " + photoOutPath);
					cropParam.put("hw_param_crop_outputPath", photoOutPath);
					cropParam.put("hw_param_crop_fileType", "Pictures");
					// The crop is a 1:1 square with a 100 x 100 output; the upload below also
					// compresses to 100*100.
					cropParam.put("hw_param_crop_aspectW", "1");
					cropParam.put("hw_param_crop_aspectH", "1");
					cropParam.put("hw_param_crop_outputW", "100");
					cropParam.put("hw_param_crop_outputH", "100");
					FNSDK.invoke("hw_api_pickImageFromCrop", cropParam, new FNBack(){
						@Override
						public void onBack(int code, String msg, FNParam params) {
							if (code == 1) {
								// 裁剪图片成功
								String imagePath = params.get("hw_param_crop_outputPath");
								Log.d("ckckckckckckc","setSelfHead 2222222 imagePath = " + imagePath);
								// 上传头像
								FNParam uploadParam = new FNParam();
								uploadParam.put("hw_param_imagePath", imagePath);
								uploadParam.put("hw_param_imageIsCompress", "true");// 是否压缩
								uploadParam.put("hw_param_imageCustomSize", "100*100");// 压缩尺寸
								uploadParam.put("hw_param_imageType", "1");// 1-上传到cdn
								FNSDK.invoke("hw_api_uploadHeadImage", uploadParam, new FNBack(){
									@Override
									public void onBack(int code, String msg, FNParam params) {
										Log.d("ckckckckckckc","setSelfHead 222222 code = " + code);
										if (code == 1) {
											String imageUrl = params.get("hw_param_imageUrl");
											Log.d("ckckckckckckc","setSelfHead 222222 imageUrl = " + imageUrl);
											// 上传头像到cdn成功
											try
											{
												JSONObject result = new JSONObject();
												result.put("id", 18);
												result.put("state", 1);
												result.put("headurl", imageUrl);
												Tools.callPf(result.toString());
											}catch (JSONException e) {
												Log.d("parse json error", e.toString());
											}
											
										}else if (code == -1) {
											try
											{
												JSONObject result = new JSONObject();
												result.put("id", 18);
												result.put("state", 0); 
												Tools.callPf(result.toString());
											}catch (JSONException e) {
												Log.d("parse json error", e.toString());
											}
										}
									}
								});
								
							}else if (code == -1) {
								// 操作失败
								try
								{
									JSONObject result = new JSONObject();
									result.put("id", 18);
									result.put("state", 0);
									Tools.callPf(result.toString());
								}catch (JSONException e) {
									Log.d("parse json error", e.toString());
								}
							}
						}// end onBack
					});
				}else if (code == -1) {
					// 操作失败
					try
					{
						JSONObject result = new JSONObject();
						result.put("id", 18);
						result.put("state", 0);
						Tools.callPf(result.toString());
					}catch (JSONException e) {
						Log.d("parse json error", e.toString());
					}
				}
			}
		});
	}
	
	/**
	 * Replies with id 17 and a boolean state. With no stored activity it returns without replying.
	 */
	private void applyNotice() {
		// 申请推送权限适配
		Activity ctx = GContext;
		if ( ctx == null ) { return; }
		
		ctx.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				FNParam params = new FNParam();
				params.put("isHW", "true");
				params.put("permissions", android.Manifest.permission.POST_NOTIFICATIONS);
				FNSDK.invoke("checkPermissions", params, new FNBack(){
					@Override
					public void onBack(int code, String msg, FNParam param) {
						if (code == 1) {
							LogUtil.log("jvjv  申请权限成功");
							// 申请权限成功
							try
							{
								JSONObject result = new JSONObject();
								result.put("id", 17);
								result.put("state", true);
								Tools.callPf(result.toString());
							}
							catch (JSONException e)
							{
								Log.d("parse json error", e.toString());
							}
						}else {
							LogUtil.log("jvjv  申请权限失败");
							// 申请权限失败
							if (param != null) {
								try
								{
									JSONObject result = new JSONObject();
									result.put("id", 17);
									result.put("state", false);
									Tools.callPf(result.toString());
								}
								catch (JSONException e)
								{
									Log.d("parse json error", e.toString());
								}
							}
						}
					}
				});	 
			}
		});
	}

	private void releaseSDK() {
		Activity ctx = GContext;
		if ( ctx == null ) { return; }
		
		ctx.runOnUiThread(new Runnable(){
			@Override 
			public void run(){
				FNParam params = new FNParam();
				// The process is killed in the callback whatever code release reports.
				FNSDK.invoke("release", params, new FNBack(){
					@Override
					public void onBack(int code, String msg, FNParam params) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
		});
	}
	
	private void openAiHelp(JSONObject json) {
		try
		{
			JSONObject params = json.getJSONObject("param");
			FNParam param = new FNParam();
			// The game sends "sid" and "rid", which become the server and role ids. There is no
			// callback and no reply.
			param.put("hw_param_serverId", params.getString("sid"));
			param.put("hw_param_roleId", params.getString("rid"));
			FNSDK.invoke("hw_api_openCustomerServices", param);
		}
		catch (JSONException e)
		{
			Log.d("parse json error", e.toString());
		}
	}
	
	/**
	 * Handles evtType "6" from submitData and reads its fields straight from the inner "param"
	 * object. A missing key skips the log silently.
	 */
	private void submitEnterCity(JSONObject json) {
		try
		{
			String roleId = json.getString("roleId");
			String roleName = json.getString("roleName");
			FNParam param = new FNParam();
			param.put("hw_param_log_roleId", roleId);
			param.put("hw_param_log_roleName", roleName);
			FNSDK.invoke("hw_api_logRoleLoginLog", param);
		}
		catch (JSONException e)
		{
			
		}
	}
	
	/**
	 * Handles evtType "5". All six keys are required even though the first log uses only two, so
	 * any missing key skips both SDK calls.
	 */
	private void submitEnterGame(JSONObject json) {
		try
		{
			String uid = json.getString("uid");
			String roleId = json.getString("roleId");
			String roleName = json.getString("roleName");
			String roleLevel = json.getString("roleLevel");
			String serverId = json.getString("serverId");
			String serverName = json.getString("serverName");
			
			FNParam param = new FNParam();
			param.put("hw_param_log_roleName", roleName);
			param.put("hw_param_log_roleId", roleId);
			// Sends the same role login log as submitEnterCity before the enter-game log.
			FNSDK.invoke("hw_api_logRoleLoginLog", param);
			
			FNParam param2 = new FNParam();
			param2.put("uid", uid);
			param2.put("roleId", roleId);
			param2.put("roleName", roleName);
			param2.put("roleLevel", roleLevel);
			param2.put("serverId", serverId);
			param2.put("serverName", serverName);
			FNSDK.invoke("logEnterGame", param2);
		}
		catch (JSONException e)
		{
			
		}
	}
	
	/**
	 * Handles evtType "7", mapping "order" to the order id and "money" to the amount.
	 */
	private void submitPay(JSONObject json) {
		try
		{
			String money = json.getString("money");
			String orderId = json.getString("order");
			
			FNParam param = new FNParam();
			param.put("param_pay_money", money);
			param.put("param_pay_orderid", orderId);
			FNSDK.invoke("func_logPayFinish", param);
		}
		catch (JSONException e)
		{
			
		}
	}
	
	/**
	 * Handles every evtType with no dedicated branch, using the evtType string itself as the event
	 * name.
	 */
	private void submitCustom(JSONObject json) {
		try
		{
			FNParam param = new FNParam();
			String event = json.getString("evtType");
			param.put("hw_param_logEventName", event);
			FNSDK.invoke("hw_api_logEventLog", param);
			
			// "finish_guide" is additionally logged as a game event with the fixed value "4".
			if (event.equals("finish_guide")) {
				FNParam param2 = new FNParam();
				param2.put("event", "finish_guide");
				param2.put("event_value", "4");
				FNSDK.invoke("logGameEvent", param2);
			}
		}
		catch (JSONException e)
		{
			
		}
	}
	
	/**
	 * Handles evtType "2"; all four keys are required.
	 */
	private void submitCreateRole(JSONObject json) {
		try
		{
			String roleId = json.getString("roleId");
			String roleName = json.getString("roleName");
			String serverId = json.getString("serverId");
			String serverName = json.getString("serverName");
			
			FNParam param = new FNParam();
			param.put("roleId", roleId);
			param.put("roleName", roleName);
			param.put("serverId", serverId);
			param.put("serverName", serverName);
			FNSDK.invoke("logCreateRole", param);
		}
		catch (JSONException e)
		{
			
		}
	}
	
	/**
	 * Handles evtType "1"; all four keys are required.
	 */
	private void submitSelServer(JSONObject json) {
		try
		{
			String userName = json.getString("userName");
			String roleId = json.getString("roleId");
			String roleLevel = json.getString("roleLevel");
			String serverId = json.getString("serverId");
			
			FNParam param = new FNParam();
			param.put("userName", userName);
			param.put("roleId", roleId);
			param.put("roleLevel", roleLevel);
			param.put("serverId", serverId);
			FNSDK.invoke("logSelectServer", param);
		}
		catch (JSONException e)
		{
			
		}
	}
	
	/**
	 * Handles evtType "3", passing only the level and the server id.
	 */
	private void submitLvChange(JSONObject json) {
		try
		{
			String level = json.getString("roleLevel");
			String serverId = json.getString("serverId");
			
			FNParam param = new FNParam();
			param.put("roleLevel", level);
			param.put("serverId", serverId);
			FNSDK.invoke("logRoleLevel", param);
		}
		catch (JSONException e)
		{
			
		}
	}
	
	/**
	 * Handles evtType "4", passing the uid and the user name.
	 */
	private void submitLogin(JSONObject json) {
		try
		{
			String uid = json.getString("uid");
			String userName = json.getString("userName");
			
			FNParam param = new FNParam();
			param.put("uid", uid);
			param.put("userName", userName);
			FNSDK.invoke("logLoginFinish", param);
		}
		catch (JSONException e)
		{
			
		}
	}
	
	/**
	 * Routes a tracking message by "evtType" compared as a string. getString turns a number 3 into
	 * "3", so numeric types work too. For example,
	 * {"id":16,"param":{"evtType":"3","roleLevel":"10","serverId":"1"}} reaches submitLvChange.
	 */
	private void submitData(JSONObject json) {
		try
		{
			JSONObject params = json.getJSONObject("param");
			String evtType = params.getString("evtType");
			if (evtType.equals("4")) { // 登录完成
				GPfMgr.submitLogin(params);
			}else if (evtType.equals("1")) { // 选服
				GPfMgr.submitSelServer(params);
			}else if (evtType.equals("2")) { // 创建角色
				GPfMgr.submitCreateRole(params);
			}else if (evtType.equals("3")) { // 等级提升
				GPfMgr.submitLvChange(params);
			}else if (evtType.equals("5")) { // 进入游戏
				GPfMgr.submitEnterGame(params);
			}else if (evtType.equals("6")) { // 角色登录日志
				GPfMgr.submitEnterCity(params);
			}else if (evtType.equals("7")) { // 充值 log
				GPfMgr.submitPay(params);
			}else {
				GPfMgr.submitCustom(params);
			}
		}
		catch (JSONException e)
		{
			Log.d("submitData fail:", e.toString());
		}
	}

	private void getPushToken() {
		FNSDK.invoke("hw_api_getFirebaseToken", new FNParam(), new FNBack(){
			@Override
			public void onBack(int code, String msg, FNParam params) {
				// Only code 1 replies, with {"id":19,"ptoken":token}; on failure the game gets no
				// answer.
				if (code == 1) {
					String pushToken = params.get("hw_param_firebaseToken");
					// 获取推送token成功
					try
					{
						JSONObject result = new JSONObject();
						result.put("id", 19);
						result.put("ptoken", pushToken);
						Tools.callPf(result.toString());
					}catch (JSONException e) {
						Log.d("parse json error", e.toString());
					}
				}
			}
		});
	}
	
	/**
	 * Swaps 1 and -1 and returns any other code unchanged: -1 gives 1, 1 gives -1, and 5 gives 5.
	 */
	private int specialApiCodeToFNCode(int apiCode) {
		if ( apiCode == -1 ) {
			return 1;
		}
		else if ( apiCode == 1 ) {
			return -1;
		}
		else {
			return apiCode;
		}
	}
}
