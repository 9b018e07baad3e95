/*
 * Wraps the Google Play Games Services v2 client for a plugin host, covering achievements,
 * leaderboards, game-stats events, friends, player profiles and sign-in. init must run first with
 * an Activity: it stores that context and creates the shared GamesSignInClient that every sign-in
 * method checks for null. Most calls are fire-and-forget Play Games tasks whose listeners either
 * launch the returned Intent on the caller's Activity or only log. The full silent login chains
 * three asynchronous steps: an authentication check, then a server auth code, then a recall
 * session id. The result goes to a callback wrapper that reports only the first outcome and fails
 * after a 10-second timeout.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.FriendsResolutionRequiredException;
import com.google.android.gms.games.GameStatsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.RecallAccess;
import com.google.android.gms.games.gamessignin.AuthResponse;
import com.google.android.gms.games.gamessignin.AuthScope;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.welvaren.third.params.PluginParams;
import com.welvaren.third.base.interfaces.ThirdPlugin;
import com.welvaren.third.callback.PluginCallback;
import com.welvaren.utils.Ut;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 介绍：谷歌pgs 模块
 * 文件路径：com.welvaren.third.google.core.GooglePGSImpl
 *
 */
public class GooglePGSImpl implements ThirdPlugin {

    /**
     * Created in init and shared by all sign-in methods; it stays null if init was not called or
     * failed, and each of those methods then returns early.
     */
    private GamesSignInClient signInClient;
    /**
     * Kept from init and later cast to Activity by signInSilently, requestSessionId and
     * startSignInIntent, so it must be an Activity for those paths to work.
     */
    private Context context;

    /**
     * Any exception, including a failed cast of a non-Activity context, is logged and turns into a
     * false result. The context is assigned before anything can throw, so it stays set even when
     * init fails.
     */
    @Override
    public boolean init(Context context, PluginParams params, PluginCallback pluginCallback) {
        try {
            this.context = context;
            PlayGamesSdk.initialize(context);
            // Needs the SDK initialized on the line above; the cast ties the sign-in client to the
            // Activity passed to init.
            signInClient = PlayGames.getGamesSignInClient((Activity) context);

        } catch (Exception e) {
            Ut.logBaseException(e);
            return false;
        }
        return true;
    }

    /**
     * Returns false for every target; no named actions are dispatched through this entry point.
     */
    public boolean invoke(String target, PluginParams params, PluginCallback pluginCallback) {
        return false;
    }

    /**
     * The returned task is not observed, and there is no try/catch here, so an exception from the
     * client reaches the caller.
     */
    public void unlockAchievements(final Activity activity, final String achievementId) {
        Ut.logBaseI("执行成就解锁：" + achievementId);
        PlayGames.getAchievementsClient(activity).unlock(achievementId);
    }

    /**
     * Adds step to the achievement's progress rather than unlocking it outright, for example step
     * 1 on a 10-step achievement.
     */
    public void unlockIncrementAchievements(Activity activity, String achievementId, int step) {
        Ut.logBaseI("执行阶段性成就解锁：" + achievementId + ",step:" + step);
        PlayGames.getAchievementsClient(activity).increment(achievementId, step);
    }

    /**
     * Exceptions thrown while building the task are caught and logged; task failures reach the
     * failure listener instead.
     */
    public void showAchievements(final Activity activity) {
        Ut.logBaseI("显示成就列表界面");
        try {
            PlayGames.getAchievementsClient(activity)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // 9003 is passed as the request code, which the Activity's
                            // onActivityResult receives when the achievements screen closes.
                            activity.startActivityForResult(intent, 9003);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Ut.logBaseE("显示成就列表失败：" + e.getMessage());
                        }
                    });
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * Each call starts a new thread that submits the score without waiting for a result, and
     * errors are only logged.
     */
    public void leaderBoardSubmitScore(final Activity activity, final String leaderboardId, final long score) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Ut.logBaseI("排行版分数提交：" + leaderboardId + ",score:" + score);
                try {
                    PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
                } catch (Exception e) {
                    Ut.logBaseException(e);
                }
            }
        }).start();
    }

    public void showLeaderBoard(final Activity activity, String leaderboardId) {
        Ut.logBaseI("显示排行版");
        try {
            PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // 9004 is the request code the Activity gets back in onActivityResult
                            // for the leaderboard screen.
                            activity.startActivityForResult(intent, 9004);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Ut.logBaseE("显示排行版失败：" + e.getMessage());
                        }
                    });
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * 提交游戏统计数据
     * <p>
     * 说明：
     * 1. eventName：事件名（必填）
     * 2. properties：事件属性集合（可选）
     * 3. 属性类型会根据字符串内容自动推断：
     * - "true"/"false" -> Boolean
     * - 可转换为数字 -> long / double
     * - 其他 -> String
     * <p>
     * 注意：
     * 这里的 recordEvent 不是 PlayGames 的直接方法，
     * 而是通过 getGameStatsClient(activity) 获取到统计客户端后再调用。
     */
    public void recordEvent(Activity activity, String eventName, Map<String, String> properties) {
        // The event is built before the activity is checked, so a missing eventName is logged even
        // when activity is also null.
        PlayerGameEvent gameEvent = buildGameEvent(eventName, properties);
        if (activity == null || gameEvent == null) {
            Ut.logBaseE("游戏统计数据为空，跳过提交");
            return;
        }

        try {
            // Returns null both when the SDK lacks the method and when the reflective call fails,
            // so both cases take the skip branch below.
            GameStatsClient gameStatsClient = fetchGameStatsClient(activity);
            if (gameStatsClient == null) {
                Ut.logBaseE("当前 Google Play Games SDK 不支持 Game Stats");
                return;
            }

            // recordEvent and requestEventsUpload are called without waiting on their results;
            // only synchronous exceptions reach the catch.
            gameStatsClient.recordEvent(gameEvent);
            // 记录后立即请求上传
            gameStatsClient.requestEventsUpload();
            Ut.logBaseI("游戏统计数据提交成功，eventName=" + eventName + "，properties=" + properties);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * 把 Map 形式的事件参数转换为 PlayerGameEvent
     */
    private PlayerGameEvent buildGameEvent(String eventName, Map<String, String> properties) {
        // A null or empty name returns null, and recordEvent then skips submission.
        if (Ut.isStringEmpty(eventName)) {
            Ut.logBaseE("游戏统计事件缺少 eventName，跳过当前事件");
            return null;
        }

        // Property values added below are typed by addEventProperty, so the same key can hold a
        // boolean, a number or a string depending on its text.
        PlayerGameEvent.Builder builder = new PlayerGameEvent.Builder(eventName);
        if (properties != null && !properties.isEmpty()) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or a null value are dropped. For example, {"": "1",
                // "lvl": null, "hp": "3"} yields only hp as long 3.
                if (Ut.isStringEmpty(key) || value == null) {
                    continue;
                }

                addEventProperty(builder, key, value);
            }
        }
        return builder.build();
    }


    /**
     * Map<String, String> 本质上全是字符串，这里做一层轻量类型推断。
     */
    private void addEventProperty(PlayerGameEvent.Builder builder, String key, String value) {
        if (value == null) {
            return;
        }

        // Case is ignored, so "TRUE" becomes true, while "yes" or "1" go on to the numeric checks.
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            builder.addProperty(key, Boolean.parseBoolean(value));
            return;
        }

        try {
            // Long.parseLong rejects decimals, exponents, surrounding spaces and values past the
            // long range. For example, "9223372036854775808" overflows here and falls through to
            // the double branch.
            builder.addProperty(key, Long.parseLong(value));
            return;
        } catch (NumberFormatException ignored) {
            // 继续尝试按 double 解析
        }

        try {
            // Double.parseDouble is looser: "3.5" gives 3.5, "1e3" gives 1000.0, " 5 " gives 5.0
            // after trimming, and "NaN" or "Infinity" are accepted as doubles.
            builder.addProperty(key, Double.parseDouble(value));
            return;
        } catch (NumberFormatException ignored) {
            // 其余情况交给字符串
        }

        // Reached only when none of the parses succeed, for example "abc" or "1.2.3".
        builder.addProperty(key, value);
    }

    /**
     * 通过反射获取 PlayGames.getGameStatsClient(activity)，
     * SDK 中没有该方法时返回 null
     */
    private GameStatsClient fetchGameStatsClient(Activity activity) {
        try {
            // getMethod finds only public methods, and invoke with a null receiver works because
            // the method is looked up as static.
            Method method = PlayGames.class.getMethod("getGameStatsClient", Activity.class);
            Object client = method.invoke(null, activity);
            // instanceof is also false for a null return, so an unexpected result type or a null
            // yields null rather than throwing.
            if (client instanceof GameStatsClient) {
                return (GameStatsClient) client;
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        return null;
    }


    /**
     * pageSize is the page size for loadFriends, and false asks for results without forcing a
     * reload.
     */
    public void getPGSPlayFriends(final Activity activity, int pageSize, PluginCallback pluginCallback) {
        PlayGames.getPlayersClient(activity).loadFriends(pageSize, false)
                .addOnSuccessListener(
                        new OnSuccessListener<AnnotatedData<PlayerBuffer>>() {
                            @Override
                            public void onSuccess(AnnotatedData<PlayerBuffer> playerBufferAnnotatedData) {
                                // Copies each friend into flat keys. For two friends the params
                                // are count "2", id0, name0, id1 and name1.
                                PlayerBuffer playerBuffer = playerBufferAnnotatedData.get();
                                PluginParams params = new PluginParams();
                                params.put("count", String.valueOf(playerBuffer.getCount()));
                                for (int i = 0; i < playerBuffer.getCount(); i++) {
                                    params.put("id" + i, playerBuffer.get(i).getPlayerId());
                                    params.put("name" + i, playerBuffer.get(i).getDisplayName());
                                }
                                // Released only after every id and name has been copied out as
                                // strings, so the buffer is not read after this point.
                                playerBuffer.release();
                                pluginCallback.onCallback(1, "success", params);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only the consent-required case is handled, by launching its resolution;
                        // pluginCallback is not called from this listener.
                        if (e instanceof FriendsResolutionRequiredException) {
                            PendingIntent pendingIntent = ((FriendsResolutionRequiredException) e)
                                    .getResolution();
                            try {
                                // Request code 9006 comes back to the Activity's onActivityResult
                                // after the user answers the friends-access prompt. A failure to
                                // start it is only printed.
                                activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                        9006, null, 0, 0, 0, null);
                            } catch (Exception intentError) {
                                intentError.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void showPlayerProfile(Activity activity, String playerId) {
        PlayGames.getPlayersClient(activity).getCompareProfileIntent(playerId)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // 9005 is the request code returned to onActivityResult when the
                        // compare-profile screen closes.
                        activity.startActivityForResult(intent, 9005);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Ut.logBaseE("显示好友资料界面失败：" + e.getMessage());
                    }
                });
    }

    public void checkIfAutomaticallySignedIn() {
        if (signInClient == null) {
            return;
        }
        signInClient.isAuthenticated()
                .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        boolean isAuthenticated =
                                (task.isSuccessful() && task.getResult().isAuthenticated());
                        if (isAuthenticated) {
                        }
                    }
                });
    }

    /**
     * Requests a server auth code with the EMAIL scope using the client id from the
     * "com.welvaren.google.android.oauthclientid" meta-data. Only whether a code came back is
     * logged, and there is no callback.
     */
    public void signInPGS(Activity activity) {
        if (signInClient == null) {
            return;
        }
        String androidClientId = Ut.getMetaDataString(activity, "com.welvaren.google.android.oauthclientid");
        List<AuthScope> requested = new ArrayList<>();
        requested.add(AuthScope.EMAIL);
        // The false argument means no token refresh is forced.
        signInClient.requestServerSideAccess(androidClientId, false, requested)
                .addOnCompleteListener(new OnCompleteListener<AuthResponse>() {
                    @Override
                    public void onComplete(Task<AuthResponse> task) {
                        if (!task.isSuccessful() || task.getResult() == null) {
                            Ut.logBaseE("code: request failed");
                            return;
                        }
                        AuthResponse result = task.getResult();
                        // 授权码属于敏感信息，不写入日志
                        Ut.logBaseI("code obtained: " + !Ut.isStringEmpty(result.getAuthCode()));
                    }
                });
    }

    /**
     * PGS 静默登录回调接口
     */
    public interface PGSLoginCallback {
        /**
         * 登录成功回调
         *
         * @param authCode  OAuth授权码
         * @param sessionId 会话ID
         */
        void onSuccess(String authCode, String sessionId);

        /**
         * 登录失败回调
         *
         * @param error 错误信息
         */
        void onFailure(String error);
    }

    /**
     * PGS 静默登录 - 完整流程：检查登录状态 -> 获取 AuthCode -> 获取 SessionId
     * 该方法在后台自动完成所有步骤，适用于已登录用户的自动登录
     *
     * @param callback 登录结果回调
     */
    public void signInSilently(final PGSLoginCallback callback) {
        // Without a client the callback gets an immediate failure, and no timeout is started.
        if (signInClient == null) {
            Ut.logBaseE("PGS signInSilently failed: GamesSignInClient not initialized");
            if (callback != null) {
                callback.onFailure("GamesSignInClient not initialized");
            }
            return;
        }

        // The timeout starts when the wrapper is created, before the first asynchronous step, so
        // the 10 seconds cover all three steps together.
        Ut.logBaseI("PGS signInSilently start...");
        
        // 添加超时保护（10秒）
        final PGSLoginCallback wrappedCallback = wrapWithTimeout(callback);

        // 步骤1: 检查是否已登录
        signInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                // isSuccessful is checked first so getResult is never called on a failed task,
                // where it would throw.
                boolean isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
                if (isAuthenticated) {
                    Ut.logBaseI("PGS isAuthenticated success, get authCode...");
                    
                    // 步骤2: 获取 AuthCode
                    String androidClientId = Ut.getMetaDataString((Activity) context, "com.welvaren.google.oauthclientid");
                    // This path reads the "com.welvaren.google.oauthclientid" meta-data through
                    // the stored context rather than a passed-in Activity. An empty value ends the
                    // flow with a failure.
                    if (Ut.isStringEmpty(androidClientId)) {
                        Ut.logBaseE("PGS androidClientId is empty");
                        if (wrappedCallback != null) {
                            wrappedCallback.onFailure("Android Client ID not configured");
                        }
                        return;
                    }

                    List<AuthScope> requested = new ArrayList<>();
                    requested.add(AuthScope.EMAIL);
                    // Only runs once the player is authenticated; the auth code it returns is
                    // handed to requestSessionId together with the same wrapped callback.
                    signInClient.requestServerSideAccess(androidClientId, false, requested)
                            .addOnCompleteListener(new OnCompleteListener<AuthResponse>() {
                                @Override
                                public void onComplete(Task<AuthResponse> task) {
                                    if (task.isSuccessful() && task.getResult() != null) {
                                        String authCode = task.getResult().getAuthCode();
                                        // 授权码属于敏感信息，不写入日志
                                        Ut.logBaseI("PGS get authCode success");
                                        
                                        // 步骤3: 获取 SessionId
                                        requestSessionId(authCode, wrappedCallback);
                                    } else {
                                        // Uses the task's exception message when there is one,
                                        // otherwise "Unknown error", so the failure text is never
                                        // built from a null message.
                                        String error = task.getException() != null 
                                            ? task.getException().getMessage() 
                                            : "Unknown error";
                                        Ut.logBaseE("PGS get authCode failed: " + error);
                                        if (wrappedCallback != null) {
                                            wrappedCallback.onFailure("Failed to get auth code: " + error);
                                        }
                                    }
                                }
                            });
                } else {
                    Ut.logBaseI("PGS isAuthenticated failed");
                    if (wrappedCallback != null) {
                        wrappedCallback.onFailure("Not authenticated");
                    }
                }
            }
        });
    }
    
    /**
     * 包装回调，添加超时保护机制
     * 如果10秒内未收到回调，则自动触发失败回调
     * <p>
     * 使用 AtomicBoolean 确保只响应第一个事件（成功或失败）
     */
    private PGSLoginCallback wrapWithTimeout(final PGSLoginCallback callback) {
        // A null callback gets no wrapper and no timer, so the silent sign-in still runs but only
        // logs.
        if (callback == null) {
            return null;
        }
        
        // Shared by the timer and both wrapper methods; whichever sets it first is the only
        // outcome passed to the original callback.
        final AtomicBoolean callbackInvoked = new AtomicBoolean(false);
        // Posting to the main looper means the timeout failure runs on the UI thread, whatever
        // thread the Play Games listeners use.
        final Handler handler = new Handler(Looper.getMainLooper());
        final long timeoutMs = 10000; // 10秒超时
        
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // If the real result already won, this does nothing; if it wins here, a later
                // result is dropped. For example, an auth code that arrives after 12 seconds only
                // logs a warning.
                if (callbackInvoked.compareAndSet(false, true)) {
                    Ut.logBaseE("PGS signInSilently timeout after " + timeoutMs + "ms");
                    callback.onFailure("PGS sign in timeout (10s)");
                }
            }
        };
        
        // 启动超时计时器
        handler.postDelayed(timeoutRunnable, timeoutMs);
        
        // Each method cancels the pending timeout before forwarding, so a result that wins the
        // race is not followed by a timeout failure.
        return new PGSLoginCallback() {
            @Override
            public void onSuccess(String authCode, String sessionId) {
                // 原子操作，确保只响应第一个事件
                if (callbackInvoked.compareAndSet(false, true)) {
                    // 取消超时计时器
                    handler.removeCallbacks(timeoutRunnable);
                    // 调用原始回调
                    callback.onSuccess(authCode, sessionId);
                } else {
                    Ut.logBaseW("PGS signInSilently onSuccess ignored, already finished (likely timeout)");
                }
            }
            
            @Override
            public void onFailure(String error) {
                // 原子操作，确保只响应第一个事件
                if (callbackInvoked.compareAndSet(false, true)) {
                    // 取消超时计时器
                    handler.removeCallbacks(timeoutRunnable);
                    // 调用原始回调
                    callback.onFailure(error);
                } else {
                    Ut.logBaseW("PGS signInSilently onFailure ignored, already finished (likely timeout): " + error);
                }
            }
        };
    }
    
    /**
     * 使用 authCode 请求 sessionId 的私有辅助方法
     *
     * @param authCode OAuth授权码
     * @param callback 登录回调
     */
    private void requestSessionId(final String authCode, final PGSLoginCallback callback) {
        try {
            // Both failure paths still report success with an empty sessionId, so a caller that
            // has an auth code always gets onSuccess from this step.
            PlayGames.getRecallClient((Activity) context)
                    .requestRecallAccess()
                    .addOnSuccessListener(new OnSuccessListener<RecallAccess>() {
                        @Override
                        public void onSuccess(RecallAccess recallAccess) {
                            // The session id is logged in full here, unlike the auth code.
                            String sessionId = recallAccess.getSessionId();
                            Ut.logBaseI("PGS get sessionId success: " + sessionId);
                            if (callback != null) {
                                callback.onSuccess(authCode, sessionId);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Ut.logBaseW("PGS get sessionId failed: " + e.getMessage() + 
                                    ", continue with empty sessionId");
                            // sessionId 获取失败不影响登录，使用空字符串继续
                            if (callback != null) {
                                callback.onSuccess(authCode, "");
                            }
                        }
                    });
        } catch (Exception e) {
            // This covers synchronous errors such as a context that is not an Activity, which
            // would otherwise leave the callback waiting until the timeout fires.
            Ut.logBaseException(e);
            // 异常情况下也返回成功，使用空 sessionId
            if (callback != null) {
                callback.onSuccess(authCode, "");
            }
        }
    }

    /**
     * PGS 静默登录 - 简化版本（不返回结果）
     */
    public void signInSilently() {
        // Runs the same chain with a null callback, so no timeout is armed and the results are
        // only logged.
        signInSilently(null);
    }

    /**
     * Starts the interactive sign-in flow. On success it requests a recall session id only to log
     * it, and nothing is returned to the caller.
     */
    public void startSignInIntent() {
        if (signInClient == null) {
            return;
        }
        signInClient.signIn()
                .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        // The result is read only after isSuccessful, and a failed or
                        // unauthenticated result just logs a message.
                        boolean isAuthenticated =
                                (task.isSuccessful() && task.getResult().isAuthenticated());

                        if (isAuthenticated) {
                            // Continue with Play Games Services
                            Ut.logBaseI("pgs登陆成功");
                            // Casts the stored context, so it depends on init having been given an
                            // Activity; failures of this recall request have no listener.
                            PlayGames.getRecallClient((Activity) context).requestRecallAccess()
                                    .addOnSuccessListener(new OnSuccessListener<RecallAccess>() {
                                        @Override
                                        public void onSuccess(RecallAccess recallAccess) {
                                            String sessionId = recallAccess.getSessionId();
                                            Ut.logBaseI("pgs获取到的sessionId：" + sessionId);
                                        }
                                    });
                        } else {
                            Ut.logBaseI("pgs登陆失败:");
                        }
                    }
                });

    }
}
