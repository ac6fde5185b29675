/*
 * Lets managed code receive post-choice callbacks: registration in the static block runs at class
 * initialization, before PostUpdateChoiceResponse can reach n_PostUpdateChoiceResponse, which
 * hands the JSONObject to the managed object bound by the constructor.
 */
package mono.com.baidu.kirin;

public class PostChoiceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.baidu.kirin.PostChoiceListener
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"n_PostUpdateChoiceResponse:(Lorg/json/JSONObject;)V:GetPostUpdateChoiceResponse_Lorg_json_JSONObject_Handler:Com.Baidu.Kirin.IPostChoiceListenerInvoker, BaiduSDKDroidBinding\n" +
			"";
		mono.android.Runtime.register ("Com.Baidu.Kirin.IPostChoiceListenerImplementor, BaiduSDKDroidBinding, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", PostChoiceListenerImplementor.class, __md_methods);
	}
	
	
	public PostChoiceListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// The exact-class check keeps subclass instances from activating this managed type.
		if (getClass () == PostChoiceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Baidu.Kirin.IPostChoiceListenerImplementor, BaiduSDKDroidBinding, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	

	public void PostUpdateChoiceResponse (org.json.JSONObject object)
	{
		n_PostUpdateChoiceResponse (object);
	}
	
	private native void n_PostUpdateChoiceResponse (org.json.JSONObject object);
	

	/**
	 * Keeps objects added through monodroidAddReference reachable from this object; the list is
	 * made on the first add, and clearing empties it but leaves it allocated.
	 */
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
