// Stand-in for AdMob's Ad: the type of an ad source handed to an AdListener.
package com.google.ads;

public interface Ad
{
}
