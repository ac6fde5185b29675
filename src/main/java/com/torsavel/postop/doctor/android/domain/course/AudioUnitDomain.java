/*
 * Serializable description of one audio file: its id, file name, URL, text description, and the
 * integer count and mins values.
 */
package com.torsavel.postop.doctor.android.domain.course;

import java.io.Serializable;

public class AudioUnitDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public int count;
    public String desc;
    public String fileName;
    public String fileUrl;
    public String id;
    public int mins;
}
