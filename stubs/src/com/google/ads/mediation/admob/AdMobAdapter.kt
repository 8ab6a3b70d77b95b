// Stand-in for AdMob's mediation adapter class, which the app only names when it adds network
// extras to an ad request (see stubs/src/com/google/android/gms/ads/Ads.kt).
package com.google.ads.mediation.admob

class AdMobAdapter
