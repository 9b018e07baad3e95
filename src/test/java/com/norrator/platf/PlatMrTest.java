/*
 * Tests the message path end to end. Each test resets FNSDK, builds AppActivity and idles the main
 * looper, then sets canned SDK answers with answer() and sends a JSON message through
 * PlatMr.exeMessage. It checks the game's reply, recovered from the CocosJavascriptJavaBridge log,
 * and the SDK calls, read from the LogUtil log. An answer stays set for the rest of its test, so
 * many tests first check the default outcome and then set an answer and send the same message
 * again.
 */
package com.norrator.platf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Every game message through AppActivity and PlatMr, against the platform SDK stand-in. Messages
 * and expected replies are written with ' for " (org.json reads both).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatMrTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        FNSDK.reset();
        ShadowLog.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Idling runs the main-thread work posted during start-up, such as the appInit message the
        // first test reads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Sends one message and returns the game's replies, each as the JSON string it got. */
    private static List<String> send(String msg) {
        // Clearing first means the returned list holds only this message's replies, and idling
        // runs whatever the handling posted to the main thread.
        ShadowLog.clear();
        PlatMr.exeMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> replies = new ArrayList<>();
        for (String script : log(CocosJavascriptJavaBridge.TAG)) {
            // Unwraps platfCallback('...') to the inner JSON, e.g. platfCallback('{"id":3}') gives
            // {"id":3}; a script of another shape, such as appInit(...), is kept whole.
            replies.add(script.replaceFirst("^platfCallback\\('(.*)'\\)$", "$1"));
        }
        return replies;
    }

    /** The one reply that a message gets, or null for none. */
    private static String reply(String msg) {
        List<String> replies = send(msg);
        // More than one reply fails the test, with the whole list as the failure message.
        assertTrue(replies.toString(), replies.size() <= 1);
        return replies.isEmpty() ? null : replies.get(0);
    }

    private static String q(String json) {
        // Only quote characters are swapped, so a test that needs a literal ' in the JSON text
        // writes the string by hand, as translateOneEscapesQuote does.
        return json.replace('\'', '"');
    }

    private static String asked() {
        // Holds every SDK call since the last ShadowLog.clear, one per line; send clears the log,
        // so after a reply it holds only that message's calls.
        return String.join("\n", log(LogUtil.TAG));
    }

    private static void assertAsked(String call) {
        assertTrue(asked(), asked().contains(call));
    }

    private static FNParam params(String... keyValues) {
        FNParam param = new FNParam();
        // Arguments are read two at a time, e.g. ("uid","u1","name","x") puts uid=u1 and name=x;
        // an odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            param.put(keyValues[i], keyValues[i + 1]);
        }
        return param;
    }

    private static void answer(String func, int code, String... keyValues) {
        // Every canned answer carries the same message text; only the code and params vary.
        FNSDK.answer(func, code, "msg", params(keyValues));
    }

    @Test
    public void startInitsSdkAndTellsGame() {
        // Start-up must keep the screen on and send appInit as the first message to the game,
        // before any platfCallback.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("appInit('{\"top\":0,\"deviceLang\":\"en\"}')", log(CocosJavascriptJavaBridge.TAG).get(0));
        assertAsked("eventname=sdk_init_succ");
        assertAsked("invoke initLogCustomEvent {tlogGameTag=jsjs, tlogGamePlat=mix_kr}");
        assertAsked("invoke setCallbackLoginState");
    }

    @Test
    public void failedInitLogsFailAndSendsNoAppInit() {
        // setUp's activity already exists when this answer is set, so a second activity is built
        // to see init code 0; clearing the log first hides setUp's lines.
        answer("init", 0);
        ShadowLog.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log(CocosJavascriptJavaBridge.TAG).isEmpty());
        assertAsked("eventname=sdk_init_fail");
    }

    @Test
    public void backKeyRepliesId15() {
        ShadowLog.clear();
        // This reply carries a boolean state, unlike most replies, whose state is a number.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("platfCallback('{\"id\":15,\"state\":true}')", log(CocosJavascriptJavaBridge.TAG).get(0));
    }

    @Test
    public void loginRepliesFromListenerByCode() {
        // With code 1, the reply copies ext's uid to suid and token to suidSignStr, adds username
        // from name, and keeps ext's own keys.
        answer("login", 1, "uid", "u1", "name", "Ann", "ext", "{'uid':'e1','token':'t1'}");
        assertEquals(q("{'id':1,'name':'Ann','uid':'u1','state':1,'ext':{'uid':'e1','token':'t1','suid':'e1',"
                + "'suidSignStr':'t1','username':'Ann'},'appId':'kr'}"), reply("{'id':1}"));
        // Code 3 passes ext through as it is, already holding suid, suidSignStr and username.
        answer("login", 3, "uid", "u1", "name", "Ann", "ext", "{'suid':'s','suidSignStr':'x','username':'B'}");
        assertEquals(q("{'id':1,'name':'Ann','uid':'u1','state':1,'ext':{'suid':'s','suidSignStr':'x','username':'B'},"
                + "'appId':'kr'}"), reply("{'id':1}"));
        // ext without uid for suid: no reply.
        answer("login", 1, "uid", "u1", "name", "Ann", "ext", "{'token':'t1'}");
        assertNull(reply("{'id':1}"));
        // Login code -1 gives state 0 and logs sdk_login_fail, -2 gives no reply, and 5 and 6
        // reply under id 11 rather than 1, with state 1 and 0.
        answer("login", -1);
        assertEquals(q("{'id':1,'state':0}"), reply("{'id':1}"));
        assertAsked("eventname=sdk_login_fail");
        answer("login", -2);
        assertNull(reply("{'id':1}"));
        answer("login", 5);
        assertEquals(q("{'id':11,'state':1}"), reply("{'id':1}"));
        answer("login", 6);
        assertEquals(q("{'id':11,'state':0}"), reply("{'id':1}"));
    }

    @Test
    public void logoutSwitchesUserThroughListener() {
        // Logout, message id 3, calls switchUser with no params; its reply comes through the login
        // path as id 1, so code -1 gives state 0.
        answer("switchUser", -1);
        assertEquals(q("{'id':1,'state':0}"), reply("{'id':3}"));
        assertAsked("invoke switchUser null");
    }

    @Test
    public void bindAccountState() {
        // The bind state is 0 until hw_api_bindTempAccount answers with code 1.
        assertEquals(q("{'id':2,'state':0}"), reply("{'id':2}"));
        answer("hw_api_bindTempAccount", 1);
        assertEquals(q("{'id':2,'state':1}"), reply("{'id':2}"));
    }

    @Test
    public void clearAccountState() {
        // Message 11 maps to hw_api_deleteAccount and follows the same 0/1 rule under its own id.
        assertEquals(q("{'id':11,'state':0}"), reply("{'id':11}"));
        answer("hw_api_deleteAccount", 1);
        assertEquals(q("{'id':11,'state':1}"), reply("{'id':11}"));
    }

    @Test
    public void payIsUnpaidUnlessSdkPays() {
        // Game fields are renamed for the SDK: money goes as price, count as productCount,
        // cpPrivateInfo as callbackInfo and suid as uid, while the others keep their names.
        String pay = "{'id':7,'param':{'money':'6.5','productId':'p1','productName':'Gems','productDesc':'d',"
                + "'count':'1','cpPrivateInfo':'cb','suid':'s1','serverId':'9','roleId':'r1','roleName':'Ann','roleLevel':'3'}}";
        // The default pay answer gives state 0; only a code-1 answer gives state 1.
        assertEquals(q("{'id':7,'state':0}"), reply(pay));
        assertAsked("invoke pay {price=6.5, productId=p1, productName=Gems, productDesc=d, productCount=1, "
                + "callbackInfo=cb, uid=s1, serverId=9, roleId=r1, roleName=Ann, roleLevel=3}");
        answer("pay", 1);
        assertEquals(q("{'id':7,'state':1}"), reply(pay));
    }

    @Test
    public void exitGameReleasesAndEndsProcessOnlyOnConfirm() {
        // Exit without a confirming answer must not end the process; once showExitDialog answers
        // 1, the SDK is released and the process is killed.
        reply("{'id':8}");
        assertTrue(!ShadowProcess.wasKilled(Process.myPid()));
        answer("showExitDialog", 1);
        reply("{'id':8}");
        assertAsked("invoke release");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void deviceInfoMergesPlatformIds() {
        // The reply renames device fields (deviceId to devid, networkName to pnet, operatorName to
        // carrier, osVersion to platform), adds the country and screen size of the test device,
        // and takes gid and pid from getPlatformInfo.
        answer("getDeviceInfo", 1, "deviceId", "d1", "deviceName", "Pixel", "networkName", "wifi",
                "operatorName", "op", "osVersion", "15");
        answer("getPlatformInfo", 1, "fngid", "g1", "fnpid", "p1");
        assertEquals(q("{'devid':'d1','deviceName':'Pixel','pnet':'wifi','carrier':'op','platform':'15',"
                + "'country':'US','pscreen':'320x470','id':10,'gid':'g1','pid':'p1'}"), reply("{'id':10}"));
    }

    @Test(timeout = 10000)
    public void delayGetDevInfoResendsTopLater() throws Exception {
        // Message 12 gets no reply at once; a later appInit holding only top arrives after a
        // delay, so the loop polls every 100 ms, idling the looper each time, until the 10 s
        // timeout.
        assertNull(reply("{'id':12}"));
        while (log(CocosJavascriptJavaBridge.TAG).isEmpty()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("appInit('{\"top\":0}')", log(CocosJavascriptJavaBridge.TAG).get(0));
    }

    @Test
    public void oneWayCallsAskSdk() {
        // Replies are not checked here, only the renamed SDK calls, e.g. sid and rid become
        // hw_param_serverId and hw_param_roleId.
        reply("{'id':4,'param':{'sid':'s1','rid':'r1'}}");
        assertAsked("invoke hw_api_openCustomerServices {hw_param_serverId=s1, hw_param_roleId=r1}");
        reply("{'id':13,'param':{'lurl':'https://a.b/c'}}");
        assertAsked("invoke hw_api_openSdkWebview {hw_param_url=https://a.b/c, hw_param_orientation=1}");
        reply("{'id':22,'param':{'emsg':'stack'}}");
        // Fixed values fill every crash field except stack, and crashThreadName is sent empty.
        assertAsked("invoke reportException {crashType=gameError, crashTag=asiaandError, crashDesc=jsjsError, "
                + "crashThreadName=, stack=stack}");
        reply("{'id':25,'param':{'language':'ko'}}");
        assertAsked("invoke hw_api_selectLanguage {hw_param_language_type=ko}");
        reply("{'id':28,'param':{'evtType':'t','evtValue':'v'}}");
        assertAsked("invoke tlogEvent {eventName=t, eventInfo=v}");
        reply("{'id':29,'param':{'roleId':'r1','serverId':'9'}}");
        assertAsked("invoke hw_api_open_cz_website {hw_param_serverId=9, hw_param_roleId=r1}");
        reply("{'id':32,'param':{'evtType':'lv5'}}");
        // eventvalue 1 is added even though the game sent only evtType.
        assertAsked("invoke logCustomEventGame {eventname=lv5, eventvalue=1}");
    }

    @Test
    public void storePraiseStar() {
        // Without an answer, the reply has state 0 and star "0" whatever star the game sent; the
        // game's star reaches the SDK as hw_param_limitRate.
        assertEquals(q("{'id':14,'state':0,'star':'0'}"), reply("{'id':14,'param':{'star':'4'}}"));
        assertAsked("invoke storeGuide {hw_param_limitRate=4}");
        // With code 1, the reply takes its star from the SDK's answer, 5, not from the game's 4.
        answer("storeGuide", 1, "star", "5");
        assertEquals(q("{'id':14,'state':1,'star':'5'}"), reply("{'id':14,'param':{'star':'4'}}"));
    }

    @Test
    public void submitDataPicksLogByEvtType() {
        // The same role fields go with each evtType, and each type selects a different SDK call
        // with its own subset of fields, e.g. 3 sends only roleLevel and serverId. boss is passed
        // by name to hw_api_logEventLog, while finish_guide has its own mapping to logGameEvent
        // with event_value 4.
        String role = "'uid':'u','userName':'n','roleId':'r','roleName':'A','roleLevel':'3','serverId':'9',"
                + "'serverName':'S','money':'6','order':'o1'";
        String[][] cases = {{"1", "logSelectServer {userName=n, roleId=r, roleLevel=3, serverId=9}"},
                {"2", "logCreateRole {roleId=r, roleName=A, serverId=9, serverName=S}"},
                {"3", "logRoleLevel {roleLevel=3, serverId=9}"}, {"4", "logLoginFinish {uid=u, userName=n}"},
                {"5", "logEnterGame {uid=u, roleId=r, roleName=A, roleLevel=3, serverId=9, serverName=S}"},
                {"6", "hw_api_logRoleLoginLog {hw_param_log_roleId=r, hw_param_log_roleName=A}"},
                {"7", "func_logPayFinish {param_pay_money=6, param_pay_orderid=o1}"},
                {"boss", "hw_api_logEventLog {hw_param_logEventName=boss}"},
                {"finish_guide", "logGameEvent {event=finish_guide, event_value=4}"}};
        for (String[] c : cases) {
            // Each case's call is checked right after its reply, because the next send clears the
            // log.
            reply("{'id':16,'param':{'evtType':'" + c[0] + "'," + role + "}}");
            assertAsked("invoke " + c[1]);
        }
    }

    @Test
    public void pushPermissionStates() {
        // Message 17 reports the same permission check as a boolean and message 21 as a number,
        // both negative until checkPermissions answers 1.
        assertEquals(q("{'id':17,'state':false}"), reply("{'id':17}"));
        assertEquals(q("{'id':21,'state':0}"), reply("{'id':21}"));
        assertAsked("invoke checkPermissions {isHW=true, permissions=android.permission.POST_NOTIFICATIONS}");
        answer("checkPermissions", 1);
        assertEquals(q("{'id':17,'state':true}"), reply("{'id':17}"));
        assertEquals(q("{'id':21,'state':1}"), reply("{'id':21}"));
    }

    @Test
    public void setSelfHeadPicksCropsUploads() {
        // The head chain runs pick, then crop, then upload, each step fed the previous step's
        // output path; upload is answered only after this first reply, so that reply has state 0.
        answer("hw_api_pickImageFromLocal", 1, "hw_param_local_outputPath", "/dcim/a.png");
        answer("hw_api_pickImageFromCrop", 1, "hw_param_crop_outputPath", "/out/h.png");
        assertEquals(q("{'id':18,'state':0}"), reply("{'id':18}"));
        answer("hw_api_uploadHeadImage", 1, "hw_param_imageUrl", "https://cdn/h.png");
        // headurl arrives with each / written as \/.
        assertEquals(q("{'id':18,'state':1,'headurl':'https:\\/\\/cdn\\/h.png'}"), reply("{'id':18}"));
        assertAsked("invoke hw_api_uploadHeadImage {hw_param_imagePath=/out/h.png, hw_param_imageIsCompress=true, "
                + "hw_param_imageCustomSize=100*100, hw_param_imageType=1}");
        // An empty picked path stops the chain with state 0.
        answer("hw_api_pickImageFromLocal", 1, "hw_param_local_outputPath", "");
        assertEquals(q("{'id':18,'state':0}"), reply("{'id':18}"));
    }

    @Test
    public void setSelfHeadOutputPathRule() {
        answer("hw_api_pickImageFromCrop", 0);
        // The crop output path is derived from the picked one: .png, and even b.jpg.bak, get a
        // numbered headImage name with a .png or .jpg extension, while .jpeg keeps its own path
        // under the same fixed folder.
        String[][] cases = {{"/a/b.png", "=/sdcard/Pictures/XSamKok/headImage\\d+\\.png,"},
                {"/a/b.jpg.bak", "=/sdcard/Pictures/XSamKok/headImage\\d+\\.jpg,"},
                {"/a/b.jpeg", "=/sdcard/Pictures/XSamKok/a/b\\.jpeg,"}};
        for (String[] c : cases) {
            answer("hw_api_pickImageFromLocal", 1, "hw_param_local_outputPath", c[0]);
            // Crop answers 0, so the chain stops after crop with no reply, and the crop call with
            // its output path stays in the log.
            assertNull(reply("{'id':18}"));
            assertTrue(asked(), asked().matches("(?s).*hw_param_crop_outputPath" + c[1] + ".*"));
        }
    }

    @Test
    public void pushTokenOnlyWhenObtained() {
        // Without a token there is no reply at all, rather than a reply with an empty ptoken.
        assertNull(reply("{'id':19}"));
        answer("hw_api_getFirebaseToken", 1, "hw_param_firebaseToken", "tok");
        assertEquals(q("{'id':19,'ptoken':'tok'}"), reply("{'id':19}"));
    }

    @Test
    public void translateOneEscapesQuote() {
        answer("hw_api_translateContent", 1, "hw_param_translate_result", "it's");
        // The ' in the translated text comes back escaped as \', matching the single-quoted
        // platfCallback('...') wrapper; q is not used because it would turn that quote into ".
        assertEquals("{\"id\":23,\"text\":\"it\\'s\",\"isSucc\":\"1\"}", reply("{'id':23,'param':{'text':\"c'est\",'language':'en'}}"));
        assertAsked("invoke hw_api_translateContent {hw_param_translate_content=c'est, hw_param_translate_target=en}");
        // A failed translation replies with the id alone.
        answer("hw_api_translateContent", -1);
        assertEquals(q("{'id':23}"), reply("{'id':23,'param':{'text':'a','language':'en'}}"));
    }

    @Test
    public void translateAllGivesArray() {
        answer("hw_api_translateBatch", 1, "hw_param_translate_result", "['a','b']");
        // The batch result string is parsed, so text arrives as a JSON array rather than a string.
        assertEquals(q("{'id':24,'text':['a','b'],'isSucc':'1'}"), reply("{'id':24,'param':{'batchMsg':'[]','language':'en'}}"));
        answer("hw_api_translateBatch", -1);
        assertEquals(q("{'id':24}"), reply("{'id':24,'param':{'batchMsg':'[]','language':'en'}}"));
    }

    @Test
    public void adsNeedSupportAndSucceedOnZero() {
        // Before the SsjjFNSDK answers are set, message 27 gets no reply. After they are set,
        // hasLoadedVideo code 0 makes message 26 report state 1, and a showVideoAD code of 1 gives
        // state 0, with the placement id passed to the show call.
        assertNull(reply("{'id':27,'param':{'AdPlacementId':'ad1'}}"));
        SsjjFNSDK.getInstance().answer("fnadv_hasLoadedVideo", 0);
        SsjjFNSDK.getInstance().answer("fnadv_showVideoAD", 1);
        assertEquals(q("{'id':26,'state':1}"), reply("{'id':26}"));
        assertEquals(q("{'id':27,'state':0}"), reply("{'id':27,'param':{'AdPlacementId':'ad1'}}"));
        assertAsked("invoke fnadv_showVideoAD {AdPlacementId=ad1}");
    }

    @Test
    public void riskCheckPassRejectFail() {
        String check = "{'id':31,'param':{'content':'hi','scene':'chat'}}";
        // With no answer, the check replies isPass 2 with no content. Code 1 gives isPass 1 with
        // the content from the answer, and a FALSE isPass in the answer gives isPass 0 with the
        // content emptied.
        assertEquals(q("{'id':31,'isPass':2}"), reply(check));
        assertAsked("invoke checkMsgRiskCommon {game=jsjs, platform=mix_kr, content=hi, scene=chat}");
        answer("checkMsgRiskCommon", 1, "content", "h*");
        assertEquals(q("{'id':31,'content':'h*','isPass':1}"), reply(check));
        FNParam rejected = params("content", "x");
        // putObj lets isPass be a Boolean rather than a string.
        rejected.putObj("isPass", Boolean.FALSE);
        FNSDK.answer("checkMsgRiskCommon", 1, "msg", rejected);
        assertEquals(q("{'id':31,'content':'','isPass':0}"), reply(check));
    }

    @Test
    public void chkOutPaySdkFlags() {
        String chk = "{'id':33,'param':{'roleLevel':'3','show_pmt_pp':'1','show_rns_entry':'0'}}";
        // Until hw_api_getSdkConfig answers, both flags are empty even though the game sent
        // values; after it answers, the flags come from the SDK under camel-case keys.
        assertEquals(q("{'id':33,'showPmtPp':'','showRnsEntry':''}"), reply(chk));
        answer("hw_api_getSdkConfig", 1, "hw_param_show_pmt_pp", "1", "hw_param_show_rns_entry", "0");
        assertEquals(q("{'id':33,'showPmtPp':'1','showRnsEntry':'0'}"), reply(chk));
    }

    @Test
    public void shareToSharesAssetCopyAndMapsState() throws Exception {
        // Pairs of SDK share code and expected state: 1 gives 1, -2 gives 2, -1 gives 3, and 0
        // gives 0.
        int[][] states = {{1, 1}, {-2, 2}, {-1, 3}, {0, 0}};
        for (int[] s : states) {
            answer("shareTo", s[0]);
            assertEquals(q("{'id':34,'state':" + s[1] + "}"), reply("{'id':34}"));
        }
        // Sharing copies the asset shareImg.png into the app's external files directory and passes
        // that path, and the copy must match the asset byte for byte.
        File shared = new File(activity.getExternalFilesDir(null), "shareImg.png");
        assertAsked("imagePath=" + shared.getAbsolutePath() + ", shareType=imageWithText, shareTo=system_share}");
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("src/main/assets/shareImg.png").toPath()),
                Files.readAllBytes(shared.toPath())));
    }

    @Test
    public void missingFieldGivesNoReply() {
        // Even with pay answered 1, messages missing required fields, or text that is not JSON,
        // get no reply; the final check covers only the non-JSON message, since each send clears
        // the log.
        answer("pay", 1);
        assertNull(reply("{'id':7,'param':{'money':'6.5'}}"));
        assertNull(reply("{'id':33,'param':{'roleLevel':'3'}}"));
        assertNull(reply("not json"));
        assertEquals("", asked());
    }
}
