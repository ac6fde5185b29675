/*
 * Receives batches of NIM messages and, for Ysf sessions only, records staff details from staff
 * attachments and rewrites the sender of incoming messages before passing the batch on. Messages
 * are handled in order, the staff-id write for a message comes before its sender rewrite, and
 * a.handleMessages runs last.
 */
package com.qiyukf.unicorn.f;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.Observer;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.a.b;
import com.qiyukf.unicorn.d.c.n;

import java.util.List;

final class MessageObserver implements Observer<List<IMMessage>> {

    /**
     * Key passed to b.c when a staff attachment arrives and to b.e when an incoming message has no
     * known session.
     */
    private static final String SP_KEY_LAST_STAFF_ID = "YSF_LAST_STAFF_ID";

    final a owner;

    MessageObserver(a owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(List<IMMessage> messages) {
        // Only the first message's session type is checked, so the batch must be non-empty and is
        // treated as one session type.
        if (messages.get(0).getSessionType() == SessionTypeEnum.Ysf) {
            for (IMMessage msg : messages) {
                if (msg.getAttachment() instanceof com.qiyukf.unicorn.d.c.a) {
                    com.qiyukf.unicorn.d.c.a attachment =
                        (com.qiyukf.unicorn.d.c.a) msg.getAttachment();
                    b.b(attachment.staffId, attachment.f);
                    b.c(SP_KEY_LAST_STAFF_ID, attachment.staffId);
                }
                // incoming messages get the session's staff account, or the last known staff id
                if (msg.getDirect() == MsgDirectionEnum.In && !(msg.getAttachment() instanceof n)) {
                    // Messages with an n attachment keep their sender; for the rest a session
                    // found by id supplies d.account.
                    a.d d = owner.sessions.get(msg.getSessionId());
                    msg.setFromAccount(d == null ? b.e(SP_KEY_LAST_STAFF_ID) : d.account);
                    // Persists the rewritten sender through the NIM message service.
                    NIMClient.getService(MsgService.class).updateMessage(msg, false);
                }
            }
            // Runs once per batch, with only the first message.
            a.handleMessages(messages.get(0));
        }
    }
}
