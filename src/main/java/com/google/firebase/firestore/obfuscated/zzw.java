/*
 * Wraps a zzm and a zzah in a Runnable that, when run, passes both to the static zzm.access$2500
 * call.
 */
package com.google.firebase.firestore.obfuscated;

final class zzw implements Runnable {
    private final zzm zza;
    private final zzah zzb;

    private zzw(zzm zza, zzah zzb) {
        this.zza = zza;
        this.zzb = zzb;
    }

    public static Runnable zza(zzm zzm1, zzah zzah1) {
        return new zzw(zzm1, zzah1);
    }

    @Override
    public final void run() {
        zzm.access$2500(zza, zzb);
    }
}
