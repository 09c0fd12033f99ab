// Stand-in for a Firestore internal value type that zzw and zzx hand on (Firestore is not served).
package com.google.firebase.firestore.obfuscated;

class zzah {
}
