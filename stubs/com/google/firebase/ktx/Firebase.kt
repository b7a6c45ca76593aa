// Stand-in for Firebase common KTX (com.google.firebase.ktx): the Firebase receiver of the KTX accessors.
package com.google.firebase.ktx

object Firebase
