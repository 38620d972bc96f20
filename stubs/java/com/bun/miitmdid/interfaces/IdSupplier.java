// Stand-in for the device-id (OAID) SDK's id holder (outside library, not shipped in the SDK jar).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
