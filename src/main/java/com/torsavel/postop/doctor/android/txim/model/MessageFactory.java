/*
 * Picks the MessageIm subclass for a message by its element type, from either a live TIM message
 * or a stored domain record; unmatched types return null.
 */
package com.torsavel.postop.doctor.android.txim.model;

import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

public class MessageFactory {
    /**
     * Only the type of element 0 decides. Text and Face share the text wrapper, and any type other
     * than Text, Face, Image or Sound returns null.
     */
    public static MessageIm getMessage(TIMMessage message){
        MessageIm msg = null;
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                msg = new TextMessageIm(message);
                break;
            case Image:
                msg = new ImageMessageIm(message);
                break;
            case Sound:
                msg = new VoiceMessageIm(message);
                break;
        }
        return  msg;
    }
    /**
     * Compares the stored messageType with TIMElemType ordinals and also maps GroupSystem to
     * SystemMessageIm. Null input returns null.
     */
    public static MessageIm getMessage(TXChatMessageDomain message){
        MessageIm msg = null;
        if (message != null) {
            if(message.messageType == TIMElemType.Text.ordinal() || message.messageType == TIMElemType.Face.ordinal())
                msg = new TextMessageIm(message);
            else if(message.messageType == TIMElemType.Image.ordinal())
                msg = new ImageMessageIm(message);
            else if(message.messageType == TIMElemType.Sound.ordinal())
                msg = new VoiceMessageIm(message);
            else if (message.messageType == TIMElemType.GroupSystem.ordinal())
                msg  = new SystemMessageIm(message);
        }

        return  msg;
    }
}
