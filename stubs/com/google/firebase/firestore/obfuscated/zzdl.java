// Stand-in for a Firestore internal value type that zzy hands on (Firestore is not served).
package com.google.firebase.firestore.obfuscated;

class zzdl {
}
