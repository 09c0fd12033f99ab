/*
 * Wraps a zzm and a zzah in a Runnable that, when run, passes both to the static zzm.access$2600
 * call.
 */
package com.google.firebase.firestore.obfuscated;

final class zzx implements Runnable {
    private final zzm zza;
    private final zzah zzb;

    private zzx(zzm zza, zzah zzb) {
        this.zza = zza;
        this.zzb = zzb;
    }

    public static Runnable zza(zzm zzm1, zzah zzah1) {
        return new zzx(zzm1, zzah1);
    }

    @Override
    public final void run() {
        zzm.access$2600(zza, zzb);
    }
}
