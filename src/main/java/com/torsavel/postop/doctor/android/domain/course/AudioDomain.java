/*
 * Serializable container of course audio: the pre and di lists hold single audio units, while each
 * entry of go wraps a further list of units.
 */
package com.torsavel.postop.doctor.android.domain.course;

import java.io.Serializable;
import java.util.List;

public class AudioDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public List<AudioUnitDomain> pre;
    public List<AudioUnitDomain> di;
    public List<AudioListDomain> go;
    
    @Override
    public String toString() {
        return "AudioDomain{" +
                "pre=" + pre +
                ", go=" + go +
                '}';
    }
}
