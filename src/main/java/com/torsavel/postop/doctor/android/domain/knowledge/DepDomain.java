/*
 * Serializable department record by name and code, plus three int fields for a current page, a
 * position and a horizontal scroll offset, all zero until set.
 */
package com.torsavel.postop.doctor.android.domain.knowledge;

import java.io.Serializable;

public class DepDomain  implements Serializable {

private static final long serialVersionUID = 1L;
	
	public String name;
	public String code;
	public int depCurrentPage = 0;
	public int position  = 0;
	public int scrollToX = 0;
    /**
     * Leaves name and code null.
     */
    public DepDomain()  {
    }
    public DepDomain(String name,String code)  {
       this.name = name;
       this.code = code;
    }
    

}
