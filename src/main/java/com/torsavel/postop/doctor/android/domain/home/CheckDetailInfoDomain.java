/*
 * Serializable check detail item with title, content, answer and an integer level; the
 * two-argument constructor fills only title and level, leaving content and answer null.
 */
package com.torsavel.postop.doctor.android.domain.home;

import java.io.Serializable;

public class CheckDetailInfoDomain implements Serializable{
    private static final long serialVersionUID = 1L;
    public String title;
    public String content;
    public String answer;
    public int level; 
    
    public CheckDetailInfoDomain(String title, int level) {
        this.title = title;
        this.level = level;
    }
    
    public CheckDetailInfoDomain() {
    }
    
    
}
