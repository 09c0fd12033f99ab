/*
 * Captures a zzm and a zzdl in a Callable whose call() returns, untyped as Object, whatever
 * zzm.access$2700 produces for that pair.
 */
package com.google.firebase.firestore.obfuscated;

import java.util.concurrent.Callable;

final class zzy implements Callable {
    private final zzm zza;
    private final zzdl zzb;

    private zzy(zzm zza, zzdl zzb) {
        this.zza = zza;
        this.zzb = zzb;
    }

    public static Callable zza(zzm zzm1, zzdl zzdl1) {
        return new zzy(zzm1, zzdl1);
    }

    @Override
    public final Object call() {
        return zzm.access$2700(zza, zzb);
    }
}
