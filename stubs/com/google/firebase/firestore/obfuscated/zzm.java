// Stand-in for the Firestore internal whose accessors zzw, zzx and zzy call (Firestore is not served).
package com.google.firebase.firestore.obfuscated;

abstract class zzm {

    abstract void zza(zzah value);

    abstract void zzb(zzah value);

    abstract Object zza(zzdl value);

    static void access$2500(zzm target, zzah value) {
        target.zza(value);
    }

    static void access$2600(zzm target, zzah value) {
        target.zzb(value);
    }

    static Object access$2700(zzm target, zzdl value) {
        return target.zza(value);
    }
}
