/*
 * Stand-in for the phone edition of the outside security-certificate SDK, which is not served
 * from any registry. It holds only the call this library makes; with no certificate store on this
 * machine, destroying the certificate has nothing to remove.
 */
package com.ccit.mmwlan.phone;

import android.content.Context;

public final class MMClientSDK_ForPhone {
    public static int DestorySecCert(Context context) {
        return 0;
    }
}
