/*
 * Serializable wrapper around one list of audio units, used as each element of the go list in
 * AudioDomain.
 */
package com.torsavel.postop.doctor.android.domain.course;

import java.io.Serializable;
import java.util.List;

public class AudioListDomain implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public List<AudioUnitDomain> audio;

    @Override
    public String toString() {
        return "AudioListDomain{" + "audio=" + audio + '}';
    }
}
