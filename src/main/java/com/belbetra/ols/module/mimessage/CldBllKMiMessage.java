/*
 * Business logic for a message box that merges device messages stored on the phone with a
 * signed-in user's messages fetched from the server into one fused list held by CldDalKMiMessage.
 * initMessageHistroy fills that list, and downMessageHistory, upMessageHistory and
 * updateMessageStatus find messages by their index in it, so those lookups depend on it having
 * been filled. Server calls go through CldHttpClient: each reply is parsed into a CldKReturn,
 * passed to CldOlsErrManager and errCodeFix, and its error code is handed to the caller's
 * listener. A user id (kuid) above zero means a signed-in user; otherwise only device messages are
 * used. With no network the server helpers report code 10001 without sending a request.
 */
package com.belbetra.ols.module.mimessage;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.module.mimessage.CldKMiMessageAPI.ICldMiMessageHistoryListener;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnity;
import com.belbetra.ols.module.mimessage.parse.ProtMiMessgaeResult;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息盒子业务层
 *
 */
public class CldBllKMiMessage {

    /**
     * Single shared instance, created lazily by getInstance with double-checked locking on the
     * class object.
     */
    private static CldBllKMiMessage instance;

    /**
     * Private so that getInstance is the only way to obtain this class.
     */
    private CldBllKMiMessage() {
    }

    public static CldBllKMiMessage getInstance() {
        if (instance == null) {
            synchronized (CldBllKMiMessage.class) {
                if (instance == null) {
                    instance = new CldBllKMiMessage();
                }
            }
        }
        return instance;
    }

    /**
     * 消息盒初始化获取最新历史消息
     *
     * @param size     请求返回大小
     * @param listener 回调监听
     */
    public void initMessageHistroy(final int size, final ICldMiMessageHistoryListener listener) {
        // The user id is read once and captured by the callback below, so server results are saved
        // under the id that was current when the call started.
        final long kuid = CldKDecoupAPI.getInstance().getKuid();
        // Final so the asynchronous callback can append the server messages to the device messages
        // already collected here.
        final List<CldKMessageEnity> lstOfFuseMsg = new ArrayList<CldKMessageEnity>();
        List<CldKMessageEnity> lstOfLocalMsg = new ArrayList<CldKMessageEnity>();
        // Local messages are the device messages; user messages come from the server.
        if (kuid > 0) {
            lstOfLocalMsg.addAll(CldDalKMiMessage.getInstance().getDeviceMessageLst());
        } else {
            lstOfLocalMsg.addAll(CldDalKMiMessage.getInstance().getDeviceMessageLst());
        }
        if (lstOfLocalMsg != null && lstOfLocalMsg.size() > 0) {
            lstOfFuseMsg.addAll(lstOfLocalMsg);
        }
        // Not signed in: the fused list is just the device messages, and the caller gets its first
        // size entries with code 0 straight away, without a server request.
        if (kuid <= 0) {
            CldDalKMiMessage.getInstance().setLstOfFuseMessage(lstOfFuseMsg);
            if (listener != null) {
                listener.onGetMessageHistory(0, CldDalKMiMessage.getInstance().subFuseMessageLst(0, size));
            }
            return;
        }
        // Runs when the server reply arrives, or at once with code 10001 if getSerUserMessage
        // finds no network.
        final ICldMiMessageHistoryListener mListener = new ICldMiMessageHistoryListener() {

            @Override
            public void onGetMessageHistory(int iError, List<CldKMessageEnity> lstOfMsg) {
                // On success the order matters: syncUserMessageReadMark reads the stored user
                // messages before deleteAllUserMsgByKuid removes them, so local read marks survive
                // the replacement. The server list then becomes the stored copy, is merged with
                // the device messages, sorted newest download time first and set as the fused
                // list.
                if (iError == 0 && lstOfMsg != null && lstOfMsg.size() >= 0) {
                    syncUserMessageReadMark(lstOfMsg);
                    CldDalKMiMessage.getInstance().deleteAllUserMsgByKuid(kuid);
                    CldDalKMiMessage.getInstance().saveUserMessageLst(kuid, lstOfMsg);
                    lstOfFuseMsg.addAll(lstOfMsg);
                    CldKMiMsgDownloadTimeComparator msgComparator = new CldKMiMsgDownloadTimeComparator();
                    Collections.sort(lstOfFuseMsg, msgComparator);
                    CldDalKMiMessage.getInstance().setLstOfFuseMessage(lstOfFuseMsg);
                    if (listener != null) {
                        listener.onGetMessageHistory(0, CldDalKMiMessage.getInstance().subFuseMessageLst(0, size));
                    }
                } else if (lstOfFuseMsg != null && lstOfFuseMsg.size() > 0) {
                    CldDalKMiMessage.getInstance().setLstOfFuseMessage(lstOfFuseMsg);
                    if (listener != null) {
                        listener.onGetMessageHistory(iError, CldDalKMiMessage.getInstance().subFuseMessageLst(0, size));
                    }

                } else if (listener != null) {
                    listener.onGetMessageHistory(iError, null);
                }
            }
        };
        getSerUserMessage(mListener);
    }

    /**
     * 消息已读未读标示替换
     *
     * @param lstOfMsg 消息集合
     */
    private void syncUserMessageReadMark(List<CldKMessageEnity> lstOfMsg) {
        // Stored copies of the current user's messages, which hold any read marks set on this
        // device.
        List<CldKMessageEnity> lstOfLocalMsg = CldDalKMiMessage.getInstance().getUserMessageLst(
                CldKDecoupAPI.getInstance().getKuid());
        // With nothing to compare on either side, the server marks are kept as they are.
        if ((lstOfMsg == null || lstOfMsg.size() <= 0) || (lstOfLocalMsg == null || lstOfLocalMsg.size() <= 0)) {
            return;
        }
        // For each server message, the first stored message with the same non-empty id and a
        // different read mark gives its mark to the server copy. Example: server message "a" with
        // readmark 0 and stored "a" with readmark 1 leaves the server copy at 1.
        for (int k = 0; k < lstOfMsg.size(); k++) {
            CldKMessageEnity remoteMsg = lstOfMsg.get(k);
            if (remoteMsg == null) {
                continue;
            }
            for (int i = 0; i < lstOfLocalMsg.size(); i++) {
                CldKMessageEnity localMsg = lstOfLocalMsg.get(i);
                if (!TextUtils.isEmpty(remoteMsg.getMessageId()) && remoteMsg.getMessageId().equals(localMsg.getMessageId())
                        && localMsg.getReadmark() != remoteMsg.getReadmark()) {
                    remoteMsg.setReadmark(localMsg.getReadmark());
                    break;
                }
            }
        }
    }

    /**
     * 消息盒根据指定的消息id下载指定条数消息
     *
     * @param messageId messageId
     * @param size      size
     * @param listener  listener
     */
    public void downMessageHistory(final String messageId, final int size, final ICldMiMessageHistoryListener listener) {
        final long kuid = CldKDecoupAPI.getInstance().getKuid();
        // Position of the reference message in the fused list; it decides whether the page can
        // come from memory or must be rebuilt.
        int index = CldDalKMiMessage.getInstance().getIndexByMessageId(messageId);
        CldKMessageEnity msgHistory = CldDalKMiMessage.getInstance().getFuseMessageByIndex(index);
        // An unknown id or an empty slot gives code -1 and a null list.
        if (index < 0 || msgHistory == null) {
            if (listener != null) {
                listener.onGetMessageHistory(-1, null);
            }
            return;
        }

        // Enough messages sit above this one in the fused list to serve the page from memory.
        // Example: index 10, size 4 gives the entries at 6..9.
        if (index >= size) {

            if (listener != null) {
                // Entries before the reference message are returned; its own entry, at index, is
                // excluded from the range.
                listener.onGetMessageHistory(0, CldDalKMiMessage.getInstance().subFuseMessageLst(index - size, index));
            }
            return;
        } else {
            // Too few entries before it in memory: a new head is built from device messages that
            // the data layer selects by this message's download time, plus server messages when
            // signed in.
            final List<CldKMessageEnity> localMsgLst = CldDalKMiMessage.getInstance().getDeviceMessageLst(
                    msgHistory.getDownloadtime());
            final List<CldKMessageEnity> lstOfNewFuseMsg = new ArrayList<CldKMessageEnity>();
            lstOfNewFuseMsg.addAll(localMsgLst);
            if (msgHistory.getKuid() == 0) {
                // 下载的消息是设备消息，需要取紧邻在用户消息列表中的msg作为下载参考消息id
                List<CldKMessageEnity> lstOfMsg = CldDalKMiMessage.getInstance().getLstOfFuseMessage();
                String newMessageId = "";
                // Searches the entries after the device message for the first one with a nonzero
                // kuid; its id becomes the server reference. Example: index 2 is a device message,
                // 3 another, 4 a user message "m9", so newMessageId is "m9".
                for (int i = (index + 1); i < lstOfMsg.size(); i++) {
                    CldKMessageEnity msgReal = lstOfMsg.get(i);
                    if (msgReal != null && msgReal.getKuid() != 0) {
                        newMessageId = msgReal.getMessageId();
                        break;
                    }
                }
                // No user message follows it, so the latest server list is fetched instead of
                // downloading relative to a reference id.
                if (TextUtils.isEmpty(newMessageId)) {
                    if (kuid > 0) {
                        // On error the device messages alone are put at the head of the fused list
                        // and returned with the error code; on success the server messages are
                        // saved, merged in, sorted newest first and put at the head.
                        final ICldMiMessageHistoryListener mListener = new ICldMiMessageHistoryListener() {

                            @Override
                            public void onGetMessageHistory(int iError, List<CldKMessageEnity> lstOfMsg) {
                                if (iError != 0) {
                                    // 接口层访问异常，本地数据不更新退出
                                    CldDalKMiMessage.getInstance().addToFuseLstHead(lstOfNewFuseMsg);
                                    if (listener != null) {
                                        listener.onGetMessageHistory(iError, lstOfNewFuseMsg);
                                    }
                                    return;
                                }
                                // A null server list leaves only the device messages in the new
                                // head.
                                if (lstOfMsg != null && lstOfMsg.size() >= 0) {
                                    lstOfNewFuseMsg.addAll(lstOfMsg);
                                    CldDalKMiMessage.getInstance().saveUserMessageLst(kuid, lstOfMsg);
                                    CldKMiMsgDownloadTimeComparator msgComparator = new CldKMiMsgDownloadTimeComparator();
                                    Collections.sort(lstOfNewFuseMsg, msgComparator);
                                }
                                CldDalKMiMessage.getInstance().addToFuseLstHead(lstOfNewFuseMsg);
                                if (listener != null) {
                                    listener.onGetMessageHistory(iError, lstOfNewFuseMsg);
                                }
                            }
                        };
                        getSerUserMessage(mListener);
                    } else {
                        CldDalKMiMessage.getInstance().addToFuseLstHead(lstOfNewFuseMsg);
                        if (listener != null) {
                            listener.onGetMessageHistory(0, lstOfNewFuseMsg);
                        }
                    }
                } else {
                    // A user message was found after the device message, so the server download is
                    // anchored on its id.
                    if (kuid > 0) {
                        final ICldMiMessageHistoryListener mListener = new ICldMiMessageHistoryListener() {

                            @Override
                            public void onGetMessageHistory(int iError, List<CldKMessageEnity> lstOfMsg) {
                                if (iError != 0) {
                                    // 接口层访问异常，本地数据不更新退出
                                    CldDalKMiMessage.getInstance().addToFuseLstHead(lstOfNewFuseMsg);
                                    if (listener != null) {
                                        listener.onGetMessageHistory(iError, lstOfNewFuseMsg);
                                    }
                                    return;
                                }
                                // Same merge as the other download callbacks: save the server
                                // messages under the captured kuid, then sort the combined head by
                                // download time.
                                if (lstOfMsg != null && lstOfMsg.size() >= 0) {
                                    lstOfNewFuseMsg.addAll(lstOfMsg);
                                    CldDalKMiMessage.getInstance().saveUserMessageLst(kuid, lstOfMsg);
                                    CldKMiMsgDownloadTimeComparator msgComparator = new CldKMiMsgDownloadTimeComparator();
                                    Collections.sort(lstOfNewFuseMsg, msgComparator);
                                }
                                CldDalKMiMessage.getInstance().addToFuseLstHead(lstOfNewFuseMsg);
                                if (listener != null) {
                                    listener.onGetMessageHistory(iError, lstOfNewFuseMsg);
                                }
                            }
                        };
                        // With no network this callback runs at once with 10001, so the device
                        // messages are still added and returned.
                        downSerUserMessage(newMessageId, mListener);
                    } else {
                        CldDalKMiMessage.getInstance().addToFuseLstHead(lstOfNewFuseMsg);
                        if (listener != null) {
                            listener.onGetMessageHistory(0, lstOfNewFuseMsg);
                        }
                    }
                }

            } else {
                // The reference is itself a user message, so its own id anchors the server
                // download.
                if (kuid > 0) {
                    final ICldMiMessageHistoryListener mListener = new ICldMiMessageHistoryListener() {

                        @Override
                        public void onGetMessageHistory(int iError, List<CldKMessageEnity> lstOfMsg) {
                            // Error path: cached data is not changed, but the device messages
                            // still go to the head and are returned with the error code.
                            if (iError != 0) {
                                // 接口层访问异常，本地数据不更新退出
                                CldDalKMiMessage.getInstance().addToFuseLstHead(lstOfNewFuseMsg);
                                if (listener != null) {
                                    listener.onGetMessageHistory(iError, lstOfNewFuseMsg);
                                }
                                return;
                            }
                            if (lstOfMsg != null && lstOfMsg.size() >= 0) {
                                lstOfNewFuseMsg.addAll(lstOfMsg);
                                CldDalKMiMessage.getInstance().saveUserMessageLst(kuid, lstOfMsg);
                                CldKMiMsgDownloadTimeComparator msgComparator = new CldKMiMsgDownloadTimeComparator();
                                Collections.sort(lstOfNewFuseMsg, msgComparator);
                            }
                            CldDalKMiMessage.getInstance().addToFuseLstHead(lstOfNewFuseMsg);
                            if (listener != null) {
                                listener.onGetMessageHistory(iError, lstOfNewFuseMsg);
                            }

                        }
                    };
                    // Downloads relative to the caller's message id rather than a found neighbour.
                    downSerUserMessage(messageId, mListener);
                } else {
                    // Not signed in: device messages only, code 0.
                    CldDalKMiMessage.getInstance().addToFuseLstHead(lstOfNewFuseMsg);
                    if (listener != null) {
                        listener.onGetMessageHistory(0, lstOfNewFuseMsg);
                    }
                }
            }

        }
    }

    /**
     * 缓存中根据指定的消息id,获取向上指定条数消息列表
     *
     * @param messageId messageId
     * @param size      size
     * @param listener  listener
     */
    public void upMessageHistory(String messageId, int size, ICldMiMessageHistoryListener listener) {
        // Served from memory only, with no network request.
        int index = CldDalKMiMessage.getInstance().getIndexByMessageId(messageId);
        // Only -1 counts as not found here, while downMessageHistory rejects any negative index.
        if (index == -1) {
            if (listener != null) {
                listener.onGetMessageHistory(-1, null);
            }
        } else {
            if (listener != null) {
                // Returns the entries after the message. Example: index 5 and size 3 ask for
                // subFuseMessageLst(6, 9), the entries at 6, 7 and 8.
                listener.onGetMessageHistory(0, CldDalKMiMessage.getInstance().subFuseMessageLst(index + 1,
                        index + 1 + size));
            }
        }
    }

    /**
     * 根据消息id删除消息 ，删除本地、服务器数据
     *
     * @param messageId     messageId
     * @param mIResultListener listener
     */
    public void deleteMessage(final String messageId, final ICldResultListener mIResultListener) {
        // The stored copy decides whether this is a user message or a device message.
        CldKMessageEnity localMsg = CldDalKMiMessage.getInstance().getMessageHistory(messageId);
        if (localMsg != null) {
            // User messages are deleted on the server first, and the local copy is removed only
            // when the server reports 0, so a failed server delete keeps both copies.
            if (localMsg.getKuid() > 0) { // 用户消息
                deleteSerMessage(messageId, new ICldResultListener() {

                    @Override
                    public void onGetResult(int iError) {
                        if (iError == 0) {
                            CldDalKMiMessage.getInstance().deleteMessageById(messageId);
                            if (mIResultListener != null) {
                                mIResultListener.onGetResult(iError);
                            }
                        } else {
                            if (mIResultListener != null) {
                                mIResultListener.onGetResult(iError);
                            }
                        }
                    }
                });
            } else {
                // Device messages, with a kuid of zero or less, exist only locally and are removed
                // at once with code 0.
                CldDalKMiMessage.getInstance().deleteMessageById(messageId);
                if (mIResultListener != null) {
                    mIResultListener.onGetResult(0);
                }
            }
        } else {
            if (mIResultListener != null) {
                mIResultListener.onGetResult(-1);// 本地消息不存在
            }
        }
    }

    /**
     * 根据消息id删除服务器数据
     *
     * @param messageId messageId
     * @param mIResultListener  listener
     */
    private void deleteSerMessage(final String messageId, final ICldResultListener mIResultListener) {
        // No network: code 10001 is reported and no request is sent.
        if (!CldPhoneNet.isNetConnected()) {
            if (mIResultListener != null) {
                mIResultListener.onGetResult(10001);
            }
            return;
        }
        // errRes collects the parsed result code, while ckReturn carries the request URL built for
        // this message id.
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn ckReturn = CldSapKMiMessage.deleteMessageHistory(messageId);

        CldHttpClient.get(ckReturn.url, ProtBase.class, new ICldResponse<ProtBase>() {

            @Override
            public void onResponse(ProtBase result) {
                // The parsed code passes through handleErr and errCodeFix, which may start a
                // relogin, before the listener receives it.
                CldSapParser.parseObject(result, ProtBase.class, errRes);
                CldLog.d("ols", errRes.errCode + "_deletemsg");
                CldLog.d("ols", errRes.errMsg + "_deletemsg");
                CldOlsErrManager.handleErr(ckReturn, errRes);
                errCodeFix(errRes);
                if (mIResultListener != null) {
                    mIResultListener.onGetResult(errRes.errCode);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures are turned into an error code by handlerException and
                // reported the same way.
                CldOlsErrManager.handlerException(error, errRes);
                if (mIResultListener != null) {
                    mIResultListener.onGetResult(errRes.errCode);
                }
            }

            // The request key is not used by this call.
            @Override
            public void onGetReqKey(String key) {
            }
        });
    }

    /**
     * 获取用户服务器上最新消息历史列表
     *
     * @param listener listener
     */
    private void getSerUserMessage(final ICldMiMessageHistoryListener listener) {
        // Same offline guard as the other server calls: 10001 with a null list.
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetMessageHistory(10001, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        // Request for the newest messages of the signed-in user, with no reference id.
        final CldKReturn ckReturn = CldSapKMiMessage.getLastestMessageHistory();

        CldHttpClient.get(ckReturn.url, ProtMiMessgaeResult.class, new ICldResponse<ProtMiMessgaeResult>() {

            @Override
            public void onResponse(ProtMiMessgaeResult result) {
                CldSapParser.parseObject(result, ProtMiMessgaeResult.class, errRes);
                CldLog.d("ols", errRes.errCode + "_getUsermsg");
                CldLog.d("ols", errRes.errMsg + "_getUsermsg");
                CldOlsErrManager.handleErr(ckReturn, errRes);
                errCodeFix(errRes);
                // A non-null reply is parsed into entities tagged with the current kuid and passed
                // on even when the error code is nonzero, so callers check iError before trusting
                // the list.
                if (result != null) {
                    List<CldKMessageEnity> listOfMessaage = result.protParse(CldKDecoupAPI.getInstance().getKuid());
                    if (listener != null) {
                        listener.onGetMessageHistory(errRes.errCode, listOfMessaage);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetMessageHistory(errRes.errCode, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure reports the mapped error code with a null list.
                CldOlsErrManager.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetMessageHistory(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
    }

    /**
     * 获取用户服务器上的下载消息历史列表
     *
     * @param messageId messageId
     * @param listener  listener
     */
    private void downSerUserMessage(String messageId, final ICldMiMessageHistoryListener listener) {
        // Offline guard: 10001 with a null list, no request.
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetMessageHistory(10001, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        // Request for server messages relative to the given reference message id.
        final CldKReturn ckReturn = CldSapKMiMessage.getNewMessageHistory(messageId);

        CldHttpClient.get(ckReturn.url, ProtMiMessgaeResult.class, new ICldResponse<ProtMiMessgaeResult>() {

            @Override
            public void onResponse(ProtMiMessgaeResult result) {
                CldSapParser.parseObject(result, ProtMiMessgaeResult.class, errRes);
                CldLog.d("ols", errRes.errCode + "_downNewMsg");
                CldLog.d("ols", errRes.errMsg + "_downNewMsg");
                CldOlsErrManager.handleErr(ckReturn, errRes);
                errCodeFix(errRes);
                if (result != null) {
                    // Entities are tagged with the kuid current when the reply arrives, not when
                    // the request was sent.
                    List<CldKMessageEnity> listOfMsgEntry = result.protParse(CldKDecoupAPI.getInstance().getKuid());
                    if (listener != null) {
                        listener.onGetMessageHistory(errRes.errCode, listOfMsgEntry);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetMessageHistory(errRes.errCode, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetMessageHistory(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
    }

    /**
     * 消息盒上传消息
     *
     * @param mlistener listener
     */
    public void uploadMessage(final CldKMessageEnity msg, final ICldResultListener mlistener) {
        // No network: 10001 and no request; msg must be non-null, since its id and kuid build the
        // request.
        if (!CldPhoneNet.isNetConnected()) {
            if (mlistener != null) {
                mlistener.onGetResult(10001);
            }
            return;
        }
        final CldKReturn r = new CldKReturn();
        final CldKReturn req = CldSapKMiMessage.uploadMessage(msg.getMessageId(), msg.getKuid());

        CldHttpClient.get(req.url, ProtBase.class, new ICldResponse<ProtBase>() {

            @Override
            public void onResponse(ProtBase result) {
                CldSapParser.parseObject(result, ProtBase.class, r);
                CldLog.d("ols", r.errCode + "_uploadMsg");
                CldLog.d("ols", r.errMsg + "_uploadMsg");
                CldOlsErrManager.handleErr(req, r);
                errCodeFix(r);
                // The message is stored locally only after the server accepts it, as a one-element
                // list under the message's own kuid.
                if (r.errCode == 0) {
                    List<CldKMessageEnity> list = new ArrayList<CldKMessageEnity>();
                    list.add(msg);
                    long kuid = msg.getKuid();
                    CldDalKMiMessage.getInstance().saveUserMessageLst(kuid, list);
                }
                if (mlistener != null) {
                    mlistener.onGetResult(r.errCode);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, r);
                if (mlistener != null) {
                    mlistener.onGetResult(r.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
    }

    /**
     * 根据消息id更新已读状态
     *
     * @param messageId messageId
     */
    public void updateMessageStatus(String messageId) {
        // A message found in the fused list is marked through that in-memory entity, so pages
        // already built from the list see the change; otherwise the stored copy is looked up by
        // id.
        int index = CldDalKMiMessage.getInstance().getIndexByMessageId(messageId);
        if (index < 0) {
            CldKMessageEnity message = CldDalKMiMessage.getInstance().getMessageById(messageId);
            if (message != null) {
                // Readmark 1 means read; nothing is sent to the server.
                message.setReadmark(1);
                CldDalKMiMessage.getInstance().saveMessage(message);
            }
        } else {
            CldKMessageEnity message = CldDalKMiMessage.getInstance().getFuseMessageByIndex(index);
            if (message != null) {
                message.setReadmark(1);
                CldDalKMiMessage.getInstance().saveMessage(message);
            }
        }

    }

    /**
     * 获取总的消息数量
     *
     * @return int int
     */
    public int getTotalMessageCount() {
        long kuid = CldKDecoupAPI.getInstance().getKuid();
        // Count of device messages, stored under kuid 0, plus the user's count when signed in.
        int totalCount = CldDalKMiMessage.getInstance().getTotalMessageCount(0);
        if (kuid > 0) {
            totalCount += CldDalKMiMessage.getInstance().getTotalMessageCount(kuid);
        }
        return totalCount;
    }

    /**
     * 默认的处理
     *
     * @param ckr ckr
     */
    public void errCodeFix(CldKReturn ckr) {

        // Applied to every server reply in this class: 500 triggers a session relogin, 501 may
        // invalidate the session, and other codes are left alone.
        switch (ckr.errCode) {
            case 500:
                CldKDecoupAPI.getInstance().sessionRelogin();
                break;
            case 501:
                String sSession = CldKDecoupAPI.getInstance().parseSession(ckr);
                // Invalidates only when the session parsed from the reply is non-empty and equals
                // the current one, so a 501 naming a different session leaves the current session
                // in place.
                if (sSession.equals(CldKDecoupAPI.getInstance().getSession()) && !TextUtils.isEmpty(sSession)) {
                    CldKDecoupAPI.getInstance().sessionInvalid(501, 0);
                }
                break;
        }
    }

    /**
     * Description(消息下载时间排序比较器)
     */
    public static class CldKMiMsgDownloadTimeComparator implements Comparator<Object> {

        /**
         * Orders messages by download time, newest first: a larger download time sorts earlier.
         * Messages with equal download times compare as equal.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            // Both arguments are cast, so anything other than a CldKMessageEnity throws
            // ClassCastException. Example: download times 300 and 200 give -1, putting 300 first.
            CldKMessageEnity m1 = (CldKMessageEnity) lhs;
            CldKMessageEnity m2 = (CldKMessageEnity) rhs;
            if (m1.getDownloadtime() < m2.getDownloadtime()) {
                return 1;
            }
            if (m1.getDownloadtime() > m2.getDownloadtime()) {
                return -1;
            }
            return 0;
        }
    }
}
