// Stand-in for the NetEase IM SDK: observers of received messages, receipts, recent sessions and message states.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StandInObservers;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {
    final StandInObservers<List<IMMessage>> receive = new StandInObservers<List<IMMessage>>();
    final StandInObservers<List<MessageReceipt>> receipt = new StandInObservers<List<MessageReceipt>>();
    final StandInObservers<List<RecentContact>> recent = new StandInObservers<List<RecentContact>>();
    final StandInObservers<IMMessage> status = new StandInObservers<IMMessage>();

    /** Messages from other accounts to the signed-in one. */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receive.observe(observer, register);
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        receipt.observe(observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recent.observe(observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        status.observe(observer, register);
    }
}
