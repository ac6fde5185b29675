/*
 * Holds a server response whose data field is a single NomalConversation, as opposed to the list
 * form used in HttpResultMsgTXDomain.
 */
package com.torsavel.postop.doctor.android.txim.model.http;

import com.torsavel.postop.doctor.android.txim.model.NomalConversation;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultOneMsgTXDomain extends HttpResultDomain  implements Serializable {

    private static final long serialVersionUID = 1L;
    public NomalConversation data;
}
