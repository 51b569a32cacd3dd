/*
 * Acts as the public entry point for push messages: it forwards storage calls to CldDalKMiMessage
 * and server-backed work such as history download, delete and status updates to CldBllKMiMessage.
 * It also turns a JSON push payload into a CldKMessageEnity with Gson, filling in server time when
 * no download time is given and the current user's kuid when the payload names that user. History
 * results come back through ICldMiMessageHistoryListener.
 */
package com.belbetra.ols.module.mimessage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.mimessage.bean.CldKMessageEnity;
import com.belbetra.ols.module.mimessage.parse.ProtMiMessgaeResult;
import com.belbetra.ols.tools.model.ICldResultListener;

import java.util.ArrayList;
import java.util.List;

public class CldKMiMessageAPI {
    /**
     * Built once by getInstance with double-checked locking on the class.
     */
    private static CldKMiMessageAPI instance = null;

    private CldKMiMessageAPI() {
    }

    public static CldKMiMessageAPI getInstance() {
        if (instance == null) {
            synchronized (CldKMiMessageAPI.class) {
                if (instance == null) {
                    instance = new CldKMiMessageAPI();
                }
            }
        }
        return instance;
    }

    public void saveDeviceMessage(CldKMessageEnity mMessageEnity) {
        CldDalKMiMessage.getInstance().saveDeviceMessage(mMessageEnity);
    }

    public int getNewMessageCount() {
        return CldDalKMiMessage.getInstance().getNewMessageCount();
    }

    public CldKMessageEnity getMessageById(String mMessageId) {
        return CldDalKMiMessage.getInstance().getMessageById(mMessageId);
    }

    /**
     * 
     * @param mMessageEnity
     *            保存用户消息
     */
    public void saveUserMessage(CldKMessageEnity mMessageEnity) {

        // Wraps the single message in a list so that the per-kuid 50-row trimming in
        // saveUserMessageLst applies. A null message throws at getKuid.
        List<CldKMessageEnity> messageEnityLst = new ArrayList<CldKMessageEnity>();
        messageEnityLst.add(mMessageEnity);
        long kuid = mMessageEnity.getKuid();
        CldDalKMiMessage.getInstance().saveUserMessageLst(kuid, messageEnityLst);
    }

    /**
     * 
     * @param MessageEnityLst
     *            保存消息
     */
    public void saveMessage(List<CldKMessageEnity> MessageEnityLst) {
        // Unlike saveUserMessage and saveDeviceMessage, this applies no row limit.
        CldDalKMiMessage.getInstance().saveMessageLst(MessageEnityLst);
    }

    /**
     * 删除消息
     * 
     * @param messageId
     */
    public void deleteMessage(String messageId, ICldResultListener listener) {
        CldBllKMiMessage.getInstance().deleteMessage(messageId, listener);
    }

    public CldKMessageEnity parseContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // messageId is never set here, so the result is rejected by storage unless the caller sets
        // it before saving.
        CldKMessageEnity mMessageEnity = new CldKMessageEnity();

        ProtMiMessgaeResult.ProtMiMessageContent mJsonContent = new ProtMiMessgaeResult.ProtMiMessageContent();
        Gson gson = new Gson();
        try {
            // On malformed JSON the exception is caught and mJsonContent keeps the empty object
            // built above, so the caller gets an entity with default fields rather than null.
            mJsonContent = gson.fromJson(content, ProtMiMessgaeResult.ProtMiMessageContent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mJsonContent != null) {
            mMessageEnity.setTitle(mJsonContent.title);
            mMessageEnity.setDescription(mJsonContent.description);
            // A missing or non-positive downloadtime falls back to the server time from
            // CldKDeviceAPI.
            if (mJsonContent.downloadtime > 0) {
                mMessageEnity.setDownloadtime(mJsonContent.downloadtime);
            } else {
                mMessageEnity.setDownloadtime(CldKDeviceAPI.getSvrTime());
            }
            mMessageEnity.setFollowAct(mJsonContent.follow_act);
            mMessageEnity.setFollowActVal(mJsonContent.follow_act_val);
            // Matches by substring, so a payload kuid of "123,456" matches the current user 456,
            // and so does "1456". On no match, kuid is left unset.
            if (!TextUtils.isEmpty(mJsonContent.kuid)
                    && mJsonContent.kuid.contains(""
                            + CldKDecoupAPI.getInstance().getKuid())) {
                mMessageEnity.setKuid(CldKDecoupAPI.getInstance().getKuid());
            }
        }
        return mMessageEnity;
    }

    public void initMessageHistroy(int kuidqueryfalg,
            ICldMiMessageHistoryListener mListener) {
        CldBllKMiMessage.getInstance().initMessageHistroy(kuidqueryfalg,
                mListener);
    }

    /**
     * err reports the outcome and lstOfUnReadMessage carries the fetched messages.
     */
    public interface ICldMiMessageHistoryListener {
        public void onGetMessageHistory(int err, List<CldKMessageEnity> lstOfUnReadMessage);
    }

    /**
     * Clears the cached list and deletes every stored message for all users.
     */
    public void uninit() {
        CldDalKMiMessage.getInstance().uninit();
    }

    public void downMessageHistory(String messageId, int localnewcount,
            ICldMiMessageHistoryListener mListener) {
        CldBllKMiMessage.getInstance().downMessageHistory(messageId,
                localnewcount, mListener);

    }

    public void upMessageHistory(String messageId, int localnewcount,
            ICldMiMessageHistoryListener mListener) {
        CldBllKMiMessage.getInstance().upMessageHistory(messageId,
                localnewcount,
                mListener);
    }

    public void updateMessageStatus(String messageId) {
        CldBllKMiMessage.getInstance().updateMessageStatus(messageId);
    }

    public int getTotalMessageCount() {
        return CldBllKMiMessage.getInstance().getTotalMessageCount();
    }
}
