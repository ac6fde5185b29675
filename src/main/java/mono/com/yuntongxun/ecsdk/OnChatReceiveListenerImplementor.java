/*
 * Routes the SDK's chat receive callbacks into managed Mono code: single messages, group notices,
 * desk messages, offline message batches and counts, and version notices. Class loading registers
 * all nine native methods with the Mono runtime from one newline-separated table. Each public
 * callback forwards its arguments to the matching native method, and onGetOfflineMessage also
 * returns the int the managed side produces. refList holds Java objects that the managed peer
 * needs kept reachable.
 */
package mono.com.yuntongxun.ecsdk;

public class OnChatReceiveListenerImplementor
	extends java.lang.Object
	implements
		com.yuntongxun.ecsdk.OnChatReceiveListener,
		mono.android.IGCUserPeer
{

	static final String __md_methods;
	static {
		// Entries must match the native method names and JNI signatures below. For example, the
		// onSoftVersion signature (Ljava/lang/String;I)V means a String and an int go in and
		// nothing is returned.
		__md_methods = 
			"n_OnReceiveGroupNoticeMessage:(Lcom/yuntongxun/ecsdk/im/group/ECGroupNoticeMessage;)V:GetOnReceiveGroupNoticeMessage_Lcom_yuntongxun_ecsdk_im_group_ECGroupNoticeMessage_Handler:Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerInvoker, Yuntongxun.Android\n" +
			"n_OnReceivedMessage:(Lcom/yuntongxun/ecsdk/ECMessage;)V:GetOnReceivedMessage_Lcom_yuntongxun_ecsdk_ECMessage_Handler:Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerInvoker, Yuntongxun.Android\n" +
			"n_onGetOfflineMessage:()I:GetOnGetOfflineMessageHandler:Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerInvoker, Yuntongxun.Android\n" +
			"n_onOfflineMessageCount:(I)V:GetOnOfflineMessageCount_IHandler:Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerInvoker, Yuntongxun.Android\n" +
			"n_onReceiveDeskMessage:(Lcom/yuntongxun/ecsdk/ECMessage;)V:GetOnReceiveDeskMessage_Lcom_yuntongxun_ecsdk_ECMessage_Handler:Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerInvoker, Yuntongxun.Android\n" +
			"n_onReceiveOfflineMessage:(Ljava/util/List;)V:GetOnReceiveOfflineMessage_Ljava_util_List_Handler:Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerInvoker, Yuntongxun.Android\n" +
			"n_onReceiveOfflineMessageCompletion:()V:GetOnReceiveOfflineMessageCompletionHandler:Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerInvoker, Yuntongxun.Android\n" +
			"n_onServicePersonVersion:(I)V:GetOnServicePersonVersion_IHandler:Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerInvoker, Yuntongxun.Android\n" +
			"n_onSoftVersion:(Ljava/lang/String;I)V:GetOnSoftVersion_Ljava_lang_String_IHandler:Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerInvoker, Yuntongxun.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerImplementor, Yuntongxun.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", OnChatReceiveListenerImplementor.class, __md_methods);
	}

	java.util.ArrayList refList;

	public OnChatReceiveListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		// Only exact instances call TypeManager.Activate here, with an empty argument list;
		// subclass instances skip it.
		if (getClass () == OnChatReceiveListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Yuntongxun.Ecsdk.IOnChatReceiveListenerImplementor, Yuntongxun.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
		}
	}


	public void OnReceiveGroupNoticeMessage (com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage message)
	{
		n_OnReceiveGroupNoticeMessage (message);
	}

	private native void n_OnReceiveGroupNoticeMessage (com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage message);


	public void OnReceivedMessage (com.yuntongxun.ecsdk.ECMessage message)
	{
		n_OnReceivedMessage (message);
	}

	private native void n_OnReceivedMessage (com.yuntongxun.ecsdk.ECMessage message);


	/**
	 * The returned int comes straight from the native call, and this class adds no default or
	 * range check.
	 */
	public int onGetOfflineMessage ()
	{
		return n_onGetOfflineMessage ();
	}

	private native int n_onGetOfflineMessage ();


	public void onOfflineMessageCount (int count)
	{
		n_onOfflineMessageCount (count);
	}

	private native void n_onOfflineMessageCount (int count);


	public void onReceiveDeskMessage (com.yuntongxun.ecsdk.ECMessage message)
	{
		n_onReceiveDeskMessage (message);
	}

	private native void n_onReceiveDeskMessage (com.yuntongxun.ecsdk.ECMessage message);


	/**
	 * The list is passed as a raw java.util.List, so the Java side does not check element types.
	 */
	public void onReceiveOfflineMessage (java.util.List messages)
	{
		n_onReceiveOfflineMessage (messages);
	}

	private native void n_onReceiveOfflineMessage (java.util.List messages);


	/**
	 * Nothing here tracks whether onReceiveOfflineMessage calls came before this completion
	 * callback, so any ordering rests with the caller.
	 */
	public void onReceiveOfflineMessageCompletion ()
	{
		n_onReceiveOfflineMessageCompletion ();
	}

	private native void n_onReceiveOfflineMessageCompletion ();


	public void onServicePersonVersion (int version)
	{
		n_onServicePersonVersion (version);
	}

	private native void n_onServicePersonVersion (int version);


	/**
	 * Version and mode go to the native method in the order the JNI signature gives: String, then
	 * int.
	 */
	public void onSoftVersion (java.lang.String version, int mode)
	{
		n_onSoftVersion (version, mode);
	}

	private native void n_onSoftVersion (java.lang.String version, int mode);

	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are allowed: an object added twice is held twice until
		// monodroidClearReferences empties the list.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
