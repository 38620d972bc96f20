// Stand-in for the device-id (OAID) SDK's callback (outside library, not shipped in the SDK jar).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
