// Stand-in for the NetEase IM SDK: messages and recent sessions of each account, kept in this process.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    /** What one account holds: messages by session, and its recent sessions. */
    private static class Box {
        final Map<String, List<IMMessage>> sessions = new HashMap<String, List<IMMessage>>();
        final Map<String, RecentContact> recents = new HashMap<String, RecentContact>();
    }

    private final Map<String, Box> boxes = new HashMap<String, Box>();
    private final MsgServiceObserve observers = NIMClient.getService(MsgServiceObserve.class);
    private MsgAttachmentParser parser;
    private String chattingAccount;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** Stores the message in its session as sent by the signed-in account; another account of this process gets it unread. */
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored here, while the SDK uses it to mark a retry of a message that
        // failed before.
        String me = me();
        if (me == null) {
            message.setStatus(MsgStatusEnum.fail);
            observers.status.tell(message);
            return new InvocationFuture<Void>(null, 408);
        }
        message.setFromAccount(me);
        // The status becomes success at once, before any reply; the SDK sets it only after the
        // server answers.
        message.setStatus(MsgStatusEnum.success);
        observers.recent.tell(list(put(box(me), message, false)));
        observers.status.tell(message);
        if (message.getSessionType() == SessionTypeEnum.P2P && !me.equals(message.getSessionId())) {
            MsgAttachment attachment = message.getAttachment();
            if (message.getMsgType() == MsgTypeEnum.custom && parser != null && attachment != null) {
                attachment = parser.parse(attachment.toJson(true));
            }
            IMMessage copy = new IMMessage(me, SessionTypeEnum.P2P, me, message.getMsgType(), message.getContent(), attachment, message.getTime());
            copy.setRemoteExtension(message.getRemoteExtension());
            copy.setStatus(MsgStatusEnum.unread);
            put(box(message.getSessionId()), copy, true);
        }
        return new InvocationFuture<Void>(null, 200);
    }

    /** Stand-in peer side: a message from another account to the signed-in one, stored unread (read if that session is open); the sender's own box keeps it as sent. */
    public synchronized void receive(IMMessage message) {
        String me = me();
        if (me == null) {
            throw new IllegalStateException("no account signed in");
        }
        boolean chatting = message.getSessionId().equals(chattingAccount);
        message.setStatus(chatting ? MsgStatusEnum.read : MsgStatusEnum.unread);
        RecentContact recent = put(box(me), message, !chatting);
        IMMessage sent = new IMMessage(me, SessionTypeEnum.P2P, message.getFromAccount(), message.getMsgType(), message.getContent(), message.getAttachment(), message.getTime());
        sent.setRemoteExtension(message.getRemoteExtension());
        sent.setStatus(MsgStatusEnum.success);
        put(box(message.getFromAccount()), sent, false);
        observers.receive.tell(list(message));
        observers.recent.tell(list(recent));
    }

    /** Stand-in peer side: account has read the signed-in account's messages up to now. */
    public synchronized void receiveReceipt(String account) {
        List<IMMessage> session = box(me()).sessions.get(account);
        if (session != null) {
            for (IMMessage m : session) {
                if (!account.equals(m.getFromAccount())) {
                    m.setRemoteRead(true);
                }
            }
        }
        observers.receipt.tell(list(new MessageReceipt(account, System.currentTimeMillis())));
    }

    /** The signed-in account has read the session up to message: the other account's own copies are marked read. */
    public synchronized InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        Box other = boxes.get(sessionId);
        List<IMMessage> session = other == null ? null : other.sessions.get(me());
        if (session != null) {
            for (IMMessage m : session) {
                if (sessionId.equals(m.getFromAccount()) && m.getTime() <= message.getTime()) {
                    m.setRemoteRead(true);
                }
            }
        }
        return new InvocationFuture<Void>(null, 200);
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (RecentContact recent : box(me()).recents.values()) {
            count += recent.getUnreadCount();
        }
        return count;
    }

    /**
     * sessionType is ignored: sessions are keyed by id alone here, whereas the SDK keeps a P2P
     * session and a team session with the same id apart.
     */
    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        Box box = box(me());
        RecentContact recent = box.recents.get(account);
        List<IMMessage> session = box.sessions.get(account);
        if (session != null) {
            for (IMMessage m : session) {
                if (m.getStatus() == MsgStatusEnum.unread) {
                    m.setStatus(MsgStatusEnum.read);
                }
            }
        }
        if (recent != null && recent.getUnreadCount() > 0) {
            recent = new RecentContact(recent, 0);
            box.recents.put(account, recent);
            observers.recent.tell(list(recent));
        }
    }

    /** The session on screen: its messages arrive read. SessionTypeEnum.None: no session. */
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = sessionType == SessionTypeEnum.None ? null : account;
        if (chattingAccount != null) {
            clearUnreadCount(account, sessionType);
        }
    }

    /** Newest first. */
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<RecentContact>(box(me()).recents.values());
        Collections.sort(result, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return new InvocationFuture<List<RecentContact>>(result, 200);
    }

    public synchronized void deleteRecentContact(RecentContact recent) {
        box(me()).recents.remove(recent.getContactId());
    }

    /**
     * sessionType is ignored here as well, and the recent contact of the session stays with its
     * last message even though the messages are gone.
     */
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        box(me()).sessions.remove(account);
    }

    public synchronized void clearMsgDatabase(boolean clearRecent) {
        Box box = box(me());
        box.sessions.clear();
        if (clearRecent) {
            box.recents.clear();
        }
    }

    /** Up to limit messages of the anchor's session after (QUERY_NEW) or before (QUERY_OLD) the anchor's time. */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> session = box(me()).sessions.get(anchor.getSessionId());
        List<IMMessage> result = new ArrayList<IMMessage>();
        if (session != null) {
            boolean newer = direction == QueryDirectionEnum.QUERY_NEW;
            for (int i = 0; i < session.size() && result.size() < limit; i++) {
                IMMessage m = session.get(newer ? i : session.size() - 1 - i);
                boolean side = newer ? m.getTime() >= anchor.getTime() : m.getTime() <= anchor.getTime();
                if (side && !m.getUuid().equals(anchor.getUuid())) {
                    result.add(m);
                }
            }
            if (newer != asc) {
                Collections.reverse(result);
            }
        }
        return new InvocationFuture<List<IMMessage>>(result, 200);
    }

    private String me() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    private Box box(String account) {
        Box box = boxes.get(account);
        if (box == null) {
            box = new Box();
            boxes.put(account, box);
        }
        return box;
    }

    private static RecentContact put(Box box, IMMessage message, boolean unread) {
        String id = message.getSessionId();
        List<IMMessage> session = box.sessions.get(id);
        if (session == null) {
            session = new ArrayList<IMMessage>();
            box.sessions.put(id, session);
        }
        session.add(message);
        RecentContact old = box.recents.get(id);
        int count = (old == null ? 0 : old.getUnreadCount()) + (unread ? 1 : 0);
        RecentContact recent = new RecentContact(id, message.getSessionType(), message, count);
        box.recents.put(id, recent);
        return recent;
    }

    private static <T> ArrayList<T> list(T item) {
        ArrayList<T> list = new ArrayList<T>();
        list.add(item);
        return list;
    }
}
