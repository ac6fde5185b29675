/*
 * Serializable product item with a name, the original and current prices as doubles, a picture, an
 * action and a sales figure stored as text.
 */
package com.torsavel.postop.doctor.android.domain.home;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;

public class Item_Hot_errand implements Serializable{

	private static final long serialVersionUID = 1L;
	public String name;
	public double original_price; //原来价格
	public double price; //现在价格
	public ImageDomain picture;
	public ActionDomain action;
	public String total_sale_weight;
	
}
